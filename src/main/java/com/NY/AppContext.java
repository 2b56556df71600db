/*
 * Application subclass that stores a static reference to itself and the display size once, at
 * creation. It keeps a maximum vote number and one vote count per phone number in the private
 * SharedPreferences file named by SP_NAME. The vote-start flag and the stu string live only in
 * memory and are not saved.
 */
package com.NY;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

public class AppContext extends Application {

    private static AppContext instance;
    private int screenWidth, screenHeight;
    public final String SP_NAME = "settings";
    public final String SP_KEY_NUM_MAX_VOTE="num_max_vote";
    public static final String ACTION_VIEWPAGE="VIEW_PAGE";
    /**
     * Static and never written to preferences, so it is false again after every process start.
     */
    private static boolean isVoteStart=false;
    String stu = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, so getAppContext returns null until the platform has created the
        // application.
        instance=this;
        checkScreenInfo();
    }

    public static AppContext getAppContext() {
        return instance;
    }

    private void checkScreenInfo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read only once, in onCreate, so later changes to the display size are not picked up.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

    }

    public int[] getScreenInfo() {
        return new int[]{screenWidth, screenHeight};
    }

    public void changeNumMax(int max) {
        SharedPreferences sp=getSharedPreferences(SP_NAME, MODE_PRIVATE);
        sp.edit().putInt(SP_KEY_NUM_MAX_VOTE,max).commit();
    }

    public int getNumMax() {
        // Returns 10 until changeNumMax has stored a value.
        return getSharedPreferences(SP_NAME,MODE_PRIVATE).getInt(SP_KEY_NUM_MAX_VOTE,10);
    }
    
    public int getVoteCount(String phoneNum){
    	SharedPreferences sp=getSharedPreferences(SP_NAME,MODE_PRIVATE);
    	// The phone number itself is the preference key, in the same file as num_max_vote; an
    	// unseen number counts as 0.
    	return sp.getInt(phoneNum, 0);
    }
    
    public int increaseVoteCount(String phoneNum){
    	SharedPreferences sp=getSharedPreferences(SP_NAME,MODE_PRIVATE);
    	// Example: a stored count of 2 becomes 3, is committed synchronously, and 3 is returned.
    	int tmp=getVoteCount(phoneNum);
    	tmp+=1;
    	sp.edit().putInt(phoneNum, tmp).commit();
    	return tmp;
    }
    
    public static void setVoteStart(boolean b){
        isVoteStart=b;
    }
    
    public static boolean getVoteStart(){
        return  isVoteStart;
    }

	public String getStu() {
		return stu;
	}
	
	public void setStu(String stu) {
		this.stu=stu;
	}

}
