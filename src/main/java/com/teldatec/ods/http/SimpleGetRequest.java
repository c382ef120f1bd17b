/*
 * Sends a GET with no body over a non-blocking socket channel, with its parameters URL-encoded
 * into the query string using the inherited encoding. getResponse returns null without a URL;
 * otherwise it sets the Host header and defers to the superclass. main is a runnable example that
 * prints the response content.
 */
package com.teldatec.ods.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.util.Map;

public class SimpleGetRequest extends DefaultMethod {
	/**
	 * Must be set before getResponse; connect reads the host and port from it.
	 */
	URL				url					= null;
	ParamsMap		params				= new ParamsMap();
	HeadersMap		headers				= new HeadersMap();

	public void setUrl(URL url) {
		this.url = url;
	}
	
	public void putParam(String name, String value) {
		params.put(name, value);
	}
	
	public void putParams(Map<String, String> values){
		params.putAll(values);		
	}
	
	public void putHeader(String name, String value) {
		headers.put(name, value);
	}
	
	public void putHeaders(Map<String, String> values){
		headers.putAll(values);		
	}

	@Override
	protected CharSequence buildRequest() {
		// The params map, encoded with getEncoding(), follows any query already in the URL; an empty
		// path is sent as "/".
		return "GET " + requestTarget(url, params, getEncoding())
				+ " HTTP/1.1\r\n" + headers.generate() + "\r\n";
	}

	@Override
	protected String getUrl() {
		return (url != null) ? url.toString() : "null" ;
	}

	@Override
	protected SocketChannel connect() throws IOException {
		// getPort() is -1 when the URL names no port, so DEFAULT_PORT is used in that case.
		InetSocketAddress socketAddress = new InetSocketAddress(url.getHost(), (url.getPort() < 1)?DEFAULT_PORT:url.getPort());
		SocketChannel channel = SocketChannel.open();
		channel.configureBlocking(false);
		return openChannel(channel, socketAddress);
	}
	
	@Override
	public Response getResponse() throws IOException {
		if (url == null) return null;
		// The header holds only the host name, even when the URL names a port, and it is added
		// just before sending.
		putHeader("Host", url.getHost());
		return super.getResponse();
	}
	
	/**
	 * Builds a GET with fixed parameters, sends it, and prints the response content through log.
	 */
	public static void main(String argv[]) throws Exception {
		SimpleGetRequest req = new SimpleGetRequest();
		req.setBinaryMode(true);
		req.setTimeout(86400000L);
		req.setComputeHttp400ErrorContents(true);
		req.putParam("Password", "PASSWORD") ;
		req.putParam("SenderAppId","APP_ID") ;
		req.putParam("SOA", "12345");
		req.putParam("DA", "orange");
		req.putParam("UserName", "demo_user");
		req.putParam("Content", "ok");
		req.putParam("MsgId", "14358576");
		req.putParam("Flags", "3");
		req.setUrl(new URL("http://sms.example/tools/sms_receive/fr/receive.php"));

		Response res = req.getResponse();
		String t = res.getContent();
		log(t);
	}

	public static void log(String str) {
		System.out.println(str);
	}	
}
