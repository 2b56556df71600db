/*
 * Static helpers that share no state: byte-to-unsigned conversion, decimal and time formatting,
 * Wi-Fi checks through the system services, and a phone-call intent. Each Wi-Fi helper looks up
 * its service from the context passed in, on every call.
 */
package common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens, the protocol and the communication threads.
 */
public class myutil {

	// 字节转为0-255之间的整数
	public static int myBteToUnsignedInt(byte b) {
		// Masking drops the sign extension, so (byte) -1 gives 255 and (byte) 127 stays 127.
		return b & 0xff;
	}

	public static int[] byteToUnsignedData(byte[] data) {
		// A null array gives null and an empty one gives an empty result, so callers still have to
		// handle null.
		if (data == null)
			return null;
		int[] intData = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			intData[i] = myBteToUnsignedInt(data[i]);
		}
		return intData;
	}

	public static String toSafeString(String str) {
		return str == null ? "" : str;
	}

	// 保留固定的小数位数，如 28.8 保留1位为 "28.8"
	public static String double2Str(double d, int afterDotNumberCnt) {
		// BigDecimal.valueOf starts from the shortest decimal text of the double, so 2.45 at one
		// place rounds half up to "2.5" instead of following the binary value.
		return BigDecimal.valueOf(d).setScale(afterDotNumberCnt, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	public static boolean isWifiOpened(Context context) {
		return getWifiManager(context).isWifiEnabled();
	}

	public static void OpenWifi(Context context) {
		getWifiManager(context).setWifiEnabled(true);
	}

	// wifi的本地IPv4地址，如 "192.168.1.5"
	public static String getIp(Context context) {
		int ip = getWifiManager(context).getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	public static String getCurrentTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 呼叫技术支持，号码为空时拨打 10000
	public static void callSupporter(Context context, String phoneNumber) {
		if (phoneNumber == null || "".equals(phoneNumber))
			phoneNumber = "10000";
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}

	// 代码中没有给出任何规则，所以一律有效
	public static boolean isValid() {
		return true;
	}

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
