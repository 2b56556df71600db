/*
 * Wraps a DataOutputStream so that each write waits at most a set time: a worker thread performs
 * the blocking write while the caller sleeps and polls m_bOK and failedReason. Every write takes a
 * new call number first. Workers report through succeeded and failed, which drop the report unless
 * that number is still the latest, so a write that timed out and finishes later cannot mark a
 * newer write as done or failed. A write returns true, or throws CustomException on an error, an
 * interrupt or a timeout, and getFailedReason keeps the text.
 */
package me.basic;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * DataOutputStream的包装类，加强了对写超时的处理能力
 * 
 */
public class CustomDataOutputStream {
	private DataOutputStream m_DataOutputStream = null;
	/**
	 * Empty while a write is waiting, "OK" after success, and otherwise the error or timeout text.
	 * It is null before the first write.
	 */
	private volatile String failedReason;
	// Set by the worker thread and polled by the caller; a worker sets them only while its call is
	// the latest (m_call), so a write left blocked by a timeout does not answer a later write.
	private volatile boolean m_bOK = false;
	/**
	 * Number of poll steps used when a call passes zero or less: 1 ms each in most writes and 10
	 * ms each in write2.
	 */
	private int m_timeOut = 3000;
	/**
	 * Raised only by nextCall under the object lock; only the worker holding the current value may
	 * report.
	 */
	private int m_call = 0;

	private synchronized int nextCall() {
		return ++m_call;
	}

	private synchronized void succeeded(int call) {
		// These methods are synchronized with nextCall, so a report and a new call number cannot
		// interleave: a worker sees either its own call still current or a later one.
		if (call == m_call) m_bOK = true;
	}

	private synchronized void failed(int call, String reason) {
		if (call == m_call) failedReason = reason;
	}

	public CustomDataOutputStream(DataOutputStream dataOutputStream) {
		m_DataOutputStream = dataOutputStream;
	}

	public CustomDataOutputStream(DataOutputStream dataOutputStream, int timeout) {
		m_DataOutputStream = dataOutputStream;
		m_timeOut = timeout;
	}

	public void setM_timeOut(int mTimeOut) {
		m_timeOut = mTimeOut;
	}

	public String getFailedReason() {
		return failedReason;
	}

	/**
	 * Passes the flush straight through with no timeout, so it can block for as long as the
	 * wrapped stream does.
	 */
	public void flush() throws IOException {
		if (m_DataOutputStream != null) {
			m_DataOutputStream.flush();
		}
	}

	public void close() throws IOException {
		if (m_DataOutputStream == null) {
			return;
		} else {
			m_DataOutputStream.close();
		}
	}

	public boolean write(final byte[] b, final int off, final int len, int timeOut) throws CustomException {
		if (m_DataOutputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		// The call number is taken before the flags are cleared, so a late worker from an earlier
		// call is already shut out by the time they are reset.
		final int call = nextCall();
		m_bOK = false;
		failedReason = "";
		int writeTimeOut = m_timeOut;
		if (timeOut > 0) {
			writeTimeOut = timeOut;
		}
		new Thread() {
			public void run() {
				try {
					m_DataOutputStream.write(b, off, len);
					// Success means the wrapped stream accepted the bytes; flush() pushes on
					// anything buffered below it.
					succeeded(call);
				} catch (IOException e) {
					failed(call, "Exception:" + e.getMessage());
				}
			}
		}.start();

		// With timeOut 500 the loop sleeps 1 ms up to 500 times, which is half a second or a
		// little more.
		int cnt = writeTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return true;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		// A timeout leaves the worker's write in progress; its later result is dropped once
		// another write takes a new call number.
		failedReason = "write byte[] timeOut:" + writeTimeOut + "ms";
		throw new CustomException(failedReason);
	}

	public boolean write2(final byte[] b, final int off, final int len, int timeOut) throws CustomException {
		if (m_DataOutputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		final int call = nextCall();
		m_bOK = false;
		failedReason = "";
		int writeTimeOut = m_timeOut;
		if (timeOut > 0) {
			// Each step here sleeps 10 ms, so timeOut 50 gives 500 steps and about 5 s of waiting.
			// A timeOut of 0 falls back to m_timeOut steps, which is 30 s at the default 3000. The
			// number in the timeout message is the step count.
			writeTimeOut = timeOut * 10;
		}
		new Thread() {
			public void run() {
				try {
					m_DataOutputStream.write(b, off, len);
					succeeded(call);
				} catch (IOException e) {
					failed(call, "Exception:" + e.getMessage());
				}
			}
		}.start();

		int cnt = writeTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return true;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "write byte[] timeOut:" + writeTimeOut + "ms";
		throw new CustomException(failedReason);
	}
	
	public boolean write(final byte[] b, int timeOut) throws CustomException {
		if (m_DataOutputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		final int call = nextCall();
		m_bOK = false;
		failedReason = "";
		int writeTimeOut = m_timeOut;
		if (timeOut > 0) {
			writeTimeOut = timeOut;
		}
		new Thread() {
			public void run() {
				try {
					m_DataOutputStream.write(b);
					succeeded(call);
				} catch (Exception e) {
					// Catching Exception here also turns the NullPointerException from a null
					// buffer into a reported failure.
					failed(call, "write buffer Exception:" + e.getMessage());
				}
			}
		}.start();

		int cnt = writeTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return true;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "write byte[] timeOut:" + writeTimeOut + "ms";
		throw new CustomException(failedReason);
	}
	
	public boolean writeInt(final int b,int timeOut) throws CustomException {
		if (m_DataOutputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		final int call = nextCall();
		m_bOK = false;
		failedReason = "";
		int writeTimeOut = m_timeOut;
		if (timeOut > 0) {
			writeTimeOut = timeOut;
		}
		new Thread() {
			public void run() {
				try {
					// writeInt sends four bytes, high byte first.
					m_DataOutputStream.writeInt(b);
					succeeded(call);
				} catch (IOException e) {
					failed(call, "IOException:" + e.getMessage());
				}
			}
		}.start();

		int cnt = writeTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return true;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "writeInt timeOut:" + writeTimeOut + "ms";
		throw new CustomException(failedReason);
	}
	
	public boolean writeByte(final byte b, int timeOut) throws CustomException {
		if (m_DataOutputStream == null) {
			failedReason = "DataOutputStream is a null pointer:";
			throw new CustomException(failedReason);
		}
		final int call = nextCall();
		m_bOK = false;
		failedReason = "";
		int writeTimeOut = m_timeOut;
		if (timeOut > 0) {
			writeTimeOut = timeOut;
		}
		new Thread() {
			public void run() {
				try {
					m_DataOutputStream.writeByte(b);
					succeeded(call);
				} catch (IOException e) {
					failed(call, "IOException:" + e.getMessage());
				}
			}
		}.start();

		int cnt = writeTimeOut;
		while (cnt > 0) {
			cnt--;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new CustomException("sleep exception:" + e.getMessage());
			}
			if (m_bOK) {
				failedReason = "OK";
				return true;
			} else if (!failedReason.equals("")) {
				throw new CustomException(failedReason);
			}
		}
		failedReason = "writeByte timeOut:" + writeTimeOut + "ms";
		throw new CustomException(failedReason);
	}
}
