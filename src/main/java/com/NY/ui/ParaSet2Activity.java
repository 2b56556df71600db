/*
 * Shows a list of controller parameters, one inflated row per entry in the static beans table, and
 * exchanges them with the current device over Bluetooth or Wi-Fi. Each bean can write its own
 * single-item request, place its value into a full parameter frame for controller 1 or 2, and read
 * that value back from a received frame. A button press builds a CommunicationObject, starts a
 * background thread and shows a dialog the user cannot cancel. The thread's listener posts a
 * Message whose arg1 says which kind of request finished, and mHandler then colours labels, fills
 * the UI or shows errors on the UI thread before dismissing the dialog. A full set for a
 * controller is refused until a full get of that controller has succeeded.
 */
package com.NY.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.NY.BackGroundWork.BlueTooth.BtSinggleParaSetThread;
import com.NY.BackGroundWork.CustomThreadForNy;
import com.NY.BackGroundWork.ResultObject;
import com.NY.BackGroundWork.SinggleParaSetThreadPara;
import com.NY.BackGroundWork.Wifi.WifiSinggleParaSetThread;
import com.NY.Protocol;
import com.NY.R;
import com.NY.appConst;
import com.NY.entity.CommunicationObject;
import com.NY.entity.ParaSetItemBean;
import com.NY.entity.SinggleParaSetThreadReturnObject;

import common.util.mystatic;
import common.util.myutil;

import java.util.ArrayList;
import java.util.List;

import me.basic.IThreadSimpleListener;
import me.basic.MyActivity;

/**
 * Handles clicks for the title menu button and the four get/set buttons; each row's confirm button
 * gets its own listener in AddBeansToListView.
 */
