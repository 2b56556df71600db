/*
 * Puts the four serial-setting string arrays into spinners and closes the screen on either button.
 * The choices live only in the spinner widgets and are gone once the activity finishes, because
 * nothing copies them out.
 */
package com.NY.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.NY.R;
import com.NY.appConst;

import me.basic.MyActivity;

/**
 * Shows the serial settings of the Bluetooth link. Nothing in the app reads them, so OK and
 * Cancel only close the screen.
 */
public class BlueToothParaSetActivity extends MyActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_para_set);
		setTitle(appConst.contextOfThisApp.getString(R.string.bt_set));
		initSpinner(R.id.spinner_bote, R.array.com_bote_options);
		initSpinner(R.id.spinner_verify, R.array.com_verifi);
		initSpinner(R.id.spinner_data_bits, R.array.com_data_bits);
		initSpinner(R.id.spinner_stop_bits, R.array.com_stop_bits);
		setViewOnClickListener(R.id.btn_ok, this);
		setViewOnClickListener(R.id.btn_cancel, this);
	}

	/**
	 * Builds a separate adapter for each spinner from the resource array, so each spinner lists
	 * exactly that array and starts on its first entry.
	 */
	private void initSpinner(int spinnerId, int arrayId) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources().getStringArray(arrayId));
		((Spinner) findViewById(spinnerId)).setAdapter(adapter);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok || v.getId() == R.id.btn_cancel) {
			finish();
		}
	}
}
