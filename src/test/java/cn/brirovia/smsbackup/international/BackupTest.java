package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BackupTest extends Phone {

	@Test
	public void backupWritesEveryMessageButDraftsToADatedFile() throws Exception {
		// The draft is the only message left out, so two of three are saved.
		sms("5551", 0, 1000, 1, 1, "received");
		sms("5551", 0, 2000, 2, 0, "sent");
		sms("5551", 0, 3000, 3, 0, "draft");
		MainActivity main = main();
		assertEquals("2 messages backed up", backup(main));

		String[] files = FOLDER.list();
		assertEquals(1, files.length);
		// Named by the time of the backup: yyyy-MM-dd_HH.mm.ss.db.
		assertTrue(files[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.db"));
		ArrayList<SmsBean> saved = new DBOperate().query(files[0]);
		assertEquals(2, saved.size());
		assertEquals("received", saved.get(0).getBody());
		// The order is kept, so the second saved message is the one sent at 2000.
		assertEquals(2000, saved.get(1).getDate());
		assertEquals("5551", saved.get(1).getAddress());
		// The button is enabled again. With the default target, the SD card, no mail is started.
		assertTrue(main.findViewById(R.id.btn_backup).isEnabled());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void onlyReadMessagesAreBackedUpWithOrsOn() throws Exception {
		// ors is the key of the only-read-messages setting.
		prefs().edit().putBoolean("ors", true).commit();
		sms("5551", 0, 1000, 1, 1, "read");
		sms("5551", 0, 2000, 1, 0, "unread");
		assertEquals("1 messages backed up", backup(main()));
		ArrayList<SmsBean> saved = new DBOperate().query(FOLDER.list()[0]);
		assertEquals(1, saved.size());
		assertEquals("read", saved.get(0).getBody());
	}

	@Test
	public void noMessagesOrNoSdCardWritesNothing() {
		// ba 1 selects Email; the empty and mount checks still come first, so no chooser opens.
		prefs().edit().putString("ba", "1").commit();
		MainActivity main = main();
		main.findViewById(R.id.btn_backup).performClick();
		assertEquals("There are no messages to back up", ShadowToast.getTextOfLatestToast());

		// There are messages now, so the mount check is what stops this backup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		sms("5551", 0, 1000, 1, 1, "hello");
		main.findViewById(R.id.btn_backup).performClick();
		assertEquals("No SD card is mounted", ShadowToast.getTextOfLatestToast());

		assertEquals(0, FOLDER.list().length);
		assertTrue(main.findViewById(R.id.btn_backup).isEnabled());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backupWithoutProgressListenerIsAbandoned() {
		ArrayList<SmsBean> list = new ArrayList<SmsBean>();
		list.add(new SmsBean());
		// Without a progress listener, backupToSdcard writes no file and reports 0 messages.
		assertEquals(0, new DBOperate().backupToSdcard(list, app));
		assertEquals(0, FOLDER.list().length);
	}

	@Test
	public void emailTargetOpensMailChooserWithTheNewBackup() throws Exception {
		prefs().edit().putString("ba", "1").putString("ea", "me@mail.example").commit();
		// An older file sorts first by name. The attachment must be the new backup, not just any
		// file in the folder.
		new File(FOLDER, "2000-01-01_00.00.00.db").createNewFile();
		sms("5551", 0, 1000, 1, 1, "hello");
		MainActivity main = main();
		assertEquals("1 messages backed up", backup(main));

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "me@mail.example" },
				send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(attached.exists());
		assertTrue(attached.getName().compareTo("2000-01-01_00.00.00.db") > 0);
	}
}
