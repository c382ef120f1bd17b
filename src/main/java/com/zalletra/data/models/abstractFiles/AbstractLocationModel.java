package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.Location;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract model class.
 * Is used to generate the basic methods in order to set
 * the insert-getter-delete methods with the location object,
 * stored in the Product table.
 */
public abstract class AbstractLocationModel extends PzModel {

    /**
     * Location rows are kept in the table named Product, and every query in this class uses this
     * name.
     */
    public static final String TABLE_NAME = "Product";

    // Private Var
    private static final String TAG = "AbstractLocationModel";
    // Table keys
    public static final String ID = "_id";
    public static final String BRAND = "brand";
    public static final String BRAND_I_D = "brand_i_d";
    public static final String CATEGORY_E_N = "category_e_n";
    public static final String CATEGORY_F_R = "category_f_r";
    public static final String CATEGORY_I_D = "category_i_d";
    public static final String FLOOR = "floor";
    public static final String STORE_CODE = "store_code";

    // Numbers of table's columns
    public static final int NUM_ID = 0;
    public static final int NUM_BRAND = 1;
    public static final int NUM_BRAND_I_D = 2;
    public static final int NUM_CATEGORY_E_N = 3;
    public static final int NUM_CATEGORY_F_R = 4;
    public static final int NUM_CATEGORY_I_D = 5;
    public static final int NUM_FLOOR = 6;
    public static final int NUM_STORE_CODE = 7;
   
    // Private Var
    private Cursor cursor;

    // Network Var
    public static final String NETWORK_ID = "id";
    /**
     * Network keys are not the column names. For example, "brand_id" fills brand_i_d and "store"
     * fills store_code. getDataToInsert and fromJSON use these literals directly, so the two must
     * change together.
     */
    public static final String NETWORK_BRAND = "brand";
    public static final String NETWORK_BRAND_I_D = "brand_id";
    public static final String NETWORK_CATEGORY_E_N = "categoryEN";
    public static final String NETWORK_CATEGORY_F_R = "categoryFR";
    public static final String NETWORK_CATEGORY_I_D = "category_id";
    public static final String NETWORK_FLOOR = "floor";
    public static final String NETWORK_STORE_CODE = "store";

    /**
     * Default constructor
     * Use the super-class constructor
     */
    protected AbstractLocationModel() {
        super(TABLE_NAME);
    }
 
    /**
     * Method definition in order to set the create and drop queries of the model
     *
     * @see PzModel#initializeQueries()
     */
    @Override
    public void initializeQueries() {

        // Queries that pass null columns return every column in this order, and the NUM_* indices
        // depend on it. For example, NUM_FLOOR is 6 because floor is the seventh column.
        mCreateQuery = "CREATE TABLE " + TABLE_NAME + " (" +
                ID + " TEXT PRIMARY KEY," +
                BRAND + " TEXT," +
                BRAND_I_D + " INTEGER DEFAULT 0," +
                CATEGORY_E_N + " TEXT," +
                CATEGORY_F_R + " TEXT," +
                CATEGORY_I_D + " INTEGER DEFAULT 0," +
                FLOOR + " INTEGER DEFAULT 0," +
                STORE_CODE + " TEXT)";

        mDropQuery = "DROP TABLE " + TABLE_NAME;
    }

    /**
     * <p>Method definition in order to get the location object
     * defined with ID given in the parameter</p>
     *
     * @param locationId Value of Id of the wanted Location
     * @return Location object
     */
    public Location getLocationById(String locationId) {

        Location productToGet = null;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

        // Check if the database is instantiated
        if (db != null && db.isOpen()) {

            // String.valueOf turns a null id into the text "null", which is then bound as the
            // value to match.
            cursor = db.query(TABLE_NAME, null, ID + " = ?", new String[]{String.valueOf(locationId)}, null, null, null);
            productToGet = Location.fromCursor(cursor);

            cursor.close();
        }

        return productToGet;
    }

