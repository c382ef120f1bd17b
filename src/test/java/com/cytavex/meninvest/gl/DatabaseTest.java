/*
 * Checks the database the application opens under Robolectric and the models that write to it and
 * read it back. Every test goes through singletons, MyPzDatabase.getInstance() and each model's
 * getInstance(), so rows one model inserts are seen on the same connection, by the model's getters
 * or by raw row counts. Inserts report success or failure through their boolean, which the tests
 * assert rather than catching exceptions. The bulk test also proves that a malformed nested
 * element neither drops its store nor leaves a transaction open.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ralrilix.framework.base.database.PzCursorFilter;
import com.zalletra.data.MyPzDatabase;
import com.zalletra.data.models.concreteFiles.CarnetModeModel;
import com.zalletra.data.models.concreteFiles.FloorModel;
import com.zalletra.data.models.concreteFiles.OfferModel;
import com.zalletra.data.models.concreteFiles.StoreModel;
import com.zalletra.data.models.concreteFiles.VideoItemModel;
import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;
import com.zalletra.data.objects.concreteFiles.Offer;
import com.zalletra.data.objects.concreteFiles.StoreVotreMagasin;

import net.minidev.json.JSONValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The application opens the database copied from its asset; the models write and read it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void applicationOpensTheAssetDatabaseWithItsElevenTables() {
		SQLiteDatabase db = MyPzDatabase.getInstance().getBDD();
		assertTrue(db.isOpen());
		// Both numbers come from the asset: 14 is the stored database version and 11 the table
		// count, so a schema change in the asset means updating both.
		assertEquals(14, db.getVersion());
		// android_metadata is the table Android adds to each database it opens, so it is left out
		// to count only the asset's own tables.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata'", null);
		assertEquals(11, tables.getCount());
		tables.close();
	}

	@Test
	public void storeWrittenThroughStoreModelIsReadBackByIdAndByFilter() throws Exception {
		StoreModel model = StoreModel.getInstance();
		// The apostrophe in the code value checks that a filter on a value holding a quote still
		// matches its row.
		assertTrue(model.insert(new JSONObject("{\"id\":\"42\",\"code\":\"O'K\",\"title\":\"Haussmann\","
				+ "\"city\":\"Paris\",\"latitude\":\"48.87\",\"longitude\":\"2.33\"}")));
		// The second store has a different code and no city, so the filter below must leave it
		// out; its insert result is not checked.
		model.insert(new JSONObject("{\"id\":\"43\",\"code\":\"NICE\",\"title\":\"Nice\",\"latitude\":\"43.7\",\"longitude\":\"7.26\"}"));

		assertEquals("Paris", model.getStoreById("42").getCity());
		// Only store 42 may match, giving exactly one result whose store id is 42.
		List<StoreVotreMagasin> found = model.getAllStore(new PzCursorFilter("code", "O'K"), null);
		assertEquals(1, found.size());
		assertEquals("42", found.get(0).getStoreId());
	}

	@Test
	public void offerWrittenFromJsonIsReadBackWithItsStartDateAndTitle() throws Exception {
		assertTrue(OfferModel.getInstance().insert(new JSONObject("{\"id\":\"o1\",\"title\":\"-20% sur la maroquinerie\","
				+ "\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-31\",\"tweet\":\"Vu en magasin\"}")));
		Offer offer = OfferModel.getInstance().getOfferById("o1");
		assertEquals("2026-12-01", offer.getStartDate());
		assertEquals("-20% sur la maroquinerie", offer.getTitle());
	}

	@Test
	public void bulkStoresWithAFloorThatIsNotAnObjectKeepTheirRowsAndEndTheirTransaction() throws Exception {
		// The floors array mixes an object with a bare number 2, which is not an object.
		StoreModel.getInstance().insertAllBulk(new JSONArray("[{\"id\":\"9\",\"title\":\"Nice\",\"floors\":[{\"titleFR\":\"RDC\"},2]}]"));
		SQLiteDatabase db = MyPzDatabase.getInstance().getBDD();
		// If the failing element had left the bulk transaction open, later writes would join it;
		// inTransaction() being false shows it was ended.
		assertFalse(db.inTransaction());
		assertEquals("Nice", StoreModel.getInstance().getStoreById("9").getTitle());
		// Exactly one floor row for store 9: the object entry is kept and the number adds nothing.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "Floor", "_store_id = ?", new String[] { "9" }));
	}

	@Test
	public void jsonInsertIntoTheClosedDatabaseReturnsFalse() throws Exception {
		MyPzDatabase.getInstance().close();
		// Once the shared connection is closed, insert must answer false instead of throwing.
		assertFalse(FloorModel.getInstance().insert(new JSONObject("{\"id\":\"f1\",\"titleFR\":\"RDC\"}")));
	}

	@Test
	public void articleBuiltFromItsJsonIsStoredWithItsTitleAndImage() {
		CarnetModeModel model = CarnetModeModel.getInstance();
		// This model's fromJSON takes a json-smart object (net.minidev), not org.json, and its
		// keys differ: 'titre' feeds getTitle() and 'image' feeds getUrlImage().
		CarnetModeConcrete article = model.fromJSON((net.minidev.json.JSONObject) JSONValue.parse("{\"id\":\"a9\",\"titre\":\"Le velours\","
				+ "\"image\":\"http://img/a9.jpg\",\"url\":\"http://pages/a9\",\"publication\":\"05/03/2014 - 14:30\",\"rubric\":\"2\",\"une\":false}"));
		assertTrue(model.insert(article));
		assertEquals("Le velours", model.getCarnetModeById("a9").getTitle());
		assertEquals("http://img/a9.jpg", model.getCarnetModeById("a9").getUrlImage());
	}

	@Test
	public void videoInsertedTwiceFromItsJsonIsOneRow() {
		net.minidev.json.JSONObject video = (net.minidev.json.JSONObject) JSONValue.parse("{\"id\":\"5\",\"nom\":\"La vitrine de Noël\","
				+ "\"link\":\"http://www.youtube.com/watch?v=vid0002\"}");
		assertTrue(VideoItemModel.getInstance().insert(video));
		// The second insert of the same id 5 must still succeed and replace the row rather than
		// add one, leaving one row in videos.
		assertTrue(VideoItemModel.getInstance().insert(video));
		assertEquals(1, DatabaseUtils.queryNumEntries(MyPzDatabase.getInstance().getBDD(), "videos"));
	}
}
