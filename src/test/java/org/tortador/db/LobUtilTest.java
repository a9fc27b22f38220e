/*
 * Round-trips text and bytes through CLOB and BLOB objects of an in-memory H2 database using
 * LobUtil's static helpers, with a temp file for the BLOB-to-file path.
 */
package org.tortador.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.log.TortadorLoggerManager;

class LobUtilTest {

	@BeforeAll
	static void logging() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
	}

	@Test
	void writesAndReadsLobs(@TempDir Path dir) throws Exception {
		// An unnamed-delay in-memory H2 database lives only while this connection is open.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:lob");
		Clob clob = conn.createClob();
		LobUtil.writeToClob("clob text", clob);
		assertEquals("clob text", LobUtil.convertClobToString(clob));

		Clob fromReader = conn.createClob();
		// A CLOB can also be filled from a Reader and copied out to a Writer.
		LobUtil.writeToClob(new StringReader("from a reader"), fromReader);
		StringWriter writer = new StringWriter();
		LobUtil.writeClobToWriter(fromReader, writer);
		assertEquals("from a reader", writer.toString());

		Blob blob = conn.createBlob();
		LobUtil.writeBlob(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), blob);
		// BLOB content is rendered as Base64: the bytes 1, 2, 3 give "AQID".
		assertEquals("AQID", LobUtil.convertBlobToString(blob));

		File file = dir.resolve("blob.bin").toFile();
		// readBlob copies the BLOB into the file at the path, and writeBlob with a path reads it
		// back, so both BLOBs render the same.
		LobUtil.readBlob(blob, file.getPath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(file.toPath()));
		Blob fromFile = conn.createBlob();
		LobUtil.writeBlob(file.getPath(), fromFile);
		assertEquals("AQID", LobUtil.convertBlobToString(fromFile));

		// A null CLOB converts to the empty string instead of failing.
		assertEquals("", LobUtil.convertClobToString(null));
		// createXMLLob wraps the text unchanged.
		assertEquals("<a/>", LobUtil.createXMLLob("<a/>").getData());
		conn.close();
	}
}
