/*
 * Base for the Robolectric tests. Before each test it clears static state left by earlier tests
 * and sets up Wi-Fi through Host; after each test it stops whatever ControllerStandIn the test put
 * in controller. The helpers drive screens as a user does: startScreen builds StartActivity,
 * monitor presses connect on the first device row, next builds the activity the previous screen
 * started, and chooseMenu fires a menu item. paraSetScreen chains these steps to reach the
 * parameter screen, and saveHistory and savedHistory read and write the saved device list
 * directly.
 */
package com.NY;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.NY.start.Host;
import com.NY.stub.ControllerStandIn;
import com.NY.stub.ShadowRfcommSocket;
import com.NY.ui.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app under Robolectric with the phone's Wi-Fi on the controller stand-in's /24. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRfcommSocket.class)
public abstract class AppTest {
	/** the controller stand-in a test started, stopped after it */
	protected ControllerStandIn controller;

	@Before
	public void phone() throws Exception {
		// Static fields keep their values from one test to the next in the same run, so they are
		// reset before any screen is built.
		StartActivity.bluetoothAdapter = null;
		// a new process starts without the monitor thread that a screen left in its static field
		org.robolectric.util.ReflectionHelpers.setStaticField(com.NY.ui.MainActivity2.class, "monitorThread", null);
		System.clearProperty("ny.controller");
		Host.wifi(RuntimeEnvironment.getApplication(), true, true);
	}

	@After
	public void stopController() throws Exception {
		// Stays null in tests that start no controller.
		if (controller != null)
			controller.stop();
	}

	protected static StartActivity startScreen() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** opens the next screen that the activity started */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent removes it from the started-activity queue, so a second call on the
		// same activity needs a second start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", i);
		org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** picks the options menu item with that title, as a user does */
	protected static void chooseMenu(Activity a, String title) {
		// A new menu is filled on every call, and the first item whose title matches exactly is
		// selected.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				a.onOptionsItemSelected(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** the live monitor of the Wi-Fi device that the controller stand-in is, opened from Start */
	protected static com.NY.ui.MainActivity2 monitor(StartActivity start) {
		row(start, 0).findViewById(R.id.btn_connect).performClick();
		return next(start, com.NY.ui.MainActivity2.class);
	}

	/** the parameter screen, reached from the live monitor of the controller stand-in */
	protected com.NY.ui.ParaSet2Activity paraSetScreen(ControllerStandIn c) {
		// Assigned before navigating, so the @After method still stops it when a later step fails.
		controller = c;
		Host.saveRemotePort(RuntimeEnvironment.getApplication(), c.getPort());
		// A single non-Bluetooth entry with system ID 1, so row 0 of the start screen is this
		// device.
		saveHistory("127.0.77.20:1:null:false");
		com.NY.ui.MainActivity2 monitor = monitor(startScreen());
		chooseMenu(monitor, monitor.getString(R.string.Para_set));
		return next(monitor, com.NY.ui.ParaSet2Activity.class);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String screen(Activity a) {
		return Host.screenText(a.getWindow().getDecorView());
	}

	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** presses a button of the latest dialog */
	protected static void pressDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper runs the work the click posted before the caller checks the
		// result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static android.view.View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.list_device);
		// A new row view is made from the adapter with no convertView, so this works even before
		// the list has laid out any children.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void saveHistory(String history) {
		RuntimeEnvironment.getApplication().getSharedPreferences("NY_soft_para", 0).edit()
				.putString("HisDeviceListStr", history).commit();
	}

	protected static String savedHistory() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("NY_soft_para", 0)
				.getString("HisDeviceListStr", "");
	}

	protected static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
		Host.waitFor(c, 30000);
	}
}
