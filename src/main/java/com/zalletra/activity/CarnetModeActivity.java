/*
 * Shows a list of fashion-notebook articles ("Carnet_mode" rows) read from a local table through
 * CarnetModeModel and refreshed from a remote service through OdsServiceImpl, whose answers arrive
 * in repRubrique and repCarnetMode and are posted to the UI thread. onCreate picks the mode: a
 * "searchTerms" intent extra gives a search screen built from a title query plus a server search,
 * while without it getCarnetModeList builds the local list and server requests go out only for
 * lists that are still empty. The filter panel stores a duration code and a comma-joined tag list
 * that getCarnetModeList turns into SQL, and it stores request params that EndlessScrollListener
 * merges into page requests. CarnetAdapter draws the rows and, on a tap, hands the row index and a
 * snapshot of the rows to ArticleSliderActivity through static fields.
 */
package com.zalletra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletra.bean.DataManager;
import com.zalletra.common.image.BitmapHelper;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.common.networks.WsRequestParams;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.models.concreteFiles.CarnetModeModel;
import com.zalletra.data.models.concreteFiles.RubriqueModel;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.ods.OdsServiceImpl;
import com.zalletra.ods.listener.OdsCarnetModeListener;
import com.zalletra.ods.listener.OdsRubriqueListener;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.Screen;
import com.zalletra.views.AshbyTextView;
import com.cytavex.meninvest.gl.R;
import com.markupartist.android.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for both rubrique and article answers, so one request to OdsServiceImpl
 * can be answered here with no extra wiring.
 */
public class CarnetModeActivity extends MainActivity implements OdsRubriqueListener, OdsCarnetModeListener{

	private final String TAG = "CarnetModeActivity";

	/**
	 * Backs listView; its constructor also publishes the list it is built on as
	 * completeCarnetModeList.
	 */
	private CarnetAdapter carnetAdapter;

	RelativeLayout theInflatedView;

	/**
	 * Holds a pull-to-refresh header at position 0 and, from initViews, the loadingView footer, so
	 * its item counts always include these two rows.
	 */
	private PullToRefreshListView listView;
	private RubriqueAdapter rubriqueAdapter;

	private View loadingView;
	private View rubFilter, dateFilter;
	private EditText searchEditText;
	private ProgressBar progressBar;
	private Button btn_arrowUp;
	private TextView filterText, filtreDeselect;
	private ImageButton filterButton;

	private Button parRubriqueButton, parDateButton;

	/**
	 * Requests the next page when the user scrolls to the end; detached while a search or filter
	 * is pending and re-attached by repCarnetMode.
	 */
	private EndlessScrollListener scrollListener;

	/**
	 * Set only by the pull-to-refresh listener and cleared when an answer calls onRefreshComplete,
	 * so the refresh spinner is closed only for a refresh that is actually running.
	 */
	private boolean refreshingListView = false;
	/**
	 * filteringListView is set by onClickFiltrer and cleared by onClickDeselect; either flag sends
	 * server answers through getCarnetModeList and adds the matching params to page requests.
	 */
	private boolean filteringListView = false, usingSearchField = false;
	/**
	 * An empty value means normal browsing; a non-empty value makes onRefresh and repCarnetMode
	 * work in search mode.
	 */
	private String searchTerms = "";

	/**
	 * Rubriques checked in the RubriqueAdapter rows; emptied by onClickDeselect.
	 */
	private List<RubriqueConcrete> filtreSelectedRubrique;
	/**
	 * The params of the last filter request, merged into each page request while filteringListView
	 * is true; nulled by onClickDeselect.
	 */
	private WsRequestParams filterParams;
	private View filterOptionsView;
	private View mainView;
	/**
	 * True from changeMainContent until the next onBackPressed, which brings the list back.
	 */
	private boolean viewingFragment = false;
	private View fragmentView;
	private RadioGroup parDate, parRubrique;

	private CheckBox catWhat, catMode, catTend, catLeco, catBuzz;

	/**
	 * Lower bound in epoch milliseconds on the timeMs column, derived from tagDuration; 0 means no
	 * date bound.
	 */
	long timesMs = 0;
	/**
	 * 0 no period, 1 today, 2 this week, 3 this month, 4 the last 365 days, set from the radio ids
	 * in onClickFiltrer.
	 */
	private int tagDuration = 0;
	/**
	 * Tags of the checked category boxes, each followed by a comma, e.g. "a,b,"; containing a
	 * comma means at least one category is chosen.
	 */
	private StringBuilder tagRubrique = new StringBuilder();

