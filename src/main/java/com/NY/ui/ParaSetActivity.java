/*
 * Builds a parameter-entry screen from two fixed arrays of row descriptors, one for the solar
 * group and one for the wind group. onCreate runs init on each array, which inflates one row
 * layout per bean. Each row shows a label, a value widget and a unit. init hands the row's widgets
 * back to the bean, and then, for spinner beans, initSpinnerOptions picks the choice list by
 * matching the label text. The options menu opens the password, system-number, system-time and
 * help screens.
 */
package com.NY.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.NY.R;
import com.NY.entity.EditTextAndSpinnerShowBean;

import common.util.mystatic;

import java.util.ArrayList;

import me.basic.MyActivity;

public class ParaSetActivity extends MyActivity implements View.OnClickListener{
	//1阳能
	 private EditTextAndSpinnerShowBean[] beans1=new EditTextAndSpinnerShowBean[]{
		                                   new EditTextAndSpinnerShowBean("1最高电池电压","","V",false),
		                                   new EditTextAndSpinnerShowBean("1最低电池电压","","V",false),
		                                   new EditTextAndSpinnerShowBean("1太阳能最大充电电流","","A",true),
		                                   new EditTextAndSpinnerShowBean("1负载1过流保护电流","","A",true),
		                                   new EditTextAndSpinnerShowBean("1过压恢复时间","","分钟",true),
		                                   new EditTextAndSpinnerShowBean("1太阳能亮灯电压","","V",true),
		                                   new EditTextAndSpinnerShowBean("1太阳能灭灯电压","","V",true),
		                                   new EditTextAndSpinnerShowBean("1灯1模式选择","","V",true,true),
		                                   new EditTextAndSpinnerShowBean("1灯","","V",true,true)		                                   
	                                   };
	 //2风能
	 private EditTextAndSpinnerShowBean[] beans2=new EditTextAndSpinnerShowBean[]{
		 							   new EditTextAndSpinnerShowBean("1风机刹车电流","","A",false),
		                               new EditTextAndSpinnerShowBean("1风机过流恢复时间","","分钟",true),
		                               new EditTextAndSpinnerShowBean("2风机最高转速","","PRM",false),
		                               new EditTextAndSpinnerShowBean("2风机极对数设置","","",true),
		                               new EditTextAndSpinnerShowBean("2负载2过流保护电流","","A",true),
		                               new EditTextAndSpinnerShowBean("2灯2模式选择","","V",true,true),
		                               new EditTextAndSpinnerShowBean("2灯2","","V",true,true)
		                               };
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.para_set);
		setTitle("参数设置");
		// Each init call appends rows to its own LinearLayout, so the two groups fill separate
		// containers in array order.
		init(beans1,R.id.ll_v1);
		init(beans2,R.id.ll_v2);
	}
	
	@Override
	public void onClick(View v) {
		// All confirm buttons share this listener, and it does not check which row was tapped, so
		// every button shows the same message.
		mystatic.showMessageBox(this, "test");
	}
	
	/**
	 * Inflates one row per bean, chooses which value widget stays visible, stores the widget
	 * references in the bean and fills spinner choices; an empty array adds nothing.
	 */
	private void init(EditTextAndSpinnerShowBean[] beans,int LinearLayoutId)
	{
		LinearLayout ll_v=(LinearLayout)findViewById(LinearLayoutId);
		 for (int i=0;i<beans.length;i++)
		 {
    			 View view = LayoutInflater.from(this).inflate(R.layout.item_edit_or_spinner_show, null);
				 TextView tv_label=(TextView)view.findViewById(R.id.tv_label);
				 EditText tv_value=(EditText)view.findViewById(R.id.et_value);
				 TextView tv_unit=(TextView)view.findViewById(R.id.tv_unit);
				 Spinner spinner_value=(Spinner)view.findViewById(R.id.spinner_value);
				 Spinner spinner_value_long=(Spinner)view.findViewById(R.id.spinner_value_long);
				 // Each row holds an EditText and two spinners, and exactly one of the three stays
				 // visible: the long spinner alone, else the short spinner for spinner beans, else
				 // the EditText.
				 if (beans[i].isSpinnerLong())
				 {
						tv_value.setVisibility(View.GONE);
					 spinner_value.setVisibility(View.GONE);
				 }
				 else
				 {
					 spinner_value_long.setVisibility(View.GONE);
					 if (beans[i].isSpinner())
					 {
							tv_value.setVisibility(View.GONE);							
					 }
					 else
					 {
						 spinner_value.setVisibility(View.GONE);
					 }
				 }
				 // The full-width colon is appended only for a non-empty label, so an empty label
				 // leaves the layout's default text.
				 if (!"".equals(beans[i].getLabelText()))
					 tv_label.setText(beans[i].getLabelText()+"：");
				 tv_value.setText(beans[i].getValueText());
				 tv_unit.setText(beans[i].getUnitText());
				 // The bean keeps references to the live widgets, and initSpinnerOptions later
				 // reads the spinner through getSpinnerValue.
				 beans[i].setEditTextValue(tv_value);
				 if (beans[i].isSpinnerLong())
					 beans[i].setSpinnerValue(spinner_value_long);
				 else
					 beans[i].setSpinnerValue(spinner_value);
				 
				Button btn_make_sure=(Button)view.findViewById(R.id.btn_make_sure);
		        btn_make_sure.setOnClickListener(this);
				ll_v.addView(view);
				// This must come after setSpinnerValue above; called earlier, getSpinnerValue
				// would not yet hold this row's spinner.
				if (beans[i].isSpinner())
					initSpinnerOptions(beans[i],view.getContext());
		 }
	}
	
	/**
	 * Chooses the choice list by label text, and the first matching branch wins; a label matching
	 * no branch leaves the spinner without an adapter.
	 */
	private void initSpinnerOptions(EditTextAndSpinnerShowBean bean,Context context)
	{
		if (bean.getLabelText()!=null)
		{
			// indexOf must be greater than 0, so the word may not open the label; "1负载1过流保护电流"
			// matches here and gets the 101 choices "0".."100".
			if (bean.getLabelText().indexOf("电压")>0||bean.getLabelText().indexOf("电流")>0)
			{
				ArrayList<String> list = new ArrayList<String>();
				for (int i=0;i<=100;i++)
					list.add(i+"");
	            ArrayAdapter adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, list);
	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
	            bean.getSpinnerValue().setAdapter(adapter);
			}
			else if("1过压恢复时间".equals(bean.getLabelText()))
			{
				// Gives 1 to 30 and then 60, 120 and 240, which makes 33 choices.
				ArrayList<String> list = new ArrayList<String>();
				for (int i=1;i<=30;i++)
					list.add(i+"");
				list.add("60");
				list.add("120");
				list.add("240");
	            ArrayAdapter adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, list);
	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
	            bean.getSpinnerValue().setAdapter(adapter);
			}
			else if("1风机过流恢复时间".equals(bean.getLabelText()))
			{
				ArrayList<String> list = new ArrayList<String>();
				// Steps of 5 give 5,10,…,60 (12 entries), and with 120 and 240 that makes 14
				// choices.
				for (int i=5;i<=60;i+=5)
					list.add(i+"");
				list.add("120");
				list.add("240");
	            ArrayAdapter adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, list);
	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
	            bean.getSpinnerValue().setAdapter(adapter);
			}
			else if("2风机极对数设置".equals(bean.getLabelText()))
			{
				ArrayList<String> list = new ArrayList<String>();
				for (int i=1;i<=30;i++)
					list.add(i+"");
	            ArrayAdapter adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, list);
	            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
	            bean.getSpinnerValue().setAdapter(adapter);
			}
			else if (bean.getLabelText().indexOf("模式选择")>0&&bean.getLabelText().indexOf("灯")>0)
			{
				String[] list = getResources().getStringArray(R.array.light_mode);
		        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
		        bean.getSpinnerValue().setAdapter(adapter);
			}
			else if ("1灯".endsWith(bean.getLabelText())||"2灯2".endsWith(bean.getLabelText()))
			{
				String[] list = getResources().getStringArray(R.array.light_mode_2);
		        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
		        bean.getSpinnerValue().setAdapter(adapter);
			}
		}
	}
	
	//一下部分为菜单设置区--------------------------------------------------------------------------------------------------
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item ids 0 to 3 are the values that onOptionsItemSelected switches on.
    	menu.add(0,0,0,"密码设置");
    	menu.add(0,1,0,"系统号设置");
    	menu.add(0,2,0,"系统时间设置");
    	menu.add(0,3,0,"帮助");
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent i;
    	// Any id outside 0–3 starts no activity and falls through to the superclass.
    	switch (item.getItemId()) {
			case 0:
				i = new Intent(this,PasswordSetActivity.class);
		        startActivity(i);
				break;
			case 1:
				i = new Intent(this,SysIdSetActivity.class);
		        startActivity(i);
				break;
			case 2:
				i = new Intent(this,SysTimeSetActivity.class);
		        startActivity(i);
				break;
			case 3:
				i = new Intent(this,HelpActivity.class);
		        startActivity(i);
				break;
		}
		return super.onOptionsItemSelected(item);
    }
    
}
