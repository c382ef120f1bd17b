/*
 * A Response that holds only an error code and message; every content, header and version getter
 * returns null, and getResponse returns 0.
 */
package com.teldatec.ods.http;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

public class ErrorResponse implements Response {
	int errorCode;
	String errorMessage;

	public ErrorResponse() {
	}

	/**
	 * The code is used as an index into ERROR_NAMES, so it must fall within that table.
	 */
	public ErrorResponse(int error) {
		this.errorCode = error;
		this.errorMessage = ERROR_NAMES[error];
	}

	public ErrorResponse(int error, String errorMessage) {
		this.errorCode = error;
		this.errorMessage = errorMessage;
	}

	public String debug() {
		return errorMessage;
	}

	public String getContent() {
		return null;
	}

	public InputStream getContentAsInputStream() {
		return null;
	}

	public byte[] getContentBytes() {
		return null;
	}

	public ByteBuffer getContentBytesBuffer() {
		return null;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getHeader(String name) {
		return null;
	}

	public Map<String, String> getHeaders() {
		return null;
	}

	public String getHttpVersion() {
		return null;
	}

	public int getResponse() {
		return 0;
	}

	/**
	 * Prints the table name for the code rather than errorMessage; the no-argument constructor
	 * leaves the code at 0.
	 */
	public String printErrorCode() {
		return "KO [error:" + ERROR_NAMES[errorCode] + "]";
	}

	public Boolean isContentBinary() {
		return null;
	}
}
