/*
 * Polls one device over TCP once per call of runFuncBody. Each call connects, sends one command
 * frame, reads a fixed 35-byte reply and passes a valid reply to the listener as raw bytes. An
 * invalid reply and an exception both count as failures in errorCnt and are reported as text
 * messages. After each call the thread checks whether it should keep running, and it stops itself
 * on request or after ten failures in a row.
 */
package com.NY.BackGroundWork.Wifi;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.RealTimeDataGetThreadPata;
import com.NY.BackGroundWork.ResultObject;
import com.NY.Protocol;
import com.NY.appConst;

import common.util.myutil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class WifiRealTimeDataGetThread extends CustomThreadForNy{
	
	private RealTimeDataGetThreadPata para=null;
	/**
	 * Counts failures since the last valid reply and keeps its value across calls, so only ten
	 * consecutive failures stop the polling.
	 */
	private int errorCnt=0;
	
	public RealTimeDataGetThreadPata getPara() {
		return para;
	}
	
	public WifiRealTimeDataGetThread( RealTimeDataGetThreadPata para) {
		super();
		this.para = para;		
	}
	// toggled between 0 and 1 on every request
	private byte x5=0;
	
	@Override
	public void runFuncBody() {
		Socket socket=null;
		int timeOut=para.getTimeOutOfSocket();
		try {
			socket = new Socket();
			initSocket(socket,timeOut);
			SocketAddress socAddress = new InetSocketAddress(para.getIpDest(), para.getPortDest());
			// The connect timeout is five times the base timeout given to initSocket, e.g. 500 ms
			// for a base of 100 ms.
			socket.connect(socAddress, timeOut*5);

			byte[]  bytesToSend=newProtocolDataBuffer(
						para.getCustomCode(),
						para.getSys_number(),
						para.getCommand());
			// Byte 5 is written after the buffer is built and before fillVerifyBytes runs, so
			// fillVerifyBytes sees the final frame.
			bytesToSend[5]=x5;
			fillVerifyBytes(bytesToSend);
			
			socket.getOutputStream().write(bytesToSend);
			socket.getOutputStream().flush();
			byte[] bytesToReceive=new byte[35];
			receiveDataWithSpecialLen(socket.getInputStream(),bytesToReceive);
			socket.close();
			
			ResultObject r=Protocol.isReceivedDataValid(bytesToReceive,35);
			if(r.isValid){
				errorCnt=0;//正常接收后将错误次数清零
				if(para.getThreadProcessListener()!=null)
					para.getThreadProcessListener()
						.onThreadProgressChange(this,bytesToReceive
							    );
			}else{
				errorCnt++;
				if(para.getThreadProcessListener()!=null)
					para.getThreadProcessListener().
						onMessage(this,"Data received invalid"+r.strInvalidCause);
			}
		}catch(Exception e){
			errorCnt++;
			if(socket!=null)
				try {
					if(socket!=null)socket.close();//socket的错误处理	
				} catch (IOException e1) {					
					e1.printStackTrace();
				}
			if(para.getThreadProcessListener()!=null){
				// The message depends on whether the phone is on wifi, pointing the user either at
				// the device or at the wifi link.
				if(myutil.isWifiConnected(appConst.contextOfThisApp))
					para.getThreadProcessListener().
						onMessage(this,"communication error："
								+ "Pelase check the hardware and  the wifi！"
						                +e.getMessage());
				else 
					para.getThreadProcessListener().
					onMessage(this,"communication error："
							+ "wifi disconnected,Please check the wifi！"
					                +e.getMessage());
			}
		}//try的尾括号		
		// The flag flips at the end of every call, whether the request succeeded, failed or was
		// never sent.
		if(x5==1){
			x5=0;
		}else{
			x5=1;
		}
		
		// The stop request is checked first, so when it and the error limit both apply, only the
		// closed message is sent.
		if(!isWantMeRun())
		{
			stopMe();
			if(para.getThreadProcessListener()!=null)
				para.getThreadProcessListener().onMessage(this,"实时监测已关闭！");
			return;
		}else if(errorCnt>=10){
			if(para.getThreadProcessListener()!=null)
				para.getThreadProcessListener().onMessage(this,"通信错误超过10次，自动停止监测！");
			stopMe();
		}

	}
}
