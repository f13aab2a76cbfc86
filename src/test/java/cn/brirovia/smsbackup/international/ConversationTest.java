package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConversationTest extends Phone {
	/**
	 * A fixed time in milliseconds, so its formatted text can be compared.
	 */
	static final long DATE = 1300000000000L;

	@Test
	public void viewListsConversationsAndOpensTheirMessages() throws Exception {
		long alice = contact("Alice", "5551234");
		// Only this message carries the contact id. The next one, with person 0, shares the
		// address and so joins the same conversation.
		sms("+15551234", alice, DATE, 1, 1, "hi from alice");
		sms("+15551234", 0, DATE + 1000, 2, 1, "hi alice");
		sms("999", 0, DATE + 2000, 1, 1, "who is this");
		MainActivity main = main();
		backup(main);
		main.findViewById(R.id.btn_view).performClick();
		AlertDialog dialog = dialog();
		shadowOf(dialog).clickOnItem(0);
		ok(dialog);

		ListView all = list(AllConversation.class, shadowOf(main).getNextStartedActivity());
		// The newest conversation comes first: the stranger's message at DATE + 2000 leads.
		View stranger = row(all, 0, "Unknown", "<999>", "1", "who is this");
		// The count and latest text cover both messages of Alice's thread.
		View friend = row(all, 1, "Alice", "<+15551234>", "2", "hi alice");

		all.performItemClick(friend, 1, 0);
		Intent thread = shadowOf((Activity) all.getContext()).getNextStartedActivity();
		assertEquals("Alice<+15551234>", thread.getStringExtra("title"));
		ListView detail = list(DetailConversation.class, thread);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(DATE));
		row(detail, 0, "Alice", "", time, "hi from alice");
		// A sent message shows as Me; its time is not checked.
		row(detail, 1, "Me", "", null, "hi alice");

		all.performItemClick(stranger, 0, 0);
		detail = list(DetailConversation.class,
				shadowOf((Activity) all.getContext()).getNextStartedActivity());
		// Without a contact, the detail shows the number where the list showed Unknown.
		row(detail, 0, "999", "", null, "who is this");
	}

	private static ListView list(Class<? extends Activity> screen, Intent intent)
			throws InterruptedException {
		final ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get()
				.findViewById(R.id.all_list);
		// A worker thread sets the adapter, so wait for it.
		await(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position, String name, String number,
			String count, String text) {
		// Builds a fresh row from the adapter, since a list that has not been laid out has no
		// child views.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, text(row, R.id.tv_name));
		assertEquals(number, text(row, R.id.tv_number));
		// null skips the check, which detail rows need because they show a time in that field.
		if (count != null) {
			assertEquals(count, text(row, R.id.tv_count));
		}
		assertEquals(text, text(row, R.id.tv_latestsms));
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
