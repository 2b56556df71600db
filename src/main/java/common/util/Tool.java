/*
 * Logging and toast helpers: log and debug write to the Android log under one tag only while the
 * debug flag is on, and toast shows a short message through the application context.
 */
package common.util;

import android.util.Log;
import android.widget.Toast;

import com.NY.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 * 
 */
public class Tool {
	
	final static String tag = "debug";	
	
	/**
	 * When false, both log methods print nothing; toast does not check this flag.
	 */
	private static boolean debug=true;
	/**
	 * 日志打印
	 * @param log
	 */
	public static void log(String log) {
		if(debug){
			Log.i(tag, log);
		}
	}
	/**
	 * 调试
	 * @param log
	 */
	public static void debug(String log){
		if(debug){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String timeStr = sdf.format(date);
			// The output looks like "---> 14:03:05  message", with the time of day only.
			Log.i(tag, "---> "+timeStr+"  "+log);
		}
	}
	/**
	 * Toast提示
	 * @param txt
	 */
	public static void toast(String txt) {
		Toast.makeText(AppContext.getAppContext(), txt, Toast.LENGTH_SHORT).show();
	}
}
