/*
 * Checks that JSONObject prints nested maps, JSONArrays and nulls as compact JSON in insertion
 * order with quotes escaped, and that JSONObjectWrapper reads the structure back, with
 * JSONArrayWrapper for arrays and Map views for nested objects.
 */
package org.tortador.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JSONObjectTest {

	@Test
	void printsNestedMapAndListAndReadsBack() {
		// LinkedHashMap keeps key order, which the exact expected string depends on.
		Map inner = new LinkedHashMap();
		inner.put("city", "Seoul \"north\"");
		List list = new ArrayList();
		list.add("a");
		list.add(new Integer(2));
		list.add(new JSONObject(inner));
		Map map = new LinkedHashMap();
		map.put("name", "tortador");
		map.put("inner", inner);
		map.put("list", new JSONArray(list));
		// A null value is printed as the JSON literal null, not dropped.
		map.put("none", null);

		JSONObject json = new JSONObject(map);
		assertEquals("{\"name\":\"tortador\",\"inner\":{\"city\":\"Seoul \\\"north\\\"\"},"
				+ "\"list\":[\"a\",2,{\"city\":\"Seoul \\\"north\\\"\"}],\"none\":null}", json.toString());

		JSONObjectWrapper wrapper = new JSONObjectWrapper(json);
		JSONArrayWrapper array = (JSONArrayWrapper) wrapper.get("list");
		assertEquals("a", array.get(0));
		// The third list element was a JSONObject, and through the wrapper it comes back castable
		// to Map.
		assertEquals("Seoul \"north\"", ((Map) array.get(2)).get("city"));
	}
}
