/*
 * Stores and clears the logged-in user's name, user id and route id as strings in the app's
 * default SharedPreferences, through static helpers that each take a Context. Setters and removers
 * write through an editor with apply. Getters return an empty string when a key is absent, so a
 * removed value reads back as "".
 */
package com.edu.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SaveSharedPreference {
    private static final String PREF_USER_NAME = "username";
    private static final String PREF_USER_userid = "userid";
    private static final String PREF_USER_routeid = "routeid";

    /**
     * Every helper goes through the default preferences file for the given context, so all three
     * keys share one store.
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setUserName(Context ctx, String userName) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_USER_NAME, userName);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        editor.apply();
    }

    public static void setUserid(Context ctx, String userid) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_USER_userid, userid);
        editor.apply();
    }

    public static void setRouteid(Context ctx, String routeid) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_USER_routeid, routeid);
        editor.apply();
    }

    public static String getUserName(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_USER_NAME, "");
    }

    public static String getUserid(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_USER_userid, "");
    }

    public static String getRouteid(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_USER_routeid, "");
    }


    public static void RemoveUserName(Context ctx) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.remove(PREF_USER_NAME);
        editor.apply();
    }

    public static void RemoveUserid(Context ctx) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.remove(PREF_USER_userid);
        editor.apply();
    }

    public static void RemoveRouteid(Context ctx) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.remove(PREF_USER_routeid);
        editor.apply();
    }

}
