/*
 * Tests of the live monitor against a ControllerStandIn with system ID 1, reached from a start
 * screen whose only history entry is that device. They check polled values on screen, the stop and
 * start button, exit finishing the start screen through the activity result, polling after
 * recreation, the automatic stop after ten failures, and the password gate on parameter setting.
 */
package com.NY.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.NY.AppTest;
import com.NY.R;
import com.NY.appConst;
import com.NY.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivity2Test extends AppTest {
	private StartActivity start;

	@Before
	public void connectedToTheController() throws Exception {
		controller = Host.controller(1);
		Host.saveRemotePort(RuntimeEnvironment.getApplication(), controller.getPort());
		saveHistory("127.0.77.20:1:null:false");
		start = startScreen();
	}

	@Test
	public void monitorShowsBothGroupsStopsStartsAndExitClosesStart() throws Exception {
		// Set before the monitor opens, so the first polls already carry these values.
		controller.batteryVoltage = 25.3;
		controller.windRpm = 420;
		final MainActivity2 monitor = monitor(start);
		waitFor(() -> screen(monitor).contains("25.3") && screen(monitor).contains("420"));
		String shown = screen(monitor);
		assertTrue(shown, shown.contains("Solar working  normal"));
		assertTrue(shown, shown.contains("30.2"));
		// (?s) lets .* cross line breaks, so the time has to sit on its own line as h:m:s digits.
		assertTrue(shown, shown.matches("(?s).*controller time：\n\\d+:\\d+:\\d+\n.*"));

		monitor.findViewById(R.id.btn_open_or_close_monitor).performClick();
		assertEquals(monitor.getString(R.string.start_monitor), text(monitor, R.id.btn_open_or_close_monitor));
		waitFor(() -> text(monitor, R.id.tv_state).contains("实时监测已关闭"));
		// Changed while monitoring is stopped, so 26.1 can only appear after monitoring restarts.
		controller.batteryVoltage = 26.1;
		monitor.findViewById(R.id.btn_open_or_close_monitor).performClick();
		assertEquals("关闭实时监测", text(monitor, R.id.btn_open_or_close_monitor));
		waitFor(() -> screen(monitor).contains("26.1"));

		chooseMenu(monitor, monitor.getString(R.string.exit));
		assertTrue(monitor.isFinishing());
		Intent result = shadowOf(monitor).getResultIntent();
		// Robolectric does not hand results back on its own, so the monitor's result code and
		// intent are passed to the start screen's pending request by hand.
		shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent,
				shadowOf(monitor).getResultCode(), result);
		assertTrue(start.isFinishing());
	}

	@Test
	public void aRecreatedMonitorGoesOnPolling() throws Exception {
		row(start, 0).findViewById(R.id.btn_connect).performClick();
		// Built directly instead of through next, so the ActivityController is kept for recreate.
		final org.robolectric.android.controller.ActivityController<MainActivity2> screen = org.robolectric.Robolectric
				.buildActivity(MainActivity2.class, shadowOf(start).getNextStartedActivity()).setup();
		waitFor(() -> screen(screen.get()).contains("24.6"));
		// recreate replaces the activity instance, so each check calls screen.get() again.
		screen.recreate();
		controller.batteryVoltage = 25.9;
		waitFor(() -> screen(screen.get()).contains("25.9"));
		screen.get().onBackPressed();
	}

	@Test
	public void tenFailuresInARowStopTheMonitor() throws Exception {
		final MainActivity2 monitor = monitor(start);
		waitFor(() -> screen(monitor).contains("24.6"));
		controller.stop();
		// The limit is longer than waitFor's 30000 ms, because ten failed polls have to happen
		// first.
		Host.waitFor(() -> text(monitor, R.id.tv_state).contains("通信错误超过10次，自动停止监测！"), 40000);
		assertEquals(monitor.getString(R.string.start_monitor), text(monitor, R.id.btn_open_or_close_monitor));
		monitor.onBackPressed();
		assertTrue(monitor.isFinishing());
	}

	@Test
	public void parameterSettingIsBehindThePassword() {
		MainActivity2 monitor = monitor(start);
		String paraSet = monitor.getString(R.string.Para_set);
		chooseMenu(monitor, paraSet);
		// With the default empty password, the menu opens the screen directly, with no dialog.
		assertEquals(ParaSet2Activity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());

		appConst.softPara.setParaSetPassword("1234");
		chooseMenu(monitor, paraSet);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("9999");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(monitor.getString(R.string.PasswordError), dialogMessage());
		assertEquals(null, shadowOf(monitor).getNextStartedActivity());

		chooseMenu(monitor, paraSet);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1234");
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ParaSet2Activity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());
		monitor.onBackPressed();
	}
}
