/*
 * Robolectric checks of app-wide objects through their public calls. They cover SoftPara parsing
 * and saving the device history and its numeric settings, AppContext counters and flags, the
 * DbControl database, and MyBlueTooth turning Bluetooth on and passing its broadcasts to every
 * listener.
 */
package com.NY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import com.NY.MyBlueTooth.MyBlueTooth;
import com.NY.database.DbControl;
import com.NY.entity.DeviceInforBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PublicCallsTest extends AppTest {

	@Test
	public void softParaParsesSavesAndRefusesDuplicates() {
		// Entries split on ";" and fields on ":", in the order address, system ID, name, Bluetooth
		// flag and optional extra name. The empty entry and the two-field "short:1" are dropped,
		// which leaves two.
		saveHistory("00-11-22-33-44-55:1:Dev:true;;1.2.3.4:x:null:FALSE:Pump;short:1");
		SoftPara para = new SoftPara(RuntimeEnvironment.getApplication());
		List<DeviceInforBean> list = para.getHisDeviceList();
		assertEquals(2, list.size());
		// Dashes in an address come back as colons; a system ID of "x" reads as 0, and "FALSE"
		// counts as not Bluetooth.
		assertEquals("00:11:22:33:44:55", list.get(0).getAddress());
		assertTrue(list.get(0).isBlueTooth());
		assertEquals(0, list.get(1).getSys_id());
		assertFalse(list.get(1).isBlueTooth());
		assertEquals("Pump", list.get(1).getExtraName());

		DeviceInforBean same = new DeviceInforBean();
		same.setAddress("1.2.3.4");
		// Matching is by address, so a bean that shares only the address is refused as a
		// duplicate.
		assertFalse(para.andDeviceToHisList(same));
		para.removeDeviceToHisList(same);
		para.saveHisDeviceList();
		// Saving writes the one remaining entry, with an empty extra name after the last colon.
		assertEquals("00-11-22-33-44-55:1:Dev:true:", savedHistory());

		assertEquals(40, para.getWifiSearchTimeOut());
		assertEquals(0xABCDEF, para.getCustomCodeInt());
		assertEquals(0, para.getRemotePortInt());
		assertEquals("", para.getParaSetPassword());
		para.setWifiSearchTimeOut("fast");
		// A non-numeric timeout reads back as 100, while invalid code or port text below leaves
		// the earlier value in place.
		assertEquals(100, para.getWifiSearchTimeOut());
		para.setCustomCode("12AB");
		para.setCustomCode("zz");
		assertEquals(0x12AB, para.getCustomCodeInt());
		para.setRemotePort("8899");
		para.setRemotePort("port");
		assertEquals(8899, para.getRemotePortInt());
	}

	@Test
	public void appContextKeepsVoteMaximumCountsAndFlags() {
		AppContext app = AppContext.getAppContext();
		assertTrue(app.getScreenInfo()[0] > 0 && app.getScreenInfo()[1] > 0);
		assertEquals(10, app.getNumMax());
		app.changeNumMax(3);
		assertEquals(3, app.getNumMax());
		assertEquals(0, app.getVoteCount("13800000000"));
		app.increaseVoteCount("13800000000");
		assertEquals(2, app.increaseVoteCount("13800000000"));
		// The vote flag is static, so it is set back to false for later tests.
		AppContext.setVoteStart(true);
		assertTrue(AppContext.getVoteStart());
		AppContext.setVoteStart(false);
		app.setStu("s1");
		assertEquals("s1", app.getStu());
	}

	@Test
	public void dbControlOpensJl3WithTableKaoti() {
		DbControl.getInstance();
		assertTrue(DbControl.db.getPath().endsWith("jl3"));
		Cursor c = DbControl.db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] {"kaoti"});
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void myBlueToothSwitchesOnAndFansBroadcastsOut() {
		Context app = RuntimeEnvironment.getApplication();
		MyBlueTooth.bluetoothAdapter = null;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// With the cached adapter cleared and Bluetooth off, the first call turns Bluetooth on and
		// returns true; once it is on, the call returns false.
		assertTrue(MyBlueTooth.initBlueToothAdapter(app));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(MyBlueTooth.initBlueToothAdapter(app));

		final List<String> heard = new ArrayList<String>();
		MyBlueTooth.listenerList.clear();
		// The first listener throws, and the test expects the second one to still be called and
		// the exception's message to appear in a dialog.
		MyBlueTooth.listenerList.add(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				throw new IllegalStateException("first fails");
			}
		});
		MyBlueTooth.listenerList.add(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		});
		// Registered by hand, because no screen registers the receiver in this test.
		app.registerReceiver(MyBlueTooth.bluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		assertEquals("MyBlueTooth onReceive Exception:first fails", dialogMessage());
		MyBlueTooth.listenerList.clear();
	}
}
