/*
 * Holds the settings a real-time data thread needs: frame fields (custom code, system number,
 * command), a socket timeout, the listener to report to, and either a network address and port or
 * a Bluetooth device, adapter and socket. The constructor used decides which fields are set, and
 * the rest keep their defaults.
 */
package com.NY.BackGroundWork;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.NY.appConst;
import com.NY.entity.DeviceInforBean;

import me.basic.IThreadProcessListener;

public class RealTimeDataGetThreadPata {
	/**
	 * Defaults apply when a constructor leaves a field unset. The Bluetooth constructor keeps this
	 * custom code, and the five-argument constructor keeps command 0xAC.
	 */
	private int customCode=0xABCDEF;
	public DeviceInforBean deviceInforBean=null;
	public BluetoothAdapter bluetoothAdapter=null;
	public BluetoothSocket bluetoothSocket=null;
	
	private int sys_number=1;
	private int command=0xAC;
	
	/**
	 * Copied from appConst.timeOutOfSocketWork when the object is created, so later changes to
	 * that static do not reach existing objects.
	 */
	private int timeOutOfSocket=appConst.timeOutOfSocketWork;
	private int portDest;
	/**
	 * Read and written through getIpDest and setIpDest.
	 */
	private String IpDestOrBluetoothAddress;
	private IThreadProcessListener threadProcessListener;
	
	
	public RealTimeDataGetThreadPata(int customCode,int sys_number,int command,String IpDest,int portDest,IThreadProcessListener threadProcessListener){
		this.customCode=customCode;
		this.sys_number=sys_number;
		this.command=command;
		this.IpDestOrBluetoothAddress=IpDest;
		this.portDest=portDest;
		this.threadProcessListener=threadProcessListener;
	}
	
	public RealTimeDataGetThreadPata(int customCode,int sys_number,String IpDest,int portDest,IThreadProcessListener threadProcessListener){
		this.customCode=customCode;
		this.sys_number=sys_number;
		this.IpDestOrBluetoothAddress=IpDest;
		this.portDest=portDest;
		this.threadProcessListener=threadProcessListener;
	}
	
	
	public RealTimeDataGetThreadPata(DeviceInforBean deviceInforBean,BluetoothAdapter bluetoothAdapter,BluetoothSocket bluetoothSocket,IThreadProcessListener threadProcessListener){
		this.deviceInforBean=deviceInforBean;
		this.bluetoothAdapter=bluetoothAdapter;
		this.bluetoothSocket=bluetoothSocket;
		this.threadProcessListener=threadProcessListener;
		// deviceInforBean must not be null here. The system number comes from its sys id, while
		// the address and port stay null and 0.
		this.sys_number=deviceInforBean.getSys_id();
		
	}

	public int getCustomCode() {
		return customCode;
	}

	public void setCustomCode(int customCode) {
		this.customCode = customCode;
	}

	public int getSys_number() {
		return sys_number;
	}

	public void setSys_number(int sys_number) {
		this.sys_number = sys_number;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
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
		return IpDestOrBluetoothAddress;
	}

	public void setIpDest(String ipDest) {
		IpDestOrBluetoothAddress = ipDest;
	}

	public IThreadProcessListener getThreadProcessListener() {
		return threadProcessListener;
	}

	public void setThreadProcessListener(
			IThreadProcessListener threadProcessListener) {
		this.threadProcessListener = threadProcessListener;
	}


	
	
	
	
	
	
	
}
