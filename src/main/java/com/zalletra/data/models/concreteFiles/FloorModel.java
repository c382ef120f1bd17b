/*
 * Provides a single lazily created model for floors, whose four hooks pass objects through
 * unchanged. getDataToInsert maps one org.json floor object onto the Floor columns, using defaults
 * for missing keys. insertAllBulk replaces all floors of one store inside a single transaction: it
 * first deletes the store's rows, then runs one compiled insert per array element and commits at
 * the end.
 */
package com.zalletra.data.models.concreteFiles;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractFloorModel;
import com.zalletra.data.objects.concreteFiles.Floor;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloorModel extends AbstractFloorModel {

    private static FloorModel instance;

    private FloorModel() {
        super();

    }

    public static FloorModel getInstance() {
        if (instance == null)
            instance = new FloorModel();
        return instance;
    }


    @Override
    protected JSONObject willConfigure(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected Floor willConfigure(Floor floor) {
        return floor;
    }

    @Override
    protected void didConfigure(JSONObject jsonObject) {

    }

    @Override
    protected void didConfigure(Floor floor) {

    }

    @Override
    public ContentValues getDataToInsert(JSONObject jsonObject) {
        // optString returns an empty string and optInt returns 0 when a key is missing, so a
        // sparse object still yields full values.
        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("_id", jsonObject.optString("id"));
            contentValues.put("map_e_n", jsonObject.optString("mapEN"));
            contentValues.put("map_e_n_updated_at", jsonObject.optInt("mapEN_updated_at", 0));
            contentValues.put("map_f_r", jsonObject.optString("mapFR"));
            contentValues.put("map_f_r_updated_at", jsonObject.optInt("mapFR_updated_at", 0));
            contentValues.put("number", jsonObject.optInt("number", 0));
            contentValues.put("title_e_n", jsonObject.optString("titleEN"));
            contentValues.put("title_f_r", jsonObject.optString("titleFR"));
            // The owning store id goes into _store_id, which is the column insertAllBulk uses to
            // delete and replace a store's floors.
            contentValues.put("_store_id", jsonObject.optString("store_id"));
        } catch (Exception ex) {
            PzLog.e("Floor getDataToInsert", "Error in getDataToInsert while inserting Floor: " + ex.getMessage());
            contentValues = null;
        }

        return contentValues;
    }

    /**
     * Does nothing when the database is unavailable or the array is null. Otherwise the delete and
     * the inserts share one transaction, so they are committed together.
     */
    public void insertAllBulk(JSONArray jsonArray, String relId) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db != null && db.isOpen() && jsonArray != null) {

            db.beginTransaction();
            db.delete("Floor", "_store_id=?", new String[]{String.valueOf(relId)});

            // Compiled once and rebound for each row, which avoids building a ContentValues object
            // per floor.
            SQLiteStatement stmt = db.compileStatement(Utils.getInsertStatementFromTable(db, "Floor"));
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null here, and the NullPointerException on the
                    // next optString call ends the loop through the catch below.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Parameters are bound by position 1 to 9, so this order must follow the
                    // columns of the Floor insert statement. nanoTime supplies the row key, and
                    // the JSON id is not used.
                    stmt.bindLong(1, System.nanoTime());
                    stmt.bindString(2, jsonObject.optString("mapEN"));
                    // Numeric fields are bound as strings through optString, unlike
                    // getDataToInsert, which uses optInt; a missing key binds an empty string
                    // instead of 0.
                    stmt.bindString(3, jsonObject.optString("mapEN_updated_at"));
                    stmt.bindString(4, jsonObject.optString("mapFR"));
                    stmt.bindString(5, jsonObject.optString("mapFR_updated_at"));
                    stmt.bindString(6, jsonObject.optString("number"));
                    stmt.bindString(7, jsonObject.optString("titleEN"));
                    stmt.bindString(8, jsonObject.optString("titleFR"));
                    stmt.bindString(9, relId);
                    stmt.execute();
                }
            } catch (RuntimeException e) {
                // remaining rows are skipped, the rows inserted so far are still committed
            } finally {
                stmt.close();
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            // Logs the elapsed milliseconds since the start of the method, counted only when the
            // database branch ran.
            PzLog.e("TEST", "Insertion Floors: " + (System.currentTimeMillis() - start) + "ms");
        }

    }

}
