/*
 * Base for the app's page fragments. It ties each one to a host activity that must implement
 * OnPageFragmentChangeListener, and onAttach checks this so it fails at once. While the fragment
 * is resumed, a receiver on the local broadcast manager passes each refresh broadcast's integer
 * extra to the subclass through onDataRefresh. The receiver is registered in onResume and removed
 * in onPause, so refreshes arrive only while the page is in the foreground. onBackClick is a
 * ready-made listener that goes back one back-stack entry.
 */
package com.zalletra.fragments.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.androidquery.AQuery;
import com.ralrilix.framework.platform.fragment.PzBaseFragment;

public abstract class PageFragment extends PzBaseFragment
{

    public static final int FOOTER_OFFERS = 0;
    public static final int FOOTER_SHOP_LIGHT = 1;
    public static final int FOOTER_SHOP_MEDIUM = 2;

    /**
     * Subclasses create this; SimpleListFragment sets it in onCreateView.
     */
    protected AQuery aq;

    /**
     * Created on first resume and reused for every later register and unregister pair.
     */
    protected RefreshBroadcastReceiver receiver;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Casting here turns a wrong host into an immediate error that names the activity,
            // instead of a failure at the first callback.
            mListener = (OnPageFragmentChangeListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnPageFragmentChangeListener");
        }
    }

    public abstract void initHeader();

    protected OnPageFragmentChangeListener mListener;

    protected View.OnClickListener onBackClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Pops the top entry of the activity's support back stack; the pop runs
            // asynchronously, after the click returns.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    // Container Activity must implement this interface
    public interface OnPageFragmentChangeListener
    {

        public void onPageChangedHeader(String headerTitle);

        public void onPageChangedRightButton(boolean visible);
        
        public void onPageChangedMenu(boolean showHeader, int selectedHeaderTab, boolean showFooter, int footerType, int selectedFooterTab);
    }

    private class RefreshBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The extra defaults to -1 when the sender did not put it.
            if (intent.getAction().equals("com.galerieslafayette.android.action.REFRESH_DATA"))
            {
                int ws = intent.getIntExtra("extra_ws", -1);
                onDataRefresh(ws);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Every resume must be matched by the unregister in onPause, or the manager would keep a
        // stale receiver.
        if (receiver == null)
        {
            receiver = new RefreshBroadcastReceiver();
        }

        // The application context gives the same process-wide manager that senders use, so their
        // broadcasts reach this receiver.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver,
                new IntentFilter("com.galerieslafayette.android.action.REFRESH_DATA"));
    }

    @Override
    public void onPause()
    {
        // Uses the same receiver instance that onResume registered.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Called on the main thread, with the broadcast's extra or -1.
     */
    protected abstract void onDataRefresh(int wsType);
}
