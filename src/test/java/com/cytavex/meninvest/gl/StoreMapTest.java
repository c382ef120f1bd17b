/*
 * Drives the store map screen opened from the home screen's menu against the local server's
 * stores: marker snippets, the nearest-stores list after a simulated location, the search box, the
 * block a marker click shows, route drawing and the my-position button. Each test launches the
 * app, clicks the map entry on home and keeps the last screen followed in mScreen, which every
 * helper then reads. Statics of DataManager and MagasinActivity are reset by reflection before
 * each test, so markers and positions from one test don't reach the next.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zalletra.activity.MagasinActivity;
import com.zalletra.activity.RechercheMagasinActivity;
import com.zalletra.bean.DataManager;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;
import com.zalletra.utils.MyMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The store map from the sliding menu: markers, nearest stores, search, a store's block. */
public class StoreMapTest extends ServerTest {

	/**
	 * Set by openMap; helpers that read it need openMap to have run first.
	 */
	private MagasinActivity mScreen;

	/** A new process: the map screen and the in-memory store list keep their state in statics. */
	@Before
	public void newProcess() throws Exception {
		set(null, DataManager.class, "instance", null);
		set(null, MagasinActivity.class, "currentSelectedStore", null);
		set(null, MagasinActivity.class, "myPosition", null);
	}

	@Test
	public void mapFromTheMenuHasAMarkerForEachStore() {
		openMap();
		List<String> snippets = new ArrayList<String>();
		for (StoreVotreMagasin store : DataManager.getInstance().getStoreVotreMagasinList()) {
			// Title and snippet are paired so a marker bound to the wrong store fails the test.
			snippets.add(store.getTitle() + "=" + store.getMarker().getSnippet());
		}
		assertEquals(List.of("Paris Opéra=1", "Lyon Bellecour=2", "Nice Masséna=3"), snippets);
	}

	@Test
	public void myLocationListsTheTwoNearestStoresAndShowsMeAndTheNearest() {
		openMap();
		// The location is delivered before the list is opened, so its distances are measured from
		// it.
		locate(48.8566, 2.3522);
		((View) mScreen.findViewById(R.id.magasins_liste_arrow).getParent()).performClick();
		// Only the two nearest stores are listed, with the distance printed with a decimal comma
		// and two places; the third store is left out.
		assertEquals(List.of("Galeries Lafayette Paris Opéra|2,42 km", "Galeries Lafayette Lyon Bellecour|391,98 km"), rows());
		// The camera targets the midpoint of me and the nearest store: (48.8566 + 48.8738) / 2 =
		// 48.8652 and (2.3522 + 2.3320) / 2 = 2.3421, within 0.001.
		LatLng camera = map().getCameraPosition().target;
		assertEquals((48.8566 + 48.8738) / 2, camera.latitude, 0.001);
		assertEquals((2.3522 + 2.3320) / 2, camera.longitude, 0.001);
	}

