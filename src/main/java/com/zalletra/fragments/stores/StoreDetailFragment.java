/*
 * Shows one store's detail page: header picture, name, address, opening hours, director, phone and
 * any other info entries, with a French/English switch and a call button. It works on shared
 * static state in RechercheMagasinActivity: it recolours that activity's tabs, borrows its header
 * ImageViews and reads or sets its current store. onCreateView binds the views and reads the store
 * id, onActivityCreated runs populate, which resolves the store, loads the picture and title and
 * calls populateInfos to fill the info rows. Language clicks rerun populateInfos, a launch-data
 * refresh reruns populate, and the call button dials the number kept by populateInfos.
 */
package com.zalletra.fragments.stores;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.models.concreteFiles.InfoModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.Info;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.network.DownloadManager;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.LangUtils;
import com.zalletra.utils.Utils;
import com.zalletra.views.InfoDetails;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;
import java.util.Locale;

public class StoreDetailFragment extends PageFragment implements View.OnClickListener {

	public static final int TYPE_LIGHT = 0;
	public static final int TYPE_MEDIUM = 1;

	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_ID = "extra_id";

	/**
	 * regularInfoLayout holds the fixed rows (address, hours, director, phone, flags);
	 * extraInfoLayout receives one InfoDetails view per unmatched info entry.
	 */
	private LinearLayout regularInfoLayout;
	private LinearLayout extraInfoLayout;

	/**
	 * Both point at views owned by RechercheMagasinActivity, not by this fragment's layout, and
	 * get the same layout params in resizeHeader.
	 */
	private ImageView image;
	private ImageView imageBg;

	/**
	 * Picks which title/content pair populateInfos reads; starts from the device language and is
	 * then flipped by the language buttons.
	 */
	private boolean isFrench;
	private LinearLayout ll_english;
	private LinearLayout ll_french;
	
	 private LinearLayout ll_call;
	
	 /**
	  * Raw content of the last phone entry seen by populateInfos; stays null when no phone entry
	  * exists, which keeps the call button inert.
	  */
	 private String telNum;

	/**
	 * Set from the EXTRA_ID argument, or by populateInfos from
	 * RechercheMagasinActivity.CURRENT_STORE_ID when no argument was given.
	 */
	private String storeID;

	public static StoreDetailFragment newInstance() {
		return new StoreDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle icicle) {
		// Marks the details tab as selected (red on white) and resets the other three tabs to gray
		// on transparent.
		RechercheMagasinActivity.category.setTextColor(getResources().getColor(R.color.gray));
        RechercheMagasinActivity.category.setBackgroundColor(getResources().getColor(R.color.transparent));
        
        RechercheMagasinActivity.brand.setTextColor(getResources().getColor(R.color.gray));
        RechercheMagasinActivity.brand.setBackgroundColor(getResources().getColor(R.color.transparent));
        
        RechercheMagasinActivity.details.setTextColor(getResources().getColor(R.color.rouge_lafayette));
        RechercheMagasinActivity.details.setBackgroundColor(getResources().getColor(R.color.white));
        
        
        RechercheMagasinActivity.news.setTextColor(getResources().getColor(R.color.gray));
        RechercheMagasinActivity.news.setBackgroundColor(getResources().getColor(R.color.transparent));
        
		
		
		View view = Tools.customInflate(getActivity(),
				R.layout.fragment_store_detail, container);

		ll_english = (LinearLayout) view.findViewById(R.id.ll_english);
		ll_french = (LinearLayout) view.findViewById(R.id.ll_french);

		ll_english.setOnClickListener(this);
		ll_french.setOnClickListener(this);

		isFrench = LangUtils.isFrench(getActivity());

		// The button for the language already shown is disabled, so only the other language can be
		// picked.
		if (isFrench) {
			ll_english.setEnabled(true);
			ll_french.setEnabled(false);
		} else {
			ll_english.setEnabled(false);
			ll_french.setEnabled(true);
		}
		
		ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
       ll_call.setOnClickListener(this);
		
		aq = new AQuery(getActivity());

		image = RechercheMagasinActivity.image;
		imageBg =RechercheMagasinActivity.imageBg;

		regularInfoLayout = (LinearLayout) view.findViewById(R.id.regular_info_layout);
		extraInfoLayout = (LinearLayout) view.findViewById(R.id.extra_info_layout);

		// The shared header block is shown here, while StoreListFragment hides it.
		RechercheMagasinActivity.imageAndMenu.setVisibility(View.VISIBLE);
		
		if (getArguments() != null) {

			storeID = getArguments().getString(EXTRA_ID);
		}
		return view;

	}

