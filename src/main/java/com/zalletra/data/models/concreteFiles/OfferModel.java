/*
 * Writes offers into the Offer table in two ways. insertAllBulk binds every array element to one
 * compiled INSERT inside a transaction, stamping each row with a custom flag and the id of its
 * bundle. insertAll sets the personalised field on each object and feeds it to the inherited
 * single-row insert. The hooks are pass-throughs. The lazily created shared instance is also used
 * by OfferBundleModel for both its single and bulk nested offers.
 */
package com.zalletra.data.models.concreteFiles;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractOfferModel;
import com.zalletra.data.objects.concreteFiles.Offer;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A concrete Offer mode which represents a way to get all data from a remote or local web service.
 * The data will be parsed and insert into the specified table. 
 *
 */
public class OfferModel extends AbstractOfferModel {
	
	/**
	 * A reference of the OfferModel, which represents an object Pattern.
	 */
	private static OfferModel instance;

	
	/**
	 * Private constructor for the OfferModel.
	 */
	private OfferModel(){ super(); }
	
	/**
	 * Return the current static instance of the OfferModel.
	 * @return the OfferModel instance.
	 */
	public static OfferModel getInstance(){
		// Created on the first call and reused afterwards.
		if(instance==null){
			instance = new OfferModel();
		}
		return instance;
	}

	/**
	 * willConfigure returns its input unchanged and didConfigure does nothing, for both JSON and
	 * Offer.
	 */
	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected Offer willConfigure(Offer obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(Offer obj) {}
	
	/**
	 * A bulk insertion of data. Occur after having parse the API's Json. A transaction is done. A trace the
	 * insertion duration is done.
	 * @param jsonArray a valid json array of Offers.
	 * @param relationValue the id of the related offer bundle.
	 * @param isCustom a boolean which says if this object is personalized or not.
	 */
	public void insertAllBulk(JSONArray jsonArray, String relationValue, boolean isCustom) {
		long tsStart = System.currentTimeMillis();
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		// Nothing happens for a missing or closed database or a null array.
		if (db != null && db.isOpen() && jsonArray != null) {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(Utils.getInsertStatementFromTable(db, "Offer"));
			JSONObject tmpObject;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					tmpObject = jsonArray.optJSONObject(i);
					// The row key is a fresh nanoTime value; any id in the JSON is ignored.
					statement.bindLong(1, System.nanoTime());
					// The bind order assumes Offer declares, after the key: description, country,
					// endDate, image, legalMention, the custom flag, socialMessage,
					// socialSharingUrl, tweet, startDate, title and the bundle relation.
					statement.bindString(2, tmpObject.optString("description"));
					statement.bindString(3, tmpObject.optString("country"));
					statement.bindString(4, tmpObject.optString("endDate"));
					statement.bindString(5, tmpObject.optString("image"));
					statement.bindString(6, tmpObject.optString("legalMention"));
					// The flag is stored as the text 1 or 0.
					statement.bindString(7, isCustom ? "1" : "0");
					statement.bindString(8, tmpObject.optString("socialMessage"));
					statement.bindString(9, tmpObject.optString("socialSharingUrl"));
					statement.bindString(10, tmpObject.optString("tweet"));
					statement.bindString(11, tmpObject.optString("startDate"));
					statement.bindString(12, tmpObject.optString("title"));
					// bindString throws IllegalArgumentException for null, so a null relationValue
					// ends the loop on the first row.
					statement.bindString(13, relationValue);
					statement.execute();
				}
			} catch (RuntimeException e) {
				// remaining rows are skipped, the rows inserted so far are still committed
			} finally {
				statement.close();
			}
			// Committed even after an early stop.
			db.setTransactionSuccessful();
			db.endTransaction();
			long tsEnd = System.currentTimeMillis();
			PzLog.e("TEST", "Insertion Offers: "+(tsEnd - tsStart) +"ms");
		}
	}

	/**
	 * Returns false only when an exception escapes the loop, for example when dataArray is null.
	 * Individual failed inserts are logged and leave the result true.
	 */
	public boolean insertAll(JSONArray dataArray, boolean isCustom) {
		boolean result = true;
		JSONObject tmpOffer;
		int cpt = 0;
		try {
			for (int i = 0; i <dataArray.length(); i++) {
				// Elements that are not JSON objects come back as null and are skipped.
				tmpOffer = dataArray.optJSONObject(i);
				if(tmpOffer!=null) {
					// The personalised field is written into the caller's own JSON object, as 1 or
					// 0, before insert reads it.
					tmpOffer.put(NETWORK_PERSONALISED, isCustom?1:0);
					if(!insert(tmpOffer)) {
						PzLog.v("Offer insertAll","Error while inserting an Offer object with JSON with the id = "+tmpOffer.optString("id"));
					} else {
						// Counts successes only. Example: five elements with one null and one
						// failed insert log a count of 3.
						cpt++;
					}
				}
			}
			PzLog.v("Offer insertAll","Offer: Inserted/Updated row :"+cpt);
		} catch(Exception e){
			PzLog.v("Offer insertAll","Error while inserting Offer : "+e.getMessage());
			result = false;
		}
		return result;
	}
	
}
