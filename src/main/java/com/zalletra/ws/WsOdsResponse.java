/*
 * Thin ODSResponse subclass whose only constructor passes the json-smart object to the parent
 * unchanged.
 */
package com.zalletra.ws;

import com.teldatec.ods.io.ODSResponse;

import net.minidev.json.JSONObject;

/**
 * Premier élément de la réponse ODS ; getData() donne le contenu (JSONArray ou JSONObject).
 */
public class WsOdsResponse extends ODSResponse {

	public WsOdsResponse(JSONObject json) {
		super(json);
	}
}
