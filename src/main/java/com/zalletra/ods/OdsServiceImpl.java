/*
 * Calls a JSON web service and a video search endpoint, converts their replies into app objects,
 * and hands those objects to listener callbacks. The three service calls post, through
 * launchRequest, a one-element JSON array built by getJson that carries a serial, a target path
 * and a parameter map. The reply comes back as an array, and its first object is wrapped and
 * passed to a rep* method that stores the data in a model and reads it back. The video call
 * instead issues a GET, caches the raw reply in a private file and parses it, and
 * loadCacheVideosData reads that file back later. Posting, file access and thumbnail sizing all
 * dereference MainActivity.self, so it must be set before any of these calls.
 */
package com.zalletra.ods;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalletra.activity.MainActivity;
import com.zalletra.bean.VideoInit;
import com.zalletra.common.networks.WsAsyncHttpClient;
import com.zalletra.common.networks.WsRequestParams;
import com.zalletra.data.models.concreteFiles.CarnetModeModel;
import com.zalletra.data.models.concreteFiles.RubriqueModel;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;
import com.zalletra.ods.listener.OdsArticleListener;
import com.zalletra.ods.listener.OdsCarnetModeListener;
import com.zalletra.ods.listener.OdsRubriqueListener;
import com.zalletra.ods.listener.OdsVideoStreamListener;
import com.zalletra.statics.Id;
import com.zalletra.ws.WsOdsResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONValue;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service d'accès à l'ODS (rubriques, carnet mode, articles) et au flux de
 * vidéos YouTube.
 */
public class OdsServiceImpl implements OdsService {
	/**
	 * marque traitée dans les requette oods vers Lafayette
	 */
	static String odsMarqueMobile = Build.MANUFACTURER;
	/**
	 * modele traité dans les requette oods vers Lafayette
	 */
	static String odsModeleMobile = Build.MODEL;
	/**
	 * os_name traité dans les requette oods vers Lafayette
	 */
	static String odsOsNameMobile = Build.VERSION.SDK_INT + "";
	/**
	 * os_version traité dans les requette oods vers Lafayette
	 */
	static String odsOsVersionMobile = Build.VERSION.RELEASE;
	/**
	 * Identifieur du téléphone
	 */
	static String androidId;

	/**
	 * Base URL for the video GET, to which the search path and query are appended.
	 */
	public static final String VIDEO_URL = com.zalletra.utils.Constantes.URL_VIDEOS;

	/**
	 * Single POST endpoint for all three service calls; the target path inside the JSON body
	 * selects the operation.
	 */
	public static final String CARNET_MODE_URL = com.zalletra.utils.Constantes.URL_ODS;
	private static final String TAG = "OdsServiceImpl";

	private static OdsService self;

	/**
	 * Creates the instance on the first call and returns that same instance afterward; the public
	 * constructor still allows other instances.
	 */
	public static OdsService getInstance() {
		if (self == null) {
			self = new OdsServiceImpl();
		}
		return self;
	}

	public OdsServiceImpl() {

	}

	/**
	 * Each request sends its serial in the body, and the serial also keys pendingHandlers, so a
	 * second request of the same kind replaces the handler kept for the first. ID_APPLI is sent as
	 * the idAppli parameter, with the value "3".
	 */
	final private long SERIAL_VIDEO_STREAM = 0L;
	final private long SERIAL_CARNET_MODE = 1L;
	final private long SERIAL_RUBRIQUE = 2L;
	final private long ID_APPLI = 3L;
	final private long SERIAL_ARTICLE = 4L;

	@Override
	public void getVideoStream(final OdsVideoStreamListener caller) {
		// Appended to VIDEO_URL, this asks for one channel's results, newest first, at most 20 of
		// them, with the snippet and id parts that returnListVideoFromJson reads.
		final String target = "/youtube/v3/search?key=YOUR_API_KEY"
				+ "&order=date&maxResults=20&part=snippet,id" + "&channelId=UChAhhTxOqb9eQqWJxg9tseg";

		AsyncHttpResponseHandler handler = new JsonHttpResponseHandler() {

			public void onSuccess(int state, JSONObject rep) {
				// The reply is cached before parsing, so the cache file is overwritten even by a
				// reply that later fails to parse.
				writeResponseOnCache(rep);
				repVideoStream(rep, caller);
			};

			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Passing null makes returnListVideoFromJson return null, so the listener receives
				// null on failure.
				repVideoStream(null, caller);
			};

		};

