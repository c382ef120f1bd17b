/*
 * Builds and opens the application's SQLite database from a list of table models. Calls follow a
 * fixed order: initWithLocale names the file, constructing the subclass registers models through
 * initModels, create() makes the helper and may copy the prepopulated asset, and open() lets
 * SQLiteOpenHelper create or upgrade the tables. DB_NAME and DB_PATH are static, so all instances
 * share the last locale set.
 */
package com.ralrilix.framework.base;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrilix.framework.utils.PzFile;
import com.ralrilix.framework.utils.PzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the application database: the models registered by initModels() give the tables. With
 * usePrepopulatedDB the file is copied from assets/DB_NAME on first run instead of being built
 * from the models' SQL.
 */
public abstract class PzDatabase {

	// Name of the database file and its folder, set by initWithLocale
	protected static String DB_NAME = null;
	protected static String DB_PATH = null;

	/**
	 * Passed to SQLiteOpenHelper: when an existing file has a lower stored version, the next
	 * open() runs onDBUpgrade.
	 */
	protected int DB_VERSION = 1;
	protected List<PzModel> mDataModels = new ArrayList<PzModel>();
	protected boolean usePrepopulatedDB = false;
	protected SQLiteHelper mSQLiteHelper;

	private SQLiteDatabase mBDD;

	/**
	 * initModels runs from this constructor, before the subclass's own field initializers, so
	 * models added there must not depend on fields the subclass initializes itself.
	 */
	protected PzDatabase() {
		// The models are registered before any table is touched
		initModels();
	}

	/**
	 * Registers the table models in mDataModels.
	 */
	public abstract void initModels();

	/**
	 * Sets the database name (one per language) and its folder.
	 */
	public static void initWithLocale(Context context, String locale) {
		DB_NAME = "database_" + locale + ".db";
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	public void create(Context context) {
		if (DB_NAME == null) {
			throw new IllegalStateException(
			        "PzDatabase: initWithLocale must be called prior to creating the DB");
		}
		mSQLiteHelper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
		mSQLiteHelper.initializeDataBase();
	}

	/**
	 * Generate mode: the next create() builds the tables from the models' SQL, without the asset.
	 */
	public void init(Context context) {
		usePrepopulatedDB = false;
	}

	public void open() {
		// The first call opens the file and, through the helper, runs onCreate or onUpgrade as the
		// stored version requires.
		mBDD = mSQLiteHelper.getWritableDatabase();
	}

	/**
	 * Safe inside onDBUpgrade, while the helper is still opening the database.
	 */
	public void close() {
		if (mBDD != null && mBDD.isOpen()) {
			mBDD.close();
		}
	}

	public SQLiteDatabase getBDD() {
		return mBDD;
	}

	/**
	 * Default upgrade: every model table is dropped, then created again.
	 */
	public void onDBUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		for (PzModel model : mDataModels) {
			// Only registered tables that exist are dropped; other tables stay, and the dropped
			// tables' rows are lost.
			if (tableExists(db, model.mTableName)) {
				db.execSQL(model.mDropQuery);
			}
		}
		createTables(db);
	}

	/**
	 * Creates the model tables the database does not have yet.
	 */
	private void createTables(SQLiteDatabase db) {
		for (PzModel model : mDataModels) {
			if (!tableExists(db, model.mTableName)) {
				PzLog.d(PzLog.TAG_DB, "Create table " + model.mTableName);
				db.execSQL(model.mCreateQuery);
			}
		}
	}

	private static boolean tableExists(SQLiteDatabase db, String tableName) {
		// Counts sqlite_master rows of type table with this exact name; the name is bound as an
		// argument, not pasted into the SQL.
		return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?",
		        new String[] { tableName }) > 0;
	}

	protected class SQLiteHelper extends SQLiteOpenHelper {

		private Context mContext;

		public SQLiteHelper(Context context, String name, CursorFactory factory, int version) {
			super(context, name, factory, version);
			mContext = context;
		}

		/**
		 * On first run, copies the prepopulated assets/DB_NAME onto the file this helper opens
		 * (DB_PATH + DB_NAME on a device).
		 */
		public void initializeDataBase() {
			File dbFile = mContext.getDatabasePath(getDatabaseName());
			// The copy happens only once: when the file exists, even a stale one, it is kept.
			if (usePrepopulatedDB && !dbFile.exists()) {
				try {
					// The asset is opened before the output file is created, so a missing asset
					// leaves no file and the helper later builds the tables through onCreate.
					InputStream input = mContext.getAssets().open(DB_NAME);
					dbFile.getParentFile().mkdirs();
					PzFile.copyFile(input, new FileOutputStream(dbFile));
					PzLog.d(PzLog.TAG_DB, "Prepopulated DB copied to " + dbFile);
				} catch (IOException e) {
					PzLog.e(PzLog.TAG_DB, "Prepopulated DB not copied: " + e.getMessage());
				}
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A prepopulated file already holds its tables, they are kept
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onDBUpgrade(mContext, db, oldVersion, newVersion);
		}
	}
}
