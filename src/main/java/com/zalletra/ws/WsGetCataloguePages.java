/*
 * Requests the pages of one catalogue and hands them to the listener as CataloguePage beans,
 * together with the catalogue, so one listener can serve several requests. Each callback path
 * makes one listener call. On success the listener gets the pages and a null error; when the
 * request or the parsing fails, it gets null pages and an error text.
 */
package com.zalletra.ws;

import android.content.Context;
import android.util.Log;

import com.zalletra.bean.CataloguePage;
import com.zalletra.utils.Constantes;
import com.dratetro.bean.Catalogue;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Class to get the pages of a catalogue from ws.
 */
public class WsGetCataloguePages {
    /**
     * get catalogue pages event listener.
     */
    public interface WsGetCataloguePagesListener {
        /**
         * Event called on the UI thread when there is a response from ws.
         * @param pages pages recovered or null if error.
         * @param catalogue the catalogue given to StartRequest.
         * @param error error message or null if no error.
         */
        void OnWsGetCataloguePagesResults(List<CataloguePage> pages, Catalogue catalogue, String error);
    }

    /**
     * Application context field.
     */
    private final Context context;

    public WsGetCataloguePages(Context context) {
        // Given to the client with each request, which lets async-http group and cancel requests
        // by this context.
        this.context = context;
    }

    /**
     * Launch the request to web service; must be called from the UI thread.
     */
    // async-http 1.4.4 holds a handler weakly until its callback runs on the main thread: it is kept here until then
    private AsyncHttpResponseHandler handler;

    public void StartRequest(final WsGetCataloguePagesListener listener, final Catalogue catalogue) {
        AsyncHttpClient client = new AsyncHttpClient();

        // The id is appended unencoded: catalogue id 12 asks for URL_CATALOGUE_PAGES + "?id=12".
        client.get(context, Constantes.URL_CATALOGUE_PAGES + "?id=" + catalogue.getId(), handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                listener.OnWsGetCataloguePagesResults(null, catalogue, error.toString());
            }

            @Override
            public void onSuccess(String content) {
                List<CataloguePage> pages = new ArrayList<CataloguePage>();
                try {
                    // A reply that is not a JSON array, or any page that CataloguePage rejects,
                    // fails the whole list, so no partial pages are returned; an empty array gives
                    // an empty list and a null error.
                    JSONArray dataAnswerArray = new JSONArray(content);
                    for (int i = 0; i < dataAnswerArray.length(); ++i) {
                        pages.add(new CataloguePage(dataAnswerArray.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    Log.e("WsGetCataloguePages", "StartRequest", e);
                    listener.OnWsGetCataloguePagesResults(null, catalogue, e.toString());
                    // Returning here keeps the success call below from also firing.
                    return;
                }
                listener.OnWsGetCataloguePagesResults(pages, catalogue, null);
            }
        });
    }
}
