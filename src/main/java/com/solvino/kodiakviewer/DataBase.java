/*
 * Keeps the saved cameras in one SQLite table, Devices, with one row per camera. Each row holds
 * the device id, name and address as text, beside an integer row key. Each query or write method
 * opens the database through SQLiteOpenHelper, runs one statement and closes it again.
 * getAllCameras returns every row sorted by name, and getCamera returns the row for one device id
 * or a placeholder object when none matches. A version change in either direction drops the table
 * and creates it again, empty.
 */
package com.solvino.kodiakviewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class DataBase extends SQLiteOpenHelper
{
		private static final String TEXT_TYPE = " TEXT";
	    private static final String COMMA_SEP = ",";
	    /**
	     * _ID is an integer primary key that SQLite fills in on insert. device_id has no unique
	     * rule, so the same device id can be stored more than once.
	     */
	    private static final String SQL_CREATE_ENTRIES =
	        "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
	        FeedEntry._ID + " INTEGER PRIMARY KEY," +
	        FeedEntry.COLUMN_NAME_DEVICE_ID + TEXT_TYPE + COMMA_SEP +
	        FeedEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
	        FeedEntry.COLUMN_NAME_ADDRESS + TEXT_TYPE +
	         
	        " )";

	    private static final String SQL_DELETE_ENTRIES =
	        "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;
	    
	    public abstract static class FeedEntry implements BaseColumns {
	        public static final String TABLE_NAME = "Devices";
	        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
	        public static final String COLUMN_NAME_TITLE = "device_name";
	        public static final String COLUMN_NAME_ADDRESS = "device_address";
	     }

	    // If you change the database schema, you must increment the database version.
	    public static final int DATABASE_VERSION = 1;
	    public static final String DATABASE_NAME = "Kodiak.db";

	    public DataBase(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	    {
	        // Discard the data and start over
	        db.execSQL(SQL_DELETE_ENTRIES);
	        onCreate(db);
	    }
	    /**
	     * SQLiteOpenHelper throws on a downgrade unless this method is overridden. Here a
	     * downgrade takes the same drop-and-recreate path as an upgrade.
	     */
	    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	    {
	        onUpgrade(db, oldVersion, newVersion);
	    }
	    public void clearDataBase()
	    {
	    	SQLiteDatabase db = this.getWritableDatabase();
	    	db.execSQL(SQL_DELETE_ENTRIES);	
	    }
	    
	    public void onCreate(SQLiteDatabase db) 
	    {
	        db.execSQL(SQL_CREATE_ENTRIES);
	    }
	    public void deleteCamera(CameraObject co)
	    {
			SQLiteDatabase db = this.getWritableDatabase();
	        // This matches on device_id, not _ID, so every row holding that id is removed. The id
	        // is bound as a parameter rather than pasted into the SQL.
	        String query = "DELETE FROM " + FeedEntry.TABLE_NAME + " WHERE " + FeedEntry.COLUMN_NAME_DEVICE_ID + " = ?";
	        db.execSQL(query, new Object[] { String.valueOf(co.id) });
	        db.close();
	    }
	    public void addCamera(CameraObject co)
	    {
			SQLiteDatabase db = this.getWritableDatabase();
			 // Create a new map of values, where column names are the keys
	        ContentValues values = new ContentValues();
	        values.put(FeedEntry.COLUMN_NAME_DEVICE_ID, co.id);
	        values.put(FeedEntry.COLUMN_NAME_TITLE, co.name);
	        values.put(FeedEntry.COLUMN_NAME_ADDRESS, co.address);

	        // Insert the new row, returning the primary key value of the new row
	        db.insert(FeedEntry.TABLE_NAME, null, values);
	        db.close();
	    }
	    public ArrayList<CameraObject> getAllCameras() 
	    {
	    	SQLiteDatabase db = this.getReadableDatabase();
	    	ArrayList<CameraObject>  cameraArrayList = new ArrayList<CameraObject>();
	    	String query = "SELECT "+ 
		    		FeedEntry.COLUMN_NAME_DEVICE_ID + "," + 
	    			FeedEntry.COLUMN_NAME_TITLE + "," +
	    			FeedEntry.COLUMN_NAME_ADDRESS +
	    			" FROM " + FeedEntry.TABLE_NAME + " ORDER BY " + FeedEntry.COLUMN_NAME_TITLE + " ASC" ;
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) 
            {
                CameraObject c = new CameraObject();
                // Indices 0 to 2 follow the order of the SELECT list: device id, name, address.
                c.id = cursor.getString(0);
                c.name = cursor.getString(1);
                c.address = cursor.getString(2);
                cameraArrayList.add(c);
            }
            cursor.close();
            db.close();
			return cameraArrayList;
	    }
	    public CameraObject getCamera(String camera_id)
	    {
	    	SQLiteDatabase db = this.getReadableDatabase();
	    	CameraObject c = new CameraObject();
	    	String query = "SELECT "+ 
		    		FeedEntry.COLUMN_NAME_DEVICE_ID + "," + 
	    			FeedEntry.COLUMN_NAME_TITLE + "," +
	    			FeedEntry.COLUMN_NAME_ADDRESS +
	    			" FROM " + FeedEntry.TABLE_NAME + " WHERE " + FeedEntry.COLUMN_NAME_DEVICE_ID + " = ? ORDER BY " + FeedEntry.COLUMN_NAME_TITLE + " ASC" ;
            // For a String argument this resolves to String.valueOf(Object), so a null id is
            // searched for as the text "null".
            Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(camera_id) });
            cursor.moveToFirst();            	
			// When several rows share the id, the first one in name order is returned.
			if(cursor.getCount() > 0)
            {
                c.id = cursor.getString(0);
                c.name = cursor.getString(1);
                c.address = cursor.getString(2);
            }
			else
				c.id="0000000";
            cursor.close();
            db.close();
			return c;
	    }
}
