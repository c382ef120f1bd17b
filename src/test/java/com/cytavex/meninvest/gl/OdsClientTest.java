/*
 * Exercises an HTTP client library in three ways: against the shared local server, against
 * loopback socket stubs that send one scripted raw reply, and directly on its decoder and buffer
 * classes. Each request is built by setting a URL, parameters, headers, a method or a body, then
 * sent with getResponse or send. The tests then check status codes, parsed JSON bodies and numeric
 * error codes. Server-based checks rely on the data the server holds, such as one news item for
 * the store code and five rubrics. Stub-based checks need only the stub helper, which returns a
 * fresh URL each time.
 */
package com.cytavex.meninvest.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.teldatec.ods.http.BigByteBufferBuilder;
import com.teldatec.ods.http.Decoder.Actions;
import com.teldatec.ods.http.HttpBinaryDecoder2;
import com.teldatec.ods.http.ODSHttpRequest;
import com.teldatec.ods.http.ProxyRequest;
import com.teldatec.ods.http.Response;
import com.teldatec.ods.http.SimpleGetRequest;
import com.teldatec.ods.http.SimplePostRequest;
import com.teldatec.ods.io.ODSException;
import com.teldatec.ods.io.ODSRequest;
import com.teldatec.ods.io.ODSRequestManager;
import com.teldatec.ods.io.ODSResponse;
import com.zalletra.activity.MainActivity;
import com.zalletra.ods.OdsServiceTask;
import com.zalletra.ods.OdsServiceTaskListener;
import com.zalletra.utils.Constantes;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The com.teldatec.ods HTTP client against the local server, and its error paths against a small socket stub. */
public class OdsClientTest extends ServerTest {

	/**
	 * Every server-based URL is built on this base, while stub URLs are independent of it.
	 */
	private static final String SERVER = Constantes.GL_SERVER;

	@Test
	public void getAndFormPostReachTheServer() throws Exception {
		SimpleGetRequest get = new SimpleGetRequest();
		get.setUrl(new URL(SERVER + "/bo/api/v2/feeds/store.json"));
		get.putParam("code", "lyon-bellecour");
		// getResponse sends the request and waits for the answer; on the result, getResponse gives
		// the HTTP status and getContent gives the body text.
		Response news = get.getResponse();
		assertEquals(200, news.getResponse());
		JSONArray items = (JSONArray) JSONValue.parse(news.getContent());
		assertEquals(1, items.size());
		// Only the end of the item's url is checked, so the assertion does not depend on the host
		// part the server writes.
		assertTrue(((String) ((JSONObject) items.get(0)).get("url")).endsWith("/pages/store-news?id=n3"));

		// a well-formed push registration is accepted, one without uuid refused
		assertEquals("{\"result\":\"OK\"}", registerPush("u-42").getContent());
		// The form fields are the same in both calls, so an empty uuid alone makes the server
		// answer KO.
		assertEquals("{\"result\":\"KO\"}", registerPush("").getContent());
	}

	@Test
	public void requestTargetKeepsTheUrlsQueryWithTheParametersAndIsSlashForNoPath() throws Exception {
		SimpleGetRequest get = new SimpleGetRequest();
		// The query is written into the URL instead of going through putParam, and the one-item
		// answer shows it still reaches the server.
		get.setUrl(new URL(SERVER + "/bo/api/v2/feeds/store.json?code=lyon-bellecour"));
		assertEquals(1, ((JSONArray) JSONValue.parse(get.getResponse().getContent())).size());

		ODSHttpRequest root = new ODSHttpRequest();
		// A URL with no path must still yield the request target "/"; this is checked on the
		// request's text form without sending it.
		root.setUrl(new URL(SERVER));
		assertTrue(root.toString().contains("GET / HTTP/1.1"));
		ProxyRequest proxy = new ProxyRequest();
		proxy.setUrl(new URL(SERVER + "/ods?lang=fr"));
		// The parameter name and value hold a space and accented letters. The expected target
		// shows them percent-encoded as UTF-8, with + for the space, and appended with & after the
		// URL's own lang=fr.
		proxy.putParamsMap(Map.of("mot clé", new String[] { "été" }));
		assertTrue(proxy.toString().contains("GET /ods?lang=fr&mot+cl%C3%A9=%C3%A9t%C3%A9 HTTP/1.1"));
	}

