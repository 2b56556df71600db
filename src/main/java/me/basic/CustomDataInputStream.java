/*
 * Wraps a DataInputStream so that each read waits at most a set time. A worker thread does the
 * blocking read and stores its result in volatile fields, while the calling thread sleeps in 1 ms
 * steps and polls those fields. A set m_bOK means success, a non-empty failedReason means failure,
 * and running through every step means a timeout; each case ends as a return value or a
 * CustomException. All read methods share these fields, so calls must not overlap. Only the offset
 * byte[] read keeps a timed-out worker to resume later.
 */
package me.basic;

import java.io.DataInputStream;
import java.io.IOException;

public class CustomDataInputStream {
	private DataInputStream m_DataInputStream = null;
	/**
	 * Empty while a read is waiting, "OK" after success, and otherwise the error or timeout text.
	 * It is null before the first read.
	 */
	private volatile String failedReason;
	private volatile boolean m_bOK = false;
	/**
	 * Number of 1 ms polls used when a call passes a timeout of zero or less.
	 */
	private int m_timeOut = 3000;
	private volatile int m_numberRead = 0;
	private volatile byte m_byteRead = 0;
	/** the worker of the byte[] read under way, kept after a timeout, and where it reads to */
	private Thread m_pending = null;
	private byte[] m_pendingBuf = null;
	private int m_pendingOff = 0;

	public CustomDataInputStream(DataInputStream dataInputStream) {
		m_DataInputStream = dataInputStream;
	}

	public CustomDataInputStream(DataInputStream dataInputStream, int timeout) {
		m_DataInputStream = dataInputStream;
		m_timeOut = timeout;
	}

	public void setM_timeOut(int mTimeOut) {
		m_timeOut = mTimeOut;
	}

	public String getFailedReason() {
		return failedReason;
	}

	/**
	 * Closes the wrapped stream, and does nothing when none was given.
	 */
	public void close() throws IOException {
		if (m_DataInputStream == null) {
			return;
		} else {
			m_DataInputStream.close();
		}
	}
	
	public int read(final byte[] b, final int off, final int len, int timeOut) throws CustomException {
		if (m_DataInputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		// A read that timed out leaves its worker blocked on the stream. The next read starts no
		// second worker: it waits for that one and takes its bytes, so a late reply is neither
		// lost nor counted with another buffer's bytes.
		if (m_pending != null) {
			// A worker that is still running gets its status reset so the wait starts fresh. A
			// finished one keeps its m_bOK or error, so the first poll returns or throws at once.
			if (m_pending.isAlive()) failedReason = "";
		} else {
			m_bOK = false;
			failedReason = "";
			m_numberRead=0;
			// These are stored so that a later call taking over this worker knows where the bytes
			// landed.
			m_pendingBuf = b;
			m_pendingOff = off;
			m_pending = new Thread() {
				public void run() {
					try {
						m_numberRead=m_DataInputStream.read(b, off, len);
						m_bOK = true;
					} catch (IOException e) {
						failedReason = "IOException:" + e.getMessage();
					}
				}
			};
			m_pending.start();
		}
		int readTimeOut = m_timeOut;
		if (timeOut > 0) {
			readTimeOut = timeOut;
		}

		// Each count is one 1 ms sleep, so the wait is at least readTimeOut ms: 3000 counts wait
		// about 3 s.
		int cnt = readTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// An interrupt of the calling thread ends the wait early as a CustomException.
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				m_pending = null;
				// the bytes of a read taken over move to this call's buffer; the readers here ask
				// for at least as many as the read they take over
				int n = Math.min(m_numberRead, len);
				// Example: the held worker read 8 bytes into bufA at offset 0, and a later call
				// passes bufB with offset 4 and length 16. Then n is 8, bufA[0..8) is copied to
				// bufB[4..12), and 8 is returned. At end of stream n is -1, nothing is copied and
				// -1 is returned.
				if (m_pendingBuf != b || m_pendingOff != off)
					System.arraycopy(m_pendingBuf, m_pendingOff, b, off, Math.max(n, 0));
				return n;
			} else if (!failedReason.equals("")) {
				// Clearing the worker lets the next call start a new read after a failure.
				m_pending = null;
				throw new CustomException(failedReason);
			}
		}
		// m_pending stays set here, so the next call resumes this worker instead of starting a
		// second read.
		failedReason = "read byte[] timeOut:" + readTimeOut + "ms";
		throw new CustomException(failedReason);
	}
	
	public int read(final byte[] b, int timeOut) throws CustomException {
		if (m_DataInputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		m_bOK = false;
		failedReason = "";
		int readTimeOut = m_timeOut;
		if (timeOut > 0) {
			readTimeOut = timeOut;
		}
		m_numberRead=0;
		// A fresh worker is started on every call and reads up to b.length bytes. The result is
		// the count, or -1 at end of stream.
		new Thread() {
			public void run() {
				try {
					m_numberRead=m_DataInputStream.read(b);
					m_bOK = true;
				} catch (IOException e) {
					failedReason = "IOException:" + e.getMessage();
				}
			}
		}.start();

		int cnt = readTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return m_numberRead;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "read byte[] timeOut:" + readTimeOut + "ms";
		throw new CustomException(failedReason);
	}
	
	public byte readByte(int timeOut) throws CustomException {
		m_bOK = false;
		if (m_DataInputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		failedReason = "";
		int readTimeOut = m_timeOut;
		if (timeOut > 0) {
			readTimeOut = timeOut;
		}
		m_byteRead = 0;
		new Thread() {
			public void run() {
				try {
					m_byteRead = m_DataInputStream.readByte();
					m_bOK = true;
				} catch (Exception e) {
					// Any exception ends here, including EOFException at end of stream, and every
					// one gets the IOException prefix.
					m_bOK = false;
					failedReason = "IOException:" + e.getMessage();
				}
			}
		}.start();

		int cnt = readTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return m_byteRead;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "readByte " + readTimeOut + "ms";
		throw new CustomException(failedReason);
	}
	
	public int readInt(int timeOut) throws CustomException {
		m_bOK = false;
		if (m_DataInputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		failedReason = "";
		int readTimeOut = m_timeOut;
		if (timeOut > 0) {
			readTimeOut = timeOut;
		}		
		new Thread() {
			public void run() {
				try {
					// The int is stored in m_numberRead, the same field the byte[] reads use.
					// readInt takes four bytes, high byte first, and throws EOFException if the
					// stream ends before them.
					m_numberRead = m_DataInputStream.readInt();
					m_bOK = true;
				} catch (IOException e) {
					failedReason = "IOException:" + e.getMessage();
				}
			}
		}.start();

		int cnt = readTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return m_numberRead;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "readInt timeOut:" + readTimeOut + "ms";
		throw new CustomException(failedReason);
	}
}
