/*
 * Public static entry to HttpBinaryDecoder2.utilToString for this package's callers.
 */
package com.teldatec.ods.http;

import java.nio.ByteBuffer;

public class Util {
	/**
	 * Printable form of the buffer for logs, without consuming it.
	 */
	public static String toString(ByteBuffer buffer) {
		return HttpBinaryDecoder2.utilToString(buffer);
	}
}
