/*
 * Shows the news list for one store inside the store search screen. Creating the view highlights
 * the news tab on the host activity. configure builds a local news query filtered by store code
 * and starts a network request for the current store's news. When that request finishes inserting
 * rows, the loader is restarted, and onLoadFinished swaps the new cursor into the adapter and
 * switches between the list and the no-data message. Tapping a row opens a page for the URL stored
 * in that row view's tag.
 */
package com.zalletra.fragments.stores;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.activity.SingleStoreNewsActivity;
import com.zalletra.adapters.NewsCursorAdapter;
import com.zalletra.data.models.concreteFiles.NewsModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.fragments.base.SimpleListFragment;
import com.zalletra.network.request.StoreNewsRequest;
import com.zalletra.tasks.Tracker;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.utils.PzLog;

/**
 * This fragment represents the list of News for a speciefied/selected store.
 */
public class StoreNewsListFragment extends SimpleListFragment {

  // ----- FIELDS ---//

  private String storeID;
  private String storeCode;
  /**
   * Looked up from storeID at the end of configure; it stays null when no store ID argument was
   * given.
   */
  private StoreVotreMagasin store;

  /**
   * The argument store ID that the fragment uses to show its content.
   */
  public static final String EXTRA_ID = "extra_id";
  /**
   * Argument key for the store code, which configure uses to filter the local news query on the
   * code column.
   */
  public static final String EXTRA_CODE = "extra_code";
  public static final String EXTRA_TYPE = "extra_type";

  public static final int TYPE_LIGHT = 0;
  public static final int TYPE_MEDIUM = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Restyles the four tab views held statically by the search activity so that only the news tab
    // is drawn as selected, in the highlight color on white.
    RechercheMagasinActivity.category.setTextColor(getResources().getColor(R.color.gray));
    RechercheMagasinActivity.category.setBackgroundColor(getResources().getColor(R.color.transparent));

    RechercheMagasinActivity.brand.setTextColor(getResources().getColor(R.color.gray));
    RechercheMagasinActivity.brand.setBackgroundColor(getResources().getColor(R.color.transparent));

    RechercheMagasinActivity.details.setTextColor(getResources().getColor(R.color.gray));
    RechercheMagasinActivity.details.setBackgroundColor(getResources().getColor(R.color.transparent));

    RechercheMagasinActivity.news.setTextColor(getResources().getColor(R.color.rouge_lafayette));
    RechercheMagasinActivity.news.setBackgroundColor(getResources().getColor(R.color.white));

    View v = inflater.inflate(R.layout.fragment_store_news_list, container, false);

    // aq, listView and noData are inherited fields; onLoadFinished later toggles the visibility of
    // listView and noData.
    aq = new AQuery(getActivity());

    listView = (ListView) v.findViewById(R.id.listView);
    noData = (TextView) v.findViewById(R.id.nodata);
    return v;
  }

  @Override
  protected void configure() {

    Bundle args = getArguments();
    if (args != null) {
      storeID = args.getString(EXTRA_ID);
      storeCode = args.getString(EXTRA_CODE);
    }

    initHeader();
    noDataTextRes = R.string.GL_MODE_NO_DATA;

    // The loader ID is checked in onLoadFinished and reused when download restarts the loader
    // after new news is inserted.
    LOADER = 2;

    // Matches news rows whose code column equals the store code argument; without arguments,
    // storeCode is null.
    PzCursorFilter filter = new PzCursorFilter("code", storeCode);
    query = NewsModel.getInstance().getAllNewsQuery(filter, null);


    // The adapter starts without a cursor and only gets one when onLoadFinished swaps in the
    // loader result.
    adapter = new NewsCursorAdapter(getActivity(), null, 0);
    // The request uses the activity's static current store code, not storeCode from the arguments,
    // and inserts the fetched news locally.
    download();


    onItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row views carry the article URL and title as tags; a row with no URL tag does nothing
        // when tapped.
        String clickedURL = (String) view.getTag(R.string.tag_url);
        String newsTitle = (String) view.getTag(R.string.tag_name);
        if (clickedURL != null) {
          Intent i = new Intent(getActivity(), SingleStoreNewsActivity.class);
          i.putExtra("kStoreNewsUrl", clickedURL);
          startActivity(i);
          Tracker.trackIt(getActivity(), "Magasin-News-Lire la suite-OK-" + newsTitle);
        }
      }
    };

    if (storeID != null)
      store = StoreModel.getInstance().getStoreById(storeID);
  }

  @Override
  protected void onDataRefresh(int webService) {

  }

  @Override
  protected void onNetworkDisconnected() {
  }

  @Override
  protected void onNetworkConnected() {
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
    // Only the news loader's result is handled; results for other loader IDs are ignored.
    if (loader.getId() == LOADER) {
      adapter.swapCursor(c);
      // An empty cursor hides the list and shows the no-data text resource chosen in configure.
      if (c.getCount() == 0) {
        noData.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noData.setText(noDataTextRes);
      }
      else {
        noData.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void initHeader() {
    PageFragment.OnPageFragmentChangeListener cb = (PageFragment.OnPageFragmentChangeListener) getActivity();
    cb.onPageChangedHeader(getString(R.string.GL_STORE_SELECT_STORE));
    cb.onPageChangedMenu(true, R.id.navbar_stores, true, FOOTER_SHOP_MEDIUM, R.id.store_news);
    cb.onPageChangedRightButton(true);
  }

  private void download() {
    new StoreNewsRequest(getActivity().getApplicationContext(), RechercheMagasinActivity.CURRENT_STORE_CODE) {
      @Override
      protected void onError(AjaxStatus status) {
        super.onError(status);

      }

      @Override
      protected void onPostInsert() {
        // Restarts the loader only while the fragment is attached and visible, because
        // getActivity() is needed here; otherwise the newly inserted rows are not reloaded from
        // this callback.
        if (isAdded() && isVisible()) {
          getActivity().getSupportLoaderManager().restartLoader(LOADER, null, StoreNewsListFragment.this);
          PzLog.e("onPostExecute : reloading loader");
        }
        super.onPostInsert();
      }

    }.execute();
  }

  @Override
  public void onResume() {
    // Tracking reads the activity's static current store; any exception, such as when no store is
    // set, is only logged so that resume always proceeds.
    try {
      Tracker.trackIt(getActivity(), "Magasin-News-" + RechercheMagasinActivity.CURRENT_STORE.getTitle());
    } catch (Exception e) {
      Log.d("storenewslistfragment", "tracking", e);
    }
    super.onResume();
  }
}
