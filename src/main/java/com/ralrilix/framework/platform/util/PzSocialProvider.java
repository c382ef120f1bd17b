/*
 * Base for a sharing channel; subclasses set PROVIDER_ID and PROVIDER_NAME and send content from
 * the Bundle in share.
 */
package com.ralrilix.framework.platform.util;

import android.content.Context;
import android.os.Bundle;

/**
 * A way of sharing content (mail, SMS...).
 */
public abstract class PzSocialProvider {

	protected int PROVIDER_ID;
	protected String PROVIDER_NAME;

	public abstract void share(Context context, Bundle params);
}
