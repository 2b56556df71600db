/*
 * Checks the expected results of the StringUtil, mystatic and Tool helpers on fixed inputs, using
 * a Robolectric start screen for the message box and shadows for toasts and logs.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.NY.AppTest;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HelpersTest extends AppTest {

	@Test
	public void stringUtilSplitsNamesAndParsesWithDefaults() {
		assertEquals("mp3", StringUtil.getExt("a.b.mp3"));
		assertEquals("a.b", StringUtil.cutExt("a.b.mp3"));
		assertEquals("Mp3Player", StringUtil.ext2ClassName("mP3"));
		assertEquals("X", StringUtil.ext2ClassName("x"));
		assertNull(StringUtil.ext2ClassName("  "));
		assertEquals("com.x", StringUtil.parsePackageName("com.x.Foo.java"));
		// parseInt gives 0 for input with a leading space, so it does no trimming; the
		// two-argument forms return the given default on bad input.
		assertEquals(0, StringUtil.parseInt(" 7"));
		assertEquals(-1, StringUtil.parseInt("x", -1));
		assertEquals(12L, StringUtil.parseLong("12", 3));
		assertEquals(2.5f, StringUtil.parseFloat("2.5"), 0);
		assertNull(StringUtil.parseDate("2026/01/02", "yyyy-MM-dd"));
		assertEquals(2, StringUtil.parseDate("2026-01-02", "yyyy-MM-dd").getDate());
		// Sizes below 1024 are shown as whole bytes. Above that the value is divided by 1024 per
		// unit and shown with two decimals, e.g. 1536 / 1024 = 1.50KB.
		assertEquals("1023B", StringUtil.getFileSizeStr(1023));
		assertEquals("1.50KB", StringUtil.getFileSizeStr(1536));
		assertEquals("3.00GB", StringUtil.getFileSizeStr(3L * 1024 * 1024 * 1024));
	}

	@Test
	public void mystaticFormatsAndTellsWeekdays() {
		// Each byte becomes two uppercase hex digits followed by a space, the last byte included.
		assertEquals("0A FF ", mystatic.bytes2HexString(new byte[] {0x0A, (byte) 0xFF}));
		assertEquals(4, mystatic.dateToWeekDay(2026, 0, 1));
		assertEquals(3, mystatic.dateToWeekDay(2026, 2, 4));
		assertEquals(5, mystatic.dateToWeekDay(2026, 11, 25));
		assertEquals(Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH), mystatic.getWeekDay());
		assertTrue(mystatic.getStrTimeStr().matches("\\d{8}_\\d{6}"));
		assertFalse(mystatic.isFileIsExists(null));

		mystatic.showMessageBox(startScreen(), "hello");
		assertEquals("hello", dialogMessage());
	}

	@Test
	public void toolLogsAndToasts() {
		Tool.toast("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		Tool.log("line");
		// Tool.log is expected to write under the log tag debug.
		assertEquals("line", ShadowLog.getLogsForTag("debug").get(0).msg);
	}
}
