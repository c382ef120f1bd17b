/*
 * Holds one store's record and fills it either from explicit values or from the current row of a
 * database cursor. Both paths pull a phone number out of the info-details JSON and pass it through
 * setTel, which normalises it with libphonenumber. The identifier given by the cursor or by
 * setStoreId is the key that getAllFloorsFromStore and getAllInfosFromStore filter on, so it must
 * be set before those lookups.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zalletra.data.models.concreteFiles.FloorModel;
import com.zalletra.data.models.concreteFiles.InfoModel;
import com.zalletra.data.objects.concreteFiles.Floor;
import com.zalletra.data.objects.concreteFiles.Info;
import com.google.android.gms.maps.model.Marker;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralrilix.framework.base.database.PzCursorFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AbstractStore {

	private static final String TAG = "AbstractStore";


	/**
	 * Left null by the value constructor; only the cursor constructor, setStoreId or set_id assign
	 * it.
	 */
	protected String _id;
	protected String code;
	protected String image;
	protected int imageUpdatedAt;
	protected String title;
	protected float latitude;
	protected float longitude;
	protected String city;
	protected String infoDetails;
	private String tel;
	/**
	 * Neither constructor fills it; callers attach it with setMarker.
	 */
	protected Marker marker; 

	public AbstractStore() {
	}

	public AbstractStore(String code, String image, int imageUpdatedAt, String title, float latitude, float longitude, String infoDetails, String city) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.code = code;
		this.image = image;
		this.imageUpdatedAt = imageUpdatedAt;
		this.title = title;
		this.infoDetails = infoDetails;
		this.city = city;

		// Reads the "Phone number" key of the first array element; malformed JSON, an empty array
		// or a missing key all end in the catch, leaving tel null.
		try {
			JSONArray jsonArray = new JSONArray(infoDetails);
			setTel(jsonArray.getJSONObject(0).getString("Phone number"));
		} catch (JSONException e) {
			tel = null;
			Log.e(TAG, TAG, e);
		}
	}

	/**
	 * Expects a fixed column order: 0 city, 1 info details, 2 longitude, 3 latitude, 4 id, 5 code,
	 * 6 image, 7 image timestamp, 8 title.
	 */
	public AbstractStore(Cursor c) {

		// A cursor already on a row is read where it stands; only one before the first or past the
		// last row is rewound.
		if (c.isBeforeFirst() || c.isAfterLast()) {
			c.moveToFirst();
		}

		if (c.getCount() == 0) {
			// Empty cursor: the store stays uninitialised
		} else {

			_id = c.getString(4);
			code = c.getString(5);
			image = c.getString(6);
			imageUpdatedAt = c.getInt(7);
			title = c.getString(8);

			String latitudeString = c.getString(3);
			// Blank text, like unparsable text below, leaves the coordinate at -1 rather than 0.
			if (latitudeString == null || TextUtils.isEmpty(latitudeString.trim())) {
				latitude = -1;
			} else {
				try {
					latitude = Float.valueOf(c.getString(3));
				} catch (Exception e) {
					latitude = -1;
					Log.d(TAG, TAG, e);
				}
			}

			String longitudeString = c.getString(2);
			if (longitudeString == null || TextUtils.isEmpty(longitudeString.trim())) {
				longitude = -1;
			} else {
				try {
					longitude = Float.valueOf(c.getString(2));
				} catch (Exception e) {
					longitude = -1;
					Log.e(TAG, TAG, e);
				}
			}

			infoDetails = c.getString(1);

			city = c.getString(0);

			try {
				JSONArray jsonArray = new JSONArray(infoDetails);
				// Keeps the "contentFR" of each element typed "phone", so the last such entry
				// wins; an element without "type" throws, and the catch clears tel even if an
				// earlier entry had set it.
				for (int i = 0; i < jsonArray.length() ; i++) {
					JSONObject jObject  = jsonArray.getJSONObject(i);
					if (jObject.get("type").equals("phone")) {
						setTel(jObject.getString("contentFR"));
					}	
				}
			} catch (JSONException e) {
				tel = null;
				Log.e(TAG, TAG, e);
			}

		}

	}

	public String getStoreId() {
		return _id;
	}

	public String getCode() {
		return code;
	}

	public String getImage() {
		return image;
	}

	public int getImageUpdatedAt() {
		return imageUpdatedAt;
	}

	public String getTitle() {
		return title;
	}	

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public void setStoreId(String id) {
		this._id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageUpdatedAt(int imageUpdatedAt) {
		this.imageUpdatedAt = imageUpdatedAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getInfoDetails() {
		return infoDetails;
	}

	public void setInfoDetails(String infoDetails) {
		this.infoDetails = infoDetails;
	}

	public String getTel() {
		return tel;
	}

	// Stores the number in international format when it parses as a valid French number, raw otherwise
	public void setTel(String tel) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber finalPhoneNum = null;
		try {
			// Unreadable text leaves finalPhoneNum null, so the raw input is stored; a number that
			// parses but fails isValidNumber is stored raw too.
			finalPhoneNum = phoneUtil.parse(tel, "FR");
		} catch (NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e.toString());
		}

		if (finalPhoneNum != null && phoneUtil.isValidNumber(finalPhoneNum)) {
			// A French national number written with a leading 0 comes out with the "+33" prefix,
			// spaced, without that 0.
			this.tel = phoneUtil.format(finalPhoneNum,PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}
		else {
			this.tel = tel;
		}
	}

	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}

	public ArrayList<Floor> getAllFloorsFromStore(){
		// Filters on "_store_id" equal to getStoreId(), which stays null until the cursor
		// constructor or setStoreId sets it.
		return FloorModel.getInstance().getAllFloor(new PzCursorFilter("_store_id", this.getStoreId()), null);
	}

	public ArrayList<Info> getAllInfosFromStore(){
		return InfoModel.getInstance().getAllInfo(new PzCursorFilter("_store_id", this.getStoreId()), null);
	}

}
