/*
 * Runs the start screen: it shows the local IP and Bluetooth name, lists saved devices from
 * appConst.softPara, and searches for Wi-Fi or Bluetooth devices. Button clicks start a Wi-Fi
 * search on a background thread, or run a Bluetooth pass over bonded devices followed by
 * discovery. Discovery results arrive through bluetoothBroadcastReceiver. Thread callbacks become
 * Messages to mHandler, whose arg1 selects how the views are updated. onCreate must set
 * appConst.contextOfThisApp and appConst.softPara first, because most later methods read them.
 */
package com.NY.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.NY.BackGroundWork.Wifi.WifiMessageObject;
import com.NY.BackGroundWork.Wifi.WifiSerachWiFiDeviceThread;
import com.NY.BackGroundWork.Wifi.WifiSerachWifiDeviceThreadPara;
import com.NY.R;
import com.NY.SoftPara;
import com.NY.appConst;
import com.NY.entity.DeviceInforBean;

import common.util.mystatic;
import common.util.myutil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import me.basic.IThreadProcessListener;
import me.basic.IThreadSimpleListener;
import me.basic.MyActivity;

public class StartActivity extends MyActivity implements View.OnClickListener {
	private DeviceListAdapter listAdapter;
	public static BluetoothSocket bluetoothSocket;
	public static final int REQUEST_CODE = 1;
	/**
	 * Static so that a search started by an earlier instance of this screen outlives it. onCreate,
	 * searchWifiDecice and onBackPressed all check isRuning on it, so only one search thread runs
	 * at a time.
	 */
	private static WifiSerachWiFiDeviceThread serachWiFiDeviceThread = null;
	/**
	 * Filled lazily by initBlueToothAdapter. It stays null on hardware without Bluetooth, which
	 * searchBluethDevice checks and onDestroy's catch absorbs.
	 */
	public static BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Set true only when initBlueToothAdapter switched on an adapter that was off, not when the
	 * adapter was already on.
	 */
	public static boolean bBluetoothInitedOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, or Android throws when the
		// content is added.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.start);

		// The custom title layout can only be installed after setContentView, once the feature is
		// active.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebtn);
		TextView tvTitle = (TextView) findViewById(R.id.titlebtn_text);
		tvTitle.setText(this.getString(R.string.app_name_inner));

		Button btnMenu = (Button) this.findViewById(R.id.btn_menu);
		btnMenu.setBackgroundResource(R.drawable.menu_nopic);
		this.setViewOnClickListener(R.id.btn_menu, this);

		// 保存应用上下文
		appConst.contextOfThisApp = this.getApplicationContext();

		// 获取软件参数配置
		appConst.softPara = new SoftPara(this);

		// 绑定按钮的点击事件
		this.setViewOnClickListener(R.id.btn_search_wifi_device, this);
		this
				.setViewOnClickListener(R.id.btn_search_bluetooth_device,
						this);
		this.setViewOnClickListener(R.id.btn_help, this);

		// 显示自己的本地IP
		this.setTextStringOnViewByID(R.id.tv_wifi_status,
				appConst.contextOfThisApp
						.getString(R.string.Your_Loal_IP_Addr)
						+ myutil.getIp(this));

		// Depends on appConst.softPara being created above.
		this.initHisDeviceToList();

		// 如果有wifi搜索正在进行，将其进度监听器重新绑定到本界面
		if (serachWiFiDeviceThread != null
				&& serachWiFiDeviceThread.isRuning()) {
			serachWiFiDeviceThread.getPara().setThreadProcessListener(
					searchWifiListener);
		}

		// 获取蓝牙控制对象
		this.initBlueToothAdapter();

