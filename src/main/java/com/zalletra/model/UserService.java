/*
 * Fetches the signed-in user's details from the account endpoint using the stored login token. It
 * turns the JSON into a User, saves it through UserDAO and announces the change with a local
 * gl-user-info-updated broadcast. A failed request is reported with a gl-user-logout broadcast
 * instead, and logout clears the stored token before sending that same broadcast. Both methods use
 * the context given to the constructor for preferences, the fidelity-number lookup and local
 * broadcasts.
 */
package com.zalletra.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zalletra.common.tools.CookieTools;
import com.zalletra.network.request.GlLoginRestClient;
import com.zalletra.utils.Constantes;
import com.zalletra.utils.FidelityCardManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

    public UserService(Context context){
        this.context = context;
    }

    private Context context;

    /**
     * The request is asynchronous and its results arrive in the handler below; when no token is
     * stored, an empty string is sent.
     */
    public void getUserInfos(){
        SharedPreferences sharedPref = context.getSharedPreferences("User_infos",
                Context.MODE_PRIVATE);
        String token = sharedPref.getString("GLLoginToken", "");
        GlLoginRestClient.get(token, Constantes.GL_ENDPOINT_URL_USER_INFOS, null,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        User user = new User();

                        try{
                            // If birthDate or either name is missing, a logout broadcast is sent,
                            // yet parsing continues and the partial user is still saved and
                            // announced as updated.
                            user.setBirthDate(response.getInt("birthDate"));
                            user.setFirstName(response.getString("firstName"));
                            user.setLastName(response.getString("lastName"));
                        }catch (JSONException e){
                            sendLogoutMessage();
                        }

                        try {
                            user.setSmiles(response.getString("smiles"));
                        } catch(JSONException e){
                        }

                        try{
                            user.setLaserToken(response.getString("token"));
                        } catch (JSONException e){
                            Log.e("USER","indisponibilite du token laser");
                        }

                        try{
                            user.setLoyaltyCard(response.getJSONObject("loyaltyCard"));
                        }catch (JSONException e){
                            Log.i("USER","les galeries ne renvoient pas de carte");
                        }

                        // Reads the card and its nested type the same way User.setInfo does, but
                        // through setters on a fresh User.
                        if (user.getLoyaltyCard() != null ){
                            try{
                                user.setNumber(user.getLoyaltyCard().getString("number"));
                                user.setType(user.getLoyaltyCard().getJSONObject("type"));
                            }catch (JSONException e){
                            }
                        }

                        if (user.getType() != null ){
                            try{
                                user.setCode(user.getType().getString("code"));
                                user.setName(user.getType().getString("name"));
                            }catch (JSONException e){
                            }
                        }
                        // Profile types follow User.setInfo: B with neither a stored fidelity
                        // number nor a card, C with only a stored number, and D whenever the
                        // response has a card.
                        if ((FidelityCardManager.getFidelityNumber(context) == null) && (user.getLoyaltyCard() == null)){
                            user.setProfileType("B");
                        }
                        else if ((FidelityCardManager.getFidelityNumber(context) != null) && (user.getLoyaltyCard() == null)){
                            user.setProfileType("C");
                        }
                        else if(user.getLoyaltyCard() != null){
                            user.setProfileType("D");
                        }



                        // The token saved is the login cookie read from the cookie store for the
                        // login URL; if it is null, saveUser leaves no token on disk.
                        user.setCookie(CookieTools.getCookie(Constantes.GL_URL_LOGIN, "GLLoginToken"));

                        UserDAO dao = UserDAO.getDAO(context);
                        dao.saveUser(user);

                        // Listeners are told only after saveUser has cached the user, so a getUser
                        // call in their receiver sees the new profile.
                        Intent intent = new Intent("gl-user-info-updated");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }


                    // A failed request broadcasts logout but leaves the stored user in place; only
                    // logout clears it.
                    @Override
                    public void onFailure(int statusCode, Throwable e, JSONObject errorResponse){
                        sendLogoutMessage();
                    }

                    @Override
                    public void onRetry() {
                        Log.d("GLLoginRestClient", "retry");
                    }
                }
        );
    }

    private void sendLogoutMessage() {
        Intent intent = new Intent("gl-user-logout");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void logout() {
        // The token is cleared before the broadcast so that receivers already get no user from
        // getUser.
        UserDAO dao = UserDAO.getDAO(context);
        dao.deleteUser();
        sendLogoutMessage();
    }
}
