package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RestoreTest extends Phone {

	@Test
	public void restoreInsertsTheMessagesThatThePhoneLacks() throws Exception {
		// kept stays on the phone, while lost is deleted after the backup and must come back.
		sms("5551", 0, 1000, 1, 1, "kept");
		sms("5552", 0, 2000, 1, 1, "lost");
		MainActivity main = main();
		backup(main);
		String backup = FOLDER.list()[0];
		// This name sorts before the backup's, so the list shows files newest name first.
		new File(FOLDER, "2000-01-01_00.00.00.db").createNewFile();
		app.getContentResolver().delete(Uri.parse("content://sms"), "date=2000", null);

		main.findViewById(R.id.btn_revert).performClick();
		AlertDialog dialog = dialog();
		ListAdapter files = dialog.getListView().getAdapter();
		assertEquals(backup, files.getItem(0));
		assertEquals("2000-01-01_00.00.00.db", files.getItem(1));
		shadowOf(dialog).clickOnItem(0);
		ok(dialog);
		// Two toasts come from the backup and two from the restore.
		await(() -> ShadowToast.shownToastCount() == 4);
		// The count is of the file's messages, though only one was missing from the phone.
		assertEquals("2 messages restored", ShadowToast.getTextOfLatestToast());

		Cursor sms = app.getContentResolver().query(Uri.parse("content://sms"), null, null,
				null, "date");
		assertEquals(2, sms.getCount());
		sms.moveToFirst();
		int keptThread = sms.getInt(sms.getColumnIndex("thread_id"));
		sms.moveToNext();
		assertEquals("lost", sms.getString(sms.getColumnIndex("body")));
		// The restored message is in its own thread, as its address differs.
		assertNotEquals(keptThread, sms.getInt(sms.getColumnIndex("thread_id")));
		sms.close();
		assertTrue(main.findViewById(R.id.btn_revert).isEnabled());
	}

	@Test
	public void withoutBackupFilesRestoreOnlyShowsTips() {
		main().findViewById(R.id.btn_revert).performClick();
		AlertDialog dialog = dialog();
		assertEquals("Tips", shadowOf(dialog).getTitle());
		assertEquals("There is no backup to restore.", shadowOf(dialog).getMessage());
	}

	@Test
	public void okWithoutAPickDoesNothing() throws Exception {
		new File(FOLDER, "2000-01-01_00.00.00.db").createNewFile();
		MainActivity main = main();
		main.findViewById(R.id.btn_revert).performClick();
		// OK with no file picked shows no toast and leaves the buttons enabled.
		ok(dialog());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(main.findViewById(R.id.btn_backup).isEnabled());
	}
}
