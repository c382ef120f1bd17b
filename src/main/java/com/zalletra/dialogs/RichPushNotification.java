/*
 * Shows a push notification as a dialog built from a JSON string passed in the fragment arguments
 * under "response". The view is inflated and filled from that JSON, and its target_type picks
 * which screen the validate button opens. The button then removes the fragment. JSON errors are
 * only logged, so the dialog keeps whatever was set before the failure.
 */
package com.zalletra.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalletra.activity.AllOffersActivity;
import com.zalletra.activity.CarnetModeActivity;
import com.zalletra.activity.CatalogueViewPagerActivity;
import com.zalletra.activity.SingleArticleActivity;
import com.zalletra.activity.SingleStoreNewsActivity;
import com.zalletra.activity.VideosActivity;
import com.zalletra.common.activities.SimpleWebviewActivity;
import com.cytavex.meninvest.gl.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RichPushNotification extends DialogFragment {

    /**
     * Screen to open on validate; it stays null until initPushNotificationView matches a known
     * target type.
     */
    private Intent intent = null;
    private View notificationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notificationView =  inflater.inflate(R.layout.push_notification_dialog, container);
        setStyle(STYLE_NORMAL, R.style.MyDialog);
        getDialog().setTitle(getActivity().getResources().getString(R.string.str_dialog_notification_title));
        initPushNotificationView();
        return notificationView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature can only be requested before content is added, and the fragment's view
        // is attached to the dialog after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initPushNotificationView() {
        String sResponse = getArguments().getString("response");
        try {
            final JSONObject response = new JSONObject(sResponse);
            // getString throws JSONException when a key is missing, so if target_type or full_text
            // is absent the listener below is never attached and validate does nothing.
            final String targetType = response.getString("target_type");

            TextView content = (TextView) notificationView.findViewById(R.id.tv_pushNotificationContent);
            content.setText(response.getString("full_text"));

            Button validate = (Button) notificationView.findViewById(R.id.btn_validatePushNotification);
            // The listener reads the intent field when clicked, not when it is created, so the
            // intent chosen below is the one started. A target type not handled below leaves it
            // null, and validate then only closes the dialog.
            validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // The fragment is removed in its own transaction after the activity is
                    // started, which closes the dialog.
                    getFragmentManager().beginTransaction().remove(RichPushNotification.this).commit();
                }
            });

            if (targetType.equals("catalogue")) {
                intent = new Intent(getActivity(), CatalogueViewPagerActivity.class);
            } else if (targetType.equals("news-magasin")) {
                intent = new Intent(getActivity(), SingleStoreNewsActivity.class);
                // The intent is assigned before the extra is read, so a missing store_news_guid
                // throws after the assignment and validate still opens the store news screen, only
                // without the URL extra; the article and web-url branches behave the same way.
                intent.putExtra("kStoreNewsUrl", response.getString("store_news_guid"));
            } else if (targetType.equals("offre-moment")) {
                intent = new Intent(getActivity(), AllOffersActivity.class);
            } else if (targetType.equals("actu-mode")) {
                intent = new Intent(getActivity(), SingleArticleActivity.class);
                intent.putExtra("idArticle", response.getString("fashion_news_guid_parameter"));
            } else if (targetType.equals("video")) {
                intent = new Intent(getActivity(), VideosActivity.class);
            } else if (targetType.equals("carnet-mode")) {
                intent = new Intent(getActivity(), CarnetModeActivity.class);
            } else if (targetType.equals("web-url")) {
                intent = new Intent(getActivity(),SimpleWebviewActivity.class);
                intent.putExtra("kWebUrl", response.getString("web_url"));
            }
        } catch (JSONException e) {
            // Only logged: the dialog still opens with the text and target that were set before
            // the failing key.
            e.printStackTrace();
        }
    }
}
