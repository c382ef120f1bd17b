/*
 * Keeps at most one live cursor in mCursor and closes every other one it produces. onStartLoading
 * redelivers the cached cursor and starts a query when content changed or none exists;
 * loadInBackground runs it; deliverResult swaps in the new cursor and closes the old; onCanceled
 * and onReset close cursors that are no longer delivered. The database passed in must stay open
 * for the loader's whole life.
 */
package com.ralrilix.framework.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads the cursor of a raw SQL query in the background. The loader closes the cursors it made.
 */
public class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

	private SQLiteDatabase mDatabase;
	private String mQuery;
	private Cursor mCursor;

	public SimpleCursorLoader(Context context, SQLiteDatabase database, String query) {
		super(context);
		mDatabase = database;
		mQuery = query;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = mDatabase.rawQuery(mQuery, null);
		// Fills the cursor window here, off the main thread
		cursor.getCount();
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor oldCursor = mCursor;
		mCursor = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		// The old cursor is closed only after the new one has been delivered, so the UI never
		// holds a closed cursor.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}
}
