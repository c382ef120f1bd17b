/*
 * Shows one catalogue cover as a page of a pager, with a button bar whose shown child follows the
 * catalogue's download state: download, stop or open/delete. getInstance puts the cover URL and
 * blur flag into the arguments, and sets the catalogue and pager adapter directly on the instance.
 * onCreateView restores the catalogue from saved state, and connectViews binds the views and calls
 * refresh. The button handlers start, stop, open or delete the page download. As the listener,
 * this fragment gets progress through onCataloguePagesDownloadProgressed, and refresh maps the
 * state onto the ViewFlipper.
 */
package com.zalletra.fragments.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.github.droidfu.widgets.WebImageView;
import com.zalletra.activity.CatalogueViewPagerActivity;
import com.zalletra.activity.ShowCataloguePagesActivity;
import com.zalletra.adapters.CatalogueAdapter;
import com.zalletra.bean.DataManager;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.tasks.Tracker;
import com.zalletra.views.AshbyButton;
import com.zalletra.views.MyLinearLayout;
import com.cytavex.meninvest.gl.R;
import com.dratetro.bean.Catalogue;
import com.nineoldandroids.view.ViewHelper;

public class CatalogueFragment extends Fragment	implements Catalogue.CataloguePagesDownloadListener, View.OnClickListener {

	public static final String SCALE = "scale";
	public static final String IS_BLURED = "IsBlured";
	public static final String IMAGE_URL = "image_url";
	private static final String TAG = "CatalogueFragment";

	private Catalogue catalogue;



	public MyLinearLayout root;
	private ProgressBar progressBar;

	private TextView titreDuCatalogue;

	/**
	 * Child positions in the ViewFlipper. They must match the order of the button groups inside
	 * vf_buttons in the layout.
	 */
	private static final int INDEX_DOWNLOAD_VIEW = 0;
	private static final int INDEX_STOP_DOWNLOAD_VIEW = 1;
	private static final int INDEX_OPEN_VIEW = 2;

	private View mView;
	private ViewFlipper vf_buttons;
	private AshbyButton btn_open;
	private AshbyButton btn_delete;
	private AshbyButton btn_download;
	private AshbyButton btn_stopDownload;

 	private WebImageView wi_cover;
 	private TextView tv_disponible;

	private String imageUrl;
	
	private PagerAdapter adapter;
	
	/**
	 * Fragment.instantiate makes the fragment by class name and sets the bundle as its arguments.
	 * The catalogue and adapter are plain fields, not arguments, so they survive recreation only
	 * through setRetainInstance or the saved catalogue.
	 */
	public static CatalogueFragment getInstance(PagerAdapter adapter, Context context, 
								Catalogue catalogue, float scale, boolean isBlured)
	{
		Bundle bundle = new Bundle();
		bundle.putString(IMAGE_URL, catalogue.getUrlCover());		
		bundle.getFloat(SCALE, scale);
		bundle.putBoolean(IS_BLURED, isBlured);		
		
		CatalogueFragment fragment = (CatalogueFragment)Fragment.instantiate(context, CatalogueFragment.class.getName(), bundle);

		fragment.setCatalogue(catalogue);
		fragment.setAdapter(adapter);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.mf, container, false);
		
		if (savedInstanceState != null) 
		{
			// Restores the catalogue written by onSaveInstanceState. The adapter is not saved and
			// keeps whatever value the instance already has.
			this.catalogue = (Catalogue) savedInstanceState.get("catalogue");
		}

		// Keeps this instance, with its catalogue and adapter fields, across configuration changes
		// of the activity.
		setRetainInstance(true);
		
