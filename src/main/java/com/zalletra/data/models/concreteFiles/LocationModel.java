/*
 * Maps location records from JSON into rows of the Product table. It can build them one at a time
 * as ContentValues, or write a whole array through a single compiled INSERT inside one
 * transaction. It also builds SELECT strings that return one Product row per brand or per category
 * for a given store. The bulk path empties Product first, so afterwards the table holds only the
 * latest array. The query builders only return SQL text and leave running it to the caller. One
 * lazily created instance is shared through getInstance.
 */
package com.zalletra.data.models.concreteFiles;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractLocationModel;
import com.zalletra.data.objects.concreteFiles.Location;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A model represents the gestion of data, in particular the insertion of data.
 */
public class LocationModel extends AbstractLocationModel {

	/**
	 * A reference of the LocationModel object pattern.
	 */
	private static LocationModel instance;

	/**
	 * Private constructor for the LocationModel.
	 */
	private LocationModel(){ super(); }

	/**
	 * Get the current static instance of the LocationModel.
	 * @return the LocationModel instance.
	 */
	public static LocationModel getInstance(){
		// Created on the first call; every later call returns that same object.
		if(instance==null){
			instance = new LocationModel();
		}
		return instance;
	}

	/**
	 * Both willConfigure overloads return their argument unchanged and both didConfigure overloads
	 * do nothing, so data reaches insertion exactly as received.
	 */
	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected Location willConfigure(Location obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(Location obj) {}

	/**
	 * Get an insertion object which will be bind with the id, the category_id, the category_en, the category_fr, the floor, the brand_id, the brand and the store_code object.
	 * @param jsonObject is a valid jsonObject.
	 * @return an instance of ContentValues.
	 */
	@Override
	public ContentValues getDataToInsert(JSONObject jsonObject) {
		ContentValues values = new ContentValues();
		try {
			// The key is the wall-clock time in milliseconds, so two calls within the same
			// millisecond produce the same _id value.
			values.put("_id", System.currentTimeMillis());
			values.put("brand", jsonObject.optString("brand"));
			// optInt falls back to 0 when brand_id is absent or not numeric, so a missing id is
			// stored as 0 rather than left empty.
			values.put("brand_i_d", jsonObject.optInt("brand_id", 0));
			values.put("category_e_n", jsonObject.optString("categoryEN"));
			values.put("category_f_r", jsonObject.optString("categoryFR"));
			values.put("category_i_d", jsonObject.optInt("category_id", 0));
			values.put("floor", jsonObject.optInt("floor",0));
			// The JSON key store feeds the store_code column, which both query builders below
			// filter on.
			values.put("store_code", jsonObject.optString("store"));
		} catch(Exception e) {
			PzLog.e("Location getDataToInsert","Error in getDataToInsert while inserting Location: "+e.getMessage());
			// Returning null instead of a partly filled set means callers must check for null
			// before inserting.
			values = null;
		}
		return values;
	}

	/**
	 * Get a simple query to get all brands of Product table from a specific store.
	 * @param storeID is the query's parameter which will be pass into the query. Specific to a store.
	 * @param category can be null and it will be appended to the query if so.
	 * @param search can be null and it will be appended to the query.
	 * @param french a boolean which describe the laguage used. French represents true.
	 * @return a query to get all brands of Product's of the Product table from a specific store.
	 */
	public String getAllBrandsForShopQuery(String storeID, String category, String search, boolean french) {
		// storeID is wrapped in single quotes, but category and search are appended verbatim, so
		// they must arrive already quoted and search must carry its own LIKE wildcards. Example:
		// storeID S1, category 'Mode', search '%ab%', french true gives select * FROM Product
		// WHERE store_code = 'S1' AND category_f_r = 'Mode' AND brand LIKE '%ab%' GROUP BY brand
		// ORDER BY brand ASC.
		StringBuilder query = new StringBuilder();
		query.append("select * FROM ")
		.append("Product");
		query.append(" WHERE ")
		.append("store_code")
		.append(" = '")
		.append(storeID)
		.append("'");
		if (category != null) {
			// The language flag picks which category column the filter compares against:
			// category_f_r for French, category_e_n otherwise.
			query.append(" AND ")
			.append(french ? "category_f_r" : "category_e_n")
			.append(" = ").append(category);
		}
		if(search!=null) {
			query.append(" AND ")
			.append("brand")
			.append(" LIKE ")
			.append(search);
		}
		// Grouping on brand leaves one row per distinct brand; with select *, SQLite fills the
		// other columns from one row of each group.
		query.append(" GROUP BY ")
		.append("brand");
		query.append(" ORDER BY ")
		.append("brand").append(" ASC");
		PzLog.e("Brand query: " + query.toString());
		return query.toString();
	}

	/**
	 * Get a simple query to get all categories of Product table from a specific store.
	 * @param storeID is the query's parameter which will be pass into the query. Specific to a store.
	 * @param brand can be null and it will be appended to the query if so.
	 * @param search can be null and it will be appended to the query.
	 * @param french a boolean which describe the laguage used. French represents true.
	 * @return a query to get all categories of Product's of the Product table from a specific store.
	 */
	public String getAllCategoriesForShopQuery(String storeID, String brand, String search, boolean french) {
		// The same quoting rules apply as for the brand query: only storeID gets quotes, while
		// brand and search are inserted as written.
		StringBuilder query = new StringBuilder();
		query.append("select * FROM ")
		.append("Product");
		query.append(" WHERE ")
		.append("store_code")
		.append(" = '")
		.append(storeID)
		.append("'");
		if (brand != null) {
			query.append(" AND ")
			.append("brand")
			.append(" = ").append(brand).append("");
		}
		if(search!=null) {
			query.append(" AND ")
			.append(french ? "category_f_r" : "category_e_n")
			.append(" LIKE ")
			.append(search);
		}
		// The language flag also drives the grouping and ordering, so the result has one row per
		// distinct category name in the chosen language.
		query.append(" GROUP BY ")
		.append(french ? "category_f_r" : "category_e_n");
		query.append(" ORDER BY ")
		.append(french ? "category_f_r" : "category_e_n").append(" ASC");
		PzLog.e("Category query: " + query.toString());
		return query.toString();
	}

	/**
	 * A bulk insertion of data. Occur after having parse the API's Json. A transaction is done. A trace the
	 * insertion duration is done.
	 * @param jsonArray a valid json array of API Locations.
	 */
	public void insertAllBulk(JSONArray jsonArray) {
		// Nothing is written when the database is missing or closed, or when the array is null.
		long tsStart = System.currentTimeMillis();
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		if(db!=null && db.isOpen() && jsonArray!=null) {			
			// The delete and all the inserts share this transaction, so readers see either the old
			// rows or the complete new set, never an empty table in between.
			db.beginTransaction();
			// Delete all rows before inserting
			db.delete("Product", "1", null);

			SQLiteStatement statement = db.compileStatement(Utils.getInsertStatementFromTable(db, "Product"));
			JSONObject tmpObject;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object element yields null here, and the NullPointerException on the
					// next optString call ends the loop through the catch below.
					tmpObject = jsonArray.optJSONObject(i);
					// The row key is generated from System.nanoTime() rather than taken from the
					// JSON.
					statement.bindLong(1, System.nanoTime());
					statement.bindString(2, tmpObject.optString("brand"));
					// Numeric fields are bound as text, so a missing brand_id, category_id or
					// floor becomes an empty string here instead of the 0 used by getDataToInsert.
					statement.bindString(3, tmpObject.optString("brand_id"));
					statement.bindString(4, tmpObject.optString("categoryEN"));
					statement.bindString(5, tmpObject.optString("categoryFR"));
					statement.bindString(6, tmpObject.optString("category_id"));
					statement.bindString(7, tmpObject.optString("floor"));
					statement.bindString(8, tmpObject.optString("store"));
					// The compiled statement is reused for every row; each iteration rebinds all
					// eight indexes before executing, so no value carries over from the previous
					// row.
					statement.execute();
				}
			} catch (RuntimeException e) {
				// remaining rows are skipped, the rows inserted so far are still committed
			} finally {
				statement.close();
			}
			// The transaction is marked successful even when the loop stopped early.
			db.setTransactionSuccessful();
			db.endTransaction();
			long tsEnd = System.currentTimeMillis();
			PzLog.e("TEST", "Insertion Locations: "+(tsEnd - tsStart) +"ms");
		}		
	}

}
