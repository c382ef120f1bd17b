/*
 * Persists the current User in the private User_infos preferences and keeps the last saved
 * instance in memory. The login token decides whether a user exists: getUser rebuilds a user from
 * preferences only when the token is non-empty, and deleteUser signs out by blanking it. A single
 * shared instance is handed out by getDAO.
 */
package com.zalletra.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDAO {

    private static UserDAO daoInstance;

    private final String kSMiles = "smiles";
    private final String kLastname = "lastname";
    private final String kFirstname = "firstname";
    private final String kBirthDate = "birthdate";
    private final String kLaserToken = "laserToken";
    private final String kNumber = "number";
    private final String kName = "name";
    private final String kCode = "code";
    private final String kProfileType = "profileType";

    private User currentUser = null;
    private Context context;

    private UserDAO(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for as long as the static instance lives; contexts
     * passed in later calls are ignored.
     */
    public static UserDAO getDAO(Context c) {
        if (daoInstance == null) {
            daoInstance = new UserDAO(c);
        }
        return daoInstance;
    }

    /**
     * Only the flat fields are written; the loyalty card and type JSON objects survive only on the
     * cached instance. A null cookie removes the token key, so once the cache is gone getUser
     * returns null.
     */
    public void saveUser(User profile) {
        SharedPreferences sharedPref = context.getSharedPreferences("User_infos",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("GLLoginToken", profile.getCookie());
        editor.putString(kSMiles, profile.getSmiles());
        editor.putString(kLastname, profile.getLastName());
        editor.putString(kFirstname, profile.getFirstName());
        editor.putInt(kBirthDate, profile.getBirthDate());
        editor.putString(kLaserToken, profile.getLaserToken());
        editor.putString(kNumber, profile.getNumber());
        editor.putString(kName, profile.getName());
        editor.putString(kCode, profile.getCode());
        editor.putString(kProfileType, profile.getProfileType());
        // Caching before apply lets getUser return this profile at once, while the preferences
        // write finishes asynchronously.
        currentUser = profile;
        editor.apply();
    }

    public User getUser() {
        User user;
        if (currentUser != null)
            user = currentUser;
        else {
            SharedPreferences sharedPref = context.getSharedPreferences("User_infos", Context.MODE_PRIVATE);
            String cookie = sharedPref.getString("GLLoginToken", "");
            // A missing or empty token means signed out, and the other stored fields are then
            // ignored.
            if (cookie.equals("")) {
                user = null;
            } else {
                // A rebuilt user is not cached, so each call without a cached user reads
                // preferences again. A missing birth date defaults to 0 here, not to User's -1.
                user = new User();
                user.setCookie(sharedPref.getString("GLLoginToken", ""));
                user.setFirstName(sharedPref.getString(kFirstname, ""));
                user.setLastName(sharedPref.getString(kLastname, ""));
                user.setLaserToken(sharedPref.getString(kLaserToken, ""));
                user.setSmiles(sharedPref.getString(kSMiles, ""));
                user.setBirthDate(sharedPref.getInt(kBirthDate, 0));
                user.setNumber(sharedPref.getString(kNumber, ""));
                user.setName(sharedPref.getString(kName, ""));
                user.setCode(sharedPref.getString(kCode, ""));
                user.setProfileType(sharedPref.getString(kProfileType, "A"));
            }
        }
        return user;
    }

    public void deleteUser() {
        SharedPreferences sharedPref = context.getSharedPreferences("User_infos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only the token is blanked; the other profile keys stay on disk, but getUser no longer
        // returns them.
        editor.putString("GLLoginToken", "");
        editor.apply();
        currentUser = null;
    }
}
