/*
 * Sets or changes the parameter-setting password held in appConst.softPara. An empty stored
 * password means none is set. In that case the old-password field is disabled and its check is
 * skipped. The new password must be typed twice the same. After a successful save, a dialog shows,
 * and confirming it closes the screen.
 */
package com.NY.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.NY.R;
import com.NY.appConst;

import common.util.mystatic;

import me.basic.MyActivity;

public class PasswordSetActivity extends MyActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_word_set);
		setTitle(appConst.contextOfThisApp.getString(R.string.Password));
		setViewOnClickListener(R.id.btn_ok, this);
		setViewOnClickListener(R.id.btn_cancel, this);
		String passOld=appConst.softPara.getParaSetPassword();
		// An empty stored value means no password exists yet, so there is nothing to verify.
		if ("".equals(passOld))
			((EditText)findViewById(R.id.ev_old_pass)).setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_cancel)
		{
			finish();
		}
		else if (v.getId()==R.id.btn_ok)
		{
			// Re-read on each click rather than cached from onCreate.
			String passOld=appConst.softPara.getParaSetPassword();
			String passOldInput=getTextStringFromEditTexID(R.id.ev_old_pass);
			if ("".equals(passOld))
			{
				//不需要验证原始密码
			}
			else
			{
				if ("".equals(passOldInput))
				{
					mystatic.showMessageBox(this, appConst.contextOfThisApp.getString(R.string.Prompt),"Please inpt the old password！");
					return;
				}
				else if (!passOldInput.equals(passOld))
				{
					mystatic.showMessageBox(this, appConst.contextOfThisApp.getString(R.string.Prompt),"Password input not equal,Please reinput！");
					return;
				}
			}
			String ev_new_pass=getTextStringFromEditTexID(R.id.ev_new_pass);
			String ev_new_pass_re=getTextStringFromEditTexID(R.id.ev_new_pass_re);
			// Two empty entries are equal and pass, and the empty string is then saved, which
			// returns to the no-password state.
			if (!ev_new_pass.equals(ev_new_pass_re))
			{
				mystatic.showMessageBox(this, appConst.contextOfThisApp.getString(R.string.Prompt),"Password input not equal,Please reinput！");
			}
			else
			{
				appConst.softPara.setParaSetPassword(ev_new_pass);
				String msgToShow;
				// passOld was read before the save, so it still tells a change of an existing
				// password apart from a first-time set.
				if (!"".equals(passOld))
					msgToShow="Password modified succeeded！";
				else
					msgToShow="Password set succeeded！";
				new AlertDialog.Builder(PasswordSetActivity.this)
				   .setTitle(appConst.contextOfThisApp.getString(R.string.Prompt))
				   .setMessage(msgToShow)
				   .setPositiveButton(appConst.contextOfThisApp.getString(R.string.make_sure),new DialogInterface.OnClickListener(){  
		               public void onClick(DialogInterface dialog, int which)  
		               {  
		            	   // The screen closes only when the dialog's button is pressed; every
		            	   // error path above leaves it open for retry.
		            	   finish();
		               }     
				   }).show();
			}
		}
	}
}
