/*
 * Lists all offer bundles and opens AllOffersListFragment for the bundle a user taps. configure
 * builds an unfiltered bundle query and a click listener. The listener reads the bundle's id and
 * name from tags on the tapped row view and passes them as arguments. It then swaps the main
 * content through OffresActivity and records a tracking event with the bundle name. initHeader
 * picks the footer by the app language.
 */
package com.zalletra.ui.fragments.offers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalletra.activity.OffresActivity;
import com.zalletra.adapters.AllBundleCursorAdapter;
import com.zalletra.data.models.concreteFiles.OfferBundleModel;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.fragments.base.SimpleListFragment;
import com.zalletra.tasks.Tracker;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.base.database.PzCursorSort;

/**
 * <p>
 * Fragment containing the list of the bundled offers.
 */
public class BundleOffersListFragment
        extends SimpleListFragment
{

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState
    ) {
        final View v = inflater.inflate(R.layout.fragment_all_offers_list,
                container, false);

        aq = new AQuery(getActivity());
        listView = (ListView)v.findViewById(R.id.listView);
        noData = (TextView)v.findViewById(R.id.nodata);

        return v;
    }

    /* *************************************
    *			CONF
    ***************************************/
    @Override
    protected void configure()
    {
        initHeader();

        noDataTextRes = R.string.GL_OFFERS_NO_DATA;
        // Loader id 5, distinct from the 4 and 6 used by the other offer lists.
        LOADER = 5;
        // No filter is given, so every bundle is queried, ordered by _id ascending.
        query = OfferBundleModel.getInstance().getAllOfferBundleQuery
                (
                        null,
                        new PzCursorSort(new String[] { "_id", "ASC" })
                );
        // Unlike the other offer adapters, this one also receives the ListView.
        adapter = new AllBundleCursorAdapter(getActivity(), null, 0, listView);

        onItemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id)
            {
                // Id and name come from tags on the row view, not from position or id. If the tags
                // are missing, both are null: the offers list then shows its default title image
                // and filters on a null bundle id.
                final String clickedID = (String)view.getTag(R.string.tag_id);
                final String clickedName = (String)view.getTag(R.string.tag_name);
                final Fragment f = new AllOffersListFragment();
                final Bundle args = new Bundle();
                args.putString(AllOffersListFragment.EXTRA_BUNDLE_ID, clickedID);
                args.putString(AllOffersListFragment.EXTRA_BUNDLE_TITLE, clickedName);
                f.setArguments(args);
                ((OffresActivity)getActivity()).changeMainContent(f, true, null);
                // A missing name tag makes the label end in "null".
                Tracker.trackIt(getActivity(), "Manifestations-Choix manifestation-" + clickedName);
            }
        };
    }

    /* *************************************
	 *			HEADERS
	 ***************************************/
    @Override
    protected void onNetworkDisconnected(){}

    @Override
    protected void onNetworkConnected(){}

    @Override
    public void initHeader()
    {
        final PageFragment.OnPageFragmentChangeListener activity = ((PageFragment.OnPageFragmentChangeListener) getActivity());

        activity.onPageChangedHeader(getString(R.string.GL_OFFERS_OFFERS));

        // When the lang resource is "fr", the offers footer is shown with the "all" item selected;
        // otherwise the footer is disabled with -1 placeholders.
        if(getString(R.string.lang).equals("fr"))
            activity.onPageChangedMenu(true, R.id.navbar_offers, true, FOOTER_OFFERS,  R.id.navbar_offers_all);
        else
            activity.onPageChangedMenu(true, R.id.navbar_offers, false, -1, -1);

        activity.onPageChangedRightButton(true);
    }

    @Override
    protected void onDataRefresh(int webService){
        // Only logs the web service code; no data is reloaded.
        Log.i("BundleOffersListFragment", "onDataRefresh called with webService " +webService);
    }
}
