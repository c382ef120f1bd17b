/*
 * Lists the non-personalised offers of one bundle, with a header that shows either a default title
 * image or the bundle's name as text. onCreateView reads the bundle id and title from the fragment
 * arguments and binds the views. configure then builds the offer query from that bundle id, so it
 * relies on onCreateView having run first. initHeader tells the hosting activity which header and
 * footer item to show, with the "all offers" entry selected.
 */
package com.zalletra.ui.fragments.offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalletra.adapters.AllOffersCursorAdapter;
import com.zalletra.common.image.BitmapHelper;
import com.zalletra.data.models.concreteFiles.OfferModel;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.fragments.base.SimpleListFragment;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;

/**
 * <p>
 * Fragment containing the list of 'All' the offers.
 * We've just add a header to the SimpleListFragment
 */
public class AllOffersListFragment
        extends SimpleListFragment
{
    /* constants */
    public static final String EXTRA_BUNDLE_ID = "extra_bundle_id";
    /**
     * Argument keys filled by BundleOffersListFragment when a bundle row is tapped.
     */
    public static final String EXTRA_BUNDLE_TITLE = "extra_bundle_title";

    private static final String  TAG           = AllOffersListFragment.class.getSimpleName();

    private ImageView iv_title;
    private TextView tv_title;
    /**
     * Both stay null when the fragment is created without arguments.
     */
    private String bundleID;
    private String title;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState
    ) {
        final View v = inflater.inflate(R.layout.fragment_all_offers_list,
                container, false);

        aq = new AQuery(getActivity());
        listView = (ListView) v.findViewById(R.id.listView);
        noData = (TextView) v.findViewById(R.id.nodata);
        iv_title = (ImageView) v.findViewById(R.id.iv_title);
        // The default title image, shown unless a title argument replaces it.
        iv_title.setImageDrawable(BitmapHelper.getSmallDrawable(getResources(), R.drawable.titre_offres_du_moment));
        tv_title = (TextView) v.findViewById(R.id.tv_title);

        if (getArguments() != null)
        {
            bundleID = getArguments().getString(EXTRA_BUNDLE_ID);
            title = getArguments().getString(EXTRA_BUNDLE_TITLE);
        }

        // With a title argument the image is hidden and the name shown as text; without one the
        // default image stays visible and the text view is untouched.
        if (title != null)
        {
            iv_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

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
        // Loader id 4, distinct from the 5 and 6 used by the bundle and personal offer lists.
        LOADER = 4;
        // Filters on personalised "0" and on _offer_bundle_id matching bundleID, sorted by _id
        // ascending; a null bundleID is passed through as it is.
        query = OfferModel.getInstance().getAllOfferQuery
                (
                        new PzCursorFilter("personalised", "0", "_offer_bundle_id", bundleID),
                        new PzCursorSort(new String[] { "_id", "ASC" })
                );
        // Created with no cursor; rows appear only once a cursor is supplied to the adapter.
        adapter = new AllOffersCursorAdapter(getActivity(), null, 0);

        // No click listener, so tapping an offer row does nothing here.
        onItemClickListener = null;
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
        // The hosting activity must implement OnPageFragmentChangeListener or this cast throws
        // ClassCastException.
        final PageFragment.OnPageFragmentChangeListener activity = ((PageFragment.OnPageFragmentChangeListener) getActivity());

        activity.onPageChangedHeader(getString(R.string.GL_OFFERS_OFFERS));

        activity.onPageChangedMenu(true, R.id.navbar_offers, true, FOOTER_OFFERS,  R.id.navbar_offers_all);

        activity.onPageChangedRightButton(true);
    }

    @Override
    protected void onDataRefresh(int webService){}
}
