/*
 * Persists the guest login fields in the private Guest preferences file; loadGuest reads back what
 * saveGuest last committed, and the clear before each save leaves only these four keys.
 */
package com.renterix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterix.data.GuestInfo;

public class GuestPrefs {
	
	/**
	 * Field-to-key mapping: idcustomer under "idcustomer", connkey under "connkey", conname under
	 * "connname", auth under "auth". saveGuest must use the same mapping. Returns null when
	 * idcustomer is empty.
	 */
	public static GuestInfo loadGuest(
			Context context) {
		final String SHARED_PREFS = "Guest";
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			GuestInfo conn = new GuestInfo();
			conn.auth = sharedPref.getString("auth", "");
			
			conn.connkey = sharedPref.getString("connkey", "");
			conn.conname = sharedPref.getString("connname", "");
			
			conn.idcustomer = sharedPref.getString("idcustomer", "");			
			if(conn.idcustomer == null || conn.idcustomer.equals("")) {
				return null;
			}
			return conn;
		}
		return null;
	}
	
	/**
	 * Returns the result of the second commit, which writes the four fields after the clear; conn
	 * must not be null.
	 */
	public static boolean saveGuest(Context context, GuestInfo conn) {
		final String SHARED_PREFS = "Guest";
		boolean result = false;
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			SharedPreferences.Editor editor = sharedPref.edit();
			// Committing the clear on its own first removes any key left from earlier saves before
			// the four fields are written.
			editor.clear();
			editor.commit();					
			editor.putString("idcustomer", conn.idcustomer);
			editor.putString("connkey", conn.connkey);
			editor.putString("connname", conn.conname);
			
			editor.putString("auth", conn.auth);			
			
			result = editor.commit();
		}
		return result;
	}
}
