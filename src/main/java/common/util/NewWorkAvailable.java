/*
 * Shows a screen with one label and, on creation, reports connectivity through stacked alert
 * dialogs: first the mobile network state, then the Wi-Fi state, then whether any active network
 * is usable. Both checks ask the system ConnectivityManager. Dialogs do not block, so all three
 * are queued at once and the last one shown sits on top.
 */
package common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.widget.TextView;

public class NewWorkAvailable extends Activity {
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("检测网络状态");
		setContentView(tv);
		checkNetworkInfo();
		goodNet();
	}

	public boolean goodNet() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// A null active network means no connection at all, and a non-null one that is not
		// available also counts as unusable.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			// 当前的网络连接不可以用
			new AlertDialog.Builder(this).setMessage("没有可以使用的网络").setPositiveButton("Ok", null).show();
			return false;
		} else {
			// 当前的网络可以用
			new AlertDialog.Builder(this).setMessage("网络正常可以使用").setPositiveButton("Ok", null).show();
			return true;
		}
	}

	private void checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// a Wi-Fi-only device has no mobile network
		State mobile = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();
		// The state name, such as CONNECTED or DISCONNECTED, is the message, and the button text
		// only names which network the dialog is about.
		new AlertDialog.Builder(this).setMessage(mobile.toString()).setPositiveButton("3G", null).show();

		// wifi
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		new AlertDialog.Builder(this).setMessage(wifi.toString()).setPositiveButton("WIFI", null).show();
	}
}