	@Test
	public void searchByTitleOrCityOpensTheStoreAndAnUnknownOneSaysSo() {
		openMap();
		// Lowercase "masséna" finds a capitalised title and "LYON" finds Lyon below, so the match
		// ignores case.
		search("masséna");
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.magasins_layout_actus).getVisibility());
		assertEquals("APPELER LE +33 4 93 00 00 03", text(R.id.btn_appeler));
		// The camera moves onto the found store.
		assertEquals(43.6975, map().getCameraPosition().target.latitude, 0.0001);
		search("LYON");
		assertEquals("APPELER LE +33 4 72 00 00 02", text(R.id.btn_appeler));
		// When nothing matches, a toast is shown instead of a store block.
		search("brest");
		assertEquals("Aucun magasin trouvé", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void markerBlockOffersARouteUnder300KmThatTheServerDraws() throws Exception {
		openMap();
		locate(48.8566, 2.3522);
		// Nice is over the 300 km limit from the simulated position, so its block has no route
		// button; Paris Opéra, listed at 2,42 km, gets one.
		mScreen.onMarkerClick(store("Nice Masséna").getMarker());
		assertEquals("APPELER LE +33 4 93 00 00 03", text(R.id.btn_appeler));
		assertEquals(View.GONE, mScreen.findViewById(R.id.btn_itinairaire).getVisibility());
		mScreen.onMarkerClick(store("Paris Opéra").getMarker());
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.btn_itinairaire).getVisibility());
		mScreen.findViewById(R.id.btn_itinairaire).performClick();
		// The drawn routes are read from the map's private mPolylines field; the list reference is
		// taken once and then polled while the route arrives.
		List<?> lines = (List<?>) get(map(), "mPolylines");
		// The route comes from the server asynchronously, so this polls for up to 5 s until one
		// polyline is there.
		assertTrue(AppHost.waitFor(() -> lines.size() == 1, 5000));
		List<?> points = (List<?>) get(lines.get(0), "mPoints");
		// The route starts exactly at my position (1e-6) and ends at the store's longitude 2.3320
		// (1e-4).
		assertEquals(48.8566, ((LatLng) points.get(0)).latitude, 1e-6);
		assertEquals(2.3320, ((LatLng) points.get(points.size() - 1)).longitude, 1e-4);
	}

	@Test
	public void markerBlockCallsTheStoreAndOpensItsDetails() {
		openMap();
		mScreen.onMarkerClick(store("Lyon Bellecour").getMarker());
		mScreen.findViewById(R.id.btn_appeler).performClick();
		// The call intent dials the block's number without its "APPELER LE " label.
		Intent call = shadowOf(mScreen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+33 4 72 00 00 02", call.getDataString());
		((ViewGroup) mScreen.findViewById(R.id.btn_itinairaire).getParent()).getChildAt(1).performClick();
		// follow lists the screens opened from mScreen; index 1 is the details screen that the
		// block's second button opens.
		List<Activity> screens = AppHost.follow(mScreen);
		RechercheMagasinActivity details = (RechercheMagasinActivity) screens.get(1);
		assertEquals("GALERIES LAFAYETTE LYON BELLECOUR", ((TextView) details.findViewById(R.id.shop_name)).getText().toString());
	}

	@Test
	public void markerOfAStoreWithALargeIdSelectsThatStore() throws Exception {
		// Waits for the three downloaded stores before inserting, then opens the map so its
		// markers include the inserted one.
		Activity home = AppHost.launch().get(1);
		assertTrue(AppHost.waitFor(() -> StoreModel.getInstance().getAllStore(null, null).size() == 3, 5000));
		// The id 200 is larger than those of the served stores, and the local number "02 98 00 00
		// 04" is expected to show as "+33 2 98 00 00 04", with the leading 0 replaced.
		StoreModel.getInstance().insert(new JSONObject("{\"id\":\"200\",\"code\":\"brest\",\"title\":\"Brest\",\"city\":\"Brest\","
				+ "\"latitude\":\"48.39\",\"longitude\":\"-4.49\",\"info_details\":[{\"type\":\"phone\",\"contentFR\":\"02 98 00 00 04\"}]}"));
		openMap(home);
		mScreen.onMarkerClick(store("Brest").getMarker());
		assertEquals("APPELER LE +33 2 98 00 00 04", text(R.id.btn_appeler));
	}

	@Test
	public void myPositionButtonClosesTheBlockAndBringsMeBackOnTheMap() {
		openMap();
		locate(48.8566, 2.3522);
		// Searching a distant store moves the camera, so my position leaves the visible map.
		search("nice");
		assertEquals(View.VISIBLE, mScreen.findViewById(R.id.magasins_layout_actus).getVisibility());
		assertFalse(onMap(48.8566, 2.3522));
		((ViewGroup) mScreen.findViewById(R.id.magasins_barre_recherche)).getChildAt(1).performClick();
		assertEquals(View.GONE, mScreen.findViewById(R.id.magasins_layout_actus).getVisibility());
		assertTrue(onMap(48.8566, 2.3522));
	}

	private boolean onMap(double latitude, double longitude) {
		// Projects the coordinates to pixels of the map; inside the map view's bounds means
		// visible.
		Point p = map().getProjection().toScreenLocation(new LatLng(latitude, longitude));
		View view = mScreen.findViewById(R.id.map);
		// Bounds are half-open: x must lie in [0, width) and y in [0, height).
		return p.x >= 0 && p.y >= 0 && p.x < view.getWidth() && p.y < view.getHeight();
	}

	private void openMap() {
		// Index 1 of the launch is the home screen, after the splash screen at index 0.
		openMap(AppHost.launch().get(1));
	}

	private void openMap(Activity home) {
		home.findViewById(R.id.ivChild_magasin_proche).performClick();
		// The last screen that the menu entry led to is the map.
		List<Activity> screens = AppHost.follow(home);
		mScreen = (MagasinActivity) screens.get(screens.size() - 1);
	}

	private void locate(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// A new Location has time 0, so the time is set to now.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) mScreen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// A condition that never holds makes this a 100 ms pause for the screen to handle the
		// location.
		AppHost.waitFor(() -> false, 100);
	}

	private void search(String text) {
		EditText box = mScreen.findViewById(R.id.magasins_recherche);
		box.requestFocus();
		// Focus is set on the view and on the activity's shadow, so getCurrentFocus returns the
		// box.
		shadowOf(mScreen).setCurrentFocus(box);
		box.setText(text);
		// IME_ACTION_DONE calls the box's editor action listener, as the keyboard's Done key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private GoogleMap map() {
		// The map fragment is a MyMap, whose getMap gives the GoogleMap that the tests read.
		return ((MyMap) mScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static StoreVotreMagasin store(String title) {
		for (StoreVotreMagasin store : DataManager.getInstance().getStoreVotreMagasinList()) {
			// Exact, case-sensitive match; the first store with that title wins.
			if (store.getTitle().equals(title)) {
				return store;
			}
		}
		// Null when no store has that title.
		return null;
	}

	private String text(int id) {
		return ((TextView) mScreen.findViewById(id)).getText().toString();
	}

	private List<String> rows() {
		ListView list = mScreen.findViewById(R.id.magasins_listview);
		List<String> rows = new ArrayList<String>();
		// Rows come from the adapter, not from laid-out children, so rows off screen count too; a
		// hidden list gives an empty list.
		for (int i = 0; list.isShown() && i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.magasins_item_titre)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.magasins_item_distance)).getText());
		}
		return rows;
	}

	/** What the map stand-in keeps and draws nothing of. */
	private static Object get(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the runtime class itself, not in its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void set(Object owner, Class<?> cls, String name, Object value) throws Exception {
		// The class is passed explicitly because owner is null for static fields.
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
