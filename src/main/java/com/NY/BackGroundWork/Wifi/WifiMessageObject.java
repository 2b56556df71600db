/*
 * Carries the outcome of one probe of an ip and system number from the device search thread to its
 * progress listener. The search fills result with a text, and attaches a DeviceInforBean only when
 * the device is new to the history list.
 */
package com.NY.BackGroundWork.Wifi;

import com.NY.entity.DeviceInforBean;

public class WifiMessageObject {
	private String ipSearched;
	private String result;//the searching result
	private int sys_number_searched;
	/**
	 * Stays null for failed probes and for devices already in the history list, so listeners must
	 * check it before use.
	 */
	private DeviceInforBean deviceInforBean=null;
	private int cntSearched;
	
	
	public WifiMessageObject(String ipSearched, int sys_number_searched,
			int cntSearched) {
		super();
		this.ipSearched = ipSearched;
		this.sys_number_searched = sys_number_searched;
		this.cntSearched = cntSearched;
	}
	public int getCntSearched() {
		return cntSearched;
	}
	public void setCntSearched(int cntSearched) {
		this.cntSearched = cntSearched;
	}
	public int getSys_number_searched() {
		return sys_number_searched;
	}
	public void setSys_number_searched(int sys_number_searched) {
		this.sys_number_searched = sys_number_searched;
	}
	public String getIpSearched() {
		return ipSearched;
	}
	public void setIpSearched(String ipSearched) {
		this.ipSearched = ipSearched;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public DeviceInforBean getDeviceInforBean() {
		return deviceInforBean;
	}
	public void setDeviceInforBean(DeviceInforBean deviceInforBean) {
		this.deviceInforBean = deviceInforBean;
	}
}
