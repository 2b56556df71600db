/*
 * Runs as a program. main hands this class to JUnitCore, which uses the RobolectricTestRunner
 * named on it, and turns the result into the exit code. The single test brings up a
 * ControllerStandIn, a connected Wi-Fi link and the saved remote port before StartActivity is
 * built. It then clicks search, connects the first row, builds MainActivity2 from the intent
 * StartActivity started, and prints each screen through Host.screenText.
 */
package com.NY.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.NY.R;
import com.NY.stub.ControllerStandIn;
import com.NY.stub.ShadowRfcommSocket;
import com.NY.ui.MainActivity2;
import com.NY.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way Android does, StartActivity launched under Robolectric, with the
 * controller stand-in on the Wi-Fi's /24; searches it over Wi-Fi, connects and shows the live
 * monitor, printing what each screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRfcommSocket.class)
public class Start {

	public static void main(String[] args) {
		// Set before JUnitCore creates the Robolectric runner, which reads this property.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = new JUnitCore().run(Start.class);
		for (org.junit.runner.notification.Failure f : r.getFailures())
			System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		final ControllerStandIn controller = Host.controller(1);
		Host.wifi(RuntimeEnvironment.getApplication(), true, true);
		Host.saveRemotePort(RuntimeEnvironment.getApplication(), controller.getPort());

		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		show("Start", start);

		// The search result comes later, so the test polls for up to 60 s for the finished label.
		start.findViewById(R.id.btn_search_wifi_device).performClick();
		final String over = start.getString(R.string.searching_over);
		Host.waitFor(() -> ((TextView) start.findViewById(R.id.tv_test3)).getText().toString().startsWith(over), 60000);
		show("Start, after the Wi-Fi search", start);

		ListView list = (ListView) start.findViewById(R.id.list_device);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_connect).performClick();
		// Robolectric records started activities instead of launching them, so the monitor is
		// built from the intent StartActivity started.
		final Activity monitor = Robolectric.buildActivity(MainActivity2.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		Host.waitFor(() -> Host.screenText(monitor.getWindow().getDecorView()).contains("PRM"), 10000);
		// After the monitor first shows PRM, the pause lets more replies arrive. A waitFor with
		// timeout 0 then idles the main looper once, so their updates are on screen before
		// printing.
		Thread.sleep(2500);
		Host.waitFor(() -> true, 0);
		show("Live monitor", monitor);
		monitor.onBackPressed();
		// Closing the server socket ends the accept loop in ControllerStandIn.run.
		controller.stop();
	}

	private static void show(String name, Activity a) {
		System.out.println("==== " + name + " ====");
		System.out.print(Host.screenText(a.getWindow().getDecorView()));
	}
}
