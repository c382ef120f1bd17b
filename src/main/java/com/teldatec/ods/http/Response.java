/*
 * Read-only view of an HTTP exchange: status, version, headers, body as text, bytes, buffer or
 * stream, and an error code.
 */
package com.teldatec.ods.http;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Résultat d'une requête : le décodeur HTTP ou une ErrorResponse. Le code d'erreur indexe ERROR_NAMES.
 */
public interface Response {
	/**
	 * Index 0 is OK; codes run 0 to 12, e.g. 4 is TIMEOUT.
	 */
	String[] ERROR_NAMES = { "OK", "HTTP_ERROR", "BAD_STATUS_LINE", "UNKNOWN_LENGTH", "TIMEOUT", "INTERNAL",
			"NEGATIVE_CHUNK", "BAD_CHUNK", "TOO_LARGE", "IO_ERROR", "CONNECT_ERROR", "BAD_HEADER", "PREMATURE_CLOSE" };

	String debug();

	String getContent();

	InputStream getContentAsInputStream();

	byte[] getContentBytes();

	ByteBuffer getContentBytesBuffer();

	int getErrorCode();

	String getHeader(String name);

	Map<String, String> getHeaders();

	String getHttpVersion();

	int getResponse();

	String printErrorCode();

	Boolean isContentBinary();
}
