/*
 * Holds one news item: a code, a description text, a publication date kept as a string and a
 * title. It is filled from the field constructor, from the current cursor row at the column
 * positions in AbstractNewsModel, or through setters.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractNewsModel;

public abstract class AbstractNews {

    protected String _id;
    
    protected String code;
    protected String contentDescription;
    /**
     * Publication date as stored text; no parsing or format check happens here.
     */
    protected String pubDate;
    protected String title;

    public AbstractNews() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractNews(final String code,
                        final String contentDescription,
                        final String pubDate, final String title) {
        // _id is not an argument and stays null until setNewsId is called.
        super();
        this.code = code;
        this.contentDescription = contentDescription;
        this.pubDate = pubDate;
        this.title = title;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractNews(Cursor c) {

        // Moves a cursor that sits before the first row or after the last to the first row, so the
        // first record is read.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // An empty cursor reads nothing and leaves all fields null.
        if (c.getCount() != 0) {
            this._id = c.getString(AbstractNewsModel.NUM_ID);
            this.code = c.getString(AbstractNewsModel.NUM_CODE);
            this.contentDescription = c.getString(AbstractNewsModel.NUM_CONTENT_DESCRIPTION);
            this.pubDate = c.getString(AbstractNewsModel.NUM_PUB_DATE);
            this.title = c.getString(AbstractNewsModel.NUM_TITLE);
        }
    }

    /*
     * Getters & Setters
     */
    public String getNewsId() {
        return this._id;
    }

    public String getCode() {
        return this.code;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setNewsId(String newsId) {
        this._id = newsId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
