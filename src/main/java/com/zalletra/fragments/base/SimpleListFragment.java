/*
 * Shows the rows of one SQL query on the app database through a CursorAdapter and a support
 * loader. onActivityCreated runs preConfigure, configure and postConfigure in that order.
 * configure is where a subclass must set adapter, query, LOADER, noDataTextRes and
 * onItemClickListener, because postConfigure uses them right away. The loader callbacks then swap
 * cursors into the adapter and switch between the list and the no-data text depending on the row
 * count.
 */
package com.zalletra.fragments.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalletra.data.MyPzDatabase;
import com.cytavex.meninvest.gl.R;
import com.ralrilix.framework.loader.SimpleCursorLoader;

public abstract class SimpleListFragment extends PageFragment implements LoaderManager.LoaderCallbacks<Cursor>
{

    protected ListView listView;
    protected TextView noData;
    protected CursorAdapter adapter;
    protected String query;
    /**
     * Loader id that the callbacks compare against; it stays 0 unless configure changes it.
     */
    protected int LOADER;
    protected AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Must name a real string resource by the time a load finishes, since setText with an int
     * looks the resource up.
     */
    protected int noDataTextRes;
    /**
     * Shown while a load is being created.
     */
    protected int loadingTextRes = R.string.loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.fragment_simple_list, container, false);
        aq = new AQuery(getActivity());

        listView = (ListView) v.findViewById(R.id.listView);
        noData = (TextView) v.findViewById(R.id.nodata);
        return v;

    }

    @Override
    public void onActivityCreated(Bundle args)
    {
        super.onActivityCreated(args);
        // Fixed order: hook, required subclass set-up, then adapter binding and the first load.
        preConfigure();
        configure();
        postConfigure();
    }

    @Override
    public void initHeader()
    {
    }

    protected void preConfigure()
    {

    }

    protected void postConfigure()
    {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // initLoader reuses a loader that survived with this id, and restartLoader then forces a
        // fresh query anyway, so the data is reloaded each time the activity is created.
        getActivity().getSupportLoaderManager().initLoader(LOADER, null, this);
        getActivity().getSupportLoaderManager().restartLoader(LOADER, null, this);
    }

    protected abstract void configure();

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle arg)
    {
        // Returns null for any id other than LOADER.
        SimpleCursorLoader loader = null;
        noData.setText(loadingTextRes);
        if (loaderID == LOADER)
        {

            // query is read only here, so a later change to it takes effect only after
            // restartLoader.
            loader = new SimpleCursorLoader(getActivity(), MyPzDatabase.getInstance().getBDD(), query);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        if (loader.getId() == LOADER)
        {
            // swapCursor hands back the old cursor without closing it; the loader owns and closes
            // the cursors it delivers.
            adapter.swapCursor(cursor);
            if (cursor.getCount() == 0)
            {
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // Switches the placeholder from the loading text to the no-data message.
                noData.setText(noDataTextRes);
            }
            else
            {
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                noData.setText(noDataTextRes);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (loader.getId() == LOADER)
        {
            // Drops the adapter's reference before the loader closes the cursor.
            adapter.swapCursor(null);
            noData.setText(noDataTextRes);
        }
    }

}