	@Test
	public void odsBatchIsAnsweredCallByCallAndARedirectIsFollowedToItsLocation() throws Exception {
		ODSRequestManager manager = new ODSRequestManager(SERVER + "/ods", SERVER + "/ods");
		// Each addMap queues one call: its parameter map, a serial number and a target path. The
		// serials 2 and 4 come back on the replies, which is how each answer is matched to its
		// call.
		manager.addMap(Map.of("idAppli", "3"), 2, "/meninvest/getRubrics");
		manager.addMap(Map.of("idArticle", "a3"), 4, "/meninvest/getArticle");
		// send posts the whole batch in one request and returns one ODSResponse per queued call,
		// here in queue order.
		List<ODSResponse> replies = manager.send();
		assertEquals(2, replies.size());
		assertEquals(2, replies.get(0).getSerial());
		assertEquals(5, ((JSONArray) replies.get(0).getData()).size());
		assertEquals(4, replies.get(1).getSerial());
		assertEquals("Bien choisir son manteau", ((JSONObject) replies.get(1).getData()).get("titre"));

		// The stub answers every connection with a 302 whose Location is the real batch endpoint.
		// The second URL is not that endpoint, so the five rubrics can only arrive by following
		// the redirect.
		String moved = stub("HTTP/1.1 302 Found\r\nLocation: " + SERVER + "/ods\r\nContent-Length: 0\r\n\r\n");
		ODSRequestManager redirected = new ODSRequestManager(moved, SERVER + "/nowhere");
		redirected.addMap(Map.of("idAppli", "3"), 2, "/meninvest/getRubrics");
		List<ODSResponse> rubrics = redirected.send();
		assertEquals(1, rubrics.size());
		assertEquals(200, rubrics.get(0).getState());
		assertEquals(5, ((JSONArray) rubrics.get(0).getData()).size());
	}

	@Test
	public void odsFailureAndEndlessRedirectsReachTheCallerAsODSException() throws Exception {
		// This path is not served by the server, and the failure is thrown out of send as
		// ODSException.
		ODSRequestManager missing = new ODSRequestManager(SERVER + "/nothing", SERVER + "/nothing");
		missing.addMap(Map.of("idAppli", "3"), 2, "/meninvest/getRubrics");
		assertThrows(ODSException.class, missing::send);

		// This 302 has no Location and both URLs point at the same stub, so every attempt is
		// redirected again; send must give up with ODSException instead of looping.
		String moved = stub("HTTP/1.1 302 Found\r\nContent-Length: 0\r\n\r\n");
		ODSRequestManager redirected = new ODSRequestManager(moved, moved);
		redirected.addMap(Map.of("idAppli", "3"), 2, "/meninvest/getRubrics");
		assertThrows(ODSException.class, redirected::send);
	}

	@Test
	public void odsTaskStartedWithoutAnActivityAnswersItsListener() {
		// Clearing the static activity reference starts the task with no running activity, and the
		// listener must still be called.
		MainActivity.self = null;
		// endTask may run on another thread, so the reply is handed back through an
		// AtomicReference and polled.
		AtomicReference<ODSResponse> reply = new AtomicReference<ODSResponse>();
		OdsServiceTask task = new OdsServiceTask(new OdsServiceTaskListener() {
			public void endTask(ODSResponse response, Object caller) {
				reply.set(response);
			}

			public void canceledTask(ODSResponse response) {
			}

			public void errorTask(String msg) {
			}
		}, RuntimeEnvironment.getApplication());
		// The task reads this public field when it runs, so it must be set before execute.
		task.url = SERVER + "/ods";
		task.execute(new ODSRequest(2, "/meninvest/getRubrics", Map.of("ods-request-format", "map"), null, Map.of("idAppli", "3"), null));
		// This waits up to ten seconds for endTask. canceledTask and errorTask do nothing, so a
		// failure shows up only as this timeout.
		assertTrue(AppHost.waitFor(() -> reply.get() != null, 10000));
		assertEquals(5, ((JSONArray) reply.get().getData()).size());
	}

	@Test
	public void proxyRequestSendsItsBodyChunked() throws Exception {
		ProxyRequest proxy = new ProxyRequest();
		proxy.setUrl(new URL(SERVER + "/ods"));
		proxy.setMethod("POST");
		proxy.putHeader("Content-Type", "application/json");
		// The body is a one-call batch written by hand as a JSON array with serial, target and
		// map.
		proxy.setContent("[{\"serial\":\"7\",\"target\":\"/meninvest/getArticle\",\"map\":{\"idArticle\":\"a6\"}}]".getBytes());
		assertTrue(proxy.toString().contains("POST /ods HTTP/1.1"));
		Response res = proxy.getResponse();
		assertEquals(200, res.getResponse());
		JSONObject reply = (JSONObject) ((JSONArray) JSONValue.parse(res.getContent())).get(0);
		// The serial comes back as the same string "7", and the data is the article whose id was
		// asked for.
		assertEquals("7", reply.get("serial"));
		assertEquals("a6", ((JSONObject) reply.get("data")).get("id"));
	}

	@Test
	public void statusErrorTimeoutAndBadStatusLineGiveTheirErrorCodes() throws Exception {
		// A 404 from the real server gives error code 1 and still exposes the status.
		Response missing = get(SERVER + "/bo/api/v2/nothing.json", 5000);
		assertEquals(1, missing.getErrorCode());
		assertEquals(404, missing.getResponse());

		// The silent stub waits 5 s, longer than the 1000 timeout given here, so the client gives
		// up with error code 4.
		assertEquals(4, get(stub(null), 1000).getErrorCode());

		// The status line has no reason phrase after 200, and this client answers it with error
		// code 2.
		assertEquals(2, get(stub("HTTP/1.1 200\r\nContent-Length: 0\r\n\r\n"), 5000).getErrorCode());
	}

