/*
 * Loads news entries from a JSON array into the ModeNews table, using one compiled INSERT inside a
 * single transaction. The instance that does this is lazily created and shared. Unlike the Product
 * and Store bulk loads, it does not clear the table first, so each call adds rows alongside those
 * already present.
 */
package com.zalletra.data.models.concreteFiles;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.abstractFiles.AbstractModeNewsModel;
import com.zalletra.data.objects.concreteFiles.ModeNews;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A concrete ModeNewsModel, which represents a way to get all data from the remote/ 
 * local web service and insert them into the specified table.
 */
public class ModeNewsModel extends AbstractModeNewsModel {

	private static final String TAG = "ModeNewsModel";
	/**
	 * A reference of the ModeNewsModel object.
	 */
	private static ModeNewsModel instance;

	/**
	 * Private constructor for the ModeNewsModel.
	 */
	private ModeNewsModel() {
		super();
	}

	/**
	 * Get the current static instance of the ModeNewsModel
	 * @return the ModeNewsModel instance.
	 */
	public static ModeNewsModel getInstance() {
		// Created on the first call; later calls reuse the same object.
		if (instance == null) {
			instance = new ModeNewsModel();
		}
		return instance;
	}

	/**
	 * Both willConfigure overloads return their input unchanged and both didConfigure overloads
	 * are empty, so no preprocessing or follow-up happens.
	 */
	@Override
	protected JSONObject willConfigure(JSONObject data) {
		return data;
	}

	@Override
	protected ModeNews willConfigure(ModeNews obj) {
		return obj;
	}

	@Override
	protected void didConfigure(JSONObject data) {}

	@Override
	protected void didConfigure(ModeNews obj) {}

	/**
	 * A bulk insertion of data. Occur after having parse the API's Json. A transaction is done. A trace the
	 * insertion duration is done.
	 * @param jsonArray a valid json array of API MNews.
	 */
	public void insertAllBulk(JSONArray jsonArray) {
		long tsStart = System.currentTimeMillis();
		SQLiteDatabase db = MyPzDatabase.getInstance().getDatabase();
		// Missing or closed databases and null arrays make the call do nothing.
		if (db != null && db.isOpen() && jsonArray != null) {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(Utils.getInsertStatementFromTable(db, "ModeNews"));
			JSONObject tmpObject;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					tmpObject = jsonArray.optJSONObject(i);
					// Adding the loop index makes each key larger than the previous row's, even if
					// two consecutive clock reads return the same nanosecond value.
					statement.bindLong(1, System.nanoTime() + i);
					// The bind order assumes ModeNews declares its key, then category,
					// description, image, title and link.
					statement.bindString(2, tmpObject.optString("category"));
					statement.bindString(3, tmpObject.optString("description"));
					statement.bindString(4, tmpObject.optString("image"));
					statement.bindString(5, tmpObject.optString("title"));
					statement.bindString(6, tmpObject.optString("link"));
					statement.execute();
				}
			} catch (RuntimeException e) {
				// Stops the insertion silently, the rows already inserted are kept
			} finally {
				statement.close();
			}
			// Marked successful even after an early stop.
			db.setTransactionSuccessful();
			db.endTransaction();
			long tsEnd = System.currentTimeMillis();
			PzLog.e("TEST", "Insertion ModeNews: "+(tsEnd - tsStart) +"ms");
		}
	}

}
