/*
 * Shows where a searched brand is located in a store. It reads the store, brand and category
 * arguments and queries local locations that match all three. It then fills in the store name, a
 * "brand - category" line and the floor label from the first match. All of this happens once in
 * populate, called from onActivityCreated, after the host activity exists; initHeader needs the
 * activity because it casts it to the page-change listener. If nothing matches, the views keep
 * their layout defaults.
 */
package com.zalletra.fragments.stores;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.zalletra.data.models.concreteFiles.LocationModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.Location;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.utils.LangUtils;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.base.database.PzCursorFilter;

import java.util.List;
import java.util.Locale;

public class StoreResultFragment extends PageFragment {

  private String storeID;
  private String storeCode;

  /**
   * The argument store ID that the fragment uses to show its content.
   */
  public static final String EXTRA_STORE_ID = "extra_store_id";
  public static final String EXTRA_STORE_CODE = "extra_store_code";
  public static final String EXTRA_CATEGORY = "extra_category";
  public static final String EXTRA_BRAND = "extra_brand";
  private int floor;
  private String category;
  private String brand;




  /**
   * Arguments must be attached by the caller afterwards, because populate reads everything from
   * getArguments.
   */
  public static StoreResultFragment newInstance() {
    return new StoreResultFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_store_search_result, container, false);
    aq = new AQuery(getActivity());
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    populate();
  }

  @Override
  protected void onDataRefresh(int webService) {
  }

  private void populate() {
    Bundle args = getArguments();
    if (args != null) {
      storeID = args.getString(EXTRA_STORE_ID);
      storeCode = args.getString(EXTRA_STORE_CODE);
      category = args.getString(EXTRA_CATEGORY);
      brand = args.getString(EXTRA_BRAND);
    }

    // Strip the enclosing characters around the category and brand values
    if (category != null)
      category = category.substring(1, category.length() - 1);
    // Uses the same trim as the category: a value of length n keeps characters 1 through n-2. A
    // two-character value therefore becomes empty, and a shorter one throws.
    if (brand != null)
      brand = brand.substring(1, brand.length() - 1);

    initHeader();
    PzCursorFilter filter = new PzCursorFilter();
    filter.put("brand", brand);

    // The category column is chosen by app language: the French column when LangUtils reports
    // French, otherwise the English one.
    if (LangUtils.isFrench(getActivity()))
      filter.put("category_f_r", category);
    else
      filter.put("category_e_n", category);

    filter.put("store_code", storeCode);
    List<Location> result = LocationModel.getInstance().getAllLocation(filter, null);
    // The store is looked up even when no location matches, but it is only used for the title
    // inside the branch below.
    StoreVotreMagasin store = StoreModel.getInstance().getStoreById(storeID);

    if (null != result && !result.isEmpty()) {
      aq.id(R.id.store_name).text(store.getTitle().toUpperCase(Locale.getDefault()));

      StringBuilder sb = new StringBuilder();
      sb.append(result.get(0).getBrand()).append(" - ");
      // Only the first location is used. The text goes through Html.fromHtml, so entities or tags
      // in brand or category names are rendered rather than shown literally.
      sb.append((LangUtils.isFrench(getActivity())) ? result.get(0).getCategoryFR() : result.get(0).getCategoryEN());

      aq.id(R.id.search_results).text(Html.fromHtml(sb.toString()));

      // The floor value indexes the localized floor-name array, so it must lie between 0 and the
      // array length minus one.
      floor = result.get(0).getFloor();
      String[] floors = getResources().getStringArray(R.array.GL_STORE_FLOOR);
      aq.id(R.id.floor).text(floors[floor]);
    }
  }

  @Override
  protected void onNetworkDisconnected() {
  }

  @Override
  protected void onNetworkConnected() {
  }

  @Override
  public void initHeader() {
    PageFragment.OnPageFragmentChangeListener cb = (PageFragment.OnPageFragmentChangeListener) getActivity();
    cb.onPageChangedHeader(getString(R.string.GL_STORE_SEARCH_RESULT));
    cb.onPageChangedRightButton(true);
  }
}
