/*
 * Lists saved devices in a list view, one row each with rename, connect and remove buttons, and
 * drives the connect flow for each row. A non-Bluetooth device goes straight to MainActivity2. A
 * Bluetooth device that is not yet bonded gets a bond-state receiver and a bonding request; the
 * receiver posts to mHandler once the followed device is bonded. The adapter then starts a
 * background system-ID search, whose listener posts progress and the result back to mHandler on
 * the UI thread. A positive ID saves the history and launches MainActivity2 from the hosting
 * StartActivity.
 */
package com.NY.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.NY.BackGroundWork.BlueTooth.BtSearachDeviceSysIdThread;
import com.NY.BackGroundWork.BlueTooth.BtSearachDeviceSysIdThreadPara;
import com.NY.R;
import com.NY.appConst;
import com.NY.entity.DeviceInforBean;

import common.util.mystatic;
import common.util.myutil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import me.basic.ISearchBtThreadSimpleListener;

/**
 * The adapter of the device list
 */
public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DeviceInforBean> list;
	/**
	 * Last bond state reported by the receiver for currentDeviceBean, and -1 until the first
	 * broadcast arrives. It is written through setStateBlueToothMatach and read in
	 * doWhenBlueToothTryMatchOver, both under the lock on this adapter.
	 */
	private int stateBlueToothMatach=-1;
	/**
	 * Bean of the row whose connect button was pressed last. The receiver ignores broadcasts for
	 * any other address, and a finished bond searches the system ID of this bean.
	 */
	private DeviceInforBean currentDeviceBean;
	/**
	 * Dialog of the running system-ID search. It is replaced on each search, relabelled by arg1 0
	 * messages and dismissed by the arg1 2 message.
	 */
	private ProgressDialog mProgress;
	/**
	 * Dispatches on msg.arg1: 0 shows search progress with the ID in arg2, 1 means bonding
	 * finished, and 2 means the search ended with the bean in obj. Because it is bound to the
	 * looper of the thread that builds the adapter, dialog and list updates triggered by the
	 * search thread run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0: //searching sys ID, show the current ID
				if(mProgress!=null)mProgress.setMessage(context.getString(R.string.isSearching_Sys_ID)+" "+msg.arg2+" ");
				break;
			case 1: //means bluetooth match ok,may just match over and may not match,try match blue tooth
				doWhenBlueToothTryMatchOver();
				break;
			case 2: //search sys ID is over.
				if(mProgress!=null)mProgress.dismiss();
				// obj carries the processObject given to onThreadOver, which must be a
				// DeviceInforBean or this cast throws.
				DeviceInforBean b=(DeviceInforBean) msg.obj;
				if(b.isBlueTooth()){
					// A positive system ID marks a successful search: history is saved and rows
					// are refreshed before the launch. Zero or negative shows the failure reason
					// instead.
					if(b.getSys_id()>0){
						appConst.softPara.saveHisDeviceList();
						notifyDataSetChanged();
						startMainActivity(b);
					}else{
						mystatic.showMessageBox(context, appConst.contextOfThisApp.getString(R.string.unfound_Sys_ID)+b.getResaonSearchSysIdFailed());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Called from the search thread; it only wraps the values into messages, so no view is touched
	 * off the handler's thread.
	 */
	private ISearchBtThreadSimpleListener blueToothDeviceSysIdSearchThreadOverListener=new ISearchBtThreadSimpleListener(){

		@Override
		public void onSearchingSysId(Object sender,int idNumber) {
			Message msg = new Message();
			msg.arg1 = 0;
			msg.arg2=idNumber;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onThreadOver(Object sender,Object processObject) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.obj=processObject;
			mHandler.sendMessage(msg);
		}};
		
		/**
		 * Uses the same lock on this adapter as the read in doWhenBlueToothTryMatchOver.
		 */
		private void setStateBlueToothMatach(int state){
			synchronized (this) {
				stateBlueToothMatach=state;
			}
		}// end function
		
	public DeviceListAdapter(Context context, ArrayList<DeviceInforBean> list) {
		this.context = context;
		setList(list);
	}

	/**
	 * A null list is replaced by an empty one so getCount and getItem never meet null; a non-null
	 * list is kept as the same object.
	 */
	public void setList(ArrayList<DeviceInforBean> list) {
		if (list == null) {
			this.list = new ArrayList<DeviceInforBean>();
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public DeviceInforBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only BOND_BONDED moves on, to the system-ID search of currentDeviceBean. BOND_BONDING does
	 * nothing because another broadcast follows. The receiver posts arg1 1 only after storing
	 * BOND_BONDED, so the other cases show up only if the state changed in between.
	 */
	private void doWhenBlueToothTryMatchOver(){
		int stateBT=0;
		synchronized (this) {
			stateBT=stateBlueToothMatach;
		}
		switch (stateBT) {
		case BluetoothDevice.BOND_NONE:
			mystatic.showMessageBox(context, "cancel matching！");
			break;
		case BluetoothDevice.BOND_BONDING:
			break;
		case BluetoothDevice.BOND_BONDED:
			searchCurrentDeviceSysId(currentDeviceBean);
			break;
		case BluetoothDevice.ERROR:
			mystatic.showMessageBox(context, "matching error！");
			break;
		default:
		}
	}
	/**
	 * The confirmed text becomes the bean's extra name and the history is saved. The given row
	 * label is rewritten at once, e.g. name Dev1 with input tank shows Dev1(tank), while empty
	 * input shows Dev1 alone.
	 */
	private void renameDevice(final DeviceInforBean b,TextView tvBtName){
		final EditText etInput = new EditText(context);
		etInput.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.renameDlgTitle)).setView(
				etInput).setNegativeButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(context.getString(R.string.make_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							int which) {
						String inputName = etInput.getText().toString();
						b.setExtraName(inputName);
						notifyDataSetChanged();
						appConst.softPara.saveHisDeviceList();
						String btName=b.getBlueBoothName();
						if(!"".equals(inputName))btName=btName+"("+inputName+")";
						tvBtName.setText(context.getString(R.string.bt_name)+context.getString(R.string.colon)+" "+btName);
					}
				});
		builder.show();
	}// end function
	/**
	 * The bond receiver is dropped first, and the exception thrown when it is not registered is
	 * ignored. The context must be a StartActivity or the cast throws; a failure of the launch
	 * itself is swallowed.
	 */
	private void startMainActivity(final DeviceInforBean b) {
		try{
			context.unregisterReceiver(bluetoothBroadcastReceiver);
		}catch(Exception e){
		}
		StartActivity startActivity = (StartActivity) context;
		Intent i = new Intent(startActivity, MainActivity2.class);
		// The chosen bean is published in appConst before the launch.
		appConst.currentDeviceInforBean = b;
		try {
			startActivity.startActivityForResult(i, StartActivity.REQUEST_CODE);
		} catch (Exception e) {
		}
	}
	private BroadcastReceiver bluetoothBroadcastReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();  
            if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){//状态改变的广播    
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);    
                // only the device being connected is followed
                if(currentDeviceBean==null||!device.getAddress().equals(currentDeviceBean.getAddress()))
                    return;
                //bondState有四种 分别代表10,11和12，10未配对，11正在配对中，12已配对 ； error是直接广播一个配对错误过来  
                setStateBlueToothMatach(device.getBondState());
                // The state is stored before the switch so the handler reads the value for this
                // broadcast.
                switch (device.getBondState()) {  
                case BluetoothDevice.BOND_NONE:  
                    Toast.makeText(context, "cancel matching！", 1000).show();  
                    break;  
                case BluetoothDevice.BOND_BONDING:  
                    Toast.makeText(context, appConst.contextOfThisApp.getString(R.string.is_matching)+"...", 1000).show();  
                    break;  
                case BluetoothDevice.BOND_BONDED:  
                    Toast.makeText(context, "matched ok！", 1000).show();  
                    try {
                    	// Posting arg1 1 moves the next step, the system-ID search, onto the
                    	// handler.
                    	Message msg = new Message();
        				msg.arg1 = 1;
        				mHandler.sendMessage(msg);
					} catch (Exception e) {
						Toast.makeText(context, "Exception！" + e.getMessage(), 1000).show();
					}//try
                    break;  
                case BluetoothDevice.ERROR:  
                    Toast.makeText(context, "matching error！", 1000).show();  
                    break;  
                default:  
                    break;  
                }  
            }   			
		}};
		
	/**
	 * Called before each bonding attempt so the bond-state broadcasts reach
	 * bluetoothBroadcastReceiver, once each.
	 */
	private void registMyBlueToothReceiver(){
		// a registration left by an earlier attempt is dropped first, so the receiver is
		// registered once
		try{
			context.unregisterReceiver(bluetoothBroadcastReceiver);
		}catch(Exception e){
		}
		try{
			//注册广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);  //发现设备
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); //设备状态改变
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED); //蓝牙设备状态改变
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); //蓝牙状态改变
			Intent rIntent=context.registerReceiver(bluetoothBroadcastReceiver, filter);
			if(rIntent==null){
				Toast.makeText(context, appConst.contextOfThisApp.getString(R.string.register_bt_failed), 1000).show();
			}else{
				Toast.makeText(context, appConst.contextOfThisApp.getString(R.string.register_bt_ok), 1000).show();
			}
		}catch(Exception e){
			mystatic.showMessageBox(context, appConst.contextOfThisApp.getString(R.string.register_bt_failed)+e.getMessage());
		}
	}//end function
	/**
	 * True only for BOND_BONDED; BOND_NONE, BOND_BONDING, any other state or an exception all give
	 * false.
	 */
	private boolean isDeviceBonded(DeviceInforBean b){
		boolean result=false;
		BluetoothDevice btDev=StartActivity.bluetoothAdapter.getRemoteDevice(b.getAddress());
        try {
			if(btDev.getBondState()==BluetoothDevice.BOND_NONE
                    || btDev.getBondState()==BluetoothDevice.BOND_BONDING){  
    			result=false;
           }else if(btDev.getBondState()==BluetoothDevice.BOND_BONDED){  
        	   result=true;
           }//end if       
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * When the device is not bonded, the receiver is registered before createBond is invoked so no
	 * bond broadcast is missed; the flow then continues in the receiver. When it is bonded, a
	 * stored ID in 1..250 launches at once (e.g. 5), while 0, -1 or 251 starts a search.
	 */
	private void connectBlueToothDevice(DeviceInforBean b){
		if (isDeviceBonded(b) == false) {//if not bonded
			// try to bond(match) the blue tooth device.
			registMyBlueToothReceiver();
			BluetoothDevice btDev = StartActivity.bluetoothAdapter.getRemoteDevice(b.getAddress());
			try {
				Method createBondMethod = BluetoothDevice.class
						.getMethod("createBond");
				createBondMethod.invoke(btDev);
			} catch (Exception e) {
				Toast.makeText(context, "Matching Exception："
						+ e.getMessage(), 1000).show();
			}
		} else {//if already bonded(matched)
			if(b.getSys_id()>0&&b.getSys_id()<=250){
				startMainActivity(b);
			}else{
				Toast.makeText(context, appConst.contextOfThisApp.getString(R.string.start_serarch_sys_ID), 1000).show();
				searchCurrentDeviceSysId(b);
			}
		}// end if
	}// end function
	/**
	 * The search thread gets the bean, the listener, and the shared adapter and socket from
	 * StartActivity.
	 */
	private void searchCurrentDeviceSysId(DeviceInforBean b){
		BtSearachDeviceSysIdThreadPara para=new BtSearachDeviceSysIdThreadPara(b,blueToothDeviceSysIdSearchThreadOverListener,StartActivity.bluetoothAdapter,StartActivity.bluetoothSocket);
		BtSearachDeviceSysIdThread t=new BtSearachDeviceSysIdThread(para);
		
		// a dialog of an earlier search is closed, so none is left on the screen
		if(mProgress!=null)mProgress.dismiss();
		mProgress = new ProgressDialog(context);
		mProgress.setMessage(appConst.contextOfThisApp.getString(R.string.isSearching_Sys_ID)+" "+1+" ");
		// The dialog cannot be cancelled, so the user waits until the arg1 2 message dismisses it.
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.show();
		 
		
		// Started after mProgress is shown, so early progress messages find the dialog in place.
		t.start();
	}// end function

	/**
	 * Inflates a fresh row on every call. Bluetooth rows show the name, adding the extra name in
	 * parentheses when it is non-empty, and show the unknown text for a negative system ID. Other
	 * rows show only the IP address label.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_device, null);
		TextView tv_bluetooth_name = (TextView) view
				.findViewById(R.id.tv_bluetooth_name);
		TextView tv_device_type = (TextView) view
				.findViewById(R.id.tv_device_type);
		TextView tv_device_sys_id = (TextView) view
				.findViewById(R.id.tv_device_sys_id);
		TextView tv_device_address = (TextView) view
				.findViewById(R.id.tv_device_address);
		Button btn_rename = (Button) view
				.findViewById(R.id.btn_rename_device);
		Button btn_connect = (Button) view
				.findViewById(R.id.btn_connect);
		Button btn_remove_device = (Button) view
				.findViewById(R.id.btn_remove_device);

		// Kept final so each button listener acts on this row's bean.
		final DeviceInforBean info = getItem(position);
		tv_device_sys_id.setText(context.getString(R.string.sys_num)+context.getString(R.string.colon)+" "
				+ info.getSys_id());
		if (info.isBlueTooth()) {
			tv_device_address.setText(context.getString(R.string.bt_address)+context.getString(R.string.colon)+" "+info.getAddress());
			tv_bluetooth_name.setText(context.getString(R.string.bt_name)+context.getString(R.string.colon)+" "+info.getBlueBoothName());
			if(!"".equals(info.getExtraName())){
				tv_bluetooth_name.setText(context.getString(R.string.bt_name)+context.getString(R.string.colon)+" "+info.getBlueBoothName()+"("+info.getExtraName()+")");
			}
			tv_bluetooth_name.setVisibility(View.VISIBLE);
			if(info.getSys_id()<0){
				tv_device_sys_id.setText(context.getString(R.string.sys_num)+context.getString(R.string.colon)+" "+context.getString(R.string.unknow));
			}
		} else {
			tv_device_address.setText(context.getString(R.string.IP_address)+context.getString(R.string.colon)+" "+info.getAddress());
		}
		
		btn_rename.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				renameDevice(info,tv_bluetooth_name);
			}
		});
		// The connect button gets a listener only when myutil.isValid() returns true; otherwise
		// pressing it does nothing.
		if(myutil.isValid()){
			btn_connect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Set before connecting so the receiver and the handler act on this row.
					currentDeviceBean=info;
					if (info.isBlueTooth()) {
						connectBlueToothDevice(info);
					}else{
						startMainActivity(info);						
					}
				}
			});
		}
		
		btn_remove_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.make_sure_remove_device));
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton(context.getString(R.string.make_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int which) {
								// The device is removed from the history kept in
								// appConst.softPara, and the rows are refreshed before the history
								// is saved.
								appConst.softPara.removeDeviceToHisList(info);
								notifyDataSetChanged();
								appConst.softPara.saveHisDeviceList();
							}
						});
				builder.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		return view;
	}
}
