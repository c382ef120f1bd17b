/*
 * Lists the brands of the current store, held in static fields of RechercheMagasinActivity, as an
 * expandable list with a search box in the header and an alphabet side bar. onCreateView
 * highlights the brand tab and parses the store's detailed data from a stored file if it is not
 * cached yet. If parsing fails, onCreateView returns the bare layout. Each non-empty search text
 * starts a RechercheTask that filters the brand names off the main thread. The task then swaps in
 * a new adapter, and only the result for the text still in the box is kept. Clearing the box
 * restores the full list at once. Only one group is open at a time, and each expansion is reported
 * to TrackingManager.
 */
package com.zalletra.fragments.stores;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.adapters.ExpandListAdapterBrandList;
import com.zalletra.bean.ProductBrand;
import com.zalletra.bean.StoreComplement;
import com.zalletra.classes.ExpandListGroup;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.FileOperationsHelper;
import com.zalletra.utils.TrackingManager;
import com.zalletra.views.SearchListHeader;
import com.zalletra.views.SideBar;
import com.cytavex.meninvest.gl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BrandListFragment extends Fragment
{

    private ExpandableListView expListView;
    		private SearchListHeader header;

    private TextView headerTitle;

    private EditText searchEdit;
    
    
    TextView noData;
    ExpandListAdapterBrandList brandAdapter;
    protected AdapterView.OnItemClickListener onItemClickListener;
    
    public static final String EXTRA_STORE_CODE = "extra_store_code";
    public static final String EXTRA_STORE_ID = "extra_store_id";
    protected static final String TAG = "BrandListFragment";

    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    SideBar sideBar;
    /**
     * The list behind the current brandAdapter; the expand listener looks brands up in it by group
     * position, so it is always replaced together with brandAdapter.
     */
    private List<ProductBrand> shownBrands;
    
    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public BrandListFragment()
    {
        // Empty constructor required for fragment subclasses
		

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // The tab views are static fields of the activity and must exist before this runs: brand
        // is highlighted on white, and category, details and news are grey on a transparent
        // background.
        int intColorGray = getResources().getColor(R.color.gray);
        int intTransparent = getResources().getColor(R.color.transparent);
        RechercheMagasinActivity.category.setTextColor(intColorGray);
        RechercheMagasinActivity.category.setBackgroundColor(intTransparent);
        
        RechercheMagasinActivity.brand.setTextColor(getResources().getColor(R.color.rouge_lafayette));
        RechercheMagasinActivity.brand.setBackgroundColor(getResources().getColor(R.color.white));
        RechercheMagasinActivity.details.setTextColor(intColorGray);
        RechercheMagasinActivity.details.setBackgroundColor(intTransparent);
        
        
        RechercheMagasinActivity.news.setTextColor(intColorGray);
        RechercheMagasinActivity.news.setBackgroundColor(intTransparent);
        
        // The parsed data is cached in static fields, so the file is read only until one parse
        // succeeds.
        if (!RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET)
        {
            JSONObject json = FileOperationsHelper.getStoreDetailedInfos(getActivity(), RechercheMagasinActivity.CURRENT_STORE_ID);
            try
            {
                RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT = new StoreComplement(json);
                RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET = true;
            }
            catch (NullPointerException exc)
            {

            }
		}
	

        View v = inflater.inflate(R.layout.fragment_brand_search_list, container, false);

        if (RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT_IS_SET)
        {

            expListView = (ExpandableListView) v.findViewById(R.id.ExpListBrands);

            
            header = new SearchListHeader(getActivity());
            // false keeps the search header from being selected or clicked as a list row.
            expListView.addHeaderView(header, null, false);
            
            headerTitle = (TextView) header.findViewById(R.id.search_title);
            // Only the edit box of the shared header is used here.
            headerTitle.setVisibility(View.GONE);
            searchEdit = (EditText) header.findViewById(R.id.search);
          
            searchEdit.setHint(getResources().getString(R.string.str_hint_recherche_marque));

            
            // Assigning inside the argument keeps shownBrands and the adapter pointing at the same
            // list.
            brandAdapter = new ExpandListAdapterBrandList(getActivity(), shownBrands = RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getBrandList());

            expListView.setAdapter(brandAdapter);

            searchEdit.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (s != null && s.length() > 0)
                    {
                       // Each keystroke starts a new task, and tasks may finish in any order;
                       // onPostExecute discards any result whose text no longer matches the box.
                       new RechercheTask().execute(s+"");
                    }
                    else
                    {
                    	// Clearing needs no background work: the full list is reattached on the
                    	// main thread.
                    	brandAdapter = new ExpandListAdapterBrandList(getActivity(), shownBrands = RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getBrandList());
                        expListView.setAdapter(brandAdapter);
                    }
                    searchEdit.requestFocus();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });


			sideBar = (SideBar) v.findViewById(R.id.sidrbar);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
			{
				@Override
				public void onTouchingLetterChanged(String s)
				{
					// Scroll the list to the groups indexed under the touched letter
					int preGroupSize = 0;
					// The loop continues after a match, so when several groups carry the letter,
					// the last one decides the position.
					for (int i = 0; i < brandAdapter.getGroupCount(); i++)
					{
						ExpandListGroup group = (ExpandListGroup) brandAdapter.getGroup(i);
						if (group!=null)
						{
							// A separator group restarts the count, so preGroupSize is the
							// distance back to the nearest separator.
							if (!group.getTag().equals(ExpandListAdapterBrandList.separatorIndicator))
							{
								preGroupSize++;
							}
							else
								{
									preGroupSize = 0;
								}						
							if (group.getIndexChar().equals(s.trim()))
							{
								// Jumps to the separator group that starts the matching group's
								// section (separator at 3, match at 5: 5 - 2 = 3), header and open
								// groups above included.
								expListView.setSelectedGroup(i-preGroupSize);
							}
							else if(s.trim().equals("#"))
							{
								// Position 0 is the search header, so 1 is the first brand row;
								// this runs for every non-null group not indexed under #.
								expListView.setSelection(1);
							}
						}
					}
					
				}

			});

			// The host must implement the page listener, or this cast throws ClassCastException.
			PageFragment.OnPageFragmentChangeListener activity = (PageFragment.OnPageFragmentChangeListener) getActivity();
			activity.onPageChangedHeader(getString(R.string.GL_STORE_SEARCH_BRAND));
			activity.onPageChangedRightButton(true);
            
            // isOpen mirrors the expansion state on the group object that the adapter draws from.
            expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
            {

                @Override
                public void onGroupCollapse(int groupId)
                {
                    ((ExpandListGroup) brandAdapter.getGroup(groupId)).isOpen = false;
                }
            });

            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
            {

                @Override
                public void onGroupExpand(int groupId)
                {
                    ((ExpandListGroup) brandAdapter.getGroup(groupId)).isOpen = true;
                    brandAdapter.selectedPosition = groupId;
                    // The brand is found in shownBrands by group position, so this list must match
                    // the adapter in use.
                    ProductBrand currentBrand = shownBrands.get(groupId);
                    TrackingManager.trackBrand( getActivity(), currentBrand.getId() );
                    
                    // Closing last opened group if user has opened another one now
                    if (lastExpandedPosition != -1 && groupId != lastExpandedPosition)
                    {
                        // Collapsing the previous group also fires the collapse listener, which
                        // clears its isOpen flag.
                        expListView.collapseGroup(lastExpandedPosition);
                        brandAdapter.toggleArrowUp(lastExpandedPosition);
                    }

                    // Recorded after the check so the next expansion closes this group.
                    lastExpandedPosition = groupId;
                }
            });
        }
        return v;
    }
    @Override
    public void onResume()
    {
        try
        {
            ArrayList<String> eulerianParams = new ArrayList<String>();

            // The store title is the only tracking parameter.
            eulerianParams.add(RechercheMagasinActivity.CURRENT_STORE.getTitle());

            Tracker.trackIt(getActivity(), "Magasin-Liste Marques", eulerianParams);
        }
        catch (Exception e)
        {

            Log.d("brandlistFragment", "tracking", e);
        }

        super.onResume();

    }
    /**
     * searchEdit exists only when the store data was loaded in onCreateView.
     */
    public void hideSoftKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
    
    /**
     * Filtering runs off the main thread and builds its adapter there, so the UI thread only
     * attaches the result.
     */
    class RechercheTask extends AsyncTask<String, Integer, Boolean>
	{
		private String text;
		private ExpandListAdapterBrandList adapter;
		private List<ProductBrand> brands;

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Kept for the staleness check in onPostExecute.
			text = params[0];
			List<ProductBrand> newBrandList = new ArrayList<ProductBrand>();			
		    
			long startTime = System.currentTimeMillis();			
			
			// The size is read once, while the list is fetched again through getBrandList on each
			// pass.
			int size = RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getBrandList().size();
			
			for (int i = 0; i < size; i++) {
				 // Pattern.quote makes typed regex characters match literally, (?i) ignores case
				 // and .* turns it into a prefix test: "ga" matches "Gap" but not "Saga". Without
				 // UNICODE_CASE, only ASCII letters fold case.
				 if(RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getBrandList().get(i).getName().matches("(?i)" + Pattern.quote(params[0])+".*"))
				 {
					 newBrandList.add(RechercheMagasinActivity.CURRENT_STORE_COMPLEMENT.getBrandList().get(i));
				 }
			}				    
			long finishTime = System.currentTimeMillis() - startTime;
			Log.d(TAG, "consumed time : " + finishTime);
			
			// The adapter is built here and becomes the fragment's in onPostExecute.
			adapter = new ExpandListAdapterBrandList(getActivity(), brands = newBrandList);
			
			// The result value is not read.
			return null;			
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// A result for a text no longer in the box (cleared or changed meanwhile) is dropped.
			if (!text.equals(searchEdit.getText().toString()))
			{
				return;
			}
            
			// Adapter and backing list are replaced together so group positions keep matching
			// shownBrands.
			brandAdapter = adapter;
			shownBrands = brands;
			expListView.setAdapter(brandAdapter);            
            searchEdit.requestFocus();

		}

	}
}
