/*
 * Shows an HTML message in a WebView beneath a title and an image loaded from a URL, all taken
 * from the fragment arguments. onCreateView calls init first, because init creates the image
 * options and fills the message, image URL and title fields that the view binding then uses.
 */
package com.zalletra.ui.fragments.offers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.cytavex.meninvest.gl.R;

/**
 * Shows an HTML message with a title and an image, taken from the arguments.
 */
public class MentionsLegalsWebViewFragment
		extends Fragment
{
	private WebView wv_content;
	private AQuery aq;
	private String message;
	private String imgUrl;
	private String title;
	private ImageOptions options;


	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState
	) {
		Log.d("WebViewFragment", "WVF onCreateView");
		final View v = inflater.inflate(R.layout.webview_fragment,
				container, false);

		aq = new AQuery(getActivity(), v);

		// Must precede the binding below, otherwise options, imgUrl, title and message are still
		// null.
		init();

		aq.id(R.id.iv_category).image(imgUrl, options);
		aq.id(R.id.dialog_title).text(title);
		wv_content = (WebView) v.findViewById(R.id.wv_content);
		WebSettings settings = wv_content.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// The message is loaded as UTF-8 HTML with no base URL.
		wv_content.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);

		return v;
	}

	public void init(){

		options = new ImageOptions();
		options.animation = AQuery.FADE_IN_NETWORK;
		// Downloaded images are cached on disk but not in memory.
		options.fileCache = true;
		options.memCache = false;

		final Bundle args = getArguments();
		// Without arguments, all three fields stay null and the views receive null.
		if (args!=null)
		{
			message=args.getString("extra_message");
			imgUrl=args.getString("imgUrl");
			title=args.getString("title");
		}
	}
}
