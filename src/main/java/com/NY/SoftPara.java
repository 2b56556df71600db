/*
 * Reads and writes the app's settings in the private SharedPreferences file NY_soft_para:
 * password, custom code, remote address and port, Wi-Fi search timeout and a history of known
 * devices. Several values are cached in fields where -1 or null means not loaded yet, and their
 * getters return the cache before reading storage. The device history exists both as a list and as
 * one string. The list is edited in memory and reaches storage only when saveHisDeviceList turns
 * it back into the string.
 */
package com.NY;

import android.content.Context;
import android.content.SharedPreferences;

import com.NY.entity.DeviceInforBean;

import common.util.myutil;

import java.util.ArrayList;

public class SoftPara {
	private SharedPreferences sp;
	private String Soft_ParaSetPassword = null;
	private String HisDeviceListStr = null;
	private int iRemote_port=-1;
	private int iCustomCode=-1;
	private int WifiSearchTimeOut=-1;
	
	private ArrayList<DeviceInforBean> hisDeviceList=new ArrayList<DeviceInforBean>();
	
	
	public SoftPara(Context context){
		sp=context.getSharedPreferences("NY_soft_para", Context.MODE_PRIVATE);
		// The fields still hold -1 and null here, so each getter falls through to storage. The
		// history string must be loaded before HisDeviceListStr2List parses it.
		iRemote_port=getRemotePortInt();
		
		iCustomCode=getCustomCodeInt();
		
		WifiSearchTimeOut=getWifiSearchTimeOut();
		
		Soft_ParaSetPassword=getParaSetPassword();
		
		HisDeviceListStr=getHisDeviceListStr();
		
		this.HisDeviceListStr2List();
		
	}
	
	
	/**
	 * Parses entries split by ';', each holding ':'-separated address, system id, name, Bluetooth
	 * flag and an optional extra name. For example, 00-11-22-33-44-55:3:Dev:TRUE gives address
	 * 00:11:22:33:44:55, sys id 3, Bluetooth true and an empty extra name. Entries with fewer than
	 * four fields are skipped, and a non-numeric id leaves the bean's default.
	 */
	private void HisDeviceListStr2List(){
		if(HisDeviceListStr==null||"".equals(HisDeviceListStr))
			return;
		String[] strs=HisDeviceListStr.split(";");
		if(strs==null||strs.length<1)
			return;
		for(int i=0;i<strs.length;i++){
			if(strs[i]==null||"".equals(strs[i]))
				continue;
			// No field may contain ':' or ';' itself, since both act as separators, which is why
			// addresses are stored with '-'.
			String[] arry=strs[i].split(":");
			if(arry==null||arry.length<4)
				continue;
			
			DeviceInforBean b=new DeviceInforBean();
			
			String blueToothAddressConvert=arry[0];
			if(blueToothAddressConvert!=null){
				blueToothAddressConvert=blueToothAddressConvert.replace("-", ":");
			}
			b.setAddress(blueToothAddressConvert);
			
			try{
				int sys_id=Integer.parseInt(arry[1]);
				b.setSys_id(sys_id);
			}catch(Exception e){
				
			}
			
			b.setBlueBoothName(arry[2]);
			
			String boolStr=arry[3];
			if(boolStr!=null&&boolStr.toLowerCase().equals("true"))
				b.setBlueTooth(true);
			else
				b.setBlueTooth(false);
			
			if(arry.length>=5){
				b.setExtraName(arry[4]);
			}else
				b.setExtraName("");
			
			hisDeviceList.add(b);
			
		}
		
	}
	
	/**
	 * Rebuilds the string from the list with no trailing ';', and an empty list gives an empty
	 * string.
	 */
	private void List2HisDeviceListStr(){
		HisDeviceListStr="";
		if(hisDeviceList==null||hisDeviceList.size()<1)
			return ;
		
	
		
		for(int i=0;i<hisDeviceList.size();i++){
			String blueToothAddressConvert=hisDeviceList.get(i).getAddress();
			if(blueToothAddressConvert!=null){
				blueToothAddressConvert=blueToothAddressConvert.replace(":", "-");
			}
			//期望采用MAC地址-系统id-蓝牙名称-是否蓝牙的方式存储
			HisDeviceListStr+=blueToothAddressConvert+":"+hisDeviceList.get(i).getSys_id()+":"+hisDeviceList.get(i).getBlueBoothName()+":"+hisDeviceList.get(i).isBlueTooth();
		
			HisDeviceListStr+=":"+myutil.toSafeString(hisDeviceList.get(i).getExtraName());
			if(i!=hisDeviceList.size()-1)
				HisDeviceListStr+=";";
		}
		
	}
	
	
	
