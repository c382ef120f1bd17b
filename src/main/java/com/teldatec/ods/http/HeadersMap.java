/*
 * A HashMap of header name to value that turns itself into raw header lines.
 */
package com.teldatec.ods.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of a request, written as given; entries with null values are skipped.
 */
public class HeadersMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	/**
	 * Same rules as ParamsMap.putParamsMap: for array values only the first element is kept.
	 */
	public void putHeadersMap(Map<?, ?> values) {
		if (values == null) return;
		for (Entry<?, ?> e : values.entrySet()) {
			Object o = e.getValue();
			if (o == null || !o.getClass().isArray()) {
				// A null value becomes the text "null" here, which generate then writes.
				put(e.getKey().toString(), String.valueOf(o));
				continue;
			}
			String[] temp = (String[]) o;
			// An empty array stores an empty value.
			put(e.getKey().toString(), (temp.length > 0) ? temp[0] : "");
		}
	}

	/**
	 * @return "Name: value\r\n" for each header, or "" when empty
	 */
	public CharSequence generate() {
		StringBuilder buffer = new StringBuilder();
		// Lines follow HashMap order, not insertion order, e.g. {Host=x} gives "Host: x\r\n".
		for (Entry<String, String> item : entrySet()) {
			if (item.getValue() != null) {
				buffer.append(item.getKey()).append(": ").append(item.getValue()).append("\r\n");
			}
		}
		return buffer;
	}
}
