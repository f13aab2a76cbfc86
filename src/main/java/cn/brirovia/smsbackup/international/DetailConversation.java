package cn.brirovia.smsbackup.international;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.List;

/**
 * 会话内容
 * 
 */
public class DetailConversation extends Activity {
	private ListView lv;
	private ProgressDialog dialog;
	private List<SmsBean> data;
	private DBOperate db;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initView();
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_list);
		try {
			setTitle(getIntent().getExtras().getString("title"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.wait), true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				DetailConversation.this.finish();
			}
		});
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	private void initView() {
		lv = this.findViewById(R.id.all_list);
		lv.setAdapter(new DetailAdapter(this));
	}

	private void initData() {
		new Thread() {
			public void run() {
				if (db == null) {
					db = new DBOperate();
				}
				// Both the file name and thread id come from the extras that AllConversation puts
				// in its intent.
				data = db.queryDetail(DetailConversation.this.getIntent()
						.getExtras().getString(Constant.FILENAME),
						DetailConversation.this.getIntent().getExtras()
								.getInt(DBOperate.SMS_COLUMN_THREAD_ID));
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	public class DetailAdapter extends BaseAdapter {

		private LayoutInflater vi;
		private ContentResolver cr;
		private String uri;

		public DetailAdapter(Context context) {
			vi = (LayoutInflater) DetailConversation.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cr = DetailConversation.this.getContentResolver();
			// Level 5 and above look up display_name in the newer contacts table by person id.
			Integer version = Integer.valueOf(Build.VERSION.SDK);
			if (version >= Build.VERSION_CODES.ECLAIR) {
				uri = "content://com.android.contacts/contacts";
			} else {
				uri = "content://contacts/people";
			}
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = vi.inflate(R.layout.all_list_item, null);
			DetailView v = new DetailView();
			v.name = view.findViewById(R.id.tv_name);
			v.count = view.findViewById(R.id.tv_count);
			v.latestSms = view.findViewById(R.id.tv_latestsms);
			view.setTag(v);
			Cursor cursor = null;
			try {
				SmsBean cb = data.get(position);
				// 获取联系人
				cursor = cr.query(Uri.parse(uri),
						new String[] { "display_name" },
						"_id=" + cb.getPerson_id(),
						null, null);
				if (cursor.moveToNext()) {
					v.name.setText(cursor.getString(cursor
							.getColumnIndex("display_name")));
				} else {
					// 1 = 收件箱
					if (cb.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX) {
						v.name.setText(cb.getAddress());
					} else {
						v.name.setText(getResources().getString(R.string.me));
					}
				}
				// The count view is used here to show the message time, e.g. "2012-03-05
				// 14:07:09".
				v.count.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss",
						cb.getDate()).toString());
				v.latestSms.setText(cb.getBody());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return view;
		}
	}

	static class DetailView {
		public TextView name;
		public TextView count;
		public TextView latestSms;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
