/*
 * Builds and checks fixed 35-byte frames. Bytes 0-2 hold customCode from high byte to low, byte 3
 * sys_number, byte 4 the command, bytes 5-31 the payload, bytes 32-33 a checksum with the low byte
 * first, and byte 34 the trailer 0xed. A sender creates the frame with newProtocolDataBuffer,
 * fills the payload, then calls fillVerifyBytes last so the checksum covers the final payload. A
 * received frame goes through isReceivedDataValid, then isParaSetOk or isGetParaDataOk against the
 * CommunicationObject that was sent. Each check returns a ResultObject holding a flag and a
 * message.
 */
package com.NY;

import com.NY.BackGroundWork.ResultObject;
import com.NY.entity.CommunicationObject;

import common.util.myutil;

public class Protocol {

	/*****************************************************
	 * 函数名: newProtocolDataBuffer 功能:
	 * 创建一个具有标准长度的协议通信数据缓冲,同时确定好帧头、帧尾和帧长度
	 *******************************************************/
	public static byte[] newProtocolDataBuffer(int customCode, int sys_number,
			int command) {
		final int DATA_BUFFER_LENGTH = 35;
		byte[] buffer = new byte[DATA_BUFFER_LENGTH];
		// Only the low 24 bits are kept; e.g. 0x123456 gives 0x12, 0x34, 0x56.
		buffer[0] = (byte) ((customCode >> 16) & 0x000000ff);
		buffer[1] = (byte) ((customCode >> 8) & 0x000000ff);
		buffer[2] = (byte) (customCode & 0x000000ff);
		buffer[3] = (byte) sys_number;
		buffer[4] = (byte) command;

		// Bytes 5-33 stay zero for the caller to fill.
		buffer[34] = (byte) 0xed;

		return buffer;

	}

	/*****************************************************************
	 * 函数名: fillVerifyBytes 功能: 计算数据校验信息，并且填入缓冲中
	 ******************************************************************/
	public static void fillVerifyBytes(byte[] data) {
		// A null or wrong-length array is left unchanged without any error.
		if (data == null || data.length != 35)
			return;

		int iVerify = 0;
		// Sums the 27 payload bytes as unsigned values; the largest sum, 27*255=6885, fits in the
		// two checksum bytes.
		for (int i = 5; i <= 31; i++) {
			iVerify += myutil.myBteToUnsignedInt(data[i]);
		}
		// Example: a sum of 300 (0x012C) stores 0x2C in data[32] and 0x01 in data[33].
		data[32] = (byte) (iVerify & 0x000000ff);
		data[33] = (byte) ((iVerify >> 8) & 0x000000ff);

	}

	/********************************************************************
	 * 函数名: isReceivedDataValid 功能: 判断BT接收的数据是否符合协议要求
	 * 参数说明：numberReceived为实际接收字节数
	 *********************************************************************/
	public static ResultObject isReceivedDataValid(byte[] data,
			int numberReceived) {
		boolean isOk = false;
		String msg = "ok";
		// Tests the reported count, not data.length, so data must hold at least 35 bytes.
		if (numberReceived != 35) { // 判断数据长度
			msg = "numberReceived=" + numberReceived + ",not be 35";
			return new ResultObject(isOk, msg);
		}
		if (data[34] != (byte) 0xed) { // 判断帧尾
			msg = "data[34]!=(byte)0xed";
			return new ResultObject(isOk, msg);
		}

		// 判断校验和是否匹配
		int iVerify = 0;
		for (int i = 5; i <= 31; i++) {
			iVerify += myutil.myBteToUnsignedInt(data[i]);
		}
		// Rebuilds the stored checksum with data[33] as the high byte, matching fillVerifyBytes.
		int dataVerify = (myutil.myBteToUnsignedInt(data[33]) << 8)
				+ myutil.myBteToUnsignedInt(data[32]);
		if (iVerify != dataVerify) {
			msg = "verrify failed,iVerify=" + iVerify + ",dataVerify="
					+ dataVerify;
			return new ResultObject(isOk, msg);
		}

		isOk = true;
		return new ResultObject(isOk, msg);
	}

	/*******************************************************************
	 * 功能：判断1.BT接收的数据是否符合协议要求；2.判断是否为数据回传设置成功
	 * 约定发回的数据与设置时发送的数据严格一致
	 ********************************************************************/
	public static ResultObject isParaSetOk(byte[] dataReceived,
			CommunicationObject object) {
		String msg = "ok";

		if (dataReceived[4] != object.responseCommand) { // 判断命令
			msg = "command number received is invalid";
			return new ResultObject(false, msg);
		}

		for (int i = 0; i < 35; i++) {
			// Index 4 is skipped because the reply carries the response command instead of the
			// request command. Every other byte, including the checksum, must echo the request.
			if (i != 4 && dataReceived[i] != object.requestBytes[i]) {
				msg = "dataReceived[" + i + "] != requestBytes[" + i + "]";
				return new ResultObject(false, msg);
			}

		}

		return new ResultObject(true, msg);
	}

	/************************************************************************************
	 * 功能：判断1.BT接收的数据是否符合协议要求 2.判断是否为从单片机成功得到所需要的数据
	 * 约定：从单片机得到的非请求数据只有一种情况，即 请求数据成功得到； 如果不成功，单片机主动回复失败原因
	 **************************************************************************************/
	public static ResultObject isGetParaDataOk(byte[] dataReceived,
			CommunicationObject object) {
		// Only the command byte is checked here; the payload is not compared.
		if (dataReceived[4] != object.responseCommand) { // 判断命令
			String msg = "command number received is invalid";
			return new ResultObject(false, msg);
		}
		return new ResultObject(true, "ok");
	}

	public static boolean isRelatedBytesEqual(byte[] data1, byte[] data2,
			int[] relatedIndex) {
		// An empty index list returns true. Every index must be in range for both arrays.
		for (int i = 0; i < relatedIndex.length; i++) {
			if (data1[relatedIndex[i]] != data2[relatedIndex[i]])
				return false;
		}
		return true;
	}

}
