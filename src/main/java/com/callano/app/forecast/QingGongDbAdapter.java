/*
 * Stores rows of age, month and sex in the qinggong table of the Forecast SQLite database and
 * reads them back as cursors ordered by _id. open must be called before any insert, delete or
 * query, since it creates the helper and the writable database they use. close releases the
 * database through that helper.
 */
package com.callano.app.forecast;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class QingGongDbAdapter {
	
	private Logger logger = new Logger(this.getClass().getName());
	
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper dh=null;

	private static final String DB_NAME = "Forecast";
	public static final String TABLE_NAME = "qinggong";
	private static final int DB_VERSION = 1;
	
	public static final String DATA_ID = "_id";
	public static final String AGE = "age";
	public static final String MONTH = "month";
	public static final String SEX = "sex";
	
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+
				DATA_ID+" INTEGER PRIMARY KEY autoincrement,"+AGE+" INTEGER NOT NULL,"+MONTH+" INTEGER NOT NULL, "
				+SEX+" INTEGER NOT NULL)";
			
	public QingGongDbAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Each call creates a new helper. Calling close before open throws, because dh is still null.
	 */
	public void open(){
		dh = new DatabaseHelper(mContext,DB_NAME,null,DB_VERSION);
		mSQLiteDatabase = dh.getWritableDatabase();
	}
	
	public void close(){
		dh.close();
	}
	
	/**
	 * Failures are printed, not thrown, so a failed insert or delete goes unnoticed by the caller.
	 */
	public void insert (int age, int month, int sex) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(AGE,age);
			cv.put(MONTH,month);
			cv.put(SEX,sex);
			
			mSQLiteDatabase.insert(TABLE_NAME,null,cv);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void deleteAll () {
		try {
			mSQLiteDatabase.delete(TABLE_NAME,null,null);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The ints are concatenated into the selection; for example, age 28 and month 3 give "age=28
	 * and month=3". The caller owns the returned cursor and must close it.
	 */
	public Cursor getData(int age, int month){
		return mSQLiteDatabase.query(TABLE_NAME,new String[]{
				DATA_ID,AGE,MONTH,SEX}, 
				AGE+"="+age+" and "+MONTH+"="+month, null, null, null, DATA_ID);
	}
	
	public Cursor getDatas(int sex){
		logger.log("####### sex = "+sex);
		return mSQLiteDatabase.query(TABLE_NAME,new String[]{
				DATA_ID,AGE,MONTH,SEX}, 
				SEX+"="+sex, null, null, null, DATA_ID);
	}

	/**
	 * Returns every row, with no filter.
	 */
	public Cursor getDatas(){
		return mSQLiteDatabase.query(TABLE_NAME,new String[]{
				DATA_ID,AGE,MONTH,SEX}, 
				null, null, null, null, DATA_ID);
	}

	
}
