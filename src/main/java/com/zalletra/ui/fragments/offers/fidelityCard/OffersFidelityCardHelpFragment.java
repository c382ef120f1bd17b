/*
 * Shows a help panel whose close button pops the top entry off the activity's support fragment
 * back stack. The panel only closes through that button if it was added with a back stack entry.
 * initHeader uses the tab-bar offers title and selects the personal offers footer item, like
 * MyOffersListFragment. The network and data-refresh hooks are empty.
 */
package com.zalletra.ui.fragments.offers.fidelityCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalletra.fragments.base.PageFragment;
import com.cytavex.meninvest.gl.R;

/**
 * <p>
 *     This fragment displays a non-modal modal.
 * </p>
 */
public class OffersFidelityCardHelpFragment
        extends PageFragment
{
    /**
     * Kept as a field so one listener instance serves the close button.
     */
    private final View.OnClickListener onCloseClick = new View.OnClickListener()
    {
    	@Override
    	public void onClick(final View v)
    	{
            getActivity().getSupportFragmentManager().popBackStack();
    	}
    };

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState
    ) {
        final View v = inflater.inflate(R.layout.fragment_offers_fidelity_card_help,
                container, false);

        final Button b = (Button)v.findViewById(R.id.close_button);
        b.setOnClickListener(onCloseClick);

        return v;
    }

    /* *************************************
    *			HEADERS
    ***************************************/
    @Override
    protected void onNetworkDisconnected()
    {}

    @Override
    protected void onNetworkConnected()
    {}

    @Override
    public void initHeader()
    {
        final OnPageFragmentChangeListener activity = ((OnPageFragmentChangeListener) getActivity());

        // Uses GL_TABBAR_OFFERS, not the GL_OFFERS_OFFERS title of the offer lists.
        activity.onPageChangedHeader(getString(R.string.GL_TABBAR_OFFERS));

        activity.onPageChangedMenu(true, R.id.navbar_offers, true, FOOTER_OFFERS,  R.id.navbar_offers_perso);

        activity.onPageChangedRightButton(true);
    }

    /**
     * Nothing is refreshed because this panel shows no data.
     */
    @Override
    protected void onDataRefresh(final int webService)
    {

    }
}
