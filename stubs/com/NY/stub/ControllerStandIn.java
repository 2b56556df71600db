/*
 * Serves the app's frames over TCP. start runs the accept loop on a daemon thread, and each
 * connection gets its own daemon thread that reads 35-byte frames. The synchronized answer method
 * turns each frame into a reply, or silence, using the public fields, which tests may change while
 * it runs. Writes of whole blocks, single parameters or the clock update that same state, so later
 * reads and readings reflect them.
 */
package com.NY.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

/**
 * STAND-IN for the wind/solar street-light controller board, which these machines lack. A TCP
 * server on a given address and port that answers the app's 35-byte frames (bytes 0-2 custom
 * code, 3 system ID, 4 command, 5-31 payload, 32-33 checksum low byte first, 34 = 0xED) from the
 * state it holds: custom code, system ID, clock, readings and the two parameter blocks. Frames of
 * another custom code or system ID get no answer.
 *
 * Alone: java com.NY.stub.ControllerStandIn ADDRESS PORT [customCodeHex] [sysId] [reading=value ...]
 */
public class ControllerStandIn implements Runnable {
	// single-parameter commands: request, response, block, first offset, byte count
	private static final int[][] SINGLE_COMMANDS = {
			{0x0C, 0xB0, 1, 5, 2}, {0x47, 0x84, 1, 24, 2}, {0x8C, 0xB8, 1, 14, 1}, {0x57, 0x85, 1, 26, 1},
			{0x2C, 0xB2, 1, 9, 1}, {0xEC, 0xBE, 1, 18, 1}, {0xFC, 0xBF, 1, 19, 1}, {0x4C, 0xB4, 1, 11, 1},
			{0x13, 0x41, 1, 29, 1}, {0x17, 0x81, 1, 20, 2}, {0x27, 0x82, 1, 22, 2}, {0x1C, 0xB1, 1, 7, 2},
			{0x3C, 0xB3, 1, 10, 1}, {0xCC, 0xBC, 2, 5, 2}, {0xDC, 0xBD, 2, 7, 1}, {0x51, 0x25, 2, 22, 1},
			{0x61, 0x26, 2, 23, 1}, {0x71, 0x27, 2, 24, 1}, {0x81, 0x28, 2, 25, 2}, {0x91, 0x29, 2, 27, 2}};

	public volatile int customCode;
	public volatile int sysId;
	/** the controller clock, as an offset from this machine's clock */
	public volatile long clockOffsetMs = 0;

	// readings, in the units the monitor shows
	public double batteryVoltage = 24.6, windCurrent = 1.5, totalEnergy = 12.345, loadCurrent = 0.8;
	public double solarVoltage = 30.2, solarCurrent = 2.1, windVoltage = 26.4, load2Current = 0.6;
	public int windRpm = 350;

	/** parameter blocks 1 and 2, frame bytes 5-31 at their frame offsets */
	public final byte[][] blocks = {null, new byte[35], new byte[35]};

	private final ServerSocket server;

