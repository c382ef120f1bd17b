/*
 * Stores "Carnet_mode" entries in a SQLite table and reads them back, obtaining the database from
 * the MyPzDatabase singleton on every call. Reads go through cursors that getArrayListFromCursor
 * turns into CarnetModeConcrete objects. Writes are upserts: an insert is tried first, and when it
 * fails the row is updated by its carnet_mode_id. Subclasses supply the willConfigure/didConfigure
 * hooks. willConfigure transforms the input before it becomes ContentValues, and didConfigure runs
 * after the write attempt. Deletion by id goes through deleteAll, which builds an escaped IN
 * clause; delete(String) first detaches Floor and Info rows.
 */
package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.FloorModel;
import com.zalletra.data.models.concreteFiles.InfoModel;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.Floor;
import com.zalletra.data.objects.concreteFiles.Info;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class AbstractCarnetModeModel extends PzModel {

	// - Constants

	private static final String TAG = "AbstractCarnetModeModel";
	/**
	 * Publication strings must match day/month/year, then " - ", then a 1–24 hour ("kk") and
	 * minutes. Any other shape makes parse throw, so getDataToInsert(JSONObject) returns null.
	 * Parsing uses the default time zone.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy - kk:mm");

	// - Table
	public static final String TABLE_NAME   = "Carnet_mode";

	// - Columns
	private static final String CARNET_MODE_ID  = "carnet_mode_id";
	/**
	 * Holds the publication text exactly as received; TimeMs holds the same moment as parsed
	 * milliseconds, which gives a numeric column to sort on.
	 */
	private static final String DATE_PUBLICATION  = "published_date";
	private static final String URL_IMAGE = "url_image";
	private static final String COLOR = "color";
	public static final String RUBRIQUE = "rubrique";
	public static final String IS_UNE = "is_une";
	public static final String TITLE = "title";
	private static final String URL = "url";
	private static final String CONTENT = "content";
	/**
	 * Only getDataToInsert(JSONObject) fills this column; the object-based path leaves it out.
	 */
	public static final String TimeMs = "timeMs";

	// - Constructors
	protected AbstractCarnetModeModel() {
		super(TABLE_NAME);
	}

	// - Query configurations

	@Override
	public void initializeQueries() {

		// carnet_mode_id is the TEXT primary key, so inserting an existing id raises a constraint
		// error, which is what triggers the update fallback in the insert methods. Column order
		// here does not matter because inserts use named ContentValues.
		mCreateQuery = "CREATE TABLE " + TABLE_NAME + " ("

				+ CONTENT + " TEXT,"
				+ URL + " TEXT,"
				+ TimeMs + " INTEGER,"

				+ CARNET_MODE_ID + " TEXT PRIMARY KEY,"

				+ URL_IMAGE + " TEXT,"

				+ DATE_PUBLICATION + " TEXT,"
				+ TITLE + " TEXT,"
				+ IS_UNE + " INTEGER,"
				+ COLOR + " TEXT,"
				+ RUBRIQUE + " TEXT"

				+ ")";

		// Without IF EXISTS, SQLite rejects this statement when the table is absent.
		mDropQuery   = "DROP TABLE " + TABLE_NAME;
	}

	// - Getters

	/**
	 * Get a CarnetModeConcrete object from its Id 
	 * @param id
	 * @return
	 */
	public  CarnetModeConcrete getCarnetModeById(String id){
		Cursor cursor                 = null;
		CarnetModeConcrete carnetModeConcrete    = null;
		SQLiteDatabase sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			// The id is embedded as an escaped quoted literal. String.valueOf turns a null id into
			// the text "null", so no row with a real null key is matched. Returns null without
			// querying when the database is closed.
			cursor = sqliteDatabase.query(TABLE_NAME, null, CARNET_MODE_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null, null, null, null);
			carnetModeConcrete = CarnetModeConcrete.fromCursor(cursor);
			cursor.close();
		}	
		return carnetModeConcrete;
	}

	/**
	 * Fetch all the CarnetMode object present in the Table with the filter and sort parameters, with the Cursor object
	 * @param filter 
	 * @param sorter
	 * @return
	 */
	public ArrayList<CarnetModeConcrete> getAllCarnetModes(PzCursorFilter filter, PzCursorSort sorter) {
		ArrayList<CarnetModeConcrete> carnetModeArray = null;
		Cursor cursor = null;
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
			// The filter text becomes the WHERE clause with no bound arguments, and the sorter
			// text becomes ORDER BY. A query failure returns null, whereas a query with no rows
			// yields an empty list.
			cursor = sqliteDatabase.query(
					TABLE_NAME, 
					null, 
					(filter == null)?null:filter.generateString(), 
							null, 
							null, 
							null, 
							(sorter != null) ? sorter.generateString() : null
					);
			// Conversion errors are caught separately so they are logged, but in both cases the
			// finally block closes the cursor.
			try {
				carnetModeArray = getArrayListFromCursor(cursor);
			} catch (Exception e) {
				Log.e(TAG,"getAllCarnetModes", e);
			}
		} catch(Exception e) {
			Log.e(TAG,"getAllCarnetModes", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return carnetModeArray;
	}

	/**
	 * Return the query to get a All the CarnetMode object present in the Table with the filter and sort parameters, with the Cursor object
	 * @param filter 
	 * @param sorter
	 * @return
	 */
	public String getAllCarnetModeQuery(PzCursorFilter filter, PzCursorSort sorter){
		// Builds the same SQL text that getAllCarnetModes runs, adding each keyword only for a
		// non-null argument. For example, with no filter and a sorter generating "timeMs DESC",
		// the result is "SELECT * FROM Carnet_mode ORDER BY timeMs DESC". The output can be passed
		// to getCarnetModesWithSql.
		String query = "SELECT * FROM " + TABLE_NAME +
				(filter == null?"":(" WHERE " + filter.generateString())) +
				(sorter == null?"":(" ORDER BY " + sorter.generateString()));
		return query;
	}

	/**
	 * Fetch all the CarnetModeConcrete object present in the Table with a custom SQL query, with the Cursor object
	 * @param sql
	 * @return
	 */
	public ArrayList<CarnetModeConcrete> getCarnetModesWithSql(String sql){
		ArrayList<CarnetModeConcrete> carnetModeArray = null;
		Cursor cursor = null;
		try{
			SQLiteDatabase sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
			// The SQL runs unchanged; any error is logged and null is returned.
			cursor = sqliteDatabase.rawQuery(sql, null);
			try {
				carnetModeArray = getArrayListFromCursor(cursor);
			} catch (Exception e) {
				Log.e(TAG,"getAllCarnetModes", e);
			}
		}catch(Exception e){
			Log.d(TAG, "Error in the getCarnetModesWithSql() method : try to check the filter and the sorter ", e);
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return carnetModeArray;
	}

	/**
	 * Fetch all the CarnetMode object present in the Table with the filter and sort parameters, with the Cursor Object
	 * @param filter 
	 * @param sorter
	 * @return
	 */
	public Cursor getAllCarnetModesCursor(PzCursorFilter filter, PzCursorSort sorter) {
		Cursor cursor = null;
		SQLiteDatabase sqliteDatabase = null;
		try {
			sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
			// The cursor is returned open, so the caller owns it and must close it. Null is
			// returned if the query throws.
			cursor = sqliteDatabase.query(
					TABLE_NAME, 
					null, 
					(filter == null)?null:filter.generateString(), 
							null, 
							null, 
							null, 
							(sorter == null)? null : sorter.generateString()
					);
		} catch(Exception e) {
			Log.d(TAG, "Error in the getAllStoreCursor method : try to check the filter and the sorter", e);
		}

		return cursor;
	}

	/**
	 * Fetch all the CarnetMode object in an ArrayList of objects managed
	 * @param cursor 
	 * @return
	 */
	public ArrayList<CarnetModeConcrete> getArrayListFromCursor(Cursor cursor){
		ArrayList<CarnetModeConcrete> arrayList = new ArrayList<CarnetModeConcrete>();
		CarnetModeConcrete carnetModeConcrete;
		// An empty or null cursor gives an empty list, never null. The caller keeps ownership of
		// the cursor, which is not closed here.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				carnetModeConcrete = CarnetModeConcrete.fromCursor(cursor);
				arrayList.add(carnetModeConcrete);
			} while (cursor.moveToNext());
		}
		return arrayList;
	}

	// - Insertions

	/**
	 * Insert the content values into the datatase by updating values and throwing Exceptions when necessary
	 * @param jsonObject 
	 */
	public boolean insert(JSONObject jsonObject) { // Convinient insertion
		// Delegates to insertWithJSON, so each JSON object is written inside its own transaction.
		return insertWithJSON(jsonObject);
	}

	public boolean insert(CarnetModeConcrete carnetmodeConcrete) { // Convinient insertion
		SQLiteDatabase sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
		CarnetModeConcrete  configuredCarnetMode; 
		ContentValues	values;
		String			idToInsert;
		boolean 		bRet = false;
		long			nUpsertid;

		// When the database is closed, false is returned and neither hook runs.
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			configuredCarnetMode 	=  willConfigure(carnetmodeConcrete);
			values 					=  getDataToInsert (configuredCarnetMode);

			if(values == null) {
				bRet = false;
			}
			else {
				idToInsert = values.getAsString("carnet_mode_id");
				try {      
					// insertOrThrow raises SQLException on a duplicate primary key, which sends
					// control to the update below.
					nUpsertid = sqliteDatabase.insertOrThrow(TABLE_NAME, null, values);
					if(nUpsertid != -1){
						bRet = true;
					} 
					else{
						bRet = false;
					}
					if(bRet == false){
						PzLog.v("Insertion fail in Store insert with Object, try to update");
					}
				} catch (SQLException e ) {
					// Success requires exactly one changed row. Because the id is the primary key,
					// at most one row can match.
					nUpsertid = sqliteDatabase.update(TABLE_NAME, values, CARNET_MODE_ID + " = ?", new String[]{idToInsert});
					if( nUpsertid == 1){
						bRet = true;
					}else{
						bRet = false;
					}

					if(bRet == false){
						Log.d(TAG, "Error while inserting/updating the content values", e);
					}
				}
				// Runs after the write attempt whether it succeeded or not, but is skipped when
				// values is null.
				didConfigure( configuredCarnetMode); 
			}
		}
		return bRet;
	}

	/**
	 * Insert method with a json object
	 * @param jsonObject
	 * @return
	 */
	protected boolean insertWithJSON(JSONObject jsonObject) {

		SQLiteDatabase  sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
		// Bails out before beginning a transaction, so no endTransaction is needed on this path.
		if (sqliteDatabase == null || !sqliteDatabase.isOpen()) return false;
		JSONObject 		configuredJsonObject = jsonObject; 
		ContentValues	values;
		boolean bReturn = true;
		String	idToInsert;

		try {            

			// The transaction spans the willConfigure hook, the conversion and the write. Every
			// later exit path calls endTransaction.
			sqliteDatabase.beginTransaction();

			configuredJsonObject 	= 	willConfigure(jsonObject);
			// A null result from willConfigure means the row is skipped: the empty transaction
			// commits, didConfigure is not called and true is returned.
			if( configuredJsonObject == null){
				sqliteDatabase.setTransactionSuccessful();
				sqliteDatabase.endTransaction();
			}
			else{
				// The conversion returns null on bad input. values.getAsString then throws, and
				// the outer catch rolls back and returns false.
				values 					= 	getDataToInsert(configuredJsonObject); 

				idToInsert = values.getAsString("carnet_mode_id");
				try {      
					if(sqliteDatabase.insertOrThrow(TABLE_NAME, null, values) == -1){
						PzLog.v("Insertion fail in Store insertWithJSON id = "+ idToInsert + ", try to update");
						// A -1 result is turned into an SQLException so it shares the update
						// fallback with a thrown constraint error.
						throw new SQLException();
					}			      					
				} catch (SQLException e) {
					// If the update does not change exactly one row, the transaction ends without
					// being marked successful. The write is rolled back and the method returns
					// false early, after running didConfigure.
					if(sqliteDatabase.update(TABLE_NAME, values, CARNET_MODE_ID + " = ?", new String[]{idToInsert})!=1){
						bReturn = false;
						Log.d(TAG, "Error while inserting the content values", e);
						sqliteDatabase.endTransaction();
						didConfigure(configuredJsonObject);
						return bReturn;
					}
				}
				sqliteDatabase.setTransactionSuccessful();
				sqliteDatabase.endTransaction();

				didConfigure(configuredJsonObject);
			}			
		} catch (Exception e) {
			// Any other exception rolls back, runs didConfigure on whatever object was configured
			// so far, and reports false.
			sqliteDatabase.endTransaction();
			didConfigure(configuredJsonObject);
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Insert all the data comming from a JSONArray object
	 * @param dataArray
	 */
	public boolean insertAll(net.minidev.json.JSONArray dataArray) {
		boolean bReturn 	= true;
		int 	nbRowInserted = 0;
		try {
			// Each element is cast to JSONObject. A non-object element, or a null array, throws
			// and stops the loop with false, yet rows written earlier stay committed because each
			// insert commits its own transaction. Rows that merely fail to insert are only logged,
			// so the method can still return true.
			for(int i=0; i<dataArray.size(); ++i){
				if(!insert((JSONObject) dataArray.get(i))){
					PzLog.v("Store insertAll", "Error while inserting an Store object with JSON with the id = " + dataArray.get(i).toString() );
				}
				else{
					nbRowInserted++;
				}
			}

			PzLog.v("Store insertAll", "Carnet_mode: Inserted/Updated row :" + nbRowInserted);
		}catch(Exception e) {
			PzLog.v("Store insertAll", "Error while inserting Store : " + e.getMessage());
			bReturn = false;
		}						
		return bReturn;
	}

	/**
	 * Insert all the data comming from an ArrayList of CarnetModeConcrete objects
	 * @param dataArray
	 */
	public boolean insertAll(ArrayList<CarnetModeConcrete> dataArray) {
		SQLiteDatabase sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
		boolean bReturn 	= true;
		int 	nbRowInserted = 0;

		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			// One outer transaction covers the whole batch because insert(CarnetModeConcrete)
			// opens none of its own, so all rows commit together. Per-row failures are only
			// logged; an exception rolls back the entire batch and returns false.
			sqliteDatabase.beginTransaction();
			try {
				for(int i=0; i<dataArray.size(); ++i){
					if(!insert(dataArray.get(i))){
						PzLog.v("Carnetmode insertAll", "Error while inserting an Store object with the id = " + dataArray.get(i).getCarnetmode_article_id() );
					}
					else{
						nbRowInserted++;
					}
					// Logs the running count after each element, not just once at the end.
					PzLog.v("Carnetmode insertAll", "Carnet_mode: Inserted/Updated row :" + nbRowInserted);
				}
				sqliteDatabase.setTransactionSuccessful();
				sqliteDatabase.endTransaction();
			}catch(Exception e) {
				PzLog.v("Store insertAll", "Error while inserting Store : " + e.getMessage());

				bReturn = false;
				sqliteDatabase.endTransaction();
			}		
		}
		else{
			bReturn = false;
		}
		return bReturn;
	}

	// - Deletions

	/**
	 * Delete the CarnetMode object with the WHERE close 
	 * @param idToDelete 
	 */
	public boolean delete(String idToDelete) {
		SQLiteDatabase sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
		ArrayList<Floor> StoreDataFloorArray = null;;
		ArrayList<Info> StoreDataInfoArray = null;;
		boolean bReturn = true;

		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {

			// Before the row is removed, Floor and Info rows whose "_store_id" matches this id are
			// rewritten through their own models with a null store id. The method returns true
			// whenever the database is open, whatever the delete count.
			StoreDataFloorArray = FloorModel.getInstance().getAllFloor(new PzCursorFilter("_store_id", idToDelete), null);
			for(int i=0; i<StoreDataFloorArray.size(); ++i){
				StoreDataFloorArray.get(i).setStoreId(null);
				FloorModel.getInstance().insert(StoreDataFloorArray.get(i));
			}
			StoreDataInfoArray = InfoModel.getInstance().getAllInfo(new PzCursorFilter("_store_id", idToDelete), null);
			for(int i=0; i<StoreDataInfoArray.size(); ++i){
				StoreDataInfoArray.get(i).setStoreId(null);
				InfoModel.getInstance().insert(StoreDataInfoArray.get(i));
			}
			sqliteDatabase.delete(TABLE_NAME, CARNET_MODE_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(idToDelete)), null);			
		}
		else{
			bReturn = false;
		}
		return bReturn;			
	}

	/**
	 * Delete the CarnetMode object with the primary key value 
	 * @param jsonObject 
	 */
	public boolean delete(JSONObject jsonObject) {
		boolean 		returnOfDelete;
		ArrayList<String> dataArray;

		dataArray = new ArrayList<String>();
		// Uses the "id" key, the same key getDataToInsert maps to carnet_mode_id. A non-String
		// value throws ClassCastException to the caller.
		dataArray.add((String)jsonObject.get("id"));
		returnOfDelete = deleteAll(dataArray);
		return returnOfDelete;
	}

	/**
	 * Delete all the CarnetMode object with the primary key value present in the ArrayList  
	 * @param dataArray 
	 */
	public boolean deleteAll(ArrayList<String> dataArray) {
		boolean       bReturn = true;
		StringBuilder sb 	  = new StringBuilder();
		int 	      nCptRow = 0; 
		SQLiteDatabase sqliteDatabase = MyPzDatabase.getInstance().getDatabase();
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			// An empty list deletes nothing and returns true.
			int size = dataArray.size();
			if(dataArray != null && size > 0){
				// Builds an IN clause of escaped literals; for example, ["a", "b"] becomes
				// carnet_mode_id in ('a', 'b').
				sb.append(CARNET_MODE_ID + " in (" + DatabaseUtils.sqlEscapeString(String.valueOf(dataArray.get(0))));
				for(int i=1; i<size; ++i){
					sb.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(dataArray.get(i))));
				}
				sb.append(")");

				nCptRow = sqliteDatabase.delete(TABLE_NAME, sb.toString(), null);

				// Compares the deleted count with the list size. An unknown id or a repeated one
				// gives false: for example, ["a", "a"] deletes at most one row against a size of
				// 2.
				if(nCptRow != size) {
					bReturn = false;
					PzLog.v("Store deleteAll", "Row deleted :  " +nCptRow);
				}
				else{
					PzLog.v("Store deleteAll", "Row deleted :  " +nCptRow);
				}
			}
		}
		else{
			bReturn = false;
		}
		return bReturn;			
	}

	/**
	 * Delete all the CarnetMode object with the primary key value present in the JSONArray  
	 * @param dataArray 
	 */
	public boolean deleteAll(net.minidev.json.JSONArray dataArray) {
		boolean returnOfDelete;
		ArrayList<String> dataArrayList;

		dataArrayList = new ArrayList<String>();
		for(int i=0; i<dataArray.size(); ++i){
			// Each element is cast to String, so a non-string id throws before anything is
			// deleted.
			dataArrayList.add((String)dataArray.get(i));
		}
		returnOfDelete = deleteAll(dataArrayList);
		return returnOfDelete;	

	}

	// - status change

	/**
	 * change the status of all the CarnetMode present in the ArrayList with the json object given 
	 * @param dataArray 
	 */
	public boolean changeStatusAll(ArrayList<String> dataArray) {
		boolean       bReturn 		= false;						

		// Not Implemented
		return bReturn;			
	}

	/**
	 * change the status of all the CarnetMode that are the primary key of the JSONArray with the json object given 
	 * @param dataArray 
	 */
	public boolean changeStatusAll(net.minidev.json.JSONArray dataArray){
		// Not Implemented 
		boolean returnOfChangeStatus = false;
		return returnOfChangeStatus;	
	}

	/**
	 * change the status of a CarnetMode with the json object given
	 * @param jsonobject 
	 */
	public boolean changeStatus(JSONObject jsonobject){
		// Not Implemented 
		return false;	
	}

	// - Data

	/**
	 * Change and allocate all the data for a CarnetModeConcrete object being inserted
	 * @param jsonObject 
	 */
	public ContentValues getDataToInsert(JSONObject jsonObject) {
		ContentValues values = new ContentValues();
		
		try{
			// JSON keys differ from the column names: "id", "image", "publication", "titre",
			// "rubric", "une" and "color" feed the columns. A missing key stores null, and a value
			// of the wrong type throws, which voids the whole result.
			values.put(CONTENT, (String) jsonObject.get(CONTENT));
			values.put(URL, (String) jsonObject.get(URL));
			values.put(CARNET_MODE_ID, (String) jsonObject.get("id"));
			values.put(URL_IMAGE, (String) jsonObject.get("image"));
			String date_publicationString = (String) jsonObject.get("publication");
			// A null or malformed publication string throws here, so the method returns null and
			// no row is written.
			values.put(TimeMs, simpleDateFormat.parse(date_publicationString).getTime());
			values.put(DATE_PUBLICATION, date_publicationString);
			
			String titre = (String) jsonObject.get("titre");
			// An empty title is only logged; it is still stored.
			if (TextUtils.isEmpty(titre)) {
				Log.d(TAG, "titre est vide");
			}
			values.put(TITLE, (String) jsonObject.get("titre"));
			values.put(RUBRIQUE, (String) jsonObject.get("rubric"));					
			try{
				// A missing "une" fails on unboxing and a non-Boolean value fails on the cast.
				// Either way, the flag falls back to 0 instead of failing the whole row.
				values.put(IS_UNE, (Boolean) jsonObject.get("une") ? 1:0);
			}catch(Exception e){
				values.put(IS_UNE, 0);
				Log.d(TAG,"getDataToInsert", e);
			}
			values.put(COLOR, (String) jsonObject.get("color"));
		}catch(Exception e) {

			Log.d(TAG, "Error in getDataToInsert while inserting Store", e);
			
			// Null is the failure signal that insert(CarnetModeConcrete) checks for and that
			// insertWithJSON reaches through its outer catch.
			values = null;
		}
		return values;

	}

	/**
	 * Fill a Content value from a CarnetModeConcrete object
	 * @param carnetModeConcrete 
	 */
	public ContentValues getDataToInsert(CarnetModeConcrete carnetModeConcrete) {
		ContentValues values = new ContentValues();
		
		// TimeMs and COLOR are not written here. A fresh insert therefore leaves them NULL, and
		// the update fallback keeps their existing values, because update only touches the keys
		// present.
		values.put(CARNET_MODE_ID, carnetModeConcrete.getCarnetmode_article_id());
		values.put(TITLE, carnetModeConcrete.getTitle());
		values.put(URL_IMAGE, carnetModeConcrete.getUrlImage());
		values.put(DATE_PUBLICATION, carnetModeConcrete.getDatePublication());
		values.put(RUBRIQUE, carnetModeConcrete.getRubrique());
		values.put(IS_UNE, carnetModeConcrete.isUne() == true? 1 : 0);
		values.put(URL, carnetModeConcrete.getUrl());
		values.put(CONTENT, carnetModeConcrete.getContent());	
		
		return values;
	}
	// - Object from JSON
	/**
	 * Return a CarnetModeConcrete object from a JSONObject one
	 * @param jsonObject 
	 */
	public CarnetModeConcrete fromJSON(JSONObject jsonObject) {
		CarnetModeConcrete returnCarnetModeConcrete = null;
		
		try {
			// Uses the same JSON keys as getDataToInsert but reads neither "color" nor the parsed
			// time. Any cast or setter exception yields null.
			returnCarnetModeConcrete = new CarnetModeConcrete();
			
			returnCarnetModeConcrete.setCarnetmode_article_id((String) jsonObject.get("id"));
			returnCarnetModeConcrete.setTitle((String) jsonObject.get("titre"));
			returnCarnetModeConcrete.setUrlImage((String) jsonObject.get("image"));
			returnCarnetModeConcrete.setDatePublication((String) jsonObject.get("publication"));
			returnCarnetModeConcrete.setRubrique((String) jsonObject.get("rubric"));
			returnCarnetModeConcrete.setUne((Boolean) jsonObject.get("une"));
			returnCarnetModeConcrete.setUrl((String) jsonObject.get("url"));
			returnCarnetModeConcrete.setContent((String) jsonObject.get("content"));
			
		} catch (Exception e) {
			Log.d(TAG, "Error while parsing the JSON object for the entityStore", e);
			returnCarnetModeConcrete = null;
		}
		return returnCarnetModeConcrete;
	}

	// - Configurations

	protected abstract CarnetModeConcrete willConfigure(CarnetModeConcrete carnetmodeConcrete);

	/**
	 * Called by insert(CarnetModeConcrete) after the write attempt, whatever its outcome.
	 */
	protected abstract void didConfigure(CarnetModeConcrete carnetmodeConcrete);

	/**
	 * Returning null makes insertWithJSON skip the row and still report success.
	 */
	protected abstract JSONObject willConfigure(JSONObject jsonObject);

	/**
	 * insertWithJSON calls this on every path past conversion, including failures, but not when
	 * willConfigure returned null.
	 */
	protected abstract void didConfigure(JSONObject jsonObject);

}
