/*
 * Supports the communication threads: it configures sockets, builds fixed 35-byte command frames
 * and reads replies of an exact length. A frame from newProtocolDataBuffer holds only the header
 * and the end marker, and fillVerifyBytes completes it. The fixed-length readers throw rather than
 * return a partly filled buffer.
 */
package com.NY.BackGroundWork;

import com.NY.Protocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

import me.basic.CustomDataInputStream;
import me.basic.CustomException;
import me.basic.CustomThread;

/**
 * 所有的通讯线程均继承此类
 */
public abstract class CustomThreadForNy extends CustomThread {
	
	private String strDataInvalidCause;
	
	
	/**
	 * 设置连接的socket的属性！！
	 * 
	 * */
	protected void initSocket(Socket socket, int timeOut)
			throws SocketException {
		// A null socket leaves nothing to configure, so the method returns without error.
		if(socket==null)
			return ;
		
		// The timeout is in milliseconds and bounds each blocking read, which is what keeps the
		// fixed-length reader below from waiting forever.
		socket.setSoTimeout(timeOut);
		
		socket.setTcpNoDelay(true);
		// With linger on, close blocks for up to 60 seconds while unsent data is still queued.
		socket.setSoLinger(true, 60);

		socket.setSendBufferSize(35);
		socket.setReceiveBufferSize(35);

		socket.setKeepAlive(true);
	}

	/**
	 *返回基本的协议
	 */
	protected byte[] newProtocolDataBuffer(int customCode,int sys_number,int command) {
		final int SIZEofCOMMUNICATION = 35;
		byte[] tempBuf = new byte[SIZEofCOMMUNICATION];

		// The low 24 bits of customCode go big-endian into bytes 0 to 2, so 0xABCDEF gives 0xAB,
		// 0xCD, 0xEF. Higher bits are dropped, sys_number and command keep only their low 8 bits,
		// and bytes 5 to 33 stay zero.
		int customCode3 = customCode & 0xff;
		int customCode2 = (customCode >> 8) & 0xff;
		int customCode1 = (customCode >> 16) & 0xff;

		tempBuf[0] = (byte) customCode1;
		tempBuf[1] = (byte) customCode2;
		tempBuf[2] = (byte) customCode3;

		tempBuf[3] = (byte) sys_number;
		tempBuf[4] = (byte) command;

		tempBuf[SIZEofCOMMUNICATION - 1] = -19;//0XED
		
		return tempBuf;
	}
	
	/**
	 * Static twin of newProtocolDataBuffer with the same layout, usable without a thread instance.
	 */
	public static byte[] newProtocolDataBytes(int customCode,int sys_number,int command) {
		final int SIZEofCOMMUNICATION = 35;
		byte[] tempBuf = new byte[SIZEofCOMMUNICATION];

		int customCode3 = customCode & 0xff;
		int customCode2 = (customCode >> 8) & 0xff;
		int customCode1 = (customCode >> 16) & 0xff;

		tempBuf[0] = (byte) customCode1;
		tempBuf[1] = (byte) customCode2;
		tempBuf[2] = (byte) customCode3;

		tempBuf[3] = (byte) sys_number;
		tempBuf[4] = (byte) command;

		tempBuf[SIZEofCOMMUNICATION - 1] = -19;//0XED
		
		return tempBuf;
	}

	/**
	 * 填充校验字段
	 * */
	protected void fillVerifyBytes(byte[] data) {
		//the first to the fifth bit has been filled!!
		Protocol.fillVerifyBytes(data);
	}
	
	//这个专门用于接收定长信息的
	protected void receiveDataWithSpecialLen(InputStream is,byte[] bytes) throws IOException{
		// An empty buffer skips the loop and returns at once, and a read that returns zero bytes
		// still counts toward the limit.
		int totalLen = bytes.length;
		int lenRead=0;
		int pos=0;
		int timesRead=1;
		// Each read blocks up to the socket timeout. The buffer has to fill within eight reads,
		// otherwise an IOException is thrown; so does an end of stream before it is full.
		while(lenRead!=totalLen){
			int numberReadInfact =is.read(bytes, pos, totalLen - lenRead);
			if(numberReadInfact<0)//对方已关闭连接
				throw new IOException("My Exception:connection closed before "+totalLen+" bytes!!!");
			lenRead=lenRead+numberReadInfact;
			pos=pos+numberReadInfact;
			timesRead++;
			if(timesRead>=10)
				throw new IOException("My Exception:not read over  too many times!!!");

		} 	
		
	}

	/**
	 * Uses the same loop and eight-read limit as receiveDataWithSpecialLen, but the timeout is
	 * passed to each read call instead of coming from the socket.
	 */
	protected void receiveDataWithSpecialLen2(CustomDataInputStream is,byte[] bytes,int timeOut) throws IOException, CustomException{
		int totalLen = bytes.length;
		int lenRead=0;
		int pos=0;
		int timesRead=1;
		while(lenRead!=totalLen){
			int numberReadInfact =is.read(bytes, pos, totalLen - lenRead,timeOut);
			if(numberReadInfact<0)//对方已关闭连接
				throw new IOException("My Exception:connection closed before "+totalLen+" bytes!!!");
			lenRead=lenRead+numberReadInfact;
			pos=pos+numberReadInfact;
			timesRead++;
			if(timesRead>=10)
				throw new IOException("My Exception:not read over  too many times!!!");
		} 	
	}
	
}
