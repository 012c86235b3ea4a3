/*
 * Opens the app's local SQLite database under a fixed name and version and defines its fifteen
 * tables. onCreate builds them in a new database file, and onUpgrade drops all fifteen and builds
 * them again, so raising the version discards every local row. clearTables empties nine of the
 * tables and leaves dbs, logininfo, weatherInfor, water, bill and connkeyInfor untouched.
 */
package com.renterix.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ra_user_mobile_db";

	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file; a lower stored
	 * version triggers onUpgrade, which here rebuilds every table empty.
	 */
	private static final int DB_VERSION = 64;

	private Context context = null;

	public UserDatabaseHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
		context = ctx;
	}

	/**
	 * Opens its own helper and writable database, deletes every row of nine tables, since a null
	 * where clause matches all rows, and then closes both. Each delete commits on its own, so a
	 * failure stops the remaining deletes silently and the tables later in the list keep their
	 * rows.
	 */
	public static void clearTables(Context context) {
		UserDatabaseHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new UserDatabaseHelper(context);
			database = helper.getWritableDatabase();
			database.delete("decisiontitle", null, null);
			database.delete("surveytitle", null, null);
			database.delete("customer", null, null);
			database.delete("fitment", null, null);
			database.delete("orders", null, null);
			database.delete("orderitem", null, null);
			database.delete("account", null, null);
			database.delete("receiveraddress", null, null);
			database.delete("bulletin", null, null);

		} catch (Exception e) {
		} finally {
			// Closing in finally releases the handles even after a failed delete; each close has
			// its own catch, so a failure in the first close does not skip the second.
			if (database != null) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
			if (helper != null) {
				try {
					helper.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * All statements run in one try, so a failing statement skips every table after it, and the
	 * error is only logged under "CreateDB". Columns marked COLLATE NOCASE compare without regard
	 * to case, so in orders the connkey values "AB" and "ab" count as the same key part.
	 * weatherInfor, bulletin and connkeyInfor have no primary key and accept duplicate rows.
	 */
	private void createTables(SQLiteDatabase db) {
		try {
			db.execSQL("Create table dbs (iddb text,desc text,callcenter text,PRIMARY KEY(\"iddb\"));");
			db.execSQL("create table decisiontitle (connkey text,dt_issue text,dt_title text,dt_descripe text,PRIMARY KEY(\"connkey\",\"dt_issue\"));");
			db.execSQL("create table surveytitle (connkey text,su_issueid text,su_title text,su_descripe text,PRIMARY KEY(\"connkey\",\"su_issueid\"));");
			db.execSQL("create table customer (connkey text,servtype text COLLATE NOCASE,servtype_t text,state text,state_t text,curdate text,orderno text,content text,workers text,donetime text,echotime text,echotext text,idevent text,idhouse text,idusers text,property text,grade text,workpagerno text,booktime text,showtime text,img1 text,img2 text,img3 text,img4 text,type text,PRIMARY KEY(\"connkey\",\"servtype\",\"idhouse\",\"idusers\",\"orderno\",\"idevent\"));");
			db.execSQL("create table fitment (connkey text,idhouse text,idusers text,curdate text COLLATE NOCASE,idapply text,context text,astate text,astate_t text,auditnote text,PRIMARY KEY(\"connkey\",\"idhouse\",\"idusers\",\"idapply\"));");
			db.execSQL("Create table logininfo (mgname text COLLATE NOCASE,pwd text,autologin integer,PRIMARY KEY(\"mgname\"));");
			db.execSQL("Create table orders (connkey text COLLATE NOCASE,idhouse text COLLATE NOCASE,idusers text COLLATE NOCASE,orderno text COLLATE NOCASE,orderdate text COLLATE NOCASE,orderamount integer,orderstatus text,orderstatus_t text,orderdesc text,idreceipt text,telcode text,invoice text,success integer,PRIMARY KEY(\"connkey\",\"idhouse\",\"idusers\",\"orderno\"));");
			db.execSQL("Create table orderitem (connkey text COLLATE NOCASE,idhouse text COLLATE NOCASE,idusers text COLLATE NOCASE,orderno text COLLATE NOCASE,payyear integer ,paymonth integer,curyear integer,curmonth integer,objcode text COLLATE NOCASE,objname text COLLATE NOCASE,idchild text COLLATE NOCASE,baseprice integer,baseunit text,payon integer,reduce integer,attach integer,fine integer,payoff integer,fdelay integer,curpay integer,startime text,endtime text,idnum integer,PRIMARY KEY(\"connkey\",\"idhouse\",\"idusers\",\"orderno\",\"objcode\",\"curyear\",\"curmonth\",\"idnum\"));");
			db.execSQL("Create table account (connkey text COLLATE NOCASE,idhouse text COLLATE NOCASE,idusers text COLLATE NOCASE,objcode text COLLATE NOCASE,objname text,mnytype text,mnytype_t text,account integer,notes text,PRIMARY KEY(\"connkey\",\"idhouse\",\"idusers\",\"objcode\"));");
			db.execSQL("Create table weatherInfor (city text)");
			db.execSQL("Create table water (idkind text,merchandise text,titledesc text,mercimg text,stocks integer,sellstocks integer,PRIMARY KEY(\"idkind\"))");
			db.execSQL("Create table receiveraddress (idcustomer text COLLATE NOCASE,idlocation text COLLATE NOCASE,receiver text,destination text,telcode text,mailto text,notes text,often integer,PRIMARY KEY(\"idcustomer\",\"idlocation\"))");
			db.execSQL("Create table bill (idcustomer text COLLATE NOCASE,invoice text COLLATE NOCASE,billtitle text COLLATE NOCASE,billdesc text,notes text,often integer,PRIMARY KEY(\"idcustomer\",\"invoice\",\"billtitle\"))");
			db.execSQL("Create table bulletin (idbulletin integer,read integer,type text,title text,time text,milliseconds integer,content text,connkey text)");
			db.execSQL("Create table connkeyInfor (connkey text)");
		} catch (Exception e) {
			Log.e("CreateDB", e.getMessage());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the helper opens a database file that has no schema yet, so the tables exist
		// before any query.
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table is dropped with IF EXISTS before createTables runs, so the create statements
		// do not meet tables that already exist. The old and new version numbers are not
		// consulted, and any error here is swallowed.
		try {
			db.execSQL("DROP TABLE IF EXISTS dbs");
			db.execSQL("DROP TABLE IF EXISTS decisiontitle");
			db.execSQL("DROP TABLE IF EXISTS surveytitle");
			db.execSQL("DROP TABLE IF EXISTS customer");
			db.execSQL("DROP TABLE IF EXISTS fitment");
			db.execSQL("DROP TABLE IF EXISTS logininfo");
			db.execSQL("DROP TABLE IF EXISTS orders");
			db.execSQL("DROP TABLE IF EXISTS orderitem");
			db.execSQL("DROP TABLE IF EXISTS account");
			db.execSQL("DROP TABLE IF EXISTS weatherInfor");
			db.execSQL("DROP TABLE IF EXISTS water");
			db.execSQL("DROP TABLE IF EXISTS receiveraddress");
			db.execSQL("DROP TABLE IF EXISTS bill");
			db.execSQL("DROP TABLE IF EXISTS bulletin");
			db.execSQL("DROP TABLE IF EXISTS connkeyInfor");
			createTables(db);
		} catch (Exception e) {
		}

	}
}