		connectViews(mView);
		return mView;
	}

	/**
	 * The catalogue must already be set, because its title is read both inside and after the
	 * arguments block. root is assigned only when arguments exist.
	 */
	public void connectViews(View mView) {

		wi_cover = (WebImageView) mView.findViewById(R.id.imgCover);
		btn_stopDownload = (AshbyButton) mView.findViewById(R.id.buttonStopDownloadCatalogue);
		btn_download = (AshbyButton) mView.findViewById(R.id.buttonDownloadCatalogue);
		titreDuCatalogue = (TextView) mView.findViewById(R.id.titreDuCatalogue);
		btn_delete = (AshbyButton) mView.findViewById(R.id.buttonDeleteCatalogue);
		btn_open = (AshbyButton) mView.findViewById(R.id.buttonOpenCatalogue);
	 	progressBar = (ProgressBar) mView.findViewById(R.id.progressBarDownloadCataloguePages);
	 	vf_buttons = (ViewFlipper) mView.findViewById(R.id.vf_buttons);
	 	tv_disponible = (TextView) mView.findViewById(R.id.txtDisponible);

		btn_delete.setOnClickListener(this);
		btn_open.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_stopDownload.setOnClickListener(this);
		
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			root = (MyLinearLayout) mView.findViewById(R.id.root);
			getArguments().getFloat(SCALE);			
			
			Log.d(TAG, "connectViews with title " + catalogue.getTitle());
			wi_cover.setImageUrl(bundle.getString(IMAGE_URL));
			boolean isBlured = getArguments().getBoolean(IS_BLURED);
			if(isBlured)
			{
				// A page created as blurred starts at the adapter's minimum alpha and Y rotation.
				// root must exist in this layout.
				ViewHelper.setAlpha(root, CatalogueAdapter.getMinAlpha());
				ViewHelper.setRotationY(root, CatalogueAdapter.getMinDegree());
			}
		}

		wi_cover.loadImage();
		tv_disponible.setText(getActivity().getResources().getString(R.string.available_catalogue));
		titreDuCatalogue.setText(catalogue.getTitle());
		// Sets the buttons and progress bar to match the current download state.
		refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pour gérer le cas où l'activité n'était plus en vie.  
		if(this.catalogue != null && this.catalogue.isDownloading()){
			catalogue.setCataloguePagesDownloadListener(this);
		}
		refresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "onViewCreated called with " + catalogue.getTitle());
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Picks the visible controls from the catalogue state. While downloading below 100 it shows
	 * the bar with the progress and the stop button, for example 40 gives a bar at 40. At 100 or
	 * above it hides the bar and shows open. A finished download shows open with the availability
	 * text hidden, and anything else shows download. The catalogue must be non-null.
	 */
	public void refresh() {

		if (catalogue.isDownloading()) {
			if (progressBar != null && catalogue != null) {
				if (catalogue.getDownloadProgress() < 100) 
				{
					tv_disponible.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(catalogue.getDownloadProgress());
					vf_buttons.setDisplayedChild(INDEX_STOP_DOWNLOAD_VIEW);
				} else {
					progressBar.setVisibility(View.GONE);
					vf_buttons.setDisplayedChild(INDEX_OPEN_VIEW);
				}
			} 
		} else if (catalogue.isDownloaded()) {
			tv_disponible.setVisibility(View.INVISIBLE);
			vf_buttons.setDisplayedChild(INDEX_OPEN_VIEW);
		} else 
		{
			tv_disponible.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			vf_buttons.setDisplayedChild(INDEX_DOWNLOAD_VIEW);
		}
	
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public PagerAdapter getAdapter()
	{
		return adapter;
	}

	public void setAdapter(PagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Does nothing until the views are bound, since vf_buttons is null before connectViews. The
	 * title always hides and shows together with the buttons.
	 */
	public void hideBtns()
	{
		if (vf_buttons != null)
		{
			titreDuCatalogue.setVisibility(View.INVISIBLE);
			vf_buttons.setVisibility(View.INVISIBLE);
		}			
	}

	public void displayBtns()
	{
		if (vf_buttons != null)
		{
			titreDuCatalogue.setVisibility(View.VISIBLE);
			vf_buttons.setVisibility(View.VISIBLE);
		}			
	}
	public Catalogue getCatalogue() {
		return catalogue;
	}

	public void setCatalogue(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	public void onClickButtonDownloadCatalogue(View v) 
	{
		if(catalogue != null)
		{
			Tracker.trackIt(getActivity(), "Catalogue-T\u00e9l\u00e9chargement-" + catalogue.getTitle());
		}
		// Existing pages are removed first, so every download starts from an empty catalogue. This
		// fragment is passed as the progress listener. The downloading flag and the stop button
		// are set at once, without waiting for the first callback.
		if (ConnectionHelper.isNetworkAvailable(getActivity()) == true) {
			catalogue.RemovePages();
			catalogue.DownloadPages(this, getActivity());
			catalogue.setDownloading(true);
			vf_buttons.setDisplayedChild(INDEX_STOP_DOWNLOAD_VIEW);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.noConnectivity), Toast.LENGTH_LONG).show();

		}
	}

	public void onClickButtonStopDownloadCatalogue(View v)
	{
		// Stopping also needs the network; without it only the toast appears and the download goes
		// on. The listener is cleared so later progress no longer reaches this fragment.
		if (ConnectionHelper.isNetworkAvailable(getActivity()) == true) {
			this.catalogue.StopDownloadPages();
			this.catalogue.setCataloguePagesDownloadListener(null);
			refresh();
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.noConnectivity), Toast.LENGTH_LONG).show();
		}

	}

	public void onClickButtonOpenCatalogue(View v) 
	{
		if(catalogue != null)
		{
			Tracker.trackIt(getActivity(), "Catalogue-Visionnage-" + catalogue.getTitle());
		}
		// Resets the viewer's static first page and records the pager's current position in the
		// shared DataManager before leaving. The request goes through the activity, so the result
		// comes back to the activity's onActivityResult with the catalogue passed as a
		// serializable extra.
		ShowCataloguePagesActivity.firstPage = -1;
		DataManager.getInstance().setIndexLastCatalogueShowed(CatalogueAdapter.currentPosition);
		getActivity().startActivityForResult(new Intent(getActivity(), ShowCataloguePagesActivity.class).putExtra("Catalogue", catalogue),CatalogueViewPagerActivity.requestCodeShowPages);
	}

	public void onClickButtonDeleteCatalogue(View v) 
	{
		// Pages are deleted only after confirmation. Each AlertDialog button also closes the
		// dialog, so the empty cancel handler is enough.
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Maison Exemple");
		alertDialog.setMessage("Êtes-vous sûr de vouloir supprimer ce catalogue ?");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Supprimer", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				catalogue.RemovePages();
				// Tells the pager its data changed before this page redraws its buttons. adapter
				// must have been set by getInstance.
				adapter.notifyDataSetChanged();
				refresh();
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Annuler",
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		alertDialog.show();
	}


	@Override
	public void onCataloguePagesDownloadProgressed(int downloadProgress) {
		if (progressBar != null && catalogue != null) {
			if (catalogue.getDownloadProgress() < 100) 
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(catalogue.getDownloadProgress());
			} 
			else
				refresh();
		}
	}


	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.buttonOpenCatalogue : 
			onClickButtonOpenCatalogue(v);
			break;
		case R.id.buttonDeleteCatalogue : 
			onClickButtonDeleteCatalogue(v);
			break;
		case R.id.buttonDownloadCatalogue : 
			onClickButtonDownloadCatalogue(v);			
			break;
		case R.id.buttonStopDownloadCatalogue : 
			onClickButtonStopDownloadCatalogue(v);
			break;
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Catalogue is stored as a Serializable under the key that onCreateView reads back.
		outState.putSerializable("catalogue", catalogue);

		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void onStop() {
		super.onStop();
		getArguments();
	}


}
