/*
 * Stand-in for the app's servers, which cannot be had here: content service (ODS), back office, user infos,
 * login/account/S'Miles/e-shop/game web pages, catalogues, videos, image resizer, directions, analytics
 * collector. Plain JDK com.sun.net.httpserver on localhost; every answer is computed from the data folder
 * (JSON files and images) and the request. Paths are those of com.zalletra.utils.Constantes.
 *
 * How to run:
 *   java stubs/server/src/localserver/LocalServer.java stubs/server/data 8080     (data folder, port; 0 = any free)
 *   The app finds it through -Dgl.server=http://localhost:8080 (Constantes.GL_SERVER, that value by default).
 *   The analytics collector host (assets/EA_define.txt) is localhost:8080, the default server setting.
 *   Tests: LocalServer s = LocalServer.start(dataDir, 0); s.getPort(); s.recorded("push" | "collector" | "game"); s.stop();
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LocalServer {

	private static final int PAGE_SIZE = 5;
	private static final DateTimeFormatter ARTICLE_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy - HH:mm");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter DAY_COMPACT = DateTimeFormatter.ofPattern("ddMMyyyy");
	private static final DateTimeFormatter CATALOGUE_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

	private final File mData;
	private final HttpServer mHttp;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Map<String, List<String>> mRecorded = new TreeMap<>();

	public static void main(String[] args) throws IOException {
		LocalServer server = start(new File(args.length > 0 ? args[0] : "stubs/server/data"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Local server on " + server.base() + ", data " + server.mData.getAbsolutePath());
	}

	public static LocalServer start(File dataDir, int port) throws IOException {
		LocalServer server = new LocalServer(dataDir, port);
		server.mHttp.start();
		return server;
	}

	private LocalServer(File dataDir, int port) throws IOException {
		mData = dataDir;
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mHttp.createContext("/", this::handle);
		mHttp.setExecutor(mExecutor);
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdownNow();
	}

	/** What the server recorded, oldest first: "push", "collector" or "game". */
	public List<String> recorded(String kind) {
		synchronized (mRecorded) {
			return new ArrayList<>(mRecorded.getOrDefault(kind, Collections.emptyList()));
		}
	}

	private void record(String kind, String what) {
		synchronized (mRecorded) {
			mRecorded.computeIfAbsent(kind, k -> new ArrayList<>()).add(what);
		}
	}

	private String base() {
		return "http://localhost:" + getPort();
	}

	// ------------------------------------------------------------------ HTTP

	/** One request: method, path, decoded query and form parameters, headers, cookies. */
	private static final class Req {
		String method;
		String path;
		String rawQuery;
		String body;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, String> cookies = new LinkedHashMap<>();
		HttpExchange ex;

		String p(String name) {
			return params.getOrDefault(name, "");
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}
	}

	/** A reply: status, content type, body and extra headers (Location, Set-Cookie). */
	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply with(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = route(request(ex));
		} catch (Exception e) {
			reply = text(500, "Erreur : " + e);
		}
		try {
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				ex.getResponseHeaders().add(h.getKey(), h.getValue());
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(reply.body);
				}
			}
		} finally {
			ex.close();
		}
	}

	private static Req request(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.ex = ex;
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		r.rawQuery = ex.getRequestURI().getRawQuery();
		r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		parseForm(r.rawQuery, r.params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(r.body, r.params);
		}
		for (String line : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String c : line.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0) {
					r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
				}
			}
		}
		return r;
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.putIfAbsent(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private Reply route(Req r) throws IOException {
		String p = r.path;
		if (p.equals("/ods")) {
			return r.method.equals("POST") ? json(200, ods(r.body)) : text(405, "POST attendu");
		}
		if (p.equals("/videos/youtube/v3/search")) {
			return json(200, videos(r));
		}
		if (p.equals("/catalogues/catalogues.php")) {
			return json(200, catalogues());
		}
		if (p.equals("/catalogues/pages.php")) {
			return cataloguePages(r.p("id"));
		}
		if (p.equals("/eshop/menu.json")) {
			return json(200, eshopMenu());
		}
		if (p.startsWith("/eshop/")) {
			return eshop(r, p.substring("/eshop/".length()));
		}
		if (p.equals("/login")) {
			return login(r);
		}
		if (p.equals("/logout")) {
			return redirect("/login").with("Set-Cookie", "GLLoginToken=deleted; Path=/; Max-Age=0");
		}
		if (p.equals("/account")) {
			return account(r);
		}
		if (p.equals("/smiles/points")) {
			return smilesPoints(r.p("token"));
		}
		if (p.equals("/smiles/catalog")) {
			return smilesCatalog(r);
		}
		if (p.equals("/user/infos")) {
			return userInfos(r.header("auth"));
		}
		if (p.startsWith("/bo/api/v2/")) {
			return backOffice(r, p.substring("/bo/api/v2/".length()));
		}
		if (p.startsWith("/resizer/")) {
			return resize(p.substring("/resizer/".length()), r.p("source"), r.p("allow_cropping"));
		}
		if (p.equals("/jeu/mobile")) {
			return game(r);
		}
		if (p.startsWith("/collector/-/mapps/")) {
			record("collector", p.substring("/collector/-/mapps/".length()) + "?" + (r.rawQuery == null ? "" : r.rawQuery));
			return text(200, "OK");
		}
		if (p.equals("/directions")) {
			return directions(r.p("origin"), r.p("destination"));
		}
		if (p.startsWith("/images/")) {
			return image(p.substring("/images/".length()));
		}
		if (p.equals("/pages/article")) {
			return articlePage(r.p("id"));
		}
		if (p.equals("/advert.json")) {
			return json(200, advert());
		}
		if (p.equals("/pages/store-news")) {
			return storeNewsPage(r.p("id"));
		}
		return text(404, "Inconnu : " + p);
	}

	/** The framework splash screen's advert: the first of the data whose days include today. */
	private Object advert() throws IOException {
		String today = LocalDate.now().toString();
		for (Object a : arr(load("adverts.json"))) {
			Map<String, Object> ad = obj(a);
			if (String.valueOf(ad.get("start_date")).compareTo(today) <= 0
					&& today.compareTo(String.valueOf(ad.get("end_date"))) <= 0) {
				return Map.of("data", ad);
			}
		}
		return new LinkedHashMap<>();
	}

	// ------------------------------------------------------------------ data

	private Object load(String name) throws IOException {
		return Json.parse(Files.readString(new File(mData, name).toPath(), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> obj(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> arr(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	private static List<Map<String, Object>> objs(Object o) {
		List<Map<String, Object>> res = new ArrayList<>();
		for (Object e : arr(o)) {
			res.add(obj(e));
		}
		return res;
	}

	private static String s(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	private static long num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return Long.parseLong(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) {
			if (s(m.get(key)).equals(value)) {
				return m;
			}
		}
		return null;
	}

	/** Absolute URL on this server for a data-relative path such as "images/x.png". */
	private String abs(String path) {
		if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return base() + "/" + path;
	}

	private String resizerUrl(String image, int width, int height, boolean crop) {
		return base() + "/resizer/" + width + "x" + height + "?source=" + abs(image) + "&allow_cropping=" + (crop ? 1 : 0);
	}

	private String articleUrl(String id) {
		return base() + "/pages/article?id=" + encode(id);
	}

	private String storeNewsUrl(String id) {
		return base() + "/pages/store-news?id=" + encode(id);
	}

	private String productUrl(String id) {
		return base() + "/eshop/produit?id=" + encode(id);
	}

	private static LocalDateTime parseDateTime(String text, DateTimeFormatter format) {
		try {
			return LocalDateTime.parse(text.trim(), format);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static LocalDate parseDate(String text, DateTimeFormatter format) {
		try {
			return LocalDate.parse(text.trim(), format);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	/** Lower case without accents, for searches. */
	private static String fold(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.FRENCH);
	}

	private static boolean matchesAll(String text, String terms) {
		String t = fold(text);
		for (String word : fold(terms).split("[\\s+,]+")) {
			if (!word.isEmpty() && !t.contains(word)) {
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ ODS content service

	private Object ods(String body) throws IOException {
		List<Object> replies = new ArrayList<>();
		for (Map<String, Object> call : objs(Json.parse(body))) {
			String target = s(call.get("target"));
			Map<String, Object> params = obj(call.get("map"));
			int state = 200;
			Object data;
			if (target.equals("/meninvest/getRubrics")) {
				data = rubrics();
			} else if (target.equals("/meninvest/getNewsList")) {
				data = newsList(params);
			} else if (target.equals("/meninvest/getArticle")) {
				Map<String, Object> article = find(objs(load("articles.json")), "id", s(params.get("idArticle")));
				// An unknown article gives a non-object, which the app reads as no article.
				data = article == null ? new ArrayList<>() : articleJson(article);
				state = article == null ? 404 : 200;
			} else {
				data = null;
				state = 404;
			}
			replies.add(map("serial", call.get("serial"), "state", (long) state, "headers", new LinkedHashMap<>(), "data", data));
		}
		return replies;
	}

	private List<Object> rubrics() throws IOException {
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> r : objs(load("rubrics.json"))) {
			res.add(map("id", s(r.get("id")), "nom", s(r.get("nom")), "color", s(r.get("color"))));
		}
		return res;
	}

	private Map<String, Object> articleJson(Map<String, Object> a) throws IOException {
		Map<String, Object> rubric = find(objs(load("rubrics.json")), "id", s(a.get("rubric")));
		return map("id", s(a.get("id")), "titre", s(a.get("titre")), "image", abs(s(a.get("image"))),
				"url", articleUrl(s(a.get("id"))), "content", s(a.get("content")), "rubric", s(a.get("rubric")),
				"color", rubric == null ? "#000000" : s(rubric.get("color")), "publication", s(a.get("publication")),
				"une", Boolean.TRUE.equals(a.get("une")));
	}

	private static LocalDateTime published(Map<String, Object> article) {
		LocalDateTime d = parseDateTime(s(article.get("publication")), ARTICLE_DATE);
		return d == null ? LocalDateTime.MIN : d;
	}

	/** Articles newest first, filtered by searchTerms, rubrics and the period, one page of PAGE_SIZE. */
	private List<Object> newsList(Map<String, Object> params) throws IOException {
		String terms = s(params.get("searchTerms")).trim();
		Set<String> rubrics = new LinkedHashSet<>();
		for (String id : s(params.get("rubrics")).split(",")) {
			if (!id.trim().isEmpty()) {
				rubrics.add(id.trim());
			}
		}
		LocalDate today = LocalDate.now();
		LocalDate from = null;
		switch (s(params.get("tagDuration"))) {
		case "1":
			from = today;
			break;
		case "2":
			from = today.with(DayOfWeek.MONDAY);
			break;
		case "3":
			from = today.withDayOfMonth(1);
			break;
		case "4":
			from = parseDate(s(params.get("dateDebut")), DAY_COMPACT);
			if (from == null) {
				from = today.minusYears(1);
			}
			break;
		default:
			break;
		}
		LocalDate to = parseDate(s(params.get("dateFin")), DAY_COMPACT);

		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> a : objs(load("articles.json"))) {
			LocalDateTime date = published(a);
			if ((terms.isEmpty() || matchesAll(s(a.get("titre")) + " " + plain(s(a.get("content"))), terms))
					&& (rubrics.isEmpty() || rubrics.contains(s(a.get("rubric"))))
					&& (from == null || !date.isBefore(from.atStartOfDay()))
					&& (to == null || date.isBefore(to.plusDays(1).atStartOfDay()))) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparing(LocalServer::published).reversed());
		long page = Math.max(1, num(params.get("numPage")));
		List<Object> res = new ArrayList<>();
		for (int i = (int) ((page - 1) * PAGE_SIZE); i < found.size() && i < page * PAGE_SIZE; i++) {
			res.add(articleJson(found.get(i)));
		}
		return res;
	}

	// ------------------------------------------------------------------ videos

	private Object videos(Req r) throws IOException {
		Map<String, Object> data = obj(load("videos.json"));
		String channel = s(data.get("channelId"));
		List<Map<String, Object>> videos = new ArrayList<>();
		if (r.p("channelId").isEmpty() || r.p("channelId").equals(channel)) {
			for (Map<String, Object> v : objs(data.get("videos"))) {
				// Every word of q, split on spaces, plus signs and commas, must appear in the
				// title or description, with accents and case ignored. The API also reads | as OR
				// and - as NOT and ranks by relevance.
				if (matchesAll(s(v.get("title")) + " " + s(v.get("description")), r.p("q"))) {
					videos.add(v);
				}
			}
		}
		// Only order=date is honoured. Any other order, or none, keeps the data file's order,
		// while the API defaults to relevance and also sorts by rating, title or view count.
		if (r.p("order").equals("date")) {
			videos.sort(Comparator.comparing((Map<String, Object> v) -> s(v.get("publishedAt"))).reversed());
		}
		// Out-of-range maxResults is clamped here, so 100 gives 50, -3 gives 0 and a non-numeric
		// value gives 0, where the API rejects values outside 0 to 50; both default to 5.
		int max = r.p("maxResults").isEmpty() ? 5 : (int) Math.max(0, Math.min(50, num(r.p("maxResults"))));
		List<Object> items = new ArrayList<>();
		// Always the first page: pageToken is ignored and no nextPageToken or prevPageToken is
		// sent, unlike the API.
		for (Map<String, Object> v : videos.subList(0, Math.min(max, videos.size()))) {
			String image = s(v.get("image"));
			// The API's default, medium and high thumbnails have these sizes, but here each is a
			// crop of the data image made by this server's resizer.
			Map<String, Object> thumbnails = map(
					"default", map("url", resizerUrl(image, 120, 90, true), "width", 120L, "height", 90L),
					"medium", map("url", resizerUrl(image, 320, 180, true), "width", 320L, "height", 180L),
					"high", map("url", resizerUrl(image, 480, 360, true), "width", 480L, "height", 360L));
			// The type parameter is ignored and every item is a video; the snippet also lacks the
			// API's channelTitle and liveBroadcastContent.
			items.add(map("kind", "youtube#searchResult",
					"id", map("kind", "youtube#video", "videoId", s(v.get("videoId"))),
					"snippet", map("publishedAt", s(v.get("publishedAt")), "channelId", channel, "title", s(v.get("title")),
							"description", s(v.get("description")), "thumbnails", thumbnails)));
		}
		// There is no etag or regionCode, and totalResults is the exact count of matches, where
		// the API gives an approximation.
		return map("kind", "youtube#searchListResponse",
				"pageInfo", map("totalResults", (long) videos.size(), "resultsPerPage", (long) max), "items", items);
	}

	// ------------------------------------------------------------------ catalogues

	private long fileSize(String path) {
		return new File(mData, path).length();
	}

	private List<Object> catalogues() throws IOException {
		List<Map<String, Object>> list = objs(load("catalogues.json"));
		list.sort(Comparator.comparing((Map<String, Object> c) -> {
			LocalDateTime d = parseDateTime(s(c.get("date")), CATALOGUE_DATE);
			return d == null ? LocalDateTime.MIN : d;
		}).reversed());
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> c : list) {
			long bytes = 0;
			for (Map<String, Object> page : objs(c.get("pages"))) {
				bytes += fileSize(s(page.get("picture")));
				for (Map<String, Object> zone : objs(page.get("zones"))) {
					bytes += fileSize(s(zone.get("button")));
				}
			}
			String cover = s(c.get("cover"));
			res.add(map("id", num(c.get("id")), "title", s(c.get("title")), "picture", abs(cover),
					"picture_thumbnail", resizerUrl(cover, 150, 200, false),
					"size", Math.round(bytes / 1048576.0 * 1000) / 1000.0, "date", s(c.get("date"))));
		}
		return res;
	}

	private Reply cataloguePages(String id) throws IOException {
		Map<String, Object> catalogue = find(objs(load("catalogues.json")), "id", id.trim());
		if (catalogue == null) {
			return json(404, new ArrayList<>());
		}
		List<Object> pages = new ArrayList<>();
		for (Map<String, Object> page : objs(catalogue.get("pages"))) {
			List<Object> zones = new ArrayList<>();
			for (Map<String, Object> z : objs(page.get("zones"))) {
				String link = z.containsKey("product") ? productUrl(s(z.get("product"))) : abs(s(z.get("url")));
				zones.add(map("x", num(z.get("x")), "y", num(z.get("y")), "width", num(z.get("width")),
						"height", num(z.get("height")), "button_picture", abs(s(z.get("button"))),
						"button_x", num(z.get("button_x")), "button_y", num(z.get("button_y")), "url", link));
			}
			pages.add(map("picture", abs(s(page.get("picture"))), "zones", zones));
		}
		return json(200, pages);
	}

	// ------------------------------------------------------------------ back office

	private Reply backOffice(Req r, String path) throws IOException {
		Matcher m;
		if (path.equals("stores.json")) {
			return json(200, stores());
		}
		if ((m = Pattern.compile("stores/([^/]+)\\.json").matcher(path)).matches()) {
			return storeDetails(m.group(1));
		}
		if (path.equals("offers/national_offers.json")) {
			return json(200, nationalOffers(r.p("country").isEmpty() ? "fr" : r.p("country")));
		}
		if (path.equals("offers/custom_offers.json")) {
			return json(200, map("offers", customOffers(r.p("cardCode"), r.p("country").isEmpty() ? "fr" : r.p("country"))));
		}
		if (path.equals("feeds/fashion.json")) {
			return json(200, fashionFeed());
		}
		if (path.equals("interstitials.json")) {
			return json(200, interstitials());
		}
		if (path.equals("feeds/store.json")) {
			return json(200, storeNews(r.p("code")));
		}
		if (path.equals("devices/application_did_authorize_push.json")) {
			return json(200, map("result", registerPush(r) ? "OK" : "KO"));
		}
		if ((m = Pattern.compile("notifications/([^/]+)\\.json").matcher(path)).matches()) {
			return json(200, richPush(m.group(1)));
		}
		return json(404, map("error", "unknown path " + path));
	}

	private Map<String, Object> stores() throws IOException {
		List<Object> stores = new ArrayList<>();
		List<Object> locations = new ArrayList<>();
		for (Map<String, Object> st : objs(obj(load("stores.json")).get("stores"))) {
			String id = s(st.get("id"));
			Map<String, Object> store = new LinkedHashMap<>(st);
			store.put("image", abs(s(st.get("image"))));
			List<Object> floors = new ArrayList<>();
			for (Map<String, Object> f : objs(st.get("floors"))) {
				Map<String, Object> floor = new LinkedHashMap<>(f);
				floor.put("mapFR", abs(s(f.get("mapFR"))));
				floor.put("mapEN", abs(s(f.get("mapEN"))));
				floor.put("store_id", id);
				floors.add(floor);
			}
			store.put("floors", floors);
			List<Object> infos = new ArrayList<>();
			for (Map<String, Object> i : objs(st.get("info_details"))) {
				Map<String, Object> info = new LinkedHashMap<>(i);
				info.put("image", abs(s(i.get("image"))));
				info.put("store_id", id);
				infos.add(info);
			}
			store.put("info_details", infos);
			stores.add(store);
			locations.addAll(locations(id, s(st.get("code"))));
		}
		return map("stores", stores, "locations", locations);
	}

	/** One location per brand and category of a store, from its details file ("locations" or "brands"). */
	private List<Object> locations(String storeId, String storeCode) throws IOException {
		List<Object> res = new ArrayList<>();
		if (!new File(mData, "stores/" + storeId + ".json").isFile()) {
			return res;
		}
		Map<String, Object> details = obj(load("stores/" + storeId + ".json"));
		for (Map<String, Object> l : objs(details.get("locations"))) {
			for (Map<String, Object> c : objs(l.get("categories"))) {
				res.add(map("id", storeId + "-" + s(l.get("brand_id")) + "-" + s(c.get("category_id")),
						"brand", s(l.get("brand")), "brand_id", s(l.get("brand_id")),
						"categoryFR", s(c.get("categoryFR")), "categoryEN", s(c.get("categoryEN")),
						"category_id", s(c.get("category_id")), "floor", s(l.get("floor")), "store", storeCode));
			}
		}
		if (res.isEmpty()) {
			for (Map<String, Object> b : objs(details.get("brands"))) {
				for (Object c : arr(b.get("categories"))) {
					String[] idName = s(c).split(",", 2);
					String name = idName.length > 1 ? idName[1] : "";
					res.add(map("id", storeId + "-" + s(b.get("brand_id")) + "-" + idName[0],
							"brand", s(b.get("brand_name")), "brand_id", s(b.get("brand_id")),
							"categoryFR", name, "categoryEN", name, "category_id", idName[0], "store", storeCode));
				}
			}
		}
		return res;
	}

	private Reply storeDetails(String id) throws IOException {
		Map<String, Object> store = find(objs(obj(load("stores.json")).get("stores")), "id", id);
		if (store == null || !new File(mData, "stores/" + id + ".json").isFile()) {
			return json(404, map("error", "unknown store " + id));
		}
		Map<String, Object> details = new LinkedHashMap<>(obj(load("stores/" + id + ".json")));
		details.put("id", id);
		details.put("code", s(store.get("code")));
		details.put("title", s(store.get("title")));
		return json(200, details);
	}

	private static boolean current(Map<String, Object> offer) {
		DateTimeFormatter iso = DateTimeFormatter.ISO_LOCAL_DATE;
		LocalDate today = LocalDate.now();
		LocalDate start = parseDate(s(offer.get("startDate")), iso);
		LocalDate end = parseDate(s(offer.get("endDate")), iso);
		return (start == null || !today.isBefore(start)) && (end == null || !today.isAfter(end));
	}

	private List<Object> offers(Object list, String country) {
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> o : objs(list)) {
			if (current(o) && s(o.get("country")).equalsIgnoreCase(country)) {
				Map<String, Object> offer = new LinkedHashMap<>(o);
				offer.put("image", abs(s(o.get("image"))));
				offer.put("socialSharingUrl", abs(s(o.get("socialSharingUrl"))));
				res.add(offer);
			}
		}
		return res;
	}

	private List<Object> nationalOffers(String country) throws IOException {
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> b : objs(obj(load("offers.json")).get("bundles"))) {
			if (s(b.get("country")).equalsIgnoreCase(country)) {
				Map<String, Object> bundle = new LinkedHashMap<>(b);
				bundle.put("image", abs(s(b.get("image"))));
				bundle.put("offers", offers(b.get("offers"), country));
				res.add(bundle);
			}
		}
		return res;
	}

	/** The offers of a card, found by its number. */
	private List<Object> customOffers(String cardCode, String country) throws IOException {
		Map<String, Object> entry = find(objs(obj(load("offers.json")).get("custom")), "cardCode", cardCode);
		return entry == null || cardCode.isEmpty() ? new ArrayList<>() : offers(entry.get("offers"), country);
	}

	private static int byHeadlineThenDate(Map<String, Object> a, Map<String, Object> b) {
		boolean ua = Boolean.TRUE.equals(a.get("une"));
		boolean ub = Boolean.TRUE.equals(b.get("une"));
		return ua != ub ? (ua ? -1 : 1) : published(b).compareTo(published(a));
	}

	/** The fashion feed: the articles, headlines first then newest first. */
	private List<Object> fashionFeed() throws IOException {
		List<Map<String, Object>> articles = objs(load("articles.json"));
		articles.sort(LocalServer::byHeadlineThenDate);
		List<Map<String, Object>> rubrics = objs(load("rubrics.json"));
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> a : articles) {
			Map<String, Object> rubric = find(rubrics, "id", s(a.get("rubric")));
			res.add(map("id", s(a.get("id")), "category", rubric == null ? "" : s(rubric.get("nom")),
					"title", s(a.get("titre")), "description", plain(s(a.get("content"))),
					"image", abs(s(a.get("image"))), "link", articleUrl(s(a.get("id")))));
		}
		return res;
	}

	private List<Object> interstitials() throws IOException {
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> i : objs(load("interstitials.json"))) {
			String image = s(i.get("image"));
			String news = s(i.get("store_news_guid"));
			// An interstitial without target is sent with a JSON null target, which the app skips.
			res.add(map("target_type", i.get("target_type") == null ? null : s(i.get("target_type")), "name", s(i.get("name")),
					"permanent", s(i.get("permanent")).isEmpty() ? "false" : s(i.get("permanent")),
					"image_phone_portrait", resizerUrl(image, 640, 400, true),
					"image_tablet_portrait", resizerUrl(image, 768, 480, true),
					"image_tablet_landscape", resizerUrl(image, 1024, 640, true),
					"store_code", s(i.get("store_code")), "store_news_guid", news.isEmpty() ? "" : storeNewsUrl(news),
					"fashion_news_guid_parameter", s(i.get("fashion_news_guid_parameter")),
					"web_url", abs(s(i.get("web_url")))));
		}
		return res;
	}

	private static LocalDate newsDate(Map<String, Object> n) {
		LocalDate d = parseDate(s(n.get("publication_date")), DAY);
		return d == null ? LocalDate.MIN : d;
	}

	private List<Object> storeNews(String code) throws IOException {
		List<Map<String, Object>> news = new ArrayList<>();
		for (Map<String, Object> n : objs(load("store_news.json"))) {
			if (s(n.get("code")).equals(code)) {
				news.add(n);
			}
		}
		news.sort(Comparator.comparing(LocalServer::newsDate).reversed());
		List<Object> res = new ArrayList<>();
		for (Map<String, Object> n : news) {
			String url = storeNewsUrl(s(n.get("id")));
			res.add(map("title", s(n.get("title")),
					"description", s(n.get("text")) + "<div class=\"lire_la_suite\"><a href=\"" + url + "\" >&#62; Lire la suite</a></div>",
					"url", url, "publication_date", s(n.get("publication_date"))));
		}
		return res;
	}

	/** Records a well-formed registration (POST, platform android, uuid, enabled 0/1, ...) and says so. */
	private boolean registerPush(Req r) {
		Map<String, String> p = r.params;
		boolean ok = r.method.equals("POST") && p.get("platform") != null && p.get("platform").equals("android")
				&& !r.p("uuid").isEmpty() && (r.p("enabled").equals("0") || r.p("enabled").equals("1"))
				&& p.containsKey("device_token") && p.containsKey("card_number") && !r.p("language").isEmpty()
				&& r.p("favorite_store_id").matches("-?\\d+") && r.p("is_adhoc_build").matches("[01]")
				&& (!p.containsKey("age") || r.p("age").matches("-1|[123]"))
				&& (!p.containsKey("gender") || r.p("gender").matches("-1|[12]"));
		if (ok) {
			StringBuilder line = new StringBuilder();
			for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
				line.append(line.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			record("push", line.toString());
		}
		return ok;
	}

	private Map<String, Object> richPush(String id) throws IOException {
		Map<String, Object> push = find(objs(load("push.json")), "id", id);
		if (push == null) {
			return map("result", "KO");
		}
		Map<String, Object> res = map("target_type", s(push.get("target_type")), "full_text", s(push.get("full_text")));
		if (push.containsKey("store_news_guid")) {
			res.put("store_news_guid", storeNewsUrl(s(push.get("store_news_guid"))));
		}
		if (push.containsKey("fashion_news_guid_parameter")) {
			res.put("fashion_news_guid_parameter", s(push.get("fashion_news_guid_parameter")));
		}
		if (push.containsKey("web_url")) {
			res.put("web_url", abs(s(push.get("web_url"))));
		}
		return res;
	}

	// ------------------------------------------------------------------ users

	private Map<String, Object> userBy(String key, String value) throws IOException {
		return value == null || value.isEmpty() ? null : find(objs(load("users.json")), key, value);
	}

	private Map<String, Object> loggedUser(Req r) throws IOException {
		return userBy("token", r.cookies.get("GLLoginToken"));
	}

	private static long smiles(Map<String, Object> user) {
		long total = 0;
		for (Map<String, Object> line : objs(user.get("statement"))) {
			total += num(line.get("points"));
		}
		return total;
	}

	private Reply userInfos(String token) throws IOException {
		Map<String, Object> u = userBy("token", token);
		if (u == null) {
			return json(401, map("error", "unknown token"));
		}
		Map<String, Object> res = map("birthDate", num(u.get("birthDate")), "firstName", s(u.get("firstName")),
				"lastName", s(u.get("lastName")), "smiles", String.valueOf(smiles(u)), "token", s(u.get("laserToken")));
		if (u.get("loyaltyCard") != null) {
			res.put("loyaltyCard", u.get("loyaltyCard"));
		}
		return json(200, res);
	}

	// ------------------------------------------------------------------ web pages

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply page(int status, String title, String body) {
		String html = "<!DOCTYPE html>\n<html lang=\"fr\"><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
				+ "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
		return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private Reply redirect(String path) {
		return new Reply(303, "text/plain; charset=utf-8", new byte[0]).with("Location", base() + path);
	}

	private Reply login(Req r) throws IOException {
		String error = "";
		if (r.params.containsKey("email")) {
			Map<String, Object> u = userBy("email", r.p("email").trim().toLowerCase(Locale.ROOT));
			if (u != null && s(u.get("password")).equals(r.p("password"))) {
				return redirect("/account").with("Set-Cookie", "GLLoginToken=" + s(u.get("token")) + "; Path=/");
			}
			error = "<p class=\"error\">Adresse e-mail ou mot de passe incorrect.</p>\n";
		}
		Map<String, Object> user = loggedUser(r);
		String already = user == null ? ""
				: "<p>Vous êtes connecté(e) : " + esc(s(user.get("firstName")) + " " + s(user.get("lastName")))
						+ ". <a href=\"/account\">Mon compte</a> – <a href=\"/logout\">Se déconnecter</a></p>\n";
		String card = r.p("cardNumber").isEmpty() ? ""
				: "<p>Carte de fidélité n° " + esc(r.p("cardNumber")) + "</p>\n"
						+ "<input type=\"hidden\" name=\"cardNumber\" value=\"" + esc(r.p("cardNumber")) + "\">\n";
		return page(200, "Connexion", already + error + "<form method=\"post\" action=\"/login\">\n" + card
				+ "<p><label>E-mail <input type=\"email\" name=\"email\" value=\"" + esc(r.p("email")) + "\"></label></p>\n"
				+ "<p><label>Mot de passe <input type=\"password\" name=\"password\"></label></p>\n"
				+ "<p><button type=\"submit\">Se connecter</button></p>\n</form>");
	}

	private Reply account(Req r) throws IOException {
		Map<String, Object> u = loggedUser(r);
		if (u == null) {
			return page(200, "Mon compte", "<p>Vous n'êtes pas connecté(e).</p>\n<p><a href=\"/login\">Se connecter</a></p>\n"
					+ "<p>Le programme de fidélité : cumulez des S'Miles à chaque achat et échangez-les contre des cadeaux.</p>");
		}
		Map<String, Object> card = obj(u.get("loyaltyCard"));
		String cardHtml = card.isEmpty()
				? "<p>Profil B : pas encore de carte de fidélité. Adhérez au programme en magasin ou à l'accueil pour cumuler des S'Miles.</p>\n"
				: "<p>Profil D : " + esc(s(obj(card.get("type")).get("name"))) + " n° " + esc(s(card.get("number"))) + "</p>\n";
		return page(200, "Mon compte", "<p>" + esc(s(u.get("firstName")) + " " + s(u.get("lastName"))) + " – "
				+ esc(s(u.get("email"))) + "</p>\n" + cardHtml
				+ "<p>Solde : " + smiles(u) + " S'Miles – <a href=\"/smiles/points?token=" + encode(s(u.get("laserToken")))
				+ "\">Relevé de S'Miles</a></p>\n<p><a href=\"/smiles/catalog\">Catalogue des S'Miles</a></p>\n"
				+ "<p><a href=\"/eshop/\">E-shop</a></p>\n<p><a href=\"/logout\">Se déconnecter</a></p>");
	}

	private Reply smilesPoints(String laserToken) throws IOException {
		Map<String, Object> u = userBy("laserToken", laserToken);
		if (u == null) {
			return page(404, "Relevé de S'Miles", "<p>Relevé introuvable.</p>");
		}
		StringBuilder rows = new StringBuilder();
		long balance = 0;
		for (Map<String, Object> line : objs(u.get("statement"))) {
			balance += num(line.get("points"));
			rows.append("<tr><td>").append(esc(s(line.get("date")))).append("</td><td>").append(esc(s(line.get("label"))))
					.append("</td><td>").append(num(line.get("points"))).append("</td><td>").append(balance).append("</td></tr>\n");
		}
		return page(200, "Relevé de S'Miles", "<p>" + esc(s(u.get("firstName")) + " " + s(u.get("lastName"))) + "</p>\n"
				+ (rows.length() == 0 ? "<p>Aucune opération.</p>\n"
						: "<table>\n<tr><th>Date</th><th>Opération</th><th>S'Miles</th><th>Solde</th></tr>\n" + rows + "</table>\n")
				+ "<p>Total : " + balance + " S'Miles</p>");
	}

	private Reply smilesCatalog(Req r) throws IOException {
		Map<String, Object> u = loggedUser(r);
		long balance = u == null ? 0 : smiles(u);
		List<Map<String, Object>> rewards = objs(load("smiles_catalog.json"));
		rewards.sort(Comparator.comparingLong(w -> num(w.get("points"))));
		StringBuilder list = new StringBuilder("<ul>\n");
		for (Map<String, Object> w : rewards) {
			long points = num(w.get("points"));
			list.append("<li><img src=\"").append(abs(s(w.get("image")))).append("\" alt=\"\"> ").append(esc(s(w.get("name"))))
					.append(" – ").append(points).append(" S'Miles");
			if (u != null) {
				list.append(points <= balance ? " – accessible" : " – encore " + (points - balance) + " S'Miles");
			}
			list.append("</li>\n");
		}
		String head = u == null ? "<p><a href=\"/login\">Connectez-vous</a> pour voir votre solde.</p>\n"
				: "<p>Votre solde : " + balance + " S'Miles</p>\n";
		return page(200, "Catalogue des S'Miles", head + list + "</ul>");
	}

	private Reply articlePage(String id) throws IOException {
		Map<String, Object> a = find(objs(load("articles.json")), "id", id);
		if (a == null) {
			return page(404, "Article", "<p>Article introuvable.</p>");
		}
		return page(200, s(a.get("titre")), "<p>" + esc(s(a.get("publication"))) + "</p>\n<img src=\"" + abs(s(a.get("image")))
				+ "\" alt=\"\">\n" + s(a.get("content")));
	}

	private Reply storeNewsPage(String id) throws IOException {
		Map<String, Object> n = find(objs(load("store_news.json")), "id", id);
		if (n == null) {
			return page(404, "Actualité", "<p>Actualité introuvable.</p>");
		}
		Map<String, Object> store = find(objs(obj(load("stores.json")).get("stores")), "code", s(n.get("code")));
		return page(200, s(n.get("title")), "<p>" + esc(store == null ? "" : s(store.get("title"))) + " – publié le "
				+ esc(s(n.get("publication_date"))) + "</p>\n<p>" + esc(s(n.get("text"))) + "</p>");
	}

	// ------------------------------------------------------------------ e-shop

	private List<Map<String, Object>> categories(Map<String, Object> shop) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> c : objs(shop.get("categories"))) {
			all.add(c);
			all.addAll(objs(c.get("children")));
		}
		return all;
	}

	/** The menu: one entry per top category, its sub-categories as links; urls relative to /eshop/. */
	private List<Object> eshopMenu() throws IOException {
		List<Object> menu = new ArrayList<>();
		for (Map<String, Object> c : objs(obj(load("eshop.json")).get("categories"))) {
			List<Object> links = new ArrayList<>();
			for (Map<String, Object> child : objs(c.get("children"))) {
				links.add(map("name", s(child.get("name")), "links", new ArrayList<>(),
						"url", "categorie?id=" + encode(s(child.get("id"))), "style", s(child.get("style"))));
			}
			menu.add(map("name", s(c.get("name")), "links", links, "url", "categorie?id=" + encode(s(c.get("id"))),
					"style", s(c.get("style"))));
		}
		return menu;
	}

	private static String price(double euros) {
		return String.format(Locale.FRANCE, "%.2f €", euros);
	}

	private String productItem(Map<String, Object> p) {
		return "<li><a href=\"produit?id=" + encode(s(p.get("id"))) + "\"><img src=\"" + abs(s(p.get("image")))
				+ "\" alt=\"\"> " + esc(s(p.get("name"))) + "</a> – " + price(((Number) p.get("price")).doubleValue())
				+ " <a href=\"panier/ajout?id=" + encode(s(p.get("id"))) + "\">Ajouter au panier</a></li>\n";
	}

	/** The cart, kept in the GLCart cookie as "productId:quantity,...". */
	private static Map<String, Integer> cart(Req r) {
		Map<String, Integer> cart = new LinkedHashMap<>();
		for (String item : r.cookies.getOrDefault("GLCart", "").split(",")) {
			String[] idQty = item.split(":");
			if (idQty.length == 2 && idQty[1].matches("\\d+")) {
				cart.merge(idQty[0], Integer.parseInt(idQty[1]), Integer::sum);
			}
		}
		return cart;
	}

	private Reply eshop(Req r, String rel) throws IOException {
		Map<String, Object> shop = obj(load("eshop.json"));
		List<Map<String, Object>> products = objs(shop.get("products"));
		String nav = "<p><a href=\"gl://menu\">Menu</a> – <a href=\"/eshop/\">E-shop</a> – <a href=\"/eshop/panier\">Mon panier</a></p>\n";
		if (rel.isEmpty()) {
			StringBuilder list = new StringBuilder("<ul>\n");
			for (Map<String, Object> c : objs(shop.get("categories"))) {
				list.append("<li><a href=\"categorie?id=").append(encode(s(c.get("id")))).append("\">")
						.append(esc(s(c.get("name")))).append("</a></li>\n");
			}
			return page(200, "E-shop", nav + list + "</ul>");
		}
		if (rel.equals("categorie")) {
			Map<String, Object> c = find(categories(shop), "id", r.p("id"));
			if (c == null) {
				return page(404, "E-shop", nav + "<p>Catégorie introuvable.</p>");
			}
			Set<String> ids = new LinkedHashSet<>();
			ids.add(s(c.get("id")));
			StringBuilder subs = new StringBuilder();
			for (Map<String, Object> child : objs(c.get("children"))) {
				ids.add(s(child.get("id")));
				subs.append("<li><a href=\"categorie?id=").append(encode(s(child.get("id")))).append("\">")
						.append(esc(s(child.get("name")))).append("</a></li>\n");
			}
			StringBuilder list = new StringBuilder();
			for (Map<String, Object> p : products) {
				for (Object pc : arr(p.get("categories"))) {
					if (ids.contains(s(pc))) {
						list.append(productItem(p));
						break;
					}
				}
			}
			return page(200, s(c.get("name")), nav + (subs.length() == 0 ? "" : "<ul>\n" + subs + "</ul>\n")
					+ (list.length() == 0 ? "<p>Aucun produit.</p>" : "<ul>\n" + list + "</ul>"));
		}
		if (rel.equals("produit")) {
			Map<String, Object> p = find(products, "id", r.p("id"));
			if (p == null) {
				return page(404, "E-shop", nav + "<p>Produit introuvable.</p>");
			}
			return page(200, s(p.get("name")), nav + "<p><img src=\"" + abs(s(p.get("image"))) + "\" alt=\"\"></p>\n<p>"
					+ price(((Number) p.get("price")).doubleValue()) + "</p>\n<p><a href=\"panier/ajout?id="
					+ encode(s(p.get("id"))) + "\">Ajouter au panier</a></p>");
		}
		if (rel.equals("recherche")) {
			StringBuilder list = new StringBuilder();
			int count = 0;
			for (Map<String, Object> p : products) {
				if (!r.p("q").isBlank() && matchesAll(s(p.get("name")), r.p("q"))) {
					list.append(productItem(p));
					count++;
				}
			}
			return page(200, "Recherche", nav + "<p>" + count + " résultat(s) pour « " + esc(r.p("q").trim()) + " »</p>\n"
					+ (count == 0 ? "" : "<ul>\n" + list + "</ul>"));
		}
		if (rel.equals("panier/ajout") || rel.equals("panier/retrait")) {
			Map<String, Integer> cart = cart(r);
			if (find(products, "id", r.p("id")) != null) {
				cart.merge(r.p("id"), rel.endsWith("ajout") ? 1 : -1, Integer::sum);
			}
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, Integer> e : cart.entrySet()) {
				if (e.getValue() > 0) {
					cookie.append(cookie.length() == 0 ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
				}
			}
			return redirect("/eshop/panier").with("Set-Cookie", "GLCart=" + cookie + "; Path=/eshop/");
		}
		if (rel.equals("panier")) {
			StringBuilder rows = new StringBuilder();
			double total = 0;
			for (Map.Entry<String, Integer> e : cart(r).entrySet()) {
				Map<String, Object> p = find(products, "id", e.getKey());
				if (p == null || e.getValue() <= 0) {
					continue;
				}
				double line = ((Number) p.get("price")).doubleValue() * e.getValue();
				total += line;
				rows.append("<tr><td>").append(esc(s(p.get("name")))).append("</td><td>").append(e.getValue())
						.append("</td><td>").append(price(line)).append("</td><td><a href=\"panier/retrait?id=")
						.append(encode(e.getKey())).append("\">Retirer</a></td></tr>\n");
			}
			return page(200, "Mon panier", nav + (rows.length() == 0 ? "<p>Votre panier est vide.</p>"
					: "<table>\n" + rows + "</table>\n<p>Total : " + price(total) + "</p>"));
		}
		return page(404, "E-shop", nav + "<p>Page introuvable.</p>");
	}

	// ------------------------------------------------------------------ contest game

	private Reply game(Req r) throws IOException {
		Map<String, Object> game = obj(load("game.json"));
		List<Object> choices = arr(game.get("choices"));
		String title = s(game.get("title"));
		String email = r.p("email").trim().toLowerCase(Locale.ROOT);
		String choice = r.p("choice");
		String error = "";
		if (r.params.containsKey("email")) {
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !choice.matches("\\d+") || Integer.parseInt(choice) >= choices.size()) {
				error = "<p class=\"error\">Indiquez votre e-mail et une réponse.</p>\n";
			} else {
				for (String entry : recorded("game")) {
					if (entry.startsWith("email=" + email + ";")) {
						return page(200, title, "<p>Vous avez déjà participé avec cette adresse.</p>");
					}
				}
				boolean right = Integer.parseInt(choice) == num(game.get("answer"));
				record("game", "email=" + email + ";choice=" + choice + ";correct=" + right);
				return page(200, title, right
						? "<p>Bonne réponse ! Vous participez au tirage au sort : " + esc(s(game.get("prize"))) + ".</p>"
						: "<p>Mauvaise réponse. La bonne réponse était : " + esc(s(choices.get((int) num(game.get("answer"))))) + ".</p>");
			}
		}
		StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/jeu/mobile\">\n<p>"
				+ esc(s(game.get("question"))) + "</p>\n");
		for (int i = 0; i < choices.size(); i++) {
			form.append("<p><label><input type=\"radio\" name=\"choice\" value=\"").append(i).append("\"> ")
					.append(esc(s(choices.get(i)))).append("</label></p>\n");
		}
		form.append("<p><label>E-mail <input type=\"email\" name=\"email\" value=\"").append(esc(email))
				.append("\"></label></p>\n<p><button type=\"submit\">Participer</button></p>\n</form>");
		return page(200, title, "<p>À gagner : " + esc(s(game.get("prize"))) + "</p>\n" + error + form);
	}

	// ------------------------------------------------------------------ images, resizer, directions

	private Reply image(String name) throws IOException {
		File dir = new File(mData, "images");
		File file = new File(dir, name);
		if (!file.isFile() || !file.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile())) {
			return text(404, "Image inconnue : " + name);
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
		return new Reply(200, type, Files.readAllBytes(file.toPath()));
	}

	/** "<W>x<H>" of an image of this server: cropped to fill (allow_cropping=1) or scaled to fit inside. */
	private Reply resize(String size, String source, String crop) throws IOException {
		Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(size);
		int at = source.lastIndexOf("/images/");
		if (!m.matches() || at < 0) {
			return text(400, "Attendu : /resizer/<L>x<H>?source=<url d'une image de ce serveur>");
		}
		int width = Math.max(1, Integer.parseInt(m.group(1)));
		int height = Math.max(1, Integer.parseInt(m.group(2)));
		File file = new File(new File(mData, "images"), source.substring(at + "/images/".length()));
		BufferedImage in = file.isFile() ? ImageIO.read(file) : null;
		if (in == null) {
			return text(404, "Image inconnue : " + source);
		}
		double scaleX = (double) width / in.getWidth();
		double scaleY = (double) height / in.getHeight();
		boolean fill = crop.equals("1");
		double scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		int w = (int) Math.round(in.getWidth() * scale);
		int h = (int) Math.round(in.getHeight() * scale);
		int outW = fill ? width : Math.max(1, w);
		int outH = fill ? height : Math.max(1, h);
		BufferedImage out = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(in, (outW - w) / 2, (outH - h) / 2, w, h, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "png", bytes);
		return new Reply(200, "image/png", bytes.toByteArray());
	}

	/** A route by the streets, rounded: along the meridian, then along the parallel, a point every ~500 m. */
	private Reply directions(String origin, String destination) {
		double[] a = latLng(origin);
		double[] b = latLng(destination);
		if (a == null || b == null) {
			return json(400, map("error", "origin and destination must be <lat>,<lng>"));
		}
		double[] corner = { b[0], a[1] };
		List<Object> points = new ArrayList<>();
		points.add(List.of(a[0], a[1]));
		leg(points, a, corner);
		leg(points, corner, b);
		return json(200, map("points", points));
	}

	private static void leg(List<Object> points, double[] from, double[] to) {
		double metres = Math.hypot((to[0] - from[0]) * 111320, (to[1] - from[1]) * 111320 * Math.cos(Math.toRadians(from[0])));
		int steps = (int) Math.max(1, Math.min(200, Math.ceil(metres / 500)));
		for (int i = 1; i <= steps; i++) {
			double t = (double) i / steps;
			double lat = Math.round((from[0] + (to[0] - from[0]) * t) * 1e6) / 1e6;
			double lng = Math.round((from[1] + (to[1] - from[1]) * t) * 1e6) / 1e6;
			if (!points.get(points.size() - 1).equals(List.of(lat, lng))) {
				points.add(List.of(lat, lng));
			}
		}
	}

	private static double[] latLng(String text) {
		String[] parts = text.split(",");
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] { lat, lng } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ replies

	private static Reply json(int status, Object value) {
		return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** A small JSON reader (objects as LinkedHashMap, arrays as ArrayList, Long/Double numbers) and writer. */
	static final class Json {
		private final String mText;
		private int mPos;

		private Json(String text) {
			mText = text;
		}

		static Object parse(String text) {
			Json j = new Json(text);
			Object value = j.value();
			j.blank();
			if (j.mPos != text.length()) {
				throw j.error("end of text expected");
			}
			return value;
		}

		private IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + mPos);
		}

		private void blank() {
			while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
				mPos++;
			}
		}

		private boolean skip(char c) {
			blank();
			if (mPos < mText.length() && mText.charAt(mPos) == c) {
				mPos++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!skip(c)) {
				throw error("'" + c + "' expected");
			}
		}

		private Object value() {
			blank();
			if (mPos >= mText.length()) {
				throw error("value expected");
			}
			char c = mText.charAt(mPos);
			if (c == '{') {
				mPos++;
				Map<String, Object> m = new LinkedHashMap<>();
				if (!skip('}')) {
					do {
						blank();
						String key = string();
						expect(':');
						m.put(key, value());
					} while (skip(','));
					expect('}');
				}
				return m;
			}
			if (c == '[') {
				mPos++;
				List<Object> l = new ArrayList<>();
				if (!skip(']')) {
					do {
						l.add(value());
					} while (skip(','));
					expect(']');
				}
				return l;
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (mText.startsWith(word, mPos)) {
					mPos += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = mPos;
			while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
				mPos++;
			}
			String number = mText.substring(start, mPos);
			try {
				return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
			} catch (NumberFormatException e) {
				throw error("value expected");
			}
		}

		private String string() {
			if (mPos >= mText.length() || mText.charAt(mPos) != '"') {
				throw error("string expected");
			}
			StringBuilder b = new StringBuilder();
			mPos++;
			while (mPos < mText.length()) {
				char c = mText.charAt(mPos++);
				if (c == '"') {
					return b.toString();
				}
				if (c != '\\') {
					b.append(c);
					continue;
				}
				char e = mText.charAt(mPos++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16)); mPos += 4; break;
				default: b.append(e);
				}
			}
			throw error("unterminated string");
		}

		static String write(Object value) {
			StringBuilder b = new StringBuilder();
			write(b, value);
			return b.toString();
		}

		private static void write(StringBuilder b, Object v) {
			if (v instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(first ? "" : ",");
					quote(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
					first = false;
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				boolean first = true;
				for (Object e : (List<?>) v) {
					b.append(first ? "" : ",");
					write(b, e);
					first = false;
				}
				b.append(']');
			} else if (v instanceof String) {
				quote(b, (String) v);
			} else {
				b.append(v);
			}
		}

		private static void quote(StringBuilder b, String s) {
			b.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}
}