		// 注册蓝牙广播接收器
		this.registerMyBlueToothReceiver();
	}

	/**
	 * Returns true when the adapter is on or enabling has just started. It returns false with no
	 * adapter, when enable fails, or while the state is turning on or off, since neither branch
	 * below matches those states.
	 */
	private boolean initBlueToothAdapter() {
		boolean bResult = false;
		boolean bRet = false;

		// 获取bluetoothadapter
		if (bluetoothAdapter == null)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "获取BluetoothAdapter失败！",
					1000).show();
		} else {
			String localBlueAddress = bluetoothAdapter.getAddress();
			String localBlueName = bluetoothAdapter.getName();
			this.setTextStringOnViewByID(R.id.tv_bluetooth_status,
					appConst.contextOfThisApp
							.getString(R.string.Your_Loal_BT_Name)
							+ localBlueName
							+ ", "
							+ appConst.contextOfThisApp
									.getString(R.string.Address) + "："
							+ localBlueAddress);

			// 有了bluetoothadapter后，如果蓝牙处于关闭状态则启用它
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				// enable is asynchronous: true only means switching on has begun, so the adapter
				// may not be usable yet.
				boolean b = bluetoothAdapter.enable();

				if (b == false) {
					Toast.makeText(this, "打开蓝牙失败111！", 1000)
							.show();
					return bResult;// 失败则直接返回
				} else {
					Toast.makeText(this, "打开蓝牙成功！", 1000)
							.show();
					bBluetoothInitedOk = true;
					bRet = true;
				}
			} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				bRet = true;
			}
			bResult = bRet;
		}

		return bResult;
	}

	// 注册广播
	private boolean registerMyBlueToothReceiver() {
		boolean bRet = false;

		// Four actions reach the receiver, but onReceive acts only on ACTION_FOUND; the others
		// just pass through its key loop.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.bluetooth.device.action.FOUND"); // 设备找到
		filter
				.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");// 设备配对状态改变
		filter
				.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");// 扫描模式改变
		filter
				.addAction("android.bluetooth.adapter.action.STATE_CHANGED"); // 状态改变

		if (this.registerReceiver(bluetoothBroadcastReceiver, filter) == null) {
			Toast.makeText(this, appConst.contextOfThisApp
					.getString(R.string.register_bt_failed), 1000)
					.show();
		} else {
			Toast.makeText(this, appConst.contextOfThisApp
					.getString(R.string.register_bt_ok), 1000)
					.show();
			bRet = true;
		}

		return bRet;
	}

	// 反注册蓝牙广播
	public void unregisterMyBlueToothReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch turns that into a toast.
			this.unregisterReceiver(bluetoothBroadcastReceiver);
			Toast.makeText(this, "unregister bluetooth bradcast OK",
					1000).show();
		} catch (Exception e) {
			Toast.makeText(this, "unregister bluetooth bradcast failed",
					1000).show();
		}
	}

	/**
	 * Builds a fresh adapter over the current history list on every call. onActivityResult calls
	 * it again so changes made by child screens appear.
	 */
	private void initHisDeviceToList() {
		ArrayList<DeviceInforBean> list = appConst.softPara
				.getHisDeviceList();
		this.listAdapter = new DeviceListAdapter(this, list);
		ListView lvDeviceList = (ListView) findViewById(R.id.list_device);
		lvDeviceList.setAdapter(listAdapter);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_search_wifi_device) {
			// 看看wifi状态如何？
			boolean bWifiConnected = myutil.isWifiConnected(this);
			// Three outcomes: Wi-Fi on but not connected shows a prompt; Wi-Fi off is switched on
			// with no search; connected starts the search. After OpenWifi the user must press the
			// button again.
			if (bWifiConnected == false) {
				// 看看wifi是否打开，如果没有连接，则只需要弹出提示框
				boolean bwifiOpened = myutil.isWifiOpened(this);
				if (bwifiOpened == true) {
					mystatic.showMessageBox(StartActivity.this, "提示",
							"wifi已打开，但未连接,请先连接wifi！");
				} else {
					// 如果都没有，则打开wifi
					myutil.OpenWifi(this);
				}
			} else {
				// Reads the IP again because it may differ from the one shown in onCreate.
				String localIp = myutil.getIp(this);
				this.setTextStringOnViewByID(R.id.tv_wifi_status,
						appConst.contextOfThisApp
								.getString(R.string.Your_Loal_IP_Addr)
								+ localIp);
				this.searchWifiDecice(localIp,
						appConst.softPara.getRemotePort(),
						appConst.softPara.getCustomCode(),
						appConst.softPara.getWifiSearchTimeOut());
			}
		} else if (v.getId() == R.id.btn_search_bluetooth_device) {
			searchBluethDevice();
		} else if (v.getId() == R.id.btn_help) {
			Intent i = new Intent(this, HelpActivity.class);
			this.startActivity(i);
		} else if (v.getId() == R.id.btn_call_supporter) {
			callSupporter();
		} else if (v.getId() == R.id.btn_menu) {
			this.openOptionsMenu();
		}
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0, 1 and 2 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, appConst.contextOfThisApp.getString(R.string.wifi_set));
		menu.add(0, 1, 0, appConst.contextOfThisApp.getString(R.string.bt_set));
		menu.add(0, 2, 0, appConst.contextOfThisApp.getString(R.string.help));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// i is declared in case 0 but the whole switch is one scope, so cases 1 and 2 reuse it;
		// each case assigns it before use.
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent(this, WifiParaSetActivity.class);
			startActivity(i);
			break;
		case 1:
			i = new Intent(this, BlueToothParaSetActivity.class);
			startActivity(i);
			break;
		case 2:
			i = new Intent(this, HelpActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void closeMe() {
		this.finish();
	}

	/**
	 * 断开蓝牙设备的配对
	 */
	public static void unpairDevice(String blueToothAddress, Context context) {
		// Needs bluetoothAdapter already set by initBlueToothAdapter. getRemoteDevice throws
		// IllegalArgumentException for a malformed address, and that happens outside the try.
		BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(blueToothAddress);

		try {
			// removeBond is hidden from the public BluetoothDevice API, so it is looked up by
			// name. A missing method, access refusal or invocation failure is caught and toasted.
			Method m = device.getClass().getMethod("removeBond",
					(Class[]) null);
			m.invoke(device, (Object[]) null);
			Toast.makeText(context, "unpairDevice ok", 1000).show();
		} catch (Exception e) {
			Toast.makeText(context, "unpairDevice failed:"
					+ e.getMessage(), 1000).show();
		}
	}

	/**
	 * 断开蓝牙设备的配对
	 */
	public static void unpairDevice(BluetoothDevice device, Context context) {
		try {
			Method m = device.getClass().getMethod("removeBond",
					(Class[]) null);
			m.invoke(device, (Object[]) null);
			Toast.makeText(context, "unpairDevice ok", 1000).show();
		} catch (Exception e) {
			Toast.makeText(context, "unpairDevice failed:"
					+ e.getMessage(), 1000).show();
		}
	}

	/**
	 * Always returns true, so the online check in both Bluetooth paths never filters a device out.
	 */
	private boolean isBluetoothDevicedeviceOnLine(BluetoothDevice device) {
		return true;
	}


	// 搜索蓝牙设备
	private void searchBluethDevice() {
		// a phone without bluetooth has no adapter: say so, as onCreate did
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "获取BluetoothAdapter失败！", 1000).show();
			return;
		}
		// 首先获取系统已经配对的所有设配列表
		Set<BluetoothDevice> bondedDevices = bluetoothAdapter
				.getBondedDevices();
		// An empty bonded set skips straight to discovery.
		if (bondedDevices.size() > 0) {
			for (Iterator<BluetoothDevice> it = bondedDevices.iterator(); it
					.hasNext();) {
				BluetoothDevice device = it.next();
				// Keeps only devices whose major class equals appConst.controllBoardBtDeviceType.
				// The ACTION_FOUND branch of the receiver applies the same filter, so change both
				// together.
				int deviceType = device.getBluetoothClass()
						.getMajorDeviceClass();
				boolean bPublicDevice = deviceType == appConst.controllBoardBtDeviceType;

				// 调试模式下接受所有类型的设备
				if (appConst.isDebug)
					bPublicDevice = true;
				if (bPublicDevice
						&& this.isBluetoothDevicedeviceOnLine(device)) {
					String bName = device.getName();
					String bAddress = device.getAddress();

					DeviceInforBean bean = new DeviceInforBean();
					bean.setBondStateOfBluetooth(device.getBondState());
					bean.setAddress(bAddress);
					bean.setBlueBoothName(bName);
					bean.setBlueTooth(true);
					// -1 marks the system number as not yet known. A case 2 message in mHandler
					// removes a Bluetooth bean whose sys_id is still 0 or less.
					bean.setSys_id(-1);

					// The list is refreshed and saved only when this call reports that it added
					// the bean.
					boolean bAdded = appConst.softPara
							.andDeviceToHisList(bean);
					if (bAdded) {
						// 更新界面
						listAdapter.notifyDataSetChanged();
						appConst.softPara.saveHisDeviceList();
					}
				}
			}
		}
		// 再将系统中目前能探测到的蓝牙设备进行显示
		bluetoothAdapter.startDiscovery(); // 这句话，执行搜索动作
	}

	// 搜索在线wifi设备
	private void searchWifiDecice(String localIp, String strDestPort,
			String strCustomCode, int timeOutMs) {
		// 这里先需要检查参数是否已设置好。
		if ("".equals(strDestPort)) {
			mystatic.showMessageBox(StartActivity.this,
					"Please set wifi preferences first!");
			return;
		}

		// 用户码，解析失败时使用默认值
		int cDest = 0xABCDEF;
		try {
			// Parsing as long and then casting lets all eight-digit hex codes pass: "FFFFFFFF"
			// gives 4294967295L, which becomes -1 as an int. Integer.parseInt would throw on it. A
			// null or non-hex string throws, and cDest keeps its default.
			cDest = (int) Long.parseLong(strCustomCode, 16);
		} catch (Exception e) {

		}

		// 目标端口号
		int cDestPort = 0;
		try {
			// A port that is not a number, such as "abc", leaves cDestPort at 0.
			cDestPort = Integer.parseInt(strDestPort);
		} catch (Exception e) {

		}

		TextView tv_test1 = (TextView) this.findViewById(R.id.tv_test1);
		TextView tv_test3 = (TextView) this.findViewById(R.id.tv_test3);
		// Clears the progress and result lines of any earlier search.
		tv_test1.setText("");
		tv_test3.setText("");

		WifiSerachWifiDeviceThreadPara para = new WifiSerachWifiDeviceThreadPara(
				localIp, 1234, cDestPort, cDest, timeOutMs, searchWifiListener);
		// The new para is simply discarded when a search is already running.
		if (serachWiFiDeviceThread != null && serachWiFiDeviceThread.isRuning()) {
			mystatic.showMessageBox(StartActivity.this, "Prompt",
					"searching wifi devices。。。");
		} else {
			serachWiFiDeviceThread = new WifiSerachWiFiDeviceThread(para);
			serachWiFiDeviceThread.start();
		}
	}

	// 呼叫处理员
	private void callSupporter() {
		Uri data = Uri.parse("tel:" + "10000");
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it startActivity
		// throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(data);
		startActivity(intent);
	}

	// 关闭该activity时的回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.initHisDeviceToList();
		// The list is reloaded on every return, whatever the result. This screen closes only when
		// the child returns its RESULT_CODE with bClose_parent true.
		if (requestCode == REQUEST_CODE && resultCode == MainActivity2.RESULT_CODE) {

			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// getBoolean returns false when the key is absent, so the screen stays open.
				boolean bClose_parent = bundle.getBoolean("bClose_parent");
				if (bClose_parent) {
					// 如果bClose_parent为true,则关闭父界面
					this.finish();
				}
			}
		}
	}

	// 监听一个wifi搜索动作的对像
	private IThreadProcessListener searchWifiListener = new IThreadProcessListener() {
		public void onThreadProgressChange(Object sender, int progressPercent) {
		}

		public void onThreadProgressChange(Object sender, Object processObject) {
			Message msg = new Message();

			// String progress becomes a status line (arg1 1). Any other object goes to arg1 0,
			// where mHandler casts it to WifiMessageObject.
			if (processObject instanceof String) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}

			msg.obj = processObject;
			mHandler.sendMessage(msg);
		}

		public void onThreadOver(Object sender, Object processObject) {
			Message msg = new Message();

			// The final result always uses arg1 1, so mHandler shows it as the status text.
			msg.arg1 = 1;
			msg.obj = processObject;
			mHandler.sendMessage(msg);
		}

		public void onMessage(Object sender, String msg) {
		}
	};

	// 获得一个bluetooth sysId
	private IThreadSimpleListener blueToothDeviceSysIdSearchThreadOverListener = new IThreadSimpleListener() {
		public void onThreadOver(Object sender, Object processObject) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.obj = processObject;
			mHandler.sendMessage(msg);
		}
	};

	// 监听器，接收一个来自监听器的消息，并且将此消息通知到窗口上去进行显示
	private BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String keyName = "";
			Bundle b = intent.getExtras();
			Object[] lstName = b.keySet().toArray();
			// 显示所有收到的消息及其细节
			for (int i = 0; i < lstName.length; i++) {
				keyName = lstName[i].toString();
				if (keyName != null) {
					Toast.makeText(appConst.contextOfThisApp, keyName, 1000);
				}
			}

			// Only ACTION_FOUND changes state; the other registered actions are ignored after the
			// loop.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				String bName = "";
				String bAddress = "";
				// 首先查看该设备是不是要找的特定类型的设备
				int deviceType = device.getBluetoothClass()
						.getMajorDeviceClass();
				boolean bPublicDevice = deviceType == appConst.controllBoardBtDeviceType;

				// 调试模式下接受所有类型的设备
				if (appConst.isDebug)
					bPublicDevice = true;

				// Builds the same kind of bean as the bonded-device pass in searchBluethDevice.
				// The shared history list can therefore receive a device from either path.
				if (bPublicDevice && isBluetoothDevicedeviceOnLine(device)) {
					bName = device.getName();
					bAddress = device.getAddress();

					DeviceInforBean bean = new DeviceInforBean();
					bean.setBondStateOfBluetooth(device.getBondState());
					bean.setAddress(bAddress);
					bean.setBlueBoothName(bName);
					bean.setBlueTooth(true);
					bean.setSys_id(-1);

					boolean bAdded = appConst.softPara.andDeviceToHisList(bean);
					if (bAdded) {
						// 更新界面
						listAdapter.notifyDataSetChanged();

						// 将此设备的信息保存入目标文档中去
						appConst.softPara.saveHisDeviceList();
					}
				}
			}

		}
	};

	/**
	 * arg1 selects the update: 0 is search progress with an optional found device, 1 is a status
	 * string, 2 is a finished Bluetooth system-number lookup.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			TextView tv_test1;
			TextView tv_test3;

			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0: {
				WifiMessageObject wifiMsg = (WifiMessageObject) msg.obj;
				tv_test1 = (TextView) findViewById(R.id.tv_test1);
				tv_test1.setText(getString(R.string.is_searching) + " "
						+ wifiMsg.getIpSearched() + ",系统号："
						+ wifiMsg.getSys_number_searched());
				// Only a progress message that carries a found device changes the list, so only
				// then is the adapter notified.
				if (wifiMsg.getDeviceInforBean() != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
				break;
			case 1:
				String strMsg = (String) msg.obj;
				tv_test3 = (TextView) findViewById(R.id.tv_test3);
				tv_test3.setText(strMsg);
				break;
			case 2:
				// 一个新的蓝牙设备的系统号搜索完成，更新在显示控件中去
				DeviceInforBean b = (DeviceInforBean) msg.obj;
				if (b.isBlueTooth()) {
					if (b.getSys_id() <= 0)
						// 移出此device
						appConst.softPara.removeDeviceToHisList(b);

					// The list is saved and refreshed whether or not the bean was removed.
					appConst.softPara.saveHisDeviceList();
					listAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		// 取消正在进行的蓝牙搜索
		try {
			// Any failure here, including an NPE when no adapter was obtained, is swallowed so
			// that unregistering still runs.
			this.bluetoothAdapter.cancelDiscovery();
		} catch (Exception e) {

		}
		// 反注册蓝牙广播
		this.unregisterMyBlueToothReceiver();

		super.onDestroy();
	}

	public void onBackPressed() {
		// While a search is running, Back only asks the thread to stop and shows a wait message.
		// The exit dialog appears on a later press, once isRuning is false.
		if (this.serachWiFiDeviceThread != null
				&& this.serachWiFiDeviceThread.isRuning()) {
			this.serachWiFiDeviceThread.stopMe();
			mystatic.showMessageBox(this, appConst.contextOfThisApp
					.getString(R.string.isStoppingSearching_wait_to_Exit));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(appConst.contextOfThisApp
					.getString(R.string.make_sure_exit_program));
			builder.setIcon(android.R.drawable.ic_dialog_info);

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// finish leads to onDestroy, which cancels discovery and unregisters
							// the receiver.
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

}
