/*
 * Edits three settings held in appConst.softPara: the custom code, the remote port and the Wi-Fi
 * search timeout. The fields are filled from the stored values on create. OK writes all three back
 * without checking them and shows a confirmation dialog whose button closes the activity. Cancel
 * closes it without saving.
 */
package com.NY.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.NY.R;
import com.NY.appConst;

import me.basic.MyActivity;

public class WifiParaSetActivity extends MyActivity implements View.OnClickListener {
	private Spinner spinner_time_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_para_set);
		setTitle(appConst.contextOfThisApp.getString(R.string.wifi_set));
		setViewOnClickListener(R.id.btn_ok, this);
		setViewOnClickListener(R.id.btn_cancel, this);
		setTextStringOnViewByID(R.id.ev_custm_num, appConst.softPara.getCustomCode());
		setTextStringOnViewByID(R.id.ev_remote_port, appConst.softPara.getRemotePort());
		spinner_time_out = (Spinner) findViewById(R.id.spinner_time_out);

		int itemCount = spinner_time_out.getCount();
		int wifiSearchTimeOut = appConst.softPara.getWifiSearchTimeOut();
		// The spinner entry is chosen by matching its text to the stored timeout. If no entry
		// matches, the spinner keeps its default selection.
		for (int i = 0; i < itemCount; i++) {
			String itemText = spinner_time_out.getItemAtPosition(i).toString();
			if (itemText.equals("" + wifiSearchTimeOut)) {
				spinner_time_out.setSelection(i, true);
				break;
			}
		}

	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			appConst.softPara.setCustomCode(getTextStringFromEditTexID(R.id.ev_custm_num));
			appConst.softPara.setRemotePort(getTextStringFromEditTexID(R.id.ev_remote_port));
			// The timeout is stored as the selected entry's text.
			appConst.softPara.setWifiSearchTimeOut(spinner_time_out.getSelectedItem().toString());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("参数设置成功！");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Finishes the activity, then closes the dialog.
					WifiParaSetActivity.this.finish();
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}
}
