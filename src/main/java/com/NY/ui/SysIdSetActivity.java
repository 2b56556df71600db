/*
 * Lets the user change the connected device's system ID. The typed number is checked against 1 to
 * 250, packed into a protocol frame and sent on a background thread, which is a Bluetooth or Wi-Fi
 * thread depending on the current device. The thread reports to threadProcessListener, which
 * checks the reply and posts a message to mHandler. The handler shows the result and dismisses the
 * progress dialog. newSysNumber is shared by both sides, so the reply is compared with the value
 * most recently sent.
 */
package com.NY.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.NY.BackGroundWork.BlueTooth.BtSinggleParaSetThread;
import com.NY.BackGroundWork.CustomThreadForNy;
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

public class SysIdSetActivity extends MyActivity implements View.OnClickListener {
	
	/**
	 * Written in setNewSysNumber before the thread starts, then read by the listener on the worker
	 * thread when the reply arrives.
	 */
	private int newSysNumber;
	private ProgressDialog mProgress = null;
	/**
	 * Runs on the worker thread, so it touches no views and only builds a message for mHandler.
	 * When bToResetLabelTextColorToOld is true, no message is posted.
	 */
	private IThreadSimpleListener threadProcessListener = new IThreadSimpleListener() {
		@Override
		public void onThreadOver(Object sender, Object processObject) {
			SinggleParaSetThreadReturnObject r = (SinggleParaSetThreadReturnObject) processObject;
			Message msg = new Message();
			msg.arg1 = 0;
			if (!r.bToResetLabelTextColorToOld) {
				if (!r.isSucceeded) {
					msg.obj = "System ID set failed:"+r.failedReason;
				} else {
					// Reply byte 4 must be the response command 0x20 and byte 5 must echo the
					// requested ID. For example, asking for 12 succeeds only if index 5 holds 12.
					if (r.dataReceived[4] != 0x20) {
						msg.obj = "System ID set failed:data command received not ok";
					} else {
						if (r.dataReceived[5] != newSysNumber) {
							msg.obj = "System ID set failed:Systen ID returned is not ok:"+r.dataReceived[5] ;
						} else {
							// The device record changes and the history list is saved only after
							// both checks pass.
							appConst.currentDeviceInforBean.setSys_id(newSysNumber);
							appConst.softPara.saveHisDeviceList();
							msg.obj = "Systen ID modified succeeded!";
						}
					}
				}
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Created during construction on the main thread, so its messages run there and may update
	 * views. It dismisses the progress dialog for any message, not only arg1 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) // function to refresh UI
		{
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				setTextStringOnViewByID(R.id.tv_old_id, "" + appConst.currentDeviceInforBean.getSys_id());
				mystatic.showMessageBox(SysIdSetActivity.this, (String) msg.obj);
				break;
			}
			if (mProgress != null)
				mProgress.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_id_set);
		setTitle("System ID Set");
		setTextStringOnViewByID(R.id.tv_old_id, "" + appConst.currentDeviceInforBean.getSys_id());

		EditText ev = (EditText) findViewById(R.id.ev_new_id);
		// Keeps the typed value within 1 to 250 while the user edits.
		setRegion(ev, 1, 250);

		setViewOnClickListener(R.id.btn_ok, this);
		setViewOnClickListener(R.id.btn_cancel, this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			setNewSysNumber();
		}
	}

