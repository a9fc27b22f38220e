/*
 * Exercises the library's collection types: ArrayMap, which holds several values under one key and
 * has typed getters; IndexedMap, which keeps insertion order and allows a null key; ListData,
 * SimpleData and Queue. Each test builds a small instance and checks values, sizes and, for
 * clones, that changing the copy leaves the original as it was.
 */
package org.tortador.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CollectionsTest {

	@Test
	void arrayMapKeepsSeveralValuesUnderOneKey() {
		// Both add and put append here, so "name" ends with three values. set puts 2.5 at row 2 of
		// "age" and leaves row 1 null.
		ArrayMap map = new ArrayMap("people", "person");
		map.add("name", "Kim");
		map.add("name", "Lee");
		map.put("name", "Park");
		map.add("age", "30");
		map.set("age", new Double(2.5), 2);
		map.putArray("flag", new String[] { "true" });

		// The largest value count under any key: "name" has 3, and "age" has 3 slots because row 2
		// was set.
		assertEquals(3, map.getMaxRowSize());
		assertArrayEquals(new String[] { "Kim", "Lee", "Park" }, map.getStrArray("name"));
		assertEquals("Kim", map.getString("name"));
		// The stored "30" is a string, and the typed getters parse it. Row 0 reads as 30 for the
		// int and the long getters.
		assertEquals(30, map.getInt("age", 0));
		assertEquals(2.5, map.getDouble("age", 2));
		assertEquals(30L, map.getLong("age", 0));
		assertNull(map.get("age", 1));
		assertTrue(map.getBoolean("flag", 0));
		assertEquals(3, map.size("name"));
		// An empty map reports 0 rows.
		assertEquals(0, new ArrayMap().getMaxRowSize());
		// an absent key or a row past the stored values reads as 0
		assertEquals(0, map.getInt("missing", 0));
		// Row 7 lies past the three stored "age" slots and reads as 0.0 instead of throwing.
		assertEquals(0.0, map.getDouble("age", 7));
		assertEquals(0L, map.getLong("missing", 0));
	}

	@Test
	void indexedMapKeepsOrderAndMovesAReplacedKeyToTheEnd() {
		IndexedMap map = new IndexedMap("m");
		// put returns the previous value, or null for a new key.
		assertNull(map.put("b", "1"));
		map.put("a", "2");
		// A null key is stored under IndexedMap.NULL_KEY, which keySet returns in its place.
		map.put(null, "3");
		// Replacing "b" returns the old "1" and moves "b" to the end, giving the order a,
		// NULL_KEY, b.
		assertEquals("1", map.put("b", "4"));
		assertEquals(Arrays.asList(new Object[] { "a", IndexedMap.NULL_KEY, "b" }), new ArrayList(map.keySet()));
		assertEquals(Arrays.asList(new Object[] { "2", "3", "4" }), new ArrayList(map.values()));
		assertEquals("2", map.remove("a"));
		// The clone must not share entries: after "c" is added to the copy, the original still has
		// 2 entries and the copy has 3.
		IndexedMap copy = (IndexedMap) map.clone();
		copy.put("c", "5");
		assertEquals(2, map.size());
		assertEquals(3, copy.size());
		// The null key works through containsKey, get and remove, as any other key does.
		assertTrue(map.containsKey(null));
		assertEquals("3", map.get(null));
		assertEquals("3", map.remove(null));
		assertEquals(1, map.size());
	}

	@Test
	void listSimpleDataAndQueue() {
		ListData list = new ListData("names", "name", Arrays.asList(new String[] { "Kim", "Lee" }));
		// Insertion at index 0 puts "Choi" ahead of the list given to the constructor.
		list.add(0, "Choi");
		assertEquals("Choi", list.get(0));
		ListData copy = (ListData) list.clone();
		copy.remove("Kim");
		assertEquals(3, list.size());
		assertEquals(2, copy.size());

		SimpleData data = new SimpleData("count", new Integer(3));
		// toString gives the wrapped value's text, and a clone compares equal.
		assertEquals("3", data.toString());
		assertEquals(data, data.clone());

		Queue queue = new Queue();
		queue.push("a");
		queue.push("b");
		// "b", pushed second, is found at position 1, while pop takes from the front: first in,
		// first out.
		assertEquals(1, queue.search("b"));
		assertEquals("a", queue.pop());
		assertEquals("b", queue.peek());
		assertEquals("b", queue.pop());
		// Popping an empty queue gives null instead of an exception.
		assertNull(queue.pop());
	}
}
