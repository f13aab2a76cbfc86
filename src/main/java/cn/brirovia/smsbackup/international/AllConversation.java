package cn.brirovia.smsbackup.international;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.PhoneLookup;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有会话
 * 
 */
public class AllConversation extends Activity implements AdapterView.OnItemClickListener {
	private ListView lv;
	private ProgressDialog dialog;
	private List<SmsBean> data;
	private DBOperate db;
	private String fileName;
	/**
	 * Created on the main thread, so handleMessage runs there; it is the only place the adapter is
	 * attached, after data has been filled by the loading thread.
	 */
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
		// The dialog is shown before the load thread starts, so the handler's dismiss always has a
		// dialog to close.
		dialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.wait), true);
		dialog.setCancelable(true);
		// Cancelling closes the whole screen; the loading thread keeps running and may still post
		// to the handler afterwards.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				AllConversation.this.finish();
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
		lv.setAdapter(new AllAdapter(this));
		lv.setOnItemClickListener(this);
	}

	private void initData() {
		new Thread() {
			public void run() {
				if (db == null) {
					db = new DBOperate();
				}
				fileName = AllConversation.this.getIntent().getExtras()
						.getString(Constant.FILENAME);
				// Runs on a worker thread; the handler then builds the list on the UI thread, so
				// data must be assigned before the message is sent.
				data = db.queryCon(fileName);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	public class AllAdapter extends BaseAdapter {

		private LayoutInflater vi;
		private ContentResolver cr;
		private String uri;
		private String number;
		private ArrayList<String[]> list;

		public AllAdapter(Context context) {
			vi = (LayoutInflater) AllConversation.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cr = AllConversation.this.getContentResolver();
			list = new ArrayList<String[]>();
			// SDK is a string such as "4" or "8"; from level 5 the newer contacts provider is
			// used, with the phone number held in column data1.
			Integer version = Integer.valueOf(Build.VERSION.SDK);
			if (version >= Build.VERSION_CODES.ECLAIR) {
				uri = "content://com.android.contacts/data/phones";
				number = "data1";
			} else {
				uri = "content://contacts/people";
				number = "number";
			}
			// All contacts' names and numbers are loaded once per adapter, so each row's lookup
			// scans this list instead of querying again.
			Cursor cursor = cr.query(Uri.parse(uri), new String[] {
					PhoneLookup.DISPLAY_NAME, number }, null, null, null);
			String[] s;
			while (cursor.moveToNext()) {
				s = new String[2];
				s[0] = cursor
						.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));// 姓名
				s[1] = cursor.getString(cursor.getColumnIndex(number));// 手机
				list.add(s);
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position and convertView is never reused.
			View view = vi.inflate(R.layout.all_list_item, null);
			HolderView v = new HolderView();
			v.name = view.findViewById(R.id.tv_name);
			v.number = view.findViewById(R.id.tv_number);
			v.count = view.findViewById(R.id.tv_count);
			v.latestSms = view.findViewById(R.id.tv_latestsms);
			view.setTag(v);
			try {
				SmsBean cb = data.get(position);
				String name = getResources().getString(R.string.unknown);
				// The first contact whose number is a substring of the address wins, so "123"
				// would match "+86123"; with no match the name stays the "unknown" string.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i)[1] != null
							&& cb.getAddress().contains(list.get(i)[1])) {
						name = list.get(i)[0];
						break;
					}
				}
				v.name.setText(name);
				v.number.setText("<" + cb.getAddress() + ">");
				v.count.setText(String.valueOf(cb.getCount()));
				v.latestSms.setText(cb.getBody());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	static class HolderView {
		public TextView name;
		public TextView number;
		public TextView count;
		public TextView latestSms;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent i = new Intent(this, DetailConversation.class);
			Bundle b = new Bundle();
			// The thread id and file name are what DetailConversation reads to run its query.
			b.putInt(DBOperate.SMS_COLUMN_THREAD_ID, data.get(position).getThread_id());
			b.putString(Constant.FILENAME, fileName);
			// The title joins the shown name and the "<address>" text read back from the clicked
			// row's views.
			b.putString("title", ((TextView)view.findViewById(R.id.tv_name)).getText().toString()+((TextView)view.findViewById(R.id.tv_number)).getText().toString());
			i.putExtras(b);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.gc();
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
