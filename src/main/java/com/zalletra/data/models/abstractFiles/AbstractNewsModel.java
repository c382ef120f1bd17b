/*
 * Keeps news entries in the local SQLite table News and serves them back as News objects or raw
 * cursors. Incoming data is either a network JSON object or a News object. Each goes through the
 * subclass's willConfigure hook, is mapped to ContentValues, and is inserted; when the _id already
 * exists it is updated instead, and didConfigure then runs. JSON rows are written one transaction
 * per row, while a list of News objects shares a single transaction. Every operation obtains the
 * database from MyPzDatabase and skips work when it is null or closed.
 */
package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.News;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractNewsModel extends PzModel {

    private static final String TAG = "AbstractNewsModel";
    /**
     * Shared by getNewsById and getAllNews, which each close it before returning; getAllNewsCursor
     * declares its own local cursor.
     */
    private Cursor cursor;

    /**
     * Hands the table name to the base model.
     */
    protected AbstractNewsModel() {
        super(TABLE_NAME);
    }

    /**
     * JSON keys used by getDataToInsert and fromJSON; publication_date is stored in the pub_date
     * column and description in content_description.
     */
    public static final String NETWORK_ID              = "id"; 
    public static final String NETWORK_CODE        	   = "code";
    public static final String NETWORK_CONTENT_DESCRIPTION       = "description"; 
    public static final String NETWORK_PUB_DATE        = "publication_date";
    public static final String NETWORK_TITLE           = "title"; 

    /** TABLE NAME **/
    public static final String TABLE_NAME = "News";

    /** COLUMNS NAMES **/
    public static final String ID            			= "_id";
    public static final String CODE			         	= "code";
    public static final String CONTENT_DESCRIPTION 		= "content_description";
    public static final String PUB_DATE         		= "pub_date";
    public static final String TITLE     				= "title";

    /** COLUMNS NUMBERS **/
    public static final int NUM_ID          	 = 0;
    /**
     * Indexes follow the CREATE statement's column order (_id, code, content_description,
     * pub_date, title), which a null-projection query returns, so reordering columns means
     * updating these too.
     */
    public static final int NUM_CODE        	 = 1;
    public static final int NUM_CONTENT_DESCRIPTION  = 2;
    public static final int NUM_PUB_DATE    	 = 3;
    public static final int NUM_TITLE            = 4;

    @Override
    public void initializeQueries() {
        // The TEXT primary key on _id makes a duplicate insert fail, which triggers the update
        // fallback in both insert paths; pub_date is plain TEXT and stores the JSON value
        // unchanged.
        mCreateQuery = "CREATE TABLE " + TABLE_NAME + " (" 
        		+ ID        				+ " TEXT PRIMARY KEY "	+ ","
                + CODE        				+ " TEXT"                   + "," 
                + CONTENT_DESCRIPTION       + " TEXT"   		    	+ ","
                + PUB_DATE         			+ " TEXT" 	 				+ "," 
                + TITLE         			+ " TEXT" 					+ ")";

        mDropQuery = "DROP TABLE " + TABLE_NAME;
    }

    /**
     * Gives null if the database is unavailable; otherwise the unpositioned cursor goes to
     * News.fromCursor and is closed afterwards.
     */
    public News getNewsById(String iD) {
        News news = null;
        SQLiteDatabase sqliteDb = MyPzDatabase.getInstance().getDatabase();
        if(sqliteDb!=null&&sqliteDb.isOpen()) {
            cursor = sqliteDb.query(
                    TABLE_NAME,
                    null,
                    ID + " = ?",
                    new String[] { String.valueOf(iD) },
                    null, null, null);
            news = News.fromCursor(cursor);
            cursor.close();
        }
        return news;
    }

    /**
     * The filter string becomes the WHERE clause with no bound arguments. An empty list means no
     * match and null means the query threw.
     */
    public ArrayList<News> getAllNews(PzCursorFilter filter, PzCursorSort sorter) {
        ArrayList<News> datas = null;
        try {
            SQLiteDatabase sqliteDb = MyPzDatabase.getInstance().getDatabase();
            cursor = sqliteDb.query(
                    TABLE_NAME,
                    null,
                    filter == null ? null : filter.generateString(),    // WHERE
                    null,                                               // WHERE args
                    null,                                               // GROUP BY
                    null,                                               // HAVING
                    sorter != null ? sorter.generateString() : null);   // ORDER BY
            datas = getArrayListFromCursor(cursor);
        } catch (Exception e) {
            PzLog.e("News getAll ", "Error in the getAllNews method : try to check the filter and the sorter "+e.getMessage());
        } finally {
            if(cursor != null) cursor.close();
        }

        return datas;
    }


    /**
     * Only builds text; for example a null filter and null sorter give SELECT * FROM News.
     */
    public String getAllNewsQuery(PzCursorFilter filter, PzCursorSort sorter) {

        return new StringBuilder()
                .append("SELECT *")
                .append(" FROM ")
                .append(TABLE_NAME)
                .append(filter == null ? "" : " WHERE " + filter.generateString())
                .append(sorter == null ? "" : " ORDER BY " + sorter.generateString())
                .toString();
    }

    /**
     * The returned cursor stays open for the caller to close.
     */
    public Cursor getAllNewsCursor(PzCursorFilter filter, PzCursorSort sorter) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDb = MyPzDatabase.getInstance().getDatabase();
            cursor = sqliteDb.query(
                    TABLE_NAME,
                    null,
                    filter == null ? null : filter.generateString(),    // WHERE
                    null,                                               // WHERE args
                    null,                                               // GROUP BY
                    null,                                               // HAVING
                    sorter == null ? null : sorter.generateString());   // ORDER BY
        } catch (Exception e) {
            // a failed query yields a null cursor
        }

        return cursor;
    }

    /**
     * Leaves the cursor open after reading every row from the first; null or empty input returns
     * an empty list.
     */
    public ArrayList<News> getArrayListFromCursor(Cursor cursor){
        ArrayList<News> datas = new ArrayList<News>();
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    datas.add(News.fromCursor(cursor));
                } while(cursor.moveToNext());
            }
        }
        return datas;
    }

    /**
     * Has no transaction of its own, so it joins whatever transaction the caller started, as
     * insertAll(ArrayList) does.
     */
    public boolean insert(News dataObject) {
        boolean isInserted = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if(db!=null&&db.isOpen()) {
            dataObject = willConfigure(dataObject);
            ContentValues valuesNews = getDataToInsert(dataObject);
            String id = null;
            if(valuesNews == null){
                isInserted = false;
            }else{
                id = valuesNews.getAsString(ID);
                try {
                    // A duplicate _id makes insertOrThrow raise SQLException and moves control to
                    // the update below.
                    if(db.insertOrThrow(TABLE_NAME, null, valuesNews)!=-1){
                        isInserted = true;
                    }else{
                        isInserted = false;
                    }
                    if(!isInserted){
                        PzLog.v("Insertion fail in News insert with Object, try to update");
                    }
                } catch(SQLException e) {
                    // Only an update that touched exactly one row counts as success.
                    isInserted = db.update(TABLE_NAME, valuesNews, ID + " = ?", new String[] { id }) == 1;
                    if(!isInserted){
                        PzLog.e("News insertWithJSON " , " Error while inserting/updating the content values");
                    }
                }
                // Runs after both success and failure of the write.
                didConfigure(dataObject);
            }
        }
        return isInserted;
    }

    /**
     * this method will be perform the insertion in the table if everything is correct the method will return true
     * otherwise it will return false
     * @param JSONdata the json formatted data to store
     * @return true if the transaction successfully terminate and false if not
     */
    protected boolean insertWithJSON(JSONObject JSONdata) {
        // Initialised to true, so a null returned by willConfigure is reported as a successful
        // insert.
        boolean isInserted = true;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db == null || !db.isOpen()) return false;

        try {
            // One transaction per JSON row; closing it without setTransactionSuccessful discards
            // the row.
            db.beginTransaction();
            JSONdata = willConfigure(JSONdata);
            if(JSONdata == null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                return isInserted;
            }
            ContentValues valuesNews = getDataToInsert(JSONdata);
            String id = valuesNews.getAsString(ID);
            try {
                if(db.insertOrThrow(TABLE_NAME, null, valuesNews) != -1){
                    isInserted = true;
                }else{
                    PzLog.v("Insertion fail in News insertWithJSON id = "+id+", try to update");
                    // Turns a -1 result into an SQLException so that it follows the same update
                    // route as a key conflict.
                    throw new SQLException();
                }
            } catch(SQLException e) {
                if ( db.update(TABLE_NAME, valuesNews, ID + " = ?", new String[] { id }) == 1 ) {
                    isInserted = true;
                }else{
                    PzLog.e("News insertWithJSON id = " + id, "Error while inserting the content values");
                    // The transaction ends unmarked, so the row is rolled back before false is
                    // returned.
                    db.endTransaction();
                    didConfigure(JSONdata);
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            didConfigure(JSONdata);
        }catch (Exception e){
            // Any other exception also ends the transaction unmarked and returns false.
            PzLog.v("News insertWithJSON", "Error while inserting News : "+e.getMessage());
            isInserted = false;
            db.endTransaction();
            didConfigure(JSONdata);
        }

        return isInserted;
    }


    @Override
    public boolean insertAll(JSONArray arrayJSONObject) {
        boolean insertAllisCompleted = false;
        int cptRowAffected = 0;

        try {
            for(int i = 0; i < arrayJSONObject.length(); i++){
                if(!insert((arrayJSONObject.getJSONObject(i)))) {
                    PzLog.v("News insertAll", "Error while inserting an News object with JSON with the id = " + arrayJSONObject.getJSONObject(i).optString(NETWORK_ID));
                }else{
                    cptRowAffected++;
                }
            }
            // Logs how many rows were inserted or updated, for example 3 of 4 when one row failed.
            PzLog.v("News insertAll", "News: Inserted/Updated row :" + cptRowAffected);
            insertAllisCompleted = true;
        }catch (Exception e){
            insertAllisCompleted = false;
        }

        return insertAllisCompleted;
    }

    /**
     * Every row shares this transaction: failed rows are skipped with a log line, the others
     * commit together, and an exception rolls all of them back.
     */
    public boolean insertAll(ArrayList<News> dataArray) {
        boolean insertAllisCompleted = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        int cptRowAffected = 0;

        if(db!=null&&db.isOpen()) {
            db.beginTransaction();
            try {
                for(int i = 0; i < dataArray.size(); i++){
                    if(!insert(dataArray.get(i))) {
                        PzLog.v("News insertAll", "Error while inserting an News object with the id = " + dataArray.get(i).getNewsId());
                    }else{
                        cptRowAffected++;
                    }

                    // Logged after every element, so the last line shows the final count.
                    PzLog.v("News insertAll", "News: Inserted/Updated row :" + cptRowAffected);
                }
                // Committed even if some rows failed, since per-row results only affect logging.
                db.setTransactionSuccessful();
                db.endTransaction();
                insertAllisCompleted = true;
            }catch (Exception e){
                PzLog.v("News insertAll", "Error while inserting News : "+e.getMessage());
                db.endTransaction();
                insertAllisCompleted = false;
            }
        }
        return insertAllisCompleted;
    }

    /**
     * Reports true whenever the database is open, even if no row matched.
     */
    public boolean delete(String iD) {
        boolean deleteIsSuccess = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if(db!=null&&db.isOpen()) {
            db.delete(
                    TABLE_NAME,
                    ID + " = ?",
                    new String[] { String.valueOf(iD) });
            deleteIsSuccess = true;
        }
        return deleteIsSuccess;
    }

    /**
     * Uses the id key, or an empty string when it is absent. It succeeds only when exactly one row
     * is removed.
     */
    @Override
    public boolean delete(JSONObject JSONdata) {
        ArrayList<String> arrayIds = new ArrayList<String>();
        arrayIds.add(JSONdata.optString(NETWORK_ID));

        return deleteAll(arrayIds);
    }

    /**
     * Ids are written as literals in an IN list, for example a and o'k become _id in ('a',
     * 'o''k').
     */
    public boolean deleteAll(ArrayList<String> arrayIds){
        boolean deleteIsSuccessful = false;
        StringBuilder whereClause = new StringBuilder();
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if(db!=null&&db.isOpen()) {
            int sizeArray = arrayIds.size();

            // No ids means nothing to delete, which counts as success.
            if(arrayIds == null || sizeArray <= 0){
                return true;
            }else {

                // single quotes are doubled so an id cannot break out of its SQL literal
                whereClause.append(ID + " in ('" + String.valueOf(arrayIds.get(0)).replace("'", "''") + "'");
                for (int i = 1; i < sizeArray; i++) {
                    whereClause.append(", '" + String.valueOf(arrayIds.get(i)).replace("'", "''") + "'");
                }
                whereClause.append(")");

                int rowAffected = db.delete(TABLE_NAME, whereClause.toString(), null);
                // Only a deleted count equal to the list size counts as success, so a repeated id
                // or an id not in the table turns the result false, for example 2 ids removing 1
                // row.
                if(rowAffected!=sizeArray){
                    PzLog.v("News deleteAll", "Row deleted :  "+rowAffected);
                    deleteIsSuccessful = false;
                }else{
                    PzLog.v("News deleteAll", "Row deleted :  "+rowAffected);
                    deleteIsSuccessful = true;
                }
            }

        }
        return deleteIsSuccessful;
    }

	/**
	 * willConfigure may swap the input before mapping, and didConfigure gets the swapped value
	 * after the write attempt.
	 */
	protected abstract JSONObject willConfigure(JSONObject JSONdata);

	protected abstract News willConfigure(News dataObject);

	protected abstract void didConfigure(News dataObject);

	protected abstract void didConfigure(JSONObject JSONdata);

	@Override
	public boolean deleteAll(JSONArray JSONarray) {
		ArrayList<String> arrayIds = new ArrayList<String>();
		
		for (int i=0; i<JSONarray.length(); i++) {
			arrayIds.add(JSONarray.optString(i));
		}
		return deleteAll(arrayIds);
	}
	
	/**
	 * Status changes are not implemented here and always return false.
	 */
	public boolean changeStatusAll(ArrayList<String> dataArray) {
		return false;
	}

    @Override
	public boolean insert(JSONObject jsonobject) {
    	return insertWithJSON(jsonobject);
	}

	@Override
	public boolean changeStatusAll(JSONArray jsonArray) {
		return false;
	}

	@Override
	public boolean changeStatus(JSONObject jsonobject) {
		return false;
	}

    /**
     * Absent keys become empty strings through optString; if building the values throws, null is
     * returned without logging.
     */
    public ContentValues getDataToInsert(JSONObject jsonObject){
        ContentValues valuesNews = new ContentValues();
        try {
            valuesNews.put(ID, jsonObject.optString(NETWORK_ID));
            valuesNews.put(CODE, jsonObject.optString(NETWORK_CODE));
            valuesNews.put(CONTENT_DESCRIPTION, jsonObject.optString(NETWORK_CONTENT_DESCRIPTION));
            valuesNews.put(PUB_DATE, jsonObject.optString(NETWORK_PUB_DATE));
            valuesNews.put(TITLE, jsonObject.optString(NETWORK_TITLE));
        }catch (Exception e){
            valuesNews = null;
        }
        return valuesNews;
    }

    /**
     * Copies each getter into its column; a null News throws here.
     */
    public ContentValues getDataToInsert(News news){
        ContentValues valuesNews = new ContentValues();
        valuesNews.put(ID			    ,   news.getNewsId());
        valuesNews.put(CODE             ,   news.getCode());
        valuesNews.put(CONTENT_DESCRIPTION     		, 	news.getContentDescription());
        valuesNews.put(PUB_DATE         ,   news.getPubDate());
        valuesNews.put(TITLE     		, 	news.getTitle());

        return valuesNews;
    }

    /**
     * Creates a News from the JSON keys without any database access, or returns null if parsing
     * throws.
     */
    public News fromJSON(JSONObject jsonObject){
        News news = null;
        try {
            news = new News();
            news.setNewsId(jsonObject.optString(NETWORK_ID));
            news.setCode(jsonObject.optString(NETWORK_CODE));
            news.setContentDescription(jsonObject.optString(NETWORK_CONTENT_DESCRIPTION));
            news.setPubDate(jsonObject.optString(NETWORK_PUB_DATE));
            news.setTitle(jsonObject.optString(NETWORK_TITLE));
        } catch (Exception e) {
            news = null;
        }
        return news;

    }
}
