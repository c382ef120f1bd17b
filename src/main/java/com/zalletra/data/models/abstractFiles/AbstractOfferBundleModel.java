package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.OfferModel;
import com.zalletra.data.objects.concreteFiles.Offer;
import com.zalletra.data.objects.concreteFiles.OfferBundle;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class AbstractOfferBundleModel extends PzModel {

	// Database structures
	public static final String TABLE_NAME = "OfferBundle";

	/**
	 * Column names; NUM_* below must follow the column order of mCreateQuery.
	 */
	public static final String ID						= "_id";
	public static final String COUNTRY					= "country";
	public static final String IMAGE					= "image";
	public static final String NAME						= "name";
	public static final String OFFER_BUNDLE_DESCRIPTION = "offer_bundle_description";

	/**
	 * Cursor indexes, valid only while the table is created with the columns in this order.
	 */
	public static final int NUM_ID						= 0;
	public static final int NUM_COUNTRY					= 1;
	public static final int NUM_IMAGE					= 2;
	public static final int NUM_NAME					= 3;
	public static final int NUM_OFFER_BUNDLE_DESCRIPTION= 4;

	/**
	 * For JSON deserialization
	 */
	public static final String NETWORK_ID					= "id";
	/**
	 * JSON keys of the network payload. Only the id key differs from its column name ("id" vs
	 * "_id").
	 */
	public static final String NETWORK_COUNTRY				= "country";
	public static final String NETWORK_IMAGE				= "image";
	public static final String NETWORK_NAME					= "name";
	public static final String NETWORK_OFFER_BUNDLE_DESCRIPTION	= "description";

	private static final String TAG         = "AbstractOfferBundleModel";

	// Cursor
	private Cursor mCursor;

	/**
	 * The table name is handed to PzModel; initializeQueries supplies its create and drop SQL.
	 */
	protected AbstractOfferBundleModel() {
		super(TABLE_NAME);
	}

	@Override
	public void initializeQueries() {
		// _id is a TEXT primary key, so inserting an existing id fails and triggers the update
		// fallback in the insert methods.
		mCreateQuery =
		"CREATE TABLE "+ TABLE_NAME+" ("+
			ID +" TEXT PRIMARY KEY ,"+
			COUNTRY +" TEXT,"+
			IMAGE +" TEXT,"+
			NAME +" TEXT,"+
			OFFER_BUNDLE_DESCRIPTION +" TEXT)";
		mDropQuery   = "DROP TABLE " + TABLE_NAME;
	}

	/**
	 * Returns an OfferBundle by its id
	 * @param idString the id of the OfferBundle to return
	 * @return the OfferBundle
	 */
	public OfferBundle getOfferBundleById(String idString) {
		OfferBundle offerBundleObject = null;

		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		if (db != null && db.isOpen()) {
			
			mCursor = db.query(TABLE_NAME, null, ID + " = ?", new String[] { String.valueOf(idString) }, null, null, null);
			offerBundleObject = OfferBundle.fromCursor(mCursor);		
			mCursor.close();
		}

		return offerBundleObject;
	}

	/**
	 * Returns all OfferBundle
	 * @return arrayList of OfferBundle
	 */
	public ArrayList<OfferBundle> getAllOfferBundle(PzCursorFilter filters, PzCursorSort sort) {
		ArrayList<OfferBundle> offerBundleArray = null;

		try {
			// On any exception this returns null, not an empty list. The finally block closes the
			// cursor in both cases.
			mCursor = MyPzDatabase.getInstance().getDatabase().query(TABLE_NAME, null, filters == null ? null : filters.generateString(), null, null, null, sort == null ? null : sort.generateString());
			offerBundleArray = getArrayListFromCursor(mCursor);

		} catch (Exception e) {
			Log.d(TAG, "getAllOfferBundle()", e);
		} finally {
			if(mCursor != null)
				mCursor.close();
		}

		return offerBundleArray;
	}

	public String getAllOfferBundleQuery(PzCursorFilter filters, PzCursorSort sort) {
		// Filter and sort strings are concatenated into the SQL exactly as generateString returns
		// them.
		return "SELECT * FROM "+TABLE_NAME+
				(filters==null ? "" : (" WHERE " + filters.generateString())) +
				(sort==null ? "" : (" ORDER BY " + sort.generateString()));
	}

	/**
	 * The caller owns the returned cursor and must close it. It is null when the query throws.
	 */
	public Cursor getAllOfferBundleCursor(PzCursorFilter filters, PzCursorSort sort) {
		try {
			return MyPzDatabase.getInstance().getDatabase().query(TABLE_NAME, null, filters == null ? null : filters.generateString(), null, null, null, sort == null ? null : sort.generateString());
		} catch (Exception e) {
			Log.d(TAG, "getAllOfferBundleCursor", e);
			return null;
		}
	}

	/**
	 * Returns a ArrayList of OfferBundle from a Cursor
	 * @param cursor
	 * @return arrayList of OfferBundle
	 */
	public ArrayList<OfferBundle> getArrayListFromCursor(Cursor cursor) {
		ArrayList <OfferBundle> offerBundleArray = new ArrayList<OfferBundle>();

		// An empty or null cursor gives an empty list. The cursor is left after its last row.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				offerBundleArray.add(OfferBundle.fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		return offerBundleArray;
	}

	/**
	 * Insert a JSONObject into the model
	 * @param jsonObject JSONObject to be insert
	 * @return a boolean (True if the insertion is succesfull, false otherwise)
	 */
	@Override
	public boolean insert(JSONObject jsonObject) {
		return insertWithJSON(jsonObject);
	}

	/**
	 * Insert an OfferBundle object into the model
	 * @param offerBundleObj OfferBundle to be insert
	 * @return a boolean (True if the insertion is succesfull, false otherwise)
	 */
	public boolean insert(OfferBundle offerBundleObj) {

		boolean insertionResult = false;

		// get the database object
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

		if (db != null && db.isOpen()) {
			offerBundleObj = willConfigure(offerBundleObj);
			// getting the content values to insert it into the database
			ContentValues offerBundleValuesToInsert = getDataToInsert(offerBundleObj);
			// When there are no values, this returns false before the try, and didConfigure is not
			// called.
			if (offerBundleValuesToInsert == null) {
				return insertionResult;
			}
			String keyValue = offerBundleValuesToInsert.getAsString(ID);

			try {
				// insertOrThrow throws on a primary key clash. The catch then treats the object as
				// an existing row and updates it by id, so this method acts as an upsert.
				insertionResult = db.insertOrThrow(TABLE_NAME, null, offerBundleValuesToInsert) != -1;
				if (!insertionResult) {
					PzLog.v("Insertion fail in OfferBundle insert with Object, try to update");
				}

			} catch (SQLException e) {   // if keyValue already exist, update it
				insertionResult = db.update(TABLE_NAME, offerBundleValuesToInsert, ID + " = ?", new String[] { keyValue }) == 1;
				if (!insertionResult) {
					PzLog.e("OfferBundle insertWithJSON ", " Error while inserting/updating the content values");
				}
			}

			didConfigure(offerBundleObj);
		}

		return insertionResult;
	}

	/**
	 * Insert a JSONObject into the model
	 * @param jsonObject JSONObject to be insert
	 * @return a boolean (True if the insertion is succesfull, false otherwise)
	 */
	protected boolean insertWithJSON(JSONObject jsonObject) {

		// get the database object
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		if (db == null || !db.isOpen()) return false;

		// The nested offers and the bundle row share one transaction. Any exception below ends it
		// unmarked, so everything written since beginTransaction is discarded.
		try {
			// starting a SQLiteDatabase transaction
			db.beginTransaction();

			jsonObject = willConfigure(jsonObject);
			// A null from willConfigure means the object is skipped on purpose. The empty
			// transaction is committed and true is returned, and didConfigure is not called on
			// this path.
			if (jsonObject == null) {
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}

			// getting the content values to insert it into the database
			ContentValues offerBundleValuesToInsert = getDataToInsert(jsonObject);

			/**
			 *  Method to get nested object : (Offer)
			 */
			JSONArray offerArray = jsonObject.optJSONArray("offers");
			if (offerArray == null) {
				PzLog.v("OfferBundle insertWithJSON","No nested offers: The array was null or the mapping key incorrect");
			} else {
				for (int i = 0; i < offerArray.length(); i++) {
					JSONObject offerObj = offerArray.getJSONObject(i);
					if (!OfferModel.getInstance().insert(offerObj)) {
						PzLog.v("OfferBundle insertWithJSON","Error while inserting nested object type : Offer, id = " + offerObj.optString("id"));
					} else {
						/**
						 * If the current Nested object in OneToMany is found:
						 * so insert the id of the mainObject to himself 
						 * Only in this case.
						 */
						String foreignKeyRef = offerObj.optString("id");
						String keyValue = jsonObject.optString("id");

						// The bundle id is written into the offer row only after that offer's own
						// insert succeeds. The update must touch exactly one Offer row; any other
						// count is logged and the loop goes on.
						if (!foreignKeyRef.equals("") || keyValue.equals("")) {
							ContentValues values = new ContentValues();
							values.put("_offer_bundle_id", keyValue);
							// updating the data to the database
							if (db.update("Offer", values, "_id = ?", new String[] { foreignKeyRef }) != 1) {
								PzLog.v("OfferBundle insertWithJSON","Error while updating OfferBundle Id in the : Offer object, id = " + foreignKeyRef);
							}
						}
					}
				}

			}
			/**
			 * End methode to get nested object offer
			 */

			// inserting the content values to the database
			// in case of fail try to update
			String keyValue = offerBundleValuesToInsert.getAsString(ID);

			try
			{
				// A -1 return is turned into an SQLException so that both failure kinds fall
				// through to the same update-by-id path below.
				if (db.insertOrThrow(TABLE_NAME, null, offerBundleValuesToInsert) == -1) {
					PzLog.v("Insertion fail in OfferBundle insertWithJSON id = " + keyValue + ", try to update");
					throw new SQLException();
				}
			} catch (SQLException e) // if keyValue already exist, update it
			{
				// The update has to hit exactly one row. Otherwise endTransaction runs without
				// setTransactionSuccessful, which rolls back this bundle and the offer links
				// written above in the same transaction.
				if (db.update(TABLE_NAME, offerBundleValuesToInsert, ID + " = ?", new String[] { keyValue }) != 1){
					Log.d(TAG, "insertWithJSON", e);
					db.endTransaction();
					didConfigure(jsonObject);
					return false;
				}
			}

			// commit the database operations
			db.setTransactionSuccessful();
			db.endTransaction();

			didConfigure(jsonObject);

			return true;

		} catch (Exception e) {
			PzLog.v("OfferBundle insertWithJSON","Error while inserting OfferBundle : " + e.getMessage());
			db.endTransaction();
			didConfigure(jsonObject);
			return false;
		}
	}
	
	/**
	 * Insert an array of JSONObject into the model
	 * @param dataArray jsonArray to be insert
	 * @return a boolean (True if the insertion is succesfull, false otherwise)
	 */
	@Override
	public boolean insertAll(JSONArray dataArray) {

		// Each element goes through insert(JSONObject), which opens its own transaction, so rows
		// already stored stay committed if a later element fails. Individual failures are only
		// counted and logged, and true is still returned.
		try {

			int cptRowAffected = 0;

			for (int i = 0; i < dataArray.length(); i++) {

				if (!insert(dataArray.getJSONObject(i))) {
					PzLog.v("OfferBundle insertAll","Error while inserting an OfferBundle object with JSON with the id = " + dataArray.getJSONObject(i).optString("id"));
				} else {
					cptRowAffected++;
				}

			}

			PzLog.v("OfferBundle insertAll","OfferBundle: Inserted/Updated row :" + cptRowAffected);

			return true;

		} catch (Exception e) {
			PzLog.v("OfferBundle insertAll","Error while inserting OfferBundle : " + e.getMessage());
			return false;
		}

	}
	
	/**
	 * Insert an array of OfferBundle into the model
	 * @param offerBundleArray ArrayList of OfferBundle to be insert
	 * @return a boolean (True if the insertion is succesfull, false otherwise)
	 */
	public boolean insertAll(ArrayList<OfferBundle> offerBundleArray) {

		// get the database object
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

		// if db is not null
		if (db != null && db.isOpen()) {
			
			// starting a SQLiteDatabase transaction
			db.beginTransaction();

			// Every insert below runs inside this one transaction. A single insert returning false
			// still commits; only an exception rolls back the whole batch.
			try {
				int i=0;
				int cptRowAffected = 0;

				for(i=0; i < offerBundleArray.size(); i++){
					if(!insert(offerBundleArray.get(i))) {
						PzLog.v("OfferBundle insertAll","Error while inserting an OfferBundle object with the id = " + offerBundleArray.get(i).getOfferBundleId());
					}
					else {
						cptRowAffected++;
					}
					PzLog.v("OfferBundle insertAll","OfferBundle: Inserted/Updated row :" + cptRowAffected);
				}

				// commit the database operations
				db.setTransactionSuccessful();
				db.endTransaction();

				return true;
			}
			catch (Exception e) {
				PzLog.v("OfferBundle insertAll","Error while inserting OfferBundle : " + e.getMessage());
				db.endTransaction();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Method to delete a OfferBundle in the model (Note: We can use the deleteAll also)
	 * @param idToDelete the Id of the OfferBundle to delete
	 * @return a boolean (True if the deletion is succesfull, false otherwise)
	 */
	public boolean delete(String idToDelete) {

		boolean isDeleted = false;

		// get the database object
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

		// if db is not null
		if (db != null && db.isOpen()) {

			// getting all offers related to the OfferBundle
			ArrayList<Offer> OfferBundleDataOfferArray = OfferModel.getInstance().getAllOffer(new PzCursorFilter("_offer_bundle_id", idToDelete), null);

			// Offers pointing at this bundle get a null bundle id and are written back through
			// OfferModel before the bundle row is deleted. These steps do not share a transaction.
			for (int i = 0; i < OfferBundleDataOfferArray.size(); i++) {

				// detach the Offer from this OfferBundle
				OfferBundleDataOfferArray.get(i).setOfferBundleId(null);
				OfferModel.getInstance().insert(OfferBundleDataOfferArray.get(i));

			}

			// deleting this OfferBundle; its offers are kept
			db.delete(TABLE_NAME, ID + " = ?", new String[] { String.valueOf(idToDelete) });
			// This is true whenever the database is open, whether or not a row matched the id.
			isDeleted = true;
		}

		return isDeleted;
	}
	
	/**
	 * Method to delete a OfferBundle in the model (Note: We can use the deleteAll also)
	 * @param jsonObject the JSONObject containing the Id of the OfferBundle to delete
	 * @return a boolean (True if the deletion is succesfull, false otherwise)
	 */
	@Override
	public boolean delete(JSONObject jsonObject) {
		ArrayList<String> keyArray = new ArrayList<String>();
		// A missing "id" key gives an empty string, which is deleted as a single key.
		keyArray.add(jsonObject.optString("id"));
		return deleteAll(keyArray);
	}
	
	/**
	 * Method to delete all OfferBundle in the model
	 * @param dataArray ArrayList of String contains the OfferBundle's Id
	 * @return a boolean (True if the deletion is succesfull, false otherwise)
	 */
	public boolean deleteAll(ArrayList<String> dataArray) {

		boolean isAllItemsWithidDelete = false;
		StringBuilder queryBuilder = new StringBuilder();

		// get the database object
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

		// if db is not null
		if (db != null && db.isOpen()) {

			// getting total items to delete
			int sizeArray = dataArray.size();
			
			// getting all related items from the data array and building the where clause
			if(dataArray!=null && sizeArray>0){
				// Each id is quoted with sqlEscapeString before it goes into the IN list. For
				// example, ids a and b give "_id in ('a', 'b')".
				queryBuilder.append(ID + " in (" + DatabaseUtils.sqlEscapeString(String.valueOf(dataArray.get(0))));
				for (int i=1; i<sizeArray; i++) {
					queryBuilder.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(dataArray.get(i))));
				}
				queryBuilder.append(")");

				// deleting the selected OfferBundle 
				int iNumberOfItemDeleted = db.delete(TABLE_NAME, queryBuilder.toString(), null);
				
				// condition to make sure that all the items passed have been deleted from the OfferBundle
				if (iNumberOfItemDeleted != sizeArray) {
					isAllItemsWithidDelete = false;
					PzLog.v("OfferBundle deleteAll","Row deleted :  " + iNumberOfItemDeleted);
				} else {
					isAllItemsWithidDelete = true;
					PzLog.v("OfferBundle deleteAll","Row deleted :  " + iNumberOfItemDeleted);
				}
			} else {
				// nothing to delete
				isAllItemsWithidDelete = true;
			}
		}

		return isAllItemsWithidDelete;
	}
	
	/**
	 * Method to delete all OfferBundle in the model
	 * @param jsonArray JsonArray contains the OfferBundle's id
	 * @return a boolean (True if the deletion is succesfull, false otherwise)
	 */
	@Override
	public boolean deleteAll(JSONArray jsonArray) {
		ArrayList<String> keyArray = new ArrayList<String>();
		
		for (int i=0; i<jsonArray.length(); i++) {
			keyArray.add(jsonArray.optString(i));
		}
		return deleteAll(keyArray);
	}
	
	/**
	 * Method to change Status for all OfferBundle in the model (not supported)
	 * @param dataArray ArrayList of String contains the OfferBundle's Id
	 * @return always false
	 */
	public boolean changeStatusAll(ArrayList<String> dataArray) {
		// Status changes are not supported for this table, so every changeStatus variant returns
		// false without touching the database.
		return false;
	}
	
	/**
	 * Method to change Status for all OfferBundle in the model (not supported)
	 * @param jsonArray JsonArray contains the OfferBundle's id
	 * @return always false
	 */
	@Override
	public boolean changeStatusAll(JSONArray jsonArray) {
		return false;
	}
	
	/**
	 * Method to change Status for one OfferBundle in the model (not supported)
	 * @param jsonobject JsonObject contains the OfferBundle Id
	 * @return always false
	 */
	@Override
	public boolean changeStatus(JSONObject jsonobject) {
		return false;
	}
	/**
	 * Get the OfferBundle details to be insert into the database
	 * @param jsonObject the JSONObject that contains all the data of the OfferBundle
	 * @return the ContentValues ready for insertion
	 */
	public ContentValues getDataToInsert(JSONObject jsonObject) {

		ContentValues offerBundleValuesToInsert = new ContentValues();

		try {

			// Keys missing from the JSON become empty strings here, not nulls. A missing id
			// therefore stores an empty primary key.
			offerBundleValuesToInsert.put(ID,								jsonObject.optString(NETWORK_ID));
			offerBundleValuesToInsert.put(COUNTRY,							jsonObject.optString(NETWORK_COUNTRY));
			offerBundleValuesToInsert.put(IMAGE,							jsonObject.optString(NETWORK_IMAGE));
			offerBundleValuesToInsert.put(NAME,								jsonObject.optString(NETWORK_NAME));
			offerBundleValuesToInsert.put(OFFER_BUNDLE_DESCRIPTION,			jsonObject.optString(NETWORK_OFFER_BUNDLE_DESCRIPTION));


		} catch (Exception e) {
			// A null return means no values could be built.
			PzLog.e("OfferBundle getDataToInsert","Error in getDataToInsert while inserting OfferBundle: " + e.getMessage());
			return null;
		}

		return offerBundleValuesToInsert;
	}
	
	/**
	 * Get the OfferBundle details to be insert into the database
	 * @param offerBundleObj the OfferBundle object
	 * @return the ContentValues ready for insertion
	 */
	public ContentValues getDataToInsert(OfferBundle offerBundleObj) {

		ContentValues offerBundleValuesToInsert = new ContentValues();

		// Null getters put SQL NULL into the matching column.
		offerBundleValuesToInsert.put(ID,								offerBundleObj.getOfferBundleId());
		offerBundleValuesToInsert.put(COUNTRY,							offerBundleObj.getCountry());
		offerBundleValuesToInsert.put(IMAGE,							offerBundleObj.getImage());
		offerBundleValuesToInsert.put(NAME,								offerBundleObj.getName());
		offerBundleValuesToInsert.put(OFFER_BUNDLE_DESCRIPTION,			offerBundleObj.getOfferBundleDescription());


		return offerBundleValuesToInsert;
	}


	/**
	 * Get an OfferBundle Object from the JSONObject passed in parameter
	 * @param jsonObject the jsonObject to be parse
	 * @return the OfferBundle object
	 */
	public OfferBundle fromJSON(JSONObject jsonObject) {
		// Stays null only if parsing throws; missing keys still yield an object with empty-string
		// fields.
		OfferBundle offerBundleObj = null;
		try {
			offerBundleObj = new OfferBundle();

			offerBundleObj.setOfferBundleId(jsonObject.optString(NETWORK_ID));
			offerBundleObj.setCountry(jsonObject.optString(NETWORK_COUNTRY));
			offerBundleObj.setImage(jsonObject.optString(NETWORK_IMAGE));
			offerBundleObj.setName(jsonObject.optString(NETWORK_NAME));
			offerBundleObj.setOfferBundleDescription(jsonObject.optString(NETWORK_OFFER_BUNDLE_DESCRIPTION));


		} catch (Exception e) {
			PzLog.e("OfferBundle fromJSON","Error while parsing the JSON object for the entityOfferBundle: " + e.getMessage());
			offerBundleObj = null;
		}
		return offerBundleObj;
	}

	/**
	 * Hook called before a JSONObject is inserted
	 * @param jsonObject the incoming data
	 * @return the data to insert, or null to skip the insertion
	 */
	protected abstract JSONObject willConfigure(JSONObject jsonObject);

	/**
	 * Hook called after a JSONObject has been processed
	 * @param jsonObject the processed data
	 */
	protected abstract void didConfigure(JSONObject jsonObject);

	/**
	 * Hook called before an OfferBundle is inserted
	 * @param offerBundleObj the incoming OfferBundle
	 * @return the OfferBundle to insert
	 */
	protected abstract OfferBundle willConfigure(OfferBundle offerBundleObj);

	/**
	 * Hook called after an OfferBundle has been inserted
	 * @param offerBundleObj the inserted OfferBundle
	 */
	protected abstract void didConfigure(OfferBundle offerBundleObj);

}