	private List<CarnetModeConcrete> carnetModeList;
	/**
	 * Set to the tapped row just before ArticleSliderActivity starts; that intent carries no
	 * extras, so the index and the rows reach it only through these static fields.
	 */
	public static int startingPosition;
	/**
	 * Matched by id in CarnetAdapter.getView to give each row its rubrique name and color;
	 * replaced by repRubrique.
	 */
	public static List<RubriqueConcrete> rubriqueList;
	/**
	 * Starts as the adapter's own backing list and is replaced by a copy of the shown rows on each
	 * tap.
	 */
	public static List<CarnetModeConcrete> completeCarnetModeList;

	CarnetModeModel carnetModeModel = CarnetModeModel.getInstance();

	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		// Built before initViews because initViews attaches it to listView; in the other order the
		// list would get a null listener. A threshold of 0 asks for the next page only once the
		// last row is visible.
		scrollListener = new EndlessScrollListener(0);
		initViews();

		rubriqueList = new ArrayList<RubriqueConcrete>();

		RubriqueModel rubriqueModel = RubriqueModel.getInstance();
		// Local rubriques are read first so rows can show names and colors before any server
		// answer.
		rubriqueList = rubriqueModel.getAllRubriques(null, null);
		// Starts empty; repRubrique fills it when the server answers.
		rubriqueAdapter = new RubriqueAdapter(this, -1, -1, new ArrayList<RubriqueConcrete>());

		// Rows with no image URL or a failed download show the carnet_titre drawable; images are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.carnet_titre)
		.showImageOnFail(R.drawable.carnet_titre)
		.resetViewBeforeLoading()
		.cacheInMemory()
		.cacheOnDisc()
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.defaultDisplayImageOptions(options)
		.threadPoolSize(15)
		.enableLogging()
		.build();

		// The loader is set up before the adapter is attached, since every CarnetAdapter.getView
		// call loads through it.
		ImageLoader.getInstance().init(config);

		Bundle bundle = getIntent().getExtras();
		// The search screen is a new instance of this activity, started with this extra by the
		// editor action below.
		if(bundle != null && bundle.getString("searchTerms") != null){
			searchTerms = bundle.getString("searchTerms");
			searchEditText.setText(searchTerms);

			// Single quotes are doubled so a term stays inside one SQL string literal, e.g. l'été
			// becomes '%l''été%'.
			carnetModeList = carnetModeModel.getCarnetModesWithSql("SELECT * FROM Carnet_mode WHERE title LIKE " + "'%" + searchTerms.trim().replace("'", "''") + "%';");
			carnetAdapter = new CarnetAdapter(this, R.layout.item_carnet_mode, -1, carnetModeList);
			WsRequestParams params = new WsRequestParams();
			params.put("searchTerms", searchTerms);
			// The server search runs as well; its answer re-reads the local table by content in
			// repCarnetMode.
			OdsServiceImpl.getInstance().getCarnetMode(this, params);
			// The progress bar is shown only when no local match exists, so cached results appear
			// right away.
			if(carnetModeList.isEmpty()){
				progressBar.setVisibility(View.VISIBLE);
			}
		}else{
			carnetModeList = new ArrayList<CarnetModeConcrete>();
			carnetAdapter = new CarnetAdapter(this, R.layout.item_carnet_mode, -1, carnetModeList);
			if(ConnectionHelper.isNetworkAvailable(this)){
				loadingView.setVisibility(View.VISIBLE);
				// Local rows are shown first; the server is asked below only for lists that are
				// still empty.
				getCarnetModeList();

				if(rubriqueList == null || rubriqueList.isEmpty()){

					OdsServiceImpl.getInstance().getRubriques(this);
					progressBar.setVisibility(View.VISIBLE);

				}
				if(carnetModeList == null || carnetModeList.isEmpty()){

					OdsServiceImpl.getInstance().getCarnetMode(this, null);
					progressBar.setVisibility(View.VISIBLE);

				}
			}
			else{
				// Offline the footer spinner is hidden and whatever the local table holds stays on
				// screen.
				Toast.makeText(this, getResources().getString(R.string.STR_ERROR_CONNECTION_VIDEO), Toast.LENGTH_SHORT).show();
				loadingView.setVisibility(View.GONE);
				getCarnetModeList();
			}
		}

		listView.setAdapter(carnetAdapter);
		// A pull asks for the first page again (no "numPage"), with the search terms when on a
		// search screen.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {

