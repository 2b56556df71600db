/*
 * Drives ParaSet2Activity, reached through paraSetScreen, against a ControllerStandIn with system
 * ID 1. The get buttons fill rows from parameter blocks 1 and 2. A row's OK sends one value and
 * turns its label green when the controller echoes it and red when it does not, then back to the
 * resting colour. A total set needs a prior get and writes the whole block back.
 */
package com.NY.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.NY.AppTest;
import com.NY.R;
import com.NY.start.Host;
import com.NY.stub.ControllerStandIn;

import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ParaSet2ActivityTest extends AppTest {
	/**
	 * Opaque ARGB label colours; WHITE is the resting colour of a label.
	 */
	private static final int GREEN = 0xff00ff00, RED = 0xffff0000, WHITE = 0xffc0c0c0;
	/**
	 * Rows are found by their label text, which ends in a full-width colon, so the label passed in
	 * leaves the colon out.
	 */
	static View row(ParaSet2Activity a, String label) {
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_v);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView tv = (TextView) rows.getChildAt(i).findViewById(R.id.tv_label1);
			if ((label + "：").equals(tv.getText().toString()))
				return rows.getChildAt(i);
		}
		throw new AssertionError("no row " + label);
	}

	static int labelColor(View row) {
		return ((TextView) row.findViewById(R.id.tv_label1)).getCurrentTextColor();
	}

	static String value(View row) {
		return ((EditText) row.findViewById(R.id.et_value)).getText().toString();
	}

	@Test
	public void getBlocksFillTheRowsFromTheDevice() throws Exception {
		final ParaSet2Activity set = paraSetScreen(Host.controller(1));
		set.findViewById(R.id.btn_get_control_1_para).performClick();
		// Values arrive asynchronously, so the test waits on one of them before reading the rest.
		waitFor(() -> "29.5".equals(value(row(set, "1Max.Battery V"))));
		assertEquals("21.5", value(row(set, "1Min.Battery V")));
		assertEquals(20, ((Spinner) row(set, "1Max.Solar current").findViewById(R.id.spinner_1)).getSelectedItemPosition());
		assertEquals(7, ((Spinner) row(set, "1Load 1 mode").findViewById(R.id.spinner_1)).getSelectedItemPosition());

		set.findViewById(R.id.btn_get_control_2_para).performClick();
		waitFor(() -> "600".equals(value(row(set, "2Max Rec of Wind generator"))));
		assertEquals("6", ((Spinner) row(set, "2pole pairs of Wind generator").findViewById(R.id.spinner_1)).getSelectedItem());
	}

	@Test
	public void aRowsOkSendsItsValueGreenWhenEchoedRedWhenNotThenBack() throws Exception {
		final ParaSet2Activity set = paraSetScreen(Host.controller(1));
		final View maxBattery = row(set, "1Max.Battery V");
		((EditText) maxBattery.findViewById(R.id.et_value)).setText("30.1");
		maxBattery.findViewById(R.id.btn_make_sure).performClick();
		waitFor(() -> labelColor(maxBattery) == GREEN);
		// 30.1 is sent as 301, low byte first: 0x2D in byte 5 and 0x01 in byte 6.
		assertEquals(301, (controller.blocks[1][5] & 0xff) + (controller.blocks[1][6] & 0xff) * 256);
		// The green label goes back to the resting colour within 10000 ms.
		Host.waitFor(() -> labelColor(maxBattery) == WHITE, 10000);

		controller.sysId = 9;
		// The controller's ID is now 9 while the screen still addresses 1, so the set is not
		// confirmed and a dialog names the row.
		maxBattery.findViewById(R.id.btn_make_sure).performClick();
		waitFor(() -> labelColor(maxBattery) == RED);
		assertTrue(dialogMessage(), dialogMessage().startsWith("1Max.Battery Vconfirm failed"));
	}

	@Test
	public void totalSetNeedsAGetThenStoresTheWholeBlock() throws Exception {
		final ParaSet2Activity set = paraSetScreen(Host.controller(1));
		set.findViewById(R.id.btn_1_total_set).performClick();
		// A total set before any get only shows this message.
		assertEquals("Please 1/Get Prameters first!", dialogMessage());
		set.findViewById(R.id.btn_get_control_1_para).performClick();
		waitFor(() -> "29.5".equals(value(row(set, "1Max.Battery V"))));

		((EditText) row(set, "1Min.Battery V").findViewById(R.id.et_value)).setText("22.3");
		final View mode = row(set, "1Load 1 mode");
		((Spinner) mode.findViewById(R.id.spinner_1)).setSelection(0);
		set.findViewById(R.id.btn_1_total_set).performClick();
		waitFor(() -> labelColor(mode) == GREEN);
		// 22.3 lands as 223 in bytes 24 and 25, spinner position 0 as code 0 in byte 11, and the
		// untouched 29.5 that was read earlier is written back as 295 in bytes 5 and 6.
		assertEquals(223, (controller.blocks[1][24] & 0xff) + (controller.blocks[1][25] & 0xff) * 256);
		assertEquals("mode at position 0 is code 0", 0, controller.blocks[1][11]);
		assertEquals(295, (controller.blocks[1][5] & 0xff) + (controller.blocks[1][6] & 0xff) * 256);
	}

	@Test
	public void aValueTheDeviceDidNotTakeShowsRed() throws Exception {
		// a controller that keeps its own maximum solar current whatever a total set sends
		ControllerStandIn keepsSolarCurrent = new ControllerStandIn(InetAddress.getByName(Host.CONTROLLER_IP), 0, 0xABCDEF, 1) {
			@Override
			public synchronized byte[] answer(byte[] req) {
				byte[] r = super.answer(req);
				// For requests whose command byte is 0x07, byte 14 of the reply is raised by one
				// and the checksum is filled again, so the frame stays valid but that one value
				// differs.
				if (r != null && req[4] == 0x07) {
					r[14]++;
					com.NY.Protocol.fillVerifyBytes(r);
				}
				return r;
			}
		}.start();
		final ParaSet2Activity set = paraSetScreen(keepsSolarCurrent);
		set.findViewById(R.id.btn_get_control_1_para).performClick();
		waitFor(() -> "29.5".equals(value(row(set, "1Max.Battery V"))));
		set.findViewById(R.id.btn_1_total_set).performClick();
		final View solarCurrent = row(set, "1Max.Solar current");
		// Only the row whose value sits in byte 14 turns red; the rows that matched still turn
		// green.
		waitFor(() -> labelColor(solarCurrent) == RED);
		assertEquals(GREEN, labelColor(row(set, "1Max.Battery V")));
	}
}
