/*
 * Installs a prebuilt SQLite database from a raw resource into the app's database directory and
 * wraps one shared handle with query, insert, update and delete helpers. Construction resolves the
 * path and calls createDataBase. That first tries to open an existing file read-write; if that
 * fails, it copies the resource and opens the file through the helper. Every data method then goes
 * through the db field and turns an exception into null or false rather than throwing.
 */
package com.garberia.colorvisiontest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.garberia.colorvisiontest.Config;
import com.garberia.colorvisiontest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper
{  
    private static String DB_PATH = Config.DB_PATH;  
    private static String DB_NAME = "colorvisiontest.db";  
    /**
     * Shared handle for all data methods: opened directly by checkDataBase, or taken from the
     * helper after a copy.
     */
    private SQLiteDatabase db; 
    private Context myContext;  
    
    public DBHelper(Context context)
	{  
	    super(context,DB_NAME,null ,1);  
	    this.myContext = context;  
	    // The copy goes where the helper's own open looks for it: the app's database path.
	    DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	    // Runs on every construction, so a writable database is open before any find or write call.
	    createDataBase();  
	}  
  
	/** 
	 * 调用checkDataBase()判断db文件是否存在？ 
	 * 如果存在则直接使用；如果不存在则调用copyDatabase()复制db文件到程序中 
	 */ 
	public void createDataBase()
	{  
		boolean dbExist = checkDataBase(); 
		// False both when the directory had to be made and when opening the existing file threw.
		if(dbExist == false)
		{ 
			copyDatabase();
			db=this.getReadableDatabase();
		}  
	}  
	
	/**
	 * The schema comes from the copied resource, so nothing is built here.
	 */
	@Override  
	public void onCreate(SQLiteDatabase db) 
	{  
	  
	}  
	  
	@Override  
	public void onUpgrade(SQLiteDatabase db, int oldVersion,  int newVersion) 
	{  

	}    
	
    /** 
     * 判断是否存在db文件 
     *  
     * @return 数据库能否打开
     */  
    private boolean checkDataBase()
    { 
            File dir = new File(DB_PATH);  
            // A fresh directory cannot hold the file, so no open is tried and db stays null.
            if (!dir.exists())  
                    dir.mkdir();  
            else
                    try
                    {
                    	//得到目标数据库文件  
                        db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);  
                    }
                    catch (SQLiteException e)
                    {  
                    } 
        return db != null;  
    }  
    
    /** 
     * 创建db文件 
     */  
    public void copyDatabase()
    {  
        String outFileName = DB_PATH + DB_NAME;  
        try (InputStream myInput = myContext.getResources().openRawResource(R.raw.colorvisiontest);  
            OutputStream myOutput = new FileOutputStream(outFileName))  
        {  
            byte[] buffer = new byte[1024];  
            int length;  
            // read returns -1 at end of stream, which ends the loop; a 2500-byte resource is
            // written as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0)
            {  
                myOutput.write(buffer, 0, length);  
            }  
    
            myOutput.flush();  
        }  
        catch (IOException e)  
        {  
            // A partial file would open as the database on every later launch, so it goes and
            // the failure is raised.
            new File(outFileName).delete();
            throw new RuntimeException(e);
        }  
    } 
    
    public Cursor find(String TABLE_NAME,String[] PROJECTION,Integer id)
	{
		Cursor c;
		try
		{
			// With a null id every row of the table is returned.
			if(id!=null) {
				c=db.query(TABLE_NAME, PROJECTION, "_id="+id, null, null, 
						null, null);
			}
			else {
				c=db.query(TABLE_NAME, PROJECTION, null, null, null, 
						null, null);
			}
		}
		catch(Exception e)
		{
			return null;
		}
		return c;
	}
	
	public Cursor find(String TABLE_NAME,String[] PROJECTION)
	{
		Cursor c;
		try
		{
			c=db.query(TABLE_NAME, PROJECTION, null, null, null, 
						null, null);
		}
		catch(Exception e)
		{
			return null;
		}
		return c;
	}
	public Cursor find(String TABLE_NAME,String[]PROJECTION,String code)
	{
		Cursor c;
		try
		{
			if(code!=null) {
				// LIKE matches the pattern rather than the exact value, so any % or _ in code acts
				// as a wildcard.
				c=db.query(TABLE_NAME, PROJECTION, "code like ?", new String[] { code }, null, 
						null, null);
			}
			else {
				c=db.query(TABLE_NAME, PROJECTION, null, null, null, 
						null, null);
			}
		}
		catch(Exception e)
		{
			return null;
		}
		return c;
	}
	public Cursor find(String TABLE_NAME,String[]PROJECTION,String var,Object value)
	{
		Cursor c;
		try
		{
				// A null value throws here, is caught, and the method returns null.
				c=db.query(TABLE_NAME, PROJECTION, var+"=?", new String[] { value.toString() }, null, 
						null, null);
		}
		catch(Exception e)
		{
			return null;
		}
		return c;
	}
	
	public boolean InsertOrUpdate(String TABLE_NAME,Integer _id,String title,String content,String code)
	{
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("code", code);
		cv.put("title", title);
		try
		{
			if(_id!=null) 
			{
				// update returns the count of changed rows, so an _id with no row gives false.
				return db.update(TABLE_NAME, cv, "_id="+_id, null) > 0;
			}
			else
			{
				// insert returns the new row id, or -1 on failure, which gives false.
				return db.insert(TABLE_NAME, null, cv) > 0;
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean delete(String TABLE_NAME,Integer id)
	{
		try
		{
			// A null id builds "_id=null", which matches no row, so the result is false.
			return db.delete(TABLE_NAME, "_id="+id, null)>0;
		}
		catch(Exception e)
		{
			return false;
		}
	}
    
    @Override  
    public synchronized void close()
    {  
            super.close();  
            // super.close closes only the helper's own handle, which is db after a copy; a handle
            // from checkDataBase is still open and is closed here.
            if(db.isOpen())
            {  
                    db.close();
            }  
    }
}
