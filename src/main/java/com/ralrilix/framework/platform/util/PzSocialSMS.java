/*
 * SMS sharing provider with id 2 and name "SMS". It declares the same bundle keys and chooser
 * title as the mail provider.
 */
package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.R;

public class PzSocialSMS extends PzSocialProvider {

	public static final String TO = "to";
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String ATTACHMENT = "attachment";
	public static final String IMAGE = "image";
	
	protected int resChooserTitle;
	
	public PzSocialSMS() {
		this.PROVIDER_ID = 2;
		this.PROVIDER_NAME = "SMS";
		
		this.resChooserTitle = R.string.share_framework;
	}
	
	@Override
	public void share(Context context, Bundle params) {

	}

}
