package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.Offer;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The <b>AbstractOfferModel.java</b> class
 * <p/>
 * This file concern the Abstract Layer for the OfferModel. You can extend the
 * ConcretOfferModel from this file to make any changement in the OfferModel. For
 * that you have to redefine the method {@code method()} or to create a new one and
 * to override the {@code method2()} from the ConcretOtferModel.
 * <p/>
 * Note: All the method in the abstract layer have to be "expected behavior", it
 * mean that the method return a value not null (but sometimes you can cheat on that,
 * because sometimes the host application doesn't want any value, so instead of
 * throwing an expection even if it is an expected behavior you can return a null
 * value after some test to not throw the expection), default logic value (0 for int,
 * false for boolean), a simple flag to specify that ithe method have executed
 * correctly (on void method that like for the insert, delete and update...) or
 * sometimes you can launch an expection for example with method that can't be a
 * normal behavior of the application like a query to the database that have to
 * return a not NULL object but is NULL (obviously this kind of expection have to
 * be from a RuntimeException).
 */
public abstract class AbstractOfferModel extends PzModel {
	/**
	 * The trailing comments give each column's position in this statement. twitter_msg sits at
	 * position 9, between SOCIAL_URL and START_DATE, and is named only by a string literal.
	 * OFFER_BUNDLE_ID refers to OfferBundle(_id).
	 */
	@Override
	public void initializeQueries(){
		// Drop Query
		mDropQuery = "DROP TABLE " + TABLE_NAME;

		// Create Query
		mCreateQuery = 	"CREATE TABLE " + TABLE_NAME + " (" +							// Table name
				ID 						+ " TEXT PRIMARY KEY ,"+						// 0 ID
				CONTENT_DESCRIPTION		+ " TEXT,"+										// 1 CONTENT_DESCRIPTION
				COUNTRY					+ " TEXT,"+										// 2 COUNTRY
				END_DATE				+ " TEXT,"+										// 3 END_DATE
				IMAGE					+ " TEXT,"+										// 4 IMAGE
				LEGAL_MENTION			+ " TEXT,"+										// 5 LEGAL_MENTION
				PERSONALISED			+ " INTEGER,"+									// 6 PERSONALISED
				SOCIAL_MESSAGE			+ " TEXT,"+										// 7 SOCIAL_MESSAGE
				SOCIAL_URL				+ " TEXT,"+										// 8 SOCIAL_URL
				"twitter_msg"			+ " TEXT,"+										// 9 twitter message
				START_DATE				+ " TEXT,"+										// 10 START_DATE
				TITLE					+ " TEXT,"+										// 11 TITLE
				OFFER_BUNDLE_ID			+ " TEXT," +									// 12 OFFER_BUNDLE_ID
				"FOREIGN KEY("			+ OFFER_BUNDLE_ID + ") REFERENCES OfferBundle(_id))"; 	// Foreign Key Offer table
	}
	/********************************************************************************
	 * CONSTRUCTOR
	 ********************************************************************************/
	/**
	 * Constructor
	 */
	protected AbstractOfferModel (){
		// Registers "Offer" as the table name with the base model.
		super(TABLE_NAME);
	}

	/********************************************************************************
	 * CONSTANT
	 ********************************************************************************/
	// Table name
	public static final String TABLE_NAME = "Offer";

	// Column name
	public static final String ID = "_id";
	public static final String CONTENT_DESCRIPTION = "content_description";
	public static final String COUNTRY = "country";
	public static final String END_DATE = "end_date";
	public static final String IMAGE = "image";
	public static final String LEGAL_MENTION = "legal_mention";
	public static final String PERSONALISED = "personalised";
	public static final String SOCIAL_MESSAGE = "socialMessage";
	public static final String SOCIAL_URL = "socialSharingUrl";
	public static final String START_DATE = "start_date";
	public static final String TITLE = "title";
	public static final String OFFER_BUNDLE_ID = "_offer_bundle_id";

	// Column number
	public static final int 	NUM_ID = 0;
	public static final int 	NUM_CONTENT_DESCRIPTION = 1;
	public static final int 	NUM_COUNTRY = 2;
	public static final int 	NUM_END_DATE = 3;
	public static final int 	NUM_IMAGE = 4;
	public static final int 	NUM_LEGAL_MENTION = 5;
	public static final int 	NUM_PERSONALISED = 6;
	public static final int 	NUM_SOCIAL_MESSAGE = 7;
	public static final int 	NUM_SOCIAL_URL = 8;
	public static final int 	NUM_START_DATE = 10;
	public static final int 	NUM_TITLE = 11;
	public static final int 	NUM_OFFER_BUNDLE_ID = 12;