	public ControllerStandIn(InetAddress address, int port, int customCode, int sysId) throws IOException {
		this.customCode = customCode;
		this.sysId = sysId;
		server = new ServerSocket(port, 50, address);
		int[] block1 = {5, 295 & 0xff, 6, 295 >> 8, 7, 180, 9, 5, 10, 30, 11, 4, 14, 20, 18, 5, 19, 8, 20, 19, 21, 30,
				22, 6, 23, 15, 24, 215, 26, 12, 29, 1};
		int[] block2 = {5, 600 & 0xff, 6, 600 >> 8, 7, 6, 22, 10, 23, 19, 24, 1, 25, 20, 26, 0, 27, 5, 28, 45};
		for (int i = 0; i < block1.length; i += 2) blocks[1][block1[i]] = (byte) block1[i + 1];
		for (int i = 0; i < block2.length; i += 2) blocks[2][block2[i]] = (byte) block2[i + 1];
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public ControllerStandIn start() {
		Thread t = new Thread(this, "controller stand-in");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				});
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** several frames on one connection, until the app closes it */
	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] frame = new byte[35];
			while (true) {
				in.readFully(frame);
				byte[] reply = answer(frame);
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** the reply to one request frame, or null when the controller keeps quiet */
	public synchronized byte[] answer(byte[] req) {
		int code = ((req[0] & 0xff) << 16) | ((req[1] & 0xff) << 8) | (req[2] & 0xff);
		int sys = req[3] & 0xff, cmd = req[4] & 0xff;
		if (code != (customCode & 0xffffff) || req[34] != (byte) 0xED || checksum(req) != ((req[32] & 0xff) | ((req[33] & 0xff) << 8)))
			return null;
		if (cmd == 0x01 && sys == 0) {
			sysId = req[5] & 0xff;
			byte[] r = frame(req, 0x20);
			r[5] = (byte) sysId;
			return seal(r);
		}
		if (sys != sysId)
			return null;
		switch (cmd) {
		case 0xAC:
			return (req[5] == 0) ? seal(group1(frame(req, 0xBA))) : seal(group2(frame(req, 0xBB)));
		case 0x37:
		case 0x93:
			return blockFrame(req, cmd == 0x37 ? 1 : 2);
		case 0x07:
		case 0x63:
			System.arraycopy(req, 5, blocks[cmd == 0x07 ? 1 : 2], 5, 27);
			return blockFrame(req, cmd == 0x07 ? 1 : 2);
		case 0x9C:
			Calendar c = Calendar.getInstance();
			c.set(2000 + (req[11] & 0xff), (req[9] & 0xff) - 1, req[8] & 0xff, req[7] & 0xff, req[6] & 0xff, 0);
			clockOffsetMs = c.getTimeInMillis() - System.currentTimeMillis();
			return echo(req, 0xB9);
		}
		for (int[] single : SINGLE_COMMANDS) {
			if (single[0] == cmd) {
				System.arraycopy(req, 5, blocks[single[2]], single[3], single[4]);
				return echo(req, single[1]);
			}
		}
		return null;
	}

	private byte[] group1(byte[] r) {
		put(r, 5, 2, batteryVoltage * 10);
		put(r, 7, 2, windCurrent * 10);
		put(r, 9, 3, totalEnergy * 1000);
		put(r, 12, 2, loadCurrent * 10);
		put(r, 16, 2, solarVoltage * 10);
		put(r, 18, 2, solarCurrent * 10);
		put(r, 30, 2, windVoltage * 10);
		return r;
	}

	private byte[] group2(byte[] r) {
		put(r, 5, 2, windRpm);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffsetMs);
		r[10] = (byte) c.get(Calendar.HOUR_OF_DAY);
		r[11] = (byte) c.get(Calendar.MINUTE);
		r[12] = (byte) c.get(Calendar.SECOND);
		put(r, 13, 2, load2Current * 10);
		return r;
	}

	private byte[] blockFrame(byte[] req, int block) {
		byte[] r = frame(req, block == 1 ? 0x83 : 0x46);
		System.arraycopy(blocks[block], 5, r, 5, 27);
		return seal(r);
	}

	private static void put(byte[] r, int offset, int width, double value) {
		long v = Math.round(value);
		for (int i = 0; i < width; i++)
			r[offset + i] = (byte) (v >> (8 * i));
	}

	private static byte[] frame(byte[] req, int command) {
		byte[] r = new byte[35];
		System.arraycopy(req, 0, r, 0, 4);
		r[4] = (byte) command;
		r[34] = (byte) 0xED;
		return r;
	}

	private static byte[] echo(byte[] req, int command) {
		byte[] r = req.clone();
		r[4] = (byte) command;
		return r;
	}

	private static byte[] seal(byte[] r) {
		int sum = checksum(r);
		r[32] = (byte) sum;
		r[33] = (byte) (sum >> 8);
		return r;
	}

	private static int checksum(byte[] f) {
		int sum = 0;
		for (int i = 5; i <= 31; i++)
			sum += f[i] & 0xff;
		return sum;
	}

	public static void main(String[] args) throws Exception {
		ControllerStandIn c = new ControllerStandIn(InetAddress.getByName(args[0]), Integer.parseInt(args[1]),
				args.length > 2 ? Integer.parseInt(args[2], 16) : 0xABCDEF, args.length > 3 ? Integer.parseInt(args[3]) : 1);
		for (int i = 4; i < args.length; i++) {
			String[] kv = args[i].split("=");
			ControllerStandIn.class.getField(kv[0]).set(c, kv[0].equals("windRpm") ? (Object) Integer.valueOf(kv[1]) : Double.valueOf(kv[1]));
		}
		System.out.println("controller stand-in on " + args[0] + ":" + c.getPort() + ", system ID " + c.sysId);
		c.run();
	}
}
