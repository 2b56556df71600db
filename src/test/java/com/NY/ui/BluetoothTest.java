/*
 * Drives the start screen's Bluetooth search and connect flow on Robolectric's adapter.
 * ShadowRfcommSocket carries the serial link to the ControllerStandIn that Host.controller creates
 * for a given system ID. Saved history marks a newly listed controller with system ID -1 until the
 * connect flow finds the real ID and rewrites the entry; the monitor screen opens after that. The
 * tests cover which devices a search lists, bonding before the ID search, parameter and ID changes
 * over the link, repeated bond broadcasts, a phone without Bluetooth, and a controller that never
 * answers.
 */
package com.NY.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.NY.AppTest;
import com.NY.R;
import com.NY.appConst;
import com.NY.start.Host;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The Bluetooth jobs, on Robolectric's Bluetooth with its serial link going to the controller stand-in. */
public class BluetoothTest extends AppTest {
	private static final String CONTROLLER = "00:11:22:33:44:55";

	/**
	 * BluetoothClass has no public constructor, so reflection builds one from the raw class value.
	 */
	private static BluetoothDevice device(String address, String name, int deviceClass, int bondState) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice d = adapter.getRemoteDevice(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, deviceClass)));
		shadowOf(d).setBondState(bondState);
		return d;
	}

	@Test
	public void searchAddsBondedAndFoundControllersOnly() throws Exception {
		BluetoothDevice controller = device(CONTROLLER, "NY-1", appConst.controllBoardBtDeviceType, BluetoothDevice.BOND_BONDED);
		BluetoothDevice phone = device("66:77:88:99:AA:BB", "Phone", BluetoothClass.Device.Major.PHONE, BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(controller, phone)));
		StartActivity start = startScreen();
		start.findViewById(R.id.btn_search_bluetooth_device).performClick();
		// Bonded devices are listed as soon as the button is clicked; the phone is left out
		// because of its device class.
		assertEquals("00-11-22-33-44-55:-1:NY-1:true:", savedHistory());
		assertTrue(screen(start).contains("蓝牙名称： NY-1"));

		BluetoothDevice found = device("AA:BB:CC:DD:EE:01", "NY-2", appConst.controllBoardBtDeviceType, BluetoothDevice.BOND_NONE);
		// A found device arrives by broadcast and is listed asynchronously, so the test waits for
		// it.
		start.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		waitFor(() -> screen(start).contains("蓝牙名称： NY-2"));
		assertTrue(savedHistory().contains("AA-BB-CC-DD-EE-01:-1:NY-2:true"));
		assertTrue(!screen(start).contains("Phone"));
	}

	@Test
	public void connectBondsThenFindsTheSystemIdAndMonitors() throws Exception {
		controller = Host.controller(1);
		BluetoothDevice d = device(CONTROLLER, "NY-1", appConst.controllBoardBtDeviceType, BluetoothDevice.BOND_NONE);
		// createBond will report success, but the state stays BOND_NONE until the test changes it
		// and broadcasts the change below.
		shadowOf(d).setCreatedBond(true);
		saveHistory("00-11-22-33-44-55:-1:NY-1:true");
		StartActivity start = startScreen();
		row(start, 0).findViewById(R.id.btn_connect).performClick();

		shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
		start.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		// The ID search rewrites the entry from -1 to the controller's 1.
		waitFor(() -> savedHistory().startsWith("00-11-22-33-44-55:1:"));
		final MainActivity2 monitor = next(start, MainActivity2.class);
		waitFor(() -> screen(monitor).contains("24.6") && screen(monitor).contains("PRM"));

		chooseMenu(monitor, monitor.getString(R.string.Para_set));
		ParaSet2Activity set = next(monitor, ParaSet2Activity.class);
		final View maxBattery = ParaSet2ActivityTest.row(set, "1Max.Battery V");
		((EditText) maxBattery.findViewById(R.id.et_value)).setText("28.2");
		maxBattery.findViewById(R.id.btn_make_sure).performClick();
		waitFor(() -> ParaSet2ActivityTest.labelColor(maxBattery) == 0xff00ff00);
		// 28.2 is sent as 282, low byte first, in bytes 5 and 6 of block 1: 0x1A then 0x01.
		assertEquals(282, (controller.blocks[1][5] & 0xff) + (controller.blocks[1][6] & 0xff) * 256);

		chooseMenu(set, "System ID Set");
		SysIdSetActivity id = next(set, SysIdSetActivity.class);
		((EditText) id.findViewById(R.id.ev_new_id)).setText("7");
		id.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "Systen ID modified succeeded!".equals(dialogMessage()));
		assertEquals(7, controller.sysId);
		// The new ID is both taken by the controller and written into the saved entry.
		assertTrue(savedHistory().startsWith("00-11-22-33-44-55:7:"));

		controller.stop();
		// With nothing answering, pressing the same row's OK turns its label red.
		maxBattery.findViewById(R.id.btn_make_sure).performClick();
		waitFor(() -> ParaSet2ActivityTest.labelColor(maxBattery) == 0xffff0000);
	}

	@Test
	public void eachBondBroadcastStartsOneSearchAndNoDialogStays() throws Exception {
		controller = Host.controller(1);
		BluetoothDevice d = device(CONTROLLER, "NY-1", appConst.controllBoardBtDeviceType, BluetoothDevice.BOND_NONE);
		saveHistory("00-11-22-33-44-55:-1:NY-1:true");
		StartActivity start = startScreen();
		row(start, 0).findViewById(R.id.btn_connect).performClick();
		shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
		Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, d);
		// The same bond broadcast is sent twice, and the test expects two searches, each with its
		// own progress dialog, and every dialog closed at the end.
		start.sendBroadcast(bonded);
		start.sendBroadcast(bonded);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof ProgressDialog).count());
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void aPhoneWithoutBluetoothSaysSoOnSearch() {
		// With Bluetooth unsupported the default adapter is null, so a search only shows a toast.
		org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		StartActivity start = startScreen();
		start.findViewById(R.id.btn_search_bluetooth_device).performClick();
		assertEquals("获取BluetoothAdapter失败！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bondedDeviceWithUnknownIdIsSearchedWithProgress() throws Exception {
		controller = Host.controller(2);
		device(CONTROLLER, "NY-1", appConst.controllBoardBtDeviceType, BluetoothDevice.BOND_BONDED);
		saveHistory("00-11-22-33-44-55:-1:NY-1:true");
		StartActivity start = startScreen();
		row(start, 0).findViewById(R.id.btn_connect).performClick();
		// The progress dialog is already showing when the click returns, and it has to be gone
		// once the ID is saved.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(() -> savedHistory().startsWith("00-11-22-33-44-55:2:"));
		assertTrue(!progress.isShowing());
		next(start, MainActivity2.class).onBackPressed();
	}

	@Test
	public void noSystemIdFoundSaysSo() throws Exception {
		// No controller is started here, so no ID is found: no screen opens and the entry keeps
		// -1.
		device(CONTROLLER, "NY-1", appConst.controllBoardBtDeviceType, BluetoothDevice.BOND_BONDED);
		saveHistory("00-11-22-33-44-55:-1:NY-1:true");
		StartActivity start = startScreen();
		row(start, 0).findViewById(R.id.btn_connect).performClick();
		waitFor(() -> String.valueOf(dialogMessage()).startsWith(start.getString(R.string.unfound_Sys_ID)));
		assertEquals(null, shadowOf(start).getNextStartedActivity());
		assertEquals("00-11-22-33-44-55:-1:NY-1:true", savedHistory());
	}
}
