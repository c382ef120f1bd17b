/*
 * Holds one carnet mode article: rubrique, image URL, title, publication date, article id, color,
 * link URL, content text and an isUne flag. Values come from the field constructor, from the
 * current row of a database cursor read by fixed column position, or through setters. Several
 * accessors share one field: getCode and setCode use rubrique, getImage and setImage use urlImage,
 * getInfoDetails and setInfoDetails use color, and setStoreId writes _id.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

public abstract class AbstractCarnetMode {

    /**
     * Row id; only the cursor constructor, set_id and setStoreId assign it, and the field
     * constructor leaves it null.
     */
    protected String _id;
    
    protected String rubrique;
    protected String urlImage;
    protected String title;
    protected String datePublication;
    protected String carnetmode_article_id;
    protected String color;
    protected String url;
    protected String content;
    protected boolean isUne;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AbstractCarnetMode() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractCarnetMode(final String rubrique, final String urlImage,
                              final String title,final String datePublication,
                              final String url, final String color,final String content,
                              final String carnetmode_article_id) {
        // Arguments arrive as rubrique, urlImage, title, datePublication, url, color, content,
        // carnetmode_article_id, which is not the field order, so check positions when calling;
        // _id and isUne keep their defaults.
        super();
        this.url = url;
        this.datePublication = datePublication;
        this.rubrique = rubrique;
        this.urlImage = urlImage;
        this.title = title;
        this.color = color;
        this.content=content;
        this.carnetmode_article_id=carnetmode_article_id;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractCarnetMode(Cursor c) {

        // A cursor not yet on a row is moved to its first row, so a fresh query result reads its
        // first record; a cursor already on a row is read where it stands.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // Columns are read by fixed position: content 0, url 1, _id 2, article id 3, image URL 4,
        // publication date 5, title 6, isUne 7, color 8, rubrique 9, so the query must return them
        // in that order; an empty cursor leaves every field null and isUne false.
        if (c.getCount() != 0) {
           this._id = c.getString(2);
            this.rubrique = c.getString(9);
            this.urlImage = c.getString(4);
            this.url = c.getString(1);
            this.title = c.getString(6);
            this.datePublication=c.getString(5);
            this.carnetmode_article_id=c.getString(3);
            this.color=c.getString(8);
            // Any non-zero integer, such as 1, gives true; 0 gives false.
            this.isUne=c.getInt(7) != 0;
            this.content=c.getString(0);

        }


    }

    public boolean  isUne() {
        return isUne;
    }

    public void setUne(boolean isUne) {
        this.isUne = isUne;
    }

    /*
     * Getters & Setters
     */
    public String getCode() {
        return this.rubrique;
    }

    public String getImage() {
        return this.urlImage;
    }

    public String getTitle() {
        return this.title;
    }

    public void setStoreId(String storeId) {
        this._id = storeId;
    }

    public String getCarnetmode_article_id() {
        return carnetmode_article_id;
    }

    public void setCarnetmode_article_id(String carnetmode_article_id) {
        this.carnetmode_article_id = carnetmode_article_id;
    }

    public void setCode(String code) {
        this.rubrique = code;
    }

    public void setImage(String image) {
        this.urlImage = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatePublication() {
        return datePublication;
    }

    public void setDatePublication(String datePublication) {
        this.datePublication = datePublication;
    }

    public String getRubrique() {
        return rubrique;
    }

    public void setRubrique(String rubrique) {
        this.rubrique = rubrique;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInfoDetails() {
        return this.color;
    }

    public void setInfoDetails(String infoDetails) {
        this.color=infoDetails;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
