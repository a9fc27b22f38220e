/*
 * Copies the list of a JSONArray into an ArrayList. On get(int), nested JSONObject or JSONArray
 * elements come back wrapped as maps and lists.
 */
package org.tortador.json;

import java.util.ArrayList;

public class JSONArrayWrapper extends ArrayList {
	private static final long serialVersionUID = 2384640554410276161L;

	public JSONArrayWrapper(JSONArray arrayWrapper) {
		super(arrayWrapper.getList());
	}

	public Object get(int index) {
		Object ret = super.get(index);
		// A new wrapper is built on every call, so two reads of the same index return distinct
		// objects; only get(int) converts.
		if (ret instanceof JSONObject)
			return new JSONObjectWrapper((JSONObject) ret);
		if (ret instanceof JSONArray)
			return new JSONArrayWrapper((JSONArray) ret);
		return ret;
	}
}
