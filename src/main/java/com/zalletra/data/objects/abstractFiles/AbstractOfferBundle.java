/*
 * Holds one offer bundle with its country, image reference, name and description, filled from the
 * field constructor, from the current cursor row at the column positions of
 * AbstractOfferBundleModel, or through setters. getAllOffersFromOfferBundle gathers the offers
 * belonging to this bundle by querying the shared OfferModel instance with the bundle id, the
 * counterpart of AbstractOffer.getOfferBundle.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractOfferBundleModel;
import com.zalletra.data.models.concreteFiles.OfferModel;
import com.zalletra.data.objects.concreteFiles.Offer;
import com.ralrilix.framework.base.database.PzCursorFilter;

import java.util.ArrayList;

public abstract class AbstractOfferBundle {

    protected String _id;
    protected String country;
    protected String image;
    protected String name;
    protected String offerBundleDescription;

    public AbstractOfferBundle() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractOfferBundle(final String country, final String image,
                               final String name, final String offerBundleDescription) {
        // _id is not set here, so getOfferBundleId, and with it getAllOffersFromOfferBundle, uses
        // null until setOfferBundleId is called.
        super();

        this.country = country;
        this.image = image;
        this.name = name;
        this.offerBundleDescription = offerBundleDescription;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractOfferBundle(Cursor c) {

        // Moves a cursor that is not on a row to its first row so its first record is read.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        // An empty cursor leaves every field null.
        if (c.getCount() != 0) {

            this._id = c.getString(AbstractOfferBundleModel.NUM_ID);
            this.country= c.getString(AbstractOfferBundleModel.NUM_COUNTRY);
            this.image= c.getString(AbstractOfferBundleModel.NUM_IMAGE);
            this.name= c.getString(AbstractOfferBundleModel.NUM_NAME);
            this.offerBundleDescription= c.getString(AbstractOfferBundleModel.NUM_OFFER_BUNDLE_DESCRIPTION);
        }
    }

    /*
     * Getters & Setters
     */
    public String getOfferBundleId() {
        return this._id;
    }

    public String getCountry() {
        return country;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOfferBundleDescription() {return  this.offerBundleDescription;}

    public void setOfferBundleId(String offerBundleId) {
        this._id = offerBundleId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferBundleDescription(String offerBundleDescription){this.offerBundleDescription=offerBundleDescription;}


    public ArrayList<Offer> getAllOffersFromOfferBundle() {
        // Filters offers whose _offer_bundle_id column equals this bundle's id, and runs the query
        // anew on every call.
        return OfferModel.getInstance().getAllOffer(new PzCursorFilter("_offer_bundle_id", getOfferBundleId()), null);
    }

}
