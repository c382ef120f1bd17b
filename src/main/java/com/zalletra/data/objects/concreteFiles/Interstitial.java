package com.zalletra.data.objects.concreteFiles;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from a JSON object. Each key is read in its own try, so a missing key leaves just that
 * field at null or false and the others still load.
 */
public class Interstitial {

	private static final String TAG = "Interstitial";

	/**
	 * The target type is kept as a String, so it is compared with this value in its text form,
	 * "0".
	 */
	public static final int TARGET_TYPE_VALUE_CARNET_MODE = 0;

	/**
	 * Same key name that the constructor reads for TargetType.
	 */
	public static final String TARGET_TYPE = "target_type";

	private String webUrl;
	private  String fashionNewsGuidParameter;
	private  String urlImagePhonePortrait;
	private  String urlImageTabletPortrait;
	private  String urlImageTabletLandscape;
	private  String name;
	private  boolean permanentStatus;
	private  String StoreCode;
	private  String StoreNewsGuidParameter;
	private  String TargetType;

	/**
	 * Get Web Url
	 * @return String
	 */
	public String getWebUrl() {
		return webUrl;
	}

	/**
	 * Set Web Url
	 * @param webUrl
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Get Fashion News GUID Parameter
	 * @return String
	 */
	public String getFashionNewsGuidParameter() {
		return fashionNewsGuidParameter;
	}

	/**
	 * Set Fashion News GUID Parameter
	 * @param my_fashion_news_guid_parameter
	 */
	public void setFashionNewsGuidParameter(String my_fashion_news_guid_parameter) {
		this.fashionNewsGuidParameter = my_fashion_news_guid_parameter;
	}

	/**
	 * Get Image URL on Phone on Portrait View
	 * @return String
	 */
	public String getUrlImagePhonePortrait() {
		return urlImagePhonePortrait;
	}

	/**
	 * Set Image URL on Phone on Portrait View
	 * @param my_url_image_phone_portrait
	 */
	public void setUrlImagePhonePortrait(String my_url_image_phone_portrait) {
		this.urlImagePhonePortrait = my_url_image_phone_portrait;
	}

	/**
	 * Get Image URL on Tablet on Portrait View
	 * @return String
	 */
	public String getUrlImageTabletPortrait() {
		return urlImageTabletPortrait;
	}

	/**
	 * Set Image URL on Tablet on Portrait View
	 * @param my_url_image_tablet_portrait
	 */
	public void setUrlImageTabletPortrait(String my_url_image_tablet_portrait) {
		this.urlImageTabletPortrait = my_url_image_tablet_portrait;
	}

	/**
	 * Get Image URL on Tablet on Landscape View
	 * @return String
	 */
	public String getUrlImageTabletLandscape() {
		return urlImageTabletLandscape;
	}

	/**
	 * Set Image URL on Tablet on Landscape View
	 * @param my_url_image_tablet_landscape
	 */
	public void setUrlImageTabletLandscape(String my_url_image_tablet_landscape) {
		this.urlImageTabletLandscape = my_url_image_tablet_landscape;
	}

	/**
	 * Get Permanent Status
	 * @return boolean
	 */
	public boolean getPermanentStatus() {
		return permanentStatus;
	}

	/**
	 * Set Permanent Status
	 * @param my_permanentStatus
	 */
	public void setPermanentStatus(boolean my_permanentStatus) {
		this.permanentStatus = my_permanentStatus;
	}

	/**
	 * Get Name of the AA
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set Name of the AA
	 * @param my_name
	 */
	public void setName(String my_name) {
		this.name = my_name;
	}

	/**
	 * Get Id (always 0)
	 * @return int
	 */
	public int getId() {
		return 0;
	}

	/**
	 * Get Store Code
	 * @return String
	 */
	public String getStoreCode() {
		return StoreCode;
	}

	/**
	 * Set Store Code
	 * @param my_store_code
	 */
	public void setStoreCode(String my_store_code) {
		this.StoreCode = my_store_code;
	}

	/**
	 * Get Store News GUID 
	 * @return String
	 */
	public String getStoreNewsGuidParameter() {
		return StoreNewsGuidParameter;
	}

	/**
	 * Set Store News GUID
	 * @param my_url_store_news_guid_parameter
	 */
	public void setStoreNewsGuidParameter(String my_url_store_news_guid_parameter) {
		this.StoreNewsGuidParameter = my_url_store_news_guid_parameter;
	}

	/**
	 * Get Target Type (0: Fashion News)
	 * @return String
	 */
	public String getTargetType() {
		return TargetType;
	}

	/**
	 * Set Target Type (0: Fashion News)
	 * @param my_target_type 
	 */
	public void setTargetType(String my_target_type) {
		this.TargetType = my_target_type;
	}

	/**
	 * This is the constructor the JSON object. It will pull out all of the values 
	 * and assign them accordingly
	 * 
	 * @param json
	 */
	public Interstitial(JSONObject json) {
		try {
			this.fashionNewsGuidParameter = json.getString("fashion_news_guid_parameter");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		try {
			this.urlImagePhonePortrait = json.getString("image_phone_portrait");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		try {
			this.urlImageTabletPortrait = json.getString("image_tablet_portrait");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		try {
			this.urlImageTabletLandscape = json.getString("image_tablet_landscape");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		try {
			this.name = json.getString("name");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		// parseBoolean gives true only for "true" in any letter case. Any other text, such as "1"
		// or "yes", gives false.
		try {
			this.permanentStatus = Boolean.parseBoolean(json.getString("permanent"));
		} catch (NumberFormatException e) {
			Log.e(TAG, TAG, e);
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		try {
			this.StoreCode = json.getString("store_code");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		try {
			this.StoreNewsGuidParameter = json.getString("store_news_guid");
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

		// A missing target_type is logged only at debug level and leaves TargetType null.
		try {
			this.TargetType = json.getString("target_type");
		} catch (JSONException e) {
			Log.d(TAG, TAG, e);
		}

		// Goes through the setter, which does no more than assign the field.
		try {
			setWebUrl(json.getString("web_url"));
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		}

	}

}
