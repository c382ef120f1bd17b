/*
 * Sends an HTTP/1.1 request with a chosen method, parameters, headers and an optional byte body
 * over a non-blocking socket channel, with the body sent in chunked transfer coding. getResponse
 * returns null without a URL. It adds Transfer-Encoding: chunked only when there is content, which
 * is the same case in which buildEncodedRequest writes chunk framing. buildRequest yields null, so
 * the wire form is the encoded request line and headers followed by the framed body, all joined by
 * concatBuffer.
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

public class ProxyRequest extends DefaultMethod {
	/**
	 * Must be set before sending: getResponse returns null while it is null, and connect takes the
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
	 * Builds the request as raw bytes so that binary content can be appended,
	 * as a single chunk, after the encoded request line and headers.
	 * 
	 * @see java.nio.ByteBuffer ByteBuffer
	 */
	@Override
	protected ByteBuffer buildEncodedRequest() {
		// A fresh encoder is made on each call because a CharsetEncoder keeps state between uses.
		CharsetEncoder encoder = charset.newEncoder();
		List<ByteBuffer> temp = new ArrayList<ByteBuffer>();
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
			// The chunk size is written in hexadecimal with no padding, so 26 bytes of content
			// give "1a\r\n". The whole body goes out as one chunk.
			CharSequence length = Integer.toHexString(content.length) + "\r\n";
			temp.add(ByteBuffer.wrap(length.toString().getBytes()));
			temp.add(ByteBuffer.wrap(content));
			// The data ends with CRLF, then a zero-size chunk and an empty line end the body.
			CharSequence tail = "\r\n0\r\n\r\n";
			temp.add(ByteBuffer.wrap(tail.toString().getBytes()));
		}
		return ByteBuffer.wrap(concatBuffer(temp));
	}

	/**
	 * Copies each buffer's remaining bytes, in list order, into one new array and leaves the
	 * positions unchanged. Every buffer must be array-backed and writable, since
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
		// getPort() is -1 when the URL has no port, and in that case DEFAULT_PORT is used.
		InetSocketAddress socketAddress = new InetSocketAddress(url.getHost(), (url.getPort() < 1) ? DEFAULT_PORT : url.getPort());
		SocketChannel channel = SocketChannel.open();
		channel.configureBlocking(false);
		return openChannel(channel, socketAddress);
	}

	@Override
	public Response getResponse() throws IOException {
		if (url == null)
			return null;
		// With null or empty content, neither a framing header nor a length header is added, and
		// no body is written.
		if (content != null && content.length > 0) putHeader("Transfer-Encoding", "chunked");
		return super.getResponse();
	}

	@Override
	protected String getUrl() {
		return (url != null) ? url.toString() : "null" ;
	}

	@Override
	public String toString() {
		// The request is rebuilt on every call and decoded with the charset, so the chunk framing
		// and body appear as text.
		return "url = " + ((url!= null) ? url.toString(): "(null)") + " request = " + ((url != null) ? charset.decode(buildEncodedRequest()) : "(null)");
	}
	
	public String toStringHtml() {
		return "url = " + ((url!= null) ? url.toString(): "(null)") + "<br>\nrequest = " + ((url != null) ? charset.decode(buildEncodedRequest()).toString().replaceAll("\\r\\n", "<br>\n") : "(null)");
	}
}
