/*
 * Saves, updates, removes and reloads download tasks in the downloadtask table, converting
 * DownloadTask objects to rows and back. Updates and deletes match rows by the task's uuid, and
 * headers are stored as a JSON string through HeaderJson. insertTask writes the first row for a
 * task, updateTask later overwrites its progress fields, and queryTasks rebuilds tasks for the
 * lookup helpers, which filter by url or by content type and video id.
 */
package com.welreza.huahuo.downloader.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.downloader.core.DownloadTask;

import java.util.ArrayList;

public class DownloadTaskDao {
	private DownloadDbHelper dbHelper = null;
	private static DownloadTaskDao instance;
    private DownloadTaskDao(){
    	// The helper comes from its own singleton with the application context from MyApplication,
    	// so callers never pass a context.
    	dbHelper = DownloadDbHelper.getInstance(MyApplication.getAppContext());
    }
    public static synchronized DownloadTaskDao getInstance(){
    	if( instance == null ){
    		instance = new DownloadTaskDao();
    	}
    	return instance;
    }
	/**
	 * Writes a new row with isfinished forced to "false" and no curlength, whatever the task's own
	 * state; returns the row id, or -1 if SQLiteDatabase.insert fails. Nothing here checks for an
	 * existing row with the same uuid.
	 */
	public long insertTask(DownloadTask task){
		Log.i("DownloadHelper","insert to db:"+task);
		SQLiteDatabase db =  dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();  
	       
        values.put(DownloadDbHelper.COL_UUID, task.getUuid());
        values.put(DownloadDbHelper.COL_URL, task.getUrl());
        values.put(DownloadDbHelper.COL_LABEL, task.getLabel());
        values.put(DownloadDbHelper.COL_CONTENTTYPE, task.getContentType());
        values.put(DownloadDbHelper.COL_VIDEOID, task.getVideoId());
        values.put(DownloadDbHelper.COL_FILENAME, task.getFileName());
        values.put(DownloadDbHelper.COL_DIRECTORY, task.getDirectory());
        values.put(DownloadDbHelper.COL_ISFINISHED, "false");
        values.put(DownloadDbHelper.COL_SIZE, task.getSize());
        // A null or empty type is left out, so the column stays NULL and queryTasks reads it back
        // as null.
        if( !TextUtils.isEmpty( task.getType())){
            values.put(DownloadDbHelper.COL_TYPE, task.getType());
        }
        values.put(DownloadDbHelper.COL_HEADER, HeaderJson.toJson(task.getHeaders()));
        long rowid = db.insert(DownloadDbHelper.TABLE_NAME, null, values);  
        return rowid;
	}
	
	/**
	 * Writes only progress fields: finished flag, size, current length and headers; url, label,
	 * file name and the rest keep their inserted values. A task that was never inserted matches no
	 * uuid, updates zero rows, and this shows only in the log.
	 */
	public synchronized void updateTask(DownloadTask task){
		Log.i("DownloadHelper", "update db:"+task.toString());
		SQLiteDatabase db =  dbHelper.getWritableDatabase();
		ContentValues values =new ContentValues();
		// The boolean is stored as "true" or "false", which Boolean.parseBoolean in queryTasks
		// turns back.
		values.put(DownloadDbHelper.COL_ISFINISHED, task.isFinished()+"");
		values.put(DownloadDbHelper.COL_SIZE, task.getSize());
		values.put(DownloadDbHelper.COL_CURLENGTH, task.getCurLength());
		values.put(DownloadDbHelper.COL_HEADER, HeaderJson.toJson(task.getHeaders()));
		int count = db.update(DownloadDbHelper.TABLE_NAME, values, 
		        DownloadDbHelper.COL_UUID + " = ? ", new String[]{task.getUuid()+""}); 
		Log.i("DownloadHelper", count + "rows affected");		
	}
	
