package cn.brirovia.smsbackup.international;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the start's host, messages and contacts put into the phone's stores, and
 * an emptied backup folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	/**
	 * The folder backups are written to and restored from.
	 */
	static final File FOLDER = new File(DBOperate.path);
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void host() throws IOException {
		// Re-registers the stores and resets the proxy port a previous test may have moved.
		Start.host();
		// Emptied before as well as after, so files left by an earlier run cannot change counts.
		clean();
		FOLDER.mkdirs();
	}

	@After
	public void clean() {
		File[] files = FOLDER.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	void sms(String address, long person, long date, int type, int read, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("person", person);
		values.put("date", date);
		values.put("type", type);
		values.put("read", read);
		values.put("body", body);
		app.getContentResolver().insert(Uri.parse("content://sms"), values);
	}

	long contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("data1", number);
		// The new contact's id, for use as a message's person.
		return ContentUris.parseId(app.getContentResolver().insert(
				Uri.parse("content://com.android.contacts/contacts"), values));
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(Constant.SMS_BACKUP, 0);
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static AlertDialog dialog() {
		// Dialogs appear through posted work, so run the main looper before taking the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks the dialog's positive button, whose click the main looper delivers. */
	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while the app's worker threads run, until done holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s. It returns without failing when done never
		// holds, and the caller's assertion then fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Clicks Backup and waits for the result toast, which it returns. */
	static String backup(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.btn_backup).performClick();
		// A backup shows two toasts, and the second carries the result.
		await(() -> ShadowToast.shownToastCount() == 2);
		return ShadowToast.getTextOfLatestToast();
	}
}
