package com.zalletra.utils;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Fragment carte déclaré dans le layout magasin_activity (R.id.map).
 */
public class MyMap extends SupportMapFragment {
}
