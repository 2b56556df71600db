/*
 * Holds the settings for a device search: the local ip whose subnet is scanned, the local and
 * destination ports, the custom code written into each query frame, the base socket timeout, and
 * the listener that receives progress and the final result.
 */
package com.NY.BackGroundWork.Wifi;

import me.basic.IThreadProcessListener;

public class WifiSerachWifiDeviceThreadPara {
	private IThreadProcessListener threadProcessListener=null;
	private String localIp;
	private int portDest,portLocal,customCode;	
	/**
	 * The constructor always replaces this default. The search uses the value as is for the
	 * first-pass connect and multiplies it by ten for system number probes.
	 */
	private int timeOutOfSocket=100;//milliseconds
	
	
	/**
	 * portLocal comes before portDest in this parameter list, the reverse of the field
	 * declaration, so callers must pass them in this order.
	 */
	public WifiSerachWifiDeviceThreadPara(String localIp, int portLocal,int portDest,
			int customCode,int timeOutOfSocket, IThreadProcessListener threadProcessListener) {
		super();
		this.localIp = localIp;
		this.portLocal = portLocal;
		this.portDest = portDest;
		this.customCode = customCode;
		this.timeOutOfSocket = timeOutOfSocket;
		
		this.threadProcessListener = threadProcessListener;
	}

	public int getPortDest() {
		return portDest;
	}
	public void setPortDest(int portDest) {
		this.portDest = portDest;
	}
	public int getPortLocal() {
		return portLocal;
	}
	public void setPortLocal(int portLocal) {
		this.portLocal = portLocal;
	}
	public String getLocalIp() {
		return localIp;
	}
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
	public int getCustomCode() {
		return customCode;
	}
	public void setCustomCode(int customCode) {
		this.customCode = customCode;
	}
	public IThreadProcessListener getThreadProcessListener() {
		return threadProcessListener;
	}
	public void setThreadProcessListener(
			IThreadProcessListener threadProcessListener) {
		this.threadProcessListener = threadProcessListener;
	}

	public int getTimeOutOfSocket() {
		return timeOutOfSocket;
	}

	public void setTimeOutOfSocket(int timeOutOfSocket) {
		this.timeOutOfSocket = timeOutOfSocket;
	}
	
	
	
	
	
}
