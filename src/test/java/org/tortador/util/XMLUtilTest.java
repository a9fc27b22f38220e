/*
 * Exercises the XML and text helpers. One test parses an in-memory document and checks child
 * lookup, trimmed text, CDATA reading, attribute defaults and entity escaping. Another writes two
 * temporary files and runs an XmlNavigator over a single file and then over the whole directory,
 * checking which element names and attribute values it collects. The last covers name notation,
 * digit extraction, JSON quoting, null and empty handling, placeholder formatting and array
 * growth.
 */
package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XMLUtilTest {

	@Test
	void readsDocumentsAndEscapes() throws Exception {
		Document doc = XMLUtil.getDocument(new ByteArrayInputStream(
				"<root><item name=\"a\"> one </item><item name=\"b\"><![CDATA[two]]></item><other/></root>".getBytes()));
		Element root = doc.getDocumentElement();
		assertEquals(2, XMLUtil.getChildNodesArrayByName(root, "item").length);
		Element first = XMLUtil.getFirstChildNodeByName(root, "item");
		// The text " one " is asserted without its surrounding spaces, both from the element and
		// from its child node list.
		assertEquals("one", XMLUtil.getNodeValue(first));
		assertEquals("one", XMLUtil.getTextValue(first.getChildNodes()));
		// The second item holds only a CDATA section, and its content is asserted as the node
		// value.
		assertEquals("two", XMLUtil.getNodeValue(XMLUtil.getChildNodesArrayByName(root, "item")[1]));
		assertEquals("a", XMLUtil.getAttributeByName(first, "name"));
		// A missing attribute is asserted to give an empty string rather than null.
		assertEquals("", XMLUtil.getAttributeByName(first, "missing"));
		assertEquals("other", XMLUtil.getFirstNodeByName(root.getChildNodes(), "other").getNodeName());
		assertNull(XMLUtil.getFirstChildNodeByName(root, "none"));

		// All five of <, >, ", & and ' are asserted to become entity references.
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&apos;", XMLUtil.toXMLCharText("<a href=\"x\">&'"));
		assertEquals(XMLUtil.toXMLCharText("<\"&'>"), XMLUtil.getEscapeAttrString("<\"&'>"));
		// For text content only < and & appear in the input, and both are asserted as escaped.
		assertEquals("a &lt; b &amp; c", XMLUtil.getEscapeTextString("a < b & c"));
		// Two spaces in a row are asserted to need CDATA, while a single plain word is not.
		assertTrue(XMLUtil.requireCDATAEncoding("a  b"));
		assertFalse(XMLUtil.requireCDATAEncoding("plain"));
	}

	@Test
	void navigatorCollectsAttributesAcrossFiles(@TempDir Path dir) throws Exception {
		// The prefixed x:button in this file is asserted below under the plain key "button".
		Files.write(dir.resolve("a.xml"), "<page><x:button xmlns:x=\"urn:x\" id=\"ok\" label=\"OK\"/><text id=\"t\"/></page>".getBytes());
		Files.write(dir.resolve("b.xml"), "<page><button id=\"cancel\"/><button id=\"ok\"/></page>".getBytes());

		XmlNavigator one = XMLUtil.getXmlNavigator();
		one.setXmlFilePath(dir.resolve("a.xml").toString());
		one.addAttribute("id");
		// No addElement call is made here, so every element name in a.xml (page, button, text) is
		// asserted as a key.
		one.parseXml();
		assertEquals(new HashSet(Arrays.asList(new String[] { "page", "button", "text" })), one.getElementsMap().keySet());

		XmlNavigator all = XMLUtil.getXmlNavigator();
		// Setting a directory instead of a file makes the navigator read both a.xml and b.xml.
		all.setXmlFilePath(dir.toString());
		// Limiting the run to "button" leaves a map with exactly one key, as asserted on the last
		// line of this test.
		all.addElement("button");
		all.addAttribute("id");
		all.parseXml();
		// The result nests element name, then attribute name, then a List of that attribute's
		// values.
		List ids = (List) ((Map) all.getElementsMap().get("button")).get("id");
		assertEquals(new HashSet(Arrays.asList(new String[] { "ok", "cancel" })), new HashSet(ids));
		// "ok" occurs in both files and "cancel" in one, so three occurrences are asserted to
		// yield only two listed values.
		assertEquals(2, ids.size());
		assertEquals(1, all.getElementsMap().size());
	}

	@Test
	void textFormatAndArrayHelpers() {
		assertEquals("UserName", TextUtil.getNotation("USER_NAME"));
		// Spaces and dashes are dropped and only the digits are kept.
		assertEquals("0105551234", TextUtil.getNumberString(" 010-555-1234 "));
		// Besides quote, backslash and newline, the "</" sequence is asserted as written "<\/".
		assertEquals("\"a\\\"b\\\\c<\\/d\\n\"", TextUtil.toJSONString("a\"b\\c</d\n"));
		assertEquals("x", TextUtil.getStringValue(new Object[] { "x", "y" }));
		assertArrayEquals(new String[] { "1", null }, TextUtil.getObjectToStringArray(new Object[] { new Integer(1), null }));
		assertEquals("fix", TextUtil.fixNull("", "fix"));
		// Each element is split on the delimiter and the pieces are trimmed, so "a, b" and "c"
		// give a, b, c.
		assertArrayEquals(new String[] { "a", "b", "c" }, TextUtil.trimAndSplit(new Object[] { "a, b", "c" }, ","));
		assertEquals("   ", TextUtil.createSpace(3));

		Map params = new HashMap();
		params.put("name", "Kim");
		// A ${...} key absent from the map is asserted to be replaced by nothing.
		assertEquals("Hello Kim, !", MessageFormat.format("Hello ${name}, ${missing}!", params));

		// The third argument is an empty String[] that sets the type of the returned array.
		String[] grown = (String[]) ArrayUtil.appendObjectToArray(new String[] { "a" }, "b", new String[0]);
		assertArrayEquals(new String[] { "a", "b" }, grown);
		// A null source array yields a new one-element array holding just the appended value.
		assertArrayEquals(new String[] { "c" }, ArrayUtil.appendObjectToArray(null, "c", new String[0]));
		assertEquals(Arrays.hashCode(grown), ArrayUtil.hashCode(grown));
	}
}
