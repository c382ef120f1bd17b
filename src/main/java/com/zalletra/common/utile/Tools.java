/*
 * Static Android helpers: building catalog paths under "catalogs", recursive folder deletion and
 * writing downloaded streams to files, screen and device checks, keyboard hiding, package queries,
 * and turning URLs in text into clickable spans. The methods share no state beyond constants.
 * isTablet reads a boolean resource, and fixerOrientation relies on it to decide whether to lock
 * portrait. customInflate and getRealResourceId apply the same model-based layout substitution;
 * one inflates and the other returns the id.
 */
package com.zalletra.common.utile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cytavex.meninvest.gl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;

public class Tools {
	private static final String TAG = "Tools";

   /**
    * Names for the on-disk catalog layout; CATALOG_FOLDER is a prefix that gets the catalog ID
    * appended.
    */
   public static final String PAGE_FOLDER = "pages";
   public static final String THUMBNAIL_FOLDER = "thumbnails";
   public static final String MUSIC_FOLDER = "music";
   public static final String METADATA_JSON = "metadata.json";
   public static final String CATALOG_FOLDER = "catalog_";

	public static final String CONTENT_PATH = "catalogs";

	public static boolean isTablet(Context cxt) {

		return cxt.getResources().getBoolean(R.bool.isTablet);

	}

    /**
     * Relative path built on getCatalogPathForID; for example, ID 12 gives
     * catalogs/catalog_12/metadata.json when the separator is "/".
     */
    public static String getMetadataPathForID(int catalogID) {

        return getCatalogPathForID(catalogID) + File.separator + METADATA_JSON;

    }

    public static String getCatalogPathForID(int catalogID) {

        return CONTENT_PATH + File.separator + CATALOG_FOLDER + catalogID;

    }

	public static String getUniqueId(Context cxt) {

		return Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	/**
	 * Deletes depth-first, removing children before their parent, because File.delete fails on a
	 * non-empty directory. Delete results are ignored. A null folder does nothing, and a folder
	 * that can't be listed goes straight to deleting itself.
	 */
	public static void deleteFolder(File dossier) {

		if (dossier != null) {

			File[] listeFiles = dossier.listFiles();
			if (listeFiles != null) {
				for (File f : listeFiles) {
					if (f.isDirectory()) {
						deleteFolder(f);
						f.delete();
					} else {
						f.delete();
					}
				}
			}

			dossier.delete();

		}

	}

	/**
	 * True only when the state is MEDIA_MOUNTED, meaning mounted read-write; read-only or absent
	 * storage gives false.
	 */
	public static boolean externalMemAvailable() {
		boolean etat = false;

		String etatSDcard = Environment.getExternalStorageState();

		if (etatSDcard.equals(Environment.MEDIA_MOUNTED))
			etat = true;

		return etat;
	}

	/**
	 * Writes the stream to cheminDossier + nomFichier joined with no separator, so the folder path
	 * must end with one. Images are decoded and re-encoded as JPEG at quality 90; other data is
	 * copied byte for byte. Returns true only when the write finished, and any exception is
	 * swallowed and gives false.
	 */
	public static boolean ecrireMemoireExterne(String cheminDossier,
			String nomFichier, InputStream pageInputStream, Context cxt,
			boolean isImage) {
		boolean pEcritureReussi = false;
		File fichier = new File(cheminDossier + nomFichier);
		Log.w("Tools ecrire memoire", cheminDossier + nomFichier);

		if (isImage) {

			try {

				// For images, an existing file makes createNewFile return false, so nothing is
				// written and false is returned. The raw branch below ignores that result and
				// overwrites.
				if (!fichier.createNewFile()) {
					Log.w("Tools create file", fichier.toString() + " FAILED");
				} else {
					Bitmap bm = BitmapFactory.decodeStream(pageInputStream);

					FileOutputStream out = new FileOutputStream(fichier);

					bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

					out.flush();
					out.close();

					pEcritureReussi = true;

				}
			} catch (Exception e) {
			}
		} else {

			try {

				fichier.createNewFile();

				// open FileOutputStream for writing data
				FileOutputStream output;

				output = new FileOutputStream(fichier);

				// Copies in 1024-byte chunks until read returns -1; the input stream is not closed
				// here, so the caller keeps ownership of it.
				final byte data[] = new byte[1024];

				int bytesRead = 0;
				while ((bytesRead = pageInputStream.read(data)) != -1)
					output.write(data, 0, bytesRead);

				output.close();

				pEcritureReussi = true;
			} catch (Exception e) {
			}

		}
		return pEcritureReussi;
	}

	// Returns 0 when the activity is locked to portrait (phone or small screen),
	// 1 for a large tablet in its natural rotation, 2 for a large tablet otherwise.
	public static int fixerOrientation(Activity activite) {

		// Starts at 2 and changes only for a large tablet in natural rotation (1) or the
		// portrait-locked case (0).
		int result = 2;

		Display display = activite.getWindowManager().getDefaultDisplay();
		int largeur = display.getWidth();

		int rotation = display.getRotation();

		// Width is the current display width in pixels, so it depends on the rotation at call
		// time; a tablet narrower than 800 px is handled like a phone and locked to portrait.
		if (isTablet(activite.getApplicationContext()) && largeur >= 800) {
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
				result = 1;
			}
		} else {
			activite.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			result = 0;
		}

		return result;

	}

