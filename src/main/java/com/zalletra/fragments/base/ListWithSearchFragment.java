/*
 * Adds a search box to the database-backed list of the parent class and requeries as the user
 * types. preConfigure puts a SearchListHeader above the list, and postConfigure attaches the text
 * watcher before handing over to the parent, which sets the adapter and starts the loader. On each
 * text change, the text is turned into a quoted LIKE pattern in searchQuery. The subclass's
 * updateQuery then rebuilds query from it, and the loader is restarted. Empty results keep the
 * list, and so the search box, on screen through fakeCursor instead of falling back to the no-data
 * text.
 */
package com.zalletra.fragments.base;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletra.views.SearchListHeader;
import com.cytavex.meninvest.gl.R;

public abstract class ListWithSearchFragment extends SimpleListFragment
{

    public static final String NO_RESULT_ID = "10000000";
    /**
     * Null while the box is empty; otherwise an already quoted and escaped SQL literal, so
     * updateQuery can place it directly after LIKE.
     */
    protected String searchQuery = null;
    protected SearchListHeader header;
    protected EditText searchEdit;
    protected TextView headerTitle;
    /**
     * Given to the adapter in place of an empty result cursor.
     */
    protected MatrixCursor fakeCursor;


    @Override
    public void onPause()
    {
        // Needs searchEdit, which preConfigure creates during onActivityCreated.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void preConfigure()
    {
        // A repeated configure pass would otherwise stack a second search header above the list.
        if (header != null)
        {
            listView.removeHeaderView(header);
        }
        // On older platform versions a header view can only be added while the list has no
        // adapter, so the adapter is detached here and postConfigure attaches it again.
        listView.setAdapter(null);

        header = new SearchListHeader(getActivity());
        // Passing false makes the header row unselectable, so item clicks never report it.
        listView.addHeaderView(header, null, false);

        headerTitle = (TextView) header.findViewById(R.id.search_title);
        searchEdit = (EditText) header.findViewById(R.id.search);
    }

    /**
     * Must return the complete SQL for the loader, built from the current searchQuery; it runs
     * after every keystroke.
     */
    protected abstract String updateQuery();

    @Override
    protected void postConfigure()
    {
        searchEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s != null && s.length() > 0)
                {
                    // Builds a quoted SQL literal for a prefix LIKE, e.g. typing O'B gives
                    // 'O''B%'. Any & then becomes &amp;, so A&B gives 'A&amp;B%'.
                    searchQuery = DatabaseUtils.sqlEscapeString(s.toString() + "%").replace("&", "&amp;");
                }
                else
                {
                    // Clearing the box removes the filter, and updateQuery then sees null.
                    searchQuery = null;
                }

                query = updateQuery();
                // restartLoader drops the running load and calls onCreateLoader again, which reads
                // the query just assigned.
                getActivity().getSupportLoaderManager().restartLoader(LOADER, null, ListWithSearchFragment.this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // The parent call comes last so the watcher exists before the first load starts.
        super.postConfigure();
    }

    /**
     * No reaction to connectivity changes; the list comes only from the local database.
     */
    @Override
    protected void onNetworkDisconnected()
    {
    }

    @Override
    protected void onNetworkConnected()
    {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // Replaces the parent's handling: hiding the list on an empty result would also hide the
        // search header, leaving no way to change the text.
        if (loader.getId() == LOADER)
        {
            if (cursor.getCount() == 0)
            {
                adapter.swapCursor(fakeCursor);
                adapter.notifyDataSetChanged();
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Unlike the parent, the no-data text is left unchanged here.
                adapter.swapCursor(cursor);
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
