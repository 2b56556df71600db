/*
 * Tests the timed stream wrappers and the looping thread class of me.basic. wrap carries a checked
 * CustomException out of a lambda as the cause of a RuntimeException, and failure unwraps it again
 * to compare messages. The timing tests use piped, sleeping and blocking streams, so that each
 * timeout is hit while a read or write is still in progress.
 */
package me.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BasicTest {

	/**
	 * Returns the message of the cause of the RuntimeException that the runnable throws, which is
	 * how wrap carries a CustomException; if nothing is thrown, the test fails.
	 */
	private static String failure(Runnable r) {
		try {
			r.run();
		} catch (RuntimeException e) {
			return e.getCause().getMessage();
		}
		fail("no failure");
		return null;
	}

	/**
	 * Like Runnable but allowed to throw the checked CustomException, so the timed calls can be
	 * written as lambdas.
	 */
	private interface Call {
		void run() throws CustomException;
	}

	private static Runnable wrap(Call c) {
		return () -> {
			try {
				c.run();
			} catch (CustomException e) {
				throw new RuntimeException(e);
			}
		};
	}

	@Test
	public void inputStreamReadsTimesOutAndFails() throws Exception {
		CustomDataInputStream in = new CustomDataInputStream(new DataInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5})));
		byte[] b = new byte[5];
		// Reads 3 bytes into b starting at offset 1: stream bytes 1, 2 and 3 land at b[1..3] and
		// both ends stay 0. The next single-byte read then returns 4.
		assertEquals(3, in.read(b, 1, 3, 500));
		assertArrayEquals(new byte[] {0, 1, 2, 3, 0}, b);
		assertEquals(4, in.readByte(500));

		// A pipe whose writer never writes makes every read block, so the 50 ms limit is what ends
		// the call.
		PipedInputStream silent = new PipedInputStream(new PipedOutputStream());
		CustomDataInputStream waiting = new CustomDataInputStream(new DataInputStream(silent));
		assertEquals("Custom Exception:read byte[] timeOut:50ms", failure(wrap(() -> waiting.read(new byte[3], 50))));

		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("broken");
			}
		};
		CustomDataInputStream failing = new CustomDataInputStream(new DataInputStream(broken));
		assertEquals("Custom Exception:IOException:broken", failure(wrap(() -> failing.read(new byte[3], 0, 3, 500))));
		// A null stream is expected to give this message from readInt, not a NullPointerException.
		assertEquals("Custom Exception:DataOutputStream is a null pointer:",
				failure(wrap(() -> new CustomDataInputStream(null).readInt(10))));
	}

	@Test
	public void theNextReadTakesOverAReadLeftByATimeOut() throws Exception {
		final java.util.concurrent.CountDownLatch late = new java.util.concurrent.CountDownLatch(1);
		final AtomicInteger reads = new AtomicInteger();
		// The first underlying read blocks on the latch and then fills the whole request with 1s.
		// Any later read sleeps 300 ms and returns a single byte 2, so the results show which read
		// served a call.
		InputStream link = new InputStream() {
			public int read() {
				return -1;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				try {
					if (reads.incrementAndGet() == 1) {
						late.await();
						java.util.Arrays.fill(b, off, off + len, (byte) 1);
						return len;
					}
					Thread.sleep(300);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				b[off] = 2;
				return 1;
			}
		};
		CustomDataInputStream in = new CustomDataInputStream(new DataInputStream(link));
		// This call gives up after 50 ms, while the first underlying read is still blocked.
		assertTrue(failure(wrap(() -> in.read(new byte[35], 0, 35, 50))).contains("timeOut"));
		new Thread(() -> {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			late.countDown();
		}).start();
		byte[] b = new byte[35];
		// The latch opens about 50 ms into this call. The call is expected to return the pending
		// read's bytes in this new buffer, so b[34] is 1, not 2. reads stays 1, so no second
		// underlying read was started.
		assertEquals(35, in.read(b, 0, 35, 2000));
		assertEquals(1, b[34]);
		assertEquals(1, reads.get());
	}

	@Test
	public void outputStreamWritesTimesOutAndFails() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CustomDataOutputStream out = new CustomDataOutputStream(new DataOutputStream(bytes));
		// Bytes handed to write are expected to reach the stream unchanged, and write reports
		// success.
		assertTrue(out.write(new byte[] {9, 8, 7}, 500));
		assertArrayEquals(new byte[] {9, 8, 7}, bytes.toByteArray());

		// Each byte takes 2 s to write, far beyond the 50 ms limit.
		OutputStream stuck = new OutputStream() {
			public void write(int b) throws IOException {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		};
		CustomDataOutputStream slow = new CustomDataOutputStream(new DataOutputStream(stuck));
		assertTrue(failure(wrap(() -> slow.write(new byte[1], 0, 1, 50))).contains("timeOut"));

		OutputStream broken = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("broken");
			}
		};
		CustomDataOutputStream failing = new CustomDataOutputStream(new DataOutputStream(broken));
		// The write failure message carries the prefix Exception, where the input side uses
		// IOException.
		assertEquals("Custom Exception:Exception:broken", failure(wrap(() -> failing.write(new byte[1], 0, 1, 500))));
	}

	@Test
	public void customThreadLoopsUntilStoppedOrRunsOnce() throws Exception {
		final AtomicInteger passes = new AtomicInteger();
		// runFuncBody is called again and again while the thread runs; the test waits for three
		// passes before stopping it.
		CustomThread loop = new CustomThread(5) {
			public void runFuncBody() {
				passes.incrementAndGet();
			}
		};
		loop.start();
		assertTrue(loop.isRuning());
		while (passes.get() < 3)
			Thread.sleep(5);
		// After waitStop the count must not move during the next 50 ms, so no pass is still
		// running once waitStop returns.
		loop.waitStop();
		assertFalse(loop.isRuning());
		int after = passes.get();
		Thread.sleep(50);
		assertEquals(after, passes.get());

		final AtomicInteger once = new AtomicInteger();
		CustomThread single = new CustomThread() {
			public void runFuncBody() {
				once.incrementAndGet();
			}
		};
		// With circular running off, runFuncBody runs once and the thread ends, which join
		// observes.
		single.setbCircleRun(false);
		single.start();
		single.join(2000);
		assertEquals(1, once.get());
		assertFalse(single.isRuning());

		long t0 = System.nanoTime();
		// customSleep must wait at least the given time: 200 ms is 200,000,000 ns of nanoTime.
		single.customSleep(200);
		assertTrue(System.nanoTime() - t0 >= 200000000L);
	}
}
