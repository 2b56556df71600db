/*
 * Shows a live status screen for a solar and wind charge controller, polling it over Bluetooth or
 * Wi-Fi through a single static monitor thread. The thread reports to threadProcessListener, which
 * forwards status strings (arg1 1) and raw frames (arg1 2) to mHandler, so every view update runs
 * on the main thread. Frames go through byteToUnsignedData and parseAndShowDataReceived, which
 * picks one of two frame layouts and writes decoded values into the UIbeans rows that init built.
 * Menu actions stop and clear the thread before opening settings or help, and onActivityResult
 * starts a fresh one on return.
 */
package com.NY.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NY.BackGroundWork.BlueTooth.BtRealTimeDataGetThread;
import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.RealTimeDataGetThreadPata;
import com.NY.BackGroundWork.Wifi.WifiRealTimeDataGetThread;
import com.NY.R;
import com.NY.appConst;
import com.NY.entity.StateShowBean;

import common.util.mystatic;
import common.util.myutil;

import me.basic.IThreadProcessListener;
import me.basic.MyActivity;

public class MainActivity2 extends MyActivity implements View.OnClickListener{

	/**
	 * Static so it outlives one activity instance; the lifecycle, back, menu and settings paths
	 * stop it and set it back to null.
	 */
	private static CustomThreadForNy monitorThread = null;
	public static final int RESULT_CODE = 1;

	private TextView tv_state; 
	

	/**
	 * Supply flags from the latest frames, passed to the settings screen by startParaSetActivity;
	 * both stay false until a frame sets them.
	 */
	private boolean light1_use_battery = false;
	private boolean light1_use_cityPower = false;
	private boolean light2_use_battery = false;
	private boolean light2_use_cityPower = false;

	/**
	 * Rows in display order; parsers find rows by label text, not index. A row with a blank label
	 * and unit renders as an empty spacer line.
	 */
	private StateShowBean[] UIbeans = {
			new StateShowBean("Solar", "太阳能正常工作", ""),
			new StateShowBean("Battery", "电池正常工作", ""),
			new StateShowBean("Load", "负载", ""),
			new StateShowBean("Wind generator", "风机正常工作", ""),
			new StateShowBean("", "", ""),
			new StateShowBean("Battery voltage", "0.0", "V"),
			new StateShowBean("Power", "0.0", "W"),
			new StateShowBean("Total energy", "0.0", "kW.h"),
			new StateShowBean("CO2 emissing", "0.0", "kg"),
			new StateShowBean("controller time", "", ""),
			new StateShowBean("", "", ""),
			new StateShowBean("Solar voltage", "0.0", "V"),
			new StateShowBean("Solar current", "0.0", "A"),
			new StateShowBean("wind current", "0.0", "A"),
			new StateShowBean("Rev of wind generator", "0.0", "PRM"),
			new StateShowBean("Load 1 current", "0.0", "A"),
	};