    /**
     * <p>Method definition in order to get the location objects
     * from the database</p>
     *
     * @param filter Row selection
     * @param sorter Rows sort
     * @return List of locations, or null if the query fails
     */
    public List<Location> getAllLocation(PzCursorFilter filter, PzCursorSort sorter) {

        List<Location> productList = null;

        try {

            // The filter and sort strings go into the SQL as they are, with no selection
            // arguments. On any exception the method returns null, not an empty list.
            cursor = MyPzDatabase.getInstance().getDatabase().query(
                    TABLE_NAME,
                    null,
                    (filter == null) ? null : filter.generateString(),
                    null,
                    null,
                    null,
                    (sorter == null) ? null : sorter.generateString()
            );

            productList = getArrayListFromCursor(cursor);

        } catch (Exception e) {
            Log.e(TAG, "Error in the getAllLocation method : try to check the filter and the sorter", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return productList;
    }

    /**
     * <p>Method definition in order to build the select query
     * of the location objects</p>
     *
     * @param filter Row selection
     * @param sorter Rows sort
     * @return The SQL select query
     */
    public String getAllLocationQuery(PzCursorFilter filter, PzCursorSort sorter) {

        // Builds the same statement that getAllLocation runs. For example, a filter F and sorter S
        // give: SELECT * FROM Product WHERE F ORDER BY S.
        return "SELECT * FROM " +
                TABLE_NAME +

                ((filter == null) ? "" : " WHERE " + filter.generateString()) +
                ((sorter == null) ? "" : " ORDER BY " + sorter.generateString());
    }

    /**
     * <p>Method definition in order to get a cursor on the location objects
     * in the database</p>
     *
     * @param filter Row selection
     * @param sorter Rows sort
     * @return The cursor, or null if the query fails
     */
    public Cursor getAllLocationCursor(PzCursorFilter filter, PzCursorSort sorter) {
        Cursor cursor = null;

        try {

            // The caller owns the returned cursor and must close it. On failure the exception is
            // only logged and null is returned.
            cursor = MyPzDatabase.getInstance().getDatabase().query(
                    TABLE_NAME,
                    null,
                    (filter == null) ? null : filter.generateString(),
                    null,
                    null,
                    null,
                    (sorter == null) ? null : sorter.generateString()
            );

        } catch (Exception e) {
            Log.d(TAG, "Error in the getAllLocationCursor method : try to check the filter and the sorter", e);
        }

        return cursor;
    }

    /**
     * <p>Method definition in order to convert the rows of a cursor
     * to a list of location objects</p>
     *
     * @param cursor Cursor
     * @return List of locations
     */
    public List<Location> getArrayListFromCursor(Cursor cursor) {
        // Never returns null. A null or empty cursor gives an empty list.
        List<Location> productList = new ArrayList<>();

        if (cursor != null) {
            // Reading always starts from the first row, wherever the cursor was positioned.
            if (cursor.moveToFirst()) {
                do {
                    productList.add(Location.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        }

        return productList;
    }

    //::::::::::::::::::::: INSERT :::::::::::::::::::::::::://

    /**
     * <p>Method definition in order to insert the location object
     * in the database</p>
     *
     * @param data JSONObject Location
     * @return  True if the insertion is done
     */
    @Override
    public boolean insert(JSONObject data) {
        // Each call runs in its own transaction opened by insertWithJSON.
        return insertWithJSON(data);
    }

    /**
     * <p>Method definition in order to insert the location object
     * in the database</p>
     *
     * @param location Location object
     * @return  True if the insertion is done
     */
    public boolean insert(Location location) {
        boolean isSuccess = false;

        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

        // Check if the database is instantiated
        if (db != null && db.isOpen()) {
            // The subclass may replace or change the object before it is converted, and the
            // returned object is what gets stored.
            location = willConfigure(location);
            ContentValues contentValues = getDataToInsert(location);

            // Check if the content values is not null
            if (contentValues != null) {
                String locationId = contentValues.getAsString(ID);

                try {

                    isSuccess = (db.insertOrThrow(TABLE_NAME, null, contentValues) != -1);

                    if (!isSuccess) {
                        PzLog.v("Insertion fail in Location insert with Object, try to update");
                    }

                } catch (SQLException sqlEx) {
                    // insertOrThrow throws SQLException when the row cannot be inserted, such as
                    // when the primary key already exists. The row is then updated by its id
                    // instead, and this counts as success only if exactly one row changed.
                    isSuccess = db.update(TABLE_NAME, contentValues, ID + " = ?", new String[]{locationId}) == 1;
                    if (!isSuccess) {
                        Log.d(TAG, " Error while inserting/updating the content values", sqlEx);
                    }
                }

                // Notify that the location has been handled
                didConfigure(location);
            }
        }

        return isSuccess;
    }

    /**
     * <p>Method definition in order to insert the JSON location object
     * in the database</p>
     *
     * @param jsonObject JSONObject location object
     * @return True if the insertion is done
     */
    protected boolean insertWithJSON(JSONObject jsonObject) {
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db == null || !db.isOpen()) return false;

        try {

            db.beginTransaction();

            jsonObject = willConfigure(jsonObject);

            if (jsonObject != null) {
                ContentValues contentValues = getDataToInsert(jsonObject);

                // If getDataToInsert returned null, this call throws, and the outer catch rolls
                // back and returns false.
                String locationId = contentValues.getAsString(ID);

                try {
                    // A -1 result is turned into an SQLException, so it takes the same
                    // update-by-id fallback as a thrown insert failure.
                    if (db.insertOrThrow(TABLE_NAME, null, contentValues) == -1) {
                        PzLog.v("Insertion fail in Location insertWithJSON id = " + locationId + ", try to update");
                        throw new SQLException();
                    }

                } catch (SQLException sqlEx) {
                    if (db.update(TABLE_NAME, contentValues, ID + " = ?", new String[]{locationId}) != 1) {
                        Log.d(TAG, "insertWithJSON", sqlEx);
                        // Ending the transaction without setTransactionSuccessful rolls it back,
                        // so nothing from this call is kept.
                        db.endTransaction();
                        didConfigure(jsonObject);
                        return false;
                    }
                }
            } else {
                // When willConfigure returns null, nothing is written and true is returned. This
                // is the only path on which didConfigure is not called.
                db.setTransactionSuccessful();
                db.endTransaction();
                return true;
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            didConfigure(jsonObject);
            return true;
        } catch (Exception ex) {
            Log.d(TAG, "insertWithJSON", ex);
            db.endTransaction();
            didConfigure(jsonObject);
            return false;
        }

    }

    /**
     * <p>Method definition in order to insert the list of JSON location objects
     * in the database</p>
     *
     * @param jsonArray JSONArray containing locations
     * @return  True if the insertion is done
     */
    @Override
    public boolean insertAll(JSONArray jsonArray) {


        boolean isSuccess = false;
        int cptRowAffected = 0;

        try {

            // Each element goes through insert(JSONObject), which opens its own transaction. A row
            // that fails does not undo rows stored before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!insert(jsonArray.getJSONObject(i))) {
                    PzLog.v("Location insertAll", "Error while inserting an Location object with JSON with the id = " + jsonArray.getJSONObject(i).optString("id"));
                } else {
                    ++cptRowAffected;
                }
            }

            PzLog.v("Location insertAll", "Product: Inserted/Updated row :" + cptRowAffected);
            // True unless reading the array throws. Rows that fail individually only lower the
            // logged count.
            isSuccess = true;
        } catch (Exception e) {
            PzLog.v("Location insertAll", "Error while inserting Location : " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * <p>Method definition in order to insert the list of location objects
     * in the database</p>
     *
     * @param locationArray ArrayList<Location> Location List
     * @return True if the insertion is done
     */
    public boolean insertAll(ArrayList<Location> locationArray) {
        boolean isSuccess = false;

        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

        int cptRowAffected = 0;

        // Check if the database is instantiated
        if (db != null && db.isOpen()) {

            // One transaction wraps the whole list, and each insert(Location) call runs inside it.
            // If any exception escapes the loop, the transaction ends without being marked
            // successful, so every row from this call is rolled back.
            db.beginTransaction();

            try {

                for (int i = 0; i < locationArray.size(); i++) {
                    if (!insert(locationArray.get(i))) {
                        PzLog.v("Location insertAll", "Error while inserting an Location object with the id = " + locationArray.get(i).getLocationId());
                    } else {
                        ++cptRowAffected;
                    }

                    PzLog.v("Location insertAll", "Product: Inserted/Updated row :" + cptRowAffected);
                }

                // Rows whose insert returned false are only logged, so true here means the loop
                // finished, not that every row was stored.
                db.setTransactionSuccessful();
                db.endTransaction();
                isSuccess = true;

            } catch (Exception e) {
                db.endTransaction();
            }
        }

        return isSuccess;
    }

    //::::::::::::::::::::: DELETE :::::::::::::::::::::::::://

    /**
     * <p>Method definition in order to delete the location object
     * in the database in using the location <i>Id</i></p>
     *
     * @param idToDelete Id value of the wanted object to delete
     * @return True if the database is open
     */
    public boolean delete(String idToDelete) {

        boolean isSuccess = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

        // Check if the database is instantiated
        if (db != null && db.isOpen()) {
            db.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(idToDelete)});
            // True whenever the database is open, even if no row had this id.
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * <p>Method definition in order to delete the location object
     * in the database in using the location <i>Id</i> in JSON form</p>
     *
     * @param jsonObject JSON Object
     * @return True if the deletion is done
     */
    @Override
    public boolean delete(JSONObject jsonObject) {

        List<String> locationListId = new ArrayList<>();
        // optString returns an empty string when "id" is missing, so one delete attempt is still
        // made.
        locationListId.add(jsonObject.optString("id"));

        return deleteAll(locationListId);
    }

    /**
     * <p>Method use to delete the list of locations in
     * the database with the list of id passed as param</p>
     *
     * @param idsToDelete List of location Ids
     * @return True if the operation is true
     */
    public boolean deleteAll(List<String> idsToDelete) {

        boolean isSuccess = false;
        StringBuilder idList = new StringBuilder();
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();

        // Check if the database is instantiated
        if (db != null && db.isOpen()) {
            int sizeArray = idsToDelete.size();


            // Check if the id list is not null
            if (idsToDelete != null) {

                // Check if the list contains at least 1 item
                if (sizeArray > 0) {

                    // Set the Id list filter, with each id escaped as an SQL string literal
                    idList.append(ID + " in " + "(" + DatabaseUtils.sqlEscapeString(String.valueOf(idsToDelete.get(0))));

                    // Start at 1 because we assume that list contains at minimum 1 item
                    for (int cptId = 1; cptId < sizeArray; ++cptId) {
                        idList.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(idsToDelete.get(cptId))));
                    }

                    idList.append(")");

                    // The filter is built from escaped literals, for example ids a and b give: _id
                    // in ('a', 'b'). No selection arguments are passed.
                    int rowAffected = db.delete(TABLE_NAME, idList.toString(), null);

                    // Check if the affected line number
                    // is equal to the size of list
                    if (rowAffected != sizeArray) {
                        PzLog.v("Location deleteAll", "Row deleted :  " + rowAffected);
                    } else {
                        PzLog.v("Location deleteAll", "Row deleted :  " + rowAffected);
                        isSuccess = true;
                    }

                } else {
                    // If the list is empty, set the delete status True
                    isSuccess = true;
                }
            }
        }

        return isSuccess;
    }

    /**
     * <p>Method use to delete the list of locations in
     * the database with the list of id passed as param</p>
     *
     * @param jsonArray Array of location Ids
     * @return True if the operation is true
     */
    @Override
    public boolean deleteAll(JSONArray jsonArray) {

        List<String> idsToDelete = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); ++i) {
            // Every element is converted to its string form before it is escaped.
            idsToDelete.add(jsonArray.optString(i));
        }

        return deleteAll(idsToDelete);
    }

    public boolean changeStatusAll(List<String> idsToChange) {
        // Status changes are not supported here. All three overloads always return false.
        return false;
    }

    @Override
    public boolean changeStatusAll(JSONArray jsonArray) {
        return false;
    }

    @Override
    public boolean changeStatus(JSONObject idToChange) {
        return false;
    }

    //::::::::::::::::::::: GET CONTENT VALUE :::::::::::::::::::::::::://

    /**
     * <p>Method use to get the ContentValues in order to insert location object
     * in the database with a JSONObject in parameter</p>
     *
     * @param jsonObject JSONObject location object
     * @return ContentValues with all the column plus the value
     */
    public ContentValues getDataToInsert(JSONObject jsonObject) {
        ContentValues contentValues = new ContentValues();

        try {
            // The opt* getters return defaults instead of throwing when a key is missing, so this
            // catch mainly handles a null jsonObject, which yields null.
            contentValues.put(ID, jsonObject.optString("id"));
            contentValues.put(BRAND, jsonObject.optString("brand"));
            contentValues.put(BRAND_I_D, jsonObject.optInt("brand_id", 0));
            contentValues.put(CATEGORY_E_N, jsonObject.optString("categoryEN"));
            contentValues.put(CATEGORY_F_R, jsonObject.optString("categoryFR"));
            contentValues.put(CATEGORY_I_D, jsonObject.optInt("category_id", 0));
            contentValues.put(FLOOR, jsonObject.optInt("floor", 0));
            contentValues.put(STORE_CODE, jsonObject.optString("store"));
        } catch (Exception e) {
            Log.d(TAG, "Error in getDataToInsert while inserting Location:", e);
            contentValues = null;
        }

        return contentValues;
    }

    /**
     * <p>Method use to get the ContentValues in order to insert location object
     * in the database with a location object in parameter</p>
     *
     * @param location Location object
     * @return ContentValues with all the column plus the value
     */
    public ContentValues getDataToInsert(Location location) {
        ContentValues contentValues = new ContentValues();
        // Unlike the JSON overload, this one always returns a non-null ContentValues. Null getter
        // values are stored as SQL NULL rather than the column defaults.
        contentValues.put(ID, location.getLocationId());
        contentValues.put(BRAND, location.getBrand());
        contentValues.put(BRAND_I_D, location.getBrandID());
        contentValues.put(CATEGORY_E_N, location.getCategoryEN());
        contentValues.put(CATEGORY_F_R, location.getCategoryFR());
        contentValues.put(CATEGORY_I_D, location.getCategoryID());
        contentValues.put(FLOOR, location.getFloor());
        contentValues.put(STORE_CODE, location.getStoreCode());

        return contentValues;
    }

    /**
     * <p>
     * This method convert
     * the location JSON object
     * to the Location Object
     * </p>
     *
     * @param jsonObject JSONObject location object
     * @return Location object
     */
    public Location fromJSON(JSONObject jsonObject) {

        Location location = null;

        try {

            // A null jsonObject throws, and the catch turns it into a null result.
            location = new Location();

            location.setLocationId(jsonObject.optString("id"));

            location.setBrand(jsonObject.optString("brand"));
            location.setBrandID(jsonObject.optInt("brand_id", 0));

            location.setCategoryEN(jsonObject.optString("categoryEN"));
            location.setCategoryFR(jsonObject.optString("categoryFR"));
            location.setCategoryID(jsonObject.optInt("category_id", 0));

            location.setFloor(jsonObject.optInt("floor", 0));
            location.setStoreCode(jsonObject.optString("store"));
        } catch (Exception e) {
            Log.d(TAG, "fromJSON", e);
            location = null;
        }


        return location;
    }

    //::::::::::::::::::::: ALLOWX :::::::::::::::::::::::::://

    /**
     * <p>Allows you to change the value of a Location before it is inserted in the database</p>
     *
     * @param objectToInsert Object passed in parameter
     *                       before it is used for saved
     * @return objectToInsert The same location object as in parameter
     * but it was modified
     */
    protected abstract Location willConfigure(Location objectToInsert);

    /**
     * <p>Allows you to change the value of a jsonObject before it is inserted in the database</p>
     *
     * @param objectToInsert Object passed in parameter
     *                       before it is used for saved
     * @return objectToInsert The same JSON object as in parameter
     * but it was modified
     */
    protected abstract JSONObject willConfigure(JSONObject objectToInsert);

    /**
     * <p>Allows you to change the value of a location
     * object by default after inserting into the database</p>
     *
     * @param objectToInsert Object passed in parameter
     *                       after it is used by the method insert. Only use to do stuff.
     */
    protected abstract void didConfigure(Location objectToInsert);

    /**
     * <p>Allows you to change the value of a JSONObject
     * object by default after inserting into the database</p>
     *
     * @param objectToInsert Object passed in parameter
     *                       after it is used by the method insertWithJSON. Only use to do stuff.
     */
    protected abstract void didConfigure(JSONObject objectToInsert);
}
