/*
 * Caches bulletins in the local SQLite table bulletin, opening a new UserDatabaseHelper per call
 * and closing it before returning. loadBulletins fills a caller list with one map per row, newest
 * first, while saveBulletin inserts rows and updateBulletin rewrites them, both from maps with the
 * same seven keys. Both writers derive the milliseconds sort column from the time text through
 * parseDate, and failures show a long toast instead of throwing.
 */
package com.renterix.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BulletinCache {
	
	/**
	 * Uses the default locale and time zone, so the epoch milliseconds depend on the device's
	 * zone; returns null when source does not match format.
	 */
	private Date parseDate(String source, String format) {
		SimpleDateFormat si = new SimpleDateFormat(format);
		Date d = null;
		try {
			d = si.parse(source);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return d;
	}
	
	/**
	 * Returns the id of the newest row, 0 when no row matches, or -1 when the query fails before
	 * any row is read. For example, rows with milliseconds 200 (id 7) and 100 (id 3) return 7.
	 */
	public int loadBulletins(Context context, String type, String connkey, ArrayList bulletins) {
		int currentBulletin = -1;
        if(bulletins != null) bulletins.clear();
		UserDatabaseHelper udp = new UserDatabaseHelper(context);		
		SQLiteDatabase sqli = null;
		Cursor cursor = null;
		try {
			sqli = udp.getWritableDatabase();
			String sql = "select * from bulletin where type=? and connkey=? order by milliseconds desc";		
			// String.valueOf turns a null type or connkey into the text null.
			cursor = sqli.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(connkey) });			
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					int idbulletin = cursor.getInt(cursor.getColumnIndex("idbulletin"));
					int read = cursor.getInt(cursor.getColumnIndex("read"));
					String title = cursor.getString(cursor.getColumnIndex("title"));					
					String time = cursor.getString(cursor.getColumnIndex("time"));					
					String content = cursor.getString(cursor.getColumnIndex("content"));
					
					map.put("idbulletin", idbulletin);
					map.put("read", read);
					map.put("title", title);
					map.put("time", time);
					map.put("content", content);
					map.put("type", type);
					// Taking type and connkey from the arguments gives each map every key that
					// saveBulletin and updateBulletin read.
					map.put("connkey", connkey);					
										
					// Only the first row sets the result, because rows come in descending
					// milliseconds order.
					if(currentBulletin <= -1) currentBulletin = idbulletin;					
					bulletins.add(map);				
				}
            }
			else {
				currentBulletin = 0;
			}
		}
		catch(Exception ex) {
			Toast.makeText(context, "加载本地数据出错", Toast.LENGTH_LONG).show();
		}
		try { if(cursor != null) cursor.close(); } catch(Exception exx) { }
		try { if(sqli != null) sqli.close(); } catch(Exception exx) { }		
		try { if(udp != null) udp.close(); } catch(Exception exx) { }
				
		return currentBulletin;
	}
	
	/**
	 * Returns true also when the map is null or fails the field checks and nothing is written.
	 * Missing keys, or read and idbulletin not holding Integer values, throw and return false.
	 */
	public boolean saveBulletin(Context context, Map bulletin) {
		UserDatabaseHelper udp = new UserDatabaseHelper(context);
		SQLiteDatabase sqli = null;
		try
		{						
			sqli = udp.getWritableDatabase();
															
			if(bulletin != null)
			{
				int read = (Integer)bulletin.get("read");
				int idbulletin = (Integer)bulletin.get("idbulletin");
				String title = bulletin.get("title").toString();				
				String time = bulletin.get("time").toString();			
				String content = bulletin.get("content").toString();
				String connkey = bulletin.get("connkey").toString();
				String type = bulletin.get("type").toString();

				// connkey may be empty; a negative id or any other empty field skips the insert.
				if(idbulletin >= 0 && !title.equals("") && !time.equals("") && !content.equals("") && !type.equals("")){
					ContentValues cvDefault = new ContentValues();
					cvDefault.put("read", read);
					cvDefault.put("idbulletin", idbulletin);
					cvDefault.put("title", title);
					cvDefault.put("time", time);
					cvDefault.put("connkey", connkey);
					// Slashes become dashes so both separators parse; an unparsable time makes
					// getTime throw on null, which returns false with nothing inserted.
					cvDefault.put("milliseconds", parseDate(time.replace("/","-"), "yyyy-MM-dd HH:mm:ss").getTime());									
					cvDefault.put("content", content);
					cvDefault.put("type", type);
					sqli.insert("bulletin", "", cvDefault);
				}
			}
		}
		catch(Exception ex)
		{
			Toast.makeText(context, "缓存数据出错", Toast.LENGTH_LONG).show();
			return false;
		}
		if(sqli != null)
		{
			// A failing close returns false even though the row is already written.
			try { sqli.close(); } catch(Exception e) { return false; }
		}
		if(udp != null)
		{
			try { udp.close(); } catch(Exception e) { return false; }
		}
		return true;
	}
	
	/**
	 * Rewrites the row matching idbulletin, type and connkey, and returns true without writing
	 * when no row matches; a null map looks up id -1 with empty strings.
	 */
	public boolean updateBulletin(Context context, Map bulletin) {
		UserDatabaseHelper udp = new UserDatabaseHelper(context);
		SQLiteDatabase sqli = null;
        try
        {	
        	int read = 0;
    		int idbulletin = -1;
    		String title = "";	    		
    		String time = "";
    		String content = "";
    		String connkey = "";
    		String type = "";
        	
    		if(bulletin != null)
    		{
    			read = (Integer)bulletin.get("read");
    			idbulletin = (Integer)bulletin.get("idbulletin");
    			title = bulletin.get("title").toString();	    		
    			time = bulletin.get("time").toString();
    			content = bulletin.get("content").toString();
    			type = bulletin.get("type").toString();
    			connkey = bulletin.get("connkey").toString();
    		}
    		
    		sqli = udp.getWritableDatabase();
    		String sql = "select * from bulletin where idbulletin=? and type=? and connkey=? ";
    		Cursor cursor = sqli.rawQuery(sql, new String[] { Integer.toString(idbulletin), type, connkey });

    		if(cursor.getCount() > 0) {
    			ContentValues cvTimer = new ContentValues();
				cvTimer.put("idbulletin", idbulletin);
				cvTimer.put("title", title);
				cvTimer.put("time", time);
				cvTimer.put("milliseconds", parseDate(time.replace("/","-"), "yyyy-MM-dd HH:mm:ss").getTime());									
				cvTimer.put("content", content);
				cvTimer.put("type", type);
				// connkey is not among the values, so the row keeps it.
				cvTimer.put("read", read);

				sqli.update("bulletin", cvTimer, "idbulletin=? and type=? and connkey=?", new String[] { Integer.toString(idbulletin), type, connkey });
        	}
        }
        catch(Exception ex)
        {
            Toast.makeText(context, "缓存数据出错", Toast.LENGTH_LONG).show();
            return false;
        }
        if(sqli != null)
        {
            try { sqli.close(); } catch(Exception e) { return false; }
        }
        if(udp != null)
        {
            try { udp.close(); } catch(Exception e) { return false; }
        }
        return true;
	}
}
