/*
 * Holds a signed-in member's profile and fills it from a JSON account response in setInfo. Each
 * group of keys is read in its own try block, so a missing or mistyped key only leaves that group
 * unchanged. Card details are read in two steps: the card number and type from loyaltyCard, then
 * code and name from the nested type. The profile type is then derived from whether the response
 * had a card and whether FidelityCardManager holds a fidelity number for the given context.
 */
package com.zalletra.model;

import android.content.Context;
import android.util.Log;

import com.zalletra.utils.FidelityCardManager;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private String cookie = null;

    private String smiles = "";
    private String lastName = "";
    private String firstName = "";
    /**
     * -1 means no birth date has been parsed yet.
     */
    private int birthDate = -1;
    private String laserToken = null;
    private JSONObject loyaltyCard = null;
    private String number = "";
    private JSONObject type = null;
    private String name = "";
    private String code = "";
    /**
     * Starts as "A" and is replaced by B, C or D at the end of setInfo.
     */
    public String profileType = "A";


    /**
     * Fields are not reset first, so any key absent from json keeps whatever a previous call or
     * setter stored.
     */
    public void setInfo(JSONObject json, Context activity) throws  Exception{

        try {
            // The three keys share one try block. If birthDate is missing or not an int, both
            // names are skipped and keep their earlier values.
            birthDate = json.getInt("birthDate");
            firstName = json.getString("firstName");
            lastName = json.getString("lastName");
        } catch (JSONException e) {
        }

        try {
            smiles = json.getString("smiles");
        } catch (JSONException e) {
        }

        try {
            laserToken = json.getString("token");
        } catch (JSONException e) {
            Log.e("USER","indisponibilite du token laser");
        }

        try {
            loyaltyCard = json.getJSONObject("loyaltyCard");
        } catch (JSONException e) {
            Log.d("USER","les galeries ne renvoient pas de carte");
        }

        // The number and type are read only when a card object was found; a missing number also
        // skips the type.
        if (loyaltyCard != null) {
            try {
                number = loyaltyCard.getString("number");
                type = loyaltyCard.getJSONObject("type");
            } catch (JSONException e) {
            }
        }

        // code and name come from the card's nested type object.
        if (type != null) {
            try {
                code = type.getString("code");
                name = type.getString("name");
            } catch (JSONException e) {
            }
        }
        // Example: with no stored fidelity number and no card in the response, the type is B; with
        // a stored number but no card, it is C; with any card, it is D, whatever is stored.
        if ((FidelityCardManager.getFidelityNumber(activity) == null) && loyaltyCard == null){
            profileType = "B";
        }
        else if ((FidelityCardManager.getFidelityNumber(activity) != null) && loyaltyCard == null){
            profileType = "C";
        }
        else if(loyaltyCard != null){
            profileType = "D";
        }
        else{
            throw new Exception("le profil associe a la carte de fid est impossible!!");
        }
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getSmiles() {
        return smiles;
    }

    public void setSmiles(String smiles) {
        this.smiles = smiles;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(int birthDate) {
        this.birthDate = birthDate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getLaserToken() {
        return laserToken;
    }

    public void setLaserToken(String laserToken) {
        this.laserToken = laserToken;
    }

    public JSONObject getLoyaltyCard() {
        return loyaltyCard;
    }

    public void setLoyaltyCard(JSONObject loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
    }

    public JSONObject getType() {
        return type;
    }

    public void setType(JSONObject type) {
        this.type = type;
    }
}
