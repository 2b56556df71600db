/*
 * Help screen with two buttons: one passes this activity and an empty string to
 * myutil.callSupporter, and the other closes the screen.
 */
package com.NY.ui;

import android.os.Bundle;
import android.view.View;

import com.NY.R;
import com.NY.appConst;

import common.util.myutil;

import me.basic.MyActivity;

/**
 * Show Help page
 */
public class HelpActivity extends MyActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);	
        //title
        setTitle(appConst.contextOfThisApp.getString(R.string.help));
      //button event
		setViewOnClickListener(R.id.btn_call_supporter, this);
		setViewOnClickListener(R.id.btn_return, this);
	}//end function
	public void onClick(View v) {
		if(v.getId()==R.id.btn_call_supporter){
			myutil.callSupporter(this,"");
		} else if(v.getId()==R.id.btn_return){
			finish();
		} 		
	}// end button event
}
