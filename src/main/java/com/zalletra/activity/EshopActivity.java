/*
 * Shows one level of the e-shop menu as a list built from JSON. The JSON comes from the JSON_MENU
 * intent extra, else from the menu cached statically after an earlier download, else from a new
 * WsEshopMenuModel request whose onSuccess caches it. Tapping an item either opens another
 * EshopActivity with that item's sub-links as its JSON_MENU, so deeper levels need no download, or
 * opens EshopWebViewActivity on the item's URL. The search box sends the typed query to the e-shop
 * search page in the same web view activity, and page views are reported to Tracker.
 */
package com.zalletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalletra.adapters.EshopListAdapter;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.common.utile.Tools;
import com.zalletra.common.views.CustomSearchView;
import com.zalletra.data.models.concreteFiles.EshopObjectModel;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.Utils;
import com.zalletra.ws.WsEshopMenuModel;
import com.cytavex.meninvest.gl.R;

import java.util.List;

import net.minidev.json.JSONArray;

public class EshopActivity extends MainActivity implements WsEshopMenuModel.IWsEshopMenuModel, CustomSearchView.OnCustomSearchViewListener {

	/**
	 * Set true once a download succeeds.
	 */
	public static boolean isMenuLoaded = false;
	/**
	 * Shared by all instances, so a later top-level screen shows the menu from the last successful
	 * download without another request.
	 */
	private static String initial_json_menu = null;
	protected WsEshopMenuModel wsEshopMenuModel;
	private ProgressBar pb;
	private ListView itemList;
	private String json_menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View theInflatedView = Tools.customInflate(this, R.layout.activity_eshop_activity2, mainLayout);
		mainLayout.addView(theInflatedView);

		itemList = (ListView) findViewById(R.id.lv_eshopMenu);
		pb = (ProgressBar)findViewById(R.id.pb_chargment);
		CustomSearchView customSearchView = (CustomSearchView) findViewById(R.id.sv_Custom);
		customSearchView.setOnCustomSearchView(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra("PAGE_TITLE");
		// A non-empty title swaps the header image for text and records the click under
		// "EShop-Clic-" plus the title.
		if (title != null && !title.equals("")) {
			changeTitle(title);
			Tracker.trackIt(this, "EShop-Clic-" + title);
		}
		String json = intent.getStringExtra("JSON_MENU");
		if (json != null && !json.equals("")) {
			// Configure le menu avec le JSON
			this.json_menu = json;
			buildItemList();
		}
		else if (initial_json_menu != null && !initial_json_menu.equals("")) {
			this.json_menu = initial_json_menu;
			buildItemList();
		}
		else if (ConnectionHelper.isNetworkAvailable(this)) {
			// Télécharge le menu de niveau 1
			wsEshopMenuModel = new WsEshopMenuModel();
			pb.setVisibility(View.VISIBLE);
			// The list stays hidden behind the progress bar until onSuccess or onFailure shows it
			// again.
			itemList.setVisibility(View.GONE);
			wsEshopMenuModel.sendRequest(this);
		} else {
			Utils.showToast(this, getResources().getString(R.string.STR_ERROR_CONNECTION_PANIER));
		}
	}

	/**
	 * Per instance: true only until the first onResume.
	 */
	private boolean justStarted = true;
	@Override
	protected void onResume() {
		super.onResume();
		// On fait une transition avec des flèches sauf au premier affichage
		if (!justStarted) {
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		} else {
			justStarted = false;
		}
		User currentUser = UserDAO.getDAO(self).getUser();
		// A missing user counts as profile "A"; profiles A and D are tracked by name, e.g.
		// "Eshop-ProfilD", while every other type is grouped under "Eshop-ProfilB-C".
		String typeProfile = (currentUser == null) ? "A" : currentUser.getProfileType();
		if (typeProfile.equals("A") || typeProfile.equals("D")) {
			Tracker.trackIt(self, "Eshop-Profil" + typeProfile);
		} else {
			Tracker.trackIt(self, "Eshop-ProfilB-C");
		}
	}

	/**
	 * Methode obligatoire pour respecter intégralement l'interface
	 */
	@Override
	public void changeMainContent(android.support.v4.app.Fragment fragment, boolean addToBackStack, String tag) {

	}


	private void changeTitle(String title) {
		// Replace the img by a text
		ImageView imgView = (ImageView) findViewById(R.id.eshop_title);
		// INVISIBLE, unlike GONE, keeps the image's space in the layout.
		imgView.setVisibility(View.INVISIBLE);
		TextView tv = (TextView) findViewById(R.id.eshop_custom_title);
		// The literal text "&#9733;" is stripped from titles before display.
		tv.setText(title.replace("&#9733;", ""));
		tv.setVisibility(View.VISIBLE);
	}

