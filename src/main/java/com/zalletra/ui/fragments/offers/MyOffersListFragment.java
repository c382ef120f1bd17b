/*
 * Shows the user's personalised offers under a card panel with the card number, the card
 * description and a picture chosen by card type. onCreateView reads the card type and description
 * from the stored user and binds the views. configure then fills the panel, picks the picture and
 * builds the offer query. configure depends on the views and cardType set in onCreateView.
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
import com.zalletra.adapters.MyOffersAdapter;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.models.concreteFiles.OfferModel;
import com.zalletra.fragments.base.PageFragment;
import com.zalletra.fragments.base.SimpleListFragment;
import com.zalletra.model.User;
import com.zalletra.model.UserDAO;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.base.database.PzCursorFilter;
import com.ralrilix.framework.base.database.PzCursorSort;

public class MyOffersListFragment
		extends SimpleListFragment
{

	private TextView cardCodeTextView;
	private TextView cardTypeTextView;
	private ImageView iv_card;
	private String cardType;
	private String cardDescription;

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState
	) {
		final View v = inflater.inflate(R.layout.fragment_my_offers_list,
										container, false);

		aq = new AQuery(getActivity());
		final UserDAO userDao = UserDAO.getDAO(getActivity());
		final User user = userDao.getUser();
		// The user's code decides the card picture, and the name is shown as the card description.
		cardType = user.getCode();
		cardDescription = user.getName();

		listView = (ListView)v.findViewById(R.id.listView);
		noData = (TextView)v.findViewById(R.id.nodata);
		cardCodeTextView = (TextView)v.findViewById(R.id.tv_card_code);
		cardTypeTextView = (TextView)v.findViewById(R.id.tv_card_type);
		iv_card = (ImageView)v.findViewById(R.id.iv_carte_fidelite);


		return v;
	}

	@Override
	protected void configure()
	{
		initHeader();

		// The user is read again here to get the card number.
		final UserDAO userDao = UserDAO.getDAO(getActivity());
		final User user = userDao.getUser();
		final String cardNumber = user.getNumber();
		cardCodeTextView.setText(cardNumber);
		// The "type" text view shows the description, while the "code" view shows the number.
		cardTypeTextView.setText(cardDescription);
		// Maps each known card code to a picture; for example "glCarteDeCredit" selects visual8,
		// and any unknown code falls back to visual10.
		if ((cardType).equals("glLoyaltyCard")) {
            iv_card.setBackgroundResource(R.drawable.visual6);
		}
		else if ((cardType).equals("glCarteDeCredit")) {
   			iv_card.setBackgroundResource(R.drawable.visual8);
		}
		else if ((cardType).equals("glCreditVisaCard")) {
  			iv_card.setBackgroundResource(R.drawable.visual7);
		}else if ((cardType).equals("allianceMilesCard")) {
			iv_card.setBackgroundResource(R.drawable.visual9);
		}
		else {
  			iv_card.setBackgroundResource(R.drawable.visual10);
		}
		noDataTextRes = R.string.GL_OFFERS_NO_DATA;
		// Loader id 6, distinct from 4 and 5 in the other offer lists.
		LOADER = 6;
		query = OfferModel.getInstance().getAllOfferQuery
				 (
						 new PzCursorFilter("personalised", "1"),
						 new PzCursorSort(new String[] { "_id", "ASC" })
				 );
		adapter = new MyOffersAdapter(getActivity(), null, 0);

		Tools.removeKeyboardFocus(getActivity());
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

		// Selects the personal offers footer item.
		activity.onPageChangedMenu(true, R.id.navbar_offers, true, FOOTER_OFFERS,  R.id.navbar_offers_perso);

		activity.onPageChangedRightButton(true);
	}

	@Override
	protected void onDataRefresh(int webService){}
}
