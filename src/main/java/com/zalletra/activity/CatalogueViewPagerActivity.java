/*
 * Shows the catalogues in a Caroussel pager whose pages overlap through a negative margin. The
 * list comes from the DataManager singleton when it already holds catalogues; otherwise
 * WsGetCatalogues is asked for them. A non-empty result, a failed download or a missing connection
 * each lead to WsGetCatalogues.loadLocalCatalogues. DataManager sorts the list before each adapter
 * is built. A connection change restarts the request and also fetches the rubriques, which
 * repRubrique stores in DataManager.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zalletra.adapters.CatalogueAdapter;
import com.zalletra.bean.Caroussel;
import com.zalletra.bean.DataManager;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.ods.OdsServiceImpl;
import com.zalletra.ods.listener.OdsRubriqueListener;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Screen;
import com.zalletra.ws.WsGetCatalogues;
import com.cytavex.meninvest.gl.R;
import com.dratetro.bean.Catalogue;

import java.util.List;

public class CatalogueViewPagerActivity extends MainActivity implements WsGetCatalogues.WsGetCataloguesListener, Catalogue.CataloguePagesDownloadListener, OdsRubriqueListener {
	private static final String TAG = CatalogueViewPagerActivity.class.getSimpleName();
	public static final int requestCodeShowPages = 10;
	private WsGetCatalogues initDownloader = null;
	/**
	 * Index the carousel opens at; shared statically and recomputed each time cached catalogues
	 * are shown.
	 */
	public static int selectedItem = 3;
	private CatalogueAdapter adapter;
	private Caroussel carousel = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initDownloader = WsGetCatalogues.getInstance(this);

		// Remplacement du mainLayout
		LayoutInflater inflater = LayoutInflater.from(this);
		View inflatedView = inflater.inflate(R.layout.activity_catalogue, mainLayout,false);
		Screen.adapt(this, inflatedView);
		mainLayout.addView(inflatedView);


		carousel = (Caroussel) findViewById(R.id.caroussel);
		
		List<Catalogue> catalogues = DataManager.getInstance().getCatalogues();

		if (!catalogues.isEmpty()) {
			DataManager.getInstance().sortCatalogues();
			adapter = new CatalogueAdapter(DataManager.getInstance().getCatalogues(), getApplicationContext(), getSupportFragmentManager());
			carousel.setAdapter(adapter);
			carousel.setOnPageChangeListener(adapter);
			carousel.setOffscreenPageLimit(Caroussel.offscreenPageLimit);
			carousel.getAdapter().notifyDataSetChanged();
			// Integer division comes first, then 0.5 is subtracted and the cast truncates: 7
			// catalogues give 3 - 0.5 = 2.5, so 2; 3 catalogues give 0.5, truncated to 0, so the
			// fallback 2 is used.
			selectedItem = (int)((catalogues.size()/2)-0.5) > 0 ? (int)((catalogues.size()/2)-0.5) : 2;
			carousel.setCurrentItem(selectedItem);
		} else {
			initDownloader.StartRequest(this);
		}


		int screenWidth = Screen.getWidth(this);
		int screenHeight = Screen.getHeight(this);

		// Negative margin so that neighbouring pages overlap the current one
		int pageMargin = -(int) (screenWidth < screenHeight ? screenWidth * 0.5 : screenHeight * 1.35);

		// Portrait uses half the width, otherwise 1.35 times the height: 720x1280 gives -360 and
		// 1280x720 gives -972.
		carousel.setPageMargin(pageMargin); 
	}

	@Override
	protected void onResume() {
		Tracker.trackIt(this, "Catalogues");

		// Retries the download each time the screen returns while DataManager still has no
		// catalogues.
		if (DataManager.getInstance().getCatalogues().size() == 0)
			initDownloader.StartRequest(this);
		super.onResume();
	}

	@Override
	public void onWsGetCataloguesResults(List<Catalogue> catalogues,
			String error) {
		if (catalogues != null && !catalogues.isEmpty()) {
			// On a non-empty result the local catalogues are loaded, then sorted and shown through
			// a fresh adapter.
			WsGetCatalogues.loadLocalCatalogues();

			DataManager.getInstance().sortCatalogues();
			carousel.setAdapter(new CatalogueAdapter(DataManager.getInstance().getCatalogues(), this, getSupportFragmentManager()));
		}
	}

	@Override
	public void onDownloadFailed() {
		WsGetCatalogues.loadLocalCatalogues();
	}

	@Override
	public void onNoConnectionFound() {
		onDownloadFailed();
	}

	/**
	 * Each page-download progress step redraws the carousel pages through its adapter.
	 */
	@Override
	public void onCataloguePagesDownloadProgressed(int downloadProgress) {
		((CatalogueAdapter) carousel.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void changeMainContent(android.support.v4.app.Fragment fragment, boolean addToBackStack, String tag){

	}

	@Override
	public void onConnectionChanged() {
		// A request already running is stopped before a new one starts, and the rubriques are
		// requested alongside it.
		if(initDownloader.isRunning()) {
			initDownloader.Stop();
		}
		initDownloader.StartRequest(this);
		OdsServiceImpl.getInstance().getRubriques(CatalogueViewPagerActivity.this);
		super.onConnectionChanged();
	}

	@Override
	public void repRubrique(List<RubriqueConcrete> rubriqueList) {
		// A null list leaves DataManager's rubriques unchanged.
		if (rubriqueList != null) {
			DataManager.getInstance().setRubricsList(rubriqueList);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Only the field is cleared; the carousel keeps the adapter it was given.
		adapter = null;
	}
}
