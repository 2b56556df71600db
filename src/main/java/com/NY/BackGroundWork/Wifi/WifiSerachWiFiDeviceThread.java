/*
 * Finds devices on the local subnet in two passes. The first pass tries a TCP connect to the
 * destination port on every other host of the local subnet and collects the hosts that accept. The
 * second pass sends each of those hosts a fixed 35-byte query for system numbers 1 to 250,
 * stopping at the first device not yet in the history list. Each probe is reported as a
 * WifiMessageObject, the history list is saved if anything was added, and the run ends with
 * onThreadOver carrying the elapsed seconds. A stop request is honoured after every probe.
 */
package com.NY.BackGroundWork.Wifi;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.R;
import com.NY.appConst;
import com.NY.entity.DeviceInforBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class WifiSerachWiFiDeviceThread extends CustomThreadForNy{
	private WifiSerachWifiDeviceThreadPara para=null;

	public WifiSerachWifiDeviceThreadPara getPara() {
		return para;
	}

	public WifiSerachWiFiDeviceThread(WifiSerachWifiDeviceThreadPara para) {
		super();
		this.para = para;
	}
	
	
	@Override
	public void runFuncBody() {
		int cntDeviceSearchedNoDuplicate=0;//number of new devices; the history list is only saved when it is positive

		long t0 =System.currentTimeMillis(); 
		String localIp=para.getLocalIp();
		// For a local ip "w.x.y.37" the head is "w.x.y." and the last number is 37; an ip with no
		// dot or a non-numeric tail throws here, before any probing.
		String localIpHead=localIp.substring(0,localIp.lastIndexOf(".")+1);
		int myIpLastNumber=Integer.parseInt(localIp.substring(localIp.lastIndexOf(".")+1));
		int cnt=0;
		int remotePort=para.getPortDest();
		int timeOut=para.getTimeOutOfSocket();
		// The custom code's low three bytes are split high to low, e.g. 0x123456 gives customCode1
		// 0x12, customCode2 0x34 and customCode3 0x56; bits above those are dropped.
		int  customCode3=para.getCustomCode()&0x0ff;
		int  customCode2=(para.getCustomCode()>>8)&0x0ff;
		int  customCode1=(para.getCustomCode()>>16)&0x0ff;		
		// first pass: find the hosts that accept a connection on the port
		List<String> ipsCanConnectList=new ArrayList<String>();
		// Hosts 1 to 254 are normally tried; debug builds try only 99 to 103, which keeps the scan
		// short.
		int first=1,last=254;
		if(appConst.isDebug) {
			first=99;last=103;
		}
		for (int i = first; i <= last; i++) {			
			if(i==myIpLastNumber)//不搜用户本地ip
				continue;
			String serverIp=localIpHead+i;
			
			sendMsgStr(appConst.contextOfThisApp.getString(R.string.is_searching)
					+serverIp+":"+remotePort );
			Socket  socket = null;
			try {
				socket = new Socket();    //以流的方式打开一个socket
				initSocket(socket,timeOut);
				SocketAddress socAddress = new InetSocketAddress(serverIp, remotePort);
				socket.connect(socAddress, timeOut);
				// A host is recorded as soon as connect succeeds, so a failure in the following
				// send or receive does not remove it.
				ipsCanConnectList.add(serverIp);
				// This query uses system number 1 and command 0xAC, and its reply is read and then
				// discarded.
				byte[] bytesToSend= newProtocolDataBuffer(					
						para.getCustomCode(),
						1,
						0xAC);
				bytesToSend[5]=0;
				fillVerifyBytes(bytesToSend);
				socket.getOutputStream().write(bytesToSend);
				byte[] bytesToReceive=new byte[35];
				receiveDataWithSpecialLen(socket.getInputStream(),bytesToReceive);				
				socket.close();
			}catch(Exception e){
				// hosts that can't be reached are skipped, their socket closed
				try {
					if(socket!=null)socket.close();
				} catch (IOException e1) {
				}
			}
			// Checked after every host; this pass adds no devices, so nothing needs saving before
			// the return.
			if(!isWantMeRun()){
				if(para.getThreadProcessListener()!=null){
					// Elapsed seconds use integer division, e.g. 2500 ms gives 2.
					long t1 =System.currentTimeMillis(); 
					para.getThreadProcessListener().
					onThreadOver(this,
		    				appConst.contextOfThisApp.getString(R.string.SearchingStopped)
		    					+""+((t1-t0)/1000)+"秒");				
				}
				return;
				}
		}//for
		
		sendMsgStr("扫描到ip"+ipsCanConnectList
				+",开放了"+remotePort+"端口"
				);
			
		// second pass: probe each system number on the connectable hosts
		for (int j = 0; j < ipsCanConnectList.size(); j++) {
			String serverIp= ipsCanConnectList.get(j);
			// Each system number gets its own connection, with ten times the base timeout for both
			// connect and read.
			for (int sys_number = 1; sys_number <= 250; sys_number++) {							
				WifiMessageObject msg=new WifiMessageObject(serverIp,sys_number,cnt);
				Socket socket=null;
				try {
					socket = new Socket();
					initSocket(socket,timeOut);
					SocketAddress socAddress = new InetSocketAddress(serverIp, remotePort);
					socket.connect(socAddress, timeOut*10);
					int datalen=35;
					byte[] bytesToSend=new byte[datalen];
					// The frame is built by hand: three custom code bytes, the system number,
					// command 0xAC, 0xED as the last byte, and every other byte zero.
					bytesToSend[0]=(byte)customCode1;
					bytesToSend[1]=(byte)customCode2;
					bytesToSend[2]=(byte)customCode3;
					bytesToSend[3]=(byte)sys_number;
					bytesToSend[4]=(byte)0xAC;
					bytesToSend[34]=(byte)0xED;	
					
					socket.setSoTimeout(timeOut*10);
					socket.getOutputStream().write(bytesToSend);
					socket.getOutputStream().flush();
					byte[] bytesToReceive=new byte[datalen];
					receiveDataWithSpecialLen(socket.getInputStream(),bytesToReceive);					
					int numReceived=datalen;
					if(numReceived==datalen){
						DeviceInforBean bean= new DeviceInforBean();
						bean.setBlueTooth(false);
						bean.setAddress(serverIp);
						bean.setSys_id(sys_number);
						// A true return means the device was added to the history list; only then
						// is the result "ok：" and the bean attached.
						if (appConst.softPara.andDeviceToHisList(bean)){
							cntDeviceSearchedNoDuplicate++;
							msg.setDeviceInforBean(bean);
							msg.setResult("ok："); 										
						}
						else{
							msg.setResult(serverIp+":"+sys_number+",in hisDeviceList"); 										
						}
					}
					else{
						msg.setResult("numReceived!="+datalen); 
					}	
					socket.close();
				}catch (Exception e) {
					msg.setResult("异常："+e.getMessage());
					if(socket!=null)
						try {
							if(socket!=null)socket.close();
						} catch (IOException e1) {					
							e1.printStackTrace();
						}			
				}//try
				sendMsg(msg);
				// Unlike in the first pass, devices may have been added by this point, so the list
				// is saved before the thread stops.
				if(!isWantMeRun()){
					if(cntDeviceSearchedNoDuplicate>0)
						appConst.softPara.saveHisDeviceList();
					if(para.getThreadProcessListener()!=null){
						long t1 =System.currentTimeMillis(); 
						para.getThreadProcessListener().
						onThreadOver(this,
			    				appConst.contextOfThisApp.getString(R.string.SearchingStopped)
			    					+""+((t1-t0)/1000)+"秒");				
					}
					return;
				}
				// Only a newly added device ends the scan of this host; a device already in the
				// history list, or an error, moves on to the next system number.
				if("ok：".equals(msg.getResult())){ 
					break;
				}
			}//内for
		}//外for
		
	stopMe();		
		
	// New devices are saved with or without a listener.
	if(cntDeviceSearchedNoDuplicate>0)
		appConst.softPara.saveHisDeviceList();
	if(para.getThreadProcessListener()!=null){
		long t1 =System.currentTimeMillis(); 
		para.getThreadProcessListener().
		onThreadOver(this,
				appConst.contextOfThisApp.getString(R.string.searching_over)
						+""+((t1-t0)/1000)+" Second"
	    			);				
		}		
}
	// UDP variant of the search
		public void runFuncBody0(  ) {
			// Tries every host 1 to 254 with every system number 1 to 250, which is 63,500
			// datagrams, pausing 1 ms after each one; cnt numbers them from 1.
			String localIp=para.getLocalIp();
			String localIpHead=localIp.substring(0,localIp.lastIndexOf(".")+1);
			int cnt = 0;
			for (int i =  1; i < 255; i++) {	
			for (int sr = 1; sr <= 250; sr++) {
				String serverIp=localIpHead+i;
				int sys_number=sr;
				cnt ++;

				WifiMessageObject msg=new WifiMessageObject(serverIp,sys_number,cnt);
				DatagramSocket socket = null;
				try {
					InetAddress serverAddr = InetAddress.getByName(serverIp);
					socket = new DatagramSocket();
					// a probe that gets no answer ends in the catch, after ten times the base
					// timeout as in the TCP probes
					socket.setSoTimeout(para.getTimeOutOfSocket()*10);

					byte[] bytesToSend=new byte[35];
					// The first three bytes are fixed values here instead of coming from the
					// custom code.
					bytesToSend[0]=(byte)0xAB;
					bytesToSend[1]=(byte)0xCD;
					bytesToSend[2]=(byte)0xEF;
					bytesToSend[3]=(byte)sr;
					bytesToSend[4]=(byte)0xAC;
					DatagramPacket packet = new DatagramPacket(
							bytesToSend, bytesToSend.length,
							serverAddr, para.getPortDest());
					socket.send(packet);			        
					// receive reuses the send packet and its buffer, so the reply overwrites the
					// request, and any reply marks the probe "ok：" without its content being
					// checked.
					socket.receive(packet);
					msg.setResult("ok：");
				}catch (Exception e) {
					msg.setResult("异常："+e.getMessage());	
				} finally {
					if(socket!=null)socket.close();
				}
				sendMsg(msg);
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}//内for
		}//外for
		}


	/**
	 * Both helpers deliver through onThreadProgressChange, one with a status string and the other
	 * with a WifiMessageObject, and they do nothing when no listener is set.
	 */
	private void sendMsgStr(String str) {
		if(para.getThreadProcessListener()!=null){
			para.getThreadProcessListener()
				.onThreadProgressChange(this,str);
		}		
	}

	private void sendMsg(WifiMessageObject msg) {
		if(para.getThreadProcessListener()!=null){
			para.getThreadProcessListener()
				.onThreadProgressChange(this,msg);
		}		
	}


}
