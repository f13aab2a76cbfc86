/*
 * Records analytics events (install, first launch, sessions, activity views, ad launches and
 * clicks, A/B views and custom events) as JSON objects. It keeps them in a queue stored as a JSON
 * array under "all_data" in the "AdLayoutBi" shared preferences, and posts that queue to a log
 * server. Each event method builds its JSON, then, while holding mObject, reads the queue and
 * appends to it. It either writes the queue back or, once the serialized array passes 10240 bytes,
 * passes it to SendForSizeRunnable, which empties the queue only when the server confirms.
 * One-shot boolean flags in the same preferences gate the install event, the first-launch event
 * and the first session, and resetKeyValue turns them back on. Callers get the singleton from
 * getInstance, and the session id that events carry comes from whatever session sessionAction last
 * opened.
 */
package com.brirovia.sh.adlayoutbi.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovia.sh.adlayoutbi.bean.ActivityBean;
import com.brirovia.sh.adlayoutbi.bean.BaseBean;
import com.brirovia.sh.adlayoutbi.bean.FirstLaunchBean;
import com.brirovia.sh.adlayoutbi.bean.InstallBean;
import com.brirovia.sh.adlayoutbi.bean.SessionBean;
import com.brirovia.sh.adlayoutbi.service.SessionServiceImpl;
import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiEvent {

    /**
     * Static and left untouched by clear(), so a singleton rebuilt after clear() keeps the session
     * service created with the first context.
     */
    private static SessionServiceImpl mSessionService = null;

    /**
     * Field initializers run at construction, and getInstance assigns mContext before calling the
     * constructor, so this bean gets the caller's context.
     */
    private BaseBean mFirstLaunchBean = new FirstLaunchBean(mContext);

    private BaseBean mActivityBean;

    /**
     * Lock for every read-append-write of the queue and every flag update, so concurrent events
     * cannot overwrite each other's appends.
     */
    public Object mObject;

    /**
     * The open session: sessionAction replaces it, exitAction serializes it for sendFinish, and
     * exit() drops it.
     */
    private static SessionBean sessionBean;

    /**
     * Overwritten on every getInstance call, so writes and sends use the most recently passed
     * context.
     */
    private static Context mContext;

    private static BiEvent mBiEvent = null; // BiEvent 单例

    /**
     * 获取BiEvent 的实例
     *
     * @param context
     * @return
     */
    public static BiEvent getInstance(Context context) {
        mContext = context;
        if (mBiEvent == null) {
            mBiEvent = new BiEvent();
        }
        return mBiEvent;
    }

    /**
     * 构造方法(初始化sessionServiceImpl)
     */
    private BiEvent() {
        // 初始化session信息
        if (mSessionService == null) {

            mSessionService = new SessionServiceImpl(mContext);
        }

        mObject = new Object();
    }

    /**
     * 归零，还原到默认状态
     */
    public static void clear() {

        // Only the instance and the context are dropped; mSessionService and sessionBean remain,
        // so the next instance continues with the old session state.
        mBiEvent = null;

        mContext = null;
    }

    /**
     * 清除当前会话并重置首次启动标记
     */
    public void resetKeyValue() {

        // exit() drops the session id and bean first, so the next sessionAction, seeing
        // first_launch_session true again, builds a new bean without queuing the old one.
        exit();

        synchronized (mObject) {
            SharedPreferences mPref = mContext.getSharedPreferences(
                    "AdLayoutBi", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPref.edit();
            // With both flags true, isHaveChange reports a change again, so the next
            // firstLaunchAction queues a first-launch event and the next sessionAction opens a
            // session.
            mEditor.putBoolean("first_launch", true);
            mEditor.putBoolean("first_launch_session", true);
            mEditor.commit();
        }
    }

    /**
     * appinstall事件发送实现  安装
     */
    protected void installAction(Context context) {

        // Every exception in this block is swallowed; isHaveChange has already stored false for
        // install_app by then, so a failed install event is not retried.
        try {
            // install_app defaults to true, so only the first call on a fresh preferences file
            // gets true; that call stores false and later calls skip the event.
            boolean bIsInstallState = isHaveChange(context, "install_app", false, true);
            if (bIsInstallState) {
                BaseBean installBean = new InstallBean(context);
                // The device info is a static shared by all beans; whichever action fills it first
                // fixes the version string ("2.0" here, "1.0" in sessionAction) for every later
                // bean.
                if (GetDeviceInfo.mDeviceInfoBean == null) {
                    GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context, "2.0");
                }
                installBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);
                String strJson = installBean.getJsonData();
                if (strJson != null) {
                    synchronized (mObject) {
                        JSONObject json = new JSONObject(strJson);
                        JSONArray arr = readDataFromPreferences(context);

                        if (arr != null) {
                            arr.put(json);

                            // Example: a stored queue of 10000 bytes plus a 300-byte event
                            // serializes to about 10300 bytes, above 10240, so the array is posted
                            // now; smaller totals are just written back.
                            if (arr.toString().getBytes().length > 10240) {
                                // run() is called directly rather than on a new thread, so the
                                // POST runs on this thread while mObject is held, and other queue
                                // writers wait for it.
                                new SendForSizeRunnable(mContext, arr).run();
                            } else {
                                writeDataToPreferences(mContext, arr);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * 标记为真时改写为 value，返回是否改写成功
     */
    protected boolean isHaveChange(Context context, String strKey, boolean value, boolean defaultValue) {
        // The read and the write of the flag sit under one lock, so two threads cannot both see
        // true for the same key.
        synchronized (mObject) {
            // Returns true only when the stored flag (or defaultValue if absent) is true and
            // writing value commits. For example, with the key absent, default true and value
            // false, the first call returns true and stores false, and every later call returns
            // false.
            boolean bRet = false;
            SharedPreferences mPref = context.getSharedPreferences("AdLayoutBi", Context.MODE_PRIVATE);
            boolean bIsChange = mPref.getBoolean(strKey, defaultValue);
            if (bIsChange) {
                SharedPreferences.Editor mEditor = mPref.edit();
                mEditor.putBoolean(strKey, value);
                bRet = mEditor.commit();
            }
            return bRet;
        }
    }

    /**
     * firstlaunch 事件发送实现  第一次启动
     */
    protected void firstLaunchAction(Context context) {

        try {
            // The flag is consumed before the bean check, so it flips to false on the first call.
            boolean bIsFirstLaunch = isHaveChange(context, "first_launch", false, true);

            // 存在第一次启动的标记时记录第一次启动
            if (mFirstLaunchBean != null && bIsFirstLaunch) {
                // Takes the session id current at this moment, so its value depends on whether
                // sessionAction has already run.
                mFirstLaunchBean.setSessionId(mSessionService.getCurrentSessionID());
                // The terminate date is the moment the event is queued.
                mFirstLaunchBean.setTerminateDate(new Date());
                if (GetDeviceInfo.mDeviceInfoBean == null) {
                    GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context, "2.0");
                }
                mFirstLaunchBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);
                String strJson = mFirstLaunchBean.getJsonData();

                if (strJson != null) {
                    synchronized (mObject) {
                        JSONObject json = new JSONObject(strJson);
                        JSONArray arr = readDataFromPreferences(context);
                        if (arr != null) {
                            arr.put(json);
                            if (arr.toString().getBytes().length > 10240) {
                                new SendForSizeRunnable(mContext, arr).run();
                            } else {
                                writeDataToPreferences(mContext, arr);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Activity 事件发送实现
     */
    protected void everyActivityAction(Context context, ActivityBean mActBean) {
        if (mActBean != null) {
            try {
                // Activity beans get the current session id and the queue time; unlike install and
                // first launch, no device info is attached here.
                mActBean.setSessionId(mSessionService.getCurrentSessionID());
                mActBean.setTerminateDate(new Date());
                String strJson = mActBean.getJsonData();
                if (strJson != null) {
                    synchronized (mObject) {
                        JSONObject json = new JSONObject(strJson);
                        JSONArray arr = readDataFromPreferences(context);

                        if (arr != null) {
                            arr.put(json);
                            if (arr.toString().getBytes().length > 10240) {
                                new SendForSizeRunnable(mContext, arr).run();
                            } else {
                                writeDataToPreferences(mContext, arr);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is discarded and the event is not queued.
                e.toString();
            }
        }
    }

    /**
     * Session事件实现
     * session过期或首次启动时保存上一个session并创建新的session
     *
     * @return
     */
    protected boolean sessionAction(Context context) {
        // Without a session service there is no session to manage, and the method reports success.
        if (mSessionService == null) {
            return true;
        }
        boolean bIsOutDate = false;
        // The age check runs only when a session id exists; with none, only the
        // first_launch_session flag can open a session.
        if (mSessionService.getCurrentSessionID() != null) {
            bIsOutDate = mSessionService.isOutdate();
        }

        // This one-shot flag opens the first session after a fresh install or after resetKeyValue.
        boolean bIsFirstLaunchISFirstSession = isHaveChange(context,"first_launch_session", false, true);

        if (bIsOutDate || bIsFirstLaunchISFirstSession) {
            // If no id can be created, the old sessionBean is kept, nothing is queued and the
            // caller gets false.
            if (!mSessionService.createSessionID(context)) {
                LogUtil.i("The session id is empty, return directly.");
                return false;
            }

            // An open session is closed with the current time and queued through the same append
            // path as other events before a bean for the new id replaces it.
            if (sessionBean != null) {
                // 保存上一个session
                sessionBean.setTerminateDate(new Date());
                String strJson = sessionBean.getJsonData();
                if (strJson != null) {

                    // If the old session's JSON cannot be parsed or stored, it is dropped
                    // silently, but the new session is still built below.
                    try {

                        synchronized (mObject) {

                            JSONObject json = new JSONObject(strJson);

                            JSONArray arr = readDataFromPreferences(context);

                            if (arr != null) {

                                arr.put(json);

                                if (arr.toString().getBytes().length > 10240) {
                                    new SendForSizeRunnable(mContext, arr).run();

                                } else {

                                    writeDataToPreferences(mContext, arr);

                                }
                            }
                        }

                    } catch (Exception e) {

                    }

                }

                sessionBean = null;

                // Same construction as the no-previous-session branch: new bean, new session id,
                // shared device info.
                sessionBean = new SessionBean(context);

                sessionBean.setSessionId(mSessionService.getCurrentSessionID());

                if (GetDeviceInfo.mDeviceInfoBean == null) {

                    GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context, "1.0");

                }

                sessionBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);

            } else {

                // No open session (first run or after exit()), so nothing is queued and only the
                // new bean is built.
                sessionBean = new SessionBean(context);

                sessionBean.setSessionId(mSessionService.getCurrentSessionID());

                if (GetDeviceInfo.mDeviceInfoBean == null) {

                    GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context, "1.0");

                }

                sessionBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);
            }
        }
        // Also reached when the session is still fresh, leaving sessionBean unchanged.
        return true;
    }

    /**
     * 向Preferences写数据（超过上限时清空）
     *
     * @param context
     * @param arr
     */
    private void writeDataToPreferences(Context context, JSONArray arr) {
        if (arr != null) {
            try {
                SharedPreferences mPref = null;
                SharedPreferences.Editor mEditor = null;
                // Appends write only arrays of at most 10240 bytes, so only the sender's
                // write-back of an unsent array can pass this 102400-byte cap. When it does, the
                // stored queue becomes an empty array and the whole backlog is discarded.
                if (arr.toString().getBytes().length > 102400) {
                    mPref = context.getSharedPreferences("AdLayoutBi", Context.MODE_PRIVATE);
                    mEditor = mPref.edit();
                    mEditor.putString("all_data", new JSONArray().toString());
                    mEditor.commit();
                } else {
                    mPref = context.getSharedPreferences("AdLayoutBi", Context.MODE_PRIVATE);
                    mEditor = mPref.edit();
                    mEditor.putString("all_data", arr.toString());
                    mEditor.commit();
                }

            } catch (Exception ex) {
                // do nothing
            }
        }
    }

    /**
     * Read local preferences data
     *
     * @param context
     */
    private JSONArray readDataFromPreferences(Context context) {

        // Returns an empty array when nothing is stored, the parsed array otherwise, and null if
        // the stored text is not a valid JSON array; the event methods then skip queuing.
        JSONArray arr = null;
        try {
            SharedPreferences mPref = context.getSharedPreferences("AdLayoutBi",
                    Context.MODE_PRIVATE);
            String strData = mPref.getString("all_data", "");

            if (strData.equals("")) {
                arr = new JSONArray();
            } else {
                arr = new JSONArray(strData);
            }
        } catch (Exception ex) {
            // do nothing
        }
        return arr;
    }

    /**
     * abtest 事件发送实现
     *
     * @param abStartTime    启动时间
     * @param abPageName     页面名称
     * @param abActivityName 对应的activity
     */
    public void abEvent(Date abStartTime, String abPageName,
                        String abActivityName) {

        // Any null or empty argument drops the event without logging.
        if (abStartTime == null || "".equals(abStartTime)
                || abPageName == null || abPageName.equals("")
                || abActivityName == null || abActivityName.equals("")) {

            return;
        }

        // Date and time are formatted in the device's default time zone; for example, 2:05:09 PM
        // becomes launch_time "14:05:09".
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
        JSONObject abEventJson = null;
        try {
            abEventJson = new JSONObject();
            abEventJson.put("type", "abtest");
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("launch_date", dateformat.format(abStartTime));
            bodyJson.put("launch_time", timeformat.format(abStartTime));
            bodyJson.put("pg_name", abPageName);
            bodyJson.put("activity", abActivityName);
            bodyJson.put("session_id", mSessionService.getCurrentSessionID());
            abEventJson.put("body", bodyJson);

            LogUtil.i(abEventJson.toString());
        } catch (JSONException jsonex) {
            // 出错时不保存
            abEventJson = null;
        } catch (Exception ex) {
            abEventJson = null;
        } finally {
            // Queuing happens in finally, so an exception while building only nulls the JSON, and
            // the null check below skips storage.
            synchronized (mObject) {
                if (abEventJson != null) {
                    JSONArray arr = readDataFromPreferences(mContext);
                    if (arr != null) {
                        arr.put(abEventJson);
                        if (arr.toString().getBytes().length > 10240) {
                            new SendForSizeRunnable(mContext, arr).run();
                        } else {
                            writeDataToPreferences(mContext, arr);
                        }
                    }
                }
            }
        }
    }

    /**
     * 广告点击的事件发送实现
     *
     * @param adclickTime     广告点击的时间
     * @param adclickUrl      广告点击的url
     * @param adclickAdId     广告点击的id
     * @param adclickTypeName 广告点击类型的名称
     * @param adclickValue    广告点击的step
     * @param adclickPageName 广告点击对应的activity
     */
    public void adClick(Date adclickTime, String adclickUrl, String adclickAdId,
                        String adclickTypeName, int adclickValue, String adclickPageName) {
        // 判断系统参数是否存在
        if (adclickTime == null || adclickUrl == null
                || adclickAdId == null || adclickTypeName == null
                || adclickPageName == null) {

            // Only nulls are rejected here; unlike abEvent, empty strings pass.
            return;

        }

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");

        JSONObject adclickJson = null;

        try {
            adclickJson = new JSONObject();

            adclickJson.put("type", "adclick");

            JSONObject bodyJson = new JSONObject();

            bodyJson.put("launch_date", dateformat.format(adclickTime));

            bodyJson.put("launch_time", timeformat.format(adclickTime));

            bodyJson.put("url", adclickUrl);

            bodyJson.put("adid", adclickAdId);

            bodyJson.put("ad_type", adclickTypeName);

            bodyJson.put("activity", adclickPageName);

            bodyJson.put("step", adclickValue);

            bodyJson.put("session_id", mSessionService.getCurrentSessionID());
            adclickJson.put("body", bodyJson);

            LogUtil.i(adclickJson.toString());
        } catch (JSONException jsonex) {
            // 出错时不保存
            adclickJson = null;
        } catch (Exception ex) {
            adclickJson = null;
        } finally {
            synchronized (mObject) {
                if (adclickJson != null) {
                    JSONArray arr = readDataFromPreferences(mContext);
                    if (arr != null) {
                        arr.put(adclickJson);
                        if (arr.toString().getBytes().length > 10240) {
                            new SendForSizeRunnable(mContext, arr).run();
                        } else {
                            writeDataToPreferences(mContext, arr);
                        }
                    }
                }
            }
        }
    }

    /**
     * 广告启动的事件发送实现
     *
     * @param adlaunchTime     广告启动的时间
     * @param adlaunchValue    广告启动的结果
     * @param adlaunchAdId     广告启动的id
     * @param adlaunchTypeName 广告启动的类型
     * @param adlaunchStep     广告启动的step
     * @param adlaunchPageName 广告启动的activity
     */
    public void adLaunch(Date adlaunchTime, int adlaunchValue,
                         String adlaunchAdId, String adlaunchTypeName, int adlaunchStep,
                         String adlaunchPageName) {
        if ((adlaunchTime == null || adlaunchAdId == null
                || adlaunchTypeName == null || adlaunchPageName == null)) {
            return;
        }
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");

        JSONObject adlaunchJson = null;
        try {
            adlaunchJson = new JSONObject();
            adlaunchJson.put("type", "adlaunch");
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("launch_date", dateformat.format(adlaunchTime));
            bodyJson.put("launch_time", timeformat.format(adlaunchTime));
            // launch_result and step are stored as JSON numbers, not strings.
            bodyJson.put("launch_result", adlaunchValue);
            bodyJson.put("adid", adlaunchAdId);
            bodyJson.put("step", adlaunchStep);
            bodyJson.put("ad_type", adlaunchTypeName);
            bodyJson.put("activity", adlaunchPageName);
            bodyJson.put("session_id", mSessionService.getCurrentSessionID());
            adlaunchJson.put("body", bodyJson);

            LogUtil.i(adlaunchJson.toString());
        } catch (JSONException jsonex) {
            // 出错时不保存
            adlaunchJson = null;
        } catch (Exception ex) {
            adlaunchJson = null;
        } finally {
            synchronized (mObject) {
                if (adlaunchJson != null) {
                    JSONArray arr = readDataFromPreferences(mContext);
                    if (arr != null) {
                        arr.put(adlaunchJson);
                        if (arr.toString().getBytes().length > 10240) {
                            new SendForSizeRunnable(mContext, arr).run();
                        } else {
                            writeDataToPreferences(mContext, arr);
                        }
                    }
                }
            }
        }
    }

    /**
     * 广告启动的一般实现
     *
     * @param launchDate   广告发送时间的日期
     * @param launchTime   广告发送时间的时间
     * @param endLaunchDay 广告发送结束时间的日期
     * @param endLaunchTime 广告发送结束时间的时间
     */
    public void adLaunch(String launchDate, String launchTime, String endLaunchDay,
                         String endLaunchTime) {
        // This overload has no ad fields; TransformObjectToJson fills the body with the four time
        // strings, the session id and the current activity.
        if ((launchDate == null || launchTime == null
                || endLaunchDay == null || endLaunchTime == null)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "adlaunch");
            JSONObject bodyJson = new JSONObject();
            TransformObjectToJson(bodyJson, new String[]{launchDate,
                    launchTime, endLaunchDay, endLaunchTime});
            jsonObject.put("body", bodyJson);
        } catch (JSONException jsonex) {
            // 出错时不保存
            jsonObject = null;
        } catch (Exception ex) {
            jsonObject = null;
        } finally {
            synchronized (mObject) {
                if (jsonObject != null) {
                    JSONArray arr = readDataFromPreferences(mContext);
                    if (arr != null) {
                        arr.put(jsonObject);
                        if (arr.toString().getBytes().length > 10240) {
                            new SendForSizeRunnable(mContext, arr).run();
                        } else {
                            writeDataToPreferences(mContext, arr);
                        }
                    }
                }
            }
        }
    }

    /**
     * adclick的事件
     *
     * @param launchDate   广告发送的时间(日)
     * @param launchTime   广告发送的时间（时间）
     * @param endLaunchDay 广告失效的时间（日）
     * @param endLaunchTime 广告失效的时间（时间）
     */
    protected void adClick(String launchDate, String launchTime,
                           String endLaunchDay, String endLaunchTime) {

        // Builds an adclick record with the same body layout as the string adLaunch overload.
        if ((launchDate == null || launchTime == null
                || endLaunchDay == null || endLaunchTime == null)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "adclick");
            JSONObject bodyJson = new JSONObject();
            TransformObjectToJson(bodyJson, new String[]{launchDate,
                    launchTime, endLaunchDay, endLaunchTime});
            jsonObject.put("body", bodyJson);
        } catch (JSONException jsonex) {
            // 出错时不保存
            jsonObject = null;
        } catch (Exception ex) {
            jsonObject = null;
        } finally {
            synchronized (mObject) {
                if (jsonObject != null) {
                    JSONArray arr = readDataFromPreferences(mContext);
                    if (arr != null) {
                        arr.put(jsonObject);
                        if (arr.toString().getBytes().length > 10240) {
                            new SendForSizeRunnable(mContext, arr).run();
                        } else {
                            writeDataToPreferences(mContext, arr);
                        }
                    }
                }
            }
        }
    }

    /**
     * 转载成json数据的实现
     *
     * @param jsonObject 传入json对象
     * @param fromObject 传入时间数组
     * @throws JSONException
     */
    private void TransformObjectToJson(JSONObject jsonObject,
                                       String[] fromObject) throws JSONException {

        // Positions are fixed: index 0 launch date, 1 launch time, 2 terminate date, 3 terminate
        // time. A shorter array throws ArrayIndexOutOfBoundsException, which the callers catch,
        // dropping the event.
        jsonObject.put("launch_date", fromObject[0]);
        jsonObject.put("launch_time", fromObject[1]);
        jsonObject.put("terminate_date", fromObject[2]);
        jsonObject.put("terminate_time", fromObject[3]);

        jsonObject.put("session_id", mSessionService.getCurrentSessionID());
        // The activity field is left out when clear() has left the static context null.
        if (mContext != null) {
            jsonObject.put("activity", AppUtil.getActivityName(mContext));
        }
    }

    /**
     * 事件发送的外部调用实现
     *
     * @param context
     * @param eventId
     * @param paramKeyAndValue
     */
    public void onEvent(Context context, String eventId,
                        Map<String, String> paramKeyAndValue) {
        // An empty map is accepted; only a null context, a null map or a null or empty id is
        // rejected.
        if (context == null || eventId == null || "".equals(eventId)
                || paramKeyAndValue == null) {
            LogUtil.i("the type is null");
            return;
        }
        // Both strings come from one Date, so the date and the time describe the same instant.
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String launchDate = dateFormat.format(now);
        String launchTime = timeFormat.format(now);
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();

            jsonObject.put("type", eventId);

            JSONObject bodyJson = new JSONObject();

            bodyJson.put("launch_date", launchDate);

            bodyJson.put("launch_time", launchTime);

            bodyJson.put("session_id", mSessionService.getCurrentSessionID());

            // Map entries are put after the standard fields, so a map key such as launch_date or
            // session_id overwrites them.
            parseMap(eventId, bodyJson, paramKeyAndValue);

            jsonObject.put("body", bodyJson);

            LogUtil.i(eventId + ":" + jsonObject.toString());

        } catch (JSONException jsonex) {

            // JSON errors, such as a list_table value that is not a JSON array, print a trace and
            // drop the event.
            jsonex.printStackTrace();
            // 出错时不保存
            jsonObject = null;

        } catch (Exception ex) {
            jsonObject = null;
        } finally {
            synchronized (mObject) {

                if (jsonObject != null) {

                    // Reads and writes use the static mContext, not the context argument.
                    JSONArray arr = readDataFromPreferences(mContext);

                    if (arr != null) {
                        arr.put(jsonObject);

                        if (arr.toString().getBytes().length > 10240) {

                            new SendForSizeRunnable(mContext, arr).run();

                        } else {

                            writeDataToPreferences(mContext, arr);

                        }
                    }
                }
            }
        }

    }

    private void parseMap(String eventId, JSONObject bodyJson,
                          Map<String, String> paramKeyAndValue) throws JSONException {

        if (eventId == null || eventId.equals("") || paramKeyAndValue == null
                || bodyJson == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = paramKeyAndValue
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> obj = iterator.next();
            String strKey = obj.getKey();
            String strValue = obj.getValue();
            // list_table is parsed and nested as a JSON array; every other value stays a string. A
            // null key throws NullPointerException here, which onEvent catches, dropping the
            // event.
            if (strKey.equals("list_table")) {
                bodyJson.put("list_table", new JSONArray(strValue));
            } else {
                bodyJson.put(strKey, strValue);
            }
        }
        // For these event ids the body always has user_id, set to an empty string when the map
        // lacks it.
        if (eventId.equals("tacotyboxlist")
                || eventId.equals("tacotyboxupdate")
                || eventId.equals("tacotyboxprofile")
                || eventId.equals("tacotyboxrank")
                || eventId.equals("tacotyboxsetting")
                || eventId.equals("applist")
                || eventId.equals("tacotyboxlaun")) {
            String user_id = paramKeyAndValue.get("user_id");
            if (user_id == null) {
                user_id = "";
            }
            bodyJson.put("user_id", user_id);
        }
    }

    /**
     * send 到后台
     */
    public void sendFinish() {
        // The lock spans the read, the append and the whole POST, so no other event can be
        // appended between reading the queue and the sender rewriting it.
        synchronized (mObject) {
            JSONArray arr = readDataFromPreferences(mContext);

            // The open session is added with the current time as its terminate date. sessionBean
            // is not cleared, so each sendFinish adds a fresh copy of it.
            JSONObject exitJson = exitAction();
            if (exitJson != null) {
                arr.put(exitJson);
            }

            LogUtil.i("exit data:" + arr.toString());

            if (arr.length() != 0) {
                new SendForSizeRunnable(mContext, arr).run();
            }
        }
    }

    /**
     * 结束当前session并生成其json数据
     *
     * @return
     */
    private static JSONObject exitAction() {

        // Returns null when no session is open or its JSON cannot be built or parsed.
        if (sessionBean != null) {

            sessionBean.setTerminateDate(new Date());

            String strJson = sessionBean.getJsonData();

            if (strJson != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(strJson);
                } catch (Exception ex) {
                    // do nothing
                }

                if (json != null) {
                    return json;
                }
            }
        }

        return null;
    }

    /**
     * 发送本地数据到服务器的实现
     */
    public class SendForSizeRunnable implements Runnable {

        private String mUrlStr;
        /**
         * Shadows the outer static mContext; the sender writes back with the context captured at
         * construction.
         */
        private Context mContext;
        private JSONArray mArr;
        private String TAG = "SendForSizeRunnable";

        public SendForSizeRunnable(Context context, JSONArray arr) {
            mContext = context;
            // Every instance posts to the same fixed endpoint.
            mUrlStr = "https://bilog.example/ubl/log";
            mArr = arr;
        }

        @Override
        public void run() {
            // The constructor always sets the URL, so run() skips only when a null array was
            // passed.
            if (mUrlStr != null && mArr != null) {
                sendLocalData(mArr);
            }
        }

        private void sendLocalData(final JSONArray arr) {
            HttpURLConnection conn = null;
            try {

                URL url = new URL(mUrlStr);
                conn = (HttpURLConnection) url.openConnection();
                LogUtil.i("Send HTTP: " + mUrlStr);
                if (arr != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Accept", "*/*");
                    conn.setRequestProperty("Content-Type",
                            "text/html");
                    conn.connect();

                    // Encoded with the platform default charset; even an empty array serializes to
                    // "[]", so a body is always written.
                    byte[] resultData = arr.toString().getBytes();

                    if (resultData == null
                            || resultData.length <= 0) {
                        // do nothing
                    } else {

                        OutputStream outputstream = conn.getOutputStream();
                        outputstream.write(resultData, 0, resultData.length);
                        outputstream.close();
                    }
                }

                // Any status other than HTTP 200 writes the full array back, keeping every event,
                // including the one that triggered the send, for the next attempt.
                int resCode = conn.getResponseCode();
                if (resCode == HttpURLConnection.HTTP_OK) {
                    InputStream inData = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte buffer[] = new byte[512];
                    // Reads 512-byte chunks until read returns -1; a zero-length read just loops
                    // again.
                    do {
                        int rsz = inData.read(buffer, 0, buffer.length);

                        if (rsz > 0) {
                            baos.write(buffer, 0, rsz);
                        }
                        if (rsz == -1) {
                            break;
                        }
                    } while (true);

                    byte[] arrayData = baos.toByteArray();
                    String tmpData = new String(arrayData);
                    try {
                        JSONObject jsonObject = new JSONObject(tmpData);
                        // The response must be a JSON object whose resultCode is an Integer; a
                        // missing key or another type throws, and the catch writes the data back.
                        int resultCode = (Integer) jsonObject.get("resultCode");
                        LogUtil.i("resultCode" + ":" + resultCode);
                        if (resultCode == 1) {

                            // Only this path empties the stored queue; any other resultCode writes
                            // arr back.
                            LogUtil.i("send success:" + arr.toString());

                            // 发送成功将数据系清空
                            writeDataToPreferences(mContext, new JSONArray());
                        } else {
                            writeDataToPreferences(mContext, arr);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        writeDataToPreferences(mContext, arr);
                    }
                    baos.close();
                    inData.close();
                } else {
                    writeDataToPreferences(mContext, arr);
                }

            } catch (Exception ex) {
                // Connection and I/O failures also write the array back, subject to the
                // 102400-byte cap in writeDataToPreferences.
                ex.printStackTrace();
                writeDataToPreferences(mContext, arr);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 清除当前会话的信息
     */
    private void exit() {
        // Drops the session id in the service and the local bean without queuing the bean, so that
        // session never gets a closing record.
        mSessionService.setLastSessionId(null);
        sessionBean = null;
    }
}
