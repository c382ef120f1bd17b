package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.Info;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base of the Info model. VERY IMPORTANT: if you add/remove/edit
 * field in the database, please modify the number of the column as well.
 * 
 */
public abstract class AbstractInfoModel extends PzModel {
	// Table name in the database
	public static final String TABLE_NAME = "Info";

	// Database constants
	public static final String ID = "_id";
	public static final String CONTENT_E_N = "content_e_n";
	public static final String CONTENT_F_R = "content_f_r";
	public static final String PICTO_IMAGE = "picto_image";
	public static final String PICTO_UPDATED_AT = "picto_updated_at";
	public static final String TITLE_E_N = "title_e_n";
	public static final String TITLE_F_R = "title_f_r";
	public static final String STORE_ID = "_store_id";
	public static final String POSITION = "position";
	
	// Database index
	public static final int NUM_ID = 0;
	/**
	 * These indexes follow the column order of mCreateQuery. A query with a null projection
	 * returns columns in that order, so adding or moving a column means renumbering.
	 */
	public static final int NUM_CONTENT_E_N = 1;
	public static final int NUM_CONTENT_F_R = 2;
	public static final int NUM_PICTO_IMAGE = 3;
	public static final int NUM_PICTO_UPDATED_AT = 4;
	public static final int NUM_TITLE_E_N = 5;
	public static final int NUM_TITLE_F_R = 6;
	public static final int NUM_STORE_ID = 7;
	public static final int NUM_POSITION = 8;
	
	// KEY in JsonObject
	public static final String NETWORK_ID = "id";
	public static final String NETWORK_CONTENT_E_N = "contentEN";
	public static final String NETWORK_CONTENT_F_R = "contentFR";
	public static final String NETWORK_PICTO_IMAGE = "image";
	public static final String NETWORK_PICTO_UPDATED_AT = "updated_at";
	public static final String NETWORK_TITLE_E_N = "titleEN";
	public static final String NETWORK_TITLE_F_R = "titleFR";
	public static final String NETWORK_STORE = "store_id";
	public static final String NETWORK_POSITION = "position";
	
	private static final String TAG = "AbstractInfoModel";

	// Cursor used to get the Info
	private Cursor cursor;