	/**
	 * Empty, non-numeric or out-of-range input shows a message box and sends nothing.
	 */
	private void setNewSysNumber() {
		String text = getTextStringFromEditTexID(R.id.ev_new_id);
		if ("".equals(text)) {
			mystatic.showMessageBox(SysIdSetActivity.this, "new system ID can't be empty！Please reinput!");
		} else {
			newSysNumber = -1;
			try {
				newSysNumber = Integer.parseInt(text);
			} catch (Exception onfe) {
				mystatic.showMessageBox(SysIdSetActivity.this, "system ID input is not correct！Please reinput!");
				return;
			}
			if (newSysNumber >= 1 && newSysNumber <= 250) {
				CommunicationObject comObj = new CommunicationObject();
				// The frame is built from the custom code with arguments 0 and 0x01. Byte 5 then
				// carries the new ID, and the verify bytes are filled only after that, over the
				// final frame.
				comObj.requestBytes = CustomThreadForNy.newProtocolDataBytes(appConst.softPara.getCustomCodeInt(), 0, 0x01);
				// IDs up to 250 fit in one unsigned byte: 200 becomes the signed byte -56, with
				// bits 0xC8.
				comObj.requestBytes[5] = (byte) (newSysNumber);
				Protocol.fillVerifyBytes(comObj.requestBytes);
				comObj.responseCommand = 0x20;
				SinggleParaSetThreadPara para = new SinggleParaSetThreadPara(appConst.currentDeviceInforBean.getAddress(),
						appConst.softPara.getRemotePortInt(), comObj,
						threadProcessListener);
				// Setting a parameter is given 20 times the base socket timeout.
				para.setTimeOutOfSocket(20 * appConst.timeOutOfSocketWork);
				CustomThreadForNy thread;
				// The Bluetooth path also needs the adapter and socket that StartActivity keeps in
				// static fields.
				if (appConst.currentDeviceInforBean.isBlueTooth()) {
					para.setBlueToothThreadPara(appConst.currentDeviceInforBean,
							StartActivity.bluetoothAdapter, StartActivity.bluetoothSocket);
					thread = new BtSinggleParaSetThread(para);
				} else {
					thread = new WifiSinggleParaSetThread(para);
				}

				// Not cancellable, so it stays up until mHandler dismisses it.
				mProgress = new ProgressDialog(this);
				mProgress.setMessage(appConst.contextOfThisApp.getString(R.string.is_setting_sysId));
				mProgress.setCancelable(false);
				mProgress.setCanceledOnTouchOutside(false);
				mProgress.show();
				thread.start();
			} else {
				mystatic.showMessageBox(SysIdSetActivity.this, "system ID input is not correct！Please reinput!");
			}
		}
	}

	/**
	 * Clamps the field to a range and shows a toast when it does. Typing 300 becomes 250, and 0
	 * becomes 1. If either bound is -1, no clamping is done. The clamped text re-enters the
	 * watcher, but it is then in range, so nothing changes further.
	 */
	private void setRegion(final EditText et, final int minNumber, final int maxNumber) {
		et.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if ((s == null) || s.equals("")) {
				} else {
					if (minNumber == -1 || maxNumber == -1) {
						return;
					}
					if ("".equals(s.toString())) {
						return;
					}
					int markVal = 0;
					try{
					// Text that fails to parse leaves markVal at 0, which is below a minimum of 1,
					// so the field is reset to 1.
					markVal = Integer.parseInt(s.toString());
					}catch (NumberFormatException ne){}
					if (markVal > maxNumber) {
						Toast.makeText(getBaseContext(), "System ID should not larger than" + maxNumber, Toast.LENGTH_SHORT).show();
						et.setText("" + maxNumber);

					} else if (markVal < minNumber) {
						Toast.makeText(getBaseContext(), "System ID should not less than" + minNumber, Toast.LENGTH_SHORT).show();
						et.setText("" + minNumber);
					} else {
						// 默认值无需处理
					}

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trim = s.toString();
				// Only clamps when the change starts at index 2 or later, such as typing a third
				// digit.
				if (!"".equals(trim) && start > 1) {
					if (minNumber == -1 || maxNumber == -1) {
						return;
					}
					int num = Integer.parseInt(trim);
					if (num > maxNumber) {
						et.setText("" + maxNumber);
					} else if (num < minNumber) {
						et.setText("" + minNumber);
					} else {
						// 默认值无需处理
					}
				}
			}
		});

	}

}
