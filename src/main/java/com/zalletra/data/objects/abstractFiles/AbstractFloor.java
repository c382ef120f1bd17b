/*
 * Holds one floor of a store: a map image reference and an integer update marker for each of the
 * EN and FR variants, the floor number, EN and FR titles and the id of the owning store. An
 * instance is filled from the field constructor, from the current cursor row using the column
 * positions defined in AbstractFloorModel, or through setters. getStore turns the stored store id
 * into a StoreVotreMagasin by asking the shared StoreModel instance.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractFloorModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;

public abstract class AbstractFloor {

    protected String _id;
    
    protected String mapEN;
    protected int mapENUpdatedAt;
    protected String mapFR;
    protected int mapFRUpdatedAt;
    protected int number;
    protected String titleEN;
    protected String titleFR;
    protected String storeId;

    public AbstractFloor() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractFloor(final String mapEN, final int mapENUpdatedAt,
                         final String mapFR, final int mapFRUpdatedAt,
                         final int number, final String titleEN,
                         final String titleFR) {
        // The field constructor sets neither _id nor storeId, so getFloorId and getStoreId return
        // null until their setters are called.
        super();
        this.mapEN = mapEN;
        this.mapENUpdatedAt = mapENUpdatedAt;
        this.mapFR = mapFR;
        this.mapFRUpdatedAt = mapFRUpdatedAt;
        this.number = number;
        this.titleEN = titleEN;
        this.titleFR = titleFR;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractFloor(Cursor c) {

        // Moves a cursor that is not on a row to its first row; a cursor already on a row is read
        // in place.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // Each column is located through the NUM_ constants of AbstractFloorModel, so the column
        // order is defined there; an empty cursor leaves strings null and numbers 0.
        if (c.getCount() != 0) {
            this._id = c.getString(AbstractFloorModel.NUM_ID);
            this.mapEN = c.getString(AbstractFloorModel.NUM_MAP_E_N);
            this.mapENUpdatedAt = c.getInt(AbstractFloorModel.NUM_MAP_E_N_UPDATED_AT);
            this.mapFR = c.getString(AbstractFloorModel.NUM_MAP_F_R);
            this.mapFRUpdatedAt = c.getInt(AbstractFloorModel.NUM_MAP_F_R_UPDATED_AT);
            this.number = c.getInt(AbstractFloorModel.NUM_NUMBER);
            this.titleEN = c.getString(AbstractFloorModel.NUM_TITLE_E_N);
            this.titleFR = c.getString(AbstractFloorModel.NUM_TITLE_F_R);
            this.storeId= c.getString(AbstractFloorModel.NUM_STORE_ID);
        }
    }

    /*
     * Getters & Setters
     */
    public String getFloorId() {
            return this._id;
    }

    public String getMapEN() {
        return mapEN;
    }

    public int getMapENUpdatedAt() {
        return mapENUpdatedAt;
    }

    public String getMapFR() {
        return mapFR;
    }

    public int getMapFRUpdatedAt() {
        return mapFRUpdatedAt;
    }

    public int getNumber() {
        return number;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public String getTitleFR() {
        return titleFR;
    }

    public void setFloorId(String floorId) {
        this._id = floorId;
    }

    public void setMapEN(String mapEN) {
        this.mapEN = mapEN;
    }

    public void setMapENUpdatedAt(int mapENUpdatedAt) {
        this.mapENUpdatedAt = mapENUpdatedAt;
    }

    public void setMapFR(String mapFR) {
        this.mapFR = mapFR;
    }

    public void setMapFRUpdatedAt(int mapFRUpdatedAt) {
        this.mapFRUpdatedAt = mapFRUpdatedAt;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public void setTitleFR(String titleFR) {
        this.titleFR = titleFR;
    }

    public StoreVotreMagasin getStore() {
        // Performs the lookup on every call rather than keeping the result, so it follows the
        // current storeId.
        return StoreModel.getInstance().getStoreById(getStoreId());
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
