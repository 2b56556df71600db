/*
 * Shows the run_control layout and does nothing more: no fields, no listeners, no calls after
 * setContentView.
 */
package com.NY.ui;

import android.os.Bundle;

import com.NY.R;

import me.basic.MyActivity;

/**
 * Run control screen, opened from MainActivity's menu.
 */
public class RunControlActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_control);
	}
}
