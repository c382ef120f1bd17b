/*
 * Describes one table for PzDatabase: the subclass supplies its CREATE and DROP SQL and its JSON
 * write operations.
 */
package com.ralrilix.framework.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of a table model: its table name, the CREATE and DROP queries run by PzDatabase, and the
 * JSON write operations every model offers.
 */
public abstract class PzModel {

	protected String mTableName;
	protected String mCreateQuery;
	protected String mDropQuery;

	protected PzModel(String tableName) {
		mTableName = tableName;
		// Runs from this constructor, after mTableName is set but before the subclass's own field
		// initializers, so the queries can rely on mTableName but not on subclass instance fields.
		initializeQueries();
	}

	/**
	 * Sets mCreateQuery and mDropQuery.
	 */
	public abstract void initializeQueries();

	public abstract boolean insert(JSONObject jsonObject);

	public abstract boolean insertAll(JSONArray jsonArray);

	public abstract boolean delete(JSONObject jsonObject);

	public abstract boolean deleteAll(JSONArray jsonArray);

	public abstract boolean changeStatusAll(JSONArray jsonArray);

	public abstract boolean changeStatus(JSONObject jsonObject);
}
