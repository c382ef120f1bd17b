package com.minozo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *
 * Class that provides the matching description of key into an uniform key.
 *
 */
public class MatchKeys {
	/**
	 * Maps user keys to collector keys. Keys not in the map pass through unchanged.
	 */
	private HashMap<String, String> keyMap = new HashMap<String, String>();
	private String val;
	/**
	 * Accumulates across calls on the same instance.
	 */
	private ArrayList<String> outList = new ArrayList<String>();

	/**
	 * Constructor : Fill HashMap.
	 */
	public MatchKeys()
	{
		keyMap.put("path", "urlp");
		keyMap.put("email", "eemail");

		keyMap.put("prdref", "prdr");
		keyMap.put("prdname", "prdn");
		keyMap.put("prdquantity", "prdq");
		keyMap.put("prdamount", "prda");

		keyMap.put("isearchkey", "eisk");
		keyMap.put("isearchdata", "eisd");

		keyMap.put("newcustomer", "nc");

		keyMap.put("actionref", "actr");
		keyMap.put("actionin", "eacti");
		keyMap.put("actionout", "eacto");

		keyMap.put("scartcumul", "sccumul");
		keyMap.put("ref", "ref");
		keyMap.put("amount", "amount");
		keyMap.put("type", "type");
		keyMap.put("payment", "payment");
		keyMap.put("scart", "scart");
	}

	/**
	 * Provide the correct evalutation "key" for EulerianAnalytics.
	 * @param inList : get value in ArrayList<String>. [require]
	 * @return ArrayList<String> : as output for EA_Collector. Match with correct HashMap Key / Value defined.
	 */
	public ArrayList<String> formatList(ArrayList<String> inList)
	{
		for (int i = 0; i < inList.size(); i++)
		{
			// Every element goes through the map, values as well as keys, so a value equal to a
			// mapped name is translated too.
			String keyval = keyMap.get(inList.get(i));

			if (keyval != "" && keyval != null)
				val = keyval;
			else
				val = inList.get(i);

			// A null entry is dropped, which shifts the key/value alignment of every pair after
			// it.
			if (val != "" && val != null)
				outList.add(val);

			val = "";
		}
		return outList;
	}
}
