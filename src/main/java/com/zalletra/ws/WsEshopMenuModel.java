/*
 * Fetches the e-shop menu in two steps: sendRequest gets the raw JSON text and hands it to the
 * listener, and the caller then turns that text into models with the static parseJson.
 */
package com.zalletra.ws;

import com.zalletra.data.models.concreteFiles.EshopObjectModel;
import com.zalletra.utils.Constantes;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

/**
 * Downloads the e-shop menu: a JSON array of {name, links[], url, style}.
 */
public class WsEshopMenuModel {
    /**
     * Menu download listener, called on the UI thread.
     */
    public interface IWsEshopMenuModel {
        void onSuccess(String json);
        void onFailure(String errorMsg);
    }

    // async-http 1.4.4 holds a handler weakly until its callback runs on the main thread: it is kept here until then
    private AsyncHttpResponseHandler handler;

    public void sendRequest(final IWsEshopMenuModel listener) {
        // Each call makes a new client and replaces the handler field, which then holds only the
        // latest request's handler.
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(Constantes.URL_ESHOP_MENU, handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The listener receives the error's toString, not the content returned by the
                // server.
                listener.onFailure(error.toString());
            }

            @Override
            public void onSuccess(String content) {
                listener.onSuccess(content);
            }
        });
    }

    /**
     * One EshopObjectModel per element of the menu array; an empty list when json is not an array.
     */
    public static List<EshopObjectModel> parseJson(String json) {
        List<EshopObjectModel> list = new ArrayList<EshopObjectModel>();
        // json-smart's JSONValue.parse returns null on unparsable text, so bad input, like a JSON
        // object, yields an empty list.
        Object parsed = (json == null) ? null : JSONValue.parse(json);
        if (parsed instanceof JSONArray) {
            for (Object element : (JSONArray) parsed) {
                // Each element is serialised back to text for EshopObjectModel.initWithJson, and
                // the list follows the array's order.
                list.add(EshopObjectModel.initWithJson(element.toString()));
            }
        }
        return list;
    }
}
