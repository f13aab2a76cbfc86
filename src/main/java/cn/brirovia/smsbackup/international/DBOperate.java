package cn.brirovia.smsbackup.international;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DBOperate {

	/**
	 * Every backup file is read from and written to this fixed folder; file names passed to the
	 * query methods are relative to it.
	 */
	public static final String path = "/sdcard/Sms Menue";

	public static final String SMS_COLUMN_ID = "_id";

	public static final String SMS_COLUMN_ADDRESS = "sms_address";
	public static final String SMS_COLUMN_PERSON = "sms_person";
	public static final String SMS_COLUMN_DATE = "sms_date";
	public static final String SMS_COLUMN_PROTOCOL = "sms_protocol";
	public static final String SMS_COLUMN_READ = "sms_read";
	public static final String SMS_COLUMN_STATUS = "sms_status";
	public static final String SMS_COLUMN_TYPE = "sms_type";
	public static final String SMS_COLUMN_THREAD_ID = "sms_thread_id";
	public static final String SMS_COLUMN_BODY = "sms_body";
	public static final String SMS_COLUMN_SMS_ID = "sms_id";
	private SQLiteDatabase database;
	public static final String TABLE_SMS = "sms";
	private String create = "CREATE TABLE "
			+ TABLE_SMS
			+ " ( "
			+ SMS_COLUMN_ID
			+ " INTEGER PRIMARY KEY autoincrement, "
			+ SMS_COLUMN_ADDRESS
			+ " TEXT,"
			+ SMS_COLUMN_PERSON
			+ " INTEGER,"
			+ SMS_COLUMN_DATE
			+ " LONG,"
			+ SMS_COLUMN_PROTOCOL
			+ " INTEGER,"
			+ SMS_COLUMN_READ
			+ " INTEGER,"
			+ SMS_COLUMN_STATUS
			+ " INTEGER,"
			+ SMS_COLUMN_TYPE
			+ " INTEGER,"
			+ SMS_COLUMN_THREAD_ID
			+ " INTEGER,"
			+ SMS_COLUMN_BODY
			+ " TEXT,"
			+ SMS_COLUMN_SMS_ID
			+ " INTEGER);";
	private File f;
	private ProgressListener pl;

	public DBOperate() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	public void setPl(ProgressListener pl) {
		synchronized (this) {
			this.pl = pl;
		}
	}

	public int backupToSdcard(ArrayList<SmsBean> list, Context context) {
		// 判断文件夹是否存在
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 封装好文件名
		String datestr = DateFormat.format("yyyy-MM-dd_kk.mm.ss",
				System.currentTimeMillis()).toString();
		datestr += ".db";
		// 创建文件
		f = new File(path + "/" + datestr);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}
		// 打开
		database = SQLiteDatabase.openOrCreateDatabase(f, null);
		// Held as a double so nowCount / all is a real fraction; e.g. 37 of 200 gives 18 percent.
		double all = list.size();
		int percent = 0;
		int nowCount = 0;
		int count = 0;
		database.beginTransaction();
		try {
			database.execSQL(create);
			// 导入数据
			for (int i = 0; i < all; i++) {
				SmsBean sb = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(SMS_COLUMN_ADDRESS, sb.getAddress());
				cv.put(SMS_COLUMN_PERSON, sb.getPerson_id());
				cv.put(SMS_COLUMN_DATE, sb.getDate());
				cv.put(SMS_COLUMN_PROTOCOL, sb.getProtocol());
				cv.put(SMS_COLUMN_READ, sb.getRead());
				cv.put(SMS_COLUMN_STATUS, sb.getStatus());
				cv.put(SMS_COLUMN_TYPE, sb.getType());
				cv.put(SMS_COLUMN_THREAD_ID, sb.getThread_id());
				cv.put(SMS_COLUMN_BODY, sb.getBody());
				cv.put(SMS_COLUMN_SMS_ID, sb.get_id());
				long id = database.insert(TABLE_SMS, SMS_COLUMN_ID, cv);
				if (id != -1) {
					count++;
				}
				nowCount++;
				// Only acts when the whole percent changes, so the listener is called at most
				// about 100 times.
				if (percent != (int) (nowCount / all * 100)) {
					percent = (int) (nowCount / all * 100);
					// Commits every tenth percent, so a long import is split into about ten
					// transactions instead of one.
					if (percent % 10 == 0) {
						database.setTransactionSuccessful();
						database.endTransaction();
						database.beginTransaction();
					}
					synchronized (this) {
						if (pl != null) {
							pl.setPercent(percent);
						} else {
							// A null listener aborts the backup: the catch deletes the file and
							// returns 0.
							throw new SQLException("backup failed");
						}
					}
				}
			}
			// The last-backup name is saved only after every row has been inserted without an
			// exception.
			database.setTransactionSuccessful();
			SharedPreferences settings = context.getSharedPreferences(
					Constant.SMS_BACKUP, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Constant.LATEST_BACKUP, datestr);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			f.delete();
			return 0;
		} finally {
			database.endTransaction();
			database.close();
		}
		// Counts only rows whose insert returned a row id, so it can be less than list.size().
		return count;
	}

	public interface ProgressListener {
		public void setPercent(int percent);
	}

	public ArrayList<SmsBean> query(String filename) {
		ArrayList<SmsBean> list = new ArrayList<SmsBean>();
		// openOrCreateDatabase will create an empty file if the name does not exist; the query
		// then fails and an empty list is returned.
		database = SQLiteDatabase.openOrCreateDatabase(path + "/" + filename, null);
		String sql = "select * from " + TABLE_SMS + " order by "
				+ SMS_COLUMN_DATE + " asc";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SmsBean sb = new SmsBean();
				// Columns are read by position, following the CREATE statement order; index 0 is
				// _id and thread id (8) is not read here.
				sb.setAddress(cursor.getString(1));
				sb.setPerson_id(cursor.getInt(2));
				sb.setDate(cursor.getLong(3));
				sb.setProtocol(cursor.getInt(4));
				sb.setRead(cursor.getInt(5));
				sb.setStatus(cursor.getInt(6));
				sb.setType(cursor.getInt(7));
				sb.setBody(cursor.getString(9));
				sb.set_id(cursor.getInt(10));
				list.add(sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return list;
	}

	public ArrayList<SmsBean> queryCon(String filename) {
		ArrayList<SmsBean> list = new ArrayList<SmsBean>();
		database = SQLiteDatabase.openOrCreateDatabase(path + "/" + filename, null);
		// The inner query sorts by date ascending, then rows are grouped by thread with a count
		// per thread; with max(date), address and body come from each thread's newest message, and
		// threads are listed newest first.
		String sql = "select count(" + SMS_COLUMN_THREAD_ID + ") as temp,"
				+ SMS_COLUMN_THREAD_ID + "," + SMS_COLUMN_ADDRESS + ","
				+ SMS_COLUMN_BODY + ",max(" + SMS_COLUMN_DATE + ") as " + SMS_COLUMN_DATE + ","
				+ SMS_COLUMN_PERSON + " from (select * from " + TABLE_SMS
				+ " order by " + SMS_COLUMN_DATE + " asc) group by "
				+ SMS_COLUMN_THREAD_ID + " order by " + SMS_COLUMN_DATE + " desc";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SmsBean cb = new SmsBean();
				cb.setCount(cursor.getInt(0));
				cb.setThread_id(cursor.getInt(1));
				cb.setAddress(cursor.getString(2));
				cb.setBody(cursor.getString(3));
				cb.setPerson_id(cursor.getInt(5));
				list.add(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return list;
	}

	public ArrayList<SmsBean> queryDetail(String filename, int thread_id) {
		ArrayList<SmsBean> list = new ArrayList<SmsBean>();
		database = SQLiteDatabase.openOrCreateDatabase(path + "/" + filename, null);
		String sql = "select " + SMS_COLUMN_DATE + "," + SMS_COLUMN_BODY + ","
				+ SMS_COLUMN_TYPE + "," + SMS_COLUMN_PERSON + ","
				+ SMS_COLUMN_ADDRESS + " from " + TABLE_SMS + " where "
				+ SMS_COLUMN_THREAD_ID + "=" + thread_id;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SmsBean cb = new SmsBean();
				cb.setDate(cursor.getLong(0));
				cb.setBody(cursor.getString(1));
				cb.setType(cursor.getInt(2));
				cb.setPerson_id(cursor.getInt(3));
				cb.setAddress(cursor.getString(4));
				list.add(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return list;
	}

	public boolean delete(ArrayList<String> filename) {
		try {
			File f;
			// Each File.delete result is ignored; true means only that no exception was thrown.
			for (int i = 0; i < filename.size(); i++) {
				f = new File(path + "/" + filename.get(i));
				f.delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
