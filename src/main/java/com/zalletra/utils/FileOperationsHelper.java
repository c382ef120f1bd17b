/*
 * Reads app assets and keeps per-store detail files under getFilesDir(). copyFolder seeds a folder
 * from the assets, saveStoreDetailedInfos and getStoreDetailedInfos write and read one JSON file
 * per store, and DeleteRecursive removes a tree. All reading goes through lire, which loads a
 * whole stream into memory and closes it, and all writing goes through ecrire. Failures are logged
 * with PLog and end in "", null or nothing rather than an exception.
 */
package com.zalletra.utils;

import android.content.Context;

import com.zalletra.common.utile.PLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lecture des assets et fichiers de l'application.
 */
public class FileOperationsHelper {

	private static final String TAG = "FileOperationsHelper";

	/**
	 * Dossier des fiches détaillées des magasins : copié depuis les assets au premier démarrage,
	 * puis mis à jour par le serveur. Un fichier par magasin, nommé "<id>.json".
	 */
	private static final String DOSSIER_DETAILS_MAGASINS = "storeStuff/details";

	/**
	 * Contenu texte (UTF-8) d'un asset, "" s'il est illisible.
	 */
	public static String readFromfile(String assetName, Context context) {
		try {
			// UnsupportedEncodingException is also an IOException, so it too ends in the empty
			// string.
			return new String(lire(context.getAssets().open(assetName)), "UTF-8");
		} catch (IOException e) {
			PLog.e(TAG, "readFromfile " + assetName, e);
			return "";
		}
	}

	/**
	 * Copie les fichiers d'un dossier des assets dans le même chemin sous getFilesDir().
	 * Sans overwrite, un fichier déjà présent est gardé.
	 */
	public static void copyFolder(String assetFolder, Context context, boolean overwrite) {
		File dossier = new File(context.getFilesDir(), assetFolder);
		// mkdirs returns false when the folder already exists; the result is ignored.
		dossier.mkdirs();
		try {
			// An IOException on one file ends the loop, so the names after it are not copied.
			for (String nom : context.getAssets().list(assetFolder)) {
				File cible = new File(dossier, nom);
				if (overwrite || !cible.exists()) {
					ecrire(cible, lire(context.getAssets().open(assetFolder + "/" + nom)));
				}
			}
		} catch (IOException e) {
			PLog.e(TAG, "copyFolder " + assetFolder, e);
		}
	}

	/**
	 * Supprime un fichier ou un dossier et tout son contenu. Un fichier absent est ignoré.
	 */
	public static void DeleteRecursive(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there.
		File[] enfants = file.listFiles();
		if (enfants != null) {
			for (File enfant : enfants) {
				DeleteRecursive(enfant);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory.
		file.delete();
	}

	public static void saveStoreDetailedInfos(String storeId, Context context, JSONObject json) {
		File fichier = getFichierMagasin(context, storeId);
		// The details folder may not exist yet if copyFolder never seeded it; an existing file for
		// the store is overwritten.
		fichier.getParentFile().mkdirs();
		try {
			ecrire(fichier, json.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			PLog.e(TAG, "saveStoreDetailedInfos " + storeId, e);
		}
	}

	/**
	 * Fiche détaillée enregistrée du magasin, ou null si elle est absente ou illisible.
	 */
	public static JSONObject getStoreDetailedInfos(Context context, String storeId) {
		File fichier = getFichierMagasin(context, storeId);
		if (!fichier.exists()) {
			return null;
		}
		try {
			return new JSONObject(new String(lire(new FileInputStream(fichier)), "UTF-8"));
		} catch (Exception e) {
			PLog.e(TAG, "getStoreDetailedInfos " + storeId, e);
			return null;
		}
	}

	private static File getFichierMagasin(Context context, String storeId) {
		// storeId goes into the name as is: "42" gives storeStuff/details/42.json under
		// getFilesDir().
		return new File(new File(context.getFilesDir(), DOSSIER_DETAILS_MAGASINS), storeId + ".json");
	}

	private static byte[] lire(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int lus;
			while ((lus = in.read(buffer)) != -1) {
				out.write(buffer, 0, lus);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void ecrire(File fichier, byte[] contenu) throws IOException {
		OutputStream out = new FileOutputStream(fichier);
		try {
			out.write(contenu);
		} finally {
			out.close();
		}
	}
}
