/*
 * Checks how ConvertorToXML and ConvertorToJSON write RowSet, IndexedMap, ListData, ArrayMap,
 * SimpleData and TableData into a StringBuffer through OutputResolver. It also checks how each
 * convertor's ConvertibleBuilder writes nested output from start, add, end and finish calls. XML
 * escapes markup characters in text, while JSON escapes quotes and leaves markup as it is. The
 * expected strings fix exact newlines and spacing, and these differ between whole-collection
 * output and builder output.
 */
package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tortador.data.ArrayMap;
import org.tortador.data.IndexedMap;
import org.tortador.data.ListData;
import org.tortador.data.RowSet;
import org.tortador.data.RowSetImpl;
import org.tortador.data.SimpleData;
import org.tortador.db.query.TableData;
import org.tortador.io.OutputResolver;
import org.tortador.log.TortadorLoggerManager;

class ConvertorTest {

	@BeforeAll
	static void logging() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
	}

	/**
	 * One row whose name holds an ampersand and angle brackets to show escaping. The two
	 * constructor names become the outer and row element names.
	 */
	private static RowSet rowSet() {
		RowSet rs = new RowSetImpl("people", "person");
		rs.getMetaData().addColumn("name");
		rs.insertRow();
		rs.setValue("name", "Kim & <Lee>");
		return rs;
	}

	/**
	 * Entries come out in insertion order: a string with a quote, a ListData, an ArrayMap with two
	 * rows under the same key, and a SimpleData holding an Integer.
	 */
	private static IndexedMap map() {
		IndexedMap map = new IndexedMap("map");
		map.put("title", "a\"b");
		map.put("list", new ListData("names", "name", Arrays.asList(new String[] { "x", "y" })));
		ArrayMap array = new ArrayMap("array", "item");
		array.add("k", "1");
		array.add("k", "2");
		map.put("array", array);
		map.put("one", new SimpleData("one", new Integer(1)));
		return map;
	}

	/**
	 * With a null encoding no XML declaration is written, unlike the converter built with UTF-8
	 * further down.
	 */
	private static String xml(Convertible c) {
		StringBuffer sb = new StringBuffer();
		new ConvertorToXML(new OutputResolver(sb), null, "text").convert(c);
		return sb.toString();
	}

	private static String json(Convertible c) {
		StringBuffer sb = new StringBuffer();
		new ConvertorToJSON(new OutputResolver(sb)).convert(c);
		return sb.toString();
	}

	@Test
	void convertsCollectionsToXML() {
		assertEquals("<people>\n<person>\n<name>Kim &amp; &lt;Lee&gt;</name>\n</person>\n</people>\n", xml(rowSet()));
		assertEquals("<map>\n<title>a\"b</title>\n<names>\n<name>x</name>\n<name>y</name>\n</names>\n"
				+ "<array>\n<item>\n<k>1</k>\n</item>\n<item>\n<k>2</k>\n</item>\n</array>\n<one>1</one>\n</map>\n", xml(map()));
		// toString on a collection adds a utf-8 XML declaration.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<people>\n<person>\n<name>Kim &amp; &lt;Lee&gt;</name>\n</person>\n</people>\n",
				rowSet().toString());
		// A ListData built without names uses root and list.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n<list>x</list>\n</root>\n",
				new ListData(Arrays.asList(new String[] { "x" })).toString());

		// each convertor keeps its own encoding
		StringBuffer korean = new StringBuffer();
		ConvertorToXML utf8 = new ConvertorToXML(new OutputResolver(korean), "UTF-8");
		// Building this second convertor must not change the encoding that utf8 writes with.
		new ConvertorToXML(new OutputResolver(new StringBuffer()), "US-ASCII");
		utf8.convert(new SimpleData("word", "\uD55C"));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<word>\uD55C</word>\n", korean.toString());

		// Only the part of the table name before @ is used, giving emp elements.
		TableData table = new TableData("emp@ds");
		table.addInsert("id", "1");
		table.addDelete("id", "2");
		// The insert, an empty middle section and the delete each come out as their own emp
		// element, in that order.
		assertEquals("<emp>\n<list>\n<id>1</id>\n</list>\n</emp>\n<emp>\n</emp>\n<emp>\n<list>\n<id>2</id>\n</list>\n</emp>\n", xml(table));
	}

	@Test
	void convertsCollectionsToJSON() {
		// The rows of the row set become a JSON array under the row name.
		assertEquals("{\"person\":[{\"name\":\"Kim & <Lee>\"}]}\n", json(rowSet()));
		// The ListData and the ArrayMap each wrap their array in an object keyed by the list name
		// and are followed by a newline. The Integer in SimpleData is written as the string "1".
		assertEquals("{\"map\":{\"title\":\"a\\\"b\",\"list\":{\"names\":[\n\"x\",\"y\"]}\n,\"array\":{\"array\":[{\"k\":\"1\"},\n{\"k\":\"2\"}]}\n,\"one\":\"1\"}}\n",
				json(map()));

		// several values make a JSON array, none an empty one
		IndexedMap values = new IndexedMap("values");
		values.put("many", new Object[] { "1", "2" });
		values.put("none", new Object[0]);
		values.put("one", new Object[] { "3" });
		// An array with a single value is written as that bare value.
		assertEquals("{\"values\":{\"many\":[\"1\",\"2\"],\"none\":[],\"one\":\"3\"}}\n", json(values));
	}

	@Test
	void buildsNestedOutput() {
		StringBuffer xml = new StringBuffer();
		// Builder output has no newlines and, for JSON, spaces around each colon.
		ConvertibleBuilder builder = new ConvertorToXML(new OutputResolver(xml), null, "text").getConvertibleBuilder();
		build(builder);
		assertEquals("<root><rows><row><id>1</id></row><row><id>2</id></row></rows></root>", xml.toString());

		StringBuffer json = new StringBuffer();
		build(new ConvertorToJSON(new OutputResolver(json)).getConvertibleBuilder());
		// The two row maps opened under the rows array become one JSON array keyed row.
		assertEquals("{\"root\" : {\"rows\" : {\"row\" : [{\"id\" : \"1\"},{\"id\" : \"2\"}]}}}", json.toString());

		StringBuffer codes = new StringBuffer();
		builder = new ConvertorToJSON(new OutputResolver(codes)).getConvertibleBuilder();
		builder.startArray("codes");
		builder.add("code", "a");
		builder.add("code", "b");
		// finish closes every level still open, so no end is needed before it.
		builder.finish();
		assertEquals("{\"codes\" : {\"code\" : [\"a\",\"b\"]}}", codes.toString());
	}

	/**
	 * Opens root, the array rows and a first row. end closes only that row, and finish closes the
	 * second row and every level still open.
	 */
	private static void build(ConvertibleBuilder builder) {
		builder.startMap("root");
		builder.startArray("rows");
		builder.startMap("row");
		builder.add("id", "1");
		builder.end();
		builder.startMap("row");
		builder.add("id", "2");
		builder.finish();
	}
}
