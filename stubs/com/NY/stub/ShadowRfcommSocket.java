/*
 * Both stream getters throw an IOException until connect has run, whereas Android's
 * BluetoothSocket hands out its streams even before it connects.
 */
package com.NY.stub;

import android.bluetooth.BluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the phone's Bluetooth serial link (RFCOMM), a Robolectric shadow of
 * BluetoothSocket: connect opens a TCP connection to the controller stand-in at the address the
 * setting "ny.controller" gives (host:port), and the streams are that connection's, the replies
 * coming at a serial link's pace. Robolectric's
 * own socket pipes break once the thread that wrote or read ends, and the app reads and writes on a
 * new thread each time.
 */
@Implements(BluetoothSocket.class)
public class ShadowRfcommSocket {
	private Socket socket;

	@Implementation
	protected void connect() throws IOException {
		String[] address = System.getProperty("ny.controller", "").split(":");
		if (address.length != 2)
			throw new IOException("no controller is in reach");
		socket = new Socket(address[0], Integer.parseInt(address[1]));
	}

	@Implementation
	protected boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		// bytes come at the serial link's pace, about 1 ms a byte at 9600 baud
		return new FilterInputStream(connected().getInputStream()) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				try {
					Thread.sleep(Math.max(n, 0));
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
				return n;
			}
		};
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		return connected().getOutputStream();
	}

	@Implementation
	protected void close() throws IOException {
		if (socket != null)
			socket.close();
	}

	private Socket connected() throws IOException {
		if (socket == null)
			throw new IOException("not connected");
		return socket;
	}
}
