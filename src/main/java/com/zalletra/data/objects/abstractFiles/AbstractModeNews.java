/*
 * Holds one mode news item made of a category, a description text, an image reference, a title and
 * a URL. It is filled from the field constructor, from the current cursor row at the column
 * positions defined in AbstractModeNewsModel, or through setters, and each getter returns its
 * field as stored.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractModeNewsModel;

public abstract class AbstractModeNews {

    protected String _id;
    
    protected String category;
    protected String contentDescription;
    protected String image;
    protected String title;
    protected String url;

    public AbstractModeNews() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractModeNews(final String category,
                            final String contentDescription,
                            final String image, final String title,
                            final String url) {
        // The field constructor leaves _id null, so getModeNewsId returns null until setModeNewsId
        // is called.
        super();
        this.category = category;
        this.contentDescription = contentDescription;
        this.image = image;
        this.title = title;
        this.url = url;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractModeNews(Cursor c) {

        // A cursor before its first row or past its last is moved to the first row; a cursor
        // already on a row is read at that row.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // Each value comes from the column whose position AbstractModeNewsModel defines; with zero
        // rows nothing is read and every field stays null.
        if (c.getCount() != 0) {
            this._id = c.getString(AbstractModeNewsModel.NUM_ID);
            this.category = c.getString(AbstractModeNewsModel.NUM_CATEGORY);
            this.contentDescription = c.getString(AbstractModeNewsModel.NUM_CONTENT_DESCRIPTION);
            this.image = c.getString(AbstractModeNewsModel.NUM_IMAGE);
            this.title = c.getString(AbstractModeNewsModel.NUM_TITLE);
            this.url = c.getString(AbstractModeNewsModel.NUM_URL);
        }
    }

    /*
     * Getters & Setters
     */
    public String getModeNewsId() {
        return this._id;
    }

    public String getCategory() {
        return this.category;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setModeNewsId(String modeNewsId) {
        this._id = modeNewsId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