	/**
	 * Adds the bean only when no stored entry has the same address and returns false for a
	 * duplicate. Nothing is saved until saveHisDeviceList runs.
	 */
	public boolean andDeviceToHisList(DeviceInforBean b){
		boolean bExist=false;
		for(int i=0;i<hisDeviceList.size();i++){
			if(hisDeviceList.get(i).getAddress().equals(b.getAddress())){
				bExist=true;
				break;
			}
		}
		if(bExist)
			return false;
		else
			hisDeviceList.add(b);
		
		return true;
	}
	
	/**
	 * Removes at most the first entry with a matching address, and no match leaves the list
	 * unchanged.
	 */
	public void removeDeviceToHisList(DeviceInforBean b){
		
		for(int i=0;i<hisDeviceList.size();i++){
			if(hisDeviceList.get(i).getAddress().equals(b.getAddress())){
				hisDeviceList.remove(i);
				break;
			}
			
		}
		
		
	}
	
	public void saveHisDeviceList(){
		this.List2HisDeviceListStr();
		
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("HisDeviceListStr", HisDeviceListStr);
		editor.commit();
	}
	
	public String getParaSetPassword(){
		if(this.Soft_ParaSetPassword!=null)
			return Soft_ParaSetPassword;
		return sp.getString("Soft_ParaSetPassword", "");
	}
	
	public void setParaSetPassword(String para){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("Soft_ParaSetPassword", para);
		editor.commit();
		this.Soft_ParaSetPassword=para;
	}
	
	
	public String getCustomCode(){
		return sp.getString("CustomCode","");
	}
	
	public int getWifiSearchTimeOut(){
		if(WifiSearchTimeOut!=-1)
			return WifiSearchTimeOut;
		// The default is 40 when nothing is stored, while setWifiSearchTimeOut stores 100 for text
		// that does not parse.
		return sp.getInt("WifiSearchTimeOut",40);
	}
	public void setWifiSearchTimeOut(String strTimeOut){
		int timeOut=100;
		try{
			timeOut=Integer.parseInt(strTimeOut);
			
		}catch(Exception e){
			
		}
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("WifiSearchTimeOut",timeOut);
		editor.commit();
		
		this.WifiSearchTimeOut=timeOut;
	}
	
	 public int getCustomCodeInt(){
		 if(this.iCustomCode!=-1)
			 return iCustomCode;
		 else{
			 // The stored text is read as hex, so "12AB" gives 0x12AB. Empty or non-hex text falls
			 // back to 0xABCDEF, and the cast keeps only the low 32 bits.
			 long code = 0xABCDEF;
			 try{
				 code= Long.parseLong(this.getCustomCode(), 16);
			 }catch(Exception e){
				 
			 }
			return (int) code;
		 }
	 }
	 
	public void setCustomCode(String CustomCode){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("CustomCode", CustomCode);
		editor.commit();
		// If the text does not parse, the cached value stays as it was.
		try{
			iCustomCode=(int) Long.parseLong(this.getCustomCode(), 16);
		 }catch(Exception e){
			 
		 }
	}
	
	public String getRemoteIp(){
		return sp.getString("remote_ip", "");
	}		
	public void setRemoteIP(String remote_ip){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("remote_ip", remote_ip);
		editor.commit();
	}
	
	public String getRemotePort(){
		return sp.getString("remote_port", "");
	}
	
	public int getRemotePortInt(){
		if(this.iRemote_port!=-1)
			return iRemote_port;
		else{
			int port=0;
			try{
				port=Integer.parseInt(this.getRemotePort());
			 }catch(Exception e){
				 
			 }
			
			return port;
		}
	}
	
	public void setRemotePort(String remote_port){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("remote_port", remote_port);
		editor.commit();
		try{
			iRemote_port=Integer.parseInt(this.getRemotePort());
		 }catch(Exception e){
			 
		 }
	}
	
	
	public String getHisDeviceListStr(){
		if(this.HisDeviceListStr!=null)
			return HisDeviceListStr;
		
		return sp.getString("HisDeviceListStr", "");
	}
	
	/**
	 * Only the stored string and its cache change. The in-memory list is not re-parsed, and the
	 * next saveHisDeviceList overwrites this string from the list.
	 */
	public void setHisDeviceListStr(String HisDeviceListStr){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("HisDeviceListStr", HisDeviceListStr);
		editor.commit();
		this.HisDeviceListStr=HisDeviceListStr;
	}


	/**
	 * Returns the live list, so any edits to it are what saveHisDeviceList later writes.
	 */
	public ArrayList<DeviceInforBean> getHisDeviceList() {
		return hisDeviceList;
	}

	
	
	

	
	
	
	
	
	
}
