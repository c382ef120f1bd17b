/*
 * Displays the pages of a catalogue received through the launching intent in a CataloguePageView,
 * with a thumbnail Gallery and a header that a double tap shows or hides. The catalogue holds one
 * page list per orientation, and one landscape page matches two portrait pages, so indexes are
 * doubled or halved whenever the orientation changes, a favourite is toggled or the position is
 * remembered. Pages are set only once a layout pass gives the view a shape that matches the
 * orientation. The page view reports each index change through OnIndexChange, and finish hands the
 * catalogue back as the result.
 */
package com.zalletra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalletra.adapters.CataloguePagesNoButtonAdapter;
import com.zalletra.bean.CataloguePage;
import com.zalletra.bean.CataloguePageView;
import com.cytavex.meninvest.gl.R;
import com.dratetro.bean.Catalogue;

public class ShowCataloguePagesActivity extends Activity implements CataloguePageView.OnIndexChangeListener {
	
	private TextView title, nbrPage;
	private ImageButton btnInfos, btnFavoris;
	private Catalogue catalogue;
	private Gallery galleryMiniatures;
	private CataloguePageView cataloguePageView;
	private RelativeLayout header;	
	/**
	 * Last index reported by the page view, counted in portrait pages (a landscape index is
	 * stored doubled), or -1 before any was reported. It is static, so the value outlives this
	 * activity instance.
	 */
	public static int  firstPage=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_catalogue_pages);
				
		// Catalogue
		catalogue = (Catalogue) getIntent().getSerializableExtra("Catalogue");		
		
		// Header	
		header = (RelativeLayout) findViewById(R.id.header);
		
		// Title
		title = (TextView) findViewById(R.id.title);
		// The catalogue comes from the intent extra "Catalogue"; without it, getTitle here throws
		// a NullPointerException.
		title.setText(catalogue.getTitle());
		
		// NbrPage
		nbrPage = (TextView) findViewById(R.id.nbrPage);
		
		// Infos
		btnInfos = (ImageButton) findViewById(R.id.btnInfos);
		btnInfos.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ShowCataloguePagesActivity.this, R.style.NewDialog);
				View inflatedView = LayoutInflater.from(ShowCataloguePagesActivity.this).inflate(R.layout.dialog_catalogue_info, null);
				// Tapping anywhere on the dialog content dismisses it, and
				// setCanceledOnTouchOutside(false) below stops a tap outside from closing it.
				inflatedView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();	
					}
				});				
				// requestWindowFeature has to run before setContentView, or Android throws.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(false);				
				dialog.setContentView(inflatedView);
				dialog.show();				
			}
		});
		
		// Favoris
		btnFavoris = (ImageButton) findViewById(R.id.btnFavoris);
		btnFavoris.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// RECUPERATION PAGE COURANTE AVANT MODIFICATION DE ORIENTATION
				CataloguePage currentPage;		
				// The page view's index is a position in the list for the current orientation, so
				// the page is looked up in that same list.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					currentPage = catalogue.getCataloguePagesLandscape().get(cataloguePageView.getCurrentIndex());
				} else {
					currentPage = catalogue.getCataloguePagesPortrait().get(cataloguePageView.getCurrentIndex());
				}
				
				// RECUPERATION DE L'AUTRE PAGE A ENREGISTRER (POUR SYNCHRONISATION ENTRE 2 PAGES DOUBLES)
				CataloguePage currentPageOtherOrientation;
				// Maps to the matching page in the other list: landscape index i gives portrait
				// 2i, and portrait i gives landscape i/2 (portrait 5 gives landscape 2, landscape
				// 2 gives portrait 4).
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					currentPageOtherOrientation = catalogue.getCataloguePagesPortrait().get((cataloguePageView.getCurrentIndex())*2);
				} else {
					currentPageOtherOrientation = catalogue.getCataloguePagesLandscape().get((cataloguePageView.getCurrentIndex())/2);
				}
				
			
				// ENREGISTREMENT DE CHAQUE PAGE
				if (!currentPage.isFavorite()) {
					for (CataloguePage cp : catalogue.getCataloguePagesLandscape()) {
						cp.setFavorite(false);
					}
					for (CataloguePage cp : catalogue.getCataloguePagesPortrait()) {
						cp.setFavorite(false);
					}
					currentPage.setFavorite(true);	
					currentPageOtherOrientation.setFavorite(true);
				} else {
					currentPage.setFavorite(false);
					currentPageOtherOrientation.setFavorite(false);
				}
				
				btnFavoris.setImageResource(currentPage.isFavorite() ? R.drawable.button_bookmark_marque : R.drawable.button_bookmark);
				
				// Save runs after every toggle, whether it marked or unmarked a page.
				catalogue.Save();
			}
		});
		
		// CataloguePageView
		cataloguePageView = (CataloguePageView) findViewById(R.id.cataloguePageView);	
		cataloguePageView.setOnIndexChangeListener(this);
		// The listener feeds the gesture detector but returns false, so the event is not consumed
		// and the page view still handles its own touches, such as swipes.
		cataloguePageView.setOnTouchListener(new View.OnTouchListener() {	
			private final GestureDetector gestureDetector = new GestureDetector(ShowCataloguePagesActivity.this, new GestureDetector.SimpleOnGestureListener(){
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// A double tap shows or hides the thumbnails and the header together; before
					// showing, the gallery is scrolled to the current page.
					if (galleryMiniatures.getVisibility() == View.INVISIBLE) {
						galleryMiniatures.setSelection(cataloguePageView.getCurrentIndex());
						galleryMiniatures.setVisibility(View.VISIBLE);
						header.setVisibility(View.VISIBLE);
					} else {
						galleryMiniatures.setVisibility(View.INVISIBLE);
						header.setVisibility(View.INVISIBLE);
					}					
					return super.onDoubleTap(e);
				}			
			});	
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		
		// Miniature
		galleryMiniatures = (Gallery) findViewById(R.id.galleryMiniatures);
		// On the gallery a double tap only hides; showing is done from the page view.
		galleryMiniatures.setOnTouchListener(new View.OnTouchListener() {		
			private final GestureDetector gestureDetector = new GestureDetector(ShowCataloguePagesActivity.this, new GestureDetector.SimpleOnGestureListener(){
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					galleryMiniatures.setVisibility(View.INVISIBLE);	
					header.setVisibility(View.INVISIBLE);
					return super.onDoubleTap(e);
				}			
			});	
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);		
				return false;
			}
		});
		galleryMiniatures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions equal page indexes because the adapter is built from the same
				// orientation list that is given to the page view.
				cataloguePageView.setCurrentIndex(position);	
			}			
		});
		
		
		
		
		
		
		// Waits for a layout where the view is wider than tall in landscape, or taller than wide
		// in portrait, then removes itself so setup runs once. A 0 by 0 size fails both checks, so
		// it keeps waiting until the view has real dimensions.
		cataloguePageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {	
			@Override
			public void onGlobalLayout() {
				
				if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && cataloguePageView.getWidth()> cataloguePageView.getHeight()) ||( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && cataloguePageView.getWidth()<cataloguePageView.getHeight())){
					cataloguePageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				// With no index reported yet, portrait opens at index 1 and landscape at the
				// view's default, then the first favourite page in the current list, if any,
				// replaces that start.
				if (firstPage==-1){
					cataloguePageView.setPages(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait());
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					cataloguePageView.setCurrentIndex(1);
					for (int i = 0; i < (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait()).size(); i++) {
						if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait()).get(i).isFavorite()) {
							cataloguePageView.setCurrentIndex(i);
							break;															}continue;	}				
				}
				
				else{
					// Converts the stored portrait index to the current orientation: kept in portrait,
					// halved in landscape (5 gives 5, or 2).
					int index = 0;
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
							index = firstPage;
					else 
						index = firstPage/2;
								
					cataloguePageView.setPages(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait());
					cataloguePageView.setCurrentIndex(index);
				}
					// The adapter and background are rebuilt for the current orientation so the
					// thumbnails match the page list just set.
					galleryMiniatures.setAdapter(new CataloguePagesNoButtonAdapter(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait(), ShowCataloguePagesActivity.this));	
					galleryMiniatures.setBackgroundResource(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.catalogue_back_paysage : R.drawable.catalogue_back);
			}}});
	}
	
	@Override
	public void finish() {
		// Every finish returns RESULT_OK with the catalogue, favourite changes included, under the
		// key "Catalogue".
		setResult(RESULT_OK, (new Intent()).putExtra("Catalogue", catalogue));
		super.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The configuration already holds the new orientation while the page view still has the
		// old index, so turning to portrait doubles it and turning to landscape halves it
		// (landscape 3 gives portrait 6, portrait 7 gives landscape 3).
		final int index = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? cataloguePageView.getCurrentIndex()*2 :cataloguePageView.getCurrentIndex()/2;
		// Uses the same shape check as onCreate so the pages are swapped only after the view has
		// been laid out for the new orientation.
		cataloguePageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {			
			@Override
			public void onGlobalLayout() {
				if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && cataloguePageView.getWidth()> cataloguePageView.getHeight()) ||( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && cataloguePageView.getWidth()<cataloguePageView.getHeight())){
					cataloguePageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);				
					cataloguePageView.setPages(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait());
					cataloguePageView.setCurrentIndex(index);			
					
					galleryMiniatures.setAdapter(new CataloguePagesNoButtonAdapter(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape() : catalogue.getCataloguePagesPortrait(), ShowCataloguePagesActivity.this));	
					galleryMiniatures.setBackgroundResource(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.catalogue_back_paysage : R.drawable.catalogue_back);
					// Keeps the gallery selection on the converted index so the thumbnails match
					// the page shown.
					galleryMiniatures.setSelection(index);	
					}}});
	}
	
	@Override
	public void OnIndexChange(int index) {
		
		// Stored in portrait units so either orientation can restore it: landscape index 3 stores
		// 6.
		firstPage = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? index*2 : index;
		
		// The counter is 1-based: index 0 of 12 pages shows "1/12".
		nbrPage.setText(index + 1 + "/" + cataloguePageView.getPages().size());
		
		// BOUTON FAVORIS	
		btnFavoris.setImageResource(((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? catalogue.getCataloguePagesLandscape().get(index) : catalogue.getCataloguePagesPortrait().get(index)).isFavorite()) ? R.drawable.button_bookmark_marque : R.drawable.button_bookmark);
	}
	
	
	
	
	
	
	
}
