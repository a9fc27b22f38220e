/*
 * Checks OutputResolver writing to a StringBuffer, to a Writer and to an OutputStream with a
 * charset. It also checks the object printer's Java serialization, StringBufferWriter, and
 * InputStreamArray reading several streams as one.
 */
package org.tortador.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class OutputTest {

	@Test
	void resolverWritesThroughEachPrinter() throws Exception {
		StringBuffer sb = new StringBuffer();
		// A null appends nothing, as "a1ctrue" shows.
		new OutputResolver(sb).append("a").append(1).append('c').append(true).append((Object) null);
		assertEquals("a1ctrue", sb.toString());

		StringWriter writer = new StringWriter();
		// Numbers are written as their decimal text, so 2.5 then 3 give "2.53".
		new OutputResolver(writer).append(2.5).append(new Long(3));
		assertEquals("2.53", writer.toString());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// With the given charset the character is encoded as UTF-16BE bytes, which decode back to
		// the same character.
		new OutputResolver(bytes, "UTF-16BE").append("\uD55C");
		assertEquals("\uD55C", new String(bytes.toByteArray(), "UTF-16BE"));

		ByteArrayOutputStream objects = new ByteArrayOutputStream();
		// The object printer writes the serialized form, so ObjectInputStream reads the Integer
		// back.
		PrinterFactory.getObjectPrinter(objects).print(new Integer(5));
		assertEquals(new Integer(5), new ObjectInputStream(new ByteArrayInputStream(objects.toByteArray())).readObject());

		// The writer starts from the given text and appends to it.
		StringBufferWriter sbw = new StringBufferWriter("x");
		sbw.write("yz");
		assertEquals("xyz", sbw.getStringBuffer().toString());
	}

	@Test
	void inputStreamArrayReadsItsStreamsInTurn() throws Exception {
		InputStreamArray in = new InputStreamArray();
		in.addInputStream(new ByteArrayInputStream("ab".getBytes()));
		// The empty stream in the middle is skipped.
		in.addInputStream(new ByteArrayInputStream(new byte[0]));
		in.addInputStream(new ByteArrayInputStream("cd".getBytes()));
		// available adds up the streams: 2 + 0 + 2.
		assertEquals(4, in.available());
		byte[] buffer = new byte[10];
		// One read call fills the buffer across stream boundaries, giving all 4 bytes.
		assertEquals(4, in.read(buffer));
		assertEquals("abcd", new String(buffer, 0, 4));
		// -1 is returned only after every stream is exhausted.
		assertEquals(-1, in.read());
		in.close();
	}
}