				if(TextUtils.isEmpty(searchTerms)){
					OdsServiceImpl.getInstance().getCarnetMode(CarnetModeActivity.this, null);
				}else{
					WsRequestParams params = new WsRequestParams();
					params.put("searchTerms", searchTerms);

					OdsServiceImpl.getInstance().getCarnetMode(CarnetModeActivity.this, params);
				}
				refreshingListView = true;

			}

		});



		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the Done action is handled; any other action returns false so the default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// A non-empty query opens a new search screen; this screen's paging is stopped
					// and its field emptied for when the user returns.
					if (v.getText().length() > 0) {
						listView.setOnScrollListener(null);
						searchTerms = v.getText().toString();
						searchEditText.setText("");
						Intent i = new Intent(CarnetModeActivity.this, CarnetModeActivity.class);
						i.putExtra("searchTerms", searchTerms);
						startActivity(i);
						searchEditText.clearFocus();
					}
					else{
						// Done on an empty field leaves search mode by refilling the adapter from
						// carnetModeList.
						usingSearchField = false;
						// A copy, taken before clear: on a search screen the adapter's rows are
						// carnetModeList itself until the server answers.
						List<CarnetModeConcrete> rows = new ArrayList<CarnetModeConcrete>(carnetModeList);
						carnetAdapter.clear();
						try{
							for(CarnetModeConcrete cm : rows){
								carnetAdapter.add(cm);
							}
						}catch(ConcurrentModificationException cme){
							Log.d(TAG, "setOnEditorActionListener", cme);
							try{
								for(CarnetModeConcrete cm : rows){
									carnetAdapter.add(cm);
								}
							}catch(Exception e){
								Log.e(TAG, "setOnEditorActionListener", e);
							}
						}
						// Closes a pull-to-refresh spinner if one is open.
						listView.onRefreshComplete();
					}
					searchEditText.clearFocus();
					handled = true;
				}
				return handled;
			}
		});

	}

	/**
	 * Rebuilds carnetModeList from the local table. With a period or category chosen, it queries
	 * by a date bound and an OR of rubrique matches, newest first; otherwise it puts the "une"
	 * rows first, then the rest newest first. The adapter is refilled only when the result is not
	 * empty.
	 */
	private void getCarnetModeList() {
		if(tagDuration != 0 || tagRubrique.toString().contains(",")){

			Calendar date = new GregorianCalendar();
			// reset hour, minutes, seconds and millis
			switch(tagDuration){
			// Today: the bound is local midnight, so only rows with timeMs from 00:00 today on are
			// kept.
			case 1:

				date.set(Calendar.HOUR_OF_DAY, 0);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);

				timesMs = date.getTime().getTime();
				break;
			case 2:

				// This week: moves within the current week to the default locale's first day, then
				// to midnight.
				date.set(Calendar.DAY_OF_WEEK, Calendar.getInstance().getFirstDayOfWeek());
				date.set(Calendar.HOUR_OF_DAY, 0);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);

				timesMs = date.getTime().getTime();

				break;
			case 3:

				// This month: midnight on day 1 of the current month.
				date.set(Calendar.DAY_OF_MONTH, 1);
				date.set(Calendar.HOUR_OF_DAY, 0);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);

				timesMs = date.getTime().getTime();

				break;
			case 4:

				// The last 365 days: 365 × 86,400,000 ms = 31,536,000,000 ms back from now.
				timesMs = System.currentTimeMillis() - Long.valueOf("31536000000");

				break;
			default:
				timesMs = 0;
				break;
			}
			
			// A nonzero tagDuration outside 1 to 4 with no category leaves timesMs at 0 and the
			// list as it was.
			if(timesMs != 0 || tagRubrique.toString().contains(",")){
				StringBuilder sqlBuilder = new StringBuilder();
				// With only categories chosen, timesMs is 0 and this clause keeps every
				// non-negative timeMs.
				sqlBuilder.append("SELECT * FROM Carnet_mode WHERE timeMs >= " + timesMs);


				if(tagRubrique.toString().contains(",")){
					// split drops the trailing empty string, so "a,b," gives two tags and the
					// clause " AND ( rubrique LIKE a OR rubrique LIKE b ) "; tags are inserted
					// unquoted, as SQL operands.
					String[] tags = tagRubrique.toString().split(",");
					sqlBuilder.append(" AND ( ");
					for (int i = 0; i < tags.length; i++) {
						sqlBuilder.append("rubrique LIKE " + tags[i] + ((i+1 < tags.length)?" OR ":""));
					}
					sqlBuilder.append(" ) ");
				}

				sqlBuilder.append(" AND title IS NOT NULL ORDER BY timeMs DESC;");

				carnetModeList = carnetModeModel.getCarnetModesWithSql(sqlBuilder.toString());
				// The empty view must be a TextView here; it shows the no-result message when
				// nothing matches.
				if(!carnetModeList.isEmpty()){
					progressBar.setVisibility(View.GONE);
				}
				else
					((TextView)listView.getEmptyView()).setText(getResources().getString(R.string.aucun_resultat_trouve) + ".");
			}

		}else{
			// The "une" rows come first so they head the list.
			carnetModeList = carnetModeModel.getCarnetModesWithSql("SELECT * FROM Carnet_mode WHERE is_une IS 1;");

			List<CarnetModeConcrete> articlesNonUne = carnetModeModel.getCarnetModesWithSql("SELECT * FROM Carnet_mode WHERE is_une IS 0 AND title IS NOT NULL ORDER BY timeMs DESC;");

			if(carnetModeList == null){
				carnetModeList = articlesNonUne;
			}else{
				carnetModeList.addAll(articlesNonUne);
			}
		}

		// An empty result leaves the old rows; onClickFiltrer clears the adapter first, so after
		// filtering an empty result shows the empty view.
		if(!carnetModeList.isEmpty()){
			carnetAdapter.clear();
			for (CarnetModeConcrete cm : carnetModeList) {
				carnetAdapter.add(cm);
			}
		}
	}



	/**
	 * Inflates the screen into mainLayout and looks up the views the other methods use; it must
	 * run before any of them.
	 */
	private void initViews(){

		loadingView = LayoutInflater.from(this).inflate(R.layout.item_loading_view, null);

		theInflatedView = (RelativeLayout) Tools.customInflate(this, R.layout.carnet_mode_activity, mainLayout);
		Screen.adapt(this, theInflatedView);
		mainLayout.addView(theInflatedView);

		filterOptionsView = theInflatedView.findViewById(R.id.filter_options_window);
		// A click listener makes the panel consume taps, so taps on its empty space do not reach
		// the list beneath.
		filterOptionsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		filterText = (AshbyTextView) theInflatedView.findViewById(R.id.texte_bouton_filtrer);
		filterButton = (ImageButton) theInflatedView.findViewById(R.id.bouton_filtrer);
		
		parDateButton = (Button) theInflatedView.findViewById(R.id.by_date_button);
		parRubriqueButton = (Button) theInflatedView.findViewById(R.id.by_rubrique_button);

		parDate = (RadioGroup) theInflatedView.findViewById(R.id.radioDate);
		parRubrique = (RadioGroup) theInflatedView.findViewById(R.id.radioRubrique);

		rubFilter = theInflatedView.findViewById(R.id.rg_rub_container);
		dateFilter = theInflatedView.findViewById(R.id.rg_date_container);

		catWhat = (CheckBox) parRubrique.findViewById(R.id.radioWhatsNew);
		catMode = (CheckBox) theInflatedView.findViewById(R.id.radioLaMode);
		catTend = (CheckBox) theInflatedView.findViewById(R.id.radioTendances);
		catLeco = (CheckBox) parRubrique.findViewById(R.id.radioLeconsMode);
		catBuzz = (CheckBox) theInflatedView.findViewById(R.id.radioBuzz);

		progressBar = (ProgressBar) theInflatedView.findViewById(R.id.carnet_progress);

		mainView = theInflatedView.findViewById(R.id.main_layout);
		fragmentView = theInflatedView.findViewById(R.id.fragment_layout);
		// Looked up in the whole activity window rather than in theInflatedView.
		btn_arrowUp = (Button)findViewById(R.id.btn_arrow_up);
		searchEditText = (EditText) theInflatedView.findViewById(R.id.carnet_recherche);

		listView = (PullToRefreshListView)theInflatedView.findViewById(R.id.carnet_listView);
		listView.setOnScrollListener(scrollListener);

		listView.setEmptyView(theInflatedView.findViewById(R.id.carnet_empty_listView));
		// The footer is added here, before onCreate calls setAdapter; older Android versions
		// refuse footers added after an adapter.
		listView.addFooterView(loadingView);
	}

	@Override
	protected void onResume() {
		// Reports the screen to the tracker each time it comes to the front.
		Tracker.trackIt(this, "Actu Mode");
		super.onResume();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){}

	@Override
	public void changeMainContent(Fragment fragment, boolean addToBackStack, String tag){

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_layout, fragment);

		mainView.setVisibility(View.GONE);
		fragmentView.setVisibility(View.VISIBLE);

		fragmentView.setFocusable(false);

		viewingFragment = true;

		if(addToBackStack)
			ft.addToBackStack(tag);

		// Commit the transaction
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
	}


	/**
	 * Position 0 is the pull-to-refresh header, so 1 is the first article.
	 */
	public void onArrowUpClicked(View v){
		listView.setSelection(1);
	}


	/**
	 * Unchecks every selected rubrique and drops the saved filter params, so later page requests
	 * go out without filter params.
	 */
	public void onClickDeselect(View v){

		for(RubriqueConcrete r : filtreSelectedRubrique){
			r.setChecked(false);
		}
		rubriqueAdapter.notifyDataSetChanged();
		filtreSelectedRubrique.clear();
		filterParams = null;
		filteringListView = false;
		filtreDeselect.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles the filter panel; the up-arrow button is hidden while the panel is open.
	 */
	public void onClickShowFilterPanel(View v){

		if(filterOptionsView.getVisibility() == View.GONE){
			filterButton.setImageDrawable(getResources().getDrawable(R.drawable.filtrer_articles_on));
			filterOptionsView.setVisibility(View.VISIBLE);
			filterText.setText(R.string.fermer);
			btn_arrowUp.setVisibility(View.GONE);
		}else{
			filterButton.setImageDrawable(getResources().getDrawable(R.drawable.filtrer_articles_off));
			filterOptionsView.setVisibility(View.GONE);
			btn_arrowUp.setVisibility(View.VISIBLE);
			filterText.setText(R.string.filtrer_les_articles);
		}
	}

	/**
	 * Highlights the date tab and shows only the date choices.
	 */
	public void onClickParDate(View v){
		
		parDateButton.setTextColor(getResources().getColor(R.color.rouge_lafayette));
		parDateButton.setBackgroundColor(getResources().getColor(R.color.filter_carnet_mode));

		parRubriqueButton.setTextColor(getResources().getColor(R.color.filter_carnet_mode_text_unselected));
		parRubriqueButton.setBackgroundColor(getResources().getColor(R.color.filter_carnet_mode_unselected));
		rubFilter.setVisibility(View.GONE);
		dateFilter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Highlights the rubrique tab and shows only the category boxes.
	 */
	public void onClickParRubriques(View v){

		parRubriqueButton.setTextColor(getResources().getColor(R.color.rouge_lafayette));
		parRubriqueButton.setBackgroundColor(getResources().getColor(R.color.filter_carnet_mode));

		parDateButton.setTextColor(getResources().getColor(R.color.filter_carnet_mode_text_unselected));
		parDateButton.setBackgroundColor(getResources().getColor(R.color.filter_carnet_mode_unselected));
		rubFilter.setVisibility(View.VISIBLE);
		dateFilter.setVisibility(View.GONE);
	}
	

	/**
	 * Applies the chosen period and categories: it asks the server and queries the local table at
	 * once, and stops paging until repCarnetMode handles the answer.
	 */
	public void onClickFiltrer(View v){
		Tracker.trackIt(this, "Actu Mode-Sauvegarde filtres");

		// Maps the checked radio to the duration code that getCarnetModeList reads.
		switch(parDate.getCheckedRadioButtonId()){
		case R.id.radioAujourdhui:
			tagDuration = 1;
			break;
		case R.id.radioSemaine:
			tagDuration = 2;
			break;
		case R.id.radioMois:
			tagDuration = 3;
			break;
		case R.id.radioAnnee:
			tagDuration = 4;
			break;
		default:
			// bouton non checked - soucis
			tagDuration = 0;
			break;
		}

		String previousDate = "";
		// Only the one-year period sends a start date, formatted ddMMyyyy as digits without
		// separators.
		if(tagDuration == 4){
			SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy",Locale.FRANCE);
			Date myDate = new Date();
			format.format(myDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(myDate);
			calendar.add(Calendar.YEAR, -1);
			Date newDate = calendar.getTime();
			previousDate = format.format(newDate);
		}

		WsRequestParams params = new WsRequestParams();

		params.put("tagDuration", "" + tagDuration);

		params.put("dateDebut", ""+ previousDate);
		params.put("dateFin", "");

		// Empties the tag list before the checked boxes append theirs.
		tagRubrique.delete(0, tagRubrique.capacity()-1);
		// Each checked box appends its view tag and a comma, giving the form described at
		// tagRubrique.
		if(catWhat.isChecked()){
			tagRubrique.append(catWhat.getTag());
			tagRubrique.append(",");
		}

		if(catMode.isChecked()){
			tagRubrique.append(catMode.getTag());
			tagRubrique.append(",");
		}

		if(catTend.isChecked()){
			tagRubrique.append(catTend.getTag());
			tagRubrique.append(",");
		}

		if(catLeco.isChecked()){
			tagRubrique.append(catLeco.getTag());
			tagRubrique.append(",");
		}

		if(catBuzz.isChecked()){
			tagRubrique.append(catBuzz.getTag());
			tagRubrique.append(",");
		}

		params.put("rubrics", tagRubrique.toString());

		// Kept so EndlessScrollListener can send the same filter with each page number.
		filterParams = params;

		OdsServiceImpl.getInstance().getCarnetMode(this, params);

		listView.setOnScrollListener(null);
		// Cleared first so an empty filtered result shows the empty view instead of the old rows.
		carnetAdapter.clear();

		getCarnetModeList();

		// Set after the local query, so it only changes how later server answers are handled.
		filteringListView = true;

		filterOptionsView.setVisibility(View.GONE);
		filterButton.setImageDrawable(getResources().getDrawable(R.drawable.filtrer_articles_off));
		filterText.setText(R.string.filtrer_les_articles);
		btn_arrowUp.setVisibility(View.VISIBLE);
	}

	public void onClickHidePanel(View v){
	}

	/**
	 * Stores the server's rubriques in the static list and in DataManager and appends them to
	 * rubriqueAdapter; the article list is redrawn so rows pick up names and colors.
	 */
	public void repRubrique(final List<RubriqueConcrete> rubriqueList){
		CarnetModeActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(rubriqueList != null && rubriqueAdapter != null){
					CarnetModeActivity.rubriqueList = rubriqueList;
					DataManager.getInstance().setRubricsList(rubriqueList);
					for(RubriqueConcrete rubrique:rubriqueList){
						rubriqueAdapter.add(rubrique);
					}
				}
				carnetAdapter.notifyDataSetChanged();
				if(rubriqueAdapter != null)
					rubriqueAdapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void repCarnetMode(final List<CarnetModeConcrete> receivedList) {
		CarnetModeActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				progressBar.setVisibility(View.GONE);

				if(!TextUtils.isEmpty(searchTerms)){
					// With search terms, the shown list is re-read from the local table by
					// content, not taken from receivedList.
					carnetModeList = carnetModeModel.getCarnetModesWithSql("SELECT * FROM Carnet_mode WHERE title IS NOT NULL  AND content LIKE '%" + searchTerms.trim().replace("'", "''") + "%';");
				}

				// Offline, the received rows are added to the ones shown, not put in their place.
				if(!ConnectionHelper.isNetworkAvailable(getApplicationContext())){
					if(receivedList != null && !receivedList.isEmpty()){
						for(CarnetModeConcrete current:receivedList){
							carnetAdapter.add(current);
						}
						carnetAdapter.notifyDataSetChanged();
						if(refreshingListView){
							listView.onRefreshComplete();
							refreshingListView = false;
						}
						progressBar.setVisibility(View.INVISIBLE);
					}
					Toast.makeText(CarnetModeActivity.this, R.string.impossible_d_afficher_les_actus, Toast.LENGTH_SHORT).show();
				}
				else if(receivedList == null){ // list == null ==> erreur de la requête ; isEmpty ==> pas de résultats de recherche
					if(carnetAdapter.getCount() > 0){

						if(refreshingListView){
							listView.onRefreshComplete();
							refreshingListView = false;
						}
						Toast.makeText(CarnetModeActivity.this, R.string.aucun_element_trouve, Toast.LENGTH_SHORT).show();
					}else{
						((TextView)listView.getEmptyView()).setText(getResources().getString(R.string.aucun_element_trouve_actualiser));
					}
				}else if(receivedList.isEmpty()){
					if(searchTerms.length() > 0){
						((TextView)listView.getEmptyView()).setText(getResources().getString(R.string.aucun_resultat_trouve) + " \"" + searchTerms + "\".");
					}
					else{
						((TextView)listView.getEmptyView()).setText(getResources().getString(R.string.aucun_element_trouve_actualiser));
					}
				} else if(usingSearchField || filteringListView){
					getCarnetModeList();

					listView.setOnScrollListener(scrollListener);

					progressBar.setVisibility(View.GONE);
					listView.onRefreshComplete();
				}else{
					// When browsing, the answer becomes the list; on a search screen the content
					// query above is used instead.
					if(TextUtils.isEmpty(searchTerms)){
						carnetModeList = receivedList;
					}
					else if(carnetModeList.size() == 0){
						((TextView)listView.getEmptyView()).setText(getResources().getString(R.string.aucun_resultat_trouve) + " \"" + searchTerms + "\".");
					}
					carnetAdapter.clear();
					for(CarnetModeConcrete cm:carnetModeList){
						carnetAdapter.add(cm);
					}
					carnetAdapter.notifyDataSetChanged();
					if(refreshingListView){
						listView.onRefreshComplete();
						refreshingListView = false;
					}
				}
			}

		});
	}

	/**
	 * Rubrique rows with a checkbox; checking one updates the item and filtreSelectedRubrique.
	 */
	private class RubriqueAdapter  extends ArrayAdapter<RubriqueConcrete>{
		ViewHolderRubrique holder;
		private final Context context;
		int resource = -1;

		public RubriqueAdapter(Context context, int resource,
				int textViewResourceId, List<RubriqueConcrete> objects) {

			super(context, resource, textViewResourceId, objects);

			this.context = context;
			this.resource = resource;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row's holder so the lookups run only once per inflated row.
			if(convertView == null){
				holder = new ViewHolderRubrique();
				LayoutInflater inflator = LayoutInflater.from(getContext());
				convertView = inflator.inflate(resource, null);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.filtre_item_rubrique_checkbox);
				holder.rubriqueNom = (TextView) convertView.findViewById(R.id.filtre_item_rubrique_txt);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolderRubrique) convertView.getTag();
			}

			holder.checkbox.setTag(getItem(position));
			// The listener is replaced before setChecked below, so a change made while binding is
			// applied to this position's item and not to the one the recycled row showed before.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					getItem(position).setChecked(isChecked);

					if(isChecked){
						filtreSelectedRubrique.add((RubriqueConcrete) buttonView.getTag());
					}
					else{
						filtreSelectedRubrique.remove(buttonView.getTag());
					}

					if(filtreSelectedRubrique.isEmpty())
						filtreDeselect.setVisibility(View.INVISIBLE);
					else
						filtreDeselect.setVisibility(View.VISIBLE);

				}
			});

			holder.rubriqueNom.setText(getItem(position).getNom());
			holder.checkbox.setChecked(getItem(position).checked());

			Screen.adapt(context, convertView);
			return convertView;
		}
	}

	private class ViewHolderRubrique{
		CheckBox checkbox;
		TextView rubriqueNom;
	}


	/**
	 * Sends the next page request when the list end comes into view and waits until the item count
	 * grows before it allows another one.
	 */
	private class EndlessScrollListener implements AbsListView.OnScrollListener {

		private int visibleThreshold = 5;
		private int currentPage = 1;
		private int previousTotal = 0;
		private boolean loading = true;

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}



		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
			// The first growth of the count, even to just the header and footer, clears loading
			// and moves currentPage from 1 to 2, so the first request asks for page 2.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}

			// More than 2 rows means at least one article beside the header and footer. E.g. with
			// 22 rows, 8 visible and the first at 14, 22 − 8 <= 14 + 0 sends numPage 2.
			if (totalItemCount > 2 && !loading && totalItemCount - visibleItemCount<=(firstVisibleItem + visibleThreshold)) {
				// Charger la prochaine page
				WsRequestParams params = new WsRequestParams();
				if(usingSearchField){
					params.put("searchTerms", searchTerms);
				}
				if(filteringListView){
					params.putAll(filterParams);
				}
				params.put("numPage", "" + currentPage);
				OdsServiceImpl.getInstance().getCarnetMode(CarnetModeActivity.this, params);

				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}

	/**
	 * Fetches the rubriques again and starts the same refresh as a pull.
	 */
	public void onActualiser(View v){
		OdsServiceImpl.getInstance().getRubriques(this);
		progressBar.setVisibility(View.VISIBLE);
		listView.onRefresh();
	}

	@Override
	public void onBackPressed() {
		// Brings the list back before the normal back handling pops the fragment or closes the
		// screen.
		if(viewingFragment){
			mainView.setVisibility(View.VISIBLE);
			btn_arrowUp.setVisibility(View.VISIBLE);

			fragmentView.setVisibility(View.GONE);
			vs_btn_switcher.showPrevious();

			viewingFragment = false;
		}
		super.onBackPressed();
	}

	@Override
	public void onConnectionChanged(){

		((TextView)listView.getEmptyView()).setText("");

		if(rubriqueList == null || rubriqueList.isEmpty()){

			OdsServiceImpl.getInstance().getRubriques(this);
			progressBar.setVisibility(View.VISIBLE);
		}
		if(carnetModeList == null || carnetModeList.isEmpty()){

			WsRequestParams params = null;

			Bundle bundle = getIntent().getExtras();
			if(bundle != null && bundle.getString("searchTerms") != null){
				searchTerms = bundle.getString("searchTerms");
				searchEditText.setText(searchTerms);

				params = new WsRequestParams();
				params.put("searchTerms", searchTerms);
			}

			OdsServiceImpl.getInstance().getCarnetMode(this, params);

			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Article rows; a tap on a row or on its read-more button opens ArticleSliderActivity.
	 */
	private class CarnetAdapter  extends ArrayAdapter<CarnetModeConcrete>{
		ViewHolder holder ;
		private final Context context;
		int resource = -1;

		public CarnetAdapter(Context context, int resource, int textViewResourceId, List<CarnetModeConcrete> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
			this.resource = resource;
			// ArrayAdapter uses the given list as its store, so add and clear on the adapter also
			// change that list.
			completeCarnetModeList = objects;
		}

		/**
		 * Copies the rows into a new list so later adapter changes do not alter the list passed
		 * on.
		 */
		public List<CarnetModeConcrete> getObjects(){
			List<CarnetModeConcrete> carnetModeList = new ArrayList<CarnetModeConcrete>();
			for(int i = 0 ; i < getCount() ; i ++){
				carnetModeList.add(getItem(i));
			}
			return carnetModeList;
		}

		private void displayLireLaSuiteContent(final int position){

			startingPosition = position;
			completeCarnetModeList = getObjects();
			
			Intent intent = new Intent(CarnetModeActivity.this, ArticleSliderActivity.class);

			CarnetModeActivity.this.startActivity(intent);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so the image
			// callbacks below always write into this call's own views.
			final ViewHolder holder = new ViewHolder();

			int dimensionDp = 70;
			View view = Tools.customInflate(getApplicationContext(), resource, null);

			holder.carnetProgressBar = (ProgressBar) view.findViewById(R.id.carnet_item_progress);
			holder.carnetRubrique = (TextView) view.findViewById(R.id.carnet_item_rubrique);
			holder.carnetImage = (ImageView) view.findViewById(R.id.carnet_item_image);
			holder.carnetTitre = (TextView) view.findViewById(R.id.carnet_item_titre);
			holder.carnetDate = (TextView) view.findViewById(R.id.carnet_item_pubDate);
			holder.carnetLireSuiteButton = (LinearLayout) view.findViewById(R.id.carnet_item_lire_suite);
			holder.carnetLireSuiteText = (TextView) view.findViewById(R.id.carnet_item_lire_suite_text);

			holder.carnet_content = (LinearLayout) view.findViewById(R.id.carnet_item_content);

			RubriqueConcrete rub = null;

			// Finds the row's rubrique by id; with no match it falls back to a gray rubrique with
			// an empty name.
			if(rubriqueList != null){
				for(RubriqueConcrete rb:rubriqueList){
					if(rb.getRubrique_id().equals(getItem(position).getRubrique())){
						rub = rb;
						break;
					}
				}
			}
			if(rub == null){
				// une rubrique qui n'existe pas
				rub = new RubriqueConcrete();
				rub.setNom("");
				rub.setColor(Color.GRAY);
			}
			final RubriqueConcrete currentRubrique = rub;

			String title = getItem(position).getTitle();
			if(!TextUtils.isEmpty(title)){
				// French quote marks are removed before the title is parsed as HTML.
				if(title.contains("«")){
					title = title.replace("«", "");
					title = title.replace("»", "");
				}
				holder.carnetTitre.setText(Html.fromHtml(title));
			}

			// Keeps the first ten characters of the publication string, which must be at least
			// that long.
			String splitDate = getItem(position).getDatePublication().substring(0, 10);

			holder.carnetDate.setText(getResources().getString(R.string.published_on) + " " + splitDate);

			holder.carnetProgressBar.setVisibility(View.VISIBLE);

			holder.carnet_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayLireLaSuiteContent(position);
				}

			});

			holder.carnetLireSuiteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayLireLaSuiteContent(position);
				}

			});

			int dimension;
			boolean adaptWidth = true;

			// "Une" rows get a 100 dp image and the red "à la une" label; others get 70 dp and the
			// rubrique's color, e.g. 140 px at a density of 2.0.
			if(getItem(position).isUne()){

				dimension = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, CarnetModeActivity.this.getResources().getDisplayMetrics());

				if(!adaptWidth)
					dimension = Screen.dpToAdaptPx(context, 100);

				holder.carnetImage.setLayoutParams(new RelativeLayout.LayoutParams(dimension, RelativeLayout.LayoutParams.FILL_PARENT));
				holder.carnetRubrique.setText(R.string.a_la_une);
				holder.carnetRubrique.setBackgroundColor(getResources().getColor(R.color.rouge_la_une));
				holder.carnetLireSuiteButton.setBackgroundColor(getResources().getColor(R.color.rouge_la_une));
			}else{

				dimension = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, dimensionDp, CarnetModeActivity.this.getResources().getDisplayMetrics());

				if(!adaptWidth)
					dimension = Screen.dpToAdaptPx(context, dimensionDp);

				holder.carnetImage.setLayoutParams(new RelativeLayout.LayoutParams(dimension, RelativeLayout.LayoutParams.FILL_PARENT));

				holder.carnetRubrique.setText(currentRubrique.getNom());
				holder.carnetRubrique.setBackgroundColor(currentRubrique.getColor());

				holder.carnetLireSuiteButton.setBackgroundColor(currentRubrique.getColor());
				holder.carnetLireSuiteText.setTextColor(getResources().getColor(R.color.white));
			}
			
			// Asks for a square image of the computed size.
			String imageURL = BitmapHelper.getYairURLFromImgSourceUrl(getItem(position).getUrlImage(), dimension, dimension, false);

			// With no URL nothing is loaded, and the row's spinner is hidden only by these loader
			// callbacks.
			if(imageURL != null)
				ImageLoader.getInstance().loadImage(imageURL, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holder.carnetProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.carnetImage.setImageBitmap(loadedImage);
						holder.carnetProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.carnetProgressBar.setVisibility(View.GONE);
					}
				});

			Screen.adapt(context, view);
			return view;
		}

		private class ViewHolder{
			ProgressBar carnetProgressBar;
			TextView carnetRubrique;
			ImageView carnetImage;
			TextView carnetTitre;
			TextView carnetDate;
			LinearLayout carnetLireSuiteButton;
			TextView carnetLireSuiteText;
			LinearLayout carnet_content;
		}

	}
}