	/**
	 * Constructor.
	 */
	protected AbstractInfoModel() {
		super(TABLE_NAME);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrilix.framework.base.PzModel#initializeQueries()
	 */
	@Override
	public void initializeQueries() {
		// PICTO_UPDATED_AT defaults to 0 and _store_id references Store(_id). Changing the column
		// list also changes the NUM_* indexes.
		mCreateQuery = "CREATE TABLE "+TABLE_NAME+" ("+ID+" TEXT PRIMARY KEY ,"+CONTENT_E_N+" TEXT,"+CONTENT_F_R+" TEXT,"+PICTO_IMAGE+" TEXT,"+PICTO_UPDATED_AT+" INTEGER DEFAULT 0,"+TITLE_E_N+" TEXT,"+TITLE_F_R+" TEXT,"+STORE_ID+" TEXT,"+POSITION+" INTEGER,FOREIGN KEY("+STORE_ID+") REFERENCES Store(_id))";
		mDropQuery = "DROP TABLE "+TABLE_NAME;
	}

	/**
	 * Getting the Info by the id.
	 * 
	 * @param id			The unique identifier.
	 * @return				The Info corresponding to the id.
	 */
	public Info getInfoById(String id) {
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		// The result stays null if the database is missing or closed.
		Info object = null;
		if (db != null && db.isOpen()) {
			// This reuses the shared cursor field, as getAllInfo does.
			cursor = db.query(TABLE_NAME, null, ID + " = ?", new String[] { String.valueOf(id) },
					null, null, null);
			object = Info.fromCursor(cursor);
			cursor.close();
		}
		return object;
	}

	/**
	 * Getting all the Info.
	 * 
	 * @param filter		The custom filter we want to use.
	 * @param sorter		The custom sorter we want to use.
	 * @return				The ArrayList of Info.
	 */
	public ArrayList<Info> getAllInfo(PzCursorFilter filter, PzCursorSort sorter) {
		ArrayList<Info> objects = null;
		try {
			cursor = MyPzDatabase
					.getInstance()
					.getDatabase()
					.query(TABLE_NAME,
							null,
							(filter == null?null:filter.generateString()),
							null,
							null,
							null,
							(sorter == null?null:sorter.generateString()));
			// On an exception this method returns null rather than an empty list.
			objects = getArrayListFromCursor(cursor);
		} catch (Exception e) {
			Log.d(TAG, "Error in the getAllInfo method : try to check the filter and the sorter", e);
		}
		finally{
			if(cursor != null
					){
				cursor.close();
			}
		}
		return objects;
	}
	
	/**
	 * Getting the SQL query to get all the Info objects.
	 * 
	 * @param filter		The custom filter to apply.
	 * @param sorter		The custom sorter to apply.
	 * @return				The SQL query to call in order to get all the Info objects.
	 */
	public String getAllInfoQuery(PzCursorFilter filter, PzCursorSort sorter) {
		// The filter and sorter strings are inserted as raw SQL after WHERE and ORDER BY.
		String query = ("SELECT * FROM "
						+
						TABLE_NAME
						+
						(filter == null ? "" : " WHERE "
								+ filter.generateString())
						+
						(sorter == null ? "" : " ORDER BY "
								+ sorter.generateString()));
		return query;
	}
	
	/**
	 * Getting all the Info.
	 * 
	 * @param filter		The custom filter we want to use.
	 * @param sorter		The custom sorter we want to use.
	 * @return				A cursor giving access to the Info request
	 */
	public Cursor getAllInfoCursor(PzCursorFilter filter, PzCursorSort sorter) {
		// The caller owns the returned cursor and must close it. It is null if the query throws.
		try {
			return MyPzDatabase
					.getInstance()
					.getDatabase()
					.query(TABLE_NAME,
							null,
							(filter == null?null:filter.generateString()),
							null,
							null,
							null,
							(sorter == null?null:sorter.generateString()));
		} catch (Exception e) {
			Log.d(TAG, "Error in the getAllInfo method : try to check the filter and the sorter", e);
		}
		return null;
	}

	/**
	 * Getting an ArrayList of Info from a cursor.
	 * 
	 * @param cursor		The cursor from which we want to get the result.
	 * @return	 			The ArrayList of Info.
	 */
	public ArrayList<Info> getArrayListFromCursor(Cursor cursor) {
		// A null or empty cursor gives an empty list. The cursor is not closed here, so the caller
		// closes it.
		ArrayList<Info> result = new ArrayList<Info>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				result.add(Info.fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		return result;
	}

	/** INSERT FUNCTIONS **/

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrilix.framework.base.PzModel#insert(org.json.JSONObject)
	 */
	@Override
	public boolean insert(JSONObject jsonObject) {
		return insertWithJSON(jsonObject);
	}
	
	/**
	 * Inserting a Info from an Info object.
	 * 
	 * @param object			The Info object that we want to insert.
	 * @return					False if it couldn't be inserted in the model.
	 */
	public boolean insert(Info object) {
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		boolean error = false;
		if (db != null && db.isOpen()) {
			object = willConfigure(object);
			ContentValues data = getDataToInsert(object);
			
			if (data == null) {
				return false;
			} else {
				String id = data.getAsString(AbstractInfoModel.ID);
				
				try {
					// insertOrThrow throws on a constraint failure such as an existing _id, so the
					// catch turns the insert into an update of that row. The update only counts as
					// success if exactly one row changed.
					error = (db.insertOrThrow(TABLE_NAME, null, data) == -1);
					if(error) {
						PzLog.v("Insertion fail in "+TABLE_NAME+" insert with Object, try to update");
					}
				} catch (SQLException e) {
					error = (db.update(TABLE_NAME, data, AbstractInfoModel.ID
							+ " = ?", new String[] { id }) != 1);
					if(error) Log.d(TAG, " Error while inserting/updating the content values", e);
				}
				didConfigure(object);
				// From here on the flag means success, so this method returns true when the row
				// was saved. It returns false if the database is closed or there is no data. Those
				// two cases return before didConfigure runs.
				error = !error;
			}
		}
		return error;
	}

	/**
	 * Inserting a Info from a JSONObject.
	 * 
	 * @param jsonObject		The JSON object to insert.
	 * @return					False if it couldn't be inserted in the model.
	 */
	protected boolean insertWithJSON(JSONObject jsonObject) {
		boolean success = false;

		// Instance of the database
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		if (db == null || !db.isOpen()) return false;

		try {
			// Every path below must end this transaction. didConfigure runs on each path after
			// willConfigure has been called.
			db.beginTransaction();
			jsonObject = willConfigure(jsonObject);
			// A null from willConfigure means nothing is saved, but the call still counts as a
			// success.
			if(jsonObject == null) {
				// we consider that there is no error, but there is no data to save as well.
				success = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} else {
				ContentValues data = getDataToInsert(jsonObject);
				
				// STORE_ID is added only when the JSON holds a non-empty store id. Without it the
				// column is left out, so a new row gets NULL and an updated row keeps its old
				// store id.
				if (jsonObject.optString(AbstractInfoModel.NETWORK_STORE).equals("")) {
					PzLog.v("Info insertWithJSON", "Error while updating Info Id for nestedObjectID: Store id = " + jsonObject.optString(AbstractInfoModel.NETWORK_STORE));
				} else {
					data.put(AbstractInfoModel.STORE_ID, jsonObject.optString(AbstractInfoModel.NETWORK_STORE));
				}
				
				String id = data.getAsString(AbstractInfoModel.ID);
				
				try {
					if(db.insertOrThrow(TABLE_NAME, null, data) == -1) {
						PzLog.v("Insertion fail in "+TABLE_NAME+" insertWithJSON id = "+id+", try to update");
						// The -1 case is routed into the same update fallback as a thrown
						// constraint error.
						throw new SQLException();
					}
				} catch (SQLException e) {
					if (db.update(TABLE_NAME, data, AbstractInfoModel.ID+" = ?", new String[] { id }) != 1) {
						Log.d(TAG, "Error in getDataToInsert while inserting the content values", e);
						db.endTransaction();
						didConfigure(jsonObject);
						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				didConfigure(jsonObject);
				// As in insert(Info), this flag means success, not failure.
				success = true;
			}
		} catch (Exception e) {
			db.endTransaction();
			didConfigure(jsonObject);
			return false;
		}
		
		return success;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrilix.framework.base.PzModel#insertAll(org.json.JSONArray)
	 */
	@Override
	public boolean insertAll(JSONArray jsonArray) {
		int cpt = 0;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is inserted in its own transaction. Failures are only counted and
				// logged, so the result is true unless an exception escapes, e.g. an element that
				// is not an object.
				if (!insert(jsonArray.getJSONObject(i))) {
					PzLog.v("Info insertAll", "Error while inserting an Info object with JSON with the id = "+jsonArray.getJSONObject(i).optString(NETWORK_ID));
				} else {
					cpt++;
				}
			}
		} catch (Exception e) {
			return false;
		}
		PzLog.v("Info insertAll", "Info: Inserted/Updated row :" + cpt);
		return true;
	}

	/**
	 * Inserting all the Info from an ArrayList of Info.
	 * 
	 * @param objectArray		The ArrayList from which you want to save.
	 * @return					False if it couldn't be saved in the model.
	 */
	public boolean insertAll(ArrayList<Info> objectArray) {
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		
		int cpt = 0;
		if (db != null && db.isOpen()) {
			// The single-object inserts all run inside this outer transaction. Individual failures
			// are logged but still leave the result true.
			db.beginTransaction();
			try {
				for (int i = 0; i < objectArray.size(); i++) {
					if (!insert(objectArray.get(i))) {
						PzLog.v("Info insertAll", "Error while inserting an Info object with the id = "+objectArray.get(i).getInfoId());
					} else {
						cpt++;
					}
					PzLog.v("Info insertAll", "Info: Inserted/Updated row :" + cpt);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				Log.d(TAG, "insertAll", e);
				db.endTransaction();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/** DELETE FUNCTIONS **/

	/**
	 * Deleting a Info by the id.
	 * 
	 * @param id				The unique identifier.
	 * @return					False if it couldn't be deleted in the model.
	 */
	public boolean delete(String id) {
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		boolean success = false;
		if (db != null && db.isOpen()) {
			// This returns true whenever the database is open, even if no row matched.
			db.delete(TABLE_NAME, AbstractInfoModel.ID + " = ?", new String[] { String.valueOf(id) });
			success = true;
		}
		return success;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrilix.framework.base.PzModel#delete(org.json.JSONObject)
	 */
	@Override
	public boolean delete(JSONObject jsonObject) {
		ArrayList<String> ids = new ArrayList<String>();
		// A missing id becomes "", so this targets a row whose _id is empty. It succeeds only if
		// exactly one such row is deleted.
		ids.add(jsonObject.optString(NETWORK_ID));
		return deleteAll(ids);
	}

	/**
	 * Deleting all the Info from an array of Id.
	 * 
	 * @param idToDelete		The array containing all the identifier to delete.
	 * @return					False if it couldn't be deleted in the model.
	 */
	public boolean deleteAll(ArrayList<String> idToDelete) {
		StringBuilder stringBuilder = new StringBuilder();
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		boolean error = false;
		if (db != null && db.isOpen()) {
			int sizeArray = idToDelete.size();
			if (idToDelete != null && sizeArray > 0) {
				// quotes inside the ids are doubled so they stay inside the SQL literals
				stringBuilder.append(AbstractInfoModel.ID + " in ('"
						+ String.valueOf(idToDelete.get(0)).replace("'", "''") + "'");
				for (int i = 1; i < sizeArray; i++) {
					// Doubling quotes keeps an id like O'x inside its literal as 'O''x'.
					stringBuilder.append(", '" + String.valueOf(idToDelete.get(i)).replace("'", "''") + "'");
				}
				stringBuilder.append(")");
				// Success means the deleted count equals the list size. Duplicate ids or ids with
				// no row make it false, e.g. ["a", "a"] deletes 1 row against a size of 2. An
				// empty list returns true, and a closed database returns false.
				int idAffected = db.delete(TABLE_NAME, stringBuilder.toString(), null);
				error = idAffected != sizeArray;
				if (error) {
					PzLog.v("Info deleteAll", "Row deleted :  "
							+ idAffected);
				} else {
					PzLog.v("Info deleteAll", "Row deleted :  "
							+ idAffected);
				}
				error = !error;
			} else {
				error = true;
			}
		}
		return error;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrilix.framework.base.PzModel#deleteAll(org.json.JSONArray)
	 */
	@Override
	public boolean deleteAll(JSONArray jsonArray) {
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ids.add(jsonArray.optString(i));
		}
		return deleteAll(ids);
	}
	
	public boolean changeStatusAll(ArrayList<String> dataArray) {
		// Status changes are not supported for Info; all three variants always return false.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrilix.framework.base.PzModel#changeStatusAll(org.json.JSONArray)
	 */
	@Override
	public boolean changeStatusAll(JSONArray jsonArray) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrilix.framework.base.PzModel#changeStatus(org.json.JSONObject)
	 */
	@Override
	public boolean changeStatus(JSONObject jsonobject) {
		return false;
	}

	/** UTILITY FUNCTIONS **/

	/**
	 * Converting the Info JSON object into a ContentValues data.
	 * 
	 * @param jsonObject		The JSON object to convert.
	 * @return					The ContentValues object that can be inserted in SQL database.
	 */
	public ContentValues getDataToInsert(JSONObject jsonObject) {
		ContentValues data = new ContentValues();
		try {
			// optString yields "" for a missing key, so a row can be written with an empty _id.
			// STORE_ID is not set here; insertWithJSON adds it.
			data.put(ID, jsonObject.optString(NETWORK_ID));
			data.put(CONTENT_E_N, jsonObject.optString(NETWORK_CONTENT_E_N));
			data.put(CONTENT_F_R, jsonObject.optString(NETWORK_CONTENT_F_R));
			data.put(PICTO_IMAGE, jsonObject.optString(NETWORK_PICTO_IMAGE));
			// A missing timestamp becomes 0, the same as the column default.
			data.put(PICTO_UPDATED_AT, jsonObject.optInt(NETWORK_PICTO_UPDATED_AT, 0));
			data.put(TITLE_E_N, jsonObject.optString(NETWORK_TITLE_E_N));
			data.put(TITLE_F_R, jsonObject.optString(NETWORK_TITLE_F_R));
			// A missing position becomes Integer.MAX_VALUE, so such rows sort after all others
			// under an ascending position order.
			data.put(POSITION, jsonObject.optInt(NETWORK_POSITION, Integer.MAX_VALUE));
		} catch (Exception e) {
			Log.d(TAG, "Error in getDataToInsert while inserting Info", e);
			data = null;
		}
		return data;
	}
	
	/**
	 * Converting the Info Object into a ContentValues data.
	 * 
	 * @param object		The Info object.
	 * @return				The ContentValues object that can be inserted in SQL database.
	 */
	public ContentValues getDataToInsert(Info object) {
		ContentValues data = new ContentValues();
		data.put(ID, object.getInfoId());
		data.put(CONTENT_E_N, object.getContentEN());
		data.put(CONTENT_F_R, object.getContentFR());
		data.put(PICTO_IMAGE, object.getPictoImage());
		data.put(PICTO_UPDATED_AT, object.getPictoUpdatedAt());
		data.put(TITLE_E_N, object.getTitleEN());
		data.put(TITLE_F_R, object.getTitleFR());
		data.put(STORE_ID, object.getStoreId());
		data.put(POSITION, object.getPosition());
		return data;
	}

	/**
	 * Converting a JSONObject to a Info object.
	 * 
	 * @param jsonObject	The JSONObject to parse.
	 * @return 				The infoObject parsed.
	 */
	public Info fromJSON(JSONObject jsonObject) {
		Info object = null;
		try {
			object = new Info();
			object.setInfoId(jsonObject.optString(NETWORK_ID));
			object.setContentEN(jsonObject.optString(NETWORK_CONTENT_E_N));
			object.setContentFR(jsonObject.optString(NETWORK_CONTENT_F_R));
			object.setPictoImage(jsonObject.optString(NETWORK_PICTO_IMAGE));
			object.setPictoUpdatedAt(jsonObject.optInt(NETWORK_PICTO_UPDATED_AT, 0));
			object.setTitleEN(jsonObject.optString(NETWORK_TITLE_E_N));
			object.setTitleFR(jsonObject.optString(NETWORK_TITLE_F_R));
			// The store id is not read here, so an Info built from JSON has no store set.
			object.setPosition(jsonObject.optInt(NETWORK_POSITION, Integer.MAX_VALUE));
		} catch (Exception e) {
			Log.d(TAG, "Error while parsing the JSON object for the entityInfo", e);
			object = null;
		}
		return object;
	}

	/** CALLBACK FUNCTIONS **/
	
	protected abstract void didConfigure(JSONObject jsonObject);

	/**
	 * A null return makes insertWithJSON skip the save and report success.
	 */
	protected abstract JSONObject willConfigure(JSONObject jsonObject);

	protected abstract Info willConfigure(Info info);
	
	protected abstract void didConfigure(Info info);

}
