/*
 * Mail sharing provider with id 1 and name "Mail". share passes the bundle's to, subject and
 * content strings to PzMail.sendMail, using share_framework as the chooser title.
 */
package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

import com.ralrilix.framework.R;
import com.ralrilix.framework.utils.PzMail;

public class PzSocialMail extends PzSocialProvider {

	public static final String TO = "to";
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String ATTACHMENT = "attachment";
	public static final String IMAGE = "image";
	
	protected int resChooserTitle;
	
	public PzSocialMail() {
		this.PROVIDER_ID = 1;
		this.PROVIDER_NAME = "Mail";
		
		this.resChooserTitle = R.string.share_framework;
	}
	
	
	@Override
	public void share(Context context, Bundle params) {
		// Bundle.getString returns null for a missing key, so absent fields reach sendMail as
		// null; ATTACHMENT and IMAGE are not read here.
		PzMail.sendMail(context,
				        params.getString(TO),
				        params.getString(SUBJECT),
				        params.getString(CONTENT),
				        resChooserTitle);

	}
	

}
