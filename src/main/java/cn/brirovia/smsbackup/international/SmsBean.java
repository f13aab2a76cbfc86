package cn.brirovia.smsbackup.international;

/**
 * One message, as read from the phone or from a backup file; count is the number of messages of
 * a conversation when the bean stands for a whole thread.
 */
public class SmsBean {
	private int _id;
	private String address;
	private int person_id;
	/**
	 * Milliseconds since the epoch; the conversation test formats it with new Date(date) and
	 * compares the row's time text.
	 */
	private long date;
	private int protocol;
	/**
	 * 1 for read, 0 for unread; with the ors setting on, only read messages are backed up.
	 */
	private int read;
	private int status;
	/**
	 * In the tests 1 is received, 2 sent and 3 a draft, and drafts are never written to a backup.
	 */
	private int type;
	private String body;
	private int thread_id;
	private int count;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPerson_id() {
		return person_id;
	}

	public void setPerson_id(int person_id) {
		this.person_id = person_id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
