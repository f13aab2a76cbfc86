/*
 * Main screen of an SMS backup app: it reads messages from the system SMS provider and hands them
 * to DBOperate to write a backup to external storage, restores a chosen backup file into the
 * provider, and opens a chosen file for viewing. Backup and restore each run on a new worker
 * thread. They report back through the handler with SETPROGRESS messages and one result message,
 * which resets the progress bar and re-enables the buttons. The percent, isRunning and isShown
 * fields are shared between those worker threads and the main thread. Pausing clears the DBOperate
 * progress listener and isShown, and resuming sets both again.
 */
package cn.brirovia.smsbackup.international;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.adlayout.ad.PushAdManager;
import net.adlayout.ad.manager.AdManager;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		DBOperate.ProgressListener {
	/**
	 * Bundle key under which sendMsg stores the count that each result message carries.
	 */
	private static final String SUCCESS = "success";
	/**
	 * Handler message codes; RESTORE and VIEW below are instead the dialog types passed to
	 * showTipDialog.
	 */
	private static final int SETPROGRESS = 0;
	private static final int RESULT_TO_SDCARD = 1;
	private static final int RESULT_RESTORE = 2;
	private static final int RESTORE = 3;
	private static final int VIEW = 4;

	private Button backup, restore, view;

	private TextView tv_percent;
	private ProgressBar pb;

	/**
	 * Last progress value, 0 to 100. It is written by setPercent and by restore on worker threads
	 * and read by the handler on the main thread.
	 */
	private int percent;
	private DBOperate db;
	private SharedPreferences pre;

	/**
	 * Cleared in onPause; restore checks it and abandons its run when the screen is no longer
	 * shown.
	 */
	private boolean isShown = true;
	// True from a backup or restore's start until its result message arrives.
	private boolean isRunning = false;

	/**
	 * Backup file names listed newest first by initFile, and the name picked in the dialog;
	 * initFile resets both to null before each listing.
	 */
	private String[] fileNames = null;
	private String fileName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		db = new DBOperate();

		pre = getSharedPreferences(Constant.SMS_BACKUP, MODE_PRIVATE);

		findView();
		addListener();

		PushAdManager pushAdManager = new PushAdManager(MainActivity.this);
		pushAdManager.getAdOrRecommendAppsForPush(-1, "start");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AdManager.onDestroy();
		AdLayoutBiEvent.onDestroy(this);
	}

	@Override
	public void setPercent(int percent) {
		// Stores the value and posts SETPROGRESS, so the progress bar is redrawn on the handler's
		// thread rather than the caller's.
		this.percent = percent;
		handler.sendEmptyMessage(SETPROGRESS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Detaches this activity as the DBOperate progress listener; onResume attaches it again.
		db.setPl(null);
		isShown = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		db.setPl(this);
		// Every started backup or restore sends its result, which enables the buttons, so they stay
		// disabled while one still runs.
		setEnabled(!isRunning);
		isShown = true;
	}

	private void findView() {
		backup = findViewById(R.id.btn_backup);
		restore = findViewById(R.id.btn_revert);
		view = findViewById(R.id.btn_view);

		pb = findViewById(R.id.progressbar);
		tv_percent = findViewById(R.id.tv_percent);
	}

	private void addListener() {
		backup.setOnClickListener(this);
		restore.setOnClickListener(this);
		view.setOnClickListener(this);
	}

	private void setEnabled(boolean enabled) {
		backup.setEnabled(enabled);
		restore.setEnabled(enabled);
		view.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_backup) {
			// Buttons are disabled up front. The missing-storage branch and the no-SMS case in
			// backupToSdcard re-enable them; otherwise the RESULT_TO_SDCARD handler case does.
			setEnabled(false);
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.no_sdcard),
						Toast.LENGTH_SHORT).show();
				setEnabled(true);
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.backup_start),
						Toast.LENGTH_SHORT).show();
				backupToSdcard();
			}
		} else if (v.getId() == R.id.btn_revert) {

			// Restore and view share one file-picking dialog; the type argument decides which
			// action its OK button starts.
			showTipDialog(R.string.no_db_restore, R.string.restore_file,
					RESTORE, R.drawable.restore);

		} else if (v.getId() == R.id.btn_view) {

			showTipDialog(R.string.no_db_view, R.string.view_file, VIEW,
					R.drawable.view);

		}
	}

	/**
	 * Returns false and shows a toast when external storage is not mounted; otherwise it refills
	 * fileNames from DBOperate.path and returns true, even if no files were found.
	 */
	private boolean initFile() {
		boolean isSdCardAvailable = false;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.no_sdcard),
					Toast.LENGTH_SHORT).show();
		} else {
			isSdCardAvailable = true;
			fileNames = null;
			fileName = null;
			File f = new File(DBOperate.path);
			// File.list returns null when the path is not a readable directory, which leaves
			// fileNames null so the dialog shows the no-file message.
			if (f.list() != null) {
				try {
					String[] names = f.list();
					int length = names.length;
					Arrays.sort(names);

					// newest backup first: reverse the sorted names
					fileNames = new String[length];
					// Swaps from both ends toward the middle, for example sorted [a, b, c]: i=0
					// sets slots 2 and 0 to a and c, i=1 sets slot 1 to b, giving [c, b, a].
					for (int i = 0; i < ((length / 2) + 1); i++) {
						fileNames[length - i - 1] = names[i];
						fileNames[i] = names[length - i - 1];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return isSdCardAvailable;
	}

	private void showTipDialog(int noFileMessageId, int listTitleId, final int type, int icon) {
		if (initFile()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A null or empty list shows only a message with the given no-file text; otherwise the
			// names appear as a single-choice list with nothing preselected.
			if (fileNames == null || fileNames.length == 0) {
				builder.setTitle(getResources().getString(
						R.string.tips));
				builder.setMessage(getResources().getString(noFileMessageId));
				builder.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
			} else {
				builder.setTitle(getResources()
						.getString(listTitleId));
				builder.setSingleChoiceItems(fileNames, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Picking an item only records the name; nothing starts until OK
								// is pressed.
								fileName = fileNames[which];
							}
						});
				builder.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// OK with no item picked does nothing, because initFile reset
								// fileName to null before the dialog was built.
								if (fileName != null && type == RESTORE) {
									startRestore();
								} else if (fileName != null && type == VIEW) {
									startView();
								}
							}
						});
				builder.setNegativeButton(
						getResources().getString(
								R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			}
			builder.setIcon(icon);
			builder.show();
		}
	}

	private void startView() {
		// Passes only the chosen file name, under Constant.FILENAME, to the conversation screen.
		Intent intent = new Intent(this, AllConversation.class);
		Bundle b = new Bundle();
		b.putString(Constant.FILENAME, fileName);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Reads every provider row except those whose type is 3. When the ONLY_READ_SMS preference is
	 * set, only rows with read=1 are read. Each row is copied field by field into an SmsBean.
	 */
	private ArrayList<SmsBean> getSmsFromSystem() {

		ArrayList<SmsBean> list = new ArrayList<SmsBean>();
		Cursor cursor = null;
		ContentResolver resolver = getContentResolver();
		if (pre.getBoolean(Constant.ONLY_READ_SMS, Constant.ONLY_READ_SMS_DEF)) {
			cursor = resolver.query(Uri.parse("content://sms"), null,
					"type!=3 and read=1", null, null);
		} else {
			cursor = resolver.query(Uri.parse("content://sms"), null, "type!=3",
					null, null);
		}
		// A row whose copy throws is skipped by the catch, and the loop carries on with the next
		// row.
		while (cursor.moveToNext()) {
			try {
				SmsBean sb = new SmsBean();

				sb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				sb.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				sb.setPerson_id(cursor.getInt(cursor
						.getColumnIndex("person")));
				sb.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				sb.setProtocol(cursor.getInt(cursor
						.getColumnIndex("protocol")));
				sb.setRead(cursor.getInt(cursor.getColumnIndex("read")));
				sb.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				sb.setType(cursor.getInt(cursor.getColumnIndex("type")));
				sb.setBody(cursor.getString(cursor.getColumnIndex("body")));
				sb.setThread_id(cursor.getInt(cursor
						.getColumnIndex("thread_id")));

				list.add(sb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	private void backupToSdcard() {
		// The provider query runs on the calling main thread; only the DBOperate write moves to
		// the worker thread.
		final ArrayList<SmsBean> smsList = getSmsFromSystem();
		if (smsList.size() == 0) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.no_sms), Toast.LENGTH_SHORT).show();
			setEnabled(true);
		} else {
			// Set before the thread starts so a pause and resume during the backup keep the
			// buttons disabled.
			isRunning = true;
			new Thread() {
				@Override
				public void run() {
					int success = db.backupToSdcard(smsList, MainActivity.this);
					// The count DBOperate returns becomes the result message's SUCCESS value, used
					// for the toast and the email decision.
					sendMsg(success, RESULT_TO_SDCARD);
				}
			}.start();
		}
	}

	/**
	 * Shares the file named by the LATEST_BACKUP preference under DBOperate.path through a
	 * chooser, addressed to the EMAIL_ADDRESS preference.
	 */
	private void backupToEmail() {

		File file = new File(DBOperate.path + "/"
				+ pre.getString(Constant.LATEST_BACKUP, Constant.LATEST_BACKUP_DEF));
		String[] to = { pre.getString(Constant.EMAIL_ADDRESS, Constant.EMAIL_ADDRESS_DEF) };

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra("subject", getResources().getString(
				R.string.app_name));
		Uri uri = Uri.fromFile(file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("application/octet-stream");
		startActivity(Intent.createChooser(intent, getResources().getString(
				R.string.select_email)));
	}

	private void startRestore() {
		Toast.makeText(this,
				getResources().getString(R.string.restore_start),
				Toast.LENGTH_SHORT).show();
		setEnabled(false);
		// Marked running before the thread starts, mirroring backupToSdcard, so onResume does not
		// re-enable the buttons mid-restore.
		isRunning = true;
		new Thread() {
			public void run() {
				restore(fileName);
			}
		}.start();
	}

	/**
	 * Inserts each SmsBean read from the given backup file into the SMS provider. restoreNumber
	 * counts both new inserts and messages found already present. The address, person, date,
	 * protocol, read, status, type and body fields are copied; the bean's id and thread id are
	 * not.
	 */
	public void restore(String path) {
		int restoreNumber = 0;
		try {
			ArrayList<SmsBean> list = db.query(path);

			// Kept as a double so handled / size below is a fraction rather than integer division.
			double size = list.size();
			double count = 0.0;

			ContentResolver resolver = getContentResolver();
			for (int i = 0; i < size; i++) {
				SmsBean sb = list.get(i);
				// a message with the same date is treated as already present
				Cursor cursor = resolver.query(Uri.parse("content://sms"),
						null, "date=" + sb.getDate(), null, null);

				if (cursor.getCount() == 0) {
					ContentValues values = new ContentValues();

					values.put("address", sb.getAddress());
					values.put("person", sb.getPerson_id());
					values.put("date", sb.getDate());
					values.put("protocol", sb.getProtocol());
					values.put("read", sb.getRead());
					values.put("status", sb.getStatus());
					values.put("type", sb.getType());
					values.put("body", sb.getBody());

					Uri uri = resolver.insert(Uri.parse("content://sms"),
							values);
					// The new row id is read from the last path segment of the returned URI; only
					// a positive id counts as restored, and a refused insert returns no URI.
					int id = uri == null ? 0 : Integer.parseInt(uri.getLastPathSegment());
					if (id > 0) {
						restoreNumber++;
					}
				} else {
					restoreNumber++;
				}
				if (cursor != null) {
					cursor.close();
				}

				// Percent reflects messages handled so far, for example size 3 gives 33, 66 and
				// then 100. A message is only posted when that whole number changes.
				double handled = count + 1.0;
				if (percent != (int) ((handled / size) * 100)) {
					percent = (int) ((handled / size) * 100);
					// If the screen has been paused, the throw ends the loop at the next percent
					// change. The catch then reports the count restored so far.
					if (!isShown) {
						throw new Exception("restore failed");
					} else {
						handler.sendEmptyMessage(SETPROGRESS);
					}
				}
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after both completion and a caught exception, so a result message follows every
		// restore and the buttons come back.
		sendMsg(restoreNumber, RESULT_RESTORE);
	}

	/**
	 * Created during activity construction, so it is bound to the main looper and all its view
	 * updates run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETPROGRESS:
				pb.setProgress(percent);
				tv_percent.setText("" + percent + "%");
				break;
			case RESULT_TO_SDCARD:
				isRunning = false;
				pb.setProgress(0);
				tv_percent.setText("0%");
				setEnabled(true);
				// Any BACKUP_ADDRESS value other than "0" also sends the new backup by email, but
				// only when at least one message was backed up.
				if (!pre.getString(Constant.BACKUP_ADDRESS, Constant.BACKUP_ADDRESS_DEF)
						.equals("0")) {
					Bundle bd = msg.getData();
					int success = bd.getInt(SUCCESS);
					if (success > 0) {
						backupToEmail();
					}
				}
				Toast.makeText(
						MainActivity.this,
						String.format(
								getResources().getString(
										R.string.backup_number),
								msg.getData().getInt(SUCCESS)),
						Toast.LENGTH_SHORT).show();
				break;
			case RESULT_RESTORE:
				isRunning = false;
				pb.setProgress(0);
				tv_percent.setText("0%");
				setEnabled(true);
				Toast.makeText(
						MainActivity.this,
						String.format(
								getResources().getString(
										R.string.restroe_number),
								msg.getData().getInt(SUCCESS)),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void sendMsg(int success, int what) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt(SUCCESS, success);
		msg.setData(b);
		msg.what = what;
		// Drops progress updates still queued, so none can redraw the bar after the result resets
		// it to 0.
		handler.removeMessages(SETPROGRESS);
		handler.sendMessage(msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids come from Constant and are matched again in onMenuItemSelected.
		menu.add(Menu.NONE, Constant.SETTINGS, Menu.NONE,
				getResources().getString(R.string.settings)).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, Constant.MORE, Menu.NONE,
				getResources().getString(R.string.more)).setIcon(R.drawable.more);
		menu.add(Menu.NONE, Constant.FEEDBACK, Menu.NONE,
				getResources().getString(R.string.feedback)).setIcon(R.drawable.feedback);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case Constant.SETTINGS:
			Intent setting = new Intent(this, Setting.class);
			startActivity(setting);
			break;
		case Constant.MORE:
			// Opens a market search for the publisher's apps.
			Uri uri = Uri.parse("market://search?q=pub:\"Sample Publisher\"");
			Intent googleMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(googleMarket);
			break;
		case Constant.FEEDBACK:		
			feedback();			
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void feedback() {
		new AlertDialog.Builder(this)
				.setTitle(getText(R.string.feedback))
				.setMessage(getText(R.string.feedback_info))
				.setPositiveButton(getText(R.string.feedback_send),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								feedbackSend();
							}
						})
				.setNegativeButton(getText(R.string.feedback_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	private void feedbackSend() {
		Intent data = new Intent(Intent.ACTION_SENDTO);
		Uri uri = Uri.parse("mailto:feedback@mail.example");
		data.setData(uri);
		data.putExtra("subject", "SMS Backup feedback");
		// The body is the device model, SDK and release joined by underscores, then a newline and
		// the declaration text.
		StringBuffer body = new StringBuffer();
		body.append(Build.MODEL).append("_");
		body.append(Build.VERSION.SDK).append("_");
		body.append(Build.VERSION.RELEASE).append("\n");
		body.append(getText(R.string.feedback_declaration));
		data.putExtra("body", body.toString());
		startActivity(data);
	}

	private void suggestionDialog(String text) {
		// Confirming opens the market details page of the app's pro package; cancel only dismisses
		// the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.tite))
				.setMessage(text)
				.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("market://details?id=cn.brirovia.smsbackup.international.pro"));
								startActivity(intent);
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.cannel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}
}
