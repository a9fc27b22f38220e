/*
 * Checks that Collector.release closes input and output streams, readers, writers and JDBC
 * objects, whether they are passed as their own type or as Object. It also swallows an IOException
 * from close and accepts null. SystemProperty is checked for returning plain system properties.
 */
package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.tortador.io.SystemProperty;

class CollectorTest {

	@Test
	void releasesWhateverItIsGiven() throws Exception {
		// Each close records a name, so the list shows that every resource was closed and in which
		// order.
		final List closed = new ArrayList();
		InputStream in = new ByteArrayInputStream(new byte[0]) {
			public void close() {
				closed.add("in");
			}
		};
		Collector.release(in);
		// The cast to Object sends the reader through the Object overload, which still has to
		// close it.
		Collector.release((Object) new StringReader("x") {
			public void close() {
				closed.add("reader");
			}
		});
		Collector.release((Object) new ByteArrayOutputStream() {
			public void close() throws IOException {
				closed.add("out");
				// This exception must not escape release, or the test would stop here.
				throw new IOException("ignored");
			}
		});
		Collector.release(new StringWriter() {
			public void close() {
				closed.add("writer");
			}
		});
		assertEquals("[in, reader, out, writer]", closed.toString());

		Connection conn = DriverManager.getConnection("jdbc:h2:mem:collector");
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT 1");
		// A single call closes the result set, statement and connection.
		Collector.release(rs, st, conn);
		assertTrue(rs.isClosed() && st.isClosed() && conn.isClosed());
		Collector.release((Object) null);

		// The default encoding name equals the file.encoding property.
		assertEquals(System.getProperty("file.encoding"), SystemProperty.getDefaultEncodingName());
		assertEquals(System.getProperty("java.version"), SystemProperty.getSystemProperty("java.version"));
	}
}
