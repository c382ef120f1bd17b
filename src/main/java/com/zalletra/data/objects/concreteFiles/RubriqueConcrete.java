/*
 * Builds rubrique objects from a cursor through fromCursor or from a JSON object through
 * loadJSONObject, and renders them with toString.
 */
package com.zalletra.data.objects.concreteFiles;

import android.database.Cursor;
import android.graphics.Color;

import com.zalletra.data.objects.abstractFiles.AbstractRubrique;

import net.minidev.json.JSONObject;

public class RubriqueConcrete extends AbstractRubrique {

	private static final String TAG = "RubriqueConcrete";


	public RubriqueConcrete() {
		super();
	}

	public RubriqueConcrete(String nom, int color, String rubriqueID) {
		super(nom, color, rubriqueID);
	}

	private RubriqueConcrete(Cursor c) {
		super(c);
	}

	@Override
	public String toString() {
		return "Rubrique [rubriqueId=" + rubrique_id + ", nom="
				+ nom + ", couleur=" + color
				+ "]";
	}

	public static RubriqueConcrete fromCursor(Cursor c) {
		if (c != null && c.getCount() != 0) {
			return new RubriqueConcrete(c);
		}
		return null;
	}

	public static RubriqueConcrete loadJSONObject(JSONObject obj) {
		RubriqueConcrete rubrique = new RubriqueConcrete();

		// Every exception is swallowed, so fields set before a failure are kept: " #FF0000 " trims
		// to "#FF0000" and parses to opaque red, while an unreadable color leaves color unset but
		// keeps id and name.
		try {
			rubrique.setRubrique_id((String) obj.get("id"));
			rubrique.setNom((String) obj.get("rubric"));
			rubrique.setColor(Color.parseColor(((String) obj.get("color")).trim()));
		}
		catch (Exception e) {}
		
		return rubrique;
	}
}
