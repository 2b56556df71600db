/*
 * Holds the inputs for one parameter-setting job: network address and port, a communication
 * object, the source item, the socket timeout and a listener. Bluetooth targets are added
 * afterwards through setBlueToothThreadPara, and until then the device, adapter and socket are
 * null.
 */
package com.NY.BackGroundWork;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.NY.appConst;
import com.NY.entity.CommunicationObject;
import com.NY.entity.DeviceInforBean;
import com.NY.entity.ParaSetItemBean;

import me.basic.IThreadSimpleListener;

public class SinggleParaSetThreadPara {
	
	
	public DeviceInforBean deviceInforBean=null;
	public BluetoothAdapter bluetoothAdapter=null;
	public BluetoothSocket bluetoothSocket=null;
	
	/**
	 * Taken from appConst.timeOutOfSocketWork at construction, and setTimeOutOfSocket overrides it
	 * for this object only.
	 */
	private int timeOutOfSocket=appConst.timeOutOfSocketWork;
	private int portDest;
	private String IpDest;
	public ParaSetItemBean bean;//此次参数设置的来源
	public CommunicationObject comObject;
	private IThreadSimpleListener threadProcessListener;
	
	/**
	 * bean is not set here, so it stays null unless it is assigned through the public field.
	 */
	public SinggleParaSetThreadPara(String IpDest,int portDest,CommunicationObject comObject,IThreadSimpleListener threadProcessListener){
		this.IpDest=IpDest;
		this.portDest=portDest;
		this.comObject=comObject;
		this.threadProcessListener=threadProcessListener;
	}
	
	/**
	 * Fills only the Bluetooth fields and leaves the address and port from the constructor as they
	 * are.
	 */
	public void setBlueToothThreadPara( DeviceInforBean deviceInforBean, BluetoothAdapter bluetoothAdapter, BluetoothSocket bluetoothSocket){
		this.deviceInforBean=deviceInforBean;
		this.bluetoothAdapter=bluetoothAdapter;
		this.bluetoothSocket=bluetoothSocket;
	}
	
	
	
	
	public int getTimeOutOfSocket() {
		return timeOutOfSocket;
	}

	public void setTimeOutOfSocket(int timeOutOfSocket) {
		this.timeOutOfSocket = timeOutOfSocket;
	}

	public int getPortDest() {
		return portDest;
	}

	public void setPortDest(int portDest) {
		this.portDest = portDest;
	}

	public String getIpDest() {
		return IpDest;
	}

	public void setIpDest(String ipDest) {
		IpDest = ipDest;
	}

	public IThreadSimpleListener getThreadProcessListener() {
		return threadProcessListener;
	}

	public void setThreadProcessListener(
			IThreadSimpleListener threadProcessListener) {
		this.threadProcessListener = threadProcessListener;
	}


	
	
	
	
	
	
	
}
