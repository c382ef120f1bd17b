/*
 * Builds article objects from a database cursor through fromCursor, or from a JSON object through
 * loadJSONObject. The cursor constructor is private, so fromCursor is the only cursor route.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;
import android.util.Log;

import com.zalletra.data.objects.abstractFiles.AbstractCarnetMode;

import net.minidev.json.JSONObject;

public class CarnetModeConcrete extends AbstractCarnetMode {

	private static final String TAG = "CarnetModeConcrete";

	public CarnetModeConcrete() {
		super();
	}


	public CarnetModeConcrete(String rubrique, String urlImage, String title, String datePublication, String url, String color, String content, String carnetmode_article_id) {
		super(rubrique, urlImage, title, datePublication, url, color, content, carnetmode_article_id);

	}

	private CarnetModeConcrete(Cursor c) {
		super(c);
	}

	@Override
	public String toString() {
		return "CarnetMode [id=" + carnetmode_article_id + ", rubrique="
				+ rubrique +", titre=" + title + ", datePublication="
				+ datePublication + ", urlImage="
				+ urlImage + ", content=" + content + ", url=" + url + ", color=" + color + ", isUne=" + isUne + "]";
	}

	public static CarnetModeConcrete fromCursor(Cursor c) {
		// A null or empty cursor yields null instead of an object.
		if (c != null && c.getCount() != 0) {
			return new CarnetModeConcrete(c);
		}
		return null;
	}

	public static CarnetModeConcrete loadJSONObject(JSONObject obj) {

		CarnetModeConcrete article = new CarnetModeConcrete();

		// Fields are set in this order, and a failed cast or setter stops the sequence there, so
		// the caller gets a partly filled article, never null; color is never read from the JSON.
		try {
			article.setCarnetmode_article_id((String) obj.get("id"));
			article.setTitle((String) obj.get("titre"));
			article.setUrlImage((String) obj.get("image"));
			article.setDatePublication((String) obj.get("publication"));
			article.setRubrique((String) obj.get("rubric"));
			article.setUne((Boolean) obj.get("une"));
			article.setUrl((String) obj.get("url"));
			article.setContent((String) obj.get("content"));
		}
		catch (Exception e) {
			Log.e(TAG, "loadJSONObject", e);
		}
		return article;
	}
}
