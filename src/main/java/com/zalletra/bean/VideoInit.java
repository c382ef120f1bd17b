/*
 * VideoInit holds one video row, built from a database cursor by fromCursor. It has getters for
 * every field, and setters for all of them except id, type and time, so those three stay as read
 * from the row.
 */
package com.zalletra.bean;

import android.database.Cursor;

/**
 * Une vidéo de la chaîne (table "videos").
 */
public class VideoInit {

	private int id;
	private String name;
	private String type;
	private String link;
	private String imageUrl;
	private String thumbUrl;
	private String publicationDate;
	private int time;
	private String description;

	/**
	 * Colonnes dans l'ordre de la table : _id, name, type, link, imageUrl, thumbUrl,
	 * publicationDate, time, description.
	 */
	public static VideoInit fromCursor(Cursor c) {
		// Reads by column position, not by name, so the query's projection must list exactly these
		// nine columns in this order. The cursor must already be positioned on a row. Columns 0
		// and 7 are read as int; all the others are read as strings.
		VideoInit video = new VideoInit();
		video.id = c.getInt(0);
		video.name = c.getString(1);
		video.type = c.getString(2);
		video.link = c.getString(3);
		video.imageUrl = c.getString(4);
		video.thumbUrl = c.getString(5);
		video.publicationDate = c.getString(6);
		video.time = c.getInt(7);
		video.description = c.getString(8);
		return video;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(String publicationDate) {
		this.publicationDate = publicationDate;
	}

	public int getTime() {
		return time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
