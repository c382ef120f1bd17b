/*
 * Holds one offer: description, country, start and end dates as text, an image reference, a legal
 * mention, a personalised flag, a title, social sharing texts and URL, and the id of the offer
 * bundle it belongs to. Values come from the field constructor, from the current cursor row, or
 * through setters. Most columns are found at positions from AbstractOfferModel, while the two
 * social columns are looked up by name on the cursor. getOfferBundle turns offerBundleId into an
 * OfferBundle through the shared OfferBundleModel instance, the reverse of
 * AbstractOfferBundle.getAllOffersFromOfferBundle.
 */
package com.zalletra.data.objects.abstractFiles;

import android.database.Cursor;

import com.zalletra.data.models.abstractFiles.AbstractOfferModel;
import com.zalletra.data.models.concreteFiles.OfferBundleModel;
import com.zalletra.data.objects.concreteFiles.OfferBundle;

public abstract class AbstractOffer {

    protected String _id;

    protected String contentDescription;
    protected String country;
    protected String endDate;
    protected String image;
    protected String legalMention;
    protected boolean personalised;
    protected String startDate;
    protected String title;
    /**
     * Only the cursor constructor and setOfferBundleId assign this; the field constructor leaves
     * it null.
     */
    protected String offerBundleId;
    protected String socialMessage;
    protected String socialUrl;
    /**
     * Set only by the field constructor or setSocialTwitterMessage; the cursor constructor does
     * not read it, so it stays null for offers loaded from the database.
     */
    protected String socialTwitterMessage;

    public AbstractOffer() {
        // Empty Constructor
    }

    /*
     * Constructor using each Field in parameter
     */
    public AbstractOffer(final String contentDescription,
                         final String country, final String endDate,
                         final String image, final String legalMention,
                         final boolean personalised, final String socialMessage,final String socialUrl, final String startDate,
                         final String title, final String socialTwitterMessage) {
        // Arguments run description, country, endDate, image, legalMention, personalised,
        // socialMessage, socialUrl, startDate, title, socialTwitterMessage, which is not the field
        // order, so match positions carefully; _id and offerBundleId are not set here.
        super();

        this.contentDescription = contentDescription;
        this.country = country;
        this.endDate = endDate;
        this.image = image;
        this.legalMention = legalMention;
        this.personalised = personalised;
        this.startDate = startDate;
        this.title = title;
        this.socialMessage=socialMessage;
        this.socialUrl=socialUrl;
        this.socialTwitterMessage=socialTwitterMessage;
    }

    /*
     * Constructor using a Cursor for readings in DataBase
     */
    public AbstractOffer(Cursor c) {

        // A cursor not on a row is moved to its first row; one already on a row is read in place.
        if (c.isBeforeFirst() || c.isAfterLast()) {
            c.moveToFirst();
        }

        if (c.getCount() != 0) {
            this._id = c.getString(AbstractOfferModel.NUM_ID);
            this.contentDescription = c.getString(AbstractOfferModel.NUM_CONTENT_DESCRIPTION);
            this.country = c.getString(AbstractOfferModel.NUM_COUNTRY);
            this.endDate = c.getString(AbstractOfferModel.NUM_END_DATE);
            this.image = c.getString(AbstractOfferModel.NUM_IMAGE);
            this.legalMention = c.getString(AbstractOfferModel.NUM_LEGAL_MENTION);
            // Stored as an integer; any non-zero value, such as 1, becomes true and 0 becomes
            // false.
            this.personalised = c.getInt(AbstractOfferModel.NUM_PERSONALISED) != 0;
            this.startDate = c.getString(AbstractOfferModel.NUM_START_DATE);
            this.title = c.getString(AbstractOfferModel.NUM_TITLE);
            // These two columns are found by name at read time, so the query must include columns
            // named socialMessage and socialSharingUrl; the socialSharingUrl column fills
            // socialUrl.
            this.socialMessage = c.getString(c.getColumnIndex("socialMessage"));
            this.socialUrl = c.getString(c.getColumnIndex("socialSharingUrl"));
            this.offerBundleId=c.getString(AbstractOfferModel.NUM_OFFER_BUNDLE_ID);

        }
    }

    /*
     * Getters & Setters
     */
    public String getOfferId() {
        return this._id;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getCountry() {
        return country;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImage() {
        return image;
    }

    public String getLegalMention() {
        return legalMention;
    }

    public boolean getPersonalised() {
        return this.personalised;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setOfferId(String offerId) {
        this._id = offerId;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLegalMention(String legalMention) {
        this.legalMention = legalMention;
    }

    public void setPersonalised(boolean personalised) {
        this.personalised = personalised;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public OfferBundle getOfferBundle() {
        // Performs the lookup on every call using the current offerBundleId.
        return OfferBundleModel.getInstance().getOfferBundleById(getOfferBundleId());
    }

    public String getOfferBundleId() {
        return offerBundleId;
    }

    public void setOfferBundleId(String offerBundleId) {
        this.offerBundleId = offerBundleId;
    }

    public String getSocialMessage() {
        return socialMessage;
    }

    public void setSocialMessage(String socialMessage) {
        this.socialMessage = socialMessage;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    public void setSocialUrl(String socialUrl) {
        this.socialUrl = socialUrl;
    }

    public String getSocialTwitterMessage() {
        return socialTwitterMessage;
    }

    public void setSocialTwitterMessage(String socialTwitterMessage) {
        this.socialTwitterMessage = socialTwitterMessage;
    }
}
