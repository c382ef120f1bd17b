/*
 * CataloguePage holds one catalogue page built from JSON: the remote image URL, a local file path
 * filled in later, a favourite flag and the clickable zones. Each Zone carries its hit rectangle
 * and button position in page-image pixels, plus its button image and link. The copy constructor
 * and Zone.copy make a deep copy, so a caller can move zones with setX or setButtonX without
 * touching the original page.
 */
package com.zalletra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Une page de catalogue : l'image (double page en paysage, une demi-page en portrait) et ses zones
 * cliquables, en pixels de l'image.
 */
public class CataloguePage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bmpPictureUrl;
	/**
	 * Not read from the JSON; it stays null until setPathPicture records where the image was
	 * saved. Until then CataloguePageView skips the page.
	 */
	private String pathPicture;
	private List<Zone> zones = new ArrayList<Zone>();
	private boolean favorite;

	/**
	 * @param json {"picture":url,"zones":[...]}
	 */
	public CataloguePage(JSONObject json) throws JSONException {
		// getString and getJSONArray throw JSONException when a key is absent, so a page without
		// picture or zones is rejected whole.
		bmpPictureUrl = json.getString("picture");
		JSONArray array = json.getJSONArray("zones");
		for (int i = 0; i < array.length(); i++) {
			zones.add(new Zone(array.getJSONObject(i)));
		}
	}

	/**
	 * Copie : la liste des zones (et chaque zone) est indépendante de celle de l'original.
	 */
	public CataloguePage(CataloguePage other) {
		// The strings are shared with the original; only the zone list and the Zone objects are
		// new.
		bmpPictureUrl = other.bmpPictureUrl;
		pathPicture = other.pathPicture;
		favorite = other.favorite;
		for (Zone zone : other.zones) {
			zones.add(zone.copy());
		}
	}

	public String getBmpPictureUrl() {
		return bmpPictureUrl;
	}

	public String getPathPicture() {
		return pathPicture;
	}

	public void setPathPicture(String pathPicture) {
		this.pathPicture = pathPicture;
	}

	public List<Zone> getZones() {
		// Returns the live list, so changes made through it alter this page.
		return zones;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Zone cliquable d'une page, avec l'image de son bouton et son lien.
	 */
	public static class Zone implements Serializable {

		private static final long serialVersionUID = 1L;

		private int x;
		private int y;
		private int width;
		private int height;
		private String buttonBmpPictureUrl;
		/**
		 * Not read from the JSON either; it is set after download, and copy carries it over.
		 */
		private String buttonPathPicture;
		private int buttonX;
		private int buttonY;
		private String url;

		/**
		 * @param json {"x","y","width","height","button_picture","button_x","button_y","url"}
		 */
		public Zone(JSONObject json) throws JSONException {
			// Every key is required; a missing or non-numeric one throws JSONException.
			x = json.getInt("x");
			y = json.getInt("y");
			width = json.getInt("width");
			height = json.getInt("height");
			buttonBmpPictureUrl = json.getString("button_picture");
			buttonX = json.getInt("button_x");
			buttonY = json.getInt("button_y");
			url = json.getString("url");
		}

		/**
		 * Used only by copy, which fills every field itself.
		 */
		private Zone() {
		}

		public Zone copy() {
			Zone zone = new Zone();
			zone.x = x;
			zone.y = y;
			zone.width = width;
			zone.height = height;
			zone.buttonBmpPictureUrl = buttonBmpPictureUrl;
			zone.buttonPathPicture = buttonPathPicture;
			zone.buttonX = buttonX;
			zone.buttonY = buttonY;
			zone.url = url;
			return zone;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public String getButtonBmpPictureUrl() {
			return buttonBmpPictureUrl;
		}

		public String getButtonPathPicture() {
			return buttonPathPicture;
		}

		public void setButtonPathPicture(String buttonPathPicture) {
			this.buttonPathPicture = buttonPathPicture;
		}

		public int getButtonX() {
			return buttonX;
		}

		public void setButtonX(int buttonX) {
			this.buttonX = buttonX;
		}

		public int getButtonY() {
			return buttonY;
		}

		public String getUrl() {
			return url;
		}
	}
}
