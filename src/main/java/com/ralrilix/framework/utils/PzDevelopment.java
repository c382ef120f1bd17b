package com.ralrilix.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ralrilix.framework.R;

import java.io.File;
import java.io.IOException;

/**
 * Development-only helpers: placeholder toasts and raw database file copies to external storage.
 */
public class PzDevelopment {
	
	/**
	 * Method meant to be used only during development process in order to quickly show 
	 * the "not yet implemented" Toast.
	 * @param context
	 * 		The Android context where the Toast will be display
	 */
	public static void showNotImplementedToast(Context context) {
		Toast.makeText(context, R.string.not_available, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Method meant to be used only during development process in order to quickly show 
	 * the "not in this version" Toast.
	 * @param context
	 * 		The Android context where the Toast will be display
	 */
	public static void showNotInThisVersionToast(Context context) {
		Toast.makeText(context, R.string.not_available_in_version, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Copy a database file to SD card while not copying the WAL (Write-ahead log) and SHM (Shared memory) files.
	 * This method must be used very carefully because it can lead to inconsistent data.
	 * As soon as the data are copied from SD card into the application, they must be cleaned of the temporary WAL
	 * and SHM files that were created when a transaction was not validated or some data were not 
	 * written in the original file.
	 * 
	 * Moreover, he database file are copied even if they have been updated or their schema has changed.
	 * Must absolutely be used during development only.
	 * @param context
	 * 		The Android context of the application
	 * @param nameOfDatabaseToSave
	 * 		The name of the database to copy
	 * @param nameOfBackup
	 * 		The name of the location where the backup must be put on the SD card
	 */	
	public static void copyDatabaseToSD(Context context, String nameOfDatabaseToSave, String nameOfBackup) {
		// The name is resolved inside the application's private database directory. Only the
		// existence of that one file is checked before copying.
		File dbToSave = context.getDatabasePath(nameOfDatabaseToSave);
		if (dbToSave.exists()) {
			
			try {
				// The backup is written at the root of external storage under nameOfBackup. Only
				// this single file is copied, so any WAL or SHM sidecar files stay behind.
				PzFile.copyFile(dbToSave, new File(Environment.getExternalStorageDirectory(), nameOfBackup));
				PzLog.d("Saving " + nameOfDatabaseToSave + " to " + nameOfBackup + " on SD Card: successfull");
			} 
			catch (IOException e) {
				// Copy failures are only logged; the caller receives no error and cannot tell
				// whether the backup exists.
				PzLog.e("Error while saving database to SD: " + e.getMessage());
				e.printStackTrace();
			}
			
		}
		else {
			PzLog.e("Database " + nameOfDatabaseToSave + " does not exists and therefore can not be copied to SD");
		}
	}	
	
	/**
	 * Copy all databases file to SD card while not copying the WAL (Write-ahead log) and SHM (Shared memory) files.
	 * This method must be used very carefully because it can lead to inconsistent data.
	 * As soon as the data are copied from SD card into the application, they must be cleaned of the temporary WAL
	 * and SHM files that were created when a transaction was not validated or some data were not 
	 * written in the original file.
	 * 
	 * Moreover, he database file are copied even if they have been updated or their schema has changed.
	 * Must absolutely be used during development only.
	 * @param context
	 * 		The Android context of the application
	 */	
	public static void copyAllDatabasesToSD(Context context) {
		// Every entry keeps its own name as the backup name. An empty list copies nothing.
		for (String databaseName : context.databaseList()) {
			copyDatabaseToSD(context, databaseName, databaseName);
		}
	}	

}
