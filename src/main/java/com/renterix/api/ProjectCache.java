/*
 * Caches the project list as rows of the local dbs table, each with iddb, desc and callcenter.
 * saveProjects replaces the whole table from a JSON array, loadProjects reads it back as maps
 * sorted by desc, and clearProjects empties it. Each call opens and closes its own
 * UserDatabaseHelper and shows a long toast on failure instead of throwing.
 */
package com.renterix.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectCache {
	
	/**
	 * Returns the desc of the entry whose iddb equals selecteddb, or an empty string when no entry
	 * matches or selecteddb is null.
	 */
	public static String saveProjects(Context context, 
			JSONArray dbs, String selecteddb) {
		String selecteddesc = "";		
		UserDatabaseHelper udp = new UserDatabaseHelper(context);		
		SQLiteDatabase sqli = null;
				
		try{
			sqli = udp.getWritableDatabase();
			// Rows are deleted before inserting, with no transaction, so a JSON entry missing
			// iddb, desc or callcenter stops the loop and leaves the table holding only the
			// entries before it.
			sqli.delete("dbs", null, null);
															
			if(dbs != null && dbs.length() > 0) {
				for(int i=0; i < dbs.length(); i++) {
					JSONObject db = (JSONObject)dbs.opt(i);
					if(db != null){
						String iddb = db.getString("iddb");
						String desc = db.getString("desc");
						String callcenter = db.getString("callcenter");
											
						// Entries with an empty iddb or desc are skipped; an empty callcenter is
						// kept.
						if(iddb != null && !iddb.equals("") && desc != null && !desc.equals("")) {
							ContentValues cvDefault = new ContentValues();
							cvDefault.put("iddb", iddb);
							if(iddb.equals(selecteddb)) {
								selecteddesc = desc;
							}
							cvDefault.put("desc", desc);						
							cvDefault.put("callcenter", callcenter);
							sqli.insert("dbs", "", cvDefault);
						}
					}			
           		 }
			}
		}
		catch(Exception ex){
			Toast.makeText(context, "缓存项目数据出错", Toast.LENGTH_LONG).show();
		}
		
		if(sqli != null) {try { sqli.close(); } catch(Exception e) { }  }		
		if(udp != null){ try { udp.close(); } catch(Exception e) { } }
		return selecteddesc;	
	}
	
	public static void clearProjects(Context context) {
		UserDatabaseHelper udp = new UserDatabaseHelper(context);		
		SQLiteDatabase sqli = null;
		
		try{
			sqli = udp.getWritableDatabase();
			sqli.delete("dbs", null, null);
		}
		catch(Exception ex){
			Toast.makeText(context, "清空本地帐套数据出错", Toast.LENGTH_LONG).show();
		}
		
		if(sqli != null) {try { sqli.close(); } catch(Exception e) { }  }		
		if(udp != null){ try { udp.close(); } catch(Exception e) { } }
	}
	
	/**
	 * Appends to dbs without clearing it first; a null dbs raises an exception that shows the
	 * toast.
	 */
	public static void loadProjects(Context context, ArrayList dbs) {
		UserDatabaseHelper udp = new UserDatabaseHelper(context);
		SQLiteDatabase sqli = null;
		Cursor cursor = null;
		try {
			sqli = udp.getWritableDatabase();
			String sql = "select * from dbs order by desc asc";		
			cursor = sqli.rawQuery(sql, null);			
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					String iddb = cursor.getString(cursor.getColumnIndex("iddb"));
					String desc = cursor.getString(cursor.getColumnIndex("desc"));
					String callcenter = cursor.getString(cursor.getColumnIndex("callcenter"));
					
					map.put("iddb", iddb);
					map.put("desc", desc);						
					map.put("callcenter", callcenter);
					
					dbs.add(map);
				}
            }
		}
		catch(Exception ex) {
			Toast.makeText(context, "加载本地项目出错", Toast.LENGTH_LONG).show();
		}
		
		try { if(cursor != null) cursor.close(); } catch(Exception exx) { }
		try { if(sqli != null) sqli.close(); } catch(Exception exx) { }		
		try { if(udp != null) udp.close(); } catch(Exception exx) { }
	}
	
	public static void saveProjectList(Context context, JSONArray dbs) {
		// The null selection makes saveProjects return an empty string, which is discarded here.
		saveProjects(context, dbs, null);
	}
}
