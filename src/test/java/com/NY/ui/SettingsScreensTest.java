/*
 * Drives the parameter-settings screens under Robolectric against a running ControllerStandIn:
 * setting and changing the password, changing the system ID, and setting the controller clock.
 * Each test starts from the screen the @Before method opens, picks a menu entry, takes the
 * activity that entry launched, then checks dialogs and stored values. The system ID and time
 * tests depend on what ControllerStandIn replies, so they poll with waitFor instead of asserting
 * at once.
 */
package com.NY.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.NY.AppTest;
import com.NY.R;
import com.NY.appConst;
import com.NY.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsScreensTest extends AppTest {
	private ParaSet2Activity paraSet;

	/**
	 * Runs before every test, so each one gets a fresh ControllerStandIn with system ID 1 in the
	 * inherited controller field, and the parameter screen that paraSetScreen returns for it.
	 */
	@Before
	public void onTheParameterScreen() throws Exception {
		controller = Host.controller(1);
		paraSet = paraSetScreen(controller);
	}

	/**
	 * Sets the EditText content directly, so the click that follows reads these values.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void passwordIsSetThenChangedWithTheOldOne() {
		chooseMenu(paraSet, paraSet.getString(R.string.Password));
		PasswordSetActivity first = next(paraSet, PasswordSetActivity.class);
		// With no password stored yet, the old-password field is expected to be disabled, so only
		// the new entry and its repeat are checked.
		assertFalse(first.findViewById(R.id.ev_old_pass).isEnabled());
		type(first, R.id.ev_new_pass, "12");
		type(first, R.id.ev_new_pass_re, "13");
		first.findViewById(R.id.btn_ok).performClick();
		assertEquals("Password input not equal,Please reinput！", dialogMessage());
		type(first, R.id.ev_new_pass_re, "12");
		first.findViewById(R.id.btn_ok).performClick();
		assertEquals("Password set succeeded！", dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(first.isFinishing());
		assertEquals("12", appConst.softPara.getParaSetPassword());

		// Reopening once a password exists: the old password is now required before the new pair
		// is accepted, and a wrong old one gives the same mismatch message as a mismatched pair.
		chooseMenu(paraSet, paraSet.getString(R.string.Password));
		PasswordSetActivity change = next(paraSet, PasswordSetActivity.class);
		type(change, R.id.ev_new_pass, "34");
		type(change, R.id.ev_new_pass_re, "34");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please inpt the old password！", dialogMessage());
		type(change, R.id.ev_old_pass, "99");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("Password input not equal,Please reinput！", dialogMessage());
		type(change, R.id.ev_old_pass, "12");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("Password modified succeeded！", dialogMessage());
		assertEquals("34", appConst.softPara.getParaSetPassword());
	}

	@Test
	public void systemIdIsSavedOnlyWhenTheDeviceEchoesIt() throws Exception {
		chooseMenu(paraSet, "System ID Set");
		final SysIdSetActivity set = next(paraSet, SysIdSetActivity.class);
		assertEquals("1", text(set, R.id.tv_old_id));
		set.findViewById(R.id.btn_ok).performClick();
		assertEquals("new system ID can't be empty！Please reinput!", dialogMessage());
		// The new-ID field is expected to clamp what is typed into 1..250, so 300 reads back as
		// 250 and 0 as 1.
		type(set, R.id.ev_new_id, "300");
		assertEquals("250", text(set, R.id.ev_new_id));
		type(set, R.id.ev_new_id, "0");
		assertEquals("1", text(set, R.id.ev_new_id));

		// ControllerStandIn.answer() drops frames whose first three bytes differ from its
		// customCode. After this change no reply comes, the set is expected to fail, and sysId
		// stays 1.
		controller.customCode = 0x111111;
		type(set, R.id.ev_new_id, "5");
		set.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> String.valueOf(dialogMessage()).startsWith("System ID set failed"));
		assertEquals(1, controller.sysId);
		assertEquals("127.0.77.20:1:null:false", savedHistory());

		// Restoring the code it was built with lets the 0x01 frame through. answer() takes the new
		// ID from byte 5 and replies with it, so the ID label and the saved record are expected to
		// show 5.
		controller.customCode = 0xABCDEF;
		set.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "Systen ID modified succeeded!".equals(dialogMessage()));
		assertEquals(5, controller.sysId);
		assertEquals("5", text(set, R.id.tv_old_id));
		assertEquals("127.0.77.20:5:null:false:", savedHistory());
	}

	@Test
	public void timeSetGoesToTheControllersClock() throws Exception {
		chooseMenu(paraSet, "Time Set");
		// The started intent is checked and then built into the activity here. Host.waitFor allows
		// three seconds for the current-time label to fill in.
		Intent opened = shadowOf(paraSet).getNextStartedActivity();
		assertEquals(SysTimeSetActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<SysTimeSetActivity> screen = Robolectric.buildActivity(SysTimeSetActivity.class, opened).setup();
		final SysTimeSetActivity set = screen.get();
		Host.waitFor(() -> text(set, R.id.tv_current_time).matches("\\d{4}-\\d\\d-\\d\\d .*"), 3000);

		((DatePicker) set.findViewById(R.id.datepicker)).updateDate(2026, 2, 4);
		((TimePicker) set.findViewById(R.id.timePicker)).setCurrentHour(13);
		((TimePicker) set.findViewById(R.id.timePicker)).setCurrentMinute(45);
		// ControllerStandIn keeps the time sent with command 0x9C as an offset from this machine's
		// clock, and its group 2 replies report hour, minute and second from that offset. A
		// monitor opened afterwards should therefore show 13:45 whatever the machine's clock says.
		set.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "Time set succeeded!".equals(dialogMessage()));
		screen.destroy();

		// The monitor is reached from a start screen listing one saved Wi-Fi record with system ID
		// 1, which matches the running controller.
		saveHistory("127.0.77.20:1:null:false");
		final MainActivity2 monitor = monitor(startScreen());
		waitFor(() -> screen(monitor).contains("controller time：\n13:45:"));
		monitor.onBackPressed();
	}
}