	// Called once the JSON menu has been downloaded
	@Override
	public void onSuccess(String json_data) {
		ProgressBar proBar = (ProgressBar) findViewById(R.id.pb_chargment);
		proBar.setVisibility(View.GONE);
		itemList.setVisibility(View.VISIBLE);
		// Only a non-empty download replaces the cached menu; isMenuLoaded is set and the list
		// rebuilt either way.
		if (json_data != null && json_data != "") {
			initial_json_menu = json_data;
			this.json_menu = json_data;
		}
		isMenuLoaded = true;
		buildItemList();
	}

	// Called when the menu download fails: the progress bar goes and a message says so
	@Override
	public void onFailure(String error_msg) {
		pb.setVisibility(View.GONE);
		itemList.setVisibility(View.VISIBLE);
		Utils.showToast(this, getResources().getString(R.string.STR_ERROR_CONNECTION_SERVER));
	}

	// list in which we store launch information
	private  List<EshopObjectModel> eshopObjectModelList;

	// Builds the list view as well as the OnclickItemListener
	private void buildItemList() {
		// Parse the JSON to build a list of object
		eshopObjectModelList = WsEshopMenuModel.parseJson(json_menu);

		// Creates the listener to handle item list clicks
		itemList.setOnItemClickListener (
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row view's tag holds the title passed on to the next screen.
						String new_title = (String) view.getTag();
						if (eshopObjectModelList.get(position).isExpandable) {
							// If there are sub-links, open a new menu, else open the web view
							JSONArray links = eshopObjectModelList.get(position).links; 
							// An item with a single link is unwrapped one level: that link is
							// parsed as an object and its own links are used. For example, one
							// link whose object has three links opens a menu of three, and if that
							// object has none the item opens as a web page.
							if (links.size() < 2) {
								EshopObjectModel obj = EshopObjectModel.initWithJson(links.get(0).toString());
								links = obj.links;
							}
							if (links.size() == 0) { 
								launchWebView(view, position, new_title);
							} else {
								launchNewMenu(links.toJSONString(), new_title);	
							}
						} else { //Cas ou le l'on a pas des objet a double clique ce sont les objet simple avec uniquement des url
							launchWebView(view, position, new_title);
						}
					}
				});

		EshopListAdapter eshopListAdapter = new EshopListAdapter(this, eshopObjectModelList);

		itemList.setAdapter(eshopListAdapter);

	}

	/**
	 * Going deeper slides left; onResume slides right when an earlier level is shown again.
	 */
	private void launchNewMenu(String json, String title) {	
		Intent intent = new Intent(this, EshopActivity.class);
		intent.putExtra("JSON_MENU", json);
		if (title != null && title != "") {
			intent.putExtra("PAGE_TITLE", title);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
	}

	private void launchWebView(View view, int position, String title) {
		String url = eshopObjectModelList.get(position).url;
		if (!ConnectionHelper.isURL(url)) {
			// A value that is not a full URL is treated as relative: empty gives GL_BASE_URL
			// alone, otherwise it is appended, e.g. "/shop" gives GL_BASE_URL + "/shop".
			url = (TextUtils.isEmpty(url)) ? Constantes.GL_BASE_URL: (Constantes.GL_BASE_URL + url);
		}
		Intent intent = new Intent();
		intent.setClassName(view.getContext(), EshopWebViewActivity.class.getName());
		intent.putExtra("ESHOP_URL", url);
		if (title != null && title != "") {
			intent.putExtra("PAGE_TITLE", title);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
	}

	@Override
	public void onEditTextChanged(CharSequence s) {

	}

	@Override
	public void onSearchClicked(CharSequence s, View customSearchView) {

		if(!TextUtils.isEmpty(s)){
			// Commas become plus signs before the query is appended to ESHOP_BASE_SEARCH_URL, e.g.
			// "a,b" becomes "a+b"; an empty query does nothing.
			String searchQuery = s.toString().replaceAll(",", "+"); 
			Tracker.trackIt(this, "EShop-Search");
			String url = Constantes.ESHOP_BASE_SEARCH_URL + searchQuery;
			Intent intent = new Intent();
			intent.setClassName(this, EshopWebViewActivity.class.getName());
			intent.putExtra("ESHOP_URL", url);
			startActivity(intent);
		}
	}

}
