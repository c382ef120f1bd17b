/*
 * Sends a POST whose parameters make up a URL-encoded form body, over a non-blocking socket
 * channel. getResponse has to run before buildRequest is used. It encodes the parameters into
 * eparams with getEncoding(), adds Host if it is absent, sets Content-length and Content-type from
 * that body, and then defers to the superclass. The constructor also selects the WHEN_FIRST_READ
 * closing strategy.
 */
package com.teldatec.ods.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.util.Map;

public class SimplePostRequest extends DefaultMethod {
	URL				url					= null;
	ParamsMap		params				= new ParamsMap();
	HeadersMap		headers				= new HeadersMap();
	/**
	 * This is the encoded form body. It is rebuilt on every getResponse call, so parameters
	 * changed between calls are picked up by the next one.
	 */
	private CharSequence eparams;
	
	public SimplePostRequest() {
		super();
		whenToClose = DefaultMethod.CLOSING_STRATEGY.WHEN_FIRST_READ ;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public void putParam(String name, String value) {
		params.put(name, value);
	}

	public void putParams(Map<String,String> values) {
		params.putAll(values);
	}

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	public void putHeaders(Map<String,String> values) {
		headers.putAll(values);
	}

	@Override
	protected CharSequence buildRequest() {
		// getFile keeps the URL's own query string, and an empty path is sent as "/". eparams is set
		// only in getResponse; before that the text "null" is appended as the body.
		return "POST " + (url.getPath().length() > 0 ? "" : "/") + url.getFile() + " HTTP/1.1\r\n" + headers.generate() + "\r\n" + eparams;
	}

	@Override
	protected SocketChannel connect() throws IOException {
		InetSocketAddress socketAddress = new InetSocketAddress(url.getHost(), (url.getPort() < 1) ? DEFAULT_PORT : url.getPort());
		SocketChannel channel = SocketChannel.open();
		channel.configureBlocking(false);
		return openChannel(channel, socketAddress);
	}

	@Override
	protected String getUrl() {
		return (url != null) ? url.toString() : "null" ;
	}

	@Override
	public Response getResponse() throws IOException {
		if (url == null) return null;
		// Generated first because the Content-length below is taken from this body.
		eparams = params.generate(getEncoding());
		if (!headers.containsKey("Host")) {
			if (url.getPort() > 0 && url.getPort() != DEFAULT_PORT) {
				putHeader("Host", url.getHost() + ":" + String.valueOf(url.getPort()));
			} else {
				putHeader("Host", url.getHost());
			}
		}
		// Counts characters; names and values are percent-encoded into ASCII, so this equals the
		// byte count.
		putHeader("Content-length", String.valueOf(eparams.length()));
		// Declares the same encoding that was used to build eparams.
		putHeader("Content-type", "application/x-www-form-urlencoded; charset=" + getEncoding());
		return super.getResponse();
	}

	/**
	 * Posts two form fields with browser-like headers, then prints res.getResponse(), the error
	 * code and the content. Any exception is printed rather than thrown.
	 */
	public static void main(String argv[]) {
		try {
			SimplePostRequest post = new SimplePostRequest();
			post.setUrl(new URL("http://203.0.113.10/"));
			post.putParam("EZ_ACTION","demo");
			post.putParam("Nb_pli",  "0A00000000000");
			post.putHeader( "User-Agent", "Mozilla/5.0");
			post.putHeader( "Accept", "text/html,text/xml,*/*");
			post.putHeader( "Accept-Language", "fr");
			post.putHeader( "Accept-Charset", "ISO-8859-1,utf-8,*");
			post.putHeader( "Connection", "Close");
			Response res = post.getResponse();
			System.out.println("http response = " + res.getResponse());
			System.out.println("error code = " + res.getErrorCode());
			String t = res.getContent();
			System.out.println("content = " + t);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
