/*
 * Stores rubrique rows in a local SQLite table through the shared database from MyPzDatabase. It
 * reads them back as RubriqueConcrete objects, raw cursors or a SQL string, and writes them from
 * JSON objects or model objects. Writes try an insert first and fall back to an update keyed on
 * rubrique_id when the insert is refused, so one call serves both new and existing rows.
 * Single-row writes pass their input through the subclass hook willConfigure first and call
 * didConfigure afterward. getRubriqueById and getAllRubriques keep their cursor in one shared
 * field and close it before returning.
 */
package com.zalletra.data.models.abstractFiles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Subclasses supply the four configure hooks; the constructor binds the base model to the rubrique
 * table.
 */
abstract public class AbstractRubriqueModel extends PzModel {

    public  static final String TABLE_NAME  = "rubrique";

    // Column Table Name
    private static final String ID                           = "_id";
    private static final String RUBRIQUE_ID                   ="rubrique_id";
    protected static final String NOM                           = "nom";
    private static final String COLOR                        = "color";
    private static final String CHECKED                      = "checked";

    private final static String TAG = "AbstractRubriqueModel";
    /**
     * Holds the cursor of the latest getRubriqueById or getAllRubriques query, closed by each of
     * them before it returns.
     */
    private Cursor cursor;

    protected AbstractRubriqueModel() {
        super(TABLE_NAME);
    }

    @Override
    public void initializeQueries() {
        // rubrique_id, not _id, is the primary key, so a duplicate rubrique_id makes insertOrThrow
        // fail and sends the insert methods into their update fallback; _id is a plain integer
        // column with no key constraint.
        mCreateQuery = "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + ID + " INTEGER,"
                + RUBRIQUE_ID + " TEXT PRIMARY KEY," // Primary Key
                + NOM + " TEXT,"
                + CHECKED + " INTEGER,"
                + COLOR + " TEXT"
                + ")";

        mDropQuery = "DROP TABLE "
                + TABLE_NAME;
    }


