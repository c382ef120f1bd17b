/*
 * Provides a single lazily created model for store information entries, whose four hooks pass
 * objects through unchanged. insertAllBulk replaces all entries of one store inside a single
 * transaction. It flattens each element's nested pictogram object into an image column and an
 * update-time column, and stores the element's array position alongside the row.
 */
package com.zalletra.data.models.concreteFiles;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractInfoModel;
import com.zalletra.data.objects.concreteFiles.Info;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoModel extends AbstractInfoModel{

    private static final String TAG = InfoModel.class.getSimpleName();
    private static final String NETWORK_PICTOGRAM = "pictogram";
    private static InfoModel instance;

    private InfoModel() {
        super();

    }

    public static InfoModel getInstance(){
        if(instance==null)
            instance= new InfoModel();
        return instance;
    }

    @Override
    protected JSONObject willConfigure(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected Info willConfigure(Info info) {
        return info;
    }

    @Override
    protected void didConfigure(JSONObject jsonObject) {

    }

    @Override
    protected void didConfigure(Info info) {

    }

    public void insertAllBulk(JSONArray jsonArray, String relId){
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if(db != null && db.isOpen() && jsonArray != null) {
            db.beginTransaction();
            // Clearing the store's previous entries in the same transaction as the inserts means
            // the old rows are removed only when the new ones are committed.
            db.delete("Info", "_store_id=?", new String[]{String.valueOf(relId)});
            SQLiteStatement stmt = db.compileStatement(Utils.getInsertStatementFromTable(db, "Info"));
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    long id=System.nanoTime();
                    // Adding the loop index to nanoTime spreads the keys apart; for example, the
                    // third element adds 2 to that call's nanoTime value.
                    stmt.bindLong(1, i+id);

                    stmt.bindString(2,jsonObject.optString("contentEN"));
                    stmt.bindString(3,jsonObject.optString("contentFR"));
                    JSONObject pictogram = jsonObject.optJSONObject(NETWORK_PICTOGRAM);
                    if(pictogram != null) {
                        stmt.bindString(4, pictogram.optString("image"));
                        stmt.bindString(5, pictogram.optString("updated_at"));
                    } else {
                        // Empty strings are bound when there is no pictogram, because bindString
                        // does not accept null.
                        stmt.bindString(4, "");
                        stmt.bindString(5, "");
                    }
                    stmt.bindString(6, jsonObject.optString("titleEN"));
                    stmt.bindString(7, jsonObject.optString("titleFR"));
                    stmt.bindString(8,relId);
                    // The array position is stored as text, so a value of "2" marks the third
                    // element of the server's list.
                    stmt.bindString(9, String.valueOf(i));
                    stmt.execute();
                }
            } catch (RuntimeException e) {
                // remaining rows are skipped, the rows inserted so far are still committed
            } finally {
                stmt.close();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