	/**
	 * populate runs here rather than in onCreateView, after the activity and this fragment's views
	 * exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		populate();

	}

	/**
	 * Rotation changes the display width, so the header is sized again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		resizeHeader();

	}

	/**
	 * Sizes the header picture and its background from the display; does nothing while image is
	 * null.
	 */
	private void resizeHeader() {
		
		if (image != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int Width = display.getWidth();
			int Height = display.getHeight();

			// Assumes the header picture sits in a FrameLayout; the same params object is then
			// given to imageBg as well.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
			float ratio = 2.173913f;
			params.gravity = Gravity.CENTER;

			// Portrait uses the full width; landscape halves it on tablets only.
			if (Height > Width) {
				params.width = Width;
			} else {
				if (Tools.isTablet(getActivity())) {
					params.width = (int)(Width * 0.5);
				}
				else {
					params.width = Width;
				}
			}
			
			// Height comes from the full display width even when the width was halved, e.g. a 1920
			// px wide landscape tablet gives width 960 and height (int)(1920 / 2.173913) = 883.
			params.height = (int) (Width / ratio);

			PzLog.v("After - Width: " + params.width + " - Height: " + params.height);

			image.setLayoutParams(params);
			imageBg.setLayoutParams(params);
		}
	}

	/**
	 * Resolves the store, then fills header, picture, name and info rows; does nothing when no
	 * current store is found.
	 */
	private void populate() {

		if (storeID != null) {
			// The store has been requested through an extra id.
			RechercheMagasinActivity.CURRENT_STORE = StoreModel.getInstance().getStoreById(storeID);
		}

		if (RechercheMagasinActivity.CURRENT_STORE != null) {

			initHeader();

			resizeHeader();

			// The override only forwards to the default callback, which sets the bitmap on the
			// ImageView.
			BitmapAjaxCallback cb = new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					super.callback(url, iv, bm, status);
				}
			};

			// Image is cached in memory and on disk; the fallback is a local drawable chosen from
			// the store code, shown when the download cannot be used.
			cb.url(RechercheMagasinActivity.CURRENT_STORE.getImage()).memCache(true)
			        .fileCache(true)
			        .fallback(Utils.getStoreImageID(getActivity(), RechercheMagasinActivity.CURRENT_STORE.getCode()));
			aq.id(image).image(cb);

			aq.id(R.id.shop_name).text(	"GALERIES LAFAYETTE " + RechercheMagasinActivity.CURRENT_STORE.getTitle().toUpperCase(Locale.getDefault()));

