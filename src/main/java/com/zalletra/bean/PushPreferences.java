/*
 * Keeps the push-notification settings in one shared instance and copies them to and from the
 * private "User_infos" SharedPreferences file. getInstance creates the instance on its first call
 * and keeps that call's context. Callers change fields through the setters, then
 * savePushPreferences writes them. loadPushPreferences reads them back, with defaults of false or
 * -1 for missing keys. The start and end times are not among the saved keys, so they live in
 * memory only.
 */
package com.zalletra.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {

	static PushPreferences pushPreferences;
	static Context appContext;

	private Boolean acceptPush = false;

	private static final String PREF_NAME = "User_infos";
	private static final String PREF_ACCEPTPUSH = "PUSH_acceptPush";
	private static final String PREF_AGE = "PUSH_age";
	private static final String PREF_ACTUALITE = "PUSH_actualite";
	private static final String PREF_GENRE = "PUSH_genre";
	private static final String PREF_RUBRIQUE_ID = "PUSH_rubriqueIds";
	
	private String startPush = "9:00";
	private String endPush = "20:00";
	private String rubriqueIds = null;
	private Integer age;
	private Integer genre;
	private String actualites;

	/**
	 * Age and genre start at -1, the same value load uses when the key is absent.
	 */
	private PushPreferences(){
		this.startPush = "9:00";
		this.endPush = "20:00";
		this.age = -1;
		this.genre = -1;
		this.actualites = null;
	}

	/**
	 * Only the first call's context is stored in appContext. Later calls return the same object
	 * and ignore their argument.
	 */
	public static PushPreferences getInstance(Context context){
		if(pushPreferences == null){
			appContext = context;
			pushPreferences = new PushPreferences();
		}
		return pushPreferences;
	}

	public void loadPushPreferences(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				PushPreferences.PREF_NAME, Context.MODE_PRIVATE);

		this.acceptPush = settings.getBoolean(PREF_ACCEPTPUSH, false);
		this.rubriqueIds = settings.getString(PREF_RUBRIQUE_ID, null);
		this.age = settings.getInt(PREF_AGE, -1);
		this.genre = settings.getInt(PREF_GENRE, -1);
		// The default here is "" while the constructor sets null, so after a load with nothing
		// stored the value is empty rather than null.
		this.actualites = settings.getString(PREF_ACTUALITE, "");

	}

	/**
	 * Save preference
	 * @param context of the app session
	 */
	public void savePushPreferences(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PushPreferences.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean(PREF_ACCEPTPUSH, this.acceptPush);
		editor.putString(PREF_RUBRIQUE_ID, this.rubriqueIds);
		editor.putString(PREF_ACTUALITE, this.actualites);
		// putInt unboxes age and genre, so both must be non-null when saving or a
		// NullPointerException is thrown.
		editor.putInt(PREF_AGE, this.age);
		editor.putInt(PREF_GENRE, this.genre);
		// apply updates the in-memory preferences at once and writes to disk in the background
		// without reporting failure.
		editor.apply();

	}
	
	public Boolean getAcceptPush() {
		return acceptPush;
	}

	public void setAcceptPush(Boolean acceptPush) {
		this.acceptPush = acceptPush;
	}

	public String getStartPush() {
		return startPush;
	}

	public void setStartPush(String startPush) {
		this.startPush = startPush;
	}

	public String getEndPush() {
		return endPush;
	}

	public void setEndPush(String endPush) {
		this.endPush = endPush;
	}

	public String getRubriqueIds() {
		return rubriqueIds;
	}

	public void setRubriqueIds(String rubriqueIds) {
		this.rubriqueIds = rubriqueIds;
	}

	public Integer getGenre() {
		return genre;
	}

	public void setGenre(Integer genre) {
		this.genre = genre;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getActualite() {
		return actualites;
	}

	public void setActualite(String actualites) {
		this.actualites = actualites;
	}

}
