package com.teldatec.ods.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Backed by a HashMap, so generated pairs follow hash order, not insertion order.
 */
public class ParamsMap extends HashMap<String,String> {
	private static final long serialVersionUID	= 1L;
	/**
	 * The GET_LIMIT we impose.
	 */
	public static final int	GET_LIMIT			= 2000;
	static final String		PARAM_ENCODING		= "UTF-8";

	public ParamsMap() {
		super();
	}

	public ParamsMap(int initialCapacity) {
		super(initialCapacity);
	}

	public ParamsMap(Map<String,String> map) {
		super(map);
	}

	/**
	 * Convenient method to load a Map into the structure; for array values
	 * only the first element is kept
	 * 
	 * @param values
	 *            the values to put in
	 */
	public void putParamsMap(Map<?,?> values) {
		if (values == null) return;
		for (Entry<?,?> e : values.entrySet()) {
			Object o = e.getValue();
			// A null value is stored as the text "null"; other non-array values are stored through
			// their string form.
			if (o == null || !o.getClass().isArray()) {
				put(e.getKey().toString(), String.valueOf(o));
				continue;
			}
			// Array values must be String arrays; any other array type throws ClassCastException.
			String[] temp = (String[]) o;
			if (temp.length > 0) {
				put(e.getKey().toString(), temp[0]);
			} else {
				put(e.getKey().toString(), "");
			}
		}
	}

	/**
	 * Format in which we will present the params for GET
	 * 
	 * @return a composed ?key=value&amp;key=value
	 */
	public CharSequence generateForGet() {
		return generate("?",PARAM_ENCODING);
	}

	/**
	 * Format in which we will present the params for GET
	 * 
	 * @param encoding
	 *            The encoding to apply to the parameters
	 * @return a composed ?key=value&amp;key=value
	 */
	public CharSequence generateForGet(String encoding) {
		return generate("?", encoding);
	}

	/**
	 * Generate a parameter string, by default, encoded in UTF-8
	 * 
	 * @return a composed key=value&amp;key=value
	 */
	public CharSequence generate() {
		return generate(null, PARAM_ENCODING);
	}

	/**
	 * Generate a parameter string, by using an encoding specified by the client
	 * 
	 * @param encoding
	 *            the required encoding of the parameters
	 * @return a composed key=value&amp;key=value
	 */
	public CharSequence generate(String encoding) {
		return generate(null, encoding);
	}

	/**
	 * Keys and values are URL-encoded, and entries with null values are skipped. An empty map
	 * yields "" without the prefix, so a GET gets no "?". With prefix "?",
	 * {a="x y"} gives "?a=x+y".
	 */
	private CharSequence generate(CharSequence prefix, String encoding) {
		CharSequence code;
		if (isEmpty()) {
			code = "";
		} else {
			StringBuffer buffer = new StringBuffer(1024 * 4); // 4k
			code = buffer;
			if (prefix != null) {
				buffer.append(prefix);
			}
			Iterator<Entry<String, String>> items = entrySet().iterator();
			// If the encoding is unsupported, the pairs written before the failure remain in the
			// result.
			try {
				boolean first = true;
				while (items.hasNext()) {
					Entry<String, String> item = items.next();
					if (item.getValue() != null) {
						if (first) {
							first = false;
						} else {
							buffer.append("&");
						}						
						buffer.append(URLEncoder.encode(item.getKey(), encoding)).append("=")
								.append(URLEncoder.encode(item.getValue().toString(), encoding));
					}
				}
			} catch (UnsupportedEncodingException e) {
				// should not happen
			}
		}
		return code;
	}
}