	/**
	 * Built in a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper and handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg1 1 carries a ready status string; arg1 2 carries the raw byte[] frame from the
			// monitor thread.
			switch (msg.arg1) {
			case 1:
				String strMsg = (String) msg.obj;
				tv_state.setText(strMsg);

				// A status containing "was stopped" (Bluetooth) or "自动停止监测" (Wi-Fi) means the
				// monitor ended by itself, so the button goes back to its start label.
				if (strMsg.indexOf("was stopped") >= 0 || strMsg.indexOf("自动停止监测") >= 0) {
					Button btn_open_or_close_monitor = (Button) findViewById(R.id.btn_open_or_close_monitor);
					btn_open_or_close_monitor.setText(appConst.contextOfThisApp.getString( R.string.start_monitor));
				}

				break;

			case 2:
				tv_state.setText("status："
						+ "received data--" + myutil.getCurrentTimeStr());
				parseAndShowDataReceived(byteToUnsignedData((byte[]) msg.obj));
				break;

			}

		}

	};

	/**
	 * Called from the monitor thread, so each callback only packs a Message and posts it instead
	 * of touching views.
	 */
	private final IThreadProcessListener threadProcessListener = new IThreadProcessListener() {

		@Override
		public void onMessage(Object sender, String strMsg) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = "status：" + strMsg;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onThreadProgressChange(Object sender, int progressPercent) {
		}

		@Override
		public void onThreadProgressChange(Object sender, Object processObject) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.obj = processObject;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onThreadOver(Object sender, Object processObject) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = "status：monitor stopped";
			mHandler.sendMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //定义Title
		setContentView(R.layout.main2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebtn);
		TextView tvTitle=(TextView) findViewById(R.id.titlebtn_text);
		tvTitle.setText(getString(R.string.realtime_data)); //标题
		setViewOnClickListener(R.id.btn_menu, this);

		tv_state = (TextView) findViewById(R.id.tv_state);

		// 实时采集按钮//
		setViewOnClickListener(R.id.btn_open_or_close_monitor, this);

		init();

		// monitorThread is static; onDestroy stops and clears it, so a recreated activity starts a
		// new one. A thread still set is kept and only its listener is swapped to this instance, so
		// later callbacks reach the new handler. startMonitor creates only these two thread types,
		// so the else cast holds.
		if (monitorThread == null) {
			startMonitor();
		} else {
			if (monitorThread instanceof WifiRealTimeDataGetThread) {
				((WifiRealTimeDataGetThread) monitorThread).getPara()
						.setThreadProcessListener(threadProcessListener);
			} else {
				((BtRealTimeDataGetThread) monitorThread).getPara()
						.setThreadProcessListener(threadProcessListener);
			}
		}

	}

	/**
	 * A null frame yields null, which parseAndShowDataReceived treats as invalid.
	 */
	private int[] byteToUnsignedData(byte[] data) {
		int[] intData = null;

		if (data != null && data.length >= 0) {
			intData = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				intData[i] = myutil.myBteToUnsignedInt(data[i]); // 转换为
																	// 0-255
																	// 之间的整数
			}
		}

