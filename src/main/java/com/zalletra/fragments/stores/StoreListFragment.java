/*
 * Lists stores in a searchable list and opens StoreDetailFragment for the picked store.
 * ListWithSearchFragment supplies the list machinery; this class supplies the header with the
 * search box, the query built from searchQuery, the adapter, loader id and click handling.
 * preConfigure swaps in its own header, configure sets the query, adapter and click listener, and
 * a launch-data refresh restarts the loader. A click records the chosen store in
 * RechercheMagasinActivity's static fields before replacing the main content.
 */
package com.zalletra.fragments.stores;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.adapters.StoreCursorAdapter;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.fragments.base.ListWithSearchFragment;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.network.DownloadManager;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.TrackingManager;
import com.zalletra.views.SearchListHeaderStoresList;
import com.cytavex.meninvest.gl.R;

public class StoreListFragment extends ListWithSearchFragment {

    public static final String CURRENT_STORE    = "current_store";

    private SearchListHeaderStoresList headerStoresList;

    public static StoreListFragment newInstance() {

        return new StoreListFragment();
    }

    /**
     * Replaces any inherited header with the store search header and drops the adapter first,
     * since a header view is added while the list has no adapter.
     */
    @Override
    protected void preConfigure() {

        if (header != null) {
            listView.removeHeaderView(header);
        }

        listView.setAdapter(null);

        headerStoresList = new SearchListHeaderStoresList(getActivity());
        // The header is not selectable, so it never triggers the item click listener.
        listView.addHeaderView(headerStoresList, null, false);

        // Get the search edit view
        searchEdit = (EditText) headerStoresList.findViewById(R.id.search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// The shared header picture block is hidden on the list page; StoreDetailFragment shows it
    	// again.
    	RechercheMagasinActivity.imageAndMenu.setVisibility(View.GONE);
         
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);

        aq = new AQuery(getActivity());

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setFastScrollEnabled(true);
        noData = (TextView) view.findViewById(R.id.nodata);

        // Column set of the store rows, used to build an empty MatrixCursor shaped like real
        // results.
        String[] columns = { "city", "info_details", "longitude", "latitude", "_id", "code", "image",
                "image_updated_at", "title", "type" };
        fakeCursor = new MatrixCursor(columns);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        Tracker.trackIt(getActivity(), "Magasins");
    }

    /**
     * Clears the search box, then sets the empty-list text, loader id, query and adapter that the
     * base class uses to load data.
     */
    @Override
    protected void configure() {
        
    	
    	
    	initHeader();

        searchEdit.setText("");

        noDataTextRes = R.string.GL_STORE_NO_DATA;

        LOADER = 1;

        query = updateQuery();

        adapter = new StoreCursorAdapter(getActivity(), null, 0);

        // Each row carries the store id and code as view tags, read here on click.
        onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String currentStoreID = (String) view.getTag(R.string.tag_id);
                
                // Picking a different store marks its complement data as not yet set.
                if(!currentStoreID.equals(RechercheMagasinActivity.CURRENT_STORE_ID) ) {
                	RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET = false;
                }
                
                String currentStoreCode = (String) view.getTag(R.string.tag_code);

                // NO_RESULT_ID marks the placeholder row shown when nothing matches, which opens
                // nothing.
                if (!currentStoreID.equals(NO_RESULT_ID)) {
                    // Starts a download of this store's data before the detail page opens.
                    DownloadManager.getStore(getActivity(), currentStoreID);

                    // Hides the keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    // Set before the detail fragment is built, so the id passed in EXTRA_ID
                    // matches the shared current store.
                    RechercheMagasinActivity.CURRENT_STORE_ID = currentStoreID;
                    RechercheMagasinActivity.CURRENT_STORE_CODE = currentStoreCode;

                    Fragment f = StoreDetailFragment.newInstance();

                    Bundle args = new Bundle();
                    args.putString(StoreDetailFragment.EXTRA_ID, RechercheMagasinActivity.CURRENT_STORE_ID);
                    f.setArguments(args);

                    ((RechercheMagasinActivity) getActivity()).changeMainContent(f, true, null);

                    TrackingManager.trackStore(getActivity(), currentStoreID);
                }
            }
        };

    }

    /**
     * Rebuilt from the current search text, so each search yields a new store query.
     */
    @Override
    protected String updateQuery() {

        return StoreModel.getInstance().getAllStoreQuery(searchQuery);
    }

    @Override
    protected void onNetworkDisconnected() {
    }

    @Override
    protected void onNetworkConnected() {
    }

    /**
     * Sets the header title, marks the stores tab without a footer (-1 values) and shows the right
     * header button.
     */
    @Override
    public void initHeader() {

        PageFragment.OnPageFragmentChangeListener listener = (PageFragment.OnPageFragmentChangeListener) getActivity();
        listener.onPageChangedHeader(getString(R.string.GL_STORE_SELECT_STORE));
        listener.onPageChangedMenu(true, R.id.navbar_stores, false, -1, -1);
        listener.onPageChangedRightButton(true);
    }

    /**
     * Only the launch-data service reloads the list, by restarting this fragment's loader.
     */
    @Override
    protected void onDataRefresh(int webService) {

        if (webService == DownloadManager.WS_LAUNCH_DATA) {
            getActivity().getSupportLoaderManager().restartLoader(LOADER, null, this);
        }
    }

}
