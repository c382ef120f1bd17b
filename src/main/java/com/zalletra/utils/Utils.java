/*
 * Static helpers for the app's screens. They resolve drawable ids from store ids, wrap and split
 * news content, size images by screen width, build SQLite insert statements, and show centred
 * toasts. parseStoreNewsContent reads the "/////" format that prepareData writes.
 */
package com.zalletra.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class Utils {

    private static int width = 0;

    public static String getDay(Context context, String resId) {
        return "monday";
    }

    public static int getStoreImageID(Context context, String storeID) {
        // Hyphens become underscores, since resource names allow no hyphen. getIdentifier returns
        // 0 when no drawable has that name.
        return context.getResources().getIdentifier(storeID.replace("-", "_"), "drawable", context.getPackageName());
    }

    public static int getMapImageID(Context context, String storeID, int floor) {
        // For example, store "a-b" on floor 2 looks up drawable "a_b_2".
        return context.getResources().getIdentifier(storeID.replace("-", "_") + "_" + floor, "drawable", context.getPackageName());
    }

    public static int getFidelityCardImageID(Context context, String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static String getFullNewsHTML(String html) {
        return "<html><head><style type=\"text/css\">body {background-color: #ededed;}</style></head><body>" + html + "</body></html>";
    }

    /**
     * The result always has two slots, text then link. The link is null for plain content, and
     * both slots stay null when the HTML form does not split into exactly two parts.
     */
    public static String[] parseStoreNewsContent(String contentDescription) {
        String[] res = new String[2];
		if(contentDescription.contains("Lire la suite")) {
			// The link's opening markup becomes "|" and its closing markup is removed, so
			// splitting on "|" gives the text before the link and the URL.
			String[] split = contentDescription.replace("<div class=\"lire_la_suite\"><a href=\"", "|").replace("\" >&#62; Lire la suite</a></div>", "").split("\\|");
			if(split != null && split.length == 2) {
                res[0] = split[0];
				res[1] = split[1];
			}
		}else if(contentDescription.contains("/////")){
			// Reads the format written by prepareData. The limit -1 keeps an empty text or link as an
			// empty part, so both indexes exist.
			String[] split = contentDescription.split("/////", -1);
            res[0] = split[0];
            res[1] = split[1];
		}else {
            // Content with no link only has its CDATA markers removed.
            String clean = contentDescription.replace("<![CDATA[", "").replace("]]>", "");
            res[0] = clean;
            res[1] = null;
		}
        return res;
	}

 	public static String prepareData(String content, String url) {
 		return content + "/////" + url;
 	}
	
	public static String getImageResolution(Context c) {
		// Casts to Activity, so any other Context throws ClassCastException.
		Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
		return display.getWidth() + "-" + display.getHeight();
	}
	
	/**
	 * The width picks a size bucket. For example, 480 is below 481 and gives 120, and 720 gives
	 * 150.
	 */
	public static int  getImageSize(Context c) {
		Display display = ((Activity) c).getWindowManager().getDefaultDisplay();
		width = display.getWidth();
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

	/**
	 * Drops every char with a value of 65000 or more, which includes U+FFFD and U+FEFF. Surrogate
	 * halves lie below that limit and are kept.
	 */
	public static String fixUTF8Errors(String s) {
	    StringBuilder properString = new StringBuilder("");
	    char[] utf8 = s.toCharArray();
	    for( char element : utf8 ) {
	        if( element < 65000 ) {
	        properString.append( element );
	        }
	    }
	    return properString.toString();
	}   

	/**
	 * For a table with columns id and name, the result is "INSERT INTO t (id, name) VALUES (?,
	 * ?)". It returns null when the database is null or closed, or when the query gives no cursor.
	 */
	public static String getInsertStatementFromTable(SQLiteDatabase db, String tableName) {
        if(db == null || !db.isOpen()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(tableName).append(" (");
        Cursor c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if( c != null ) {
            if(c.moveToFirst()) {
                sb.append(c.getString(1));
                while(c.moveToNext()) {
                    sb.append(", ").append(c.getString(1));
                }
            }
            sb.append(") VALUES (");
            // The cursor is walked a second time to write one placeholder per column.
            if(c.moveToFirst()) {
                sb.append("?");
                while(c.moveToNext()) {
                    sb.append(", ").append("?");
                }
            }
            sb.append(")");
            c.close();
        } else {
            return null;
        }
        return sb.toString();
    }

    public static String getPlatform(Context applicationContext) {
        // Uses the window service, so an application Context works here, unlike the Activity cast
        // above.
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth() + "x" + display.getHeight();
    }

    public static String shapeStoreName(String storeName) {
        return storeName.replace("Galeries Lafayette ", "");
    }

    public static void showToast(Context context, String message) {
        Toast toaster = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toaster.setGravity(Gravity.CENTER, 0, 0);
        toaster.show();
    }
}