	// Network fields
	public static final String NETWORK_ID = "id";
	public static final String NETWORK_CONTENT_DESCRIPTION = "description";
	public static final String NETWORK_COUNTRY = "country";
	public static final String NETWORK_END_DATE = "endDate";
	public static final String NETWORK_IMAGE = "image";
	public static final String NETWORK_LEGAL_MENTION = "legalMention";
	public static final String NETWORK_PERSONALISED = "perso";
	public static final String NETWORK_SOCIAL_TWITTER_MSG = "twitter_msg";
	public static final String NETWORK_START_DATE = "startDate";
	public static final String NETWORK_TITLE = "title";
	public static final String NETWORK_OFFER_BUNDLE = "offer_bundle_id";

	/********************************************************************************
	 * VARIABLE CURSOR
	 ********************************************************************************/
	private Cursor cursor;

	/********************************************************************************
	 * SELECT
	 ********************************************************************************/
	/**
	 * Get an object Offer from an id.
	 *
	 * @param id
	 *            - An id of an Offer object
	 * @return - An object Offer
	 */
	public Offer getOfferById(String id) {
		// Stays null when the database is missing or closed.
		Offer offerObj = null;
		SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();

		if ((database != null) && (database.isOpen())) {
			// The result is kept in the shared cursor field, which getAllOffer also writes.
			cursor = database.query(TABLE_NAME, null, ID + " = ?",
					new String[] { String.valueOf(id) }, null, null, null);
			// The cursor is passed as query returns it, before its first row, and is closed right
			// after, so fromCursor has to copy out anything it needs.
			offerObj = Offer.fromCursor(cursor);
			cursor.close();
		}

		return offerObj;
	}

	/**
	 * Get all objects Offer in the database.
	 *
	 * @param filters the filter
	 * @param sorts the sorter
	 *
	 * @return - A list of Offer objects, or null on error
	 */
	public ArrayList<Offer> getAllOffer(PzCursorFilter filters, PzCursorSort sorts) {
		// Null when the query throws; an empty list when no row matches.
		ArrayList<Offer> offers = null;

		try {
			SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
			// The filter text is passed as a raw selection with no arguments, so any values inside
			// it must already be escaped SQL literals.
			cursor = database.query( TABLE_NAME, null,
					filters == null ? null: filters.generateString(),
							null, null, null, sorts != null ? sorts.generateString() : null);

			offers = getArrayListFromCursor(cursor);
		}
		catch(Exception e){
			PzLog.e(TABLE_NAME + " getAll ", "Error in the getAll"+ TABLE_NAME + " method : try to check the filter and the sorter " + e.getMessage());

		}
		finally {
			if(cursor != null)cursor.close();
		}

		return offers;
	}

	/**
	 * Get an All Offer query.
	 *
	 * @param filters the filter
	 * @param sorts the sorter
	 *
	 * @return - An All Offer query
	 */
	public String getAllOfferQuery(PzCursorFilter filters, PzCursorSort sorts) {
		// Builds, as plain SQL, the same WHERE and ORDER BY text that getAllOffer passes to query.
		return "SELECT * FROM " + TABLE_NAME +
				(filters == null ? "" : " WHERE " + filters.generateString())+
				(sorts == null ? "" : " ORDER BY " + sorts.generateString());
	}

	/**
	 * Get an All Offer cursor.
	 *
	 * @param filters the filter
	 * @param sorts the sorter
	 *
	 * @return - An All Offer cursor
	 */
	public Cursor getAllOfferCursor(PzCursorFilter filters, PzCursorSort sorts) {
		// The caller owns the returned cursor and must close it. Null is returned when the query
		// throws.
		Cursor		c = null;

		try {
			SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
			c = database.query( TABLE_NAME, null,
					filters == null ? null: filters.generateString(),
							null, null, null, sorts == null ? null : sorts.generateString());
		}
		catch(Exception e){
			PzLog.e(TABLE_NAME + " getAll"+ TABLE_NAME + "Cursor", "Error in the getAll"+ TABLE_NAME + "Cursor method : try to check the filter and the sorter " + e.getMessage());

		}

		return c;
	}

