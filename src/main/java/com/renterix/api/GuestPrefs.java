package com.renterix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterix.data.OrderInfo;

public class GuestPrefs {
	
	/**
	 * Field-to-key mapping: connKey under "idcustomer", idEvent under "connkey", imageName under
	 * "connname", orderNo under "auth". saveGuest must use the same mapping. Returns null when
	 * idcustomer is empty.
	 */
	public static OrderInfo loadGuest(
			Context context) {
		final String SHARED_PREFS = "Guest";
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			OrderInfo conn = new OrderInfo();
			conn.orderNo = sharedPref.getString("auth", "");
			
			conn.idEvent = sharedPref.getString("connkey", "");
			conn.imageName = sharedPref.getString("connname", "");
			
			conn.connKey = sharedPref.getString("idcustomer", "");			
			if(conn.connKey == null || conn.connKey.equals("")) {
				return null;
			}
			return conn;
		}
		return null;
	}
	
	public static boolean saveGuest(Context context, OrderInfo conn) {
		final String SHARED_PREFS = "Guest";
		boolean result = false;
		SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFS, 
				Context.MODE_PRIVATE);
		if(sharedPref != null) {
			SharedPreferences.Editor editor = sharedPref.edit();
			// Clearing and committing first drops earlier keys; the result reflects only the final
			// commit. conn must not be null.
			editor.clear();
			editor.commit();					
			editor.putString("idcustomer", conn.connKey);
			editor.putString("connkey", conn.idEvent);
			editor.putString("connname", conn.imageName);
			
			editor.putString("auth", conn.orderNo);			
			
			result = editor.commit();
		}
		return result;
	}
}
