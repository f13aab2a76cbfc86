/*
 * Stand-in for the phone's SMS store (authority "sms"), which Robolectric lacks. A message
 * inserted without a thread_id joins the thread of its address, or a new thread.
 */
package stubs;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;

public class SmsStore extends SqlStore {

	public SmsStore() {
		super("sms", "_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
				+ " address TEXT, person INTEGER, date INTEGER, protocol INTEGER,"
				+ " read INTEGER, status INTEGER, type INTEGER, body TEXT");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!values.containsKey("thread_id")) {
			values.put("thread_id", DatabaseUtils.longForQuery(db,
					"SELECT IFNULL((SELECT thread_id FROM sms WHERE address=? LIMIT 1),"
							+ " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))",
					new String[] { values.getAsString("address") }));
		}
		return super.insert(uri, values);
	}
}