	public static boolean isPhone(Context cxt) {
		
		// Masks the size bits of screenLayout; only SMALL and NORMAL count as phone, so LARGE and
		// XLARGE return false.
		final int screenSize = cxt.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK;
		
		return screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL || screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL;
		
	}

	/**
	 * Runs 15 ms later on the view's queue. toggleSoftInput flips the keyboard's current state
	 * rather than forcing it hidden.
	 */
	public static void removeEditTextKeyboardFocus(EditText editText, final Activity currentActivity) {
		editText.postDelayed(new Runnable() {
			public void run() {
				if (currentActivity != null) {
					InputMethodManager keyboard = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 15);
	}
	
	/**
	 * Posts through the currently focused view and hides the keyboard from that view's window
	 * token 15 ms later. With no focused view, the post throws, and the exception is caught and
	 * logged at debug level.
	 */
	public static void removeKeyboardFocus(final Activity currentActivity) {
		try {
			currentActivity.getCurrentFocus().postDelayed(new Runnable() {
				public void run() {
					if (currentActivity != null) {
						InputMethodManager keyboard = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.hideSoftInputFromWindow(currentActivity.getCurrentFocus().getWindowToken(), 0);
					}
				}
			}, 15);
		} catch (Exception e) {
			PLog.d(TAG, "removeKeyboardFocus()", e);
		}
	}

	public static boolean isFirstStart(Context cxt) {
		

		// Reads "Premier_Demmarage" from the private "User_infos" preferences and defaults to true
		// when the key was never written.
		return cxt.getSharedPreferences("User_infos", Context.MODE_PRIVATE).getBoolean("Premier_Demmarage", true);

	}
	
	public static int getDpi(Context cxt){
		
		 DisplayMetrics metrics = cxt.getResources().getDisplayMetrics();
		 // Density times DENSITY_DEFAULT (160) gives dpi; for example, density 2.0 gives 320, and
		 // the cast drops any fraction.
		 float dpi =  metrics.density * DisplayMetrics.DENSITY_DEFAULT;
		 
		 return (int)dpi;
		
	}

	@SuppressLint("NewApi")
	public static void entreStrictMode(){
		
	}
	
	public static String getVersionName(Context cxt) {

		PackageManager packageManager = cxt.getPackageManager();
		PackageInfo packageInfo = null;

		try {

			packageInfo = packageManager.getPackageInfo(cxt.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

			Log.d(TAG, "getVersionName", e);

		}

		// Returns an empty string when the package lookup fails.
		return packageInfo != null ? packageInfo.versionName : "";

	}
	
	/**
	 * Logs, under the tag "Hash key", the Base64 of the SHA digest of each signing certificate.
	 * Nothing is returned, and every failure is only logged.
	 */
	public static void getAppKeyHash(Context cxt) {
    	
    	PackageInfo packageInfo;

    	try {
    	    packageInfo = cxt.getPackageManager().getPackageInfo(
    	            cxt.getPackageName(), PackageManager.GET_SIGNATURES);

    	    for (Signature signature : packageInfo.signatures) {
    	        MessageDigest md = MessageDigest.getInstance("SHA");
    	        md.update(signature.toByteArray());
    	        String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
    	        Log.d("Hash key", keyHash);
    	    }
    	} catch (PackageManager.NameNotFoundException e1) {
    	    Log.e("name not found", e1.toString());
    	} catch (NoSuchAlgorithmException e) {
    	    Log.e("no such an algorithm", e.toString());
    	} catch (Exception e) {
    	    Log.e("exception", e.toString());
    	}
    	
    }
	
	/**
	 * Instance method, unlike the rest, so it needs a Tools object. Converts dp to pixels with the
	 * display metrics and truncates; for example, 10 dp at density 1.5 gives 15.
	 */
	public int getPixelFromDp(int dp, Context cxt){
		
		Resources r = cxt.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		
	}
	
	/**
	 * When Build.MODEL contains "n7900" in any case, looks up a layout named like the given one
	 * plus "_n7900" in the app package and inflates that one. Otherwise, or when getIdentifier
	 * returns 0 because no such layout exists, the given layout is used. Root only supplies layout
	 * params, since the view is not attached.
	 */
	public static View customInflate(Context cxt, int layoutId, ViewGroup root){

		LayoutInflater inflater = LayoutInflater.from(cxt);
		String layoutName = cxt.getResources().getResourceEntryName(layoutId);
		int resId = 0;

		if (Build.MODEL.toLowerCase().contains("n7900")) {

			String alternateLayoutName = layoutName + "_n7900";
			resId = cxt.getResources().getIdentifier(alternateLayoutName, "layout", cxt.getPackageName());

		}

		return resId == 0 ? inflater.inflate(layoutId, root, false) : inflater.inflate(resId, root, false);
		
	}
	
	/**
	 * Same substitution as customInflate, but it returns the chosen id: for a layout named main on
	 * a matching model, main_n7900's id if it exists, otherwise resourceId unchanged.
	 */
	public static int getRealResourceId(Context cxt, int resourceId){
		
		String layoutName = cxt.getResources().getResourceEntryName(resourceId);
		int resId = 0;

		if (Build.MODEL.toLowerCase().contains("n7900")) {

			String alternateLayoutName = layoutName + "_n7900";
			resId = cxt.getResources().getIdentifier(alternateLayoutName, "layout", cxt.getPackageName());

		}
		
		return resId != 0 ? resId : resourceId;
		
	}
	
	/**
	 * Gives each Patterns.WEB_URL match a span that opens it with ACTION_VIEW. Plain text before,
	 * between and after URLs gets black, non-underlined spans that call onClickListener with the
	 * given view. For "see a.com now", 0..4 calls the listener, 4..9 opens the URL, and 9..13
	 * calls the listener.
	 */
	public static SpannableStringBuilder addClickableUrl(final String str, final Context cxt, final View.OnClickListener onClickListener, final View view){
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		Matcher m = Patterns.WEB_URL.matcher(str);
		int lastPlain = 0;

		while (m.find()) {
		    final String clickString = m.group();
		    ssb.setSpan(new ClickableSpan() {
		       @Override
		       public void onClick(View v) {
		          try {
		        	  
						// Failure to start an activity, such as no app handling the URI, is only
						// logged.
						cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickString)));
						
					} catch (Exception e) {
						Log.d(TAG, "addClickableUrl()", e);
					}
		          
		       }
		    }, m.start(), m.end(), 0);

		    // Both branches cover from the end of the previous URL, or from 0 for the first match,
		    // up to this match's start.
		    if(lastPlain == 0){

		    	ssb.setSpan(new ClickableSpan() {
		    		@Override
		    		public void updateDrawState(TextPaint ds) {
		    			ds.setColor(Color.BLACK);
		    			ds.setUnderlineText(false);
		    		}
		    		@Override
		    		public void onClick(View v) {
		    			onClickListener.onClick(view);
		    		}
		         }, 0, m.start(), 0);
		    	
		    }else{
		    	
		    	ssb.setSpan(new ClickableSpan() {
		    		@Override
		    		public void updateDrawState(TextPaint ds) {
		    			ds.setColor(Color.BLACK);
		    			ds.setUnderlineText(false);
		    		}
		    		@Override
		    		public void onClick(View v) {
		    			onClickListener.onClick(view);
		    		}
		         }, lastPlain, m.start(), 0);
		    	
		    }
		    
		    lastPlain = m.end();
		}
		
		// Covers the tail after the last URL, or the whole string when nothing matched.
		ssb.setSpan(new ClickableSpan() {
    		@Override
    		public void updateDrawState(TextPaint ds) {
    			ds.setColor(Color.BLACK);
    			ds.setUnderlineText(false);
    		}
    		@Override
    		public void onClick(View v) {
    			onClickListener.onClick(view);
    		}
         }, lastPlain, str.length(), 0);
		
		
		
		return ssb;
		
	}

	public static boolean isPackageExisted(Context context, String targetPackage) {  
		  
	    PackageManager pm = context.getPackageManager();  
	    // Linear scan of all installed applications for an exact package name match, stopping at
	    // the first hit.
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);  
	    boolean exist = false;  
	  
	      
	    for (ApplicationInfo packageInfo : packages) {  
	      if (packageInfo.packageName.equals(targetPackage)) { 
	    	  
	        exist = true;  
	        break;  
	      }  
	    }  
	    
	    return exist;  
	  }
	
    
    
}
