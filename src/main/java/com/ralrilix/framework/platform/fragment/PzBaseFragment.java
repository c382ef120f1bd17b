/*
 * Requires every platform fragment to implement callbacks for network connection and loss.
 */
package com.ralrilix.framework.platform.fragment;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the platform.
 */
public abstract class PzBaseFragment extends Fragment {

	protected abstract void onNetworkConnected();

	protected abstract void onNetworkDisconnected();
}
