// Stand-in for the AT Internet (Xiti) tag library, which is not served: only the members this app calls.
// It keeps the page of a hit and only logs it: nothing is sent anywhere.
package com.at;

import android.util.Log;

public class ATParams {

	private String mPage;

	public void setPage(String page) {
		mPage = page;
	}

	public void xt_sendTag() {
		Log.d("ATParams", "hit not sent: " + ATTag.sSubdomain + "/" + ATTag.sSiteId + " page=" + mPage);
	}
}
