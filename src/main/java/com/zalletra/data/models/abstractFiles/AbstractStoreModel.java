package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.FloorModel;
import com.zalletra.data.models.concreteFiles.InfoModel;
import com.zalletra.data.objects.concreteFiles.Floor;
import com.zalletra.data.objects.concreteFiles.Info;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.zalletra.utils.Utils;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractStoreModel extends PzModel {
	private static final String				TAG			= "AbstractStoreModel";

	public static final String				TABLE_NAME	= "Store";

	public static final String				CITY						= "city";
	public static final String				INFO_DETAILS						= "info_details";
	public static final String				LONGITUDE						= "longitude";
	public static final String				LATITUDE						= "latitude";
	public static final String				ID							= "_id";
	public static final String				CODE						= "code";
	public static final String				IMAGE_UPDATED_AT						= "image_updated_at";
	public static final String				IMAGE						= "image";
	public static final String				TITLE						= "title";
	public static final String				TYPE						= "type";

	/**
	 * The cursor.
	 */
	private Cursor							cursor;

	/**
	 * Instantiates a new entity Store data model.
	 */
	protected AbstractStoreModel() {
		super(TABLE_NAME);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ralrilix.framework.base.PzModel#initializeQueries()
	 */
	@Override
	public void initializeQueries() {
		mCreateQuery = "CREATE TABLE Store ("
							+ CITY + " TEXT," 
							+ INFO_DETAILS + " TEXT," 
							+ LONGITUDE + " TEXT," 
							+ LATITUDE + " TEXT," 
							+ ID + " TEXT PRIMARY KEY ," 
							+ CODE + " TEXT," 
							+ IMAGE + " TEXT," 
							+ IMAGE_UPDATED_AT + " INTEGER DEFAULT 0," 
							+ TITLE + " TEXT," 
							+ TYPE + " TEXT)";

		mDropQuery = "DROP TABLE " + TABLE_NAME;
	}

	/**
	 * Gets one object from the table by its Id.
	 * 
	 * @param storeId
	 *            the Store id.
	 * @return the Store object.
	 */
	public StoreVotreMagasin getStoreById(String storeId) {
		// Open the database to get the Cursor (recovery of the results of our query)
		SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
		if (mDatabase != null && mDatabase.isOpen()) {
			// Cursor containing the requested objects
			cursor = mDatabase.query(TABLE_NAME, null, ID + " = ?", new String[] { String.valueOf(storeId) }, null, null, null);
			// Generate the Store object from the Cursor
			StoreVotreMagasin result = StoreVotreMagasin.fromCursor(cursor);
			// The cursor is closed here, after fromCursor has read it.
			cursor.close();
			// Return the Store object
			return result;
		} else {
			// A null or closed database gives null, the same as a missing row would for callers.
			return null;
		}
	}

	/**
	 * Gets the all Store for the method parameters.
	 * 
	 * @param filter
	 *            , can be empty or null
	 * @param order
	 *            , can be empty or null
	 * @return the arrayList of Store
	 */
	public ArrayList<StoreVotreMagasin> getAllStore(PzCursorFilter filter, PzCursorSort order) {
		// The Store array
		ArrayList<StoreVotreMagasin> result = null;

		try {
			// Open the database
			SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
			// Cursor containing the requested objects
			cursor = mDatabase.query(TABLE_NAME, null, (filter == null ? null : filter.generateString()), null, null, null, (order == null ? null : order.generateString()));
			// Generate the Store array
			try {
				result = getArrayListFromCursor(cursor);
			} catch (Exception ex) {
				Log.d(TAG, "getAllStore", ex);
			}

		} catch (Exception ex) {
			PzLog.e("Store getAll ", "Error in the getAllStore method : try to check the filter and the sorter " + ex.getMessage());
		} finally {
			// So that one does not stay not open
			if (cursor != null) {
				cursor.close();
			}
		}

		// Null when the query or the list conversion failed. An empty list when no rows matched.
		return result;
	}

	/**
	 * Gets the query AllStore.
	 * 
	 * @param filter
	 *            , can be empty or null
	 * @param order
	 *            , can be empty or null
	 * @return the query AllStore
	 */
	public String getAllStoreQuery(PzCursorFilter filter, PzCursorSort order) {
		// The select * sql part
		StringBuilder result = new StringBuilder("SELECT * FROM ").append(TABLE_NAME);
		// The where part
		result.append((filter == null ? "" : " WHERE ")).append((filter == null ? "" : filter.generateString()));
		// The order by part
		result.append((order == null ? "" : " ORDER BY ")).append((order == null ? "" : order.generateString()));
		// The result query
		return result.toString();
	}

	/**
	 * Gets the cursor for the all Store for the method parameters.
	 * 
	 * @param filter
	 *            , can be empty or null
	 * @param order
	 *            , can be empty or null
	 * @return the cursor for all Store
	 */
	public Cursor getAllStoreCursor(PzCursorFilter filter, PzCursorSort order) {
		// The caller owns the returned cursor and must close it. Null means the query failed.
		Cursor cursor = null;
		// The cursor contains the Store Array
		try {
			// Open the database
			SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
			// Cursor containing the requested objects
			cursor = mDatabase.query(TABLE_NAME, null, (filter == null ? null : filter.generateString()), null, null, null, (order == null ? null : order.generateString()));
		} catch (Exception ex) {
			PzLog.e("Store getAllStoreCursor", "Error in the getAllStoreCursor method : try to check the filter and the sorter " + ex.getMessage());
			return null;
		}
		// Return the Cursor
		return cursor;
	}

	/**
	 * Gets all Store from a cursor.
	 * 
	 * @param cursor
	 *            the cursor
	 * @return the all store from cursor
	 */
	public ArrayList<StoreVotreMagasin> getArrayListFromCursor(Cursor cursor) {
		ArrayList<StoreVotreMagasin> result = new ArrayList<StoreVotreMagasin>();
		// Reading always starts at the first row, whatever the cursor position. The cursor is left
		// open for the caller to close.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				result.add(StoreVotreMagasin.fromCursor(cursor));
			} while (cursor.moveToNext());
		}

		return result;
	}

	/**
	 * Willconfigure.
	 * 
	 * @param data
	 *            the data
	 * 
	 */
	protected abstract JSONObject willConfigure(JSONObject data);

	/**
	 * Didconfigure.
	 * 
	 * @param data
	 *            the data
	 * 
	 */
	protected abstract void didConfigure(JSONObject data);

	/**
	 * Willconfigure.
	 * 
	 * @param data
	 *            the data
	 * 
	 */
	protected abstract StoreVotreMagasin willConfigure(StoreVotreMagasin data);

	/**
	 * Didconfigure.
	 * 
	 * @param data
	 *            the data
	 * 
	 */
	protected abstract void didConfigure(StoreVotreMagasin data);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrilix.framework.base.PzModel#insert(org.json.JSONObject)
	 */
	@Override
	public boolean insert(JSONObject data) {
		return insertWithJSON(data);
	}

	/**
	 * Inserts or updates the Store in the database.
	 * 
	 * @param entity
	 *            the entity
	 * @return true, if successful
	 * 
	 */
	public boolean insert(StoreVotreMagasin entity) {
		// The result
		boolean result = true;

		// Open the database to insert the Store
		SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
		if (mDatabase != null && mDatabase.isOpen()) {
			// For the before method of the user
			final StoreVotreMagasin tmpEntity = willConfigure(entity);
			// We keep the id to use it for the update in case of error
			String entityId = null;

			// The values
			ContentValues mNewValues = getDataToInsert(tmpEntity);
			// getDataToInsert(StoreVotreMagasin) as shown never returns null, so this branch
			// depends on an override.
			if (mNewValues == null) {
				result = false;
			} else { // Else we can insert the object in the db
				// Id of the entity to modify
				entityId = mNewValues.getAsString(ID);
				try {
					// Content to insert into the database
					long rowAffected = mDatabase.insertOrThrow(TABLE_NAME, null, mNewValues);
					result = rowAffected != -1;
					// Try to update
					if (!result) {
						PzLog.v("Insertion fail in " + TABLE_NAME + " insert with Object, try to update");
					}
				} catch (SQLException ex) {
					// Update
					int rowAffected = mDatabase.update(TABLE_NAME, mNewValues, ID + " = ?", new String[] { entityId });
					result = rowAffected == 1;

					if (!result) {
						// Error while updating
						PzLog.e(TABLE_NAME + " insertWithJSON ", " Error while inserting/updating the content values");
					}
				}

				// For the after method of the user
				didConfigure(tmpEntity);
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Insert the object Store.
	 * 
	 * @param data
	 *            , Store in JSON data
	 * @return true, if successful
	 */
	protected boolean insertWithJSON(JSONObject data) {
		// The result
		boolean result = true;

		// Open the database to insert the Store data
		SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
		if (mDatabase == null || !mDatabase.isOpen()) return false;
		JSONObject tmpData = data;
		try {
			// Start the transaction
			mDatabase.beginTransaction();
			// For the before method of the user
			tmpData = willConfigure(data);
			// A null from willConfigure skips the record. The empty transaction is committed and
			// the method reports success without writing anything.
			if (tmpData == null) {
				// Commit the Transaction
				mDatabase.setTransactionSuccessful();
				mDatabase.endTransaction();

				return true;
			}

			// We keep the id to use it for the update in case of error
			String entityId = null;

			// The values
			ContentValues mNewValues = getDataToInsert(tmpData);

			// ------------------------------------
			// Insert nested Floor
			// -------------------
			// Get the Array from the Store Json Object
			JSONArray nestedArray = tmpData.optJSONArray("floors");

			// Verify if the array is null or not
			if (nestedArray == null) {
				PzLog.v(TABLE_NAME + " insertWithJSON", "No nested floors: The array was null or the mapping key incorrect");
			} else {
				for (int i = 0; i < nestedArray.length(); i++) {
					JSONObject nestedObject = nestedArray.getJSONObject(i);

					// Create the JSON data of the Floor
					if (!FloorModel.getInstance().insert(nestedObject)) {
						PzLog.v(TABLE_NAME + " insertWithJSON", "Error while inserting nested object type : Floor, id = " + nestedObject.optString("id"));
					} else {
						String nestedId = nestedObject.optString("id");
						String objectId = tmpData.optString("id");

						// The link is written only after the nested insert succeeded. A missing
						// "id" on either side reads as an empty string here.
						if (!nestedId.equals("") || objectId.equals("")) {
							ContentValues tmpValues = new ContentValues();
							tmpValues.put("_store_id", objectId);

							// The Floor row with this _id gets the owning Store id in _store_id. A
							// count other than 1 is only logged and does not abort the Store
							// insert.
							int rowAffected = mDatabase.update("Floor", tmpValues, "_id = ?", new String[] { nestedId });
							if (rowAffected != 1) {
								PzLog.v(TABLE_NAME + " insertWithJSON", "Error while updating Store Id in the : Floor object, id = " + nestedId);
							}
						}
					}
				}
			}

			// ------------------------------------
			// Insert nested Info
			// -------------------
			// Get the Array from the Store Json Object
			nestedArray = tmpData.optJSONArray("info_details");

			// Verify if the array is null or not
			if (nestedArray == null) {
				PzLog.v(TABLE_NAME + " insertWithJSON", "No nested info_details: The array was null or the mapping key incorrect");
			} else {
				for (int i = 0; i < nestedArray.length(); i++) {
					JSONObject nestedObject = nestedArray.getJSONObject(i);

					// Create the JSON data of the Info
					if (!InfoModel.getInstance().insert(nestedObject)) {
						PzLog.v(TABLE_NAME + " insertWithJSON", "Error while inserting nested object type : Info, id = " + nestedObject.optString("id"));
					} else {
						String nestedId = nestedObject.optString("id");
						String objectId = tmpData.optString("id");

						if (!nestedId.equals("") || objectId.equals("")) {
							ContentValues tmpValues = new ContentValues();
							tmpValues.put("_store_id", objectId);

							// Same owner link as for Floor, written into the Info table's
							// _store_id column.
							int rowAffected = mDatabase.update("Info", tmpValues, "_id = ?", new String[] { nestedId });
							if (rowAffected != 1) {
								PzLog.v(TABLE_NAME + " insertWithJSON", "Error while updating Store Id in the : Info object, id = " + nestedId);
							}
						}
					}
				}
			}

			// Id of the Store to edit
			entityId = mNewValues.getAsString(ID);
			try {
				// Content to insert into the database
				long rowAffected = mDatabase.insertOrThrow(TABLE_NAME, null, mNewValues);
				// Try to update
				if (rowAffected == -1) {
					PzLog.v("Insertion fail in " + TABLE_NAME + " insertWithJSON id = " + entityId + ", try to update");
					// An insertOrThrow result of -1 is turned into an exception so that both
					// failure paths fall through to the same update-by-id below.
					throw new SQLException();
				}
			} catch (SQLException ex) {
				// Update
				int rowAffected = mDatabase.update(TABLE_NAME, mNewValues, ID + " = ?", new String[] { entityId });
				if (rowAffected != 1) {
					result = false;
					PzLog.e(TABLE_NAME + " insertWithJSON id = " + entityId, "Error while inserting the content values");
					// To make the rollback
					mDatabase.endTransaction();

					// For the after method of the user
					didConfigure(tmpData);

					return result;
				}
			}

			// Commit the Transaction
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();

			// For the after method of the user
			didConfigure(tmpData);

		} catch (Exception ex) {
			PzLog.v(TABLE_NAME + " insertWithJSON", "Error while inserting Store : " + ex.getMessage());
			result = false;
			// To make the rollback
			mDatabase.endTransaction();

			// For the after method of the user
			didConfigure(tmpData);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralrilix.framework.base.PzModel#insertAll(org.json.JSONArray)
	 */
	@Override
	public boolean insertAll(JSONArray dataArray) {
		try {
			int counter = 0;
			// Each element goes through insertWithJSON with its own transaction, so one bad
			// element does not undo the others.
			for (int i = 0; i < dataArray.length(); i++) {
				// Add rows
				boolean result = insert(dataArray.getJSONObject(i));
				// Test the result
				if (!result) {
					PzLog.v(TABLE_NAME + " insertAll", "Error while inserting an Store object with JSON with the id = "
							+ dataArray.getJSONObject(i).optString("id"));
				} else {
					counter++;
				}
			}

			PzLog.v(TABLE_NAME + " insertAll", TABLE_NAME + ": Inserted/Updated row :" + counter);

		} catch (Exception ex) {
			PzLog.v(TABLE_NAME + " insertAll", "Error while inserting Store : " + ex.getMessage());
			return false;
		}

		// Return the result set
		return true;
	}

	/**
	 * Insert all.
	 * 
	 * @param storeArray
	 *            , Define the list of Store Array
	 * @return true, if successful
	 */
	public boolean insertAll(ArrayList<StoreVotreMagasin> storeArray) {
		boolean result = true;

		// Open the database
		SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
		if (mDatabase != null && mDatabase.isOpen()) {
			// Start the transaction
			mDatabase.beginTransaction();
			// One outer transaction covers every row. A row that fails is logged and skipped, and
			// the rest are still committed.
			try {
				int counter = 0;

				for (int i = 0; i < storeArray.size(); i++) {
					// Add rows
					boolean inserted = insert(storeArray.get(i));
					// Test the result
					if (!inserted) {
						PzLog.v(TABLE_NAME + " insertAll", "Error while inserting an Store object with the id = " + storeArray.get(i).getStoreId());
					} else {
						counter++;

					}
					PzLog.v(TABLE_NAME + " insertAll", TABLE_NAME + ": Inserted/Updated row :" + counter);
				}

				// Commit the Transaction
				mDatabase.setTransactionSuccessful();
				mDatabase.endTransaction();
			} catch (Exception ex) {
				PzLog.v(TABLE_NAME + " insertAll", "Error while inserting Store : " + ex.getMessage());
				mDatabase.endTransaction();
				result = false;
			}
		} else {
			result = false;
		}

		// True even when some rows failed to insert. False only on an exception or a closed
		// database.
		return result;
	}

	/**
	 * Delete an Store.
	 * 
	 * @param idToDelete
	 *            , the id of the Store
	 * @return true, if successful
	 */
	public boolean delete(String idToDelete) {
		// The result
		boolean result = true;

		// Open the database
		SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
		if (mDatabase != null && mDatabase.isOpen()) {

			// Get the nested Floor of the Store to delete
			ArrayList<Floor> StoreDataFloorArray = FloorModel.getInstance().getAllFloor(
					new PzCursorFilter("_store_id", idToDelete), null);
			// Floors of the deleted Store are not removed. Their _store_id is cleared and they are
			// written back so they no longer point to it.
			for (int i = 0; i < StoreDataFloorArray.size(); i++) {
				StoreDataFloorArray.get(i).setStoreId(null);
				FloorModel.getInstance().insert(StoreDataFloorArray.get(i));
			}

			// Get the nested Info of the Store to delete
			ArrayList<Info> StoreDataInfoArray = InfoModel.getInstance().getAllInfo(
					new PzCursorFilter("_store_id", idToDelete), null);
			for (int i = 0; i < StoreDataInfoArray.size(); i++) {
				StoreDataInfoArray.get(i).setStoreId(null);
				InfoModel.getInstance().insert(StoreDataInfoArray.get(i));
			}

			// Delete the Store
			mDatabase.delete(TABLE_NAME, ID + " = ?", new String[] { String.valueOf(idToDelete) });
		} else {
			result = false;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralrilix.framework.base.PzModel#delete(org.json.JSONObject)
	 */
	@Override
	public boolean delete(JSONObject data) {
		boolean result = true;
		// new Array String
		ArrayList<String> storeIds = new ArrayList<String>();
		// Extract the Store id
		storeIds.add(data.optString("id"));

		result = deleteAll(storeIds);
		return result;
	}

	/**
	 * Delete all.
	 * 
	 * @param idsToDelete
	 *            , Define the list of Store ArrayList
	 * @return true, if successful
	 */
	public boolean deleteAll(ArrayList<String> idsToDelete) {
		// The result
		boolean result = true;
		int rowAffected;
		StringBuilder where = new StringBuilder();

		// Open the database
		SQLiteDatabase mDatabase = MyPzDatabase.getInstance().getDatabase();
		if (mDatabase != null && mDatabase.isOpen()) {
			int sizeArray = idsToDelete.size();
			// Verify if the array is null or not
			if (idsToDelete != null && sizeArray > 0) {

				// We remove the first element to have the format
				// id IN ('',  ....,  '')
				where.append(ID + " in (" + DatabaseUtils.sqlEscapeString(String.valueOf(idsToDelete.get(0))));
				// The for of the array to delete
				for (int i = 1; i < sizeArray; i++) {
					where.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(idsToDelete.get(i))));
				}
				// We add the closing bracket
				where.append(")");

				// Delete the element
				rowAffected = mDatabase.delete(TABLE_NAME, where.toString(), null);

				// Verify if rows was deleted
				result = rowAffected == sizeArray;
				if (!result) {
					PzLog.v(TABLE_NAME + " deleteAll", "Row deleted :  " + rowAffected);
				} else {
					PzLog.v(TABLE_NAME + " deleteAll", "Row deleted :  " + rowAffected);
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralrilix.framework.base.PzModel#deleteAll(org.json.JSONArray)
	 */
	@Override
	public boolean deleteAll(JSONArray dataArray) {
		boolean result = true;
		// Define the Store id
		String id = null;
		// Store array
		ArrayList<String> storeIds = new ArrayList<String>();

		// Populate the Store array from the jsonArray
		for (int i = 0; i < dataArray.length(); i++) {
			// optString turns each element into text, so numeric ids match as strings.
			id = dataArray.optString(i);
			storeIds.add(id);
		}

		result = deleteAll(storeIds);

		return result;
	}

	/**
	 * Change the status of all the given Store.
	 * 
	 * @param dataArray
	 *            the ids
	 * @return false, status update not available
	 */
	public boolean changeStatusAll(ArrayList<String> dataArray) {
		// Status update not available for our result array
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralrilix.framework.base.PzModel#changeStatusAll(org.json.JSONArray)
	 */
	@Override
	public boolean changeStatusAll(JSONArray jsonArray) {
		// Status update not available for our result array
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralrilix.framework.base.PzModel#changeStatus(org.json.JSONObject)
	 */
	@Override
	public boolean changeStatus(JSONObject jsonobject) {
		// Status update not available for our result array
		return false;
	}

	/**
	 * Gets the data to insert in the database.
	 * 
	 * @param jsonObject
	 *            the Store in JSON
	 * @return the data to insert
	 */
	public ContentValues getDataToInsert(JSONObject jsonObject) {
		ContentValues mNewValues = new ContentValues();

		try {
			// For the city of the Store
			mNewValues.put(CITY, jsonObject.optString("city"));
			// For the info details
			mNewValues.put(INFO_DETAILS, jsonObject.optString("info_details"));
			// For the Store coordinates latitude and longitude
			mNewValues.put(LONGITUDE, jsonObject.optString("longitude"));
			mNewValues.put(LATITUDE, jsonObject.optString("latitude"));
			// For the ID of the Store
			mNewValues.put(ID, jsonObject.optString("id"));
			// For the code of the Store
			mNewValues.put(CODE, jsonObject.optString("code"));
			// For the path image of the Store
			mNewValues.put(IMAGE, jsonObject.optString("image"));
			// optInt falls back to 0, which matches the column default.
			mNewValues.put(AbstractStoreModel.IMAGE_UPDATED_AT, jsonObject.optInt("image_updated_at", 0));
			// For the title of the Store
			mNewValues.put(TITLE, Utils.shapeStoreName(jsonObject.optString("title")));
			// For the type of the Store
			mNewValues.put(TYPE, jsonObject.optString("type"));

		} catch (Exception ex) {
			// The Store values could not be built
			PzLog.e("Store getDataToInsert", "Error in getDataToInsert while inserting Store: " + ex.getMessage());
			return null;
		}

		// Result
		return mNewValues;
	}

	/**
	 * Gets the data to insert in the database.
	 * 
	 * @param entity
	 *            the entity, Store data.
	 * @return the data to insert
	 */
	public ContentValues getDataToInsert(StoreVotreMagasin entity) {
		ContentValues result = new ContentValues();
		// type is not written here, so an update keeps the stored type and a fresh insert leaves
		// it null.
		result.put(ID, entity.getStoreId());
		result.put(CODE, entity.getCode());
		result.put(IMAGE, entity.getImage());
		result.put(IMAGE_UPDATED_AT, entity.getImageUpdatedAt());
		result.put(TITLE, entity.getTitle());
		result.put(LATITUDE, entity.getLatitude());
		result.put(LONGITUDE, entity.getLongitude());
		result.put(CITY, entity.getCity());
		result.put(INFO_DETAILS, entity.getInfoDetails());

		return result;
	}

	/**
	 * From JSON.
	 * 
	 * @param jsonObject
	 *            the jsonObject of the Store
	 * @return the Store
	 */
	public StoreVotreMagasin fromJSON(JSONObject jsonObject) {
		StoreVotreMagasin entity = null;

		try {
			entity = new StoreVotreMagasin();
			// For the city of the Store
			entity.setCity(jsonObject.optString("city"));
			// For the info details
			entity.setInfoDetails(jsonObject.optString("info_details"));
			// For the Store coordinates latitude and longitude
			entity.setLongitude(Float.valueOf(jsonObject.optString("longitude")));
			entity.setLatitude(Float.valueOf(jsonObject.optString("latitude")));
			// For the ID of the Store
			entity.setStoreId(jsonObject.optString("id"));
			// For the code of the Store
			entity.setCode(jsonObject.optString("code"));
			// For the path image of the Store
			entity.setImage(jsonObject.optString("image"));
			// For the update time of the Store image
            entity.setImageUpdatedAt(jsonObject.optInt("image_updated_at", 0));
			// For the title of the Store
			entity.setTitle(jsonObject.optString("title"));

		} catch (Exception ex) {
			// The JSON object could not be parsed
			PzLog.e("Store fromJSON", "Error while parsing the JSON object for the entityStore: " + ex.getMessage());
			entity = null;
		}

		// Result
		return entity;
	}

}
