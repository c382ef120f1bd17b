package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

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

        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        if (c.getCount() != 0) {
            this._id = c.getString(0);
            this.category = c.getString(1);
            this.contentDescription = c.getString(2);
            this.image = c.getString(3);
            this.title = c.getString(4);
            this.url = c.getString(5);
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
