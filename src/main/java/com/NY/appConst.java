/*
 * Holds app-wide mutable statics: display and debug flags, the SPP UUID, socket timeouts in
 * milliseconds, the current device, the shared SoftPara and the app context.
 */
package com.NY;

import android.bluetooth.BluetoothClass;
import android.content.Context;

import com.NY.entity.DeviceInforBean;

public class appConst {
	
	public static final boolean bHideSome=true;
	
	
	public static final String SPP_UUID = "00000000-0000-1000-8000-00805F9B34FB";
	
	public static boolean isDebug = false;
	
	public static int  timeOutOfSocketWork=300;//ms
	public static int timeOutOfBTSocketWork=1000;//ms
	
	public static DeviceInforBean currentDeviceInforBean=null;
	
	public static SoftPara softPara=null;
	
	public static Context contextOfThisApp=null;
	
	public static int controllBoardBtDeviceType=BluetoothClass.Device.Major.UNCATEGORIZED;
	 
	
}
