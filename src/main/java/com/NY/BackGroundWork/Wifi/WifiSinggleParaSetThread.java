/*
 * Sends one request frame, prepared by the caller, to a device over TCP, reads a fixed 35-byte
 * reply and checks it with Protocol.isReceivedDataValid. The outcome goes into one
 * SinggleParaSetThreadReturnObject: the raw bytes and their unsigned values on success, or a
 * failure text otherwise. The listener receives this object through onThreadOver, and five seconds
 * later it receives the same object again with bToResetLabelTextColorToOld set.
 */
package com.NY.BackGroundWork.Wifi;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.ResultObject;
import com.NY.BackGroundWork.SinggleParaSetThreadPara;
import com.NY.Protocol;
import com.NY.appConst;
import com.NY.entity.SinggleParaSetThreadReturnObject;

import common.util.myutil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class WifiSinggleParaSetThread  extends CustomThreadForNy{
	private SinggleParaSetThreadPara para=null;
	
	public WifiSinggleParaSetThread(SinggleParaSetThreadPara para) {
		super();		
		this.para = para;
		this.setbCircleRun(false);// runs once, no loop
	}
	
	@Override
	public void runFuncBody() {
		SinggleParaSetThreadReturnObject 	returnObject=new SinggleParaSetThreadReturnObject();
		// The request parameters travel with the result, so the listener can see which request
		// produced it.
		returnObject.requestPara=para;
		Socket socket=null;
		int timeOut=para.getTimeOutOfSocket();
		try {
			socket = new Socket();
			initSocket(socket,timeOut);
			SocketAddress socAddress = new InetSocketAddress(para.getIpDest(), para.getPortDest());
			socket.connect(socAddress, timeOut*5);

			// The request bytes are sent exactly as the caller prepared them; no verify bytes are
			// filled in here.
			socket.getOutputStream().write(para.comObject.requestBytes);
			socket.getOutputStream().flush();
			byte[] bytesToReceive=new byte[35];
			receiveDataWithSpecialLen(socket.getInputStream(),bytesToReceive);
			socket.close();
			
			ResultObject r=Protocol.isReceivedDataValid(bytesToReceive,35);
			if(r.isValid){
				returnObject.isSucceeded=true;
				returnObject.dataBytesReceived=bytesToReceive;
				returnObject.dataReceived=myutil.byteToUnsignedData(bytesToReceive);
			}else{
				returnObject.isSucceeded=false;
				returnObject.failedReason="data Received invalid:"+r.strInvalidCause;
			}
		}catch(Exception e){
			if(socket!=null)
				try {
					if(socket!=null)socket.close();//socket的错误处理	
				} catch (IOException e1) {					
					e1.printStackTrace();
				}			
			if(para.getThreadProcessListener()!=null){
				returnObject.isSucceeded=false;
                // The failure text depends on whether the phone is on wifi, which separates a
                // device fault from a lost wifi link.
                if (myutil.isWifiConnected(appConst.contextOfThisApp)) 
                	returnObject.failedReason="communication error:Please check the hardware:"+e.getMessage();
                else 
                	returnObject.failedReason="communication error:wifi disconnected:"+e.getMessage();
			}
		}//try的尾括号		
		if(para.getThreadProcessListener()!=null){
			para.getThreadProcessListener()
				.onThreadOver(this, returnObject  );
		}		
		
		// after 5 seconds, report again so the label color can be reset
		try {
			Thread.sleep(5000);
			// The object sent a moment ago is changed and sent again, so a listener still holding
			// the first reference also sees the flag turn true. An interrupted sleep skips the
			// second report without any message.
			returnObject.bToResetLabelTextColorToOld=true;
			if(para.getThreadProcessListener()!=null){
				para.getThreadProcessListener()
					.onThreadOver(this, returnObject  );
			}		
		} catch (Exception e) {
		}

		}

}