	/**
	 * Give an ArrayList from a cursor.
	 *
	 * @param c the cursor.
	 * @return - the array list
	 */
	public ArrayList<Offer> getArrayListFromCursor(Cursor c){
		// Does not close the cursor and leaves it past the last row. A null or empty cursor gives
		// an empty list.
		ArrayList<Offer> offers = new ArrayList<Offer>();

		if(c != null && c.moveToFirst()){
			do{
				offers.add(Offer.fromCursor(c));
			}
			while (c.moveToNext());
		}

		return offers;
	}

	/********************************************************************************
	 * INSERT
	 ********************************************************************************/
	@Override
	public boolean insert(JSONObject objectJSON) {
		return insertWithJSON(objectJSON);
	}

	/**
	 * Insert data with an object in the database.
	 *
	 * @param objectToInsert
	 *            - An object Offer
	 * @return {@code true} if the inserting is correct, {@code false} otherwise
	 */
	public boolean insert(Offer objectToInsert) {
		SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
		boolean insertSuccessData = false;

		if ((database != null) && (database.isOpen())) {
			// Call the override method
			objectToInsert = willConfigure(objectToInsert);

			// A null from willConfigure skips the object, as in insertWithJSON
			if(objectToInsert == null){
				return true;
			}

			// Get the ContentValues object to insert in the database from the object
			ContentValues valuesToInsert = getDataToInsert(objectToInsert);

			// Verification of the operation
			if(valuesToInsert == null){
				return false;
			}

			String id = valuesToInsert.getAsString(ID);
			 // Verification of the operation
			try {
				insertSuccessData = database.insertOrThrow(TABLE_NAME, null, valuesToInsert) != -1;

				// A -1 returned without an exception does not trigger the update; the method then
				// reports false.
				if(!insertSuccessData){
					PzLog.v("Insertion fail in "+ TABLE_NAME+" insert with Object, try to update");
				}
			} catch (SQLException e) {
				// insertOrThrow throws on a constraint conflict such as an existing _id, so this
				// turns the insert into an update of that row. The update must touch exactly one
				// row to count as success.
				int update = database.update(TABLE_NAME, valuesToInsert, ID + " = ?", new String[] { id });

				insertSuccessData = update == 1;

				if(!insertSuccessData){
					PzLog.e(TABLE_NAME + " insertWithJSON ", " Error while inserting/updating the content values");
				}
			}

			// Call the override method
			didConfigure(objectToInsert);
		}

		// didConfigure runs whether the insert or update succeeded or not, but it is not called
		// when the database is closed, when willConfigure skips the object or when the values are
		// null.
		return insertSuccessData;
	}

	/**
	 * Insert data in the database from a JSON object.
	 *
	 * @param objectJSON
	 *            - The JSONOject
	 * @return {@code true} if the inserting is correct, {@code false} otherwise
	 */
	protected boolean insertWithJSON(JSONObject objectJSON){
		SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
		if (database == null || !database.isOpen()) return false;
		boolean insertSuccessData = true;

		try {
			// Each JSON object gets its own transaction, so insertAll(JSONArray) is not atomic:
			// rows written before a failing element stay committed.
			database.beginTransaction();

			// Call the override method
			objectJSON = willConfigure(objectJSON);

			// A null from willConfigure skips the object. The empty transaction is committed, the
			// call reports true, and didConfigure is not called.
			if(objectJSON == null){
				database.setTransactionSuccessful();
				database.endTransaction();

				return insertSuccessData;
			}

			// Get the ContentValues object to insert in the database from the object
			ContentValues valuesToInsert = getDataToInsert(objectJSON);
			String id = valuesToInsert.getAsString(ID);

			// Verification of the operation
			try {
				// A -1 result is turned into an SQLException so that a plain failure and a thrown
				// constraint error, such as a duplicate _id primary key, both reach the same
				// update-by-id fallback.
				if (database.insertOrThrow(TABLE_NAME, null,
						valuesToInsert) == -1) {
					PzLog.v("Insertion fail in "+ TABLE_NAME+" insertWithJSON id = " + id + ", try to update");
					throw new SQLException();
				}
			} catch (SQLException e) {
				int update = database.update(TABLE_NAME, valuesToInsert, ID + " = ?", new String[] { id });

				// Only an update of exactly one row counts. Ending the transaction without marking
				// it successful rolls back this object's changes.
				if (update != 1) {
					PzLog.e(TABLE_NAME + " insertWithJSON id = " + id, "Error while inserting the content values");

					insertSuccessData = false;

					database.endTransaction();

					// Call the override method
					didConfigure(objectJSON);

					return insertSuccessData;
				}
			}

			database.setTransactionSuccessful();
			database.endTransaction();

			// Call the override method
			didConfigure(objectJSON);

		} catch (Exception e) {
			// Any other failure also rolls back and reports false. didConfigure still runs with
			// whatever objectJSON holds at that point.
			PzLog.v(TABLE_NAME + " insertWithJSON", "Error while inserting "+ TABLE_NAME+" : " + e.getMessage());
			insertSuccessData = false;
			database.endTransaction();

			// Call the override method
			didConfigure(objectJSON);
		}

		return insertSuccessData;
	}

