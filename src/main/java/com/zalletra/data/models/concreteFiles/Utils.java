package com.zalletra.data.models.concreteFiles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Display;
import android.view.WindowManager;

import com.ralrilix.framework.utils.PzLog;

/**
 * An utils file which encapsulate usefull method about the current database. Context is
 * needed in some cases.
 *
 */
public class Utils {

	/**
	 * Holds the width read by the most recent getImageSize call.
	 */
	private static int width;
	
	public static int getStoreImageID(Context context, String code) {
		// Hyphens become underscores because resource names cannot contain them; getIdentifier
		// returns 0 when no drawable matches. Example: code ab-1 looks up drawable ab_1.
		return context.getResources().getIdentifier(code.replace("-", "_"), "drawable", context.getPackageName());
    }
	
	public static int getMapImageID(Context context, String code, int floor) {
		// The floor number is appended after an underscore. Example: code ab-1 and floor 2 look up
		// ab_1_2.
		return context.getResources().getIdentifier(code.replace("-", "_")+"_"+floor, "drawable", context.getPackageName());
	}
	
	public static int getFidelityCardImageID(Context context, String imageName) {
		return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
	}
	

	public static String getFullNewsHTML(String description) {
		return "<html><head><style type=\"text/css\">" + "body {background-color: #ededed;}</style>"
				+ "</head><body>" + description + "</body></html>";
	}

	/*
	 * [0] = description, [1] = link (can be null)
	 */
	public static String[] parseStoreNewsContent(String description) {
		String[] res = new String[2];
		String replace;
		if (description.contains("Lire la suite")) {
			// The read-more link markup is turned into a | separator before the URL and its
			// closing tail is removed, so the split yields the text and the URL. If the text
			// itself contains |, the split gives more than two parts and both entries stay null.
			replace = description.replace("<div class=\"lire_la_suite\"><a href=\"", "|");
			replace = replace.replace("\" >&#62; Lire la suite</a></div>", "");
			String[] split = replace.split("\\|");
			if (split != null && split.length == 2) {
				res[0] = split[0];
				res[1] = split[1];
			}
		} else {
			// Without a read-more link, only the CDATA wrappers are stripped and no link is
			// returned.
			replace = description.replace("<![CDATA[", "");
			replace = replace.replace("]]>", "");
			res[0] = replace;
			res[1] = null;
		}
		PzLog.e("Clean: " + replace);
		return res;
	}
	
	public static String getImageResolution(Context c) {
	        // The cast requires an Activity; any other Context throws ClassCastException.
	        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
	        return display.getWidth() + "-" + display.getHeight();
	}

	public static int getImageSize(Context c) {
        Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		// Example: a width of 400 is not below 240 or 361 but is below 481, so 120 is returned.
		if (width < 240) {
			return 60;
		} else if (width < 361) {
			return 90;
		} else if (width < 481) {
			return 120;
		} else if (width < 721) {
			return 150;
		} else {
			return 250;
		}
	}

	public static String fixUTF8Errors(String utf8String) {
		StringBuilder properString = new StringBuilder("");
		char[] utf8 = utf8String.toCharArray();
		for (char element : utf8) {
			if (element < 0xfde8) // drops every character from U+FDE8 up
				properString.append(element);
		}
		return properString.toString();
	}

	/**
	 * Generate the correct table insert values of a table of the project database.
	 * @param db the variable database, extracted of the database used.
	 * @param table the name of the table to handle.
	 * @return an INSERT statement with one placeholder per column, or null if the database is not open.
	 * @see MyPzDatabase the database of the app.
	 */
	public static String getInsertStatementFromTable(SQLiteDatabase db, final String table) {
		// Returns null when the database is missing or closed.
		String sql = null;
		if (db != null && db.isOpen()) {
			StringBuilder query = new StringBuilder();
			query.append("INSERT INTO ").append(table).append(" (");
			// Each table_info row describes one column, with its name at index 1. Example: columns
			// a and b in table T give INSERT INTO T (a, b) VALUES (?, ?).
			Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			if (c != null) {
				if (c.moveToFirst()) {
					query.append(c.getString(1));
					while (c.moveToNext()) {
						query.append(", ").append(c.getString(1));
					}
				}
				query.append(") VALUES (");
				// The cursor is rewound to emit exactly one placeholder per column; a table with
				// no rows in table_info yields empty parentheses on both sides.
				if (c.moveToFirst()) {
					query.append("?");
					while (c.moveToNext()) {
						query.append(", ").append("?");
					}
				}
				query.append(")");
				c.close();
				sql = query.toString();
			}
		}
		return sql;
	}
	
	
	public static String getPlatform(Context context){
		// Reads the display through the window service, so any Context works here. The result is
		// formatted as width x height rather than width-height.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth()+"x"+display.getHeight();
	}
	
}
