/*
 * Downloads the news feed for one store and replaces that store's rows in the local News table.
 * execute fetches the body as text because the service returns a bare JSON array, wraps it under
 * the key "news magasin", and passes it to onPostDownload. onPostDownload rewrites the rows on a
 * background task and calls onPostInsert on the UI thread when done.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.NewsModel;
import com.zalletra.utils.Utils;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreNewsRequest extends BaseRequest {
	private static final String PARAM_STORE_CODE = "code";

	private final String storeCode;

	public StoreNewsRequest(Context context, String storeCode) {
		super(context);
		this.storeCode = storeCode;
	}

	@Override
	protected void createURL() {
		// Uri.encode encodes the store code as a query parameter.
		url = BASE_URL + "/api/v2/feeds/store.json?" + PARAM_STORE_CODE + "=" + Uri.encode(storeCode);
	}

	@Override
	protected void onError(AjaxStatus status) {
	}

	@Override
	protected void onPostDownload(JSONObject json) {
		// The store code is passed as the second task argument and read back from params[1].
		new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... params) {
				
				// STEP 0: delete former records for storeCode
				MyPzDatabase.getInstance()
					.getBDD()
					.delete("News", "code=?", new String[] { String.valueOf(storeCode) });
				
				// The delete above runs before any parsing, so a reply with no readable array
				// still clears the store's old news.
				JSONObject json = (JSONObject) params[0];
				String storeCode = (String) params[1];
				JSONArray jarray = new JSONArray();
				try {
					// If the key is missing, the empty array stays in place and the loop does
					// nothing.
					jarray = json.getJSONArray("news magasin");
				} catch (JSONException e) {
				}
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject tempjson = new JSONObject();
					try {
						tempjson = (JSONObject) jarray.get(i);
					} catch (JSONException e1) {
					}

					// An entry that is not an object, or that lacks description or url, leaves
					// description null, and it is passed to the parser as null.
					String description = null;
					String url = null;

					boolean properData = true;

					try {
						description = tempjson.getString("description");
						url = tempjson.getString("url");
					} catch (JSONException e) {
					}
					String[] descriptionParse = Utils
							.parseStoreNewsContent(description);

					// An entry is stored only when the first parsed part is neither null nor the
					// text "null". Its description is then replaced with the Utils.prepareData
					// result built from that part and the url.
					if (descriptionParse[0] != null) {
						if (!descriptionParse[0].equals("null")) {
							description = Utils.prepareData(
									descriptionParse[0], url);
						} else {
							properData = false;
						}
					} else {
						properData = false;
					}

					if (properData) {

						try {
							tempjson.put("description", description);
						} catch (JSONException e) {
						}

						try {
							// nanoTime gives each row a new id on every run, so a store's news ids
							// change with each refresh.
							tempjson.put("id", System.nanoTime());
							tempjson.put("code", storeCode);
							NewsModel.getInstance().insert(tempjson);
						} catch (JSONException e) {
						}
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				onPostInsert();
			}
		}.execute(json, storeCode);
	}

	@Override
	protected void onPostInsert() {

	}

	@Override
	public void execute() {
		createURL();
		PzLog.v("Network", url);
		final AjaxCallback<String> cb = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					try {
						// This service returns an array of objects,
						// not a single object, so the JSONArray is
						// wrapped into a JSONObject
						final JSONArray array = new JSONArray(object);
						final JSONObject json = new JSONObject();
						json.put("news magasin", array);
						onPostDownload(json);
					} catch (Exception e) {
						onError(status);
					}
				}
			}

		};
		cb.url(url).type(String.class);
		cb.header(AUTH_HEADER, AUTH_TOKEN);
		aq.ajax(cb);
	}
}
