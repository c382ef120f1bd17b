package com.zalletra.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletra.bean.DataManager;
import com.zalletra.common.networks.ConnectionHelper;
import com.zalletra.common.utile.PLog;
import com.zalletra.common.utile.Tools;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.zalletra.tasks.ItineraireTask;
import com.zalletra.tasks.Tracker;
import com.zalletra.utils.GeoLocalisationUtility;
import com.zalletra.utils.MyMap;
import com.zalletra.utils.Screen;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cytavex.meninvest.gl.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class MagasinActivity extends MainActivity implements GoogleMap.OnMarkerClickListener,
        ItineraireTask.ItineraireTaskListener, GoogleMap.OnMyLocationChangeListener,DialogInterface.OnCancelListener {

    private static final String TAG = "MagasinActivity";

    private static StoreVotreMagasin currentSelectedStore = null;
    private static int currentChosenPosition = 0;

    private EditText searchEditText;
    private ImageView arrowListe;

    private View listeBlock;
    private View actusBlock;

    private MyMap map;

    private List<StoreVotreMagasin> storeList;

    /**
     * Static, so a later instance can start a route without waiting for a new fix.
     */
    private static LatLng myPosition;
    private boolean is_update_my_location = true;

    private ListView listView;
    private ListAdapter listAdapter;
    private boolean is_itineraire = false;


    //text view du boutton d'appel de la fiche magasin d'un portable
    private TextView tv_appeler;

    // gère les visibilité de l'itinéraire de chaque
    // magasin, ils sont indéxé par leurs store_id
    SparseBooleanArray infosItineraire = new SparseBooleanArray();

    /**
     * coordonnée et zoom par défault de la carte
     */
    LatLng defaultPosition = new LatLng(46.00, 2.00);
    float defaultZoom = 5;

    /**
     * tasks pour charger l'itinéraire
     */
    ItineraireTask itineraireTask;

    private boolean fromRechercheMagasin = false;
    private LatLng currentLocation;

    private LatLng selectedStoreLocation;

    //formatter de la distance affichée dans la liste
    private DecimalFormat formatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        storeList = DataManager.getInstance().getStoreVotreMagasinList();

        final View theInflatedView = Tools.customInflate(this,
                R.layout.magasin_activity, mainLayout);

        Screen.adapt(this, theInflatedView);

        mainLayout.addView(theInflatedView);

        //propriété du textview du boutton tv_appeler
        tv_appeler = (TextView) findViewById(R.id.btn_appeler);

        // on instancie l'adapteur utilisé pour la listeView
        listAdapter = new ListAdapter(getBaseContext(), R.layout.item_magasin,
                -1, storeList);

        // les widgets...

        listView = (ListView) theInflatedView.findViewById(R.id.magasins_listview);

        searchEditText = (EditText) theInflatedView
                .findViewById(R.id.magasins_recherche);

        arrowListe = (ImageView) theInflatedView
                .findViewById(R.id.magasins_liste_arrow);


        listeBlock = theInflatedView.findViewById(R.id.magasins_layout_liste);
        actusBlock = theInflatedView.findViewById(R.id.magasins_layout_actus);

        //on met en place la carte...

        map = (MyMap) getSupportFragmentManager().findFragmentById(R.id.map);

        //formatter de la distance

        final  String pattern = "#0.00";

        this.formatter = new DecimalFormat(pattern);

        // on définit la virgule comme séparateur

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        // The comma separator gives "1,23" rather than "1.23" for 1234 m.
        symbols.setDecimalSeparator(',');

        formatter.setDecimalFormatSymbols(symbols);


        // The map and listeners are set up only when Play services are available, and onResume
        // applies the same check.
        if(ConnectionHelper.isPlayServiceAvailable(this,this)){

            Log.d(TAG, "Google play service valid");

            proceedWithActivity();

        }
    }

    /**
     * ajoute un marker de store à la map
     */
    private void addMarker(StoreVotreMagasin st){

        // -1 in either coordinate means the store has no position, and it gets no marker.
        if (st.getLatitude() != -1 && st.getLongitude()!= -1) {

            LatLng storeLatLng = new LatLng(Double.valueOf(st.getLatitude()),
                    Double.valueOf(st.getLongitude()));


            // The store id is stored as the snippet so onMarkerClick can find the store from its
            // marker.
            st.setMarker(map.getMap().addMarker(
                    new MarkerOptions()
                            .position(storeLatLng)
                            .title(st.getTitle())
                            .snippet("" + st.get_id())
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.magasins_picto_poi_up))));

        }

    }

    private void proceedWithActivity() {

        // on ajoute à la carte chaque marker

        for (StoreVotreMagasin st : storeList) {

            addMarker(st);

        }

        //on regarde si la requête provient de RechercheMagasinActivity ou pas

        try {

            Float currentLng = (Float) getIntent().getSerializableExtra(
                    "CurrentStoreLng");

            Float currentLat = (Float) getIntent().getSerializableExtra(
                    "CurrentStoreLat");

            // -1 is the "no coordinate" value for these extras. Both coordinates must be present
            // and different from -1.
            final Float noCoordinate = -1f;

            if (currentLng != null && !currentLng.equals(noCoordinate) && currentLat != null
                    && !currentLat.equals(noCoordinate)) {

                selectedStoreLocation = new LatLng(
                        Double.valueOf(currentLat), Double.valueOf(currentLng));

                // Coming from the store search, the list distances are measured from the chosen
                // store, and the first GPS fix does not move the camera.
                currentLocation = selectedStoreLocation;

                is_update_my_location = false;

                fromRechercheMagasin = true;
            }

        } catch (NullPointerException ignore) {

        } finally {

            //on regarde si un magasin est déjà sélectionné

            if (currentSelectedStore == null) {

                // With nothing selected, my-location is enabled so that onMyLocationChange
                // delivers the first fix.
                map.getMap().setMyLocationEnabled(true);

                map.getMap().setOnMyLocationChangeListener(this);

            } else {
                // currentSelectedStore is static and outlives this instance, so the previous
                // selection is found again by its title.
                searchStore(currentSelectedStore.getTitle());
            }

            // supprimer la bulle d'infos s'affichant par défault sur les markers

            map.getMap().setInfoWindowAdapter(
                    new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {

                            // An empty view instead of null suppresses the default info bubble.
                            // Returning null from both methods would make the map draw its
                            // standard window.
                            return new View(MagasinActivity.this);
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }

                    }
            );

            map.getMap().setOnMarkerClickListener(this);
        }

        // lorsque l'on choisit un item dans la listView, on sélectionne ce
        // magasin sur la carte

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView,
                                    int position, long id) {

                StoreVotreMagasin clickedStore = (StoreVotreMagasin) adapterView.getItemAtPosition(position);

                // Static, so it is kept across activity instances.
                currentChosenPosition = position;

                clickedStore
                        .getMarker()
                        .setIcon(
                                BitmapDescriptorFactory
                                        .fromResource(R.drawable.magasins_btn_liste_arrow_up));

                // Leaving search mode makes onMarkerClick take the branch that matches the marker
                // against the list.
                fromRechercheMagasin = false;

                if (currentSelectedStore != null) {

                    // remettre le marker du store précédemment sélectionné

                    currentSelectedStore
                            .getMarker()
                            .setIcon(
                                    BitmapDescriptorFactory
                                            .fromResource(R.drawable.magasins_picto_poi_up));

                }

                currentSelectedStore = clickedStore;

                //text appeler le +téléphone du magasin
                if(Tools.isPhone(getApplicationContext())){
                    tv_appeler.setText("APPELER LE "+clickedStore.getTel());
                } else {
                    tv_appeler.setText(clickedStore.getTel());
                }
                // lance l'événement onMarkerClick sur le marker choisi

                if (clickedStore != null) {

                    onMarkerClick(clickedStore.getMarker());

                }

                listView.setVisibility(View.GONE);
                arrowListe.setImageResource(R.drawable.magasins_btn_liste_arrow_down);
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        // détection de l'action (clic sur le bouton adéquat) sur le clavier
        // lors de la recherche dans la barre de recherche

        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only the Done action is handled. Any other action returns false so the
                        // default handling still applies.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            // on ne cherche que si le texte n'est pas vide

                            if (v.getText().length() > 0) {

                                // Length is tested before trimming, so whitespace-only input
                                // searches an empty string. That matches the first store that has
                                // coordinates.
                                String searchTerms = v.getText().toString().trim();

                                searchStore(searchTerms);

                            }

                            // on ferme le clavier

                            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            in.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);

                            // on enlève le focus du searchImputText

                            searchEditText.clearFocus();

                            return true;
                        }

                        return false;
                    }
                });
    }

    /**
     * The search is case-insensitive on title or city and returns the first match in the current
     * list order, which is nearest first after a sort. Stores without coordinates are skipped.
     */
    private void searchStore(String searchTerms) {
        StoreVotreMagasin foundStore = null;

        for (StoreVotreMagasin st : storeList) {

            // on ne cherche pas si l'un n'a pas de coordonnée (-1)

            if ((st.getTitle().toLowerCase()
                    .contains(searchTerms.toLowerCase()) || st.getCity().toLowerCase().contains(searchTerms.toLowerCase()))
                    && (st.getLatitude() != -1 && st.getLongitude() != -1)) {

                foundStore = st;
                break;
            }

        }

        // on a pas trouvé de store qui correspond

        if (foundStore == null) {

            Toast.makeText(this,getResources().getString(R.string.store_not_found),Toast.LENGTH_SHORT).show();

        } else {

            LatLng storeLatLng = new LatLng(
                    foundStore.getLatitude(),
                    foundStore.getLongitude());

            currentSelectedStore = foundStore;

            checkItineraire(foundStore);

            // From here the list distances are measured from the found store.
            currentLocation = new LatLng(currentSelectedStore.getLatitude(), currentSelectedStore.getLongitude());

            onMarkerClick(foundStore.getMarker());

            // on centre ensuite sur la position du store
            map.getMap().moveCamera(
                    CameraUpdateFactory.newLatLngZoom(storeLatLng, 12));
        }
    }

    @Override
    protected void onResume() {
        if(ConnectionHelper.isPlayServiceAvailable(this,this)){

            // The adapter is attached here, and updateListView tolerates a missing adapter until
            // then.
            listView.setAdapter(listAdapter);

            // Reselects the store chosen in RechercheMagasinActivity each time the activity
            // returns to the foreground.
            if (fromRechercheMagasin) {
                searchStore(RechercheMagasinActivity.CURRENT_STORE.getTitle());
            }
        }

        // tracking
        Tracker.trackIt(this, "Magasins-Carte");
        super.onResume();
    }

    @Override
    public void changeMainContent(Fragment fragment, boolean addToBackStack,
                                  String tag) {

    }

    @Override
    protected void onPause() {

        super.onPause();

        Log.d(TAG, "onPause called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called");
        // reset le store actuel si on vient de RechercheMagasinActivity
        if (fromRechercheMagasin) {
            currentSelectedStore = null;
        }
    }

    @Override
    protected void onDestroy() {
        // on détache tous les markers des magasins

        for (final StoreVotreMagasin magasin : storeList) {
            // storeList comes from the DataManager singleton and outlives this activity, so the
            // markers tied to this map are detached from it.
            magasin.setMarker(null);
        }

        super.onDestroy();
    }

    private class ListAdapter extends ArrayAdapter<StoreVotreMagasin> {

        ViewHolder holder;

        private final Context context;

        int mResource;

        List<StoreVotreMagasin> magasins;

        @Override
        public StoreVotreMagasin getItem(int position) {
            // magasins is the same list object as storeList, so sorting storeList in
            // updateListView also reorders the rows.
            return magasins.get(position);
        }

        public ListAdapter(Context context, int resource,
                           int textViewResourceId, List<StoreVotreMagasin> objects) {
            super(context, resource, textViewResourceId, objects);

            this.context = context;
            this.mResource = resource;
            this.magasins = objects;
        }

        // on affiche au plus les deux magasins les plus proches, avec leur
        // distance ; le bouton d'itinéraire n'apparaît que pour les magasins
        // à moins de 300 km

        @Override
        public int getCount() {
            // At most two rows are shown, and zero when the store list is empty.
            return Math.min(2, storeList.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = Tools.customInflate(getContext(),
                        mResource, null);

                holder.titreTV = (TextView) convertView
                        .findViewById(R.id.magasins_item_titre);

                holder.distanceTV = (TextView) convertView
                        .findViewById(R.id.magasins_item_distance);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // on n'affiche pas un magasin situé à une distance nulle

            double distanceToUserLocation = getDistance(getItem(position));

            // A store whose rounded distance is 0 m lies at the reference point, for instance the
            // selected store when currentLocation is its own position. It is swapped one place
            // down so the row shows another store. This swap reorders the shared storeList itself.
            while (distanceToUserLocation == 0) {
                // on swappe avec le suivant
                swapStore(position, position + 1);
                // on remet à la distance

                distanceToUserLocation = getDistance(getItem(position));
            }

            // Below 1000 m the value is printed as whole metres, e.g. "850 m". From 1000 m on it
            // is shown as km with two decimals, e.g. 1234 gives "1,23 km".
            if (distanceToUserLocation < 1000) {
                holder.distanceTV.setText((int) distanceToUserLocation + " m");
            } else {
                // afficher en km si >= 1000, avec deux chiffres après la
                // virgule
                holder.distanceTV.setText(formatter.format(distanceToUserLocation / 1000)
                        + " km");
            }

            holder.titreTV.setText("Galeries Lafayette " + getItem(position).getTitle());

            checkItineraire(getItem(position));

            Screen.adapt(context,convertView);

            return convertView;
        }

        private final class ViewHolder {
            TextView titreTV;
            TextView distanceTV;

        }

        // swap les magasins de la liste des magasins...

        private void swapStore(int position1, int position2) {
            StoreVotreMagasin tmp = magasins.get(position1);

            magasins.set(position1, magasins.get(position2));

            magasins.set(position2, tmp);
        }

        public double getDistance(StoreVotreMagasin store) {

            double lat1 = Double.valueOf(store.getLatitude());
            double lng1 = Double.valueOf(store.getLongitude());

            double lat2 = currentLocation.latitude;
            double lng2 = currentLocation.longitude;

            // Distances are rounded to whole metres, so anything under 0.5 m counts as 0 in
            // getView.
            return Math.round(GeoLocalisationUtility.countDistance(lat1, lng1,
                    lat2, lng2));
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        if (currentSelectedStore != null) {
            // tracking sur le store sélectionné
            Tracker.trackIt(this, "Magasin-Carte-" + currentSelectedStore.getTitle());
        }

        // When coming from the store search, the tapped marker is ignored and the store comes from
        // RechercheMagasinActivity.CURRENT_STORE instead.
        if (fromRechercheMagasin) {

            // on ne recalcule pas la distance

            currentSelectedStore = RechercheMagasinActivity.CURRENT_STORE;

            // on ajoute le marker manuellement

            addMarker(currentSelectedStore);

            //mettre l'icone du marker à sélectionné (bas)
            currentSelectedStore
                    .getMarker()
                    .setIcon(
                            BitmapDescriptorFactory
                                    .fromResource(R.drawable.magasins_picto_poi_down));

            // update la position sur la listiView

            currentLocation = new LatLng(currentSelectedStore.getLatitude(), currentSelectedStore.getLongitude());


            updateListView(currentLocation);

            //texte du boutton d'appel selon si on a un téléphone ou une tablette
            if(Tools.isTablet(getApplicationContext())){
                tv_appeler.setText(currentSelectedStore.getTel());

            } else {
                tv_appeler.setText("APPELER LE "+currentSelectedStore.getTel());
            }

            // afficher le boutton fermer le marker au dessus du corps
            // du layout

            actusBlock.setVisibility(View.VISIBLE);

            // visibilité du boutton d'itinérnaire

            boolean isItineraire = infosItineraire.get(Integer
                            .valueOf(currentSelectedStore.getStoreId().trim())
            );

            if (isItineraire) {

                actusBlock.findViewById(R.id.btn_itinairaire)
                        .setVisibility(View.VISIBLE);

            } else {

                actusBlock.findViewById(R.id.btn_itinairaire)
                        .setVisibility(View.GONE);

            }

        } else {
            // on vérifie que le marker est non null, visible et que son
            // snippet n'est pas nul

            if (marker != null && marker.isVisible()
                    && marker.getSnippet() != null) {
                // comparer les snippets et afficher le marker sélectionné...

                Iterator<StoreVotreMagasin> i = new ArrayList<StoreVotreMagasin>(storeList).iterator();

                while (i.hasNext()) {
                    StoreVotreMagasin st = i.next();

                    // vérifier l'itinéraire si cela n'a pas encore été fait
                    // pour tous les magasins
                    if (infosItineraire.size() < storeList.size()){
                        checkItineraire(st);
                    }


                    // pas de marker pour ce magasin

                    if (st.getMarker() == null) {
                        PLog.e("null pointer");
                        continue;
                    }


                    // Every marker is reset to the "up" icon before the matching one gets the
                    // "down" icon, so only one marker shows as selected. The loop has no break, so
                    // all stores are visited.
                    st.getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.magasins_picto_poi_up));

                    // The snippet holds the store's _id, written as text in addMarker, so this
                    // maps the tapped marker back to its store.
                    if (Integer.valueOf(st.get_id()).equals(Integer.valueOf(marker.getSnippet()))) {
                        currentSelectedStore = st;

                        RechercheMagasinActivity.CURRENT_STORE = st;

                        // update la position sur la listiView

                        currentLocation = new LatLng(currentSelectedStore.getLatitude(), currentSelectedStore.getLongitude());

                        updateListView(currentLocation);

                        currentSelectedStore.getMarker()
                                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.magasins_picto_poi_down));

                    }

                }

                //texte du boutton d'appel selon si on a un téléphone ou une tablette
                if(Tools.isTablet(getApplicationContext())){
                    tv_appeler.setText(currentSelectedStore.getTel());
                } else{
                    tv_appeler.setText("APPELER LE "+currentSelectedStore.getTel());
                }
                // afficher le boutton fermer le marker au dessus du corps
                // du layout
                actusBlock.setVisibility(View.VISIBLE);

                // visibilité du boutton d'itinérnaire

                boolean isItineraire = infosItineraire.get(Integer
                                .valueOf(currentSelectedStore.getStoreId().trim())
                );

                if (isItineraire) {

                    actusBlock.findViewById(R.id.btn_itinairaire).setVisibility(
                            View.VISIBLE);
                } else {
                    actusBlock.findViewById(R.id.btn_itinairaire).setVisibility(
                            View.GONE);
                }
                // on centre sur le maker

                Point coordMarkerInScreen = map.getMap().getProjection()
                        .toScreenLocation(
                                new LatLng(currentSelectedStore.getLatitude(),
                                        currentSelectedStore.getLongitude()));

                // point visé pour le marker : au milieu en largeur, à 60% de la hauteur de la carte

                int mapheight = map.getView().getHeight();

                int mapwidth = map.getView().getWidth();

                // The marker should end up horizontally centred and at 60% of the map height,
                // below the middle. For a 1080x1600 map view the target point is (540, 960).
                Point mapCenterBottom = new Point(mapwidth / 2, (int) (mapheight * .6));


                // on calcule ensuite la distance avec le center de l'écran

                Point centerMap = map.getMap().getProjection()
                        .toScreenLocation(map.getMap().getCameraPosition().target);

                //delta (qui peut etre négatif) en x et en y.
                Point delta = new Point(coordMarkerInScreen.x - mapCenterBottom.x, coordMarkerInScreen.y - mapCenterBottom.y);

                // on simule le futur decenteage autour du centre de la carte,
                Point target = new Point(centerMap.x + delta.x, centerMap.y + delta.y);

                // The camera is shifted by the marker's offset from the target point. Example:
                // marker at (700, 1100), target (540, 960), giving a delta of (160, 140); camera
                // centre at (540, 800) becomes (700, 940), and after the move the marker sits at
                // (540, 960).
                CameraUpdate center = CameraUpdateFactory.newLatLng(map.getMap()
                        .getProjection().fromScreenLocation(target));

                map.getMap().animateCamera(center);
            }
        }

        // Returning true consumes the click, so the map does not apply its default centring and
        // info window.
        return true;
    }

    private void updateListView(final LatLng location) {

        // This sorts storeList in place by distance from location, nearest first, and both
        // distances are recomputed on every comparison. The list is the one held by DataManager,
        // so its order is shared.
        Collections.sort(storeList, new Comparator<StoreVotreMagasin>() {
            /* compareTo should return < 0 if lhs is less than (ie should come before) rhs in the ordering.
 *  It should return 0 if they are equal, and > 0 if lhs is greater than rhs.
 */
            public int compare(StoreVotreMagasin lhs, StoreVotreMagasin rhs) {

                double lat = location.latitude;
                double lng = location.longitude;
                double lat1 = lhs.getLatitude();
                double lng1 = lhs.getLongitude();

                double lat2 = rhs.getLatitude();
                double lng2 = rhs.getLongitude();

                double lhsDistance = GeoLocalisationUtility.countDistance(lat, lng, lat1, lng1);
                double rhsDistance = GeoLocalisationUtility.countDistance(lat, lng, lat2, lng2);

                return lhsDistance < rhsDistance ? -1 : (lhsDistance > rhsDistance ? 1 : 0);
            }
        });

        if (listView.getAdapter() != null) {

            ((ListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    // lance la fiche magasin

    public void onClickInfosPratiques(View v) {
        // tracking sur le store quand on clic sur le bouton infos
        Tracker.trackIt(this, "Magasin-Infos-" + currentSelectedStore.getTitle());

        Intent i = new Intent(this, RechercheMagasinActivity.class);

        i.putExtra("CurrentStoreId", currentSelectedStore.get_id());

        i.putExtra("CurrentStoreCode", currentSelectedStore.getCode());

        startActivity(i);
    }

    // on lance l'itinéraire entre la position de l'utilisateur est la position
    // du magasin courant

    public void onClickItineraire(View v) {

        // tracking onItinéraire avec le titre
        final ArrayList<String> eulerianParams = new ArrayList<String>();
        eulerianParams.add(currentSelectedStore.getTitle());
        Tracker.trackIt(this, "Magasin-Itinéraire",eulerianParams);

        // Without a fix yet, the flags make the first location callback launch the route instead
        // of zooming.
        if (myPosition == null) {
            is_update_my_location = true;

            is_itineraire = true;

            map.getMap().setOnMyLocationChangeListener(this);

            map.getMap().setMyLocationEnabled(true);

            Toast.makeText(this, R.string.provider_unknown_location,
                    Toast.LENGTH_LONG).show();
        } else {
            lanceItineraireTask();
        }

    }

    private void lanceItineraireTask() {
        // Both ends are passed as "lat,lng" strings.
        itineraireTask = new ItineraireTask(this, map.getMap(),
                myPosition.latitude + "," + myPosition.longitude,
                currentSelectedStore.getLatitude() + "," + currentSelectedStore.getLongitude());
        itineraireTask.setListener(this);
        itineraireTask.execute();
    }


    // bouton appeler

    public void onClickTelephone(View v) {

        // tracking phone call

        final ArrayList<String> eulerianParams = new ArrayList<String>();
        eulerianParams.add(currentSelectedStore.getTitle());
        Tracker.trackIt(this, "Magasin-Appel",eulerianParams);

        try {

            // ACTION_CALL dials directly. On devices with no activity for it,
            // ActivityNotFoundException shows the tablet message.
            Intent callIntent = new Intent(Intent.ACTION_CALL);

            callIntent.setData(Uri.parse("tel:" + currentSelectedStore.getTel()));

            startActivity(callIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.trying_to_call_from_tab), Toast.LENGTH_SHORT).show();
        }
    }

    // fermer le marker

    public void onClickFermerMarker(View v) {
        listeBlock.setVisibility(View.VISIBLE);
        findViewById(R.id.magasins_layout_actus).setVisibility(View.GONE);
        actusBlock.setVisibility(View.GONE);
    }

    // est-ce un itinéraire "routier" ? Permet de savoir si le bouton
    // d'itinérnaire doive apparaitre sur le magasin ou pas

    private void checkItineraire(StoreVotreMagasin store) {


        // With neither a location nor a selected store there is no reference point. Location
        // updates are requested instead, and infosItineraire is left unchanged.
        if(null == currentLocation && null == currentSelectedStore){

            map.getMap().setOnMyLocationChangeListener(this);

            map.getMap().setMyLocationEnabled(true);

            Toast.makeText(MagasinActivity.this, getResources().getString(R.string.provider_unknown_location), Toast.LENGTH_SHORT).show();

        } else {

            double lat1 = store.getLatitude();
            double lng1 = store.getLongitude();

            double lat2, lng2;

            // The user's own fix takes precedence. The current location, or failing that the
            // selected store's position, is used only when there is no fix.
            if (myPosition != null) {

                lat2 = myPosition.latitude;
                lng2 = myPosition.longitude;

            }  else {
                if(currentLocation == null) {
                    currentLocation = new LatLng(currentSelectedStore.getLatitude(), currentSelectedStore.getLongitude());
                }
                lat2 = currentLocation.latitude;
                lng2 = currentLocation.longitude;
            }

            // Stores 300000 m (300 km) or more from the reference point get false, so their route
            // button stays hidden. The key is the trimmed storeId parsed as an int, and a
            // non-numeric id makes Integer.valueOf throw.
            if (Math.round(GeoLocalisationUtility.countDistance(lat1, lng1,
                    lat2, lng2)) >= 300000) { // 300 km
                infosItineraire.put(
                        Integer.valueOf(store.getStoreId().trim()), false);

            } else {
                infosItineraire.put(
                        Integer.valueOf(store.getStoreId().trim()), true);

            }
        }


    }

    // lorsque nous cliquons sur Liste, on affiche ou masque la liste

    public void clickOnListe(View v) {

        // The list distances need a reference point, so the list is not toggled without one.
        if (currentLocation == null) {
            Toast.makeText(MagasinActivity.this, getResources().getString(R.string.provider_unknown_location), Toast.LENGTH_SHORT).show();
        } else {

            if(listView.getVisibility() == View.VISIBLE){

                arrowListe.setImageDrawable(getResources().getDrawable(R.drawable.magasins_btn_liste_arrow_down));
                listView.setVisibility(View.GONE);

            } else {

                arrowListe.setImageDrawable(getResources().getDrawable(R.drawable.magasins_btn_liste_arrow_up));
                listView.setVisibility(View.VISIBLE);

            }

            ((ListAdapter) listView.getAdapter()).notifyDataSetChanged();

        }
    }

    // on enlève le focus de la barre de recherche avant de revenir en arrière

    @Override
    public void onBackPressed() {
        searchEditText.clearFocus();
        super.onBackPressed();
    }

    // GéoLocalisation

    public void onClickGeoloc(View v) {

        is_update_my_location = true;

        // currentLocation becomes null when there is no fix yet.
        currentLocation = myPosition;

        fromRechercheMagasin = false;

        map.getMap().setOnMyLocationChangeListener(this);

        map.getMap().setMyLocationEnabled(true);

        onClickFermerMarker(v);

        if (myPosition == null) {
            Toast.makeText(MagasinActivity.this, getResources().getString(R.string.provider_unknown_location), Toast.LENGTH_SHORT).show();
        } else {
            // storeList.get(0) is the nearest store after the last sort, and this requires at
            // least one store.
            zoomToPositionWithAnimation(currentLocation, new LatLng(storeList.get(0).getLatitude(), storeList.get(0).getLongitude()));
        }

    }

    // recentrer la carte et zoomer sur la position d'un utilisateur et le
    // premier store
    // de la liste

    private void zoomToPositionWithAnimation(LatLng firstPosition, LatLng secondePosition){

        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(firstPosition)
                .include(secondePosition).build();

        // 200 px of padding keeps both points away from the map edges.
        map.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
    }

    @Override
    public void itineraireFinished() {

    }

    @Override
    public void onMyLocationChange(Location location) {

        // Only the first fix after the flag is set is used. Later fixes are ignored until a button
        // sets the flag again.
        if (is_update_my_location) {

            myPosition = new LatLng(location.getLatitude(),location.getLongitude());

            // on met à jour la position de l'utilisateur sur la listView
            updateListView(myPosition);

            is_update_my_location = false;

            if (is_itineraire) {

                lanceItineraireTask();

                is_itineraire = false;

            } else {

                currentLocation = myPosition;

                zoomToPositionWithAnimation(myPosition, new LatLng(storeList.get(0).getLatitude(), storeList.get(0).getLongitude()));
            }
        }

        // Coming from the search, every location change re-sorts the list around the store and
        // recentres on it at zoom 12.
        if (fromRechercheMagasin) {
            if (selectedStoreLocation != null) {

                updateListView(currentLocation);

                map.getMap().moveCamera(
                        CameraUpdateFactory.newLatLngZoom(currentLocation, 12));
            }

        }
    }

    // on ferme l'activité si le dialogue est annulé

    @Override
    public void onCancel(DialogInterface dialog) {

        // Registered as the cancel listener of the Play services check, so dismissing that dialog
        // closes the screen.
        finish();

    }

}
