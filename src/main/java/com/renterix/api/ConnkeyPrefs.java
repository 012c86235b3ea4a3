/*
 * Stores one connection key and its name in the private Connkey preferences file, where a stored
 * empty key counts as no connection.
 */
package com.renterix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterix.data.StringPair;

public class ConnkeyPrefs {
	
	public static StringPair loadConnkey(
			Context context) {
		final String SHARED_PREFS = "Connkey";
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			StringPair conn = new StringPair();
			conn.first = sharedPref.getString("connkey", "");			
			conn.second = sharedPref.getString("connname", "");			
			// An empty connname is allowed; only the key decides whether a connection exists.
			if(conn.first == null || conn.first.equals("")) {
				return null;
			}
			return conn;
		}
		return null;
	}
	
	public static boolean saveConnkey(Context context, StringPair conn) {
		final String SHARED_PREFS = "Connkey";
		boolean result = false;
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			SharedPreferences.Editor editor = sharedPref.edit();
			// The first commit applies the clear, so any keys other than these two are dropped;
			// conn must not be null. The method returns the result of the second commit.
			editor.clear();
			editor.commit();					
			editor.putString("connkey", conn.first);
			editor.putString("connname", conn.second);
			
			result = editor.commit();
		}
		return result;
	}
	
	public static void clearConnkey(Context context) {
		final String SHARED_PREFS = "Connkey";
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			sharedPref.edit().clear().commit();
		}
	}

}