			populateInfos();
		}
	}

	/**
	 * Clears the extra rows, reads all Info rows whose _store_id matches, and routes each by its
	 * exact title in the chosen language to a fixed row or to a new InfoDetails view.
	 */
	private void populateInfos() {

		// Happens when the fragment was created without EXTRA_ID; the value is then kept for later
		// calls.
		if (storeID == null) {
			// The store has not been requested through an extra id.
			storeID = RechercheMagasinActivity.CURRENT_STORE_ID;
		}

		PzCursorFilter filter = new PzCursorFilter();
		filter.put("_store_id", storeID);

		ArrayList<Info> infos = InfoModel.getInstance().getAllInfo(filter, null);

		// Needed because this method runs again on each language switch; without it the extra rows
		// would be added twice.
		if (extraInfoLayout.getChildCount() > 0) {
			extraInfoLayout.removeAllViews();
		}

		if (infos != null && !infos.isEmpty()) {

			for (Info info : infos) {
				try {
					// English values are the default and are replaced when French is selected.
					String infoTitle = info.getTitleEN();
					String infoContent = info.getContentEN();
					if (isFrench) {
						infoTitle = info.getTitleFR();
						infoContent = info.getContentFR();
						// Titles are matched by exact text, so a change in spacing or punctuation
						// in the stored title sends the entry to the extra rows instead.
						if (infoTitle.equals("Adresse :")) {
							((TextView) regularInfoLayout.findViewById(R.id.shop_address)).setText(Html
							        .fromHtml(infoContent));

						} else if (infoTitle
						          .equals("Horaires d'ouverture de votre magasin :")) {
							regularInfoLayout.findViewById(R.id.horaires_flag).setVisibility(View.VISIBLE);
							((TextView) regularInfoLayout.findViewById(R.id.tv_open_hours))
							        .setText(getResources().getString(R.string.str_open_hours_fr));

							// Flattens an HTML table into lines for Html.fromHtml, e.g.
							// "<table><tr>Mon</tr><tr>Tue</tr></table>" becomes "<br>Mon<br>Tue".
							infoContent = infoContent.replace("<table>", "")
							        .replace("</table>", "")
							        .replace("</tr><tr>", "<br>")
							        .replace("</tr>", "")
							        .replace("<tr>", "<br>");

							((TextView) regularInfoLayout.findViewById(R.id.horaires)).setText(Html
							        .fromHtml(infoContent));
						} else if (infoTitle.equals("Directeur du magasin :")) {
							regularInfoLayout.findViewById(R.id.directeur_flag).setVisibility(View.VISIBLE);
							((TextView) regularInfoLayout.findViewById(R.id.directeur)).setText(Html
							        .fromHtml(infoContent));

							((TextView) regularInfoLayout.findViewById(R.id.tv_director_name))
							        .setText(Html.fromHtml("Directeur du magasin :"));
						}

						else if (infoTitle.equals("Num\u00e9ro de t\u00e9l\u00e9phone :")) {
							regularInfoLayout.findViewById(R.id.telephone_flag).setVisibility(View.VISIBLE);

							// On tablets the call label is left empty, while the telephone row
							// itself is still shown.
							if (!Tools.isTablet(getActivity())) {
								((TextView) regularInfoLayout.findViewById(R.id.tv_call)).setText(getResources()
								        .getString(R.string.str_call_fr));
							}
							else {
								((TextView) regularInfoLayout.findViewById(R.id.tv_call)).setText("");
							}

							TextView phoneNumber = (TextView) regularInfoLayout
							        .findViewById(R.id.telephone);

							PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
							Phonenumber.PhoneNumber parsedNumber = null;

							// Parses the plain text of the content with France as the default
							// region for numbers without a country code; on a parse error
							// parsedNumber stays null.
							try {
								parsedNumber = phoneUtil.parse(Html
								        .fromHtml(infoContent).toString(), "FR");
							} catch (NumberParseException e) {
							}

							// Only a valid number is written, in international format; otherwise
							// the telephone view keeps whatever text it had.
							if (phoneUtil.isValidNumber(parsedNumber)) {
								phoneNumber.setText(phoneUtil.format(parsedNumber,
								        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
							}
							// The unparsed content is kept for the dialer, not the formatted
							// number.
							telNum=infoContent;

							
						}

						else {
							// Any title not matched above is shown as a generic service row and
							// reveals the services flag.
							regularInfoLayout.findViewById(R.id.services_flag).setVisibility(View.VISIBLE);
							InfoDetails view = new InfoDetails(getActivity());
							view.configure(infoTitle, infoContent);
							extraInfoLayout.addView(view);
						}
					} else {

						// Reread here because the French branch above is skipped, so these hold
						// the English values.
						infoTitle = info.getTitleEN();
						infoContent = info.getContentEN();

						if (infoTitle.equals("Adresse :")) {
							((TextView) regularInfoLayout.findViewById(R.id.shop_address)).setText(Html
							        .fromHtml(infoContent));

						} else if (infoTitle
						          .equals("Opening hours:")) {
							regularInfoLayout.findViewById(R.id.horaires_flag).setVisibility(View.VISIBLE);
							((TextView) regularInfoLayout.findViewById(R.id.tv_open_hours))
							        .setText(getResources().getString(R.string.str_open_hours_en));

							infoContent = infoContent.replace("<table>", "")
							        .replace("</table>", "")
							        .replace("</tr><tr>", "<br>")
							        .replace("</tr>", "")
							        .replace("<tr>", "<br>");

							

							((TextView) regularInfoLayout.findViewById(R.id.horaires)).setText(Html
							        .fromHtml(infoContent));
						} else if (infoTitle.equals("Director :")) {
							regularInfoLayout.findViewById(R.id.directeur_flag).setVisibility(View.VISIBLE);
							((TextView) regularInfoLayout.findViewById(R.id.directeur)).setText(Html
							        .fromHtml(infoContent));

							((TextView) regularInfoLayout.findViewById(R.id.tv_director_name))
							        .setText(Html.fromHtml("Director :"));
						}

						else if (infoTitle.equals("Phone number:")) {
							regularInfoLayout.findViewById(R.id.telephone_flag).setVisibility(View.VISIBLE);
							((TextView) regularInfoLayout.findViewById(R.id.tv_call))
							        .setText(getResources().getString(R.string.str_call_en));

							TextView phoneNumber = (TextView) regularInfoLayout
							        .findViewById(R.id.telephone);

							PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
							Phonenumber.PhoneNumber parsedNumber = null;

							try {
								parsedNumber = phoneUtil.parse(Html
								        .fromHtml(infoContent).toString(), "FR");
							} catch (NumberParseException e) {
							}

							if (phoneUtil.isValidNumber(parsedNumber)) {
								phoneNumber.setText(phoneUtil.format(parsedNumber,
								        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
							} else {
								// Logged only in English mode; the French branch drops an invalid
								// number silently.
								Log.d("StoreDetailFragment", "wrong format for phone number : "
								        + parsedNumber);
							}
							telNum=infoContent;

							
						}

						else if (infoTitle.equals("Address:")) {
							// not shown
						}

						else {
							regularInfoLayout.findViewById(R.id.services_flag).setVisibility(View.VISIBLE);
							InfoDetails view = new InfoDetails(getActivity());
							view.configure(infoTitle, infoContent);
							extraInfoLayout.addView(view);
						}

					}

				} catch (NullPointerException e) {
					// can't parse the given information
				}
			}
		}

	}

	/**
	 * No network reaction is needed on this page; both network hooks are left empty.
	 */
	@Override
	protected void onNetworkDisconnected() {
	}

	@Override
	protected void onNetworkConnected() {
	}

	/**
	 * Assumes the hosting activity implements OnPageFragmentChangeListener; marks the stores tab
	 * and the store-info footer as active.
	 */
	@Override
	public void initHeader() {

		PageFragment.OnPageFragmentChangeListener listener = (PageFragment.OnPageFragmentChangeListener) getActivity();
		listener.onPageChangedMenu(true, R.id.navbar_stores, true, FOOTER_SHOP_MEDIUM, R.id.store_info);

	}

	/**
	 * Only the launch-data service triggers a reload; extra rows are cleared before the store is
	 * resolved again.
	 */
	@Override
	protected void onDataRefresh(int webService) {
		if (webService == DownloadManager.WS_LAUNCH_DATA) {
			extraInfoLayout.removeAllViews();
			populate();
		}
	}

	/**
	 * Language buttons swap the enabled state and rebuild only the info rows, not the header.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ll_french:
			isFrench = true;
			ll_french.setEnabled(false);
			ll_english.setEnabled(true);
			populateInfos();
			break;

		case R.id.ll_english:
			isFrench = false;
			ll_english.setEnabled(false);
			ll_french.setEnabled(true);
			populateInfos();
			break;
			
		case R.id.ll_call:
			// The call is tracked with the current store title before ACTION_CALL is started with
			// the stored number.
			if(telNum!=null && !TextUtils.isEmpty(telNum)) {
				ArrayList<String> eulerianParams=new ArrayList<String>();
				eulerianParams.add(RechercheMagasinActivity.CURRENT_STORE.getTitle());
				Tracker.trackIt(getActivity(),"Magasin-Appel",eulerianParams);
				Intent iPhone = new Intent(Intent.ACTION_CALL);
			    iPhone.setData(Uri.parse("tel:"+telNum));
			    iPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			    startActivity (iPhone); 
			}
			break;

		}

	}
}
