/*
 * Shows one interstitial image chosen for the device. On a tablet it uses the landscape or
 * portrait URL depending on orientation, and on a phone the phone URL. The newInstance overloads
 * put the three URLs and tags into the arguments and keep the Interstitial object as a plain
 * field. onCreateView picks the URL, tags the image view with values from the Interstitial when
 * one is set, and starts loading the image.
 */
package com.zalletra.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.droidfu.widgets.WebImageView;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.Interstitial;
import com.zalletra.utils.Screen;
import com.cytavex.meninvest.gl.R;

public class InterstitialFragment extends Fragment
{
	public static final String INTERSTITIAL_TAG = "interstitial_tag";
	public static final String INTERSTITIAL_COMPLEMENTARY_TAG = "interstitial_complementary_tag";
	public static final String INTERSTITIAL_TP_URL = "interstitial_tablet_portrait_url";
	public static final String INTERSTITIAL_TL_URL = "interstitial_tablet_landscape_url";
	public static final String INTERSTITIAL_P_URL = "interstitial_phone_url";
	
	private Interstitial interstitial;
	
	/**
	 * The Interstitial is not part of the arguments, so a fragment the system recreates has a null
	 * interstitial, and onCreateView then skips the tagging. This overload stores no complementary
	 * tag.
	 */
	public static final InterstitialFragment newInstance(String urlTL, String urlTP, String urlP, String tag, Interstitial interstitial)
	{
		InterstitialFragment f = new InterstitialFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(INTERSTITIAL_TL_URL, urlTL);
		bdl.putString(INTERSTITIAL_TP_URL, urlTP);
		bdl.putString(INTERSTITIAL_P_URL, urlP);
		bdl.putString(INTERSTITIAL_TAG, tag);
		f.setInterstitial(interstitial);
		
		f.setArguments(bdl);

		return f;
	}

	public static final InterstitialFragment newInstance(String urlTL, String urlTP, String urlP, String tag, String complementaryTag, Interstitial interstitial)
	{
		InterstitialFragment f = new InterstitialFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(INTERSTITIAL_TL_URL, urlTL);
		bdl.putString(INTERSTITIAL_TP_URL, urlTP);
		bdl.putString(INTERSTITIAL_P_URL, urlP);
		bdl.putString(INTERSTITIAL_TAG, tag);
		bdl.putString(INTERSTITIAL_COMPLEMENTARY_TAG, complementaryTag);
		f.setInterstitial(interstitial);

		f.setArguments(bdl);

		return f;
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
	{
		String url;
		// For example, a tablet in landscape first gets the portrait URL, which is then replaced
		// by the landscape one. A phone always uses the phone URL, whatever its orientation.
		if (Tools.isTablet(getActivity()))
		{
			url = getArguments().getString(INTERSTITIAL_TP_URL);
			if (Screen.isLandscape(getActivity()))
			{
				url = getArguments().getString(INTERSTITIAL_TL_URL);
			}
		}
		else
		{
			url = getArguments().getString(INTERSTITIAL_P_URL);
		}

		View v = inflater.inflate(R.layout.item_interstitial, container, false);
		WebImageView wiv = (WebImageView)v.findViewById(R.id.interstitialWIV);
		
		String tag = getArguments().getString(INTERSTITIAL_TAG);
		String complementaryTag = "";
		
		// The tag argument must be non-null, because equals is called on it directly. Only these
		// three tag values read the complementary tag; any other value leaves it empty.
		if (tag.equals("actu-mode") || tag.equals("news-magasin") || tag.equals("web-url"))
		{
			complementaryTag = getArguments().getString(INTERSTITIAL_COMPLEMENTARY_TAG);
		}
		
		if (interstitial != null)
		{
			// Tags are stored under string resource ids as keys. The target type and name are
			// always set, plus one target-specific value for the three known types. getTargetType
			// must not return null.
			wiv.setTag(R.string.TARGET_TYPE, interstitial.getTargetType());
			wiv.setTag(R.string.NAME, interstitial.getName());

			if (interstitial.getTargetType().equals("actu-mode"))
			{
				wiv.setTag(R.string.TARGET_TYPE_VALUE_CARNET_MODE, interstitial.getFashionNewsGuidParameter());
			}
			else if (interstitial.getTargetType().equals("news-magasin"))
			{
				wiv.setTag(R.string.TARGET_TYPE_VALUE_STORE_NEWS, interstitial.getStoreNewsGuidParameter());
			}
			else if (interstitial.getTargetType().equals("web-url"))
			{
				wiv.setTag(R.string.TARGET_TYPE_VALUE_WEB_URL, interstitial.getWebUrl());
			}
		}
				
		wiv.setImageUrl(url);
		// The URL is set before the load so the image view fetches the URL picked for this device.
		wiv.loadImage();
		return v;
	}

	public Interstitial getInterstitial()
	{
		return interstitial;
	}

	public void setInterstitial(Interstitial interstitial)
	{
		this.interstitial = interstitial;
	}
}
