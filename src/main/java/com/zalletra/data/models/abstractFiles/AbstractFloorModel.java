/*
 * Stores Floor rows in an SQLite table reached through the shared MyPzDatabase instance, and
 * converts between JSON payloads, Floor objects and ContentValues. Every single-row write first
 * tries an insert and, when that throws, updates the row with the same _id instead. JSON writes
 * each run in their own transaction, while insertAll for a Floor list wraps all its rows in one
 * outer transaction. Subclasses supply willConfigure and didConfigure hooks, which run before and
 * after each single-row write. Callers that take a cursor from getAllFloorCursor must close it
 * themselves.
 */
package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.Floor;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractFloorModel extends PzModel {

    private static final String TAG = AbstractFloorModel.class.getSimpleName();

    /*
     * Table Name
     */
    public static final String TABLE_NAME = "Floor";

    /*
     * Table fields
     */
    public static final String ID = "_id";
    /**
     * The map and title columns come in pairs with E_N and F_R suffixes, and each map column has
     * an integer updated_at companion.
     */
    public static final String MAP_E_N = "map_e_n";
    public static final String MAP_E_N_UPDATED_AT = "map_e_n_updated_at";
    public static final String MAP_F_R = "map_f_r";
    public static final String MAP_F_R_UPDATED_AT = "map_f_r_updated_at";
    public static final String NUMBER = "number";
    public static final String TITLE_E_N = "title_e_n";
    public static final String TITLE_F_R = "title_f_r";
	/**
	 * Declared in the CREATE TABLE statement as a foreign key to Store(_id).
	 */
	public static final String STORE_ID = "_store_id";

    /*
     * Table Indexes
     */
    public static final int NUM_ID = 0;
    /**
     * These positions follow the column order of the CREATE TABLE statement. They hold only for
     * cursors that return all columns in table order, such as a query with a null projection or
     * SELECT *.
     */
    public static final int NUM_MAP_E_N = 1;
    public static final int NUM_MAP_E_N_UPDATED_AT = 2;
    public static final int NUM_MAP_F_R = 3;
    public static final int NUM_MAP_F_R_UPDATED_AT = 4;
    public static final int NUM_NUMBER = 5;
    public static final int NUM_TITLE_E_N = 6;
    public static final int NUM_TITLE_F_R = 7;
	public static final int NUM_STORE_ID = 8;

    /*
     * Network Fields
     */
    public static final String NETWORK_ID = "id";
    /**
     * JSON keys read by getDataToInsert(JSONObject) and fromJSON. NETWORK_NUMBER has the same text
     * as its column name.
     */
    public static final String NETWORK_MAP_E_N = "mapEN";
    public static final String NETWORK_MAP_E_N_UPDATED_AT = "mapEN_updated_at";
    public static final String NETWORK_MAP_F_R = "mapFR";
    public static final String NETWORK_MAP_F_R_UPDATED_AT = "mapFR_updated_at";
    public static final String NETWORK_NUMBER = "number";
    public static final String NETWORK_TITLE_E_N = "titleEN";
    public static final String NETWORK_TITLE_F_R = "titleFR";

	/**
	 * Read only by insertWithJSON, since neither JSON converter sets the store column.
	 */
	public static final String NETWORK_STORE = "store_id";

	/**
	 * Protected, so only subclasses that implement the four hooks can be created; the table name
	 * goes to PzModel.
	 */
	protected AbstractFloorModel(){
        super(TABLE_NAME);
    }

	/***************************************************************************
     * Construct queries
     **************************************************************************/
    /*
     * Initialization of all the query string
     * @param void
     * @return void
     */
    @Override
    public void initializeQueries() {
        // _id is a TEXT primary key, so a second insert with an existing id breaks the constraint,
        // and that is what triggers the update fallback in the insert methods. Integer columns
        // default to 0.
        mCreateQuery = "CREATE TABLE " +    TABLE_NAME + " ("
											+ ID + " TEXT PRIMARY KEY ,"
											+ MAP_E_N + " TEXT,"
											+ MAP_E_N_UPDATED_AT + " INTEGER DEFAULT 0,"
											+ MAP_F_R + " TEXT,"
											+ MAP_F_R_UPDATED_AT + " INTEGER DEFAULT 0,"
											+ NUMBER + " INTEGER DEFAULT 0,"
											+ TITLE_E_N + " TEXT,"
											+ TITLE_F_R + " TEXT,"
											+ STORE_ID + " TEXT,"
											+ "FOREIGN KEY(" + STORE_ID + ") REFERENCES Store(_id)"
											+ ")";
        mDropQuery = "DROP TABLE " + TABLE_NAME;
    }

    /**
     * Shared by getFloorById and getAllFloor, which each close it before returning.
     * getAllFloorCursor declares a local cursor of the same name instead.
     */
    private Cursor cursor;

    /**************************************************************************
     * GET Methods
     *
     * @return the object, list of object or the cursor of DATABASE
     */
    /*
     * Get the entity information by its ID
     * @param String id
     * @return Floor
     */
    public Floor getFloorById(String id){
        // Stays null when the database is missing or closed. Otherwise Floor.fromCursor builds the
        // result from a cursor holding at most one row, because _id is the primary key.
        Floor floor = null;
        SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
        if(database!=null && database.isOpen()){
            // The id is bound as an argument rather than concatenated. String.valueOf turns a null
            // id into the text "null", which is then matched literally.
            cursor = database.query(TABLE_NAME, null, ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
            floor = Floor.fromCursor(cursor);
            cursor.close();
        }
        return floor;
    }

    /*
     * Get all entity information depending on filter and sorting System
     * @param PzCursorFilter filter - PzCursorSort sort
     * @return ArrayList<Floor>
     */
    public ArrayList<Floor> getAllFloor(PzCursorFilter filter, PzCursorSort sort){
        // Stays null if the query throws, for example when getDatabase returns null. An empty
        // table instead gives an empty list.
        ArrayList<Floor> data = null;
        try{
            SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
            // The filter and sort strings are used as raw WHERE and ORDER BY text with no bound
            // arguments. A null filter selects every row, and a null sort leaves the order to
            // SQLite.
            cursor = database.query(TABLE_NAME, null, (filter == null ? null : filter.generateString()), null, null, null, (sort == null ? null : sort.generateString()));
            data = getArrayListFromCursor(cursor);
        }catch (Exception e){
            Log.d(TAG, "insertAll", e);
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
       return data;
    }

    /*
     * Get the request string to select all Floor into the database
     * @param PzCursorFilter filter - PzCursorSort sort
     * @return String
     */
    public String getAllFloorQuery(PzCursorFilter filter, PzCursorSort sort){
        // Builds the same SQL text that the query above would run. For example, a filter
        // generating "number = 2" with a null sort gives "SELECT * FROM Floor WHERE number = 2".
        return "SELECT * FROM " + TABLE_NAME + (filter == null ? ("") : (" WHERE " + filter.generateString())) + (sort == null ? ("") : (" ORDER BY " + sort.generateString()));
    }

    /*
     * Get the request cursor to select all Floor into the database
     * @param PzCursorFilter filter - PzCursorSort sort
     * @return Cursor
     */
    public Cursor getAllFloorCursor(PzCursorFilter filter, PzCursorSort sort){
            // The cursor is returned open and the caller owns it. The return inside finally hands
            // back null when the query threw.
            Cursor cursor = null;
        try{
            SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
             cursor = database.query(TABLE_NAME, null, (filter == null ? null : filter.generateString()), null, null, null, (sort == null ? null : sort.generateString()));
        }catch (Exception e){
            Log.d(TAG, "Error in the getAllFloorCursor method : try to check the filter and the sorter", e);
        }finally{
                return cursor;
        }
    }

    /*
     * Get ArrayList<Floor> from Cursor
     * @param Cursor cursor
     * @return ArrayList<Floor>
     */
    public ArrayList<Floor> getArrayListFromCursor(Cursor cursor){
        // Never returns null: a null or empty cursor gives an empty list. It reads from the first
        // row whatever the current position, leaves the cursor past the last row, and does not
        // close it.
        ArrayList<Floor> data = new ArrayList<Floor>();
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    data.add(Floor.fromCursor(cursor));
                }while(cursor.moveToNext());
            }
        }
        return data;
    }

    /**************************************************************************
     * INSERT Methods
     *
     * @return if the operations are successful or not
     */

    @Override
    public boolean insert(JSONObject jsonObject) {
        // Delegates to insertWithJSON, so each element of insertAll(JSONArray) gets its own
        // transaction.
        return insertWithJSON(jsonObject);
    }

    /*
     * Insert an entity information in database
     * @param Floor floor
     * @return Boolean
     */
    public boolean insert(Floor floor){
        SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
        boolean flag = false;
        if(database!=null && database.isOpen()){
            // The hook may substitute a different Floor, and the substitute is what gets
            // converted, written and passed to didConfigure.
            floor = willConfigure(floor);
            // The id is captured before the insert so the update fallback can target the same row.
            String idString = "";
            ContentValues values = getDataToInsert(floor);
            if(values == null){
                return flag;
            }
            try {
                idString = values.getAsString(ID);
                // insertOrThrow throws SQLException on a constraint conflict such as a duplicate
                // _id. The catch then updates that row, and the write counts as successful only
                // when exactly one row changed.
                if (database.insertOrThrow(TABLE_NAME, null, values) != -1) {
                    flag = true;
                }
                // A -1 result without an exception is only logged here. The update fallback runs
                // only from the catch block.
                if(!flag){
                    PzLog.v("Insertion fail in Floor insert with Object, try to update");
                }
            } catch (SQLException sqlErrorInsertion) {
                if(database.update(TABLE_NAME, values, ID + " = ?", new String[]{idString}) == 1){
                    flag = true;
                }
                if(!flag)
                    Log.d(TAG, "Error while inserting/updating the content values", sqlErrorInsertion);
            }
            // Runs whether or not the write succeeded, but only when the database was open.
            didConfigure(floor);
        }
        return flag;
    }

    /**
     * Method to insert the entity's information simultaneously in the
     * TABLE_NAME table using a JSON object in entry
     *
     * @param JSONObject
     *            json
     * @return boolean
     */
    protected boolean insertWithJSON(JSONObject json) {
        SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
        if (database == null || !database.isOpen()) return false;
        try {
            // Every path after this point ends the transaction, and only the paths that call
            // setTransactionSuccessful commit it.
            database.beginTransaction();
            json = willConfigure(json);

            // A null from willConfigure means skip the row. The empty transaction is committed and
            // the method returns true without calling didConfigure.
            if (json == null) {
                database.setTransactionSuccessful();
                database.endTransaction();
            } else {
                ContentValues value = getDataToInsert(json);
				// optString returns "" for a missing key, so the store column is then left out of
				// the values. On insert the column stays null, and on the update fallback the
				// existing store id is kept.
				if(json.optString(NETWORK_STORE).equals("")){
					PzLog.v("Floor insertWithJSON", "Error while updating Floor Id for nestedObjectID: Store id = " + json.optString(NETWORK_STORE));
				} else {
					value.put(STORE_ID, json.optString(NETWORK_STORE));
				}
                String idString = value.getAsString(ID);

                try {
                    // A -1 result is turned into an SQLException so that both failure forms share
                    // the update fallback.
                    if (database.insertOrThrow(TABLE_NAME, null, value) == -1) {
                        throw new SQLException();
                    }

                } catch (SQLException sqlErrorInsertion) {
                    Log.d(TAG, "insertAll", sqlErrorInsertion);
                    // Unless exactly one row is updated, the transaction ends without being marked
                    // successful, so it rolls back, and false is returned after didConfigure.
                    if(database.update(TABLE_NAME, value, ID + " = ?", new String[]{idString}) != 1){
                        database.endTransaction();
                        didConfigure(json);
                        return false;
                    }
                }

                database.setTransactionSuccessful();
                database.endTransaction();
                didConfigure(json);
            }

            return true;
        } catch (Exception e) {
            // Any other exception also ends the transaction uncommitted and reports false.
            Log.d(TAG, "insertAll", e);
            database.endTransaction();
            didConfigure(json);
            return false;
        }
    }

    /**
     * Method to insert an array of entity's information simultaneously in the
     * TABLE_NAME table using a JSON array in entry
     *
     * @param JSONArray
     *            array
     * @return boolean
     */
    @Override
    public boolean insertAll(JSONArray array) {
        // Each element goes through insert(JSONObject). A failed element is only logged, so the
        // method returns true even when some rows were not written. It returns false only when an
        // exception escapes, such as an element that is not a JSON object.
        int cptRowAffected = 0;

        try {
            for (int i = 0; i < array.length(); i++) {
                if(!insert(array.getJSONObject(i))){
                    PzLog.v("Floor insertAll", "Error while inserting an Floor object with JSON with the id = " + array.getJSONObject(i).optString(AbstractFloorModel.NETWORK_ID));
                } else {
                    cptRowAffected ++;
                }
            }
            return true;
        } catch (Exception e) {
            Log.d(TAG, "insertAll", e);
            return false;
        }
    }

    /*
     * Insert an entity information in database
     * @param ArrayList<Floor> floorArray
     * @return Boolean
     */
    public boolean insertAll(ArrayList<Floor> floorArray){
        int cptRowAffected = 0;
        // insert(Floor) opens no transaction of its own, so every row in the list commits
        // together. A row whose insert returns false does not abort the batch, while a thrown
        // exception, such as from a null list, rolls everything back.
        SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
        if(database!=null && database.isOpen()){
            database.beginTransaction();
            try{
                for(int i=0; i<floorArray.size(); i++){
                    if(insert(floorArray.get(i))){
                        cptRowAffected++;
                    }
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                return true;
            }catch (Exception e){
                Log.d(TAG, "insertAll", e);
                database.endTransaction();
                return false;
            }
        }
        return false;
    }

    /**************************************************************************
     * DELETE Methods
     * @return if the operations are successful or not
     */

    public boolean delete(String id){
        SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
        if (database != null && database.isOpen()) {

            // The number of deleted rows is ignored, so a missing id still returns true while the
            // database is open.
            database.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(id)});
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(JSONObject jsonObject) {
        ArrayList<String> array = new ArrayList<String>();
        // A missing id becomes "", which matches no row. deleteAll then sees 0 rows deleted
        // against 1 expected and returns false.
        array.add(jsonObject.optString(NETWORK_ID));
        return deleteAll(array);
    }

    public boolean deleteAll(ArrayList<String> array){
        StringBuilder builder = new StringBuilder();

        SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
        if (database != null && database.isOpen()) {
            int sizeArray = array == null ? 0 : array.size();
            // An empty or null list returns true without touching the table, but only when the
            // database is open; a closed database returns false first.
            if(array == null || sizeArray <= 0) return true;

            // Ids are escaped and quoted to keep the IN clause safe
            builder.append(ID + " in (" + DatabaseUtils.sqlEscapeString(String.valueOf(array.get(0))));

            for(int i=1; i<sizeArray; i++){
                builder.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(array.get(i))));
            }

            builder.append(")");

            // The ids are inlined in the clause, so no whereArgs are passed. Success requires the
            // deleted count to equal the list size. For example, ["a","a"] expects 2, but at most
            // one row can match, so the result is false; an unknown id also gives false.
            int rowDeleted = database.delete(TABLE_NAME, builder.toString(), null);
            if(rowDeleted != sizeArray){
                PzLog.v("Floor deleteAll", "Row deleted :  " + rowDeleted);
                return false;
            }else{
                PzLog.v("Floor deleteAll", "Row deleted :  " + rowDeleted);
                return true;
            }

        }

        return false;
    }

    @Override
    public boolean deleteAll(JSONArray jsonArray) {
        ArrayList<String> array = new ArrayList<String>();
        for(int i=0; i<jsonArray.length(); i++){
            // optString converts non-string elements to text, so 5 becomes "5". A null element
            // yields an empty or literal id that is unlikely to match, which makes deleteAll
            // return false.
            array.add(jsonArray.optString(i));
        }
        return deleteAll(array);
    }


    /**************************************************************************
     * UPDATE Methods
     * @return if the operations are successful or not
     */

    /***************************************************************************
     * Status change is not supported; always returns false
	 * @param ArrayList dataArray
	 * @return boolean
     **************************************************************************/
    public boolean changeStatusAll(ArrayList<String> dataArray) {
        return false;
    }

    /***************************************************************************
     * Status change is not supported; always returns false
	 * @param JSONArray jsonArray
	 * @return boolean
     **************************************************************************/
    @Override
    public boolean changeStatusAll(JSONArray jsonArray) {
        return false;
    }


    /***************************************************************************
     * Status change is not supported; always returns false
	 * @param JSONObject jsonobject
	 * @return boolean
     **************************************************************************/
    @Override
    public boolean changeStatus(JSONObject jsonobject) {
        return false;
    }


    /***************************************************************************
     * Fill ContentValues with the information in the JSON object for an
     * TABLE_NAME object
     *
     * @param JSONObject
     *            json
     * @return ContentValues
     **************************************************************************/
    public ContentValues getDataToInsert(JSONObject json) {
        ContentValues contentValues = new ContentValues();
        try {
				// Missing keys become "" for text columns and 0 for integer columns, so the update
				// fallback overwrites stored values with these defaults. optInt also accepts
				// numeric strings, so {"number":"3"} stores 3. A null json throws, is caught, and
				// returns null.
				contentValues.put(ID, json.optString(NETWORK_ID));
				contentValues.put(MAP_E_N, json.optString(NETWORK_MAP_E_N));
				contentValues.put(MAP_E_N_UPDATED_AT, json.optInt(NETWORK_MAP_E_N_UPDATED_AT, 0));
				contentValues.put(MAP_F_R, json.optString(NETWORK_MAP_F_R));
				contentValues.put(MAP_F_R_UPDATED_AT, json.optInt(NETWORK_MAP_F_R_UPDATED_AT, 0));
				contentValues.put(NUMBER, json.optInt(NETWORK_NUMBER, 0));
				contentValues.put(TITLE_E_N, json.optString(NETWORK_TITLE_E_N));
				contentValues.put(TITLE_F_R, json.optString(NETWORK_TITLE_F_R));
        } catch (Exception e) {
            Log.d(TAG, "getDataToInsert", e);
            return null;
        }
        return contentValues;
    }

    public ContentValues getDataToInsert(Floor floor) {
        ContentValues contentValues = new ContentValues();

	   		// Unlike the JSON version, this includes STORE_ID, so a Floor with a null store id
	   		// writes null into that column on both insert and update.
	   		contentValues.put(ID, floor.getFloorId());
            contentValues.put(MAP_E_N, floor.getMapEN());
            contentValues.put(MAP_E_N_UPDATED_AT, floor.getMapENUpdatedAt());
            contentValues.put(MAP_F_R, floor.getMapFR());
            contentValues.put(MAP_F_R_UPDATED_AT, floor.getMapFRUpdatedAt());
            contentValues.put(NUMBER, floor.getNumber());
            contentValues.put(TITLE_E_N, floor.getTitleEN());
            contentValues.put(TITLE_F_R, floor.getTitleFR());
		contentValues.put(STORE_ID, floor.getStoreId());
        return contentValues;
    }

    /***************************************************************************
     * Fill Floor with the information in the JSON object for an
     * TABLE_NAME object
     *
     * @param JSONObject
     *            json
     * @return Floor
     **************************************************************************/
    public Floor fromJSON(JSONObject json) {
        Floor aElem = null;
        try {
            // The store id is not set from the JSON, and missing keys get the same "" and 0
            // defaults as getDataToInsert. A null json makes the method return null.
            aElem = new Floor();
				aElem.setFloorId(json.optString(NETWORK_ID));
				aElem.setMapEN(json.optString(NETWORK_MAP_E_N));
				aElem.setMapENUpdatedAt(json.optInt(NETWORK_MAP_E_N_UPDATED_AT, 0));
				aElem.setMapFR(json.optString(NETWORK_MAP_F_R));
				aElem.setMapFRUpdatedAt(json.optInt(NETWORK_MAP_F_R_UPDATED_AT, 0));
				aElem.setNumber(json.optInt(NETWORK_NUMBER, 0));
				aElem.setTitleEN(json.optString(NETWORK_TITLE_E_N));
				aElem.setTitleFR(json.optString(NETWORK_TITLE_F_R));
        } catch (Exception e) {
            Log.d(TAG, "Error while parsing the JSON object for the entityFloor", e);
			return null;
        }
        return aElem;
    }

    /**************************************************************************
     * Model Fork
     *
     * @return the JSONObject OR the entity Object with the possibility to change
     *         the dataToSend
     */
    protected abstract void didConfigure(Floor floor);
    /**
     * willConfigure may change or replace the value before it is written; in insertWithJSON a null
     * JSON result skips the row entirely. didConfigure receives the value after the write attempt,
     * including after failures.
     */
    protected abstract void didConfigure(JSONObject json);
    protected abstract Floor willConfigure(Floor floor);
    protected abstract JSONObject willConfigure(JSONObject json);
}
