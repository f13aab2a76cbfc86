package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends Phone {

	private static Setting open() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/** Clicks the setting at the position, as a user taps its row. */
	private static AlertDialog click(Setting setting, int position) {
		// Lets the preference screen bind its list before the click.
		shadowOf(Looper.getMainLooper()).idle();
		// Positions here: 0 backup target, 2 only read, 3 delete backups.
		setting.getListView().performItemClick(null, position, 0);
		return dialog();
	}

	@Test
	public void settingsShowAndSaveTheThreeValues() {
		prefs().edit().putString("ea", "me@mail.example").putBoolean("ors", true).commit();
		Setting setting = open();
		ListPreference target = (ListPreference) setting.findPreference("backup_address");
		EditTextPreference email = (EditTextPreference) setting.findPreference("email_address");
		CheckBoxPreference onlyRead = (CheckBoxPreference) setting.findPreference("only_read_sms");
		// ba is unset, so the target shows 0, the SD card, and the email field stays disabled.
		assertEquals("0", target.getValue());
		assertEquals("SD card", target.getSummary());
		assertFalse(email.isEnabled());
		assertEquals("me@mail.example", email.getSummary());
		assertTrue(onlyRead.isChecked());

		// Item 1 is Email, and choosing it enables the address field.
		shadowOf(click(setting, 0)).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", prefs().getString("ba", null));
		assertEquals("Email", target.getSummary());
		assertTrue(email.isEnabled());

		// Calls the listener directly to save an empty address, whose summary falls back to the
		// hint.
		email.getOnPreferenceChangeListener().onPreferenceChange(email, "");
		assertEquals("", prefs().getString("ea", null));
		assertEquals("Set the address that receives the backups", email.getSummary());

		// Clicking a checkbox row toggles it without a dialog.
		click(setting, 2);
		assertFalse(prefs().getBoolean("ors", true));
		assertFalse(onlyRead.isChecked());

		// A new screen reads the saved values back.
		setting = open();
		assertEquals("1", ((ListPreference) setting.findPreference("backup_address")).getValue());
		assertTrue(setting.findPreference("email_address").isEnabled());
	}

	@Test
	public void deleteRemovesTheTickedBackups() throws Exception {
		new File(FOLDER, "a.db").createNewFile();
		new File(FOLDER, "b.db").createNewFile();
		Setting setting = open();
		AlertDialog files = click(setting, 3);
		// OK with nothing ticked opens no new dialog and keeps both files.
		ok(files);
		assertEquals(files, dialog());
		assertEquals(2, FOLDER.list().length);

		files = click(setting, 3);
		// Files are listed by name in descending order, so b.db comes first.
		assertEquals("b.db", files.getListView().getAdapter().getItem(0));
		shadowOf(files).clickOnItem(0);
		ok(files);
		// The second OK confirms the deletion.
		ok(dialog());
		assertArrayEquals(new String[] { "a.db" }, FOLDER.list());
		assertEquals("Backup files deleted", ShadowToast.getTextOfLatestToast());
	}
}
