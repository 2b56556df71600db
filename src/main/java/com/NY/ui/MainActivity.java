/*
 * Shows a status screen whose views are filled with fixed texts, plus an options menu with
 * parameter settings, run control, help and exit. Parameter settings open directly when the stored
 * password is empty, and otherwise only after the exact password is typed. Exit returns
 * RESULT_CODE with bClose_parent set to true, so the caller can close too. The supporter button
 * places a call to a fixed number.
 */
package com.NY.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.NY.R;
import com.NY.appConst;

import common.util.mystatic;

import me.basic.MyActivity;

/**
 * The Main Activity
 */
public class MainActivity extends MyActivity implements View.OnClickListener{
	/**
	 * Passed to setResult when the exit item is chosen, together with the bClose_parent extra.
	 */
	public static final int RESULT_CODE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
                
		//Button Event
		setViewOnClickListener(R.id.btn_call_supporter, this);
		
		Intent i=getIntent();
		i.getBooleanExtra("type", false);
		i.getIntExtra("sys_id",-1);
		i.getStringExtra("address");
		
		// The status views get fixed texts here, and nothing in this class changes them
		// afterwards.
		TextView tvSysState=(TextView)findViewById(R.id.tv_sys_state);
		tvSysState.setText("实时通信正常，第999次刷新数据");
		TextView tvBatteryState=(TextView)findViewById(R.id.tv_battery_state1);
		tvBatteryState.setText("●蓄电池参数：欠压");
		tvBatteryState=(TextView)findViewById(R.id.tv_battery_state2);
		tvBatteryState.setText("电压：17.6V 电流：0.0A  功率：0.0W ");
		
		TextView tvFanState=(TextView)findViewById(R.id.tv_fan_state1);
		tvFanState.setText("●风机参数：运行正常");
		tvFanState=(TextView)findViewById(R.id.tv_fan_state2);
		tvFanState.setText("电压：0.0V 电流：0.0A  功率：0.0W ");
		
		TextView tvPVState=(TextView)findViewById(R.id.tv_pv_state1);
		tvPVState.setText("●光伏参数：运行正常");
		tvPVState=(TextView)findViewById(R.id.tv_pv_state2);
		tvPVState.setText("电压：0.0V 电流：0.0A  功率：0.0W ");
		
		TextView tvLoadState=(TextView)findViewById(R.id.tv_load_state);
		tvLoadState.setText("load1 Off>电流0.0A load2 Off>电流0.0A");
	}//end function

	public void onClick(View v) {
		if(v.getId()==R.id.btn_call_supporter){
			callSupporter();
		}
	}// end button event
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item IDs 0 to 3 must match the cases in onOptionsItemSelected; changing one means
		// changing the other.
		menu.add(0, 0, 0, "参数设置");
		menu.add(0, 1, 0, "运行控制");
		menu.add(0, 2, 0, "帮助");
		menu.add(0, 3, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			go2ParaSetActivity();
			break;
		case 1:
			Intent i=new Intent(MainActivity.this,RunControlActivity.class);
			startActivity(i);
			break;
		case 2:
			Intent i2=new Intent(MainActivity.this,HelpActivity.class);
			startActivity(i2);
			break;
		case 3:
			// The extra tells the caller to close as well once this activity finishes.
			Intent intent = new Intent();
			intent.putExtra("bClose_parent", true);
			setResult(MainActivity.RESULT_CODE, intent);
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void startParaSetActivity(){
		Intent i2 = new Intent(MainActivity.this,ParaSet2Activity.class);
		startActivity(i2);
	}// end function
	/**
	 * An empty stored password skips the dialog. Otherwise the input must equal it exactly, with
	 * no trimming and with case kept. A wrong entry shows a message box and does not open the
	 * settings.
	 */
	private void go2ParaSetActivity() {
		final String paraSetPassword=appConst.softPara.getParaSetPassword();
		if("".equals(paraSetPassword)){
			startParaSetActivity();
		}else{
			final EditText etPassInput=new EditText(this);
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("请输入密码：");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setView(etPassInput);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
				public void onClick(final DialogInterface dialog, int which) {
					String textPassWordInput=etPassInput.getText().toString();
					if(paraSetPassword.equals(textPassWordInput)){
						dialog.dismiss();
						startParaSetActivity();
					}else{
						mystatic.showMessageBox(MainActivity.this, "密码错误，不允许进行参数设置！");
					}
				}});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(final DialogInterface dialog, int which) {
					dialog.dismiss();					
				}});
			AlertDialog dialog=builder.create();
			dialog.show();
		}	
	}//end function
	private void callSupporter(){
		Uri data = Uri.parse("tel:" + "10000");
		// ACTION_CALL dials without asking. It needs the CALL_PHONE permission, or startActivity
		// throws a SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(data);
		startActivity(intent);
	}//end function
}
