/*
 * DataManager holds the app's shared in-memory lists (catalogues, rubrics, interstitials, stores)
 * and the index of the last catalogue shown, behind a lazily created single instance. The setters
 * replace the list reference outright, so anyone still holding an old list keeps that old list.
 * Only the store list is fixed, and it is filled on demand from StoreModel.
 */
package com.zalletra.bean;

import android.content.Context;

import com.dratetro.bean.Catalogue;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.Interstitial;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Données en mémoire partagées par toute l'application. Les listes ne sont jamais nulles.
 */
public class DataManager {

	private static DataManager instance;
	private static Context mContext;

	private List<Catalogue> mCatalogues = new ArrayList<Catalogue>();
	private int mIndexLastCatalogueShowed;
	private List<RubriqueConcrete> mRubricsList = new ArrayList<RubriqueConcrete>();
	private List<Interstitial> mInterstitials = new ArrayList<Interstitial>();
	private final List<StoreVotreMagasin> mStoreVotreMagasinList = new ArrayList<StoreVotreMagasin>();

	private DataManager() {
	}

	public static DataManager getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public static void setmContext(Context context) {
		// Keeps the application context rather than the one passed in, so no single activity is
		// held.
		mContext = context.getApplicationContext();
	}

	public List<Catalogue> getCatalogues() {
		return mCatalogues;
	}

	public void setCatalogues(List<Catalogue> catalogues) {
		mCatalogues = catalogues;
	}

	/**
	 * Du plus récent au plus ancien (Catalogue.compareTo).
	 */
	public void sortCatalogues() {
		// Sorts the current list in place using Catalogue's natural ordering.
		Collections.sort(mCatalogues);
	}

	public int getIndexLastCatalogueShowed() {
		return mIndexLastCatalogueShowed;
	}

	public void setIndexLastCatalogueShowed(int index) {
		// Starts at 0 and is stored without any range check against the catalogue list.
		mIndexLastCatalogueShowed = index;
	}

	public List<RubriqueConcrete> getRubricsList() {
		return mRubricsList;
	}

	public void setRubricsList(List<RubriqueConcrete> rubricsList) {
		mRubricsList = rubricsList;
	}

	public List<Interstitial> getInterstitials() {
		return mInterstitials;
	}

	public void setInterstitials(List<Interstitial> interstitials) {
		mInterstitials = interstitials;
	}

	/**
	 * Toujours la même liste (les marqueurs de la carte y sont attachés). Chargée depuis la base
	 * tant qu'elle est vide, le téléchargement des magasins pouvant finir après le premier appel.
	 */
	public List<StoreVotreMagasin> getStoreVotreMagasinList() {
		// While the list is empty, every call reads the database again, and a null result leaves
		// it empty. Once filled, the contents are never reloaded.
		if (mStoreVotreMagasinList.isEmpty()) {
			List<StoreVotreMagasin> stores = StoreModel.getInstance().getAllStore(null, null);
			if (stores != null) {
				mStoreVotreMagasinList.addAll(stores);
			}
		}
		return mStoreVotreMagasinList;
	}
}
