/*
 * Opens the database through SQLiteOpenHelper, which creates the qinggong table of integer age,
 * month and sex columns on first open. On a version change it drops each listed table and runs
 * onCreate again, so upgrading discards stored rows.
 */
package com.callano.app.forecast;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private Logger logger = new Logger(getClass().getName());
	private Context mContext = null;	
	
	//SQL语句
	private String[] create_sqls = {
				"CREATE TABLE qinggong (_id INTEGER PRIMARY KEY autoincrement," +
				"age INTEGER NOT NULL,month INTEGER NOT NULL, sex INTEGER NOT NULL)"
			};
	/**
	 * Names the tables that onUpgrade drops; it is walked by index alongside create_sqls.
	 */
	private String[] tables = {"qinggong"};
	
	public DatabaseHelper(Context context, String db_name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, db_name, factory, version);
		mContext = context;
	}

	//在要创建的数据库中运行create_sql语句
	@Override
	public void onCreate(SQLiteDatabase db) {

		for(int i=0; i<create_sqls.length; i++){
			logger.log("######## onCreate() sql : " + create_sqls[i]);
			db.execSQL(create_sqls[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// delete
		for(int i=0; i<tables.length; i++){
			logger.log("######## onCreate() sql : " + create_sqls[i]);
			db.execSQL("DROP TABLE " + tables[i]);
		}

		// create
		onCreate(db);
	}

}
