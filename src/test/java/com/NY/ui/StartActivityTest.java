/*
 * Exercises the start screen and the screens its menu and buttons open, using Robolectric shadows
 * for Wi-Fi, dialogs and started intents. Saved devices are seeded as a history string of
 * ';'-separated records with ':'-separated fields, then read back through savedHistory after
 * renames, removals and searches. The Wi-Fi search tests first walk the app through switched-off,
 * unconnected and unconfigured states with Host.wifi. They then run it against a ControllerStandIn
 * whose port is stored as the app's remote port.
 */
package com.NY.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.NY.AppTest;
import com.NY.R;
import com.NY.appConst;
import com.NY.start.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartActivityTest extends AppTest {

	@Test
	public void startScreenShowsTitleStatusLinesAndSavedDevices() {
		// Two records: a Wi-Fi one with system ID 1, and a Bluetooth one with system ID -1, a
		// device name and an alias. The row is expected to show the alias in brackets after the
		// name, and to show the -1 as the not-known label.
		saveHistory("127.0.77.20:1:null:false;00-11-22-33-44-55:-1:NY-1:true:Pump");
		StartActivity start = startScreen();
		String shown = screen(start);
		assertTrue(shown, shown.contains(start.getString(R.string.app_name_inner)));
		// The Wi-Fi status label is expected to carry Host.PHONE_IP, the address that Host.wifi
		// puts into the connection info.
		assertEquals("本机IP地址：" + Host.PHONE_IP, text(start, R.id.tv_wifi_status));
		assertTrue(text(start, R.id.tv_bluetooth_status).startsWith("本机蓝牙名称："));
		assertTrue(shown, shown.contains("IP地址： 127.0.77.20"));
		assertTrue(shown, shown.contains("蓝牙名称： NY-1(Pump)"));
		assertTrue(shown, shown.contains("系统号： 未知"));
	}

	@Test
	public void wifiSettingsSaveCodePortAndTimeout() {
		StartActivity start = startScreen();
		chooseMenu(start, start.getString(R.string.wifi_set));
		WifiParaSetActivity set = next(start, WifiParaSetActivity.class);
		((EditText) set.findViewById(R.id.ev_custm_num)).setText("123456");
		((EditText) set.findViewById(R.id.ev_remote_port)).setText("8899");
		((Spinner) set.findViewById(R.id.spinner_time_out)).setSelection(2);
		// The custom code typed as 123456 is expected to be stored as 0x123456, so the field is
		// read as hexadecimal; spinner position 2 is expected to become a search timeout of 200.
		set.findViewById(R.id.btn_ok).performClick();
		assertEquals("参数设置成功！", dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(set.isFinishing());
		assertEquals(0x123456, appConst.softPara.getCustomCodeInt());
		assertEquals(8899, appConst.softPara.getRemotePortInt());
		assertEquals(200, appConst.softPara.getWifiSearchTimeOut());

		// A second screen built from scratch must show the port saved above, which shows it was
		// persisted rather than left in view state; cancel then closes that screen.
		WifiParaSetActivity again = Robolectric.buildActivity(WifiParaSetActivity.class).setup().get();
		assertEquals("8899", text(again, R.id.ev_remote_port));
		again.findViewById(R.id.btn_cancel).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void bluetoothSettingsAndHelpOpenFromTheMenu() {
		StartActivity start = startScreen();
		chooseMenu(start, start.getString(R.string.bt_set));
		BlueToothParaSetActivity bt = next(start, BlueToothParaSetActivity.class);
		// Position 2 of the baud spinner is expected to be 9600, the parity spinner to offer three
		// choices, and OK to close the screen.
		assertEquals("9600", ((Spinner) bt.findViewById(R.id.spinner_bote)).getItemAtPosition(2));
		assertEquals(3, ((Spinner) bt.findViewById(R.id.spinner_verify)).getCount());
		bt.findViewById(R.id.btn_ok).performClick();
		assertTrue(bt.isFinishing());

		// Both the menu entry and the start screen's own help button are expected to open
		// HelpActivity.
		chooseMenu(start, start.getString(R.string.help));
		next(start, HelpActivity.class);
		start.findViewById(R.id.btn_help).performClick();
		HelpActivity help = next(start, HelpActivity.class);
		help.findViewById(R.id.btn_call_supporter).performClick();
		// The call button is expected to start an activity whose data is a tel: URI.
		assertEquals("tel:10000", shadowOf(help).getNextStartedActivity().getData().toString());
		help.findViewById(R.id.btn_return).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void wifiSearchPromptsThenFindsAndSavesTheController() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		StartActivity start = startScreen();

		// With Wi-Fi off, the click is expected to switch Wi-Fi on and show no dialog.
		Host.wifi(app, false, false);
		start.findViewById(R.id.btn_search_wifi_device).performClick();
		assertTrue("Wi-Fi switched on", wifi.isWifiEnabled());
		assertNull(dialogMessage());

		// Wi-Fi on but not connected, and then connected with no remote port saved: each state is
		// expected to stop at its own prompt.
		Host.wifi(app, true, false);
		start.findViewById(R.id.btn_search_wifi_device).performClick();
		assertEquals("wifi已打开，但未连接,请先连接wifi！", dialogMessage());

		Host.wifi(app, true, true);
		start.findViewById(R.id.btn_search_wifi_device).performClick();
		assertEquals("Please set wifi preferences first!", dialogMessage());

		// Now a controller runs and its port is saved as the remote port, and a new start screen
		// is built after that save.
		controller = Host.controller(1);
		Host.saveRemotePort(app, controller.getPort());
		start = startScreen();
		final StartActivity s = start;
		start.findViewById(R.id.btn_search_wifi_device).performClick();
		// The search finishes later, so the test polls for the finished label before checking the
		// found entry with system ID 1 and the saved record.
		waitFor(() -> text(s, R.id.tv_test3).startsWith(s.getString(R.string.searching_over)));
		assertTrue(text(s, R.id.tv_test1).contains("127.0.77.20,系统号：1"));
		assertTrue(screen(s), screen(s).contains("IP地址： 127.0.77.20"));
		assertTrue(savedHistory(), savedHistory().startsWith("127.0.77.20:1:"));
	}

	@Test
	public void backStopsARunningSearchThenAsksBeforeExit() throws Exception {
		// With the controller on system ID 200, answer() drops frames addressed to any other ID.
		// The test waits until the progress label mentions system ID 2, then presses back while
		// the search is still running.
		controller = Host.controller(200);
		Host.saveRemotePort(RuntimeEnvironment.getApplication(), controller.getPort());
		final StartActivity start = startScreen();
		start.findViewById(R.id.btn_search_wifi_device).performClick();
		waitFor(() -> text(start, R.id.tv_test1).contains("系统号：2"));
		start.onBackPressed();
		// The first back press during a search is expected to ask the user to wait and to keep the
		// screen open; once the search has stopped, nothing has been saved.
		assertEquals(start.getString(R.string.isStoppingSearching_wait_to_Exit), dialogMessage());
		assertFalse(start.isFinishing());
		waitFor(() -> text(start, R.id.tv_test3).startsWith(start.getString(R.string.SearchingStopped)));
		assertEquals("", savedHistory());

		// With no search running, back asks for confirmation: the negative button keeps the
		// screen, and the positive one finishes it.
		start.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.make_sure_exit_program), shadowOf(ask).getTitle().toString());
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(start.isFinishing());
		start.onBackPressed();
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(start.isFinishing());
	}

	@Test
	public void renameAndRemoveASavedDevice() {
		// One Bluetooth record without an alias; renaming it adds the alias as a fifth field of
		// the saved record and to the row's shown name.
		saveHistory("00-11-22-33-44-55:1:NY-1:true");
		StartActivity start = startScreen();
		row(start, 0).findViewById(R.id.btn_rename_device).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Pump");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen(start).contains("蓝牙名称： NY-1(Pump)"));
		assertEquals("00-11-22-33-44-55:1:NY-1:true:Pump", savedHistory());

		// Removal asks first; confirming it empties the saved history and drops the row from the
		// screen.
		row(start, 0).findViewById(R.id.btn_remove_device).performClick();
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.make_sure_remove_device), shadowOf(remove).getTitle().toString());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", savedHistory());
		assertFalse(screen(start).contains("NY-1"));
	}

	@Test
	public void connectingAWifiDeviceOpensTheMonitor() {
		// Connect on a Wi-Fi row is expected to make that row the current device, with its address
		// and system ID 7, and to start MainActivity2.
		saveHistory("127.0.77.20:7:null:false");
		StartActivity start = startScreen();
		row(start, 0).findViewById(R.id.btn_connect).performClick();
		assertEquals("127.0.77.20", appConst.currentDeviceInforBean.getAddress());
		assertEquals(7, appConst.currentDeviceInforBean.getSys_id());
		assertEquals(MainActivity2.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
