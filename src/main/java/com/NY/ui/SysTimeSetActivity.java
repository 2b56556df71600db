/*
 * Shows the phone's clock once a second and sends the date and time chosen in the pickers to the
 * current device. threadShowTime posts arg1 0 to mHandler every second to refresh the time label.
 * It is started through init in onCreate and stopped in onDestroy. Pressing OK builds a command
 * 0x9c frame and sends it on a Bluetooth or Wi-Fi thread. The listener checks the reply with
 * Protocol.isParaSetOk and posts arg1 1, which closes the progress dialog and shows the outcome.
 */
package com.NY.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.NY.BackGroundWork.BlueTooth.BtSinggleParaSetThread;
import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.ResultObject;
import com.NY.BackGroundWork.SinggleParaSetThreadPara;
import com.NY.BackGroundWork.Wifi.WifiSinggleParaSetThread;
import com.NY.Protocol;
import com.NY.R;
import com.NY.appConst;
import com.NY.entity.CommunicationObject;
import com.NY.entity.SinggleParaSetThreadReturnObject;

import common.util.mystatic;

import me.basic.IThreadSimpleListener;
import me.basic.MyActivity;

public class SysTimeSetActivity extends MyActivity implements View.OnClickListener {
	private ProgressDialog mProgress = null;

	private IThreadSimpleListener threadProcessListener = new IThreadSimpleListener() {
		@Override
		public void onThreadOver(Object sender, Object processObject) {
			SinggleParaSetThreadReturnObject r = (SinggleParaSetThreadReturnObject) processObject;
			// When bToResetLabelTextColorToOld is true, nothing is posted.
			if (!r.bToResetLabelTextColorToOld) {
				String strToShow;
				if (!r.isSucceeded) {
					strToShow = "Time set failed: "+r.failedReason;
				} else {
					ResultObject r2 = Protocol.isParaSetOk(r.dataBytesReceived, r.requestPara.comObject);
					if (r2.isValid) {
						strToShow = "Time set succeeded!";
					} else {
						strToShow = "Time set failed: "+r2.strInvalidCause;
					}
				}
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = strToShow;
				mHandler.sendMessage(msg);
			}
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) // function to refresh UI
		{
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				showCurrentTime();
				break;
			case 1:
				String strToShow = (String) msg.obj;
				// mProgress is created in setSysTime before the thread starts, so it is set by the
				// time an arg1 1 message arrives.
				mProgress.dismiss();
				mystatic.showMessageBox(SysTimeSetActivity.this, strToShow);
				break;
			}
		}
	};
	/**
	 * setbCircleRun(false) makes runFuncBody run once. Inside it, the loop keeps posting a tick
	 * each second until isWantMeRun turns false, and onDestroy calls stopMe to end it.
	 */
	private CustomThreadForNy threadShowTime = new CustomThreadForNy() {

		public void runFuncBody()
		{
			setbCircleRun(false);// run once
			while (this.isWantMeRun()) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.arg1 = 0;
					mHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_time_set);
		setTitle("System Time set");
		TimePicker tp = (TimePicker) findViewById(R.id.timePicker);
		tp.setIs24HourView(true);

		this.init();
		setViewOnClickListener(R.id.btn_ok, this);
		setViewOnClickListener(R.id.btn_cancel, this);

	}

	private void init() {
		threadShowTime.start();
	}

	protected void onDestroy() {
		threadShowTime.stopMe();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			setSysTime();
		}
	}

	private void setSysTime() {
		CommunicationObject comObj = new CommunicationObject();
		comObj.requestBytes = CustomThreadForNy.newProtocolDataBytes(appConst.softPara.getCustomCodeInt(), appConst.currentDeviceInforBean.getSys_id(), 0x9c);
		// The reply is expected to carry command 0xB9.
		comObj.responseCommand = (byte) 0xB9;

		DatePicker tpDate = (DatePicker) findViewById(R.id.datepicker);
		TimePicker tpTime = (TimePicker) findViewById(R.id.timePicker);

		// Payload layout: byte 5 is 0, byte 6 the minute, byte 7 the hour, byte 8 the day, byte 9
		// the month, byte 10 the weekday and byte 11 the year.
		comObj.requestBytes[5] = 0;
		comObj.requestBytes[6] = (byte) (tpTime.getCurrentMinute() & 0xff);
		comObj.requestBytes[7] = (byte) (tpTime.getCurrentHour() & 0xff);
		comObj.requestBytes[8] = (byte) (tpDate.getDayOfMonth() & 0xff);
		// DatePicker months count from 0, so March gives 2 and is sent as 3.
		comObj.requestBytes[9] = (byte) ((tpDate.getMonth() + 1) & 0xff);

		int weekDay = mystatic.dateToWeekDay(tpDate.getYear(), tpDate.getMonth(), tpDate.getDayOfMonth());
		// A weekday of 0 is sent as 7.
		if (weekDay == 0) {
			weekDay = 7;
		}
		comObj.requestBytes[10] = (byte) (weekDay);
		// Keeps the last three digits of the year, so years 2000 to 2099 are sent as 0 to 99.
		comObj.requestBytes[11] = (byte) (tpDate.getYear() % 1000);
		Protocol.fillVerifyBytes(comObj.requestBytes);

		SinggleParaSetThreadPara para = new SinggleParaSetThreadPara(appConst.currentDeviceInforBean.getAddress(),
				appConst.softPara.getRemotePortInt(), comObj,
				threadProcessListener);
		CustomThreadForNy thread;
		if (appConst.currentDeviceInforBean.isBlueTooth()) {
			para.setBlueToothThreadPara(appConst.currentDeviceInforBean,
					StartActivity.bluetoothAdapter, StartActivity.bluetoothSocket);
			thread = new BtSinggleParaSetThread(para);
		} else {
			thread = new WifiSinggleParaSetThread(para);
		}
		mProgress = new ProgressDialog(SysTimeSetActivity.this);
		mProgress.setMessage(appConst.contextOfThisApp.getString(R.string.is_setting_sysTime));
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.show();
		thread.start();
	}

	/**
	 * Any exception while setting the label is ignored, so a failing tick does not crash the
	 * activity.
	 */
	private void showCurrentTime() {
		String timeStr = mystatic.getStrTimeStr2();
		timeStr += " " + mystatic.getWeekDay();
		try {
			setTextStringOnViewByID(R.id.tv_current_time, timeStr);
		} catch (Exception e) {

		}
	}
}
