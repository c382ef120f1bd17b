/*
 * Replaces the contents of the Store table with the stores in a JSON array, and builds the
 * title-ordered query that lists them. insertAllBulk clears the table, then binds each store's
 * fields to one compiled INSERT. It also passes each store's floors and info_details arrays, with
 * the store id, to FloorModel and InfoModel, all while one transaction is open. The hooks are
 * pass-throughs and one lazily created instance is shared.
 */
package com.zalletra.data.models.concreteFiles;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractStoreModel;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A concrete StoreModel, which represents a way to get all data from the remote/ 
 * local web service and insert them into the specified table.
 */
public class StoreModel extends AbstractStoreModel{
	
	/** Allocated ID to the Light version of a store. */
	public static final String LIGHT = "light";
	
	/**	Allocated ID to the Medium version of a store. */
	public static final String MEDIUM = "medium";
	
	/**
	 * A reference of the StoreModel, which represents an object Pattern.
	 */
	private static StoreModel instance;
	
	/**
	 * Private constructor for the StoreModel.
	 */
	private StoreModel(){ super(); }
	
	/**
	 * Get the static instance of the StoreModel.
	 * @return the static isntance of this StoreModel
	 */
	public static StoreModel getInstance(){
		// Created on the first call and reused afterwards.
		if(instance==null){
			instance = new StoreModel();
		}
		return instance;
	}

	/**
	 * willConfigure returns its input unchanged and didConfigure does nothing.
	 */
	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected StoreVotreMagasin willConfigure(StoreVotreMagasin obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(StoreVotreMagasin obj) {}
	
	/**
	 * Get a simple SQL query to get all information needed from the Store table. The search object can be null.
	 * @param search is appended as is after LIKE on the title column.
	 * @return a valid SQL query to get all informations from the Store table. 
	 */
	public String getAllStoreQuery(String search) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM ")
			 .append("Store");
		// Example: search '%Par%' gives SELECT * FROM Store WHERE title LIKE '%Par%' ORDER BY
		// title ASC; the quotes and wildcards must come from the caller.
		if(search!=null) {
			query.append(" WHERE ")
				 .append("title")
				 .append(" LIKE ")
				 .append(search);
		}
		query.append(" ORDER BY ")
			 .append("title").append(" ASC");
		 return query.toString();
	}
	
	/**
	 * A bulk insertion of data. Occur after having parse the API's Json. A transaction is done. A trace the
	 * insertion duration is done.
	 * @param jsonArray a valid json array of API Stores.
	 */
	public void insertAllBulk(JSONArray jsonArray) {
		long tsStart = System.currentTimeMillis();
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		if (db != null && db.isOpen() && jsonArray != null) {
			// Clearing and refilling inside one transaction means readers see the old list or the
			// new one, never an empty table between them.
			db.beginTransaction();
			// Clear previous stores
			db.delete("Store", "1", null);
			SQLiteStatement statement = db.compileStatement(Utils.getInsertStatementFromTable(db, "Store"));
			JSONObject tmpObject;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					tmpObject = jsonArray.optJSONObject(i);
					// The JSON id, as text and empty if missing, links the nested floors and info
					// details to this store.
					String storeID = tmpObject.optString("id");
					// There is no generated key here. The bind order assumes Store declares city,
					// info_details, longitude, latitude, id, code, image, image_updated_at, title
					// and type in that order.
					statement.bindString(1, tmpObject.optString("city"));
					// If info_details holds an array, optString stores its JSON text in this
					// column; the same key is read again below as an array for InfoModel.
					statement.bindString(2, tmpObject.optString("info_details"));
					statement.bindString(3, tmpObject.optString("longitude"));
					statement.bindString(4, tmpObject.optString("latitude"));
					statement.bindString(5, tmpObject.optString("id"));
					statement.bindString(6, tmpObject.optString("code"));
					statement.bindString(7, tmpObject.optString("image"));
					statement.bindString(8, tmpObject.optString("image_updated_at"));
					statement.bindString(9, tmpObject.optString("title"));
					statement.bindString(10, tmpObject.optString("type"));

					// -- Begin nested elements --
					// Insert floors
					JSONArray floors = tmpObject.optJSONArray("floors");
					if(floors!=null) {
						// Nested floors and info details are handed over before this store's own
						// row is executed.
						FloorModel.getInstance().insertAllBulk(floors, storeID);
					}
					// Insert info details
					JSONArray infos = tmpObject.optJSONArray("info_details");
					if(infos!=null) {
						InfoModel.getInstance().insertAllBulk(infos, storeID);
					}
					// -- End nested elements --

					statement.execute();
				}
			} catch (RuntimeException e) {
				// remaining rows are skipped, the rows inserted so far are still committed
			} finally {
				statement.close();
			}
			// Committed even if the loop stopped early.
			db.setTransactionSuccessful();
			db.endTransaction();
			long tsEnd = System.currentTimeMillis();
			PzLog.e("TEST", "Insertion Stores: "+(tsEnd - tsStart) +"ms");
		}
	}
}