	@Override
	public boolean insertAll(JSONArray insertArray) {
		boolean insertSuccessData = true;

		try {

			int cptRowAffected = 0;

			for(int i = 0; i < insertArray.length(); ++i){
				// getJSONObject throws on a non-object element, which ends the loop and returns
				// false while earlier rows stay stored. A single failed insert is only logged and
				// the method still returns true.
				if(!insert(insertArray.getJSONObject(i))){
					PzLog.v(TABLE_NAME+" insertAll", "Error while inserting an "+ TABLE_NAME+" object with JSON with the id = " + insertArray.getJSONObject(i).optString("id"));
				}
				else {
					++cptRowAffected;
				}
			}

			PzLog.v(TABLE_NAME+" insertAll", TABLE_NAME+": Inserted/Updated row :" + cptRowAffected);
		} catch (Exception e) {
			PzLog.v(TABLE_NAME+" insertAll", "Error while inserting "+TABLE_NAME+" : " + e.getMessage());
			insertSuccessData = false;
		}

		return insertSuccessData;
	}

	/**
	 * Insert All data with an Array of object Offer in the database, only one transaction for the ArrayList insertion.
	 *
	 * @param objectArray
	 *            - An array of Offer
	 * @return {@code true} if the inserting is correct, {@code false} otherwise
	 */
	public boolean insertAll(ArrayList<Offer> objectArray){
		SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
		boolean insertSuccessData = true;

		if ((database != null) && (database.isOpen())) {
			// One transaction wraps the whole list, but a false from insert(Offer) does not abort
			// it. The transaction is still committed and true is returned; only an exception rolls
			// back every row of the list.
			database.beginTransaction();

			try {
				int cptRowAffected = 0;

				for(int i = 0; i < objectArray.size(); ++i){
					// Verification of the operation
					if(!insert(objectArray.get(i))){
						PzLog.v(TABLE_NAME+" insertAll", "Error while inserting an "+ TABLE_NAME+" object with the id = " + objectArray.get(i).getOfferId());
					}
					else {
						++cptRowAffected;
					}

					PzLog.v(TABLE_NAME+" insertAll", TABLE_NAME+": Inserted/Updated row :" + cptRowAffected);
				}

				database.setTransactionSuccessful();
				database.endTransaction();
			} catch (Exception e) {
				PzLog.v(TABLE_NAME+" insertAll", "Error while inserting "+TABLE_NAME+" : " + e.getMessage());
				insertSuccessData = false;
				database.endTransaction();
			}
		}
		else{
			insertSuccessData = false;
		}

		return insertSuccessData;
	}

	/********************************************************************************
	 * DELETE
	 ********************************************************************************/
	/**
	 * Delete data from an object Offer in the database.
	 *
	 * @param idToDelete the offer id to delete
	 * @return {@code true} if the deleting is correct, {@code false} otherwise
	 */
	public boolean delete(String idToDelete) {
		SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
		boolean deleteSuccessData = false;

		if ((database != null) && (database.isOpen())) {
			database.delete(TABLE_NAME, ID + " = ?", new String[] { String.valueOf(idToDelete) });

			// Reports true whenever the database is open, however many rows matched.
			// String.valueOf turns a null id into the text "null".
			deleteSuccessData = true;
		}

		return deleteSuccessData;
	}

	@Override
	public boolean delete(JSONObject jsonObject) {
		ArrayList<String> idArray = new ArrayList<String>();

		// optString gives an empty string when "id" is missing, and that empty string is then
		// passed on as the id to delete.
		idArray.add(jsonObject.optString("id"));

		return deleteAll(idArray);
	}