    public RubriqueConcrete getRubriqueById(String rubriqueId) {
        RubriqueConcrete rubrique = null;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db != null && db.isOpen()) {
            // The id is bound as a selection argument rather than concatenated into the clause. If
            // the database is missing or closed, no query runs and null is returned.
            cursor = db.query(TABLE_NAME,
                    null,
                    RUBRIQUE_ID + " = ?",
                    new String[]{String.valueOf(rubriqueId)},
                    null,
                    null,
                    null);
            rubrique = RubriqueConcrete.fromCursor(cursor);
            cursor.close();
        }
        return rubrique;
    }

    public ArrayList<RubriqueConcrete> getAllRubriques(PzCursorFilter filters, PzCursorSort sorts) {
        ArrayList<RubriqueConcrete> rubriqueConcreteArrayList = null;
        try {
            SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
            // Filter and sort strings are passed verbatim as the WHERE and ORDER BY clauses with
            // no bound arguments. If the database is null, the query throws, the outer catch logs
            // it and null is returned; a query with no rows yields an empty list instead.
            cursor = db.query(TABLE_NAME,
                    null,
                    filters == null ? null : filters.generateString(),
                    null,
                    null,
                    null,
                    sorts == null ? null : sorts.generateString());
            try{
                rubriqueConcreteArrayList = getArrayListFromCursor(cursor);
            }catch (Exception e){
                Log.e(TAG,"getAllRubriques",e);
            }

        } catch (Exception e) {
            PzLog.e("Store getAll ", "Error in the getAllStore method : " +
                    "try to check the filter and the sorter " + e.getMessage());
        }
        finally {
            if(cursor!=null) cursor.close();
        }
        return rubriqueConcreteArrayList;
    }

    public String getAllRubriqueQuery(PzCursorFilter filters, PzCursorSort sorts) {
        // If the filter generates nom = 'x' and the sorter is null, the result is SELECT * FROM
        // rubrique WHERE nom = 'x'; a null filter or sorter drops its clause entirely.
        return "SELECT * FROM " + TABLE_NAME +
                (filters == null ? "" : (" WHERE " + filters.generateString())) +
                (sorts == null ? "" : (" ORDER BY " + sorts.generateString()));
    }

    public Cursor getAllRubriquesCursor(PzCursorFilter filters, PzCursorSort sorts) {
        try {
            SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
            // The open cursor goes to the caller, who must close it; null comes back when the
            // database is unavailable or the clauses are rejected.
            return db.query(TABLE_NAME,
                    null,
                    filters == null ? null : filters.generateString(),
                    null,
                    null,
                    null,
                    sorts == null ? null : sorts.generateString());
        } catch (Exception e) {
            PzLog.e("Store getAllStoreCursor", "Error in the getAllStoreCursor method : " +
                    "try to check the filter and the sorter " + e.getMessage());
        }
        return null;
    }

    public ArrayList<RubriqueConcrete> getArrayListFromCursor(Cursor c) {
        ArrayList<RubriqueConcrete> rubriques = new ArrayList<>();
        // moveToFirst returns false for an empty cursor, so an empty or null cursor yields an
        // empty list, never null. Each row is converted at the cursor's current position.
        if (c != null && c.moveToFirst()) {
            do {
                rubriques.add(RubriqueConcrete.fromCursor(c));
            } while (c.moveToNext());
        }
        return rubriques;
    }

    public boolean insert(JSONObject jsonObject) {
        return insertWithJSON(jsonObject);
    }

    public boolean insert(RubriqueConcrete rubrique) {
        boolean result = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db != null && db.isOpen()) {
            // The hook may replace the object before it is turned into column values.
            rubrique = willConfigure(rubrique);
            ContentValues values = getDataToInsert(rubrique);
            if (values == null) result =  false;
            else {
                String rubriqueId = values.getAsString(RUBRIQUE_ID);
                try {
                    // insertOrThrow throws SQLException on a constraint conflict such as an
                    // existing rubrique_id, which leads to the update below; a -1 return without
                    // an exception leaves result false with no update attempted.
                    result =  db.insertOrThrow(TABLE_NAME, null, values) != -1;
                    if (!result) {
                        PzLog.v("Insertion fail in Rubrique insert with Object, try to update");
                    }
                } catch (SQLException e) {
                    // Success needs exactly one updated row; since rubrique_id is the primary key,
                    // 0 means no row matched.
                    result =  db.update(TABLE_NAME, values, RUBRIQUE_ID + " = ?", new String[]{rubriqueId}) == 1;
                    if (!result) {
                        PzLog.e("Rubrique insertWithJSON ", " Error while inserting/updating the content values");
                    }
                }
                // Runs after both successful and failed writes.
                didConfigure(rubrique);
            }
        }
        return result;
    }

    protected boolean insertWithJSON(JSONObject jsonObject) {
        boolean result = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db == null || !db.isOpen()) return false;
        try {
            // The insert and its update fallback share one transaction, committed only when one of
            // them succeeds.
            db.beginTransaction();
            jsonObject = willConfigure(jsonObject);
            // A null from willConfigure means the subclass skipped this object: the empty
            // transaction is committed and true is returned without calling didConfigure.
            if (jsonObject == null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                return true;
            } else {
                ContentValues values = getDataToInsert(jsonObject);
                String rubriqueId = values.getAsString(RUBRIQUE_ID);
                try {
                    long affectedRowId = db.insertOrThrow(TABLE_NAME, null, values);
                    if (affectedRowId == -1) {
                        PzLog.v("Insertion fail in Store insertWithJSON id = " + rubriqueId + ", try to update");
                        // Throwing here turns a -1 insert result into the same update fallback
                        // used for a thrown constraint error.
                        throw new SQLException();
                    }
                } catch (SQLException e) {
                    int affectedUpdateRowId = db.update(TABLE_NAME, values, RUBRIQUE_ID + " = ?", new String[]{rubriqueId});
                    if (affectedUpdateRowId != 1) {
                        PzLog.e("CarnetMode insertWithJSON id = " + rubriqueId, "Error while inserting the content values");
                        // Ending without setTransactionSuccessful rolls the transaction back
                        // before returning false.
                        db.endTransaction();
                        didConfigure(jsonObject);
                        return false;
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                didConfigure(jsonObject);
            }
            result = true;
        } catch (Exception e) {
            PzLog.v("Store insertWithJSON", "Error while inserting Store : " + e.getMessage());
            db.endTransaction();
            didConfigure(jsonObject);
            result = false;
        }
        return result;
    }

    public boolean insertAll(JSONArray dataArray) {
        boolean result = false;
        try {
            int cptRowAffected = 0;
            // Each object is written in its own transaction through insert(JSONObject). Failures
            // are only logged and left out of the count, so the method still returns true unless
            // an exception escapes, such as an element that is not a JSONObject failing the cast.
            for (int i = 0; i < dataArray.size(); i++) {
                if (!insert((JSONObject) dataArray.get(i))) {
                    PzLog.v("Store insertAll", "Error while inserting an Store object with JSON with the id = " + dataArray.get(i).toString());
                } else {
                    cptRowAffected++;
                }
            }
            PzLog.v("Store insertAll", "rubrique: Inserted/Updated row :" + cptRowAffected);
            result = true;
        } catch (Exception e) {
            PzLog.v("Store insertAll", "Error while inserting Store : " + e.getMessage());
            result = false;
        }
        return result;
    }

    public boolean insertAll(ArrayList<RubriqueConcrete> rubriques) {
        boolean result = false;
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db != null && db.isOpen()) {
            // One outer transaction covers the whole list because insert(RubriqueConcrete) opens
            // none itself, so all rows commit together after the loop. A false from insert is only
            // logged and does not abort the batch.
            db.beginTransaction();
            try {
                int cptRowAffected = 0;
                for (int i = 0; i < rubriques.size(); i++) {
                    if (!insert(rubriques.get(i))) {
                        PzLog.v("Carnetmode insertAll", "Error while inserting an Store object with the id = " + rubriques.get(i).getRubrique_id());
                    } else {
                        cptRowAffected++;
                    }
                    PzLog.v("Carnetmode insertAll", "rubrique: Inserted/Updated row :" + cptRowAffected);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                result = true;

            } catch (Exception e) {
                PzLog.v("Store insertAll", "Error while inserting Store : " + e.getMessage());
                db.endTransaction();
                result = false;
            }
        }
        return result;
    }

    public boolean delete(String entityId) {
        boolean result = false;
        // Returns true whenever the database is open, however many rows matched.
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db != null && db.isOpen()) {
            String selectionClause = RUBRIQUE_ID + " = ?";
            db.delete(TABLE_NAME, selectionClause, new String[]{String.valueOf(entityId)});
            result = true;
        }
        return result;
    }

    public boolean delete(JSONObject dataToDelete) {
        boolean result = false;
        ArrayList<String> idsArray = new ArrayList<>();
        // Expects the id under the key id; a non-String value makes the cast throw.
        idsArray.add((String) dataToDelete.get("id"));
        result = deleteAll(idsArray);
        return result;
    }

    public boolean deleteAll(ArrayList<String> dataArray) {
        boolean result = false;
        StringBuilder str = new StringBuilder();
        SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
        if (db != null && db.isOpen()) {
            int sizeArray = dataArray.size();
            if (dataArray != null) {
                // Example: ids a and b build rubrique_id in ('a', 'b'). Two deleted rows return
                // true. One deleted row returns false, for instance when b is absent or the list
                // holds a twice. An empty list deletes nothing and returns true.
                if (sizeArray > 0) {
                    // ids are escaped as SQL string literals
                    str.append(RUBRIQUE_ID + " in (" + DatabaseUtils.sqlEscapeString(String.valueOf(dataArray.get(0))));
                    // The first id is appended without a separator, so each later id is prefixed
                    // with a comma.
                    for (int i = 1; i < sizeArray; i++) {
                        str.append(", " + DatabaseUtils.sqlEscapeString(String.valueOf(dataArray.get(i))));
                    }
                    str.append(")");
                    int affectedRow = db.delete(TABLE_NAME, str.toString(), null);
                    if (affectedRow != sizeArray) {
                        PzLog.v("Rubrique deleteAll", "Row deleted :  " + affectedRow);
                        result = false;
                    } else {
                        PzLog.v("Rubrique deleteAll", "Row deleted :  " + affectedRow);
                        result = true;
                    }
                } else {
                    result = true;
                }
            } else {
                result = true;

            }
        }
        return result;
    }

    public boolean deleteAll(JSONArray dataToDelete) {
        boolean result = false;
        ArrayList<String> idsArray = new ArrayList<>();
            // Each element must be a String id, and the whole array becomes a single IN-clause
            // delete.
            for (int i = 0; i < dataToDelete.size(); i++) {
                idsArray.add((String)dataToDelete.get(i));
            }
        result = deleteAll(idsArray);
        return result;
    }

    /**
     * This and the two status methods below return false without touching the database.
     */
    public boolean changeStatusAll(ArrayList<String> data) {
        return false;
    }

    public boolean changeStatusAll(JSONArray dataToDelete) {
        return false;
    }

    public boolean changeStatus(JSONObject jsonObject) {
        return false;
    }

    public ContentValues getDataToInsert(JSONObject jsonObject) {
        ContentValues values = new ContentValues();
        try {
            // A missing key stores null. A non-String value throws ClassCastException, which is
            // caught below so the method returns null. The checked column is not set here.
            values.put(RUBRIQUE_ID, (String) jsonObject.get("id"));
            values.put(NOM, (String) jsonObject.get("nom"));
            values.put(COLOR, (String) jsonObject.get("color"));
        } catch (Exception e) {
            PzLog.e("Store getDataToInsert", "Error in getDataToInsert while inserting Store: " + e.getMessage());
            values = null;
        }
        return values;
    }

    public ContentValues getDataToInsert(RubriqueConcrete rubrique) {
        ContentValues values = new ContentValues();
        // checked is stored as 1 for true and 0 for false.
        values.put(RUBRIQUE_ID, rubrique.getRubrique_id());
        values.put(NOM, rubrique.getNom());
        values.put(CHECKED,(rubrique.checked())?1:0);
        return values;
    }

    public RubriqueConcrete fromJSON(JSONObject jsonObject) {
        RubriqueConcrete rubrique ;
        try {
            rubrique = new RubriqueConcrete();
            rubrique.setRubrique_id((String) jsonObject.get("id"));
            // The name is read from the rubric key. The color string is trimmed and parsed by
            // Color.parseColor, so #FF0000 becomes an int; a missing or malformed color throws and
            // the method returns null.
            rubrique.setNom((String) jsonObject.get("rubric"));
            rubrique.setColor(Color.parseColor(((String) jsonObject.get("color")).trim()));
        } catch (Exception e) {
            PzLog.e("Store fromJSON", "Error while parsing the JSON object for the entityStore: " + e.getMessage());
            rubrique = null;
        }
        return rubrique;
    }

    /**
     * The subclass of this class must override these below methods in order NOT to have a compilation error
     */
    protected abstract void didConfigure(RubriqueConcrete data);

    /**
     * Called after a JSON write attempt, including attempts that fail in the update fallback or
     * the outer catch.
     */
    protected abstract void didConfigure(JSONObject data);

    /**
     * Called before a model object is converted; the returned object is the one written.
     */
    protected abstract RubriqueConcrete willConfigure(RubriqueConcrete data);

    /**
     * Called before a JSON object is written; returning null makes insertWithJSON skip the write
     * and report success.
     */
    protected abstract JSONObject willConfigure(JSONObject data);

}