	public void deleteTask(DownloadTask task){
		Log.i("DownloadHelper", "deleteDownloadTask from db ");
		// Every row with this uuid is removed; the count is only logged.
		int count =dbHelper.getWritableDatabase().delete(DownloadDbHelper.TABLE_NAME, DownloadDbHelper.COL_UUID+"=?", new String[]{task.getUuid()});
		Log.i("DownloadHelper", count + "rows deleted");
	}
	
	/**
	 * Queries all columns with the given WHERE clause and arguments; a null selection returns
	 * every row. Each row becomes a new DownloadTask whose start length equals its saved current
	 * length, so a resumed download continues from the last updateTask, and each task gets state
	 * 3. The cursor is closed before the list is returned.
	 */
	public ArrayList<DownloadTask> queryTasks(String selection,String[] args) {
		Log.i("DownloadHelper", "queryAllDownloadTask from db");
		SQLiteDatabase db =  dbHelper.getReadableDatabase();
		Cursor c = db.query(DownloadDbHelper.TABLE_NAME, null, selection, args, 
				null, null, null);
		ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
		while(c.moveToNext()){
			String uuid = c.getString(c.getColumnIndex("uuid"));
			String url = c.getString(c.getColumnIndex("url"));
			String directory = c.getString(c.getColumnIndex("directory"));
			String label = c.getString(c.getColumnIndex("label"));
			int contenttype = c.getInt(c.getColumnIndex("contenttype"));
			int videoid = c.getInt(c.getColumnIndex("videoid"));
			String filename = c.getString(c.getColumnIndex("filename"));
			String isFinishedStr = c.getString(c.getColumnIndex("isfinished"));
			// Anything but "true" (ignoring case), including NULL, reads as not finished.
			boolean isFinished = Boolean.parseBoolean(isFinishedStr);
		    int size = c.getInt(c.getColumnIndex("size"));
		    String type = c.getString(c.getColumnIndex("type"));
		    DownloadTask task = new DownloadTask(url, uuid, label, directory, filename);
		    task.setContentType( contenttype );
		    task.setVideoId( videoid );
		    task.setSize( size );
		    task.setFinished( isFinished );
		    task.setType( type );
		    int curLength =  c.getInt( c.getColumnIndex("curlength"));
		    String header =  c.getString( c.getColumnIndex("header"));
		    task.setCurLength( curLength );
		    task.setStartLength( curLength );
		    HeaderJson.fillFromJson(task, header); //填充 header 值
		    task.setState( 3 );
		    Log.i("DownloadHelper", "get task from db:"+task);
		    tasks.add(task);
		}
		c.close();
		return tasks;
	}

    //由url 查询
    public boolean existsByUrl(String url){
        if( TextUtils.isEmpty( url ))
            return false;
        // Any row with this url counts, finished or not.
        ArrayList<DownloadTask> tasks = queryTasks(DownloadDbHelper.COL_URL+"=?", new String[]{url});
        boolean exist = false;
        if (tasks != null && !tasks.isEmpty() )
            exist = true;
        return exist;
    }

    //按 内容类型和视频id 查询
    public boolean existsByTypeAndVideo(int contenttype,int videoid){
        boolean exist = false;
        ArrayList<DownloadTask> tasks = queryTasks(DownloadDbHelper.COL_CONTENTTYPE+"=? and "+DownloadDbHelper.COL_VIDEOID+"=?",
                new String[]{contenttype+"",(videoid)+""});
        if (tasks != null && !tasks.isEmpty() )
            exist = true;
        return exist;
    }

    public DownloadTask findFinishedByUrl(String url){
        if( TextUtils.isEmpty( url ))
            return null;
        DownloadTask finishedTask = null;
        ArrayList<DownloadTask> tasks = queryTasks(DownloadDbHelper.COL_URL+"=?", new String[]{url});
        if (tasks != null && !tasks.isEmpty() ){
            // Only the first matching row is checked and the query has no ORDER BY, so with
            // several rows for one url the result depends on the order SQLite returns.
            DownloadTask task = tasks.get(0);
            if( task.isFinished() )
                finishedTask = task;
        }
        return finishedTask;
    }
}
