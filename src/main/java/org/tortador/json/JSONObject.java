/*
 * Wraps a map and renders it as a JSON object, turning each key into its String.valueOf form
 * before TextUtil.toJSONString and each value through valueToString. Entries come out in the map's
 * own iteration order.
 */
package org.tortador.json;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.util.TextUtil;

public class JSONObject implements JSON {
	private Map map;

	public JSONObject(Map map) {
		this.map = map;
	}

	public Map getMap() {
		return map;
	}

	public Object getJavaType() {
		return map;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			sb.append(TextUtil.toJSONString(String.valueOf(entry.getKey())))
				.append(':').append(valueToString(entry.getValue()));
			if (it.hasNext()) sb.append(',');
		}
		return sb.append('}').toString();
	}

	/**
	 * Null gives null. Maps and lists recurse through new wrappers. Numbers, booleans and JSON
	 * values are written as their toString. Anything else becomes a JSON string.
	 */
	static String valueToString(Object value) {
		if (value == null) return "null";
		if (value instanceof Map) return new JSONObject((Map) value).toString();
		if (value instanceof List) return new JSONArray((List) value).toString();
		if (value instanceof Number || value instanceof Boolean || value instanceof JSON) return value.toString();
		return TextUtil.toJSONString(value.toString());
	}
}
