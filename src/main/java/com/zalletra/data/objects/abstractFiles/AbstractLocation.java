/*
 * Holds one store location entry: brand name and numeric brand id, EN and FR category names with a
 * numeric category id, a floor number and a store code. Values come from the field constructor,
 * from the current cursor row read at the column positions defined in AbstractLocationModel, or
 * through setters; unlike the floor and info objects it links to no other model.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractLocationModel;

public abstract class AbstractLocation {

    protected String _id;
    
    protected String brand;
    protected int brandID;
    protected String categoryEN;
    protected String categoryFR;
    protected int categoryID;
    /**
     * Floor as an integer, read with getInt rather than as an id string.
     */
    protected int floor;
    protected String storeCode;

    public AbstractLocation() {
        // Empty Constructor
    }

    public AbstractLocation(final String brand, final int brandID,
                            final String categoryEN, final String categoryFR,
                            final int categoryID, final int floor,
                            final String storeCode) {
        // The field constructor leaves _id null, so getLocationId returns null until setLocationId
        // is called.
        super();
        this.brand = brand;
        this.brandID = brandID;
        this.categoryEN = categoryEN;
        this.categoryFR = categoryFR;
        this.categoryID = categoryID;
        this.floor = floor;
        this.storeCode = storeCode;
    }

    public AbstractLocation(Cursor c) {

        // Moves a cursor that is not on a row to its first row so the first record is read; one
        // already on a row is read where it is.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // An empty cursor leaves every string null and brandID, categoryID and floor at 0, so 0
        // there can mean either a stored value or no row.
        if (c.getCount() != 0) {
            this._id = c.getString(AbstractLocationModel.NUM_ID);
            this.brand = c.getString(AbstractLocationModel.NUM_BRAND);
            this.brandID = c.getInt(AbstractLocationModel.NUM_BRAND_I_D);
            this.categoryEN = c.getString(AbstractLocationModel.NUM_CATEGORY_E_N);
            this.categoryFR = c.getString(AbstractLocationModel.NUM_CATEGORY_F_R);
            this.categoryID = c.getInt(AbstractLocationModel.NUM_CATEGORY_I_D);
            this.floor = c.getInt(AbstractLocationModel.NUM_FLOOR);
            this.storeCode = c.getString(AbstractLocationModel.NUM_STORE_CODE);
        }
    }

    /*
     * Getters & Setters
     */
    public String getLocationId() {
        return this._id;
    }

    public String getBrand() {
        return brand;
    }

    public int getBrandID() {
        return brandID;
    }

    public String getCategoryEN() {
        return categoryEN;
    }

    public String getCategoryFR() {
        return categoryFR;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public int getFloor() {
        return floor;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setLocationId(String locationId) {
        this._id = locationId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public void setCategoryEN(String categoryEN) {
        this.categoryEN = categoryEN;
    }

    public void setCategoryFR(String categoryFR) {
        this.categoryFR = categoryFR;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
