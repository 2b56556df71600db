/*
 * Checks MainActivity, ParaSetActivity and NewWorkAvailable without a controller. The tests cover
 * fixed texts, the support call, menus that open other screens or put parameter setting behind a
 * password, and the network-state dialogs. Each screen is built directly with Robolectric after
 * the start screen, not reached by navigation.
 */
package com.NY.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.NY.AppTest;
import com.NY.R;
import com.NY.appConst;

import common.util.NewWorkAvailable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OlderScreensTest extends AppTest {

	@Test
	public void mainActivityShowsItsTextsCallsAndRunsItsMenu() {
		startScreen();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("实时通信正常，第999次刷新数据", text(main, R.id.tv_sys_state));
		assertEquals("load1 Off>电流0.0A load2 Off>电流0.0A", text(main, R.id.tv_load_state));
		main.findViewById(R.id.btn_call_supporter).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// This matches the number myutil.callSupporter falls back to when it is given an empty or
		// null number.
		assertEquals("tel:10000", call.getData().toString());

		chooseMenu(main, "参数设置");
		next(main, ParaSet2Activity.class);
		// softPara is shared app state, so the password set here gates the next menu choice, and
		// the wrong "78" is refused.
		appConst.softPara.setParaSetPassword("77");
		chooseMenu(main, "参数设置");
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("78");
		pressDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("密码错误，不允许进行参数设置！", dialogMessage());

		chooseMenu(main, "运行控制");
		assertTrue(next(main, RunControlActivity.class).findViewById(android.R.id.content) != null);
		chooseMenu(main, "帮助");
		next(main, HelpActivity.class);
		chooseMenu(main, "退出");
		assertTrue(main.isFinishing());
		// Exit finishes the screen and reports bClose_parent as true in its result intent.
		assertTrue(shadowOf(main).getResultIntent().getBooleanExtra("bClose_parent", false));
	}

	@Test
	public void paraSetActivityBuildsBothListsAndEachOkSaysTest() {
		startScreen();
		ParaSetActivity set = Robolectric.buildActivity(ParaSetActivity.class).setup().get();
		ViewGroup solar = (ViewGroup) set.findViewById(R.id.ll_v1);
		ViewGroup wind = (ViewGroup) set.findViewById(R.id.ll_v2);
		// Nine solar rows and seven wind rows; the OK of the third wind row only shows a "test"
		// dialog.
		assertEquals(9, solar.getChildCount());
		assertEquals(7, wind.getChildCount());
		assertEquals("1最高电池电压：", ((android.widget.TextView) solar.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
		wind.getChildAt(2).findViewById(R.id.btn_make_sure).performClick();
		assertEquals("test", dialogMessage());
		chooseMenu(set, "系统号设置");
		assertEquals(SysIdSetActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newWorkAvailableTellsTheNetworkStates() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With the mobile network entry replaced, the first launch is expected to show three
		// dialogs, the last one saying the network is usable.
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, false));
		Robolectric.buildActivity(NewWorkAvailable.class).setup();
		assertEquals("网络正常可以使用", dialogMessage());
		assertEquals(3, ShadowAlertDialog.getShownDialogs().size());

		// A disconnected Wi-Fi active network changes the latest message to the no-network text.
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, false, false));
		Robolectric.buildActivity(NewWorkAvailable.class).setup();
		assertEquals("没有可以使用的网络", dialogMessage());

		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
		Robolectric.buildActivity(NewWorkAvailable.class).setup();
		// Index 6 counts every dialog shown in this test, across all three launches; with no
		// mobile entry, its message is UNKNOWN.
		assertEquals("UNKNOWN", shadowOf((android.app.AlertDialog) ShadowAlertDialog.getShownDialogs().get(6)).getMessage().toString());
	}
}
