package cn.brirovia.smsbackup.international;

import android.app.Activity;
import android.os.Bundle;

import com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent;

public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(existBIInterface()){
			AdLayoutBiEvent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(existBIInterface()){
			AdLayoutBiEvent.onPause(this);			
		}
	}
	
	// 检查统计库是否存在
	protected boolean existBIInterface(){
		boolean flag =true;
		try{
			Class.forName("com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent");
		}catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
