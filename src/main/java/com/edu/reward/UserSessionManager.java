package com.edu.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager extends Activity {

	// Shared Preferences reference
	private SharedPreferences pref;

	// Editor reference for Shared preferences
	private SharedPreferences.Editor editor;

	// Context
	private Context context;

	// Shared pref mode
	private int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREFER_NAME = "AndroidExamplePref";

	// All Shared Preferences Keys
	private static final String IS_USER_LOGIN = "IsUserLoggedIn";

	private static final String KEY_NAME = "name";
	public static final String   KEY_USERID  = "userid";
	public static final String   KEY_ROUTEID  = "routeid";
	// Constructor
	public UserSessionManager(Context context){
		this.context = context;
		pref = context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	/**
	 * Create login session
	 * */
	public void createUserLoginSession(String name, String id, String rou){
		// Storing login value as TRUE
		editor.putBoolean(IS_USER_LOGIN, true);

		// Storing name in pref
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_USERID, id);
		editor.putString(KEY_ROUTEID, rou);

		// commit changes
		editor.commit();
	}
	/**
	 * Check login method will check user login status
	 * If false it will redirect user to login page
	 * Else won't do anything
	 * */
	public boolean checkLogin(){
		// Check login status
		if(!this.isUserLoggedIn()){

			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(context, LoginActivity.class);

			// Closing all the Activities from stack
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Staring Login Activity
			context.startActivity(i);
			finish();
			return true;
		}
		return false;
	}
	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		// user name
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		// user id
		user.put(KEY_USERID, pref.getString(KEY_USERID, null));
		user.put(KEY_ROUTEID, pref.getString(KEY_ROUTEID, null));
		// return user
		return user;
	}
	/**
	 * Clear session details
	 * */
	public void logoutUser(){
		// Clearing all user data from Shared Preferences
		editor.clear();
		editor.commit();

		// After logout redirect user to Login Activity
		Intent i = new Intent(context, LoginActivity.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Staring Login Activity
		context.startActivity(i);
		finish();
	}
	/**
	 * Quick check for login
	 **/
	// Get Login State
	private boolean isUserLoggedIn(){
		return pref.getBoolean(IS_USER_LOGIN, false);
	}
}