public class ParaSet2Activity extends MyActivity implements
		View.OnClickListener {
	/**
	 * Both are read from appConst.softPara at the end of onCreate; remotePort goes into every
	 * thread parameter object built later.
	 */
	private int remotePort,customCode;
	/**
	 * Every request method assigns a new thread here just before calling start().
	 */
	private CustomThreadForNy thread = null;
	
	/**
	 * Power-source flags for the two loads, taken from the launching Intent and defaulting to
	 * false; initLigthChecks paints the matching check fields green.
	 */
	private boolean light1_use_battery=false,light1_use_cityPower=false,light2_use_battery=false,light2_use_cityPower=false;
	
	/**
	 * Recreated by every request method; mHandler dismisses it after handling a result.
	 */
	private ProgressDialog mProgress;

	/**
	 * Set only in mHandler case 2, after a full get for that controller passes
	 * Protocol.isGetParaDataOk. onClick refuses the matching full set until then, and nothing
	 * clears them again.
	 */
	private boolean bPara1AllHaveGot=false;
	private boolean bPara2AllHaveGot=false;
		
	/**
	 * ARGB light grey that restores a row label when a thread asks for its colour to be reset;
	 * mHandler uses green for confirmed values and red for failed ones.
	 */
	private static final int defaultColorOfLabelWhite=0xffc0c0c0;
	 
	/**
	 * Static table of every row, in display order. For each anonymous bean, initDefaultValue fills
	 * the UI before any device data arrives. fillMy_UiData2ReqBytes_and_respBytesWant writes a
	 * single-item request: command at requestBytes[4], value at 5 and possibly 6, plus the
	 * expected reply command. fillComdataToUiData reads its bytes from a full frame, and
	 * fillTotalSet2ComData writes them into a full-set frame and returns itself, but only when
	 * iNumber1Or2 matches its controller. getRelatedTotalSetBitIndex lists the frame indices used.
	 * Because the array is static, each onCreate rebinds the beans to the newest views.
	 */
	private static ParaSetItemBean[] beans=new ParaSetItemBean[]{
		 //type =0 表示：EditBox 1
		new ParaSetItemBean("1Max.Battery V","V",ParaSetItemBean.TYPE_EDITBOX){

			@Override
			public void initDefaultValue() {
				// Default of 28.8 shown with one decimal place.
				setEditBoxVule(28.8,1);
			}

			// The value is a two-byte, low-byte-first number that matches the division by 10.0 in
			// fillComdataToUiData. For example, 28.8 is carried as 288 = 0x0120, so byte 5 gets
			// 0x20 and byte 6 gets 0x01.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSetM10 = getEditBoxValueM10();
				comObj.requestBytes[5]=(byte)(valueToSetM10&0xff);
				comObj.requestBytes[6]=(byte)(valueToSetM10>>8&0xff);
				comObj.requestBytes[4]= (byte) 0x0c;comObj.responseCommand = (byte)0xb0;
			}		 

			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				// Reads only the controller 1 frame. Bytes 0x20 and 0x01 combine to 32 + 256 =
				// 288, which is shown as 28.8.
				if(iNumber1Or2==1){
					double Max_BV = (dataReceived[5] + dataReceived[6] * 256) / 10.0;
					getEditBox().setText(myutil.double2Str(Max_BV,1));
				}
			}

			// Writes the same encoding into frame indices 5 and 6. getRelatedTotalSetBitIndex
			// returns exactly these indices, so the reply check compares the same bytes.
			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
				int valueToSetM10 = getEditBoxValueM10();
				dataToRequest[5]=(byte)(valueToSetM10&0xff);
				dataToRequest[6]=(byte)(valueToSetM10>>8&0xff);	
				return this;
				}
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{5,6};
			}
		},

		//type =0 表示：EditBox 2
		new ParaSetItemBean("1Min.Battery V","V",ParaSetItemBean.TYPE_EDITBOX){
			// Uses the same tenths encoding as the maximum battery voltage but its own command
			// byte; in the full frame it sits at indices 24 and 25.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSetM10 = getEditBoxValueM10();
				comObj.requestBytes[5]=(byte)(valueToSetM10&0xff);
				comObj.requestBytes[6]=(byte)(valueToSetM10>>8&0xff);
				comObj.requestBytes[4]= (byte) 0x47;comObj.responseCommand = (byte)0x84;
			}	
			
			@Override
			public void initDefaultValue() {
				// Default of 21 is set as a whole number.
				setEditBoxIntVaule(21);
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					double Min_BV = (dataReceived[24] + dataReceived[25] * 256) / 10.0;
					setEditBoxDoubleVaule(Min_BV,1);
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int valueToSetM10 = getEditBoxValueM10();
					dataToRequest[24]=(byte)(valueToSetM10&0xff);
					dataToRequest[25]=(byte)(valueToSetM10>>8&0xff);	
					return this;
					}
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{24,25};
			}			
		},

		 
		//type =1 Spinner 1
		new ParaSetItemBean("1Max.Solar current","A",ParaSetItemBean.TYPE_SPINNER_SHORT){			
			// This spinner lists 0 to 100 because its unit is A (see init1SpinnerOptions), so the
			// selected position equals the amperes and is sent in one byte.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet = getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x8c;comObj.responseCommand = (byte)0xb8;
			}	
			
			@Override
			public void initDefaultValue() {
				setSpinner1SelPostion(15);
			}
			
			// Byte 14 of the controller 1 frame is used directly as the spinner position.
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int Max_S_I = dataReceived[14];
					setSpinner1SelPostion(Max_S_I);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					dataToRequest[14] = (byte)( getSpinner1().getSelectedItemPosition());
					return this;
				}				
				return null;
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{14};
			}			
		},
		
		//type =1 Spinner 2
		new ParaSetItemBean("1Max.Load1 current","A",ParaSetItemBean.TYPE_SPINNER_SHORT){			
			// One-byte value sent as the spinner position, like the solar current; in the full
			// frame it uses index 26.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet = getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x57;comObj.responseCommand = (byte)0x85;
			}	
			
			@Override
			public void initDefaultValue() {
				setSpinner1SelPostion(15);
			}
			
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int Max_L = dataReceived[26];
					setSpinner1SelPostion(Max_L);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					dataToRequest[26] = (byte) (getSpinner1().getSelectedItemPosition()&0xff);
					return this;
				}				
				return null;
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{26};
			}			
		},
		
		//type =1 Spinner 3
		new ParaSetItemBean("1OverVoltage recovery time","min",ParaSetItemBean.TYPE_SPINNER_SHORT){			
			
			// This spinner's entries are not contiguous (1 to 30, then 60, 120, 240), so the item
			// text is parsed instead of the position being used. The value 240 still fits the
			// single byte as 0xF0.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet =Integer.parseInt(getSpinner1().getSelectedItem().toString());
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x2c;comObj.responseCommand = (byte)0xb2;
			}	
			

			@Override
			public void initDefaultValue() {
				setSpinner1SelValue(2);
			}
			
			// Selects by value rather than by position, for the same reason as the request side.
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int OVBV_Recover_T = dataReceived[9];
					setSpinner1SelValue(OVBV_Recover_T);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					// Frame index 9 takes the parsed option text, not the position.
					dataToRequest[9] = (byte) (Integer.parseInt(getSpinner1().getSelectedItem().toString())&0xff);				
					return this;
				}				
				return null;
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{9};
			}			
		},
		
		//type =1 Spinner 4
		new ParaSetItemBean("1Solar Voltage of Light on","V",ParaSetItemBean.TYPE_SPINNER_SHORT){			
			// Volts spinner with options 0 to 100, so the position is the value; the default is
			// position 3 and the full frame uses index 18.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet = getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0xec;comObj.responseCommand = (byte)0xbe;
			}	

			@Override
			public void initDefaultValue() {
				setSpinner1SelPostion(3);
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int S_L_on_V = dataReceived[18];
					setSpinner1SelPostion(S_L_on_V);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					dataToRequest[18] = (byte) (getSpinner1().getSelectedItemPosition()&0xff);			
					return this;
				}				
				return null;
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{18};
			}			
		},
		
		
		//type =1 Spinner 5
		new ParaSetItemBean("1Solar Voltage of Light off","V",ParaSetItemBean.TYPE_SPINNER_SHORT){			
			// Same scheme as the light-on voltage: default position 7, full-frame index 19.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet = getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0xfc;comObj.responseCommand = (byte)0xbf;
			}	
			
			@Override
			public void initDefaultValue() {
				setSpinner1SelPostion(7);
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int S_L_off_V = dataReceived[19];
					setSpinner1SelPostion(S_L_off_V);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					dataToRequest[19] = (byte) (getSpinner1().getSelectedItemPosition());
					return this;
				}				
				return null;
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{19};
			}			
		},
		
		
		//type =2 Spinner 7
		new ParaSetItemBean("1Load 1 mode","",ParaSetItemBean.TYPE_SPINNER_LONG){			
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				// map spinner position to the device's mode code
				int valueToSet = getSpinner1().getSelectedItemPosition();
				// Positions 1 to 4 map to codes 19, 20, 18 and 1. Positions 5 to 20 shift down by
				// three, so 5 sends 2 and 19 sends 16. Position 0, and any position above 20, is
				// sent unchanged.
				if(valueToSet==0){valueToSet=0;}
				else if(valueToSet==1){valueToSet=19;}
				else if(valueToSet==2){valueToSet=20;}
				else if(valueToSet==3){valueToSet=18;}
				else if(valueToSet==4){valueToSet=1;}
				else if(valueToSet<=20){valueToSet-=3;}
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x4c;comObj.responseCommand = (byte)0xb4;
			}	

			@Override
			public void initDefaultValue() {
				// Selects the entry with this text from R.array.light_mode, the list
				// init1SpinnerOptions gives spinners whose label contains both "mode" and "Load".
				setSpinner1SelValue("全天亮");
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					// map the device's mode code back to spinner position
					int mode = dataReceived[11];
					int valueToSet=mode;
					// Reverses the request mapping: code 19 shows position 1, code 2 shows
					// position 5, and code 16 shows position 19. Any other code is used as the
					// position unchanged.
					if(mode==0){valueToSet=0;}
					else if(mode==19){valueToSet=1;}
					else if(mode==20){valueToSet=2;}
					else if(mode==18){valueToSet=3;}
					else if(mode==1){valueToSet=4;}
					else if(mode>=2&&mode<=16){valueToSet=mode+3;}
					
					
					setSpinner1SelPostion(valueToSet);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int valueToSet = getSpinner1().getSelectedItemPosition();
					// Applies the same position-to-code mapping as the single request, but writes
					// the result to frame index 11.
					if(valueToSet==0){valueToSet=0;}
					else if(valueToSet==1){valueToSet=19;}
					else if(valueToSet==2){valueToSet=20;}
					else if(valueToSet==3){valueToSet=18;}
					else if(valueToSet==4){valueToSet=1;}
					else if(valueToSet<=20){valueToSet-=3;}
					dataToRequest[11] = (byte) (valueToSet );
					return this;
				}				
				return null;
			}
			

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{11};
			}			
		},
		
		//type =2 Spinner 7
		new ParaSetItemBean("1Light 1 control","",ParaSetItemBean.TYPE_SPINNER_LONG){			
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				// The position is sent as is. The options come from R.array.light_mode_2 because
				// the label contains "control"; the full frame uses index 29.
				int valueToSet = getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x13;comObj.responseCommand = (byte)0x41;
			}	

			@Override
			public void initDefaultValue() {
				setSpinner1SelPostion(0);
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int mode = dataReceived[29];				
					setSpinner1SelPostion(mode);		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					dataToRequest[29]=(byte)(getSpinner1().getSelectedItemPosition()&0xff);
					return this;
				}				
				return null;
			}
			

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{29};
			}			
		},        

		
		//type =4 CheckBox
		new ParaSetItemBean("Load 1(BAT)","Load 1(DC Power)"){
			
			// This two-check row only displays power-source state. Every hook is empty and
			// fillTotalSet2ComData returns null, so the row never joins a full-set item list. Its
			// two check fields are the ones initLigthChecks colours.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				 

			}

			 
			@Override
			public void initDefaultValue() {
				 
			}
			 
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
			
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				return null;
			}			
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{0};
			}			
		},
		
		//type =3 SpinnerX2
		new ParaSetItemBean("1Load 1 on time"){
			@Override
			public void initDefaultValue() {
				// Positions equal hours (0 to 23) and minutes (0 to 59), as set by
				// init2SpinnerOptions, so this default is 18:00.
				setSpinner1SelPostion(18);
				setSpinner2SelPostion(0);
			}
			 
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				// The hour goes into byte 5 and the minute into byte 6 of the single-item request.
				int value1ToSet =getSpinner1().getSelectedItemPosition();int value2ToSet = getSpinner2().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte) (value1ToSet&0xff); comObj.requestBytes[6] = (byte) (value2ToSet&0xff);
				comObj.requestBytes[4] = (byte)0x17; comObj.responseCommand = (byte)0x81;
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2 == 1) {
				// The controller 1 frame holds the on-time hour at index 20 and the minute at
				// index 21.
				int L_on_T_H = dataReceived[20]; int L_on_T_M = dataReceived[21];
				setSpinner1SelPostion(L_on_T_H);
				setSpinner2SelPostion(L_on_T_M);
				}
			}
		
		

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if (iNumber1Or2 ==1) {
					int value1ToSet = getSpinner1().getSelectedItemPosition();
					int value2ToSet = getSpinner2().getSelectedItemPosition();
					dataToRequest[20] = (byte) (value1ToSet&0xff);
					dataToRequest[21] = (byte) (value2ToSet&0xff);
					return this;
				}
				return null;				
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{20,21};
			}			
		},
		
		//type =3 SpinnerX2
		new ParaSetItemBean("1Load 1 off time"){
			
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int value1ToSet =getSpinner1().getSelectedItemPosition();int value2ToSet = getSpinner2().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte) (value1ToSet&0xff); comObj.requestBytes[6] = (byte) (value2ToSet&0xff);
				comObj.requestBytes[4] = (byte)0x27; comObj.responseCommand = (byte)0x82;
			}
			
			@Override
			public void initDefaultValue() {
				// Default off time is 6:00; the full frame uses indices 22 (hour) and 23 (minute).
				setSpinner1SelPostion(6);
				setSpinner2SelPostion(0);
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2 == 1) {
				int L_on_T_H = dataReceived[22];
				int L_on_T_M = dataReceived[23];
				setSpinner1SelPostion(L_on_T_H);
				setSpinner2SelPostion(L_on_T_M);
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if (iNumber1Or2 ==1) {
					int value1ToSet = getSpinner1().getSelectedItemPosition();
					int value2ToSet = getSpinner2().getSelectedItemPosition();
					dataToRequest[22] = (byte) (value1ToSet&0xff);
					dataToRequest[23] = (byte) (value2ToSet&0xff);
					return this;
				}
				return null;				
			}
			
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{22,23};
			}			
		},
		
		//type =0 EditBox
		new ParaSetItemBean("1Max Wind current","A",ParaSetItemBean.TYPE_EDITBOX){
			// Uses the same tenths encoding as the battery voltages, stored at frame indices 7 and
			// 8. The row is hidden because its label contains "Wind", but full get and set still
			// carry its value.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSetM10 = getEditBoxValueM10();
				comObj.requestBytes[5]=(byte)(valueToSetM10&0xff);
				comObj.requestBytes[6]=(byte)(valueToSetM10>>8&0xff);
				comObj.requestBytes[4]= (byte) 0x1c;comObj.responseCommand = (byte)0xb1;
			}	
			
			@Override
			public void initDefaultValue() {
				setEditBoxIntVaule(15);
			}
			
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {				
				if(iNumber1Or2==1){
					double Max_W_I = (dataReceived[7] + dataReceived[8] * 256) / 10.0;
					setEditBoxDoubleVaule(	Max_W_I,1);			
				}
				
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int valueToSetM10 = getEditBoxValueM10();
					dataToRequest[7]=(byte)(valueToSetM10&0xff);
					dataToRequest[8]=(byte)(valueToSetM10>>8&0xff);	
					return this;
				}			
				return null;
				 
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{7,8};
			}	
		},
		
		//type =1 Spinner
		new ParaSetItemBean("1Wind generator overcurrent Recovery time","min",ParaSetItemBean.TYPE_SPINNER_SHORT){
			 

			@Override
			public void initDefaultValue() {
				 // The options are 5 to 60 in steps of 5, then 120 and 240, which makes 14
				 // entries. Defaults and reads therefore select by value, and writes parse the
				 // text.
				 setSpinner1SelValue("30");
			}

			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet =Integer.parseInt(getSpinner1().getSelectedItem().toString());
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x3c;comObj.responseCommand = (byte)0xb3;
			}	

			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==1){
					int OVWI_Recover_T = dataReceived[10];
					setSpinner1SelValue(OVWI_Recover_T);		
				}
				
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==1){
					// Frame index 10 takes the parsed option text.
					dataToRequest[10] = (byte) Integer.parseInt(getSpinner1().getSelectedItem().toString());
					return this;
				}				
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{10};
			}	 
		},
		//type =0 表示：EditBox 3
		new ParaSetItemBean("2Max Rec of Wind generator","PRM",ParaSetItemBean.TYPE_EDITBOX){
			 
			// From here on, the beans belong to controller 2. They act only when iNumber1Or2 is 2,
			// and their labels start with "2", which also hides their rows.
			@Override
			public void initDefaultValue() {
				setEditBoxIntVaule(5000);
			}
			
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				// getEditBoxValueM10 is divided by 10 here, unlike the voltage rows, because the
				// read side combines bytes 5 and 6 without dividing by 10.0. A reading of 5000
				// therefore arrives as bytes 0x88 and 0x13.
				int valueToSetM10 = getEditBoxValueM10()/10;
				comObj.requestBytes[5]=(byte)(valueToSetM10&0xff);
				comObj.requestBytes[6]=(byte)(valueToSetM10>>8&0xff);
				comObj.requestBytes[4]= (byte) 0xcc;comObj.responseCommand = (byte)0xbc;
			}			

			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if (iNumber1Or2==2) {
					int Max_RPM =dataReceived[5] + dataReceived[6]*256;
					setEditBoxIntVaule(Max_RPM);
				}				
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,	int iNumber1Or2) {
				if(iNumber1Or2==2){
					int valueToSetM10 = getEditBoxValueM10()/10;
					dataToRequest[5]=(byte)(valueToSetM10&0xff);
					dataToRequest[6]=(byte)(valueToSetM10>>8&0xff);
					return this;
				}
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{5,6};
			}	
		},
		//type =1 Spinner 
		new ParaSetItemBean("2pole pairs of Wind generator","",ParaSetItemBean.TYPE_SPINNER_SHORT) {

			@Override
			public void initDefaultValue() {
				setSpinner1SelValue(4);
			}
			
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				// The spinner holds 1 to 30, so the value sent is the position plus one; position
				// 3 sends 4.
				int valueToSet = getSpinner1().getSelectedItemPosition()+1;
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0xdc;comObj.responseCommand = (byte)0xbd;
			}

			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if(iNumber1Or2==2){
					int Wind_num = dataReceived[7]; 
					// Subtracts one to turn the pole-pair count back into a position, so a count
					// of 4 selects position 3.
					setSpinner1SelPostion(Wind_num-1); 
				 		
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,	int iNumber1Or2) {
				if(iNumber1Or2==2){
					// The + binds tighter than &, so the whole sum is masked, not only the 1.
					dataToRequest[7] = (byte)(getSpinner1().getSelectedItemPosition()+1&0xff);
					return this;
				}
				return null;
				
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				 return new int[]{7};
			}	  
		},
		//type =1 Spinner 
		new ParaSetItemBean("2Max Load 2 current","A",ParaSetItemBean.TYPE_SPINNER_SHORT) {
			@Override
			public void initDefaultValue() {
				setSpinner1SelPostion(15);
			}
 	
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				// The controller 2 frame holds this current at index 22, and the position is used
				// as amperes.
				if (iNumber1Or2==2) {
				int Max_L_I = dataReceived[22];
				setSpinner1SelPostion(Max_L_I);
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==2){
					dataToRequest[22]= (byte)(getSpinner1().getSelectedItemPosition()&0xff);
					return this;
				}
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				 return new int[]{22};
			}

			// Single-item request for the second load's current. Its position among the bean's
			// methods has no effect on behaviour.
			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet =getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte) (valueToSet&0xff);
				comObj.requestBytes[4] = (byte)0x51;comObj.responseCommand = (byte)0x25;
				
				
			}	  
		},
		//type =2 Spinner 
		new ParaSetItemBean("2Load 2 mode","",ParaSetItemBean.TYPE_SPINNER_LONG) {
			@Override
			public void initDefaultValue() {
				setSpinner1SelValue("全天亮");
			}
 	
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				// The code-to-position mapping is the same as for load 1, read from controller 2
				// frame index 23.
				if (iNumber1Or2==2) {
				// map the device's mode code back to spinner position
				int mode = dataReceived[23];
				int valueToSet=mode;
				if(mode==0){valueToSet=0;}
				else if(mode==19){valueToSet=1;}
				else if(mode==20){valueToSet=2;}
				else if(mode==18){valueToSet=3;}
				else if(mode==1){valueToSet=4;}
				else if(mode>=2&&mode<=16){valueToSet=mode+3;}
				setSpinner1SelPostion(valueToSet);
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				if(iNumber1Or2==2){
					int valueToSet = getSpinner1().getSelectedItemPosition();
					// Uses the load 1 position-to-code mapping, written to controller 2 frame
					// index 23.
					if(valueToSet==0){valueToSet=0;}
					else if(valueToSet==1){valueToSet=19;}
					else if(valueToSet==2){valueToSet=20;}
					else if(valueToSet==3){valueToSet=18;}
					else if(valueToSet==4){valueToSet=1;}
					else if(valueToSet<=20){valueToSet-=3;}
					dataToRequest[23] = (byte)(valueToSet &0xff);
					return this;
				}
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				 return new int[]{23};
			}

			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				// map spinner position to the device's mode code
				int valueToSet = getSpinner1().getSelectedItemPosition();
				// The same mapping is used for the single-item request, with its own command and
				// reply bytes.
				if(valueToSet==0){valueToSet=0;}
				else if(valueToSet==1){valueToSet=19;}
				else if(valueToSet==2){valueToSet=20;}
				else if(valueToSet==3){valueToSet=18;}
				else if(valueToSet==4){valueToSet=1;}
				else if(valueToSet<=20){valueToSet-=3;}
				comObj.requestBytes[5]=(byte)(valueToSet&0xff);
				comObj.requestBytes[4]= (byte) 0x61;comObj.responseCommand = (byte)0x26;
				 
			}	  
		},
		//type =2 Spinner 
		new ParaSetItemBean("2Load 2 control","",ParaSetItemBean.TYPE_SPINNER_LONG) {

			@Override
			public void initDefaultValue() {
				// Selects the entry with this text from R.array.light_mode_2, which this spinner
				// gets because its label contains "control".
				setSpinner1SelValue("自动亮灭灯");
			}
 	
			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				if (iNumber1Or2==2) {
				// The controller 2 frame holds the control position at index 24, used as the
				// position unchanged.
				int mode = dataReceived[24];
				setSpinner1SelPostion(mode);
				}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,	int iNumber1Or2) {
				if(iNumber1Or2==2){
					dataToRequest[24] = (byte)(getSpinner1().getSelectedItemPosition()&0xff);
					return this;
				}
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				 return new int[]{24};
			}

			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int valueToSet = getSpinner1().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte) (valueToSet&0xff);
				comObj.requestBytes[4] = (byte)0x71;comObj.responseCommand = (byte)0x27;
				 
			}	  
		},
		//type =4
		new ParaSetItemBean("Load2(BAT)","Load2(DC Power)"){
			// Second two-check row, with empty hooks like the first. Its
			// getRelatedTotalSetBitIndex returns new int[1], which is {0}, the same as the first
			// row.
			@Override
			public void initDefaultValue() {
				 
				
			}

			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				 
				
			}

			@Override
			public void fillComdataToUiData(int[] dataReceived,int iNumber1Or2) {
				 
				
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest,int iNumber1Or2) {
				 
				return null;
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[1];
			}	  
		},
		//type =3 SpinnerX2
		new ParaSetItemBean("2Load2 on time"){
			

			@Override
			public void initDefaultValue() {
				// Default on time is 18:00; the controller 2 frame uses indices 25 (hour) and 26
				// (minute).
				setSpinner1SelPostion(18);
				setSpinner2SelPostion(0);
				
			}

			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int value1ToSet =getSpinner1().getSelectedItemPosition();int value2ToSet = getSpinner2().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte) (value1ToSet&0xff); comObj.requestBytes[6] = (byte) (value2ToSet&0xff);
				comObj.requestBytes[4] = (byte)0x81;comObj.responseCommand = (byte)0x28;
				
			}

			@Override
			public void fillComdataToUiData(int[] dataReceived, int iNumber1Or2) {
				if(iNumber1Or2 == 2) {
					int L2_on_T_H = dataReceived[25];
					int L2_on_T_M = dataReceived[26];
					setSpinner1SelPostion(L2_on_T_H);
					setSpinner2SelPostion(L2_on_T_M);
					}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest, int iNumber1Or2) {
				if (iNumber1Or2 ==2) {
					int value1ToSet = getSpinner1().getSelectedItemPosition();
					int value2ToSet = getSpinner2().getSelectedItemPosition();
					dataToRequest[25] = (byte) (value1ToSet&0xff);
					dataToRequest[26] = (byte) (value2ToSet&0xff);
					return this;
				}
				return null;		
				
			}

			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{25,26};
			}	
			
		},
		//type =3 SpinnerX2
		new ParaSetItemBean("2Load2 off time"){
			

			@Override
			public void initDefaultValue() {
				// Default off time is 6:00; the controller 2 frame uses indices 27 (hour) and 28
				// (minute).
				setSpinner1SelPostion(6);
				setSpinner2SelPostion(0);
				
			}

			@Override
			protected void fillMy_UiData2ReqBytes_and_respBytesWant(CommunicationObject comObj) {
				int value1ToSet =getSpinner1().getSelectedItemPosition();int value2ToSet = getSpinner2().getSelectedItemPosition();
				comObj.requestBytes[5]=(byte) (value1ToSet&0xff); comObj.requestBytes[6] = (byte) (value2ToSet&0xff);
				comObj.requestBytes[4] = (byte)0x91;comObj.responseCommand = (byte)0x29;
				
			}

			@Override
			public void fillComdataToUiData(int[] dataReceived, int iNumber1Or2) {
				if(iNumber1Or2 == 2) {
					int L2_off_T_H = dataReceived[27];
					int L2_off_T_M = dataReceived[28];
					setSpinner1SelPostion(L2_off_T_H);
					setSpinner2SelPostion(L2_off_T_M);
					}
			}

			@Override
			public ParaSetItemBean fillTotalSet2ComData(byte[] dataToRequest, int iNumber1Or2) {
				if (iNumber1Or2 ==2) {
					int value1ToSet = getSpinner1().getSelectedItemPosition();
					int value2ToSet = getSpinner2().getSelectedItemPosition();
					dataToRequest[27] = (byte) (value1ToSet&0xff);
					dataToRequest[28] = (byte) (value2ToSet&0xff);
					return this;
				}
				return null;		
				
			}
			@Override
			public int[] getRelatedTotalSetBitIndex() {
				return new int[]{27,28};
			}	
			
		},
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Intent i = getIntent();
		// Each extra falls back to false when the launching Intent omits it.
		light1_use_battery = i.getBooleanExtra("light1_use_battery", false);
		light1_use_cityPower = i.getBooleanExtra("light1_use_cityPower", false);
		light2_use_battery = i.getBooleanExtra("light2_use_battery", false);
		light2_use_cityPower = i.getBooleanExtra("light2_use_cityPower", false);
		
		// requestWindowFeature has to run before setContentView, and the custom title layout can
		// only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.para_set2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebtn);
		TextView tvTitle = (TextView) findViewById(R.id.titlebtn_text);
		tvTitle.setText(getString(R.string.Para_set));

		setViewOnClickListener(R.id.btn_menu, this);
		setViewOnClickListener(R.id.btn_get_control_1_para, this);	
		setViewOnClickListener(R.id.btn_get_control_2_para, this);
		setViewOnClickListener(R.id.btn_1_total_set, this);
		setViewOnClickListener(R.id.btn_2_total_set, this);

		// Rows have to be built first, because AddBeansToListView assigns the check fields that
		// initLigthChecks colours.
		AddBeansToListView(beans);
		initLigthChecks();
		
		// Read once here; later requests use remotePort from this field.
		remotePort = appConst.softPara.getRemotePortInt(); customCode =  appConst.softPara.getCustomCodeInt();
	}

	@Override
	public void onClick(View v) {
	
		// Each button passes its controller number, request command and expected reply command.
		// The get and the set of one controller expect the same reply command.
		if(v.getId() == R.id.btn_get_control_1_para) getTotalControlPara(1,0x37,0x83);
		else if(v.getId() == R.id.btn_get_control_2_para) getTotalControlPara(2, 0x93, 0x46); 
		else if(v.getId() == R.id.btn_1_total_set) { 
			// A successful get first loads every controller 1 bean with device values, so the full
			// set sends those values rather than the defaults.
			if(bPara1AllHaveGot) setTotalControlPara(1, 0x07, 0x83); else mystatic.showMessageBox(this, "Please 1/Get Prameters first!");
		} else if(v.getId() == R.id.btn_2_total_set){
			if(bPara2AllHaveGot) setTotalControlPara(2, 0x63, 0x46); else mystatic.showMessageBox(this, "Please 2/Get Prameters first!");
		}else if(v.getId() == R.id.btn_menu) openOptionsMenu();
		
	}
	
	/**
	 * Requests one controller's full frame. The result comes back through totalParaGetlistener, so
	 * mHandler handles it in case 2.
	 */
	private void getTotalControlPara(int num,int commandReq,int commandReponse) {
		CommunicationObject comObject = new CommunicationObject();
		// The frame starts from the custom code, the device's system id and the request command;
		// nothing else is written before verification.
		comObject.requestBytes=Protocol.newProtocolDataBuffer(appConst.softPara.getCustomCodeInt(), appConst.currentDeviceInforBean.getSys_id(), commandReq);
		comObject.num=num;
		comObject.responseCommand = (byte)commandReponse;
		// Verification bytes are filled last, after the buffer's content is final.
		Protocol.fillVerifyBytes(comObject.requestBytes);
		SinggleParaSetThreadPara t= new SinggleParaSetThreadPara(
				appConst.currentDeviceInforBean.getAddress(),  remotePort, comObject, totalParaGetlistener); 
		// There is no bean, because the whole frame is the subject; case 2 fills every bean from
		// it.
		t.bean = null;
		// Bluetooth devices reuse the adapter and socket held statically by StartActivity. Other
		// devices use a Wi-Fi thread built from the same parameter object.
		if(appConst.currentDeviceInforBean.isBlueTooth()){        			
    			t.setBlueToothThreadPara(appConst.currentDeviceInforBean, StartActivity.bluetoothAdapter, StartActivity.bluetoothSocket);
        		thread = new BtSinggleParaSetThread(t);
        	}
        	else{
        		thread = new WifiSinggleParaSetThread(t);
        	}
		// The user cannot dismiss this dialog; it closes only when mHandler handles the thread's
		// result.
		mProgress  = new ProgressDialog(this);
		mProgress.setMessage("正在获取当前控制器参数"+num);    
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false); 
        mProgress.show(); 
        thread.start();
	}

	/**
	 * Builds one full frame for controller num from the current UI. Beans of that controller write
	 * their bytes and are collected in itemList, so mHandler case 1 can check and colour each one.
	 */
	private void setTotalControlPara(int num,int commandReq,int commandReponse) {
		CommunicationObject comObject = new CommunicationObject();
		comObject.requestBytes=Protocol.newProtocolDataBuffer(appConst.softPara.getCustomCodeInt(), appConst.currentDeviceInforBean.getSys_id(), commandReq);
		comObject.itemList = new ArrayList<ParaSetItemBean>();
		comObject.num=num;
		
		// Beans of the other controller, and both check rows, return null and are left out. Bytes
		// no bean writes keep whatever newProtocolDataBuffer put there.
		for(int i=0;i<beans.length;i++){
			ParaSetItemBean b =beans[i].fillTotalSet2ComData(comObject.requestBytes,num);
			if(b!=null) comObject.itemList.add(b);
		}
		
		comObject.responseCommand = (byte)commandReponse;
		// Called after the loop so the verification bytes are computed over the finished frame.
		Protocol.fillVerifyBytes(comObject.requestBytes);
		
		SinggleParaSetThreadPara t= new SinggleParaSetThreadPara(
				appConst.currentDeviceInforBean.getAddress(),  remotePort, comObject, totalParaSetlistener);
		// No single bean is attached; case 1 works through comObject.itemList instead.
		t.bean = null; 
		
		if(appConst.currentDeviceInforBean.isBlueTooth()){        			
    			t.setBlueToothThreadPara(appConst.currentDeviceInforBean, StartActivity.bluetoothAdapter, StartActivity.bluetoothSocket);
        		thread = new BtSinggleParaSetThread(t);
        	}
        	else{
        		thread = new WifiSinggleParaSetThread(t);
        	}
		mProgress  = new ProgressDialog(this);
		mProgress.setMessage("正在进行"+num+"/总设置");   
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false); 
        mProgress.show(); 
        thread.start();
	}
	
	
	/**
	 * Sends one parameter. The bean builds the request and the expected reply, and t.bean keeps
	 * the bean so case 0 can colour its label and name it in errors.
	 */
	private void onItemClick(View v,ParaSetItemBean b){  
		CommunicationObject comObject =b.getMy_UiData2ReqBytes_and_respBytesWant();
		SinggleParaSetThreadPara t= new SinggleParaSetThreadPara(
				appConst.currentDeviceInforBean.getAddress(),  remotePort, comObject, ItemParaSetlistener);
		t.bean = b;
		if(appConst.currentDeviceInforBean.isBlueTooth()){        			
    			t.setBlueToothThreadPara(appConst.currentDeviceInforBean, StartActivity.bluetoothAdapter, StartActivity.bluetoothSocket);
        		thread = new BtSinggleParaSetThread(t);
        	}
        	else{
        		thread = new WifiSinggleParaSetThread(t);
        	}
		mProgress  = new ProgressDialog(this);
		mProgress.setMessage("正在设置 "+b.getLabelText1());    
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false); 
        mProgress.show(); 
        thread.start();
	}
	 
	/**
	 * Appends another set of rows and rebinds the shared beans to the new views.
	 */
	private void init(ParaSetItemBean[] beans){
		AddBeansToListView(beans);
	}
	/**
	 * These four fields are assigned by AddBeansToListView only for rows labelled exactly "Load
	 * 1(BAT)" or "Load2(BAT)"; otherwise they stay null, which initLigthChecks allows for.
	 */
	private EditText checkLight1Bat;
	private EditText checkLight1CityPower;
	private EditText checkLight2Bat;
	private EditText checkLight2CityPower;
	/**
	 * Paints green each power source the launching screen reported; the other fields keep their
	 * layout colour.
	 */
	private void initLigthChecks(){
		
		
		if (light1_use_battery && checkLight1Bat!=null) checkLight1Bat.setBackgroundColor(Color.GREEN);
		if (light1_use_cityPower && checkLight1CityPower!=null) checkLight1CityPower.setBackgroundColor(Color.GREEN);
		if (light2_use_battery&& checkLight2Bat!=null) checkLight2Bat.setBackgroundColor(Color.GREEN);
		if (light2_use_cityPower&& checkLight2CityPower!=null) checkLight2CityPower.setBackgroundColor(Color.GREEN);
	}
	/**
	 * 将一个ParaSetItemBean的数组添加到LinearLayout中（动态xml文件）
	 * @param beans
	 */

	private void AddBeansToListView(ParaSetItemBean[] beans){
		// Every row is appended to this container in bean order.
		LinearLayout ll_v = (LinearLayout)findViewById(R.id.ll_v);
		for(int i=0;i<beans.length;i++){
			final ParaSetItemBean b = beans[i];
			// Each bean names its own row layout through getUiXmlFileId.
			View	view = 	LayoutInflater.from(this).inflate(b.getUiXmlFileId(), null);
				ll_v.addView(view);
			// Any label containing "2" or "Wind" is hidden, which hides every controller 2 row,
			// the second check row and both wind rows. The hidden rows still exist and stay bound,
			// so full get and set still use them.
			if(b.getLabelText1().indexOf("2")>=0||b.getLabelText1().indexOf("Wind")>=0)
				view.setVisibility(View.GONE); 
			
				int type = b.getType(); 
				// Every row layout must contain btn_make_sure. The listener captures the final b,
				// so each button sends its own bean.
				Button btn_make_sure = (Button)view.findViewById(R.id.btn_make_sure);
     			btn_make_sure.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						onItemClick(v,b);					
					}						
				});
				
				TextView tv_label = (TextView)view.findViewById(R.id.tv_label1);
     			tv_label.setText(b.getLabelText1()+"：");
     			// The label is kept on the bean so mHandler can colour it green or red after a
     			// reply.
     			b.tv_label = tv_label;
     			// For the two-check type, the two "checks" are EditText views whose background
     			// colour shows the state.
     			if(type==ParaSetItemBean.TYPE_2CHECKS){//4 两个CheckBox
     				TextView tv_labe2 = (TextView)view.findViewById(R.id.tv_label2);
     				tv_labe2.setText(b.getLabelText2()+"：");
     				EditText check1 = ((EditText)view.findViewById(R.id.check_1));
     				EditText check2 = ((EditText)view.findViewById(R.id.check_2));
     				b.setCheckBox1(check1);b.setCheckBox2(check2);
     				
     				// The match is on the exact label text, so renaming these labels stops
     				// initLigthChecks from finding them.
     				if (b.getLabelText1().equals("Load 1(BAT)")) {
     					checkLight1Bat = check1; checkLight1CityPower = check2;
     				}else if (b.getLabelText1().equals("Load2(BAT)")) {
     					checkLight2Bat = check1; checkLight2CityPower = check2;
     				}
     			}
     			// Only edit-box and short-spinner rows show a unit, and tv_unit is null-checked in
     			// case the layout lacks it.
     			if(type==ParaSetItemBean.TYPE_EDITBOX||type==ParaSetItemBean.TYPE_SPINNER_SHORT){//0 EditBox;1 Spinner，都带单位
     				TextView tv_unit= (TextView)view.findViewById(R.id.tv_unit);
     				if(tv_unit!=null)tv_unit.setText(b.getUnitText());
     				if(type==ParaSetItemBean.TYPE_EDITBOX){//0 EditBox
         				EditText et_value = (EditText)view.findViewById(R.id.et_value);
         				b.setEditBox(et_value);         				
     				}
     			}
     			// Single-spinner rows get their option list chosen from the bean's unit and label.
     			if(type==ParaSetItemBean.TYPE_SPINNER_SHORT||type==ParaSetItemBean.TYPE_SPINNER_LONG){//1 Spinner,2 SpinnerX1
     				Spinner spinner_1 =(Spinner)view.findViewById(R.id.spinner_1); 
         			b.setSpinner1(spinner_1);        		
         			init1SpinnerOptions(b,(	view.getContext()));
         			
         			
     			}
     			if(type==ParaSetItemBean.TYPE_2SPINNERS){//3 SpinnerX2
     				Spinner spinner_1 = (Spinner)view.findViewById(R.id.spinner_1);
     				Spinner spinner_2 = (Spinner)view.findViewById(R.id.spinner_2);
     				b.setSpinner1(spinner_1);
     				b.setSpinner2(spinner_2);    
     				init2SpinnerOptions(b,(	view.getContext()));
     			}
     			
     			// Defaults are applied last because they select spinner entries, which need the
     			// adapters set above.
     			b.initDefaultValue();
		}
	}
	
	 /**
	  * The first spinner holds hours 0 to 23 and the second minutes 0 to 59, so position equals
	  * value and the time beans send positions directly.
	  */
	 private void init2SpinnerOptions(ParaSetItemBean bean,Context context){
		ArrayList<String> list = new ArrayList<String>();
		int i;
		for (i= 0; i < 24; i++) {
			list.add("" + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); 
		bean.getSpinner1().setAdapter(adapter); 
		
		ArrayList<String> list2 = new ArrayList<String>();
		for (i= 0; i < 60; i++) {
			list2.add("" + i);
		}
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, list2);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_item); 
		bean.getSpinner2().setAdapter(adapter2); 
	}
	 
	
	/**
	 * Options are chosen by unit first, then by exact label, then by label substrings. Renaming a
	 * label or unit changes which list a spinner gets, and a spinner matched by none gets no
	 * adapter here.
	 */
	private void init1SpinnerOptions(ParaSetItemBean bean,Context context){
		if(bean.getLabelText1()!=null){
			// Every amp or volt spinner lists 0 to 100, which lets those beans send the position
			// as the value.
			if("A".equals(bean.getUnitText())||"V".equals(bean.getUnitText())){
				ArrayList<String> list = new ArrayList<String>();
				int i;
				for (i = 0; i <= 100; i++) {
					list.add("" + i);
				}   			 
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); 
				bean.getSpinner1().setAdapter(adapter); 
	 		}
			else if("1OverVoltage recovery time".equals(bean.getLabelText1())){
				ArrayList<String> list = new ArrayList<String>();
				int i;
				for (i = 1; i <= 30; i++) {
					list.add("" + i);
				}
				// The list holds 1 to 30 and then these three values, 33 entries in all, so
				// position and value stop matching after position 29.
				list.add("60");
				list.add("120");
				list.add("240");			 
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); 
				bean.getSpinner1().setAdapter(adapter); 
	 		}else if("1Wind generator overcurrent Recovery time".equals(bean.getLabelText1())){
				ArrayList<String> list = new ArrayList<String>();
				int i;
				// 5, 10, …, 60 gives 12 entries, and 120 and 240 make 14.
				for (i = 5; i <= 60; i+=5) {
					list.add("" + i);
				}
				list.add("120");
				list.add("240");			 
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); 
				bean.getSpinner1().setAdapter(adapter); 
	 		}else if("2pole pairs of Wind generator".equals(bean.getLabelText1())){
				ArrayList<String> list = new ArrayList<String>();
				int i;
				// The list runs from 1 to 30, which is why the pole-pair bean adds one to the
				// position.
				for (i = 1; i <= 30; i++) {
					list.add("" + i);
				}
	 			 
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); 
				bean.getSpinner1().setAdapter(adapter); 
	 		}else if (bean.getLabelText1().indexOf("mode")>0&&bean.getLabelText1().indexOf("Load")>0) {
				 
				String []list =getResources().getStringArray(R.array.light_mode);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,list);				 
				bean.getSpinner1().setAdapter(adapter); 
				 
			}else if (bean.getLabelText1().indexOf("control")>0) {
				 
				String []list =getResources().getStringArray(R.array.light_mode_2);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,list);				 
				bean.getSpinner1().setAdapter(adapter); 
				 
			}
			
		}
	}
	
	@Override
	public void openOptionsMenu() {		 
		// Called by the title bar's btn_menu through onClick.
		super.openOptionsMenu(); 
	}
	/** 重写OnCreateOptionsMenu方法，添加菜单选项 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 通过add方法绑定一个菜单
		// add()方法的四个参数，依次是：
		// 1、组别，如果不分组的话就写Menu.NONE,
		// 2、Id，这个很重要，Android根据这个Id来确定不同的菜单
		// 3、顺序，那个菜单现在在前面由这个参数的大小决定
		// 4、文本，菜单的显示文本
		menu.add(0, 0, 0, appConst.contextOfThisApp.getString(R.string.Password));  
		// The item ids 0 to 3 are what onOptionsItemSelected switches on.
		menu.add(0, 1, 0, "System ID Set"); 
		menu.add(0, 2, 0, "Time Set"); 
		menu.add(0, 3, 0, "Help"); 
		
		return super.onCreateOptionsMenu(menu);
	}
	/**通过比较每个菜单的ID，来确定菜单对应的程序步骤*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Each menu id opens one settings or help screen; other ids only reach the superclass.
		switch (item.getItemId()) {
		case 0:
			i = new Intent(this, PasswordSetActivity.class);
			startActivity(i);
			break;
		case 1:
			i = new Intent(this, SysIdSetActivity.class);
			startActivity(i);
			break;
		case 2:
			i = new Intent(this, SysTimeSetActivity.class);
			startActivity(i);
			break;
		case 3:
			i = new Intent(this, HelpActivity.class);
			startActivity(i);
			break;
		
			 
		
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each listener is called from the worker thread and only forwards the result object to
	 * mHandler. arg1 is 0 for a single item, 1 for a full set and 2 for a full get.
	 */
	private IThreadSimpleListener ItemParaSetlistener = new IThreadSimpleListener(){
        @Override
    	public void onThreadOver(Object sender, Object processObject) {
    		// The view work is handed to the UI thread through a Message, since views must not be
    		// touched from the worker.
    		Message msg = new Message();msg.arg1=0;
    		msg.obj=processObject;mHandler.sendMessage(msg);
    	}   	
     };
     
     private IThreadSimpleListener totalParaSetlistener = new IThreadSimpleListener(){
         @Override
     	public void onThreadOver(Object sender, Object processObject) {
     		Message msg = new Message();msg.arg1=1;
     		msg.obj=processObject;mHandler.sendMessage(msg);
     	}   	
      };
      
      private IThreadSimpleListener totalParaGetlistener = new IThreadSimpleListener(){
          @Override
      	public void onThreadOver(Object sender, Object processObject) {
      		Message msg = new Message();msg.arg1=2;
      		msg.obj=processObject;mHandler.sendMessage(msg);
      	}   	
       };
	/**
	 * Created as an activity field on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			// An exception in any case is caught and ignored, so execution still reaches the
			// dismiss below.
			try {
				 
				switch (msg.arg1) {
				case 0:{//ItemParaSetlistener
					SinggleParaSetThreadReturnObject r = (SinggleParaSetThreadReturnObject)msg.obj;  
					// A reset request only restores the default label colour and skips all result
					// checks.
					if (r.bToResetLabelTextColorToOld){
						r.requestPara.bean.tv_label.setTextColor(defaultColorOfLabelWhite);
						break;
					}
					if(r.isSucceeded){
						// Protocol.isParaSetOk judges the reply against the request. The label
						// turns green when valid; otherwise it turns red and a message names the
						// row and the cause.
						ResultObject r2 =Protocol.isParaSetOk(r.dataBytesReceived, r.requestPara.comObject);
						if(r2.isValid){ r.requestPara.bean.tv_label.setTextColor(0xff00ff00);}
						else{
							 r.requestPara.bean.tv_label.setTextColor(0xffff0000);
							 mystatic.showMessageBox(ParaSet2Activity.this, r.requestPara.bean.getLabelText1() + "confirm failed:"+r2.strInvalidCause);
						}
						 
						break;
					}
					else {
						// The transfer itself failed, so the row turns red and the thread's reason
						// is shown.
						r.requestPara.bean.tv_label.setTextColor(0xffff0000);
						mystatic.showMessageBox(ParaSet2Activity.this, r.requestPara.bean.getLabelText1() + "confirm failed！"+r.failedReason);break;
					}
					
				}
				case 1:{//listener = totalParaSetlistener
					SinggleParaSetThreadReturnObject r = (SinggleParaSetThreadReturnObject)msg.obj;  
					// A reset restores every bean that took part in the full set.
					if (r.bToResetLabelTextColorToOld){
						List<ParaSetItemBean> list = r.requestPara.comObject.itemList;
						if (list!=null&&list.size()>0) {
							for (int i=0;i<list.size();i++) {
								ParaSetItemBean b = list.get(i);
								b.tv_label.setTextColor(defaultColorOfLabelWhite);
							}
						}break;
					}
					if(r.isSucceeded){
						// The reply's command byte at index 4 must equal the expected reply
						// command before any item is checked.
						if(r.requestPara.comObject.responseCommand== r.dataBytesReceived[4]){
							List<ParaSetItemBean> list = r.requestPara.comObject.itemList;
							if (list!=null&&list.size()>0) {
								for (int i=0;i<list.size();i++) {
									ParaSetItemBean b = list.get(i);
									// A bean turns green only when all of its frame indices match
									// between reply and request. The maximum battery row, for
									// example, compares indices 5 and 6.
									if(Protocol.isRelatedBytesEqual(r.dataBytesReceived, r.requestPara.comObject.requestBytes, b.getRelatedTotalSetBitIndex())){
										b.tv_label.setTextColor(0xff00ff00);
									}
									else{
										b.tv_label.setTextColor(0xffff0000);
									}
								}
							}
							 break;
						}
						else{
							mystatic.showMessageBox(ParaSet2Activity.this, r.requestPara.comObject.num + "confirm failed：command returened error!");break;
						}						
					}
					else {
						mystatic.showMessageBox(ParaSet2Activity.this, r.requestPara.comObject.num + "confirm failed："+r.failedReason);break;
					}					
				}
				case 2:{//totalParaGetlistener
					SinggleParaSetThreadReturnObject r = (SinggleParaSetThreadReturnObject)msg.obj;  
					// A get colours no labels, so a reset has nothing to restore.
					if (r.bToResetLabelTextColorToOld){
						 
						break;
					}
					if(r.isSucceeded){
						 ResultObject r2 =Protocol.isGetParaDataOk(r.dataBytesReceived, r.requestPara.comObject);
						 if(r2.isValid){
							 // The flag that unlocks the matching full set is set only on a valid
							 // reply.
							 if(r.requestPara.comObject.num==1) bPara1AllHaveGot=true;
								else bPara2AllHaveGot=true;
							for (int i = 0; i < beans.length; i++) {
								 
								// Every bean receives the int form of the reply, but only beans of
								// this controller number read from it.
								beans[i].fillComdataToUiData(r.dataReceived, r.requestPara.comObject.num);
							}
						 }
						 else mystatic.showMessageBox(ParaSet2Activity.this, r.requestPara.comObject.num + "/Get Parameters failed:"+r2.strInvalidCause);
						 break;
					}
					else mystatic.showMessageBox(ParaSet2Activity.this, r.requestPara.comObject.num + "/Get Parameters failed:"+r.failedReason);	
					break;
				}
				
				}
				
			} catch (Exception e) { 
				 
			}
			// Runs after every message, whatever the case or outcome, so each request's dialog
			// closes.
			if (mProgress != null)
				mProgress.dismiss();

		}
	};
}