		launchGetRequest(VIDEO_URL, target, MainActivity.self, (JsonHttpResponseHandler) handler, SERIAL_VIDEO_STREAM, null);
	}

	/**
	 * Overwrites the app-private file cacheVideos with the JSON text, written in the platform
	 * default charset; errors are only printed.
	 */
	private void writeResponseOnCache(JSONObject rep) {
		String fileName = "cacheVideos";
		String data = rep.toString();

		try {
			FileOutputStream outputStream = MainActivity.self.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(data.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the cache file is missing or unreadable, when it is not valid JSON, or
	 * when its items cannot be parsed; otherwise it returns the video list. JSONObject.toString
	 * writes a single line with newlines escaped, so joining the lines read without separators
	 * restores the text.
	 */
	public static ArrayList<VideoInit> loadCacheVideosData() {
		ArrayList<VideoInit> listVideos = null;
		String fileName = "cacheVideos";
		String ret = "";

		try {
			InputStream inputStream = MainActivity.self.openFileInput(fileName);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			return listVideos;
		} catch (IOException e) {
			return listVideos;
		}

		try {
			// An empty file leaves ret as "", which JSONObject rejects, so the method returns
			// null.
			JSONObject jsonCache = new JSONObject(ret);
			listVideos = returnListVideoFromJson(jsonCache);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return listVideos;
	}

	/**
	 * Builds one VideoInit per element of items. If any item lacks one of the keys read here, for
	 * example an id with no videoId, the whole result becomes null rather than a partial list. A
	 * null input also returns null.
	 */
	private static ArrayList<VideoInit> returnListVideoFromJson(JSONObject objResp) {
		ArrayList<VideoInit> listeVideoInit = new ArrayList<VideoInit>();
		if (objResp != null) {
			try {
				JSONArray aItems = objResp.getJSONArray("items");
				int size = aItems.length();
				String link;
				String videoTitle;
				String videoDescription;
				String imageUrl;
				String publicationDate;
				VideoInit video;

				for (int i = 0; i < size; i++) {
					video = new VideoInit();
					JSONObject oItem = aItems.getJSONObject(i);
					JSONObject oId = oItem.getJSONObject("id");
					String idVideo = oId.getString("videoId");
					link = "http://www.youtube.com/watch?v=" + idVideo;
					video.setLink(link);
					JSONObject oSnippet = oItem.getJSONObject("snippet");
					videoTitle = oSnippet.getString("title");
					video.setName(videoTitle);
					videoDescription = oSnippet.getString("description");
					video.setDescription(videoDescription);
					publicationDate = oSnippet.getString("publishedAt");
					video.setPublicationDate(publicationDate);
					JSONObject oThumbnail = oSnippet.getJSONObject("thumbnails");

					// choix de la miniature selon la densité de l'écran
					float density = MainActivity.self.getResources().getDisplayMetrics().density;
					// Screen density picks the thumbnail: 1.0 or lower uses default, exactly 1.5
					// uses medium, and every other value, such as 1.33 or 2.0, uses high.
					if (density <= 1.0f) {
						JSONObject objDef = oThumbnail.getJSONObject("default");
						imageUrl = objDef.getString("url");
					} else if (density == 1.5) {
						JSONObject objMedium = oThumbnail.getJSONObject("medium");
						imageUrl = objMedium.getString("url");
					} else {
						JSONObject objHigh = oThumbnail.getJSONObject("high");
						imageUrl = objHigh.getString("url");
					}

					// The same URL serves as both the image and the thumbnail.
					video.setImageUrl(imageUrl);
					video.setThumbUrl(imageUrl);
					listeVideoInit.add(video);
				}
			} catch (JSONException e) {
				e.printStackTrace();

				listeVideoInit = null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				listeVideoInit = null;
			}
		} else {
			listeVideoInit = null;
		}

		return listeVideoInit;
	}

	/**
	 * Change l'objet WS en objet métier
	 * 
	 * @param rep
	 * @param caller
	 */
	private void repVideoStream(JSONObject rep, OdsVideoStreamListener caller) {
		// The listener receives null when rep was null or parsing failed; otherwise it receives
		// the full list.
		ArrayList<VideoInit> listOfVideos = returnListVideoFromJson(rep);
		if (listOfVideos != null) {
			caller.repVideoStream(listOfVideos);
		} else {
			caller.repVideoStream(null);
		}

	}

	public void getRubriques(final OdsRubriqueListener caller) {
		final String target = "/meninvest/getRubrics";
		final long serial = SERIAL_RUBRIQUE;
		WsRequestParams params = new WsRequestParams();
		// The only parameter sent is idAppli.
		params.put("idAppli", String.valueOf(ID_APPLI));

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			public void onSuccess(int statCode, String rep) {
				// The reply must be a non-empty array whose first element is an object; anything
				// else throws inside onSuccess before the listener is called.
				Object obj = JSONValue.parse(rep);
				net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) obj;
				WsOdsResponse reponse = new WsOdsResponse((net.minidev.json.JSONObject) array.get(0));
				repRubrique(reponse, caller);
				super.onSuccess(statCode, rep);
			};

			// On failure the listener gets null.
			public void onFailure(Throwable error, String content) {
				caller.repRubrique(null);
				super.onFailure(error, content);
			}
		};

		launchRequest(CARNET_MODE_URL, target, MainActivity.self, handler, serial, params);
	}

	/**
	 * Change l'objet WS en objet métier
	 * 
	 * @param reponse
	 * @param caller
	 */
	private void repRubrique(WsOdsResponse reponse, OdsRubriqueListener caller) {
		// Inserts the reply's data array into the model and then reads all rubrics back, so the
		// listener gets what the model returns after the insert rather than just this reply. Any
		// exception leaves the result null.
		ArrayList<RubriqueConcrete> rbqs = null;
		try {
			net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) reponse.getData();
			RubriqueModel rubriqueModel = RubriqueModel.getInstance();
			rubriqueModel.insertAll(array);
			rbqs = rubriqueModel.getAllRubriques(null, null);

		} catch (Exception e) {
		}
		caller.repRubrique(rbqs);
	}

	/**
	 * Accepts null params and mutates the caller's map. tagDuration "0" and numPage "1" are added
	 * only when those keys are absent, and idAppli is always set to "3". For example, {numPage:
	 * "2"} becomes {numPage: "2", tagDuration: "0", idAppli: "3"}.
	 */
	public void getCarnetMode(final OdsCarnetModeListener caller, WsRequestParams params) {

		String target = "/meninvest/getNewsList";
		final long serial = SERIAL_CARNET_MODE;

		if (params == null) {
			params = new WsRequestParams();
		}

		if (!params.containsKey("tagDuration")) {
			params.put("tagDuration", "0");
		}
		if (!params.containsKey("numPage")) {
			params.put("numPage", "1");
		}
		params.put("idAppli", String.valueOf(ID_APPLI));

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String rep) {
				Log.d("OdsServiceImpl carnetmode", rep);
				Object obj = JSONValue.parse(rep);
				net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) obj;
				WsOdsResponse reponse = new WsOdsResponse((net.minidev.json.JSONObject) array.get(0));
				repCarnetMode(reponse, caller);
				super.onSuccess(rep);
			}

			// Failure only reaches the base handler, so the listener is not called.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};
		launchRequest(CARNET_MODE_URL, target, MainActivity.self, handler, serial, params);

		// The request is asynchronous, so this log line runs before any reply arrives.
		Log.d(TAG, params.toString());
	}

	@Override
	public void getArticle(final OdsArticleListener caller, WsRequestParams params) {
		String target = "/meninvest/getArticle";
		final long serial = SERIAL_ARTICLE;

		// params must not be null here. Unlike getCarnetMode, tagDuration and numPage are always
		// overwritten, with "0" and "1".
		params.put("tagDuration", "0");
		params.put("numPage", "1");
		params.put("idAppli", String.valueOf(ID_APPLI));
		Log.d(TAG, params.toString());
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statCode, String rep) {
				Object obj = JSONValue.parse(rep);
				net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) obj;
				WsOdsResponse reponse = new WsOdsResponse((net.minidev.json.JSONObject) array.get(0));
				repArticle(reponse, caller);
				super.onSuccess(statCode, rep);
			};

			// As in getCarnetMode, a failure does not reach the listener.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};

		launchRequest(CARNET_MODE_URL, target, MainActivity.self, handler, serial, params);
	}

	/**
	 * Change l'objet WS en objet métier
	 * 
	 * @param reponse
	 * @param caller
	 */
	@SuppressWarnings("unchecked")
	private void repCarnetMode(WsOdsResponse reponse, OdsCarnetModeListener caller) {
		// Rebuilds the list from the table after the insert. Rows with is_une 1 come first,
		// followed by rows with is_une 0 and a title, newest timeMs first. If the first query
		// gives null the listener receives null. If the second gives null, addAll throws, the
		// exception is logged, and the listener receives only the first list.
		List<CarnetModeConcrete> lstCarnetModes = null;
		try {
			net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) reponse.getData();
			CarnetModeModel carnetModeModel = CarnetModeModel.getInstance();
			carnetModeModel.insertAll(array);
			lstCarnetModes = carnetModeModel.getCarnetModesWithSql("SELECT * FROM Carnet_mode WHERE is_une IS 1;");
			List<CarnetModeConcrete> lstCarnetModesNonUne;
			String req = "SELECT * FROM Carnet_mode WHERE is_une IS 0 AND title IS NOT NULL ORDER BY timeMs DESC;";
			lstCarnetModesNonUne = carnetModeModel.getCarnetModesWithSql(req);
			if (lstCarnetModes != null)
				lstCarnetModes.addAll(lstCarnetModesNonUne);
		} catch (Exception e) {
			Log.d(getClass().getName(), "repCarnetMode", e);
		}
		caller.repCarnetMode(lstCarnetModes);
	}

	/**
	 * Change l'objet WS en objet métier
	 * 
	 * @param reponse
	 * @param caller
	 */
	private void repArticle(WsOdsResponse reponse, OdsArticleListener caller) {
		// The reply's data is a single object that is turned straight into a CarnetModeConcrete
		// without touching the model; any exception yields null.
		CarnetModeConcrete carnetMode = null;
		try {
			net.minidev.json.JSONObject json = (net.minidev.json.JSONObject) reponse.getData();
			carnetMode = CarnetModeConcrete.loadJSONObject(json);
		} catch (Exception e) {
		}
		caller.repArticle(carnetMode);
	}

	@SuppressWarnings("unchecked")
	public String getJson(long serial, String target, WsRequestParams params) {
		net.minidev.json.JSONObject ret = new net.minidev.json.JSONObject();
		if (params != null) {
			ret.put("map", params.getUrlParams());
		} else {
			ret.put("map", new HashMap<String, String>());
		}
		ret.put("serial", String.valueOf(serial));
		ret.put("target", target);
		ret.put("headers", null);
		ret.put("list", null);
		ret.put("listOfMap", null);
		return "[" + ret.toJSONString() + "]";
	}

	// async-http 1.4.4 holds a handler weakly until its callback runs on the main thread: it is kept here until then (one per serial)
	private final java.util.Map<Long, AsyncHttpResponseHandler> pendingHandlers = new HashMap<Long, AsyncHttpResponseHandler>();

	@Deprecated
	public boolean launchRequest(String url, String target, Context cxt, AsyncHttpResponseHandler handler, long serial,
			WsRequestParams params) {
		// Each call uses a new client, carrying device headers taken from Build values read once
		// when the class loads.
		WsAsyncHttpClient httpClient = new WsAsyncHttpClient(cxt);
		// The handler is stored before posting, so it stays kept even if the launch fails.
		pendingHandlers.put(serial, handler);
		httpClient.addHeader("ods-app-version", "1.1");

		httpClient.addHeader("ods-marque-mobile", odsMarqueMobile);
		httpClient.addHeader("ods-modele-mobile", odsModeleMobile);
		httpClient.addHeader("ods-os-name-mobile", odsOsNameMobile);
		httpClient.addHeader("ods-os-version-mobile", odsOsVersionMobile);

		httpClient.addHeader("Content-Type", "application/json; charset=UTF-8");
		try {
			URL urlDest = new URL(url);
			if (androidId == null) {
				// The id is computed once and cached in a static field. A first call with a null
				// context caches "" for every later request.
				androidId = cxt != null ? Id.getId(cxt) : "";
			}
			httpClient.addHeader("ods-mobile-id", androidId);
			// Host is set to the host part of url.
			httpClient.addHeader("Host", urlDest.getHost());
			if (params != null) {
				httpClient.post(MainActivity.self, url, new ByteArrayEntity(getJson(serial, target, params).getBytes()),
						"application/json", handler);
			} else {
				httpClient.post(MainActivity.self, url, new ByteArrayEntity(getJson(serial, target, null).getBytes()),
						"application/json", handler);
			}

			// True means the post was issued, and the reply arrives through handler. False means
			// building the request threw, for example on a malformed url.
			return true;
		} catch (Exception e) {
			Log.e("OdsServiceImpl", "launchRequest", e);
			return false;
		}
	}

	public void launchGetRequest(String url, String target, Context cxt, JsonHttpResponseHandler handler, long serial,
			WsRequestParams params) {
		// A GET of url and target concatenated. cxt and params are ignored; serial only keys the
		// kept handler.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		pendingHandlers.put(serial, handler);
		httpClient.get(url + target, handler);
	}
}
