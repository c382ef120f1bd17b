/*
 * Holds one information entry for a store: EN and FR content and titles, a pictogram image
 * reference with an integer update marker, a display position and the owning store's id. It is
 * filled from the field constructor, from the current cursor row through the column positions in
 * AbstractInfoModel, or by setters, and getStore resolves storeId into a StoreVotreMagasin through
 * the shared StoreModel instance.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractInfoModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;

public abstract class AbstractInfo {

    protected String _id;
    
    protected String contentEN;
    protected String contentFR;
    protected String pictoImage;
    protected int pictoUpdatedAt;
    protected String titleEN;
    protected String titleFR;
    protected String storeId;
    /**
     * Display position, read as an integer from the cursor or passed last to the field
     * constructor.
     */
    protected int position;

    public AbstractInfo() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractInfo(final String contentEN, final String contentFR,
                        final String pictoImage, final int pictoUpdatedAt,
                        final String titleEN, final String titleFR,final int position) {
        // Leaves _id and storeId null; set them with setInfoId and setStoreId when building an
        // entry by hand.
        super();
        this.contentEN = contentEN;
        this.contentFR = contentFR;
        this.pictoImage = pictoImage;
        this.pictoUpdatedAt = pictoUpdatedAt;
        this.titleEN = titleEN;
        this.titleFR = titleFR;
        this.position = position;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractInfo(Cursor c) {

        // A cursor positioned before the first or after the last row is reset to the first row, so
        // a freshly returned query result can be passed in directly.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // Reads columns at the NUM_ positions of AbstractInfoModel; when the cursor has no rows,
        // strings stay null and pictoUpdatedAt and position stay 0.
        if (c.getCount() != 0) {
            this._id = c.getString(AbstractInfoModel.NUM_ID);
            this.contentEN = c.getString(AbstractInfoModel.NUM_CONTENT_E_N);
            this.contentFR = c.getString(AbstractInfoModel.NUM_CONTENT_F_R);
            this.pictoImage = c.getString(AbstractInfoModel.NUM_PICTO_IMAGE);
            this.pictoUpdatedAt = c.getInt(AbstractInfoModel.NUM_PICTO_UPDATED_AT);
            this.titleEN = c.getString(AbstractInfoModel.NUM_TITLE_E_N);
            this.titleFR = c.getString(AbstractInfoModel.NUM_TITLE_F_R);
            this.storeId=c.getString(AbstractInfoModel.NUM_STORE_ID);
            this.position=c.getInt(AbstractInfoModel.NUM_POSITION);
        }
    }

    /*
     * Getters & Setters
     */
    public String getInfoId() {
            return this._id;
    }

    public String getContentEN() {
        return contentEN;
    }

    public String getContentFR() {
        return contentFR;
    }

    public String getPictoImage() {
        return pictoImage;
    }

    public int getPictoUpdatedAt() {
        return pictoUpdatedAt;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public String getTitleFR() {
        return titleFR;
    }

    public int getPosition() {
        return position;
    }

    public void setInfoId(String infoId) {
        this._id = infoId;
    }

    public void setContentEN(String contentEN) {
        this.contentEN = contentEN;
    }

    public void setContentFR(String contentFR) {
        this.contentFR = contentFR;
    }

    public void setPictoImage(String pictoImage) {
        this.pictoImage = pictoImage;
    }

    public void setPictoUpdatedAt(int pictoUpdatedAt) {
        this.pictoUpdatedAt = pictoUpdatedAt;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public void setTitleFR(String titleFR) {
        this.titleFR = titleFR;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public StoreVotreMagasin getStore() {
        // Looks the store up anew on every call through StoreModel using getStoreId.
        return  StoreModel.getInstance().getStoreById(getStoreId());
    }

    public String getStoreId() {
            return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
