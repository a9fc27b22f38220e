/*
 * Checks an event-driven XML parser. Handlers are registered for a namespace URI and local tag
 * name, and each closed matching element is passed to its handler as a SimpleTag event carrying
 * its text, attributes, parent and children. The tests also check that a malformed input is
 * rejected, that separately parsed identical tags are equal and hash alike, and that toXML writes
 * the tag back with its entities escaped.
 */
package org.tortador.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.tortador.TortadorException;
import org.tortador.event.Event;
import org.tortador.event.Handler;

class SimpleSAXParserTest {

	@Test
	void handlersGetTheirTagsWithValueAttributesAndChildren() {
		String xml = "<ui:form xmlns:ui=\"urn:ui\"><ui:field id=\"a\" style=\"width:10px; color : red;\">first</ui:field>"
				+ "<field id=\"b\"/><ui:group><ui:field id=\"c\">third</ui:field></ui:group></ui:form>";
		final List fields = new ArrayList();
		final List groups = new ArrayList();
		SimpleSAXParser parser = new SimpleSAXParser();
		// The key is the namespace URI plus local name, so the unprefixed <field id="b"/>, which
		// has no namespace, is not delivered.
		parser.addListener(new SimpleTag("urn:ui", "field"), new Handler() {
			public void action(Event event) {
				fields.add(event);
			}
		});
		parser.addListener(new SimpleTag("urn:ui", "group"), new Handler() {
			public void action(Event event) {
				groups.add(event);
			}
		});
		parser.parse(new ByteArrayInputStream(xml.getBytes()));

		// The two matches are "a" and the "c" nested inside the group.
		assertEquals(2, fields.size());
		SimpleTag first = (SimpleTag) fields.get(0);
		assertEquals("first", first.getValue());
		assertEquals("a", first.getAttribute("id"));
		// The style attribute is split into separate width and color attributes, with the spaces
		// around ":" trimmed.
		assertEquals("10px", first.getAttribute("width"));
		assertEquals("red", first.getAttribute("color"));
		assertEquals("form", first.getParentTag().getTagName());
		SimpleTag group = (SimpleTag) groups.get(0);
		assertEquals(1, group.getChildTagCnt());
		assertEquals("third", group.getChilds("urn:ui", "field")[0].getValue());
		// The written form drops the namespace prefix and puts a newline after each child tag.
		assertEquals("<group><field id=\"c\">third</field>\n</group>", group.toXML());

		// Unterminated input is asserted to surface as a TortadorException.
		assertThrows(TortadorException.class, () -> parser.parse(new ByteArrayInputStream("<broken".getBytes())));
	}

	private static SimpleTag parseNote(String xml) {
		final List notes = new ArrayList();
		SimpleSAXParser parser = new SimpleSAXParser();
		// An empty namespace URI matches the unprefixed <note> element.
		parser.addListener(new SimpleTag("", "note"), new Handler() {
			public void action(Event event) {
				notes.add(event);
			}
		});
		parser.parse(new ByteArrayInputStream(xml.getBytes()));
		return (SimpleTag) notes.get(0);
	}

	@Test
	void parsedTagsHashAndCompareAndWriteEscapedXML() {
		String xml = "<notes><note title=\"a&quot;b\">x &amp; y</note></notes>";
		SimpleTag note = parseNote(xml);
		// Two separate parses of the same text are asserted equal, and the set below shows their
		// hash codes agree.
		assertEquals(note, parseNote(xml));
		assertEquals(1, new HashSet(Arrays.asList(new Object[] { note, parseNote(xml) })).size());
		// The &quot; and &amp; entities are decoded when parsed and escaped again on output.
		assertEquals("<note title=\"a&quot;b\">x &amp; y</note>", note.toXML());
	}
}
