/*
 * Stand-in for the phone's contacts store (authority "com.android.contacts"), which Robolectric
 * lacks: one table of contacts with their display_name and number (data1), which answers both
 * the data/phones and the contacts paths.
 */
package stubs;

public class ContactsStore extends SqlStore {

	public ContactsStore() {
		super("contacts", "_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT");
	}
}
