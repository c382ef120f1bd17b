/*
 * Handles the JSON answer of a rich push request. A result of KO is treated as a failure, and any
 * other answer is shown as a RichPushNotification dialog. Every failure shows the same long toast.
 * The context must be a FragmentActivity, because the dialog is shown through its support fragment
 * manager.
 */
package com.zalletra.network.request;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.zalletra.dialogs.RichPushNotification;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GlGalakPushNotificationResponseHandler extends JsonHttpResponseHandler {
    private final Context context;

    public GlGalakPushNotificationResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A missing or null result is not a failure, and the dialog is shown.
            if (!response.isNull("result")) {
                String status = response.getString("result");
                if (status.equals("KO")) {
                    onFailure(new Throwable("Pas d'offres associe a la campagne"), response);
                    return;
                }
            }
            prepareDialog(response);
        } catch (JSONException e) {
            // A JSONException from reading result ends in the same failure toast.
            onFailure(new Throwable("Erreur dans le json??"), response);
        }
    }

    private void prepareDialog(JSONObject response) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        RichPushNotification richPushNotificationDialogFragment = new RichPushNotification();

        Bundle args = new Bundle();
        // The dialog receives the whole response serialised as a string under the response key,
        // and it has to parse it back itself.
        args.putString("response", response.toString());

        richPushNotificationDialogFragment.setArguments(args);

        richPushNotificationDialogFragment.show(fm, "dialog");
    }


    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        // The throwable and errorResponse are not used, so every failure shows this one message.
        Toast toast = Toast.makeText(context, "Une erreur est survenue lors de la recuperation des informations.\nVeuillez r\u00e9essayer plus tard", Toast.LENGTH_LONG);
        toast.show();
    }
}
