package com.zalletra.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalletra.data.models.concreteFiles.CarnetModeModel;
import com.zalletra.data.models.concreteFiles.FloorModel;
import com.zalletra.data.models.concreteFiles.InfoModel;
import com.zalletra.data.models.concreteFiles.LocationModel;
import com.zalletra.data.models.concreteFiles.ModeNewsModel;
import com.zalletra.data.models.concreteFiles.NewsModel;
import com.zalletra.data.models.concreteFiles.OfferBundleModel;
import com.zalletra.data.models.concreteFiles.OfferModel;
import com.zalletra.data.models.concreteFiles.RubriqueModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.models.concreteFiles.VideoItemModel;
import com.ralrilix.framework.base.PzDatabase;
import com.ralrilix.framework.utils.PzFile;
import com.ralrilix.framework.utils.PzLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyPzDatabase extends PzDatabase {

	private static MyPzDatabase instance;
	private Context cxt;

	/**
	 * private constructor
	 */
	private MyPzDatabase() {

		// Raising this number makes onDBUpgrade run, which replaces the whole database with the
		// asset copy.
		DB_VERSION = 14;
	}

	@Override
	public void initModels() {

		mDataModels.add(FloorModel.getInstance());
		mDataModels.add(InfoModel.getInstance());
		mDataModels.add(LocationModel.getInstance());
		mDataModels.add(ModeNewsModel.getInstance());
		mDataModels.add(NewsModel.getInstance());
		mDataModels.add(OfferModel.getInstance());
		mDataModels.add(OfferBundleModel.getInstance());

		mDataModels.add(StoreModel.getInstance());
		mDataModels.add(CarnetModeModel.getInstance());
		mDataModels.add(RubriqueModel.getInstance());
		mDataModels.add(VideoItemModel.getInstance());

		usePrepopulatedDB = true;
	}

	@Override
	public void create(Context context) {
		cxt = context;
		// initWithLocale must run first because it sets DB_NAME and DB_PATH.
		if (DB_NAME == null) {
			throw new IllegalStateException(
			        "PzDatabase: initWithLocale must be called prior to creating the DB");
		}

		mSQLiteHelper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
		mSQLiteHelper.initializeDataBase();
	}

	@Override
	public void onDBUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// replace the database with the prepopulated one
		try {
			// No migration is done: on any version change, existing local data is replaced by the
			// prepopulated file.
			copyDataBase();
		} catch (IOException e) {
			PzLog.e(PzLog.TAG_DB, "Prepopulated DB not copied on upgrade: " + e.getMessage());
		}
	}

	/**
	 * Singleton accessor.
	 * @return The singleton instance of MyPzDatabase
	 */
	public static MyPzDatabase getInstance() {
		if (instance == null) {
			instance = new MyPzDatabase();
		}

		return instance;
	}

	public SQLiteDatabase getDatabase() {
		return getBDD();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {

		// Closes the database before the copy so its file is not overwritten while it is open.
		close();
		// cxt is set only in create(), so before create() this copy does nothing.
		if (cxt != null) {
			// Open your local db as the input stream
			InputStream myInput = cxt.getAssets().open(DB_NAME);

			// Path to the database file itself, inside the DB_PATH folder
			String outFileName = DB_PATH + DB_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			PzFile.copyFile(myInput, myOutput);

			PzLog.d(" -> Prepopulated DB copied successfully");
		}
	}

	/**
	 * Static seed data to prepare before init() in generate mode: none is needed.
	 */
	public static void initStaticReplacementDatas(Context context) {}

	/**
	 * Intializes the database with your specific parameters.
	 * @param context The application context
	 * @param locale The current locale that your app is using
	 */
	public static void initWithLocale(Context context, String locale) {

		// DB_NAME must match the asset file name, since copyDataBase opens the asset under that
		// name.
		DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		DB_NAME = "database3.db";

	}

}