		return intData;
	}

	/**
	 * Byte 4 selects the frame type. Each type needs enough bytes for its highest index read: 0xba
	 * reads up to index 31, so 32 bytes; 0xbb reads up to index 16, so 17 bytes.
	 */
	private void parseAndShowDataReceived(int[] data) {

		if (data == null || data.length < 5) {
			tv_state.setText("status:command received is not valid!");
			return;
		}

		if (data[4] == 0xba && data.length >= 32) {
			parseAndShowDataGroup1Received(data);
		} else if (data[4] == 0xbb && data.length >= 17) {
			parseAndShowDataGroup2Received(data);
		} else {
			tv_state.setText("status:command received is not valid!");
			return;
		}

	}

	/**
	 * Multi-byte values are little-endian with one decimal place. Example: bytes 5 and 6 of 30 and
	 * 1 give 30 + 256 = 286, so 28.6 V.
	 */
	private void parseAndShowDataGroup1Received(int[] data) {

		double BTV = (data[5] + (data[6] << 8)) / 10.0;//Battery voltage
		double W_I = (data[7] + (data[8] << 8)) / 10.0;//wind current  
        // Uses the raw tenths of voltage and of wind plus solar current, so divides by 100.
        // Example: 286 × (50 + 25) = 21450, giving 214.5 W.
        double Sum_P = ((data[5]+ ( data[6] << 8)) *(data[7]+ (data[8] << 8) + (data[18] + (data[19] << 8))))/ 100.0; //sum power = battery voltage * (wind current + solar current)
		// Three bytes, low first, in thousandths. Example: 16, 39, 0 give 16 + 39 × 256 = 10000,
		// so 10.0 kW.h and a CO2 value of 9.97.
		double Sum_E = (data[9] + (data[10] * 256) + (data[11] * 256 * 256)) / 1000.0;//Total energy
		double Decrease_CO2 =	 Sum_E * 0.997; 
		double Load_I =  (data[12] + (data[13] << 8)) / 10.0;
		double Solar_V = (data[16] + (data[17] << 8)) / 10.0; //Solar voltage
		double Solar_I = (data[18] + (data[19] << 8)) / 10.0;//Solar current

		String wind_situation = "";
		// Byte 25 counts for the wind, solar and battery states. Any flag byte other than 0 or 1
		// matches no branch and leaves that state empty.
		if (data[23] == 0x01 || data[25] == 0x01) {
			wind_situation = "Wind generator overcharge protection";//wind no work
		} else if (data[23] == 0x00 && data[25] == 0x00) {
			wind_situation = "Wind generator working  normal";//wind  work
		}

		String solar_situation = "";// Solar controller situation
		if (data[24] == 0x01 || data[25] == 0x01) {
			solar_situation = "Solar overcharge protection";
		} else if (data[24] == 0x00 && data[25] == 0x00) {
			solar_situation = "Solar working  normal";
		}

		String BT_situation = "";// battery situation
		if (data[26] == 0x00 && data[25] == 0x00) {
			BT_situation = "Battery working  normal";
		} else if (data[26] == 0x00 && data[25] == 0x01) {
			BT_situation = "Battery overvoltage protection";//battery overvoltage
		} else if (data[26] == 0x01 && data[25] == 0x00) {
			BT_situation = "Battery undervoltage protection";//battery undervoltage
		} else if (data[26] == 0x01 && data[25] == 0x01) {
			BT_situation = "Battery abnormality protection";//battery abnormal
		}
		
		String Load_situation = "";// Load 1 situation
		// These checks are separate ifs but their conditions cannot overlap, so at most one sets
		// the text; byte 26 is shared with the battery state.
		if (data[26] == 0x00 && data[27] == 0x00) {
			Load_situation = "Load working normal";
		}
		if (data[26] == 0x01&& data[27] == 0x00) {
			Load_situation = "Load undervoltage protection";//undervoltage protection
		}
		if (data[26] == 0x00&& data[27] == 0x01) {
			Load_situation = "Load over current protection";//Load over current protection
		}
		if (data[26] == 0x01&& data[27] == 0x01) {
			Load_situation = "Load abnormal protection";//Load abnormal protection
		}

		String  light1UseBat = "BAT NOT supply";
		// Only the value 1 counts as supplying; any other value clears the flag.
		if (data[28] == 0x01) {
			light1UseBat =  "BAT supply"; 
			light1_use_battery = true;
		} else {
			light1_use_battery = false;
		}
		
		String lightUsecommercial_power  = "DC Power NOT supply";
		if (data[29] == 0x01) {
			lightUsecommercial_power =  "DC Power supply";
			light1_use_cityPower = true;
		} else {
			light1_use_cityPower = false;
		}
		
		
		double Wind_V = (data[30] + (data[31] << 8)) / 10.0;//wind voltage
		

		// Each value goes to the row whose label matches exactly; a label with no matching row is
		// simply not shown.
		int cnt = UIbeans.length;
		for (int i = 0; i < cnt; i++) {
			if ("Battery voltage".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(BTV);
			} else if ("wind current".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(W_I);
			} else if ("Power".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue2(Sum_P);
			} else if ("Total energy".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue3(Sum_E);
			}else if ("CO2 emissing".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue6(Decrease_CO2);
			}else if ("Load 1 current".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(Load_I);
			} else if ("Solar voltage".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(Solar_V);
			} else if ("Solar current".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(Solar_I);
			} else if ("Wind generator".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(wind_situation);
			} else if ("Solar".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(solar_situation);
			} else if ("Battery".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(BT_situation);
			} else if ("Load".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(Load_situation);
			} else if ("Load 1 Bat Supply".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(light1UseBat);
			} else if ("Load 1 DC Power Supply".equals(UIbeans[i]
					.getLabelText())) {
				UIbeans[i].setValue(lightUsecommercial_power);
			} 
			else if ("wind voltage".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(Wind_V);
			}
		}

	}

	private void parseAndShowDataGroup2Received(int[] data) {
		int RPM = (data[5] + (data[6] << 8));
		// 控制器时
		int t_hour = data[10];
		int t_minute = data[11];
		int t_second = data[12];
		
		double Load2_I = (data[13] + (data[14] << 8)) / 10.0;

		String str_Load2_batUse_state = "";
		// Values other than 0 or 1 leave the text empty and the flag unchanged from the last
		// frame.
		if (data[15] == 0x00) {
			str_Load2_batUse_state = "BAT NOT supply";
			light2_use_battery = false;
		} else if (data[15] == 0x01) {
			str_Load2_batUse_state = "BAT supply";
			light2_use_battery = true;
		}

		String str_Load2_commercial_power_state = "";
		if (data[16] == 0x00) {
			str_Load2_commercial_power_state = "DC Power supply";
			light2_use_cityPower = false;
		} else if (data[16] == 0x01) {
			str_Load2_commercial_power_state = "DC NOT supply";
			light2_use_cityPower = true;
		}

		int cnt = UIbeans.length;
		for (int i = 0; i < cnt; i++) {
			if ("Rev of wind generator".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(RPM);
			} else if ("controller time".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(t_hour + ":" + t_minute + ":" + t_second);
			} else if ("Load 2 Bat Supply".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(str_Load2_batUse_state);
			} else if ("Load 2 current".equals(UIbeans[i].getLabelText())) {
				UIbeans[i].setValue(Load2_I);
			} else if ("Load 2 DC Power Supply".equals(UIbeans[i]
					.getLabelText())) {
				UIbeans[i].setValue(str_Load2_commercial_power_state);
			}
		}
	}

	/**
	 * Must run before any frame is parsed, since it gives each bean the value view that later
	 * updates write into.
	 */
	private void init() {
		LinearLayout ll_v = (LinearLayout) findViewById(R.id.ll_v);

		int cnt = UIbeans.length;
		View view;
		for (int i = 0; i < cnt; i++) {
			// A blank unit selects the layout without a unit view, so tv_unit is only looked up
			// for rows that have a unit.
			if ("".equals(UIbeans[i].getUnitText())) {
				view = LayoutInflater.from(this).inflate(
						R.layout.item_state_show_no_unit, null);
			} else {
				view = LayoutInflater.from(this).inflate(
						R.layout.item_state_show, null);
			}

			TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);

			if (!"".equals(UIbeans[i].getLabelText())) {
				tv_label.setText(UIbeans[i].getLabelText() + "：");
			}

			UIbeans[i].setTvValue(tv_value);

			ll_v.addView(view);

			if (!"".equals(UIbeans[i].getUnitText())) {
				TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
				tv_unit.setText(UIbeans[i].getUnitText());
			}
		}
	}

	/**
	 * Replaces monitorThread with a new Bluetooth or Wi-Fi thread, chosen by the current device,
	 * that reports to this instance's listener.
	 */
	private void startMonitor() {

		if (appConst.currentDeviceInforBean.isBlueTooth()) {

			// The Bluetooth thread reuses the adapter and socket held statically by StartActivity.
			RealTimeDataGetThreadPata para = new RealTimeDataGetThreadPata(
					appConst.currentDeviceInforBean, StartActivity.bluetoothAdapter,
					StartActivity.bluetoothSocket, threadProcessListener);
			monitorThread = new BtRealTimeDataGetThread(para);
		} else {

			RealTimeDataGetThreadPata para = new RealTimeDataGetThreadPata(
					appConst.softPara.getCustomCodeInt(),
					appConst.currentDeviceInforBean.getSys_id(),
					appConst.currentDeviceInforBean.getAddress(),
					appConst.softPara.getRemotePortInt(), threadProcessListener);
			monitorThread = new WifiRealTimeDataGetThread(para);
		}

		// The loop delay must be set before start so the first cycle already uses it.
		monitorThread.setSleepPerCercle(900);
		monitorThread.start();

		tv_state.setText("status：monitor started");

		Button btn_open_or_close_monitor = (Button) findViewById(R.id.btn_open_or_close_monitor);
		btn_open_or_close_monitor.setText(appConst.contextOfThisApp.getString( R.string.stop_monitor));
	}
	
	@Override
	public void onBackPressed() {//退出
		stopMonitor();
		monitorThread = null;
		super.onBackPressed();
	} 

	private void stopMonitor() {
		// Only a running thread is stopped, and only then is the button label reset; a null or
		// finished thread leaves the label as it is.
		if (monitorThread != null && monitorThread.isRuning()) {
			monitorThread.stopMe();

			Button btn_open_or_close_monitor = (Button) findViewById(R.id.btn_open_or_close_monitor);
			btn_open_or_close_monitor.setText(appConst.contextOfThisApp.getString( R.string.start_monitor));
		}
	}

	@Override
	public void onClick(View v) {

		// The button toggles by its current text: only this exact label stops the monitor, and any
		// other label starts a new one.
		if (v.getId() == R.id.btn_open_or_close_monitor) {
			Button btn = (Button) v;
			if ( "关闭实时监测".equals( btn.getText())) {
				if (monitorThread != null && monitorThread.isRuning()) {
					monitorThread.stopMe();

				}

				btn.setText(appConst.contextOfThisApp.getString( R.string.start_monitor));

			} else {
				startMonitor();
				btn.setText(appConst.contextOfThisApp.getString( R.string.stop_monitor));
			}
		}else if(v.getId()==R.id.btn_menu){
			openOptionsMenu();  //打开选项菜单 
		}

	}
	
	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {//选项菜单
		// Item ids 0, 1 and 2 (Menu.NONE, FIRST, FIRST + 1) are the keys onOptionsItemSelected
		// switches on.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, appConst.contextOfThisApp.getString( R.string.Para_set));
		menu.add(Menu.NONE, Menu.FIRST , Menu.NONE, appConst.contextOfThisApp.getString( R.string.help));
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, appConst.contextOfThisApp.getString( R.string.exit));
		return super.onCreateOptionsMenu(menu); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		startMonitor();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  
		switch (item.getItemId()) {
		// Settings may wait behind a password dialog; go2ParaSetActivity stops and clears the
		// thread itself before it opens the screen.
		case Menu.NONE:
			stopMonitor();
			monitorThread = null;
			go2ParaSetActivity();
			break;
			
		case Menu.FIRST:
			stopMonitor();
			monitorThread = null;
			Intent i = new Intent(this, HelpActivity.class);
			startActivityForResult(i, RESULT_CODE);
		    break;
		    
		// Exit stops the monitor and returns bClose_parent = true so the caller can close too; the
		// static thread is not cleared here, and onDestroy does it.
		case Menu.FIRST + 1:
			stopMonitor();
			Intent intent = new Intent();
			intent.putExtra("bClose_parent", true);
			setResult(RESULT_CODE, intent);
			finish();
			break;
	
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Passes the supply flags from the last parsed frames, so values reflect only frames received
	 * so far.
	 */
	private void startParaSetActivity() {
		Intent i = new Intent(this, ParaSet2Activity.class);
		i.putExtra("light1_use_battery", light1_use_battery);
		i.putExtra("light1_use_cityPower", light1_use_cityPower);
		i.putExtra("light2_use_battery", light2_use_battery);
		i.putExtra("light2_use_cityPower", light2_use_cityPower);
		startActivityForResult(i, RESULT_CODE);
	}

	private void go2ParaSetActivity() {
		final String paraSetPassword = appConst.softPara.getParaSetPassword();
		// An empty stored password skips the prompt. Otherwise the monitor keeps running until the
		// entered text matches exactly.
		if ("".equals(paraSetPassword)) {
			stopMonitor();
			monitorThread = null;
			startParaSetActivity();
		} else {
			final EditText etPassInput = new EditText(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(appConst.contextOfThisApp.getString( R.string.PleasePasswordOld));
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setView(etPassInput);

			builder.setPositiveButton(appConst.contextOfThisApp.getString( R.string.make_sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String textPassWordInput = etPassInput.getText().toString();
					if (paraSetPassword.equals(textPassWordInput)) {
						stopMonitor();
						monitorThread = null;
						dialog.dismiss();
						startParaSetActivity();
					} else {
						// A wrong password only shows an error; the monitor is not stopped and
						// settings are not opened.
						mystatic.showMessageBox(MainActivity2.this, appConst.contextOfThisApp.getString( R.string.PasswordError));
					}
				}
			});

			builder.setNegativeButton(appConst.contextOfThisApp.getString( R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		stopMonitor();
		// the stopped thread is not kept, so a recreated screen starts its own
		monitorThread = null;
		super.onDestroy();
	}
}
