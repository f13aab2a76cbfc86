/*
 * Shows the backup settings screen and keeps three options in step with a private
 * SharedPreferences store: backup target (sd card or email), email address and read-only mode.
 * onCreate loads the store, inflates the preference layout, finds the items, attaches this
 * activity as their listener and then fills them from the store. Each change is written back by
 * hand through saveStringData or saveBooleanData. A click on the delete item lists the backup
 * folder in reverse name order in a multi-choice dialog. After a confirmation, the chosen names go
 * to DBOperate.delete.
 */
package cn.brirovia.smsbackup.international;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 应用程序设置activity
 */
public class Setting extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	// 删除备份文件的设置项
	private Preference deleteBackup;
	// 选择备份对象的设置项
	private ListPreference backupAddress;
	// 邮件地址设置项
	private EditTextPreference emailAddress;
	// 只读模式设置项
	private CheckBoxPreference onlyReadSms;

	/**
	 * Private store named Constant.SMS_BACKUP; initView reads from it and every change handler
	 * writes to it.
	 */
	private SharedPreferences pre;

	// 所有文件名的数组
	private String[] fileNames = null;
	// 选中要删除的文件名列表
	private ArrayList<String> selectFileName = new ArrayList<String>();
	// 选中项的状态列表
	private boolean[] selectState = null;

	/**
	 * Used only from the delete confirmation callback, which can run only after onCreate has
	 * finished.
	 */
	private DBOperate db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载应用程序设置
		pre = this.getSharedPreferences(Constant.SMS_BACKUP, Activity.MODE_PRIVATE);

		// 加载设置布局文件
		addPreferencesFromResource(R.xml.setting);

		// 找到设置项控件
		findView();

		// 为设置项控件添加监听器
		addListener();

		// Must follow findView, since it writes to the items found there.
		initView();

		db = new DBOperate();

	}

	/**
	 * 找到设置项控件
	 */
	private void findView() {
		deleteBackup = findPreference("delete_backup");
		backupAddress = (ListPreference) findPreference("backup_address");
		emailAddress = (EditTextPreference) findPreference("email_address");

		onlyReadSms = (CheckBoxPreference) findPreference("only_read_sms");

	}

	/**
	 * 为设置项控件添加监听器
	 */
	private void addListener() {
		deleteBackup.setOnPreferenceClickListener(this);
		backupAddress.setOnPreferenceChangeListener(this);
		emailAddress.setOnPreferenceChangeListener(this);
		onlyReadSms.setOnPreferenceChangeListener(this);

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 若备份对象为sd卡
		backupAddress.setValue(pre.getString(Constant.BACKUP_ADDRESS, Constant.BACKUP_ADDRESS_DEF));
		// Value "0" marks the sd card target and disables the address item; any other value is
		// treated as email and leaves the item enabled.
		if (backupAddress.getValue().equals("0")) {
			// 邮件地址设置项不可操作
			emailAddress.setEnabled(false);
			// 更改备份对象设置的摘要
			backupAddress.setSummary(R.string.backup_to_sdcard);
		} else {
			emailAddress.setText(pre.getString(Constant.EMAIL_ADDRESS, Constant.EMAIL_ADDRESS_DEF));
			// 更改备份对象设置的摘要
			backupAddress.setSummary(R.string.backup_to_email);
		}
		emailAddress.setText(pre.getString(Constant.EMAIL_ADDRESS, Constant.EMAIL_ADDRESS_DEF));
		// An empty stored address shows a prompt as the summary instead of a blank line.
		if (pre.getString(Constant.EMAIL_ADDRESS, Constant.EMAIL_ADDRESS_DEF).equals("")) {
			// 未指定邮件地址，摘要进行提示
			emailAddress.setSummary(R.string.set_email_account);
		} else {
			// 将指定的邮件地址作为摘要的内容
			emailAddress.setSummary(pre.getString(Constant.EMAIL_ADDRESS, Constant.EMAIL_ADDRESS_DEF));
		}
		// 只读模式设置项初始化
		onlyReadSms.setChecked(pre.getBoolean(Constant.ONLY_READ_SMS, Constant.ONLY_READ_SMS_DEF));

	}

	// 设置项被点击时发生
	public boolean onPreferenceClick(Preference preference) {
		// Returned to the framework: true only when no sd card is mounted, false in every other
		// case, including clicks on other items.
		boolean is_intercept = false;
		if (preference.getKey().equals("delete_backup")) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// sd卡不存在时，显示提示信息
				Toast.makeText(this,
						getResources().getString(R.string.no_sdcard),
						Toast.LENGTH_SHORT).show();
				is_intercept = true;
			} else {

				// Reset on each click so a new dialog starts with nothing ticked and no names left
				// from an earlier listing.
				fileNames = null;
				selectFileName.clear();
				selectState = null;
				File folder = new File(DBOperate.path);
				// list() returns null when the folder is absent or unreadable; fileNames and
				// selectState then stay null and the dialog shows no items.
				if (folder.list() != null) {
					try {
						// 获取文件夹下的所有文件,并进行倒序，方便用户查看
						String[] names = folder.list();
						int len = names.length;
						Arrays.sort(names); // 排序
						fileNames = new String[len];
						// Fills fileNames in reverse order by copying both ends toward the middle;
						// with names a, b, c (len 3) the loop runs for i = 0 and 1, giving c, b,
						// a, and i = 1 writes the middle slot twice.
						for (int i = 0; i < len / 2 + 1; i++) {
							fileNames[len - i - 1] = names[i];
							fileNames[i] = names[len - i - 1];
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// One unticked flag per listed name, matched to the dialog items by index.
					selectState = new boolean[fileNames.length];
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources()
						.getString(R.string.delete_file));
				builder.setIcon(R.drawable.delete);
				builder.setMultiChoiceItems(fileNames, selectState,
						new DialogInterface.OnMultiChoiceClickListener() {

							public void onClick(DialogInterface dialog,
									int which, boolean is_selected) {
								// which is an index into fileNames, so the list keeps names in the
								// order they were ticked; unticking removes the first equal entry.
								if (is_selected) {
									selectFileName.add(fileNames[which]);
								} else {
									selectFileName.remove(fileNames[which]);
								}

							}

						});

				builder.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// OK with nothing ticked just closes the dialog; otherwise a
								// second dialog asks for confirmation before anything is deleted.
								if (selectFileName.size() != 0) {
									// 如果有选中要删除的文件，提示用户确认
									AlertDialog.Builder builder2 = new AlertDialog.Builder(
											Setting.this)
											.setTitle(R.string.delete)
											.setMessage(R.string.delete_tip)
											.setPositiveButton(
													R.string.ok,
													new DialogInterface.OnClickListener() {

														// Passes the ticked names to DBOperate.delete and
														// turns its boolean result into a success or failure
														// toast.
														public void onClick(
																DialogInterface dialog,
																int which) {
															// 删除选中的文件
															if (db
																	.delete(selectFileName)) {
																Toast
																		.makeText(
																				Setting.this,
																				getResources()
																						.getString(
																								R.string.delete_success),
																				Toast.LENGTH_SHORT)
																		.show();
															} else {
																Toast
																		.makeText(
																				Setting.this,
																				getResources()
																						.getString(
																								R.string.delete_fail),
																				Toast.LENGTH_SHORT)
																		.show();
															}

														}
													})
											.setNegativeButton(R.string.cancel,
													new DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													});
									builder2.show();
								}

							}
						});

				builder.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				// show() returns at once; deletion happens later from the dialog callbacks, after
				// this method has returned.
				builder.show();

			}
		}
		return is_intercept;
	}

	/**
	 * 设置项的值发生变化后发生
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each branch applies the change by hand with setValue, setText or setChecked plus a save,
		// because the false returned at the end tells the framework not to apply newValue itself.
		if (preference.getKey().equals("backup_address")) {
			// 备份地址改变
			backupAddress.setValue((String) newValue);
			// 进行保存
			saveStringData(Constant.BACKUP_ADDRESS, (String) newValue);
			// Same "0" rule as initView: sd card disables the address item, while email enables it
			// and shows a hint toast.
			if (((String) newValue).equals("0")) {
				// 备份对象为sd卡
				// 邮件地址设置项不可用
				emailAddress.setEnabled(false);
				// 更改摘要
				backupAddress.setSummary(R.string.backup_to_sdcard);
			} else {
				// 备份对象为邮件时
				emailAddress.setEnabled(true);
				// 更改摘要
				backupAddress.setSummary(R.string.backup_to_email);
				Toast.makeText(this,
						getResources().getString(R.string.email_tip),
						Toast.LENGTH_SHORT).show();
			}
		} else if (preference.getKey().equals("email_address")) {
			emailAddress.setText((String) newValue);
			if (((String) newValue).equals("")) {
				emailAddress.setSummary(R.string.set_email_account);
			} else {
				emailAddress.setSummary((String) newValue);
			}
			saveStringData(Constant.EMAIL_ADDRESS, (String) newValue);

		} else if (preference.getKey().equals("only_read_sms")) {
			// The check box item delivers newValue as a Boolean, so both the cast and the unboxing
			// in saveBooleanData hold.
			onlyReadSms.setChecked((Boolean) newValue);
			saveBooleanData(Constant.ONLY_READ_SMS, (Boolean) newValue);
		}
		return false;
	}

	/**
	 * 将String 类型的数据保存到配置文件中
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	private void saveStringData(String key, String value) {
		// commit() writes synchronously; its boolean result is not checked here.
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 将boolean 类型的数据保存到配置文件中
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	private void saveBooleanData(String key, boolean value) {
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the MobclickAgent call in onResume, so the analytics library sees each
		// period in which this screen is in front.
		MobclickAgent.onPause(this);
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	
	}

}
