/*
 * Sets up what the app sees around it under Robolectric, and reads back what it shows. controller
 * starts a ControllerStandIn and publishes its address and port. wifi and saveRemotePort shape the
 * Wi-Fi state and the stored port that the start screen checks. waitFor drives the main looper
 * while polling, and screenText flattens a view tree to lines. Callers start the controller before
 * saving its port, because the port is only known once the server socket is bound.
 */
package com.NY.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.NY.stub.ControllerStandIn;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * What the phone around the app gives it under Robolectric: the Wi-Fi link on a loopback /24, the
 * controller stand-in on another address of it, and a wait that lets the main looper run.
 */
public class Host {
	public static final String PHONE_IP = "127.0.77.1";
	public static final String CONTROLLER_IP = "127.0.77.20";

	/** starts the controller stand-in and points the Bluetooth link setting at it */
	public static ControllerStandIn controller(int sysId) throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back. answer() replies only
		// to frames carrying the custom code given here.
		ControllerStandIn c = new ControllerStandIn(InetAddress.getByName(CONTROLLER_IP), 0, 0xABCDEF, sysId).start();
		System.setProperty("ny.controller", CONTROLLER_IP + ":" + c.getPort());
		return c;
	}

	/** Wi-Fi switched on, or on and connected with PHONE_IP */
	public static void wifi(Context context, boolean enabled, boolean connected) throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(enabled);
		// The connection info always carries PHONE_IP, even when not connected. Only a connected
		// call replaces the active network, so a disconnected call leaves the earlier active one
		// in place.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_IP));
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
		if (connected)
			shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** the remote port as the app's Wi-Fi settings save it */
	public static void saveRemotePort(Context context, int port) {
		// commit writes synchronously, so a screen built right after this call sees the port; the
		// port is stored as a string.
		context.getSharedPreferences("NY_soft_para", Context.MODE_PRIVATE).edit()
				.putString("remote_port", "" + port).commit();
	}

	/** runs the main looper until the condition holds */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// The looper is idled before each check, so work posted to the main thread has run.
			// With a timeout of 0 the loop idles once and checks once, then throws unless the
			// condition held.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// The pause lets background threads make progress between polls.
			Thread.sleep(20);
		}
	}

	/** the words a screen shows, one view a line; a list's rows as its adapter gives them */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// An empty TextView falls through the chain and adds nothing. Buttons and edit fields are
		// TextViews too, so their text also counts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ListView) {
			ListAdapter a = ((ListView) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				sb.append("- row ").append(i + 1).append(":\n");
				collect(a.getView(i, null, (ListView) v), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
