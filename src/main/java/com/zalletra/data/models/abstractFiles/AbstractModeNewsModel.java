/*
 * Stores news items in the local SQLite table ModeNews and reads them back. Rows come in either as
 * JSON objects from the network or as ModeNews objects. Each write first passes its input through
 * the subclass's willConfigure hook, maps it to ContentValues with getDataToInsert, tries an
 * insert, and falls back to updating the row with the same _id. It then calls didConfigure. Every
 * call fetches the database from MyPzDatabase and does nothing when it is null or closed. Reads
 * return either a list built with ModeNews.fromCursor or a raw Cursor that the caller must close.
 */
package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.ModeNews;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractModeNewsModel extends PzModel {

    private static final String TAG = "AbstractModeNewsModel";
    /**
     * Holds the cursor shared by getModeNewsById and getAllModeNews, both of which close it before
     * returning; getAllModeNewsCursor uses its own local cursor instead.
     */
    private Cursor cursor;

    /**
     * Passes the table name to the base model so that it can manage this table.
     */
    protected AbstractModeNewsModel() {
        super(TABLE_NAME);
    }

    /**
     * Keys read from incoming JSON objects; getDataToInsert and fromJSON map them onto the column
     * names below.
     */
    public static final String NETWORK_ID              = "id";
    public static final String NETWORK_URL             = "link"; 
    public static final String NETWORK_CATEGORY        = "category";
    public static final String NETWORK_CONTENT_DESCRIPTION       = "description"; 
    public static final String NETWORK_IMAGE           = "image";
    public static final String NETWORK_TITLE           = "title";  
    

    /** TABLE NAME **/
    public static final String TABLE_NAME = "ModeNews";

    /** COLUMNS NAMES **/
    public static final String ID            			= "_id";
    /**
     * Two keys map to columns with different names: the JSON key link is stored in url, and
     * description is stored in content_description.
     */
    public static final String URL         		    	= "url";
    public static final String CATEGORY        		  	= "category";
    public static final String CONTENT_DESCRIPTION 		= "content_description";
    public static final String IMAGE         			= "image";
    public static final String TITLE         			= "title";

    /** COLUMNS NUMBERS **/
    public static final int NUM_ID          	 		= 0;
    /**
     * These indexes follow the column order of the CREATE statement in initializeQueries (_id,
     * category, content_description, image, title, url), which is also the order a query with a
     * null projection returns, so both must be changed together.
     */
    public static final int NUM_CATEGORY        		= 1;
    public static final int NUM_CONTENT_DESCRIPTION 	= 2;
    public static final int NUM_IMAGE  	 				= 3;
    public static final int NUM_TITLE      			    = 4;
    public static final int NUM_URL    				= 5;

    @Override
    public void initializeQueries() {
        // _id is a TEXT primary key, so inserting a second row with an existing id fails, and that
        // failure is what sends insert and insertWithJSON to their update fallback.
        mCreateQuery = "CREATE TABLE " + TABLE_NAME + " (" 
        		+ ID        				+ " TEXT PRIMARY KEY "	+ ","
                + CATEGORY        			+ " TEXT"                   + "," 
                + CONTENT_DESCRIPTION       + " TEXT"   		        + ","
                + IMAGE         			+ " TEXT"      			    + ","
                + TITLE         			+ " TEXT" 					+ "," 
				+ URL         				+ " TEXT" 				    + ")";

        mDropQuery = "DROP TABLE " + TABLE_NAME;
    }

    /**
     * Returns null when the database is null or closed; otherwise it passes the unpositioned
     * result cursor to ModeNews.fromCursor and closes the cursor afterwards.
     */
    public ModeNews getModeNewsById(String iD) {
        ModeNews modeNews = null;
        SQLiteDatabase sqliteDb = MyPzDatabase.getInstance().getDatabase();
        if(sqliteDb!=null&&sqliteDb.isOpen()) {
            cursor = sqliteDb.query(
                    TABLE_NAME,
                    null,
                    ID + " = ?",
                    new String[] { String.valueOf(iD) },
                    null, null, null);
            modeNews = ModeNews.fromCursor(cursor);
            cursor.close();
        }
        return modeNews;
    }

    /**
     * The filter text is used as the WHERE clause with no bound arguments. Returns an empty list
     * when no row matches, and null if the query throws.
     */
    public ArrayList<ModeNews> getAllModeNews(PzCursorFilter filter, PzCursorSort sorter) {
        ArrayList<ModeNews> datas = null;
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
            Log.d(TAG, "Error in the getAllModeNews method : try to check the filter and the sorter ", e);
        } finally {
            if(cursor != null) cursor.close();
        }

        return datas;
    }


    /**
     * Builds the SQL text without running it; with both arguments null the result is SELECT * FROM
     * ModeNews, and each non-null argument appends its WHERE or ORDER BY part.
     */
    public String getAllModeNewsQuery(PzCursorFilter filter, PzCursorSort sorter) {

        return new StringBuilder()
                .append("SELECT *")
                .append(" FROM ")
                .append(TABLE_NAME)
                .append(filter == null ? "" : " WHERE " + filter.generateString())
                .append(sorter == null ? "" : " ORDER BY " + sorter.generateString())
                .toString();
    }

    /**
     * Returns an open cursor that the caller must close, or null if the query throws; the failure
     * is only logged.
     */
    public Cursor getAllModeNewsCursor(PzCursorFilter filter, PzCursorSort sorter) {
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
            Log.d(TAG, "Error in the getAllModeNewsCursor method : try to check the filter and the sorter ", e);
        }

        return cursor;
    }

    /**
     * Walks the cursor from its first row to its last but leaves it open and repositioned. A null
     * or empty cursor gives an empty list rather than null.
     */
    public ArrayList<ModeNews> getArrayListFromCursor(Cursor cursor){
        ArrayList<ModeNews> datas = new ArrayList<ModeNews>();
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    datas.add(ModeNews.fromCursor(cursor));
                } while(cursor.moveToNext());
            }
        }
        return datas;
    }

    /**
     * Runs without a transaction of its own, so inside insertAll(ArrayList) every row shares the
     * caller's transaction. It returns false when the database is unavailable.
     */
    public boolean insert(ModeNews dataObject) {
        boolean isInserted = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if(db!=null&&db.isOpen()) {
            dataObject = willConfigure(dataObject);
            ContentValues valuesModeNews = getDataToInsert(dataObject);
            String id = null;
            if(valuesModeNews == null){
                isInserted = false;
            }else{
                id = valuesModeNews.getAsString(ID);
                try {
                    // insertOrThrow raises SQLException on a constraint conflict such as a
                    // duplicate _id, which moves control to the update branch below.
                    if(db.insertOrThrow(TABLE_NAME, null, valuesModeNews)!=-1){
                        isInserted = true;
                    }else{
                        isInserted = false;
                    }
                    if(!isInserted){
                        PzLog.v("Insertion fail in ModeNews insert with Object, try to update");
                    }
                } catch(SQLException e) {
                    // Counts as success only if exactly one row with this _id was updated.
                    isInserted = db.update(TABLE_NAME, valuesModeNews, ID + " = ?", new String[] { id }) == 1;
                    if(!isInserted){
                        Log.d(TAG, "Error while inserting/updating the content values ", e);
                    }
                }

                // Called whether the insert, the update, or both failed.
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
        // Starts as true, so a row skipped by willConfigure returning null is reported as
        // inserted.
        boolean isInserted = true;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db == null || !db.isOpen()) return false;

        try {
            // Each JSON row gets its own transaction; ending it without setTransactionSuccessful
            // rolls back the write.
            db.beginTransaction();
            JSONdata = willConfigure(JSONdata);
            if(JSONdata == null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                return isInserted;
            }
            ContentValues valuesModeNews = getDataToInsert(JSONdata);
            String id = valuesModeNews.getAsString(ID);
            try {
                if(db.insertOrThrow(TABLE_NAME, null, valuesModeNews) != -1){
                    isInserted = true;
                }else{
                    PzLog.v("Insertion fail in ModeNews insertWithJSON id = "+id+", try to update");
                    // A -1 result is turned into an SQLException so that it takes the same update
                    // path as a key conflict.
                    throw new SQLException();
                }
            } catch(SQLException e) {
                if ( db.update(TABLE_NAME, valuesModeNews, ID + " = ?", new String[] { id }) == 1 ) {
                    isInserted = true;
                }else{
                    Log.d(TAG, "Error while inserting/updating the content values ", e);
                    // Ends the transaction without marking it successful, so nothing from this row
                    // is kept, and returns false after the hook.
                    db.endTransaction();
                    didConfigure(JSONdata);
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            didConfigure(JSONdata);
        }catch (Exception e){
            // Any other failure also ends the transaction unmarked and reports false.
            Log.d(TAG, "Error while inserting ModeNews ", e);
            isInserted = false;
            db.endTransaction();
            didConfigure(JSONdata);
        }

        return isInserted;
    }


    @Override
    public boolean insertAll(JSONArray arrayJSONObject) {
        // Each element goes through insertWithJSON in its own transaction, so earlier rows stay
        // committed even when a later one fails. A failed row is only logged. The method returns
        // false only when an exception escapes, for example when an element is not a JSON object.
        boolean insertAllisCompleted = false;
        int cptRowAffected = 0;

        try {
            for(int i = 0; i < arrayJSONObject.length(); i++){
                if(!insert((arrayJSONObject.getJSONObject(i)))) {
                    PzLog.v("ModeNews insertAll", "Error while inserting an ModeNews object with JSON with the id = " + arrayJSONObject.getJSONObject(i).optString(NETWORK_ID));
                }else{
                    cptRowAffected++;
                }
            }
            	insertAllisCompleted = true;
        }catch (Exception e){
            Log.d(TAG, "Error while inserting ModeNews ", e);
            insertAllisCompleted = false;
        }

        return insertAllisCompleted;
    }

    /**
     * Unlike the JSON overload, this one wraps every insert in one transaction: rows that fail are
     * logged and skipped, the rest commit together, and an exception rolls back the whole batch.
     */
    public boolean insertAll(ArrayList<ModeNews> dataArray) {
        boolean insertAllisCompleted = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        int cptRowAffected = 0;

        if(db!=null&&db.isOpen()) {
            db.beginTransaction();
            try {
                for(int i = 0; i < dataArray.size(); i++){
                    if(!insert(dataArray.get(i))) {
                        PzLog.v("ModeNews insertAll", "Error while inserting an ModeNews object with the id = " + dataArray.get(i).getModeNewsId());
                    }else{
                        cptRowAffected++;
                    }

                }
                // Marks the batch as successful even when some rows failed, because per-row
                // results only change the log.
                db.setTransactionSuccessful();
                db.endTransaction();
                insertAllisCompleted = true;
            }catch (Exception e){
                Log.d(TAG, "Error while inserting ModeNews ", e);
                db.endTransaction();
                insertAllisCompleted = false;
            }
        }
        return insertAllisCompleted;
    }

    /**
     * Returns true whenever the database is open, whether or not a row with this id existed.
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
     * Reads only the id key; a missing key gives an empty string. It succeeds only if exactly one
     * row is deleted.
     */
    @Override
    public boolean delete(JSONObject JSONdata) {
        ArrayList<String> arrayIds = new ArrayList<String>();
        arrayIds.add(JSONdata.optString(NETWORK_ID));

        return deleteAll(arrayIds);
    }

    /**
     * Builds a literal IN list rather than bound arguments, for example ids a and o'k become _id
     * in ('a', 'o''k').
     */
    public boolean deleteAll(ArrayList<String> arrayIds){
        boolean deleteIsSuccessful = false;
        StringBuilder whereClause = new StringBuilder();
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if(db!=null&&db.isOpen()) {
            int sizeArray = arrayIds.size();

            // An empty list counts as success without touching the table.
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
                // Success means the deleted count equals the list size. A list of x and x deletes
                // at most one row against a size of 2 and so returns false, as does any id that is
                // not in the table.
                if(rowAffected!=sizeArray){
                    PzLog.v("ModeNews deleteAll", "Row deleted :  "+rowAffected);
                    deleteIsSuccessful = false;
                }else{
                    PzLog.v("ModeNews deleteAll", "Row deleted :  "+rowAffected);
                    deleteIsSuccessful = true;
                }
            }

        }
        return deleteIsSuccessful;
    }

	/**
	 * Hooks run around each write: the willConfigure overloads may replace the input before it is
	 * mapped, and the didConfigure overloads receive that replaced value after the write attempt.
	 */
	protected abstract JSONObject willConfigure(JSONObject JSONdata);

	protected abstract ModeNews willConfigure(ModeNews dataObject);

	protected abstract void didConfigure(ModeNews dataObject);

	protected abstract void didConfigure(JSONObject JSONdata);

	/**
	 * Each array element is read as the id string itself, not as an object with an id key as in
	 * delete(JSONObject); a non-string element is converted by optString.
	 */
	@Override
	public boolean deleteAll(JSONArray JSONarray) {
		ArrayList<String> arrayIds = new ArrayList<String>();
		
		for (int i=0; i<JSONarray.length(); i++) {
			arrayIds.add(JSONarray.optString(i));
		}
		return deleteAll(arrayIds);
	}

	/**
	 * The status-change methods perform no work and always report false.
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
     * Keys missing from the JSON are stored as empty strings, because optString returns an empty
     * string for them. Returns null only if building the values throws.
     */
    public ContentValues getDataToInsert(JSONObject jsonObject){
        ContentValues valuesModeNews = new ContentValues();
        try {
            valuesModeNews.put(ID, jsonObject.optString(NETWORK_ID));
            valuesModeNews.put(CATEGORY, jsonObject.optString(NETWORK_CATEGORY));
            valuesModeNews.put(CONTENT_DESCRIPTION, jsonObject.optString(NETWORK_CONTENT_DESCRIPTION));
            valuesModeNews.put(IMAGE, jsonObject.optString(NETWORK_IMAGE));
            valuesModeNews.put(TITLE, jsonObject.optString(NETWORK_TITLE));
            valuesModeNews.put(URL, jsonObject.optString(NETWORK_URL));
        }catch (Exception e){
            Log.d(TAG, "Error getDataToInsert while inserting ModeNews ", e);
            valuesModeNews = null;
        }
        return valuesModeNews;
    }

    /**
     * Copies each getter into its column; a null ModeNews throws here, since nothing guards it.
     */
    public ContentValues getDataToInsert(ModeNews modenews){
        ContentValues valuesModeNews = new ContentValues();
        valuesModeNews.put(ID			    ,   modenews.getModeNewsId());
        valuesModeNews.put(CATEGORY         ,   modenews.getCategory());
        valuesModeNews.put(CONTENT_DESCRIPTION          , 	modenews.getContentDescription());
        valuesModeNews.put(IMAGE       		, 	modenews.getImage());
        valuesModeNews.put(TITLE     		, 	modenews.getTitle());
        valuesModeNews.put(URL     		, 	modenews.getUrl());

        return valuesModeNews;
    }

    /**
     * Builds a ModeNews from the JSON keys without touching the database, returning null if
     * parsing throws.
     */
    public ModeNews fromJSON(JSONObject jsonObject) {
        ModeNews modenews = null;
        try {
            modenews = new ModeNews();
            modenews.setModeNewsId(jsonObject.optString(NETWORK_ID));
            modenews.setCategory(jsonObject.optString(NETWORK_CATEGORY));
            modenews.setContentDescription(jsonObject.optString(NETWORK_CONTENT_DESCRIPTION));
            modenews.setImage(jsonObject.optString(NETWORK_IMAGE));
            modenews.setTitle(jsonObject.optString(NETWORK_TITLE));
            modenews.setUrl(jsonObject.optString(NETWORK_URL));
        } catch (Exception e) {
            PzLog.e("ModeNews fromJSON", "Error while parsing the JSON object for the entityModeNews: " + e.getMessage());
            modenews = null;
        }
        return modenews;
    }
}
