/*
 * Copies the map of a JSONObject into a HashMap. On get, nested JSONObject or JSONArray values
 * come back as wrapper maps and lists.
 */
package org.tortador.json;

import java.util.HashMap;

public class JSONObjectWrapper extends HashMap {
	
	private static final long serialVersionUID = -7610805766627030511L;

	public JSONObjectWrapper(JSONObject jo) {
		super(jo.getMap());
	}

	public Object get(Object key) {
		Object ret = super.get(key);
		// Each call builds a fresh wrapper; other map accessors return the stored objects
		// unconverted.
		if (ret instanceof JSONObject)
			return new JSONObjectWrapper((JSONObject) ret);
		if (ret instanceof JSONArray)
			return new JSONArrayWrapper((JSONArray) ret);
		return ret;
	}
}
