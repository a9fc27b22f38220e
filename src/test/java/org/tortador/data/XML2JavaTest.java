/*
 * Parses a small XML document with XML2Java into a tree of named IndexedMaps, then reads that tree
 * through ObjectTreeMap by leaf name, by path and as a RowSet.
 */
package org.tortador.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tortador.data.servlet.ObjectTreeMap;
import org.tortador.log.TortadorLoggerManager;

class XML2JavaTest {

	@BeforeAll
	static void logging() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
	}

	@Test
	void buildsTreeAndFindsLeaves() throws Exception {
		String xml = "<root><title>staff</title><emps>\n<emp><name>Kim</name><age>30</age></emp>\n"
				+ "<emp><name>Lee</name><age>25</age></emp>\n</emps></root>";
		// Each child element is stored as an Object[] even when it occurs once, so "emps" is taken
		// from index 0.
		IndexedMap root = XML2Java.getInstance().build(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
		assertEquals("root", root.getName());
		IndexedMap emps = (IndexedMap) ((Object[]) root.get("emps"))[0];
		assertEquals(2, ((Object[]) emps.get("emp")).length);

		ObjectTreeMap tree = new ObjectTreeMap(root);
		// A lookup by leaf name collects every matching leaf in the tree in document order, here
		// both names, and a single title as a one-element array.
		assertArrayEquals(new String[] { "Kim", "Lee" }, (String[]) tree.get("name"));
		assertArrayEquals(new String[] { "staff" }, (String[]) tree.get("title"));
		// A path mixes element names with an Integer index; index 1 picks the second emp.
		assertEquals("Lee", tree.search(new Object[] { "emps", "emp", new Integer(1), "name" }).toString());

		// The repeated emp elements under emps become rows whose child elements are columns. Row 2
		// is Lee, whose age "25" stays text.
		RowSet rows = tree.searchForRowSet(new Object[] { "emps" }, "emp");
		assertEquals(2, rows.getRowSize());
		assertEquals("25", rows.getString(2, "age"));
		assertEquals("emp", rows.getMidName());

		// Malformed input still yields a map named "root" instead of an exception.
		assertEquals("root", XML2Java.getInstance().build(new ByteArrayInputStream("<broken".getBytes()), "UTF-8").getName());
	}
}
