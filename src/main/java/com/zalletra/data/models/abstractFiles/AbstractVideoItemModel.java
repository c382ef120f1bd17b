/*
 * Stores video records in the SQLite "videos" table of the shared MyPzDatabase and reads them back
 * as VideoInit objects, lists or raw cursors. Rows arrive either as VideoInit objects or as JSON
 * objects. Each write first tries a plain insert and, when that throws, updates the row whose _id
 * matches. The willConfigure and didConfigure hooks that subclasses supply run before and after
 * every write. Reads take optional PzCursorFilter and PzCursorSort objects, whose generated
 * strings become the WHERE and ORDER BY clauses. Deletes match on _id, either one id at a time or
 * as a quoted IN list.
 */
package com.zalletra.data.models.abstractFiles;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalletra.bean.VideoInit;
import com.zalletra.data.MyPzDatabase;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class AbstractVideoItemModel extends PzModel{




    /**
     * Tag for the Android log call in getAllVideoItems.
     */
    private static final String TAG = AbstractVideoItemModel.class.getSimpleName();
    /**
     * Handed to the PzModel constructor and used by every query, insert, update and delete here.
     */
    public static final String TABLE_NAME = "videos";

    ////////////////////////Videos Table///////////////////////////
    protected static final String ID = "_id";
    /**
     * Column names of the videos table. LINK is the primary key, so a second row with an existing
     * link makes insertOrThrow throw, while lookups, updates and deletes all match on _id, which
     * carries no unique constraint.
     */
    protected static final String LINK = "link";
    protected static final String NAME = "name";
    protected static final String TYPE = "type";
    protected static final String IMAGE_URL = "imageUrl";
    protected static final String THUMBURL = "thumbUrl";
    protected static final String DATE_PUBLISH = "publicationDate";
    protected static final String TIME = "time";
    protected static final String DESCRIPTION = "description";

    /**
     * Shared by getVideoItemById and getAllVideoItems, which both close it before returning, so
     * its value is not usable after either call.
     */
    private Cursor mCursor;



    /**
     * Protected so that only subclasses, which supply the four hooks, can create a model bound to
     * the videos table.
     */
    protected AbstractVideoItemModel() {
        super(TABLE_NAME);
    }

    @Override
    public void initializeQueries() {
        // Builds the SQL that PzModel keeps in mCreateQuery and mDropQuery; _id is a plain INTEGER
        // here, and the only key is link.
        mCreateQuery = "CREATE TABLE " + TABLE_NAME + " ("
                + ID + " INTEGER,"
                + NAME + " TEXT,"
                + TYPE + " TEXT,"
                + LINK + " TEXT PRIMARY KEY,"
                + IMAGE_URL + " TEXT,"
                + THUMBURL + " TEXT,"
                + DATE_PUBLISH + " TEXT,"
                + TIME + " INTEGER,"
                + DESCRIPTION + " TEXT"
                + ")";
        mDropQuery = "DROP TABLE " + TABLE_NAME;
    }

    /**
     * @param id
     * @return A VideoInit object for the id given
     */
    @SuppressLint("Recycle")
    public VideoInit getVideoItemById(String id) {
        // Returns null when the shared database is missing or closed; otherwise
        // VideoInit.fromCursor builds the result from the cursor, which is closed right after.
        SQLiteDatabase localDatabase = MyPzDatabase.getInstance().getDatabase();
        VideoInit cursorObject = null;

        if (localDatabase != null && localDatabase.isOpen()) {
            mCursor = localDatabase.query(TABLE_NAME, null, ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
            cursorObject = VideoInit.fromCursor(mCursor);
            mCursor.close();

        }
        return cursorObject;
    }


    /**
     * Returns null, not an empty list, when the query itself throws or when the cursor conversion
     * throws; it returns an empty list when the query matches nothing. The nested try keeps the
     * two failure cases in separate logs. The finally block closes mCursor in both cases.
     */
    public ArrayList<VideoInit> getAllVideoItems(PzCursorFilter filter, PzCursorSort sort) {
        ArrayList<VideoInit> results = null;
        // Never reassigned, so a null sort leaves the query without an ORDER BY.
        String sortString = null;

        try {
            // The filter string goes in as the raw selection with no bound arguments, so any
            // values it contains must already be quoted by the filter.
            mCursor = MyPzDatabase.getInstance().getDatabase().query(TABLE_NAME, null, (filter == null) ? null : filter.generateString(), null, null, null, (sort != null) ? sort.generateString() : sortString);
            try {
                results = getArrayListFromCursor(mCursor);
            } catch (Exception ex) {
                Log.e(TAG, "getAllVideoItems", ex);
            }
        } catch (Exception ex) {
            PzLog.e("Store getAll ", "Error in the getAllStore method : try to check the filter and the sorter " + ex.getMessage());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return results;
    }


    public String getAllVideoItemQuery(PzCursorFilter filter, PzCursorSort sort) {
        // Builds the same SELECT as text without running it; for example, if the filter generated
        // type = 'clip' and the sort generated time DESC, the result is SELECT * FROM videos WHERE
        // type = 'clip' ORDER BY time DESC.
        String query = "SELECT * FROM " + TABLE_NAME + ((filter == null) ? "" : " WHERE " + filter.generateString()) + ((sort == null) ? "" : " ORDER BY " + sort.generateString());

        return query;
    }


    public Cursor getAllVideoItemCursor(PzCursorFilter filter, PzCursorSort sort) {
        Cursor cursor = null;


        try {
            // The caller owns the returned cursor and must close it. Null comes back if the query
            // throws.
            cursor = MyPzDatabase.getInstance().getDatabase().query(TABLE_NAME, null, (filter == null) ? null : filter.generateString(), null, null, null, (sort == null) ? null : sort.generateString());
        } catch (Exception ex) {
            PzLog.e("Store getAllStoreCursor", "Error in the getAllStoreCursor method : try to check the filter and the sorter " + ex.getMessage());
        }

        return cursor;

    }


    /**
     * @param cursor
     * @return An ArrayList of Object of Type VideoInit associated with the cursor
     */
    public ArrayList<VideoInit> getArrayListFromCursor(Cursor cursor) {
        // moveToFirst is false for an empty cursor, so a null or empty cursor yields an empty
        // list; the do-while reads the current row before advancing. The cursor is left open for
        // the caller.
        ArrayList<VideoInit> VideoItemList = new ArrayList<VideoInit>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                VideoItemList.add(VideoInit.fromCursor(cursor));
            } while (cursor.moveToNext());
        }

        return VideoItemList;
    }





    public boolean insert(JSONObject jsonObject) {
        // Goes through insertWithJSON, which opens its own transaction for this one object.
        return insertWithJSON(jsonObject);
    }


    public boolean insert(VideoInit videoitem) {
        // Opens no transaction of its own, so when insertAllWithObjects calls it, the write joins
        // that outer transaction.
        SQLiteDatabase localDatabase = MyPzDatabase.getInstance().getDatabase();
        boolean success = false;

        if (localDatabase != null && localDatabase.isOpen()) {
            // The hook may hand back a changed item, and the changed item is what gets written and
            // later passed to didConfigure.
            VideoInit configuredVideoItem = willConfigure(videoitem);
            ContentValues values = getDataToInsert(configuredVideoItem);
            String id = "";

            if (values == null) {
                success = false;
            } else {
                id = values.getAsString(ID);
                try {
                    long result = localDatabase.insertOrThrow(TABLE_NAME, null, values);
                    success = (result != -1);

                    if (!success) {
                        PzLog.v("Insertion fail in Rubrique insert with Object, try to update");
                    }
                } catch (SQLException sqEx) {
                    // Insertion failed, try to update it instead
                    success = (localDatabase.update(TABLE_NAME, values, ID + " = ? ", new String[]{id}) == 1);

                    if (!success) {
                        PzLog.e("Rubrique insertWithJSON ", " Error while inserting/updating the content values");
                    }
                }

                // Runs after both the insert path and the update path, whether or not the write
                // succeeded.
                didConfigure(configuredVideoItem);
            }
        }

        return success;
    }


    protected boolean insertWithJSON(JSONObject jsonObject) {
        boolean success = false;
        SQLiteDatabase localDatabase = MyPzDatabase.getInstance().getDatabase();
        // Returns before a transaction is opened, so no hook is called when the database is
        // unavailable.
        if (localDatabase == null || !localDatabase.isOpen()) return false;
        JSONObject jsonToInsert = jsonObject;

        try {
            // The transaction wraps willConfigure as well as the write, so anything the hook
            // writes is committed or rolled back together with the row.
            localDatabase.beginTransaction();
            jsonToInsert = willConfigure(jsonObject);

            //Object has been discarded
            if (jsonToInsert == null) {
                // A null from willConfigure means the object is discarded: the empty transaction
                // is committed and the call still reports success, without calling didConfigure.
                localDatabase.setTransactionSuccessful();
                localDatabase.endTransaction();
                success = true;
            } else {
                ContentValues values = getDataToInsert(jsonToInsert);
                // If getDataToInsert returned null because a field was not a String, this line
                // throws a NullPointerException; the outer catch then ends the transaction without
                // committing and the method returns false.
                String id = values.getAsString(ID);

                try {
                    if (localDatabase.insertOrThrow(TABLE_NAME, null, values) == -1) {
                        PzLog.v("Insertion fail in Store insertWithJSON id = " + id + ", try to update");
                        // Insertion failed, try to update it instead
                        throw new SQLException();
                    }
                } catch (SQLException sqEx) {
                    // Both a -1 from the insert and a thrown SQLException lead here. Anything
                    // other than exactly one updated row ends the transaction uncommitted, which
                    // rolls back the hook's work too.
                    if (localDatabase.update(TABLE_NAME, values, ID + " = ?", new String[]{id}) != 1) {
                        PzLog.e("CarnetMode insertWithJSON id = " + id, "Error while inserting the content values");
                        localDatabase.endTransaction();
                        success = false;
                        didConfigure(jsonToInsert);
                        return success;
                    }
                }

                localDatabase.setTransactionSuccessful();
                localDatabase.endTransaction();
                success = true;
                didConfigure(jsonToInsert);
            }
        } catch (Exception x) {
            PzLog.v("VideoItem insertWithJSON", "Error while inserting Store : " + x.getMessage());
            // Ending without setTransactionSuccessful rolls the transaction back; didConfigure
            // still receives the configured object, or the original one if willConfigure was what
            // threw.
            localDatabase.endTransaction();
            didConfigure(jsonToInsert);
            success = false;
        }

        return success;
    }

    /**
     * Each element is written in its own transaction through insert(JSONObject). Failed elements
     * are only logged, so with three elements where the second fails, cpt ends at 2 and the method
     * still returns true. An element that is not a JSONObject throws a ClassCastException, which
     * ends the loop with false while the earlier elements stay committed.
     */
    public boolean insertAll(JSONArray jsonArray) {

        int cpt = 0;
        boolean success = false;

        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                if (!insert((JSONObject) jsonArray.get(i))) {
                    PzLog.v("Store insertAll", "Error while inserting an Store object with JSON with the id = " + jsonArray.get(i).toString());
                } else {
                    cpt++;
                }
            }
            PzLog.v("Store insertAll", TABLE_NAME + ": Inserted/Updated row :" + cpt);
            success = true;
        } catch (Exception x) {
            PzLog.v("Store insertAll", "Error while inserting Store : " + x.getMessage());
            success = false;
        }

        return success;
    }


    /**
     * Puts every insert(VideoInit) call inside one transaction. Items that fail are logged but do
     * not stop the commit, whereas an exception from any item rolls back every write in the batch.
     * The method returns false when the database is unavailable.
     */
    public boolean insertAllWithObjects(List<VideoInit> listVideoItem) {

        int cpt = 0;
        boolean success = false;
        SQLiteDatabase localDatabase = MyPzDatabase.getInstance().getDatabase();

        if (localDatabase != null && localDatabase.isOpen()) {

            localDatabase.beginTransaction();

            try {
                for (int i = 0; i < listVideoItem.size(); i++) {
                    if (!insert(listVideoItem.get(i))) {
                        PzLog.v("VideoInit insertAll", "Error while inserting an Store object with the id = " + listVideoItem.get(i).getId());
                    } else {
                        cpt++;
                    }
                    PzLog.v("Carnetmode insertAll", TABLE_NAME + ": Inserted/Updated row :" + cpt);
                }

                localDatabase.setTransactionSuccessful();
                localDatabase.endTransaction();

                success = true;
            } catch (Exception x) {
                PzLog.v("Store insertAll", "Error while inserting Store : " + x.getMessage());
                success = false;
                localDatabase.endTransaction();
            }

        }

        return success;
    }


    public boolean delete(String id) {
        SQLiteDatabase localDatabase = MyPzDatabase.getInstance().getDatabase();
        boolean success = false;

        if (localDatabase == null || !localDatabase.isOpen()) {
            return false;
        }

        // The number of deleted rows is ignored, so an id that matches nothing still reports
        // success.
        localDatabase.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(id)});
        success = true;

        return success;
    }


    public boolean delete(JSONObject jsonObject) {
        ArrayList<String> array = new ArrayList<String>();
        // A missing id adds null and a non-String id throws a ClassCastException. Success then
        // follows deleteAll's rule of exactly one row removed.
        array.add((String) jsonObject.get("id"));

        return deleteAll(array);
    }


    /**
     * An empty list returns true without touching the table. Success requires the deleted row
     * count to equal the list size, so duplicate ids in the list, or several rows sharing one _id,
     * make it return false even though rows were removed.
     */
    public boolean deleteAll(ArrayList<String> array) {
        StringBuilder ids = new StringBuilder();
        SQLiteDatabase localDatabase = MyPzDatabase.getInstance().getDatabase();
        boolean success = false;

        if (localDatabase == null || !localDatabase.isOpen()) {
            return false;
        } else {
            int size = array.size();
            int deleteRowsNb = 0;

            if (array == null || size <= 0) {
                return true;
            }
            //Generating the ids list we gonna delete in the table, quotes escaped
            ids.append(ID+" in ('" + String.valueOf(array.get(0)).replace("'", "''") + "'");
            for (int i = 1; i < size; i++) {
                ids.append(", '" + String.valueOf(array.get(i)).replace("'", "''") + "'");
            }
            ids.append(")");

            deleteRowsNb = localDatabase.delete(TABLE_NAME, ids.toString(), null);

            if (deleteRowsNb != size) {
                PzLog.v("Rubrique deleteAll", "Row deleted :  " + deleteRowsNb);
                success = false;
            } else {
                PzLog.v("Rubrique deleteAll", "Row deleted :  " + deleteRowsNb);
                success = true;
            }
        }

        return success;
    }


    public boolean deleteAll(JSONArray jsonArray) {
        ArrayList<String> array = new ArrayList<String>();

        for (int i = 0; i < jsonArray.size(); i++) {
            // Every element is cast to String, so a numeric or nested element throws a
            // ClassCastException out of this method.
            array.add((String) jsonArray.get(i));
        }

        return deleteAll(array);
    }


    /**
     * These three status methods change nothing and always return false.
     */
    public boolean changeStatusAll(ArrayList<String> datas) {
        return false;
    }


    public boolean changeStatusAll(JSONArray jsonArray) {
        return false;
    }


    public boolean changeStatus(JSONObject jsonobject) {
        return false;
    }


    /**
     * Fills only _id, name (read from "nom"), link (the primary key) and description. A value that
     * is not a String makes the cast throw, and the method then returns null. A missing key stores
     * SQL NULL.
     */
    public ContentValues getDataToInsert(JSONObject jsonDATA) {
        ContentValues values = new ContentValues();

        try {
            // _id goes in as text here, while getDataToInsert(VideoInit) stores it through
            // Integer.valueOf.
            values.put(ID, (String) jsonDATA.get("id"));
            values.put(NAME, (String) jsonDATA.get("nom"));
            values.put(LINK, (String) jsonDATA.get(LINK));
            values.put(DESCRIPTION, (String) jsonDATA.get("description"));

        } catch (Exception ex) {
            PzLog.e("Store getDataToInsert", "Error in getDataToInsert while inserting Store: " + ex.getMessage());
            values = null;
        }

        return values;
    }


    public ContentValues getDataToInsert(VideoInit item) {
        // Fills all nine columns, including type, time and both image URLs, which the JSON variant
        // leaves unset.
        ContentValues values = new ContentValues();
        values.put(ID, Integer.valueOf(item.getId()));
        values.put(TYPE, item.getType());
        values.put(LINK, item.getLink());
        values.put(TIME, Integer.valueOf(item.getTime()));
        values.put(IMAGE_URL, item.getImageUrl());
        values.put(THUMBURL, item.getThumbUrl());
        values.put(DATE_PUBLISH, item.getPublicationDate());
        values.put(NAME, item.getName());
        values.put(DESCRIPTION, item.getDescription());


        return values;
    }


    /**
     * Call before inserting the jsonObject in the database, here you can modify the object if required
     *
     * @param jsonObject the JSONObject containing the data to insert
     * @return The modified jsonObject (null if you have to ignore/discard the object)
     */
    protected abstract JSONObject willConfigure(JSONObject jsonObject);

    /**
     * Call before inserting the Object in the database, here you can modify the object if required
     * @param videoItem the Object containing the data to insert
     * @return The modified Object
     */
    protected abstract VideoInit willConfigure(VideoInit videoItem);

    /**
     * Call after inserting the jsonObject in the database, here you can save things like, images ...
     *
     * @param jsonObject the jsonObject containing the data that has been inserted
     */
    protected abstract void didConfigure(JSONObject jsonObject);

    /**
     * Call after inserting the Object in the database, here you can save things like, images ...
     *
     * @param videoItem the Object containing the data that has been inserted
     */
    protected abstract void didConfigure(VideoInit videoItem);







}
