/*
 * Fetches a route from the server and draws it on a Google map as an AsyncTask. doInBackground
 * builds the directions URL, reads the whole reply and turns its points into LatLng, returning
 * null on any failure. onPostExecute then runs on the UI thread and either draws a blue polyline
 * or shows a toast. A listener set before the task finishes hears the end in both cases.
 */
package com.zalletra.tasks;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalletra.common.utile.PLog;
import com.zalletra.utils.Constantes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Demande au serveur l'itinéraire entre deux points ("lat,lng") et le trace sur la carte.
 * Réponse attendue : {"points":[[lat,lng],...]}.
 */
public class ItineraireTask extends AsyncTask<Void, Void, List<LatLng>> {

	private static final String TAG = "ItineraireTask";

	public interface ItineraireTaskListener {
		void itineraireFinished();
	}

	private final Context mContext;
	private final GoogleMap mMap;
	private final String mOrigine;
	private final String mDestination;
	private ItineraireTaskListener mListener;

	public ItineraireTask(Context context, GoogleMap map, String origine, String destination) {
		mContext = context;
		mMap = map;
		mOrigine = origine;
		mDestination = destination;
	}

	public void setListener(ItineraireTaskListener listener) {
		mListener = listener;
	}

	@Override
	protected List<LatLng> doInBackground(Void... params) {
		HttpURLConnection connexion = null;
		try {
			// Both points are URL-encoded, so "48.85,2.35" travels as "48.85%2C2.35"; beyond that
			// they are sent as given, with no check of their format.
			URL url = new URL(Constantes.GL_URL_DIRECTIONS + "?origin=" + URLEncoder.encode(mOrigine, "UTF-8")
					+ "&destination=" + URLEncoder.encode(mDestination, "UTF-8"));
			connexion = (HttpURLConnection) url.openConnection();
			// HttpURLConnection throws here for an HTTP error status, and the catch below turns
			// that into null like any other failure.
			InputStream in = connexion.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lus;
			while ((lus = in.read(buffer)) != -1) {
				out.write(buffer, 0, lus);
			}
			in.close();

			// Each entry must be a two-number array [lat,lng]; a missing "points" key or one
			// malformed entry throws, and the whole route is dropped.
			JSONArray points = new JSONObject(out.toString("UTF-8")).getJSONArray("points");
			List<LatLng> trajet = new ArrayList<LatLng>();
			for (int i = 0; i < points.length(); i++) {
				JSONArray point = points.getJSONArray(i);
				trajet.add(new LatLng(point.getDouble(0), point.getDouble(1)));
			}
			return trajet;
		} catch (Exception e) {
			PLog.e(TAG, "itinéraire " + mOrigine + " -> " + mDestination, e);
			return null;
		} finally {
			if (connexion != null) {
				connexion.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(List<LatLng> trajet) {
		// A line needs at least two points, so an empty or single-point route shows the same toast
		// as a failed request.
		if (trajet != null && trajet.size() > 1) {
			mMap.addPolyline(new PolylineOptions().addAll(trajet).width(6).color(Color.BLUE));
		} else {
			Toast.makeText(mContext, "Itinéraire indisponible", Toast.LENGTH_SHORT).show();
		}
		// Reached on both branches, so a waiting screen hears the end whether or not a route was
		// drawn.
		if (mListener != null) {
			mListener.itineraireFinished();
		}
	}
}
