/*
 * Shows the current store's product categories in a searchable list, with a letter side bar that
 * jumps to section rows, and opens the brand list of whichever category is tapped. It works almost
 * entirely through static state on RechercheMagasinActivity: it lazily loads and caches the store
 * complement there, reads its category list, and writes the tapped category into CURRENT_CATEGORY
 * for CategoryResultFragment to read. The search box and side bar both act on whatever adapter is
 * current, because each keystroke replaces categoryAdapter with a new filtered one.
 */
package com.zalletra.fragments.stores;

import android.app.Service;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.adapters.CategoryAdapter;
import com.zalletra.adapters.ExpandListAdapterBrandList;
import com.zalletra.bean.ProductCategory;
import com.zalletra.bean.StoreComplement;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.utils.TrackingManager;
import com.zalletra.views.CategorySideBar;
import com.zalletra.views.SearchListHeader;
import com.zalletra.views.SideBar;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CategoryListFragment extends Fragment {

    public static final String EXTRA_STORE_ID = "extra_store_id";
    public static final String EXTRA_STORE_CODE = "extra_store_code";

    private ListView listView;
    private SearchListHeader header;

    private TextView headerTitle;
    private EditText searchEdit;
    private CategorySideBar sideBar;
    /**
     * Replaced on every search keystroke, so the side bar listener always scans the list currently
     * shown.
     */
    CategoryAdapter categoryAdapter;
    TextView noData;

    protected AdapterView.OnItemClickListener onItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Marks the category tab as active (red text on white) and resets the brand, details and
        // news tabs to grey on transparent.
        RechercheMagasinActivity.category.setTextColor(getResources().getColor(R.color.rouge_lafayette));
        RechercheMagasinActivity.category.setBackgroundColor(getResources().getColor(R.color.white));
        RechercheMagasinActivity.brand.setTextColor(getResources().getColor(R.color.gray));
        RechercheMagasinActivity.brand.setBackgroundColor(getResources().getColor(R.color.transparent));
        RechercheMagasinActivity.details.setTextColor(getResources().getColor(R.color.gray));
        RechercheMagasinActivity.details.setBackgroundColor(getResources().getColor(R.color.transparent));
        RechercheMagasinActivity.news.setTextColor(getResources().getColor(R.color.gray));
        RechercheMagasinActivity.news.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Loads the store complement from local storage only once per store selection; the static
        // flag lets later fragments reuse the cached object.
        if (!RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET) {
            JSONObject json = FileOperationsHelper.getStoreDetailedInfos(getActivity(), RechercheMagasinActivity.CURRENT_STORE_ID);
            try {
                // If the constructor throws NullPointerException, the flag stays false and the
                // block below is skipped, so an empty inflated layout is returned.
                RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT = new StoreComplement(json);
                RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET = true;
            } catch (NullPointerException e) {
            }
        }

        View v = inflater.inflate(R.layout.fragment_category_search_list, container, false);

        if (RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET) {
            listView = (ListView) v.findViewById(R.id.listView);
            header = new SearchListHeader(getActivity());
            // The header occupies list position 0, so every adapter index i appears at list
            // position i + 1.
            listView.addHeaderView(header, null, false);

            headerTitle = (TextView) header.findViewById(R.id.search_title);
            headerTitle.setVisibility(View.GONE);

            searchEdit = (EditText) header.findViewById(R.id.search);
            searchEdit.setHint(getActivity().getResources().getString(R.string.str_hint_recherche_category));

            sideBar = (CategorySideBar) v.findViewById(R.id.sidrbar);

            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    // Only rows whose tag is the separator indicator are candidates, so touching
                    // "B" jumps to the first section row whose name starts with "B", not to an
                    // ordinary category.
                    int size = categoryAdapter.getCount();
                    for (int i = 0; i < size; i++) {
                        ProductCategory category = (ProductCategory) categoryAdapter.getItem(i);
                        if (category != null) {
                            if (category.getTag().equals(ExpandListAdapterBrandList.separatorIndicator)) {
                                if (category.getCategoryName().startsWith(s)) {
                                    // The + 1 skips the search header at position 0.
                                    listView.setSelection(i + 1);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            categoryAdapter = new CategoryAdapter(getActivity(), RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getCategoryList());
            // The index letters come from the full category list, so they do not shrink when the
            // search filters the list.
            sideBar.setIndexLetters(sideBar.getIndexFromObjectList(RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getCategoryList()));
            listView.setAdapter(categoryAdapter);

            // The tapped row's tag must be stored in CURRENT_CATEGORY before navigating, because
            // CategoryResultFragment reads it in its own onCreateView.
            onItemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Uses the row view's tag rather than the adapter item, so it relies on
                    // CategoryAdapter tagging each row with its ProductCategory.
                    RechercheMagasinActivity.CURRENT_CATEGORY = (ProductCategory) view.getTag();
                    try {
                        // Any exception here is ignored, so tracking never blocks navigation.
                        ProductCategory productCategory = RechercheMagasinActivity.CURRENT_CATEGORY;

                        TrackingManager.trackCategories(getActivity(), productCategory.getCategoryId());
                    } catch (Exception e) {

                    }
                    //Ferme le clavier quand un item est cliqué
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the fragment swap so it does not stay open
                    // over the brand list.
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    Fragment fragment = CategoryResultFragment.newInstance();

                    ((RechercheMagasinActivity) getActivity()).changeMainContent(fragment, true, null);
                }
            };

            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Clearing the text restores the unfiltered list by building a new adapter
                    // over the full category list.
                    if ((s == null) || (s.length() <= 0)) {
                        categoryAdapter = new CategoryAdapter(getActivity(), RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getCategoryList());
                        listView.setAdapter(categoryAdapter);
                    } else {
                        // Case-insensitive prefix match on the typed text taken literally
                        String pattern = "(?i)" + Pattern.quote(s.toString()) + ".*";
                        // For example, typing "chau" builds "(?i)\Qchau\E.*", which matches
                        // "Chaussures" but not "Petites chaussures", since matches() must match
                        // from the first character.
                        ArrayList<ProductCategory> newCategoryList = new ArrayList<ProductCategory>();
                        for (int i = 0; i < RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getCategoryList().size(); i++) {
                            if (RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getCategoryList().get(i).getCategoryName().matches(pattern))
                                newCategoryList.add(RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getCategoryList().get(i));
                        }
                        // A new adapter replaces the old one rather than filtering it in place, so
                        // categoryAdapter must be reassigned for the side bar to see the filtered
                        // rows.
                        categoryAdapter = new CategoryAdapter(getActivity(), newCategoryList);
                        listView.setAdapter(categoryAdapter);
                    }
                    // Keeps focus on the search field after the list's adapter is swapped, so
                    // typing can continue.
                    searchEdit.requestFocus();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listView.setOnItemClickListener(onItemClickListener);

            // The host activity must implement OnPageFragmentChangeListener, or this cast throws
            // ClassCastException.
            PageFragment.OnPageFragmentChangeListener listener = (PageFragment.OnPageFragmentChangeListener) getActivity();
            listener.onPageChangedHeader(getString(R.string.GL_STORE_SEARCH_CATEGORY));
            listener.onPageChangedRightButton(true);
        }

        return v;
    }

    @Override
    public void onResume() {
        // Reads the static CURRENT_STORE, which must already be set whenever this fragment
        // resumes; its title is sent as the tracking parameter.
        ArrayList<String> eulerianParams = new ArrayList<String>();
        eulerianParams.add(RechercheMagasinActivity.CURRENT_STORE.getTitle());
        Tracker.trackIt(getActivity(), "Magasin-Liste Catégories", eulerianParams);
        super.onResume();
    }

    /**
     * searchEdit is assigned only when the list was built in onCreateView, so this relies on that
     * having happened.
     */
    public void hideSoftKeyboard() {
        //Ferme le clavier
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
}
