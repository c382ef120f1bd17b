/*
 * Stores offer bundles together with the offers nested inside them. insertWithJSON handles one
 * bundle: it runs the hooks, inserts each entry of its offers array through OfferModel and tags it
 * with the bundle id, then inserts the bundle row or updates it if the insert fails, all in one
 * transaction. insertAllBulk binds each bundle to a compiled INSERT with a nanoTime key. It passes
 * that same key to OfferModel.insertAllBulk so the offers point at their bundle. One lazily
 * created instance serves all callers.
 */
package com.zalletra.data.models.concreteFiles;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractOfferBundleModel;
import com.zalletra.data.objects.concreteFiles.OfferBundle;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A concrete OfferBundleModel, which represents a way to get all data from the remote/ 
 * local web service and insert them into the specified table.
 *
 */
public class OfferBundleModel extends AbstractOfferBundleModel {
	
	/**
	 * A reference of the OfferBundleModel object.
	 */
	private static OfferBundleModel instance;
	
	/**
	 * Private constructor for the OfferBundleModel.
	 */
	private OfferBundleModel(){ super(); }
	
	/**
	 * Get the current static instance of the OfferBundleModel
	 * @return the OfferBundleModel instance.
	 */
	public static OfferBundleModel getInstance(){
		// Created on the first call and reused afterwards.
		if(instance==null){
			instance = new OfferBundleModel();
		}
		return instance;
	}

	/**
	 * The hooks are pass-throughs: willConfigure returns its argument unchanged and didConfigure
	 * does nothing.
	 */
	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected OfferBundle willConfigure(OfferBundle obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(OfferBundle obj) {}
	
	@Override
	protected boolean insertWithJSON(JSONObject data) {
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		try {
			// Opening the transaction first lets the nested offers and the bundle row commit or
			// roll back together; every return path below ends it.
			db.beginTransaction();
			data = willConfigure(data);
			// A null from willConfigure means skip: the empty transaction is committed and true is
			// returned without writing anything.
			if(data==null) {
	        	db.setTransactionSuccessful();
	        	db.endTransaction();
	        	return true;
	        }
			// The bundle's values are built from the JSON before its offers are processed.
			ContentValues values = getDataToInsert(data);
			// Insert Nested Objects
			JSONArray jsonArray = data.optJSONArray("offers");
			if(jsonArray==null) {
				PzLog.v("OfferBundle insertWithJSON","No nested offers: The array was null or the mapping key incorrect");
			} else {
				JSONObject tmpObject;
				String tmpBundleId;
				String tmpId;
				for (int i = 0; i < jsonArray.length(); i++) {
					tmpObject = jsonArray.getJSONObject(i);
					// The bundle id is taken as text; optString gives an empty string when the id
					// is absent.
					tmpBundleId = data.optString("id");
					tmpObject.put("_offer_bundle_id", tmpBundleId);
					// The incoming offer id is replaced with a nanoTime value, so every nested
					// offer becomes a new row, and perso is forced to 0 for all of them.
					tmpObject.put("id", System.nanoTime()); // Specific, override id
					tmpObject.put("perso", 0);
					if(!OfferModel.getInstance().insert(tmpObject)) {
						PzLog.v("OfferBundle insertWithJSON", "Error while inserting nested object type : Offer, id = "+tmpObject.optString("id"));
					} else {
						// Update the object
						tmpId = tmpObject.optString("id");
						if(!tmpId.equals("") || tmpBundleId.equals("")) {
							ContentValues tmpValuesOffer = new ContentValues();
							tmpValuesOffer.put("_offer_bundle_id", tmpBundleId);
							// After a successful insert, the Offer row with that id gets the
							// bundle id written again; a count other than 1 is only logged and
							// does not stop the loop.
							int result = db.update("Offer", tmpValuesOffer, "_id = '"+tmpId+"'", null);
							if(result!=1) {
								PzLog.v("OfferBundle insertWithJSON", "Error while updating OfferBundle Id in the : Offer object, id = "+tmpId);
							}
						}
					}
				}
			}
			// Insert the Offer Bundle
			String id = values.getAsString("_id");
			try {
				// insertOrThrow raises SQLException on a constraint conflict such as an existing
				// _id. That case and a -1 return both fall into the update below, which makes this
				// an insert-or-update keyed on _id.
				long lastInsertedRowID =  db.insertOrThrow("OfferBundle", null, values);
				if(lastInsertedRowID==-1) {
					PzLog.v("Insertion fail in OfferBundle insertWithJSON id = "+id+", try to update");
					throw new SQLException();
				}
			} catch(SQLException e) {
				int result = db.update("OfferBundle", values, "_id = ?", new String[]{id});
				// If the update does not touch exactly one row, the transaction ends without being
				// marked successful, so the offers written above are rolled back as well.
				if(result!=1) {
					PzLog.e("OfferBundle insertWithJSON id = "+id, "Error while inserting the content values");
					db.endTransaction();
					didConfigure(data);
					return false;	
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			didConfigure(data);
			return true;
		} catch(Exception e){
			PzLog.v("OfferBundle insertWithJSON","Error while inserting OfferBundle : "+e.getMessage());
			db.endTransaction();
			didConfigure(data);
			return false;
		}
	}
	
	/**
	 * Inserts each bundle row and its offers. Offers are written before the bundle row executes,
	 * through OfferModel.insertAllBulk, whose own transaction nests inside this one, so everything
	 * commits when this outer transaction ends.
	 */
	public void insertAllBulk(JSONArray jsonArray) {
		long tsStart = System.currentTimeMillis();
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		if (db != null && db.isOpen() && jsonArray != null) {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(Utils.getInsertStatementFromTable(db, "OfferBundle"));
			JSONObject tmpObject;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					tmpObject = jsonArray.optJSONObject(i);
					// One key serves as the bundle's _id and, as text, as the relation value
					// stored in each of its offers.
					long bundleId = System.nanoTime();
					statement.bindLong(1, bundleId);
					// The bind order assumes OfferBundle declares its key, then country, image,
					// name and description.
					statement.bindString(2, tmpObject.optString("country"));
					statement.bindString(3, tmpObject.optString("image"));
					statement.bindString(4, tmpObject.optString("name"));
					statement.bindString(5, tmpObject.optString("description"));		

					// Insert offers
					JSONArray offers = tmpObject.optJSONArray("offers");
					if(offers!=null) {
						OfferModel.getInstance().insertAllBulk(offers, String.valueOf(bundleId), false);
					}
				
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
			PzLog.e("TEST", "Insertion ModeNews: "+(tsEnd - tsStart) +"ms");
		}
	}
}
