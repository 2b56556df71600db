/*
 * Static helpers for message dialogs, external-storage folders, current-time strings, weekday
 * names and file checks. The dialog helpers need a Context that can show a dialog; their button
 * text and default title are string resources read through appConst.contextOfThisApp.
 */
package common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.NY.R;
import com.NY.appConst;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class mystatic 
{
	public static String bytes2HexString(byte[] bytes) {
		String str = "";
		for (int i = 0; i <bytes.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, and single digits get a leading
			// zero. For example, {0x0A, (byte) 0xFF} gives "0A FF ", with a space after every byte
			// including the last.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			str += hex.toUpperCase() + " ";
		}
		return str;
	}
	
	public static void showMessageBox(Context mcontext, String content) {
		showMessageBox(mcontext, appConst.contextOfThisApp.getString(R.string.Prompt), content);
	}

	public static void showMessageBox(Context mcontext, String title, String content) {
		// The listener is empty, so the button only dismisses the dialog.
		AlertDialog.Builder ab = new AlertDialog.Builder(mcontext).setTitle(title).setMessage(content)
				.setPositiveButton(appConst.contextOfThisApp.getString(R.string.make_sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ab.show();
	}

	public static void mkDirInSdCard(String dir) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir);
		// Nested folders such as "a/b" are created in one call under the external storage root.
		file.mkdirs();// 创建文件夹
	}

	public static boolean mkDirWithAbsolutePath(String dir) {
		File file = new File(dir);
		// mkdirs returns false when the folder already exists as well as when creation fails, so
		// false alone does not mean an error.
		boolean b = file.mkdirs();// 创建文件夹
		return b;
	}

	public static boolean isSdCardExist() {
		// Only a read-write mount counts, so a card mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getStrTimeStr() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// java.sql.Date is imported here; as a subclass of java.util.Date, it formats the same
		// way.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	public static String getStrTimeStr2() {
		// There are two spaces between the date part and the time part.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	public static String getWeekDay() {
		Calendar c = Calendar.getInstance();
		int mWay = c.get(Calendar.DAY_OF_WEEK);
		String mWayStr = "";
		// Calendar numbers the days 1 for Sunday through 7 for Saturday; any other value would
		// leave the empty string.
		if (mWay == 1)
			mWayStr = "Sunday";
		else if (mWay == 2)
			mWayStr = "Monday";
		else if (mWay == 3)
			mWayStr = "Tuesday";
		else if (mWay == 4)
			mWayStr = "Wednesday";
		else if (mWay == 5)
			mWayStr = "Thursday";
		else if (mWay == 6)
			mWayStr = "Friday";
		else if (mWay == 7)
			mWayStr = "Saturday";

		return mWayStr;
	}

	public static int dateToWeekDay(int year, int monthOfYear, int dayOfMonth) {
		// 0 is Sunday; monthOfYear starts at 0 as DatePicker gives it
		Calendar c = Calendar.getInstance();
		// The calendar is lenient, so out-of-range values roll over: month 0 with day 32 lands on
		// the first day of month 1.
		c.set(year, monthOfYear, dayOfMonth);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	public static boolean isFileIsExists(String fileFullPath) {
		try {
			File f = new File(fileFullPath);
			if (f.exists()) {
				return true;
			}
		} catch (Exception e) {
			// A null path makes the File constructor throw, which ends up here as false.
			return false;
		}
		return false;
	}
}
