/*
 * Registers this device for push notifications with the backend, then records on the GCM registrar
 * whether the server accepted it. The constructor reads every device, app, tracking and preference
 * value once, when the request is built, so a request built before a setting changes sends the old
 * value. execute builds the form parameters and posts them with the auth header. The callback
 * passes a non-null JSON reply to onPostDownload, which stores the registered-on-server flag and
 * then calls onPostInsert.
 */
package com.zalletra.network.request;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalletra.bean.PushPreferences;
import com.zalletra.utils.FidelityCardManager;
import com.zalletra.utils.TrackingManager;
import com.google.android.gcm.GCMRegistrar;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushRequest extends BaseRequest {
	private static final String PARAM_DEVICE_TOKEN = "device_token";
	private static final String PARAM_UUID = "uuid";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_PLATFORM_VERSION = "platform_version";
	private static final String PARAM_DEVICE_MODEL = "device_model";
	private static final String PARAM_APP_VERSION = "app_version";
	private static final String PARAM_LANGUAGE = "language";
	private static final String PARAM_FAVORITE_STORE_ID = "favorite_store_id";
	private static final String PARAM_CATEGORY_IDS = "category_ids";
	private static final String PARAM_BRAND_IDS = "brand_ids";
	private static final String PARAM_CARD_NUMBER = "card_number";
	private static final String PARAM_AGE = "age";
	private static final String PARAM_GENDER = "gender";

	private static final String PATH_AUTHORIZE_PUSH = "/api/v2/devices/application_did_authorize_push.json";

	private final Context cxt;
	private final String deviceToken;
	private final String uuid;
	private final String platform;
	private final String platformVersion;
	private final String deviceModel;
	private final String appVersion;
	private final String language;
	private final int favoriteStoreID;
	private final String categoryIDs;
	private final String brandIDs;
	private final String cardNumber;
	/**
	 * Starts at 1, but the constructor always overwrites it from the push preference: 1 when push
	 * is accepted, 0 otherwise. It is sent as "enabled" and also decides the unregister flag in
	 * the callback.
	 */
	private int isEnabled = 1;

	public PushRequest(Context applicationContext) {
		super(applicationContext);
		cxt = applicationContext;

		deviceToken = GCMRegistrar.getRegistrationId(applicationContext);
		uuid = PzAndroidSystem.getAndroidUdidGenerated(applicationContext);
		platform = "android";
		platformVersion = String.valueOf(PzAndroidSystem.getAndroidVersion());
		deviceModel = PzAndroidSystem.getPhoneModel();
		appVersion = PzAndroidSystem
				.getApplicationVersion(applicationContext);
		language = "fr";
		favoriteStoreID = TrackingManager.getFavoriteStore(applicationContext);
		categoryIDs = TrackingManager.getCategoryIDs(applicationContext);
		brandIDs = TrackingManager.getBrandIDs(applicationContext);
		// A null fidelity number is sent as an empty string, so the card_number parameter is
		// always present.
		cardNumber = FidelityCardManager
				.getFidelityNumber(applicationContext) == null ? ""
				: FidelityCardManager.getFidelityNumber(applicationContext);
		isEnabled = PushPreferences.getInstance(applicationContext).getAcceptPush() ? 1
				: 0;
	}

	@Override
	protected void createURL() {
		url = BASE_URL + PATH_AUTHORIZE_PUSH;
	}

	@Override
	protected void onError(AjaxStatus status) {
	}

	@Override
	protected void onPostDownload(JSONObject json) {
		onPostDownload(json, false);
	}

	/**
	 * The server counts as accepting only when "result" is exactly "OK", and a missing key reads
	 * as "KO". Even on "OK", an unregister call stores false; for example, result "OK" with push
	 * disabled gives registeredOnServer false.
	 */
	protected void onPostDownload(JSONObject json, boolean unregister) {
		PzLog.e("GCM", json == null ? null : json.toString());
		if (json != null) {
			final String res = json.optString("result", "KO");

			final boolean isRegisteredOnServer = (res.equals("OK") && !unregister);
			GCMRegistrar.setRegisteredOnServer(aq.getContext(),
					isRegisteredOnServer);
		} else {
			GCMRegistrar.setRegisteredOnServer(aq.getContext(), false);
		}

		// Runs after the flag is stored, whatever the outcome.
		onPostInsert();
	}

	@Override
	protected void onPostInsert() {
	}

	@Override
	public void execute() {
		createURL();

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put(PARAM_DEVICE_TOKEN, deviceToken);
		params.put(PARAM_UUID, uuid);
		params.put(PARAM_PLATFORM, platform);
		params.put(PARAM_PLATFORM_VERSION, platformVersion);
		params.put(PARAM_DEVICE_MODEL, deviceModel);
		params.put(PARAM_APP_VERSION, appVersion);
		params.put(PARAM_LANGUAGE, language);
		params.put(PARAM_FAVORITE_STORE_ID, favoriteStoreID);
		params.put(PARAM_CATEGORY_IDS, categoryIDs);
		params.put(PARAM_BRAND_IDS, brandIDs);
		params.put(PARAM_CARD_NUMBER, cardNumber);
		params.put("enabled", isEnabled);
		params.put("is_adhoc_build", 0);

		// A zero age or gender means unset, and that key is left out of the request; any other
		// value is sent as is.
		int age = PushPreferences.getInstance(cxt).getAge();
		if (age != 0)
			params.put(PARAM_AGE, age);

		int genre = PushPreferences.getInstance(cxt).getGenre();
		if (genre != 0)
			params.put(PARAM_GENDER, genre);

		// notification_types is only sent when the preference returns a non-null value.
		String notifType = PushPreferences.getInstance(cxt).getActualite();
		if (notifType != null)
			params.put("notification_types", notifType);

		final AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// A null body skips onPostDownload, so after a failed call the
				// registered-on-server flag keeps its previous value and onPostInsert is not
				// called.
				if (object != null) {
					// Any isEnabled other than 1 marks this call as an unregister, so even a
					// successful reply stores false.
					onPostDownload(object, isEnabled != 1);
				}
			}
		};
		cb.url(url).type(JSONObject.class);
		cb.header(AUTH_HEADER, AUTH_TOKEN);
		cb.params(params);
		aq.ajax(cb);
	}
}
