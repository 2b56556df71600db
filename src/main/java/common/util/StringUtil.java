/*
 * Static helpers for splitting dotted paths, forming a class name from an extension, parsing
 * numbers and dates with fallbacks, and formatting byte counts. The number parsers never throw on
 * bad text: they print the stack trace and return zero or the caller's default.
 */
package common.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	public static String getExt(String path) {
		// Takes everything after the last dot, so "a/b.mp3" gives "mp3". With no dot, lastIndexOf
		// is -1 and the whole path comes back.
		String ext = path.substring(path.lastIndexOf(".") + 1);
		return ext;
	}

	public static String cutExt(String path) {
		// Keeps everything before the last dot, so the path must contain one; with none,
		// substring(0, -1) throws.
		String n = path.substring(0, path.lastIndexOf("."));
		return n;
	}

	public static String parseClassName(String str) {
		return str;
	}

	public static String ext2ClassName(String str) {
		if (isNull(str))
			return null;
		if (str.length() == 1)
			return str.toUpperCase();
		// An extension "mP3" becomes "Mp3Player": the first letter is upper-cased, the rest
		// lower-cased, then the suffix is added. A single character is only upper-cased and gets
		// no suffix, and blank input gives null.
		return new StringBuilder(String.valueOf(str.substring(0, 1).toUpperCase())).append(str.substring(1).toLowerCase()).append("Player").toString();
	}

	public static boolean isNull(String path) {
		// Text made only of whitespace counts as empty as well.
		return path == null || "".equals(path.trim());
	}

	public static String parsePackageName(String path) {
		// Drops the extension, then the last dotted segment, so "com.a.Foo.java" gives "com.a".
		// The path needs at least two dots.
		String name = (cutExt(path)).substring(0, cutExt(path).lastIndexOf("."));
		return name;
	}

	public static int parseInt(String intString) {
		int i = 0;
		try {
			// Null or non-numeric text, or a value outside int range, throws inside the try and
			// leaves i at 0. The long and float parsers below work the same way.
			i = Integer.valueOf(intString).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static int parseInt(String intString, int defaultValue) {
		// Same as the one-argument form, except that a failed parse returns defaultValue instead
		// of 0.
		int i = defaultValue;
		try {
			i = Integer.valueOf(intString).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static long parseLong(String intString) {
		long i = 0;
		try {
			i = Long.valueOf(intString).longValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static long parseLong(String intString, long defaultValue) {
		long i = defaultValue;
		try {
			i = Long.valueOf(intString).longValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static float parseFloat(String intString) {
		float i = 0f;
		try {
			i = Float.valueOf(intString).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static float parseFloat(String intString, float defaultValue) {
		float i = defaultValue;
		try {
			i = Float.valueOf(intString).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static Date parseDate(String dateStr, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			// Only ParseException is caught, so unparsable text returns null here and returns the
			// default in the overload below.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date parseDate(String dateStr, String pattern, Date defaultDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = defaultDate;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 获取文件大小（例如0B、0.00KB、0.00MB、0.00GB）
	 * @param fileSize
	 * @return
	 */
	public static String getFileSizeStr(long fileSize) {
		long sLen = fileSize;
		double dlen = 0.0d;
		String size = ":unKnowSize:";
		NumberFormat ddf1 = new DecimalFormat("0.00");
		// Each branch divides by 1024 once per unit step: 1536 gives "1.50KB" and 5242880 gives
		// "5.00MB". Sizes of 1024 GB and above match no branch and keep the placeholder text.
		if (sLen < 1024) {
			size = String.valueOf(sLen) + "B";
		} else if (sLen < 1024 * 1024) {
			dlen = (sLen * 1.0) / 1024;
			size = ddf1.format(dlen) + "KB";
		} else if (sLen < 1024 * 1024 * 1024) {
			dlen = (sLen * 1.0) / 1024 / 1024;
			size = ddf1.format(dlen) + "MB";
		} else if (sLen < 1024L * 1024 * 1024 * 1024) {
			dlen = (sLen * 1.0) / 1024 / 1024 / 1024;
			size = ddf1.format(dlen) + "GB";
		}
		return size;
	}
}
