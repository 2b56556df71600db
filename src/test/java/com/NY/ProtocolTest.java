/*
 * Plain JUnit checks of the 35-byte frame. Bytes 0 to 2 carry the low three bytes of the custom
 * code, byte 3 the system ID, byte 4 the command, bytes 5 to 31 a 27-byte payload, bytes 32 and 33
 * the payload sum low byte first, and byte 34 the 0xED tail. Further tests cover the reply
 * matchers and check that both blocking reads of CustomThreadForNy throw when the stream ends
 * early.
 */
package com.NY;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.entity.CommunicationObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import me.basic.CustomDataInputStream;

import org.junit.Test;

public class ProtocolTest {

	private static byte[] validFrame() {
		byte[] f = Protocol.newProtocolDataBuffer(0xABCDEF, 3, 0xAC);
		Arrays.fill(f, 5, 32, (byte) 1);
		Protocol.fillVerifyBytes(f);
		return f;
	}

	@Test
	public void frameLayoutAndChecksum() {
		// From 0x7F123456 only 12 34 56 is kept; the top byte 0x7F is dropped.
		byte[] f = Protocol.newProtocolDataBuffer(0x7F123456, 7, 0x9C);
		assertEquals(35, f.length);
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 7, (byte) 0x9C}, Arrays.copyOf(f, 5));
		assertEquals((byte) 0xED, f[34]);
		assertArrayEquals(f, CustomThreadForNy.newProtocolDataBytes(0x7F123456, 7, 0x9C));

		Arrays.fill(f, 5, 32, (byte) 0xFF);
		Protocol.fillVerifyBytes(f);
		// 27 bytes of 255 sum to 6885, which is stored as 0xE5 then 0x1A.
		assertEquals(27 * 255, (f[32] & 0xff) + ((f[33] & 0xff) << 8));
		byte[] shortFrame = new byte[34];
		// A buffer shorter than 35 bytes is left as it was, all zeros.
		Protocol.fillVerifyBytes(shortFrame);
		assertArrayEquals(new byte[34], shortFrame);
	}

	@Test
	public void receivedDataIsRejectedForLengthTailOrChecksum() {
		assertTrue(Protocol.isReceivedDataValid(validFrame(), 35).isValid);
		assertEquals("numberReceived=34,not be 35", Protocol.isReceivedDataValid(validFrame(), 34).strInvalidCause);
		byte[] tail = validFrame();
		tail[34] = 0;
		assertEquals("data[34]!=(byte)0xed", Protocol.isReceivedDataValid(tail, 35).strInvalidCause);
		byte[] sum = validFrame();
		// The payload is now 26 ones and a 2, which sums to 28 against the stored 27.
		sum[20] = 2;
		assertEquals("verrify failed,iVerify=28,dataVerify=27", Protocol.isReceivedDataValid(sum, 35).strInvalidCause);
	}

	@Test
	public void setAndGetConfirmations() {
		CommunicationObject sent = new CommunicationObject();
		sent.requestBytes = validFrame();
		sent.responseCommand = (byte) 0xB0;
		byte[] reply = sent.requestBytes.clone();
		// The reply echoes the request, with only byte 4 replaced by the expected response
		// command.
		reply[4] = (byte) 0xB0;
		assertTrue(Protocol.isParaSetOk(reply, sent).isValid);
		assertTrue(Protocol.isGetParaDataOk(reply, sent).isValid);

		// Only isParaSetOk looks at byte 6; isGetParaDataOk still accepts the reply.
		reply[6] = 9;
		assertEquals("dataReceived[6] != requestBytes[6]", Protocol.isParaSetOk(reply, sent).strInvalidCause);
		assertTrue(Protocol.isGetParaDataOk(reply, sent).isValid);
		reply[4] = (byte) 0xB1;
		assertEquals("command number received is invalid", Protocol.isParaSetOk(reply, sent).strInvalidCause);
		assertFalse(Protocol.isGetParaDataOk(reply, sent).isValid);

		// Reply and request now differ at bytes 4 and 6, so only index lists that avoid those
		// match, and an empty list matches too.
		assertTrue(Protocol.isRelatedBytesEqual(reply, sent.requestBytes, new int[] {5, 7}));
		assertFalse(Protocol.isRelatedBytesEqual(reply, sent.requestBytes, new int[] {5, 6}));
		assertTrue(Protocol.isRelatedBytesEqual(reply, sent.requestBytes, new int[0]));
	}

	/**
	 * A subclass with an empty body, used only to call the two receive methods.
	 */
	private static class FrameReader extends CustomThreadForNy {
		public void runFuncBody() {
		}

		String read(InputStream in, boolean timed) throws Exception {
			try {
				if (timed)
					receiveDataWithSpecialLen2(new CustomDataInputStream(new DataInputStream(in)), new byte[35], 2000);
				else
					receiveDataWithSpecialLen(in, new byte[35]);
				return "read";
			} catch (IOException e) {
				return e.getMessage();
			}
		}
	}

	@Test
	public void aReplyCutShortByTheOtherSideIsAnIOException() throws Exception {
		String closed = "My Exception:connection closed before 35 bytes!!!";
		assertEquals(closed, new FrameReader().read(new ByteArrayInputStream(new byte[10]), false));
		assertEquals(closed, new FrameReader().read(new ByteArrayInputStream(new byte[10]), true));
	}
}