	/**
	 * Delete data from a list of ids in the database.
	 *
	 * @param idsToDelete an array of ids to delete
	 * @return {@code true} if the deleting is correct, {@code false} otherwise
	 */
	public boolean deleteAll(ArrayList<String> idsToDelete){
		StringBuilder where = new StringBuilder();
		SQLiteDatabase database = MyPzDatabase.getInstance().getDatabase();
		boolean deleteSuccessData = true;

		if ((database != null) && (database.isOpen())) {
			int sizeArray = idsToDelete.size();

			// An empty list deletes nothing and returns true.
			if((idsToDelete != null) && (sizeArray > 0)){
				// Ids are escaped as SQL literals
				where.append(ID + " in (" + DatabaseUtils.sqlEscapeString(String.valueOf(idsToDelete.get(0))));

				for(int i = 1; i < sizeArray ; ++i){
					where.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(idsToDelete.get(i))));
				}

				where.append(")");

				int rowAffectedByDelete = database.delete(TABLE_NAME, where.toString(), null);

				// Verification of the operation
				if(rowAffectedByDelete != sizeArray){
					PzLog.v(TABLE_NAME+" deleteAll", "Row deleted :  " + rowAffectedByDelete);
					deleteSuccessData = false;
				}
				else{
					PzLog.v(TABLE_NAME+" deleteAll", "Row deleted :  " + rowAffectedByDelete);
				}
			}
		}
		else{
			deleteSuccessData = false;
		}


		return deleteSuccessData;
	}

	@Override
	public boolean deleteAll(JSONArray objectArray){
		ArrayList<String> idArray = new ArrayList<String>();

		for(int i = 0; i < objectArray.length(); ++i){
			// Each element is matched by its string form, so a numeric id is compared as text.
			idArray.add(objectArray.optString(i));
		}

		return deleteAll(idArray);
	}

	public boolean changeStatusAll(ArrayList<String> objectArray){
		// The change-status variants always report false.
		return false;
	}

	@Override
	public boolean changeStatusAll(JSONArray objectArray){
		return false;
	}

	@Override
	public boolean changeStatus(JSONObject objectJSON) {
		/* Empty method */
		return false;
	}

	/********************************************************************************
	 * MISC
	 ********************************************************************************/
	/**
	 * Return a ContentValues object for an insertion from a JSON Offer object.
	 *
	 * @param objectJSON
	 *            - A JSON Offer object
	 * @return A ContentValues object for the insertion in the database
	 */
	public ContentValues getDataToInsert(JSONObject objectJSON) {
		ContentValues values = new ContentValues();

		try {
			// Every field is read with optString or optInt, so a missing key gives an empty string
			// or 0 rather than an exception. OFFER_BUNDLE_ID is never put here, so a new row gets
			// NULL in that column and an update keeps the value already stored.
			values.put(AbstractOfferModel.ID, objectJSON.optString(NETWORK_ID));
			values.put(AbstractOfferModel.CONTENT_DESCRIPTION,
					objectJSON.optString(NETWORK_CONTENT_DESCRIPTION));
			values.put(AbstractOfferModel.COUNTRY, objectJSON.optString(NETWORK_COUNTRY));
			values.put(AbstractOfferModel.END_DATE, objectJSON.optString(NETWORK_END_DATE));
			values.put(AbstractOfferModel.IMAGE, objectJSON.optString(NETWORK_IMAGE));
			values.put(AbstractOfferModel.LEGAL_MENTION,
					objectJSON.optString(NETWORK_LEGAL_MENTION));
			values.put(AbstractOfferModel.START_DATE, objectJSON.optString(NETWORK_START_DATE));
			// These two keys are read by their column names ("socialMessage", "socialSharingUrl"),
			// not by a NETWORK_ constant, and the tweet text below comes from the "tweet" key.
			values.put(AbstractOfferModel.SOCIAL_MESSAGE,
					objectJSON.optString(AbstractOfferModel.SOCIAL_MESSAGE));
			values.put(AbstractOfferModel.SOCIAL_URL,
					objectJSON.optString(AbstractOfferModel.SOCIAL_URL));
			values.put(AbstractOfferModel.TITLE, objectJSON.optString(NETWORK_TITLE));
			values.put("twitter_msg",
					objectJSON.optString("tweet"));
			values.put(AbstractOfferModel.PERSONALISED,
					objectJSON.optInt(NETWORK_PERSONALISED));

		} catch (Exception e) {
			PzLog.e(TABLE_NAME + " getDataToInsert", "Error in getDataToInsert while inserting "+ TABLE_NAME+": " + e.getMessage());

			values = null;
		}

		return values;
	}

	/**
	 * Return a ContentValues object for an insertion from a Offer.
	 *
	 * @param objectToInsert
	 *            a Offer
	 * @return A ContentValues object for the insertion in the database
	 */
	public ContentValues getDataToInsert(Offer objectToInsert) {
		// Unlike the JSON variant, this one also writes OFFER_BUNDLE_ID, and it never returns
		// null.
		ContentValues values = new ContentValues();

		values.put(ID, objectToInsert.getOfferId());
		values.put(CONTENT_DESCRIPTION, objectToInsert.getContentDescription());
		values.put(COUNTRY, objectToInsert.getCountry());
		values.put(END_DATE, objectToInsert.getEndDate());
		values.put(IMAGE, objectToInsert.getImage());
		values.put(LEGAL_MENTION, objectToInsert.getLegalMention());
		values.put(PERSONALISED, objectToInsert.getPersonalised());
		values.put(START_DATE, objectToInsert.getStartDate());
		values.put(TITLE, objectToInsert.getTitle());

		values.put(SOCIAL_MESSAGE, objectToInsert.getSocialMessage());
		values.put(SOCIAL_URL, objectToInsert.getSocialUrl());
		values.put(OFFER_BUNDLE_ID, objectToInsert.getOfferBundleId());
		values.put("twitter_msg", objectToInsert.getSocialTwitterMessage());

		return values;
	}

	/**
	 * Get an offer object from a JSON offer object.
	 *
	 * @param objectToInsert
	 *            - A JSON offer object
	 * @return An Offer object
	 */
	public Offer fromJSON(JSONObject objectToInsert) {
		Offer offerObj = null;

		// Create the new object and set the values
		try {
			// Personalised and the offer bundle id are not read from the JSON, and missing keys
			// become empty strings. Null is returned only when an exception escapes.
			offerObj = new Offer();
			offerObj.setOfferId(objectToInsert.optString(NETWORK_ID));
			offerObj.setContentDescription(objectToInsert.optString(NETWORK_CONTENT_DESCRIPTION));
			offerObj.setCountry(objectToInsert.optString(NETWORK_COUNTRY));
			offerObj.setEndDate(objectToInsert.optString(NETWORK_END_DATE));
			offerObj.setImage(objectToInsert.optString(NETWORK_IMAGE));
			offerObj.setLegalMention(objectToInsert.optString(NETWORK_LEGAL_MENTION));
			offerObj.setStartDate(objectToInsert.optString(NETWORK_START_DATE));
			offerObj.setSocialMessage(objectToInsert
					.optString(AbstractOfferModel.SOCIAL_MESSAGE));
			offerObj.setSocialUrl(objectToInsert.optString(AbstractOfferModel.SOCIAL_URL));
			offerObj.setSocialTwitterMessage(objectToInsert.optString("tweet"));
			offerObj.setTitle(objectToInsert.optString(NETWORK_TITLE));

		} catch (Exception e) {
			PzLog.e(TABLE_NAME + " fromJSON", "Error while parsing the JSON object for the entity"+ TABLE_NAME+": " + e.getMessage());

			offerObj = null;
		}

		return offerObj;
	}

	/********************************************************************************
	 * ABSTRACT METHODS
	 ********************************************************************************/

	/**
	 * This method is called before to insert an Offer object in the database.
	 *
	 * @param objectToInsert
	 *            - a Offer obj
	 * @return the Offer object or null if you don't want to create it
	 */
	protected abstract Offer willConfigure(Offer objectToInsert);

	/**
	 * This method is called after the insertion of an Offer object in the
	 * database.
	 *
	 * @param objectToInsert
	 *            - the Offer object
	 */
	protected abstract void didConfigure(Offer objectToInsert);

	/**
	 * This method is called before to insert an Offer object in the database
	 * from a JSON.
	 *
	 * @param objectToInsert
	 *            - the objectToInsert inserting
	 * @return the Offer object JSON or null if you don't want to create it
	 */
	protected abstract JSONObject willConfigure(JSONObject objectToInsert);

	/**
	 * This method is called after the insertion of an Offer object in the
	 * database from a JSON .
	 *
	 * @param objectToInsert
	 *            - the offer JSON object
	 */
	protected abstract void didConfigure(JSONObject objectToInsert);
}