	@Test
	public void replyEndsWhereItsStatusAndFramingSay() throws Exception {
		// A 204 has neither a body nor a length, yet the reply must end at the blank line without
		// waiting for the connection to close.
		Response noContent = get(stub("HTTP/1.1 204 No Content\r\n\r\n"), 5000);
		assertEquals(0, noContent.getErrorCode());
		assertEquals(204, noContent.getResponse());
		// the server closes before the announced length: not a whole reply
		assertEquals(12, get(stub("HTTP/1.1 200 OK\r\nContent-Length: 100\r\nConnection: close\r\n\r\ncourt"), 5000).getErrorCode());
		SimpleGetRequest chunked = new SimpleGetRequest();
		// Two chunks of 5 and 6 bytes with their lengths in hex, then the zero chunk and the final
		// CRLF; decoding joins them into the 11-character body.
		chunked.setUrl(new URL(stub("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n6\r\n world\r\n0\r\n\r\n")));
		// The 100-byte cap is above the 11-byte body, so the limit is set but not reached.
		chunked.setMaxResponseSize(100);
		assertEquals("hello world", chunked.getResponse().getContent());
	}

	@Test
	public void decoderWaitsForAllHeadersReadsAnAsked500BodyAndItsBufferRestartsOnClear() {
		HttpBinaryDecoder2 moved = new HttpBinaryDecoder2();
		// No blank line has been seen after the first push, so the decoder asks to CONTINUE. The
		// second push ends with the empty line, and with Content-Length 0 the reply is then
		// complete.
		assertEquals(Actions.CONTINUE, moved.pushContent(bytes("HTTP/1.1 302 Found\r\nContent-Length: 0\r\n")));
		assertEquals(Actions.RETURN, moved.pushContent(bytes("Location: " + SERVER + "/ods\r\n\r\n")));
		// The lookup uses the lower-case name even though the reply wrote Location.
		assertEquals(SERVER + "/ods", moved.getHeader("location"));
		HttpBinaryDecoder2 failed = new HttpBinaryDecoder2();
		// This makes the decoder keep the body of a 500 reply; the eight bytes "en panne" match
		// Content-Length 8 exactly.
		failed.setComputeHttp500ErrorContents(true);
		assertEquals(Actions.RETURN, failed.pushContent(bytes("HTTP/1.1 500 Erreur\r\nContent-Length: 8\r\n\r\nen panne")));
		assertEquals("en panne", failed.getContent());

		BigByteBufferBuilder builder = new BigByteBufferBuilder();
		// 5000 zero bytes go in, then clear, then four bytes. toArray holds only those four, so
		// nothing written before clear survives.
		builder.put(ByteBuffer.wrap(new byte[5000]));
		builder.clear();
		builder.put(bytes("neuf"));
		assertArrayEquals("neuf".getBytes(), builder.toArray());
	}

	/**
	 * ISO-8859-1 maps each char to exactly one byte, so scripted text becomes the same bytes; the
	 * stub writes its replies the same way.
	 */
	private static ByteBuffer bytes(String text) {
		return ByteBuffer.wrap(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * A single GET with its own timeout, for checks where only the status or error code matters.
	 */
	private static Response get(String url, long timeout) throws IOException {
		SimpleGetRequest get = new SimpleGetRequest();
		get.setUrl(new URL(url));
		get.setTimeout(timeout);
		return get.getResponse();
	}

	/**
	 * Posts the fixed push-registration form, in which only the uuid varies; device_token and
	 * card_number are sent empty.
	 */
	private static Response registerPush(String uuid) throws IOException {
		SimplePostRequest post = new SimplePostRequest();
		post.setUrl(new URL(SERVER + "/bo/api/v2/devices/application_did_authorize_push.json"));
		post.putParams(Map.of("device_token", "", "uuid", uuid, "platform", "android", "language", "fr",
				"favorite_store_id", "2", "card_number", "", "enabled", "1", "is_adhoc_build", "0"));
		return post.getResponse();
	}

	/** A socket stub: for each connection, reads the request, writes the reply (none: stays silent for 5 s), closes. */
	private static String stub(String reply) throws IOException {
		// Port 0 lets the system pick a free port, with a backlog of 1 and bound to loopback only,
		// so stubs in different tests never clash.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			// The server socket is never closed here, so the loop serves every connection,
			// including the repeated ones of a redirect loop.
			while (!socket.isClosed()) {
				try (Socket c = socket.accept()) {
					// A single read of up to 8192 bytes stands for the whole request, and its
					// content is not looked at.
					c.getInputStream().read(new byte[8192]);
					OutputStream out = c.getOutputStream();
					if (reply == null) {
						// Staying silent without closing keeps the client waiting, which is what
						// the timeout check relies on; the socket closes only after the sleep.
						Thread.sleep(5000);
					} else {
						out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
					}
				} catch (Exception e) {
					// the test sees what the client got
				}
			}
		});
		// The thread is a daemon, so the blocking accept loop never keeps the JVM alive after the
		// tests.
		t.setDaemon(true);
		t.start();
		// The URL always ends in /ods, because the stub reads and discards the request path.
		return "http://127.0.0.1:" + socket.getLocalPort() + "/ods";
	}
}
