/*
 * Sends an HTTP/1.1 request with a chosen method, parameters, headers and an optional byte body
 * over a non-blocking socket channel. Callers set these fields and then call getResponse, which
 * returns null without a URL and otherwise sets Content-length before deferring to the superclass.
 * Because buildRequest yields null, the request sent on the wire comes from buildEncodedRequest.
 * That method encodes the request line and headers with the inherited charset, appends the content
 * as raw bytes, and joins the parts with concatBuffer.
 */
package com.teldatec.ods.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request whose bytes are built directly by buildEncodedRequest, so binary content is sent
 * unchanged; buildRequest returns null here.
 */
public class ODSHttpRequest extends DefaultMethod {
	/**
	 * Must be set before sending: getResponse returns null while it is null, and connect reads the
	 * host and port from it.
	 */
	URL				url				= null;
	ParamsMap		params			= new ParamsMap();
	HeadersMap		headers			= new HeadersMap();
	String			method			= "GET";
	byte[]			content;

	public void setUrl(URL url) {
		this.url = url;
	}

	public void putParam(String name, String value) {
		params.put(name, value);
	}

	public void putParams(Map<String, String> values) {
		params.putAll(values);
	}

	public void putParamsMap(Map<?, ?> values) {
		params.putParamsMap(values);
	}

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	public void putHeaders(Map<String, String> values) {
		headers.putAll(values);
	}

	public void putHeadersMap(Map<?, ?> values) {
		headers.putHeadersMap(values);
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Override
	protected CharSequence buildRequest() {
		return null;
	}

	/**
	 * Builds the request as raw bytes so that binary content can be appended
	 * after the encoded request line and headers.
	 * 
	 * @see java.nio.ByteBuffer ByteBuffer
	 */
	@Override
	protected ByteBuffer buildEncodedRequest() {
		// A fresh encoder is made on each call because a CharsetEncoder keeps state between uses.
		CharsetEncoder encoder = charset.newEncoder();
		List<ByteBuffer> temp = new ArrayList<ByteBuffer>();
		// Parameters always go into the query string, whatever the method, after the URL's own query;
		// an empty path is sent as "/", and the empty line after the headers closes the header block.
		CharSequence request = method + " " + requestTarget(url, params, ParamsMap.PARAM_ENCODING)
				+ " HTTP/1.1\r\n" + headers.generate() + "\r\n";
		try {
			temp.add(encoder.encode(CharBuffer.wrap(request)));
		} catch (CharacterCodingException e) {
			// If the request line or headers cannot be encoded, the result is null rather than a
			// partial request.
			return null;
		}
		if (content != null && content.length > 0) {
			temp.add(ByteBuffer.wrap(content));
			temp.add(ByteBuffer.wrap("\r\n".getBytes()));
		}
		return ByteBuffer.wrap(concatBuffer(temp));
	}

	/**
	 * Copies the remaining bytes of each buffer, in list order, into one new array without moving
	 * any buffer's position. Each buffer must be backed by an accessible array, because
	 * ByteBuffer.array() throws otherwise. A null or empty list, or buffers with nothing
	 * remaining, give an empty array.
	 */
	public static byte[] concatBuffer(List<ByteBuffer> buffers) {
		byte[] result;
		if (buffers == null || buffers.size() < 1)
			return new byte[0];
		int total = 0;
		for (ByteBuffer buf : buffers)
			total += buf.remaining();
		if (total == 0)
			return new byte[0];
		result = new byte[total];
		int offset = 0;
		for (ByteBuffer buffer : buffers) {
			System.arraycopy(buffer.array(), buffer.arrayOffset() + buffer.position(), result, offset, buffer.remaining());
			offset += buffer.remaining();
		}
		return result;
	}

	@Override
	protected SocketChannel connect() throws IOException {
		InetSocketAddress socketAddress = new InetSocketAddress(url.getHost(), (url.getPort() < 1) ? DEFAULT_PORT : url.getPort());
		SocketChannel channel = SocketChannel.open();
		channel.configureBlocking(false);
		return openChannel(channel, socketAddress);
	}

	@Override
	public Response getResponse() throws IOException {
		if (url == null)
			return null;
		// This is set at send time, so it matches the content as it is then; null content gives
		// "0".
		putHeader("Content-length", String.valueOf(content != null ? content.length : 0));
		return super.getResponse();
	}

	@Override
	protected String getUrl() {
		return (url != null) ? url.toString() : "null" ;
	}

	@Override
	public String toString() {
		// The request is rebuilt on every call and decoded with the same charset, so any body
		// bytes are shown as text.
		return "url = " + ((url!= null) ? url.toString(): "(null)") + " request = " + ((url != null) ? charset.decode(buildEncodedRequest()) : "(null)");
	}
	
	public String toStringHtml() {
		return "url = " + ((url!= null) ? url.toString(): "(null)") + "<br>\nrequest = " + ((url != null) ? charset.decode(buildEncodedRequest()).toString().replaceAll("\\r\\n", "<br>\n") : "(null)");
	}
}
