/*
 * A single static slot for the PzDatabase; each setDatabase call replaces the previous one.
 */
package com.ralrilix.framework.base;

/**
 * Process-wide registry of the opened database.
 */
public class DatabaseService {

	private static PzDatabase mDatabase;

	public static void setDatabase(PzDatabase database) {
		mDatabase = database;
	}
}
