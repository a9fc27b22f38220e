/*
 * Runs QueryExecuter against a fresh in-memory H2 emp table in each test. The tests cover typed
 * parameter binding and column reading, paging, batches, stored procedures backed by the static
 * methods here, metadata lookups, streaming rows to XML and JSON, and the Oracle subclass.
 * @BeforeEach creates the table with Kim 300, Lee 250 and Park 400, and @AfterEach drops
 * everything. The drop is needed because DB_CLOSE_DELAY=-1 keeps the named database alive after
 * its connection closes, so otherwise the next CREATE TABLE would fail.
 */
package org.tortador.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.h2.tools.SimpleResultSet;
import org.tortador.data.AutoWriteTable;
import org.tortador.data.IndexedMap;
import org.tortador.data.RowSet;
import org.tortador.io.ConvertiblePrintWriter;
import org.tortador.io.OutputResolver;
import org.tortador.io.PrinterFactory;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Convertor;
import org.tortador.util.ConvertorToJSON;
import org.tortador.util.ConvertorToXML;

public class QueryExecuterTest {
	private Connection conn;
	private QueryExecuter executer;

	@BeforeAll
	static void logging() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
	}

	@BeforeEach
	void database() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the "exec" database across connections, including those the
		// procedures open.
		conn = DriverManager.getConnection("jdbc:h2:mem:exec;DB_CLOSE_DELAY=-1");
		conn.createStatement().execute("CREATE TABLE emp (id INT PRIMARY KEY, name VARCHAR(40), salary DECIMAL(10,2),"
				+ " hired TIMESTAMP, active BOOLEAN, memo VARCHAR(2000), note CLOB, photo BLOB)");
		conn.createStatement().execute("INSERT INTO emp (id, name, salary) VALUES (1, 'Kim', 300), (2, 'Lee', 250), (3, 'Park', 400)");
		executer = QueryExecuter.getInstance();
	}

	@AfterEach
	void drop() throws Exception {
		conn.createStatement().execute("DROP ALL OBJECTS");
		conn.close();
	}

	// H2 reads a procedure's OUT parameter n from column n of the result it returns
	public static ResultSet greet(String name, String greeting) {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("NAME", Types.VARCHAR, 40, 0);
		rs.addColumn("GREETING", Types.VARCHAR, 40, 0);
		rs.addRow(new Object[] { name, "hello " + name });
		return rs;
	}

	/**
	 * H2 passes the caller's connection when a Java function's first parameter is a Connection, so
	 * the SQL call supplies only the salary.
	 */
	public static ResultSet richer(Connection conn, int salary) throws Exception {
		return conn.createStatement().executeQuery("SELECT id, name FROM emp WHERE salary > " + salary + " ORDER BY id");
	}

	@Test
	void queriesWithTypedParametersAndColumns() {
		Timestamp hired = Timestamp.valueOf("2020-01-02 03:04:05");
		char[] longText = new char[600];
		Arrays.fill(longText, 'x');
		// One row is updated, with a Timestamp, a Boolean, a 600-character string, text for the
		// CLOB, bytes for the BLOB, and the Integer id.
		assertEquals(1, executer.executeUpdate(conn, "UPDATE emp SET hired = ?, active = ?, memo = ?, note = ?, photo = ? WHERE id = ?",
				new Object[] { hired, Boolean.TRUE, new String(longText), "clob text", new byte[] { 1, 2, 3 }, new Integer(1) }));

		IndexedMap row = executer.selectSingleRow(conn, "SELECT id, salary, hired, memo, note, photo FROM emp WHERE active = ?",
				new Object[] { Boolean.TRUE });
		assertEquals(new Integer(1), row.get("id"));
		// DECIMAL(10,2) returns scale 2, and BigDecimal.equals compares scale, so 300.00 is
		// expected, not 300.
		assertEquals(new BigDecimal("300.00"), row.get("salary"));
		assertEquals(hired, row.get("hired"));
		assertEquals(new String(longText), row.get("memo"));
		// The CLOB comes back as its text and the BLOB as Base64; the bytes 1, 2, 3 give "AQID".
		assertEquals("clob text", row.get("note"));
		assertEquals("AQID", row.get("photo"));
		// A SQL NULL column reads as null, and a null parameter array is accepted.
		assertNull(executer.selectSingleRow(conn, "SELECT CAST(NULL AS INT) AS n FROM emp WHERE id = 1", null).get("n"));

		// A null parameter makes the condition name <> NULL, which SQL treats as unknown, so no
		// row matches.
		RowSet all = executer.selectMultiRow(conn, "SELECT id, name FROM emp WHERE name <> ? ORDER BY id", new Object[] { null });
		assertEquals(0, all.getRowSize());
		// salary >= 300 matches Kim (300) and Park (400). execute returns a RowSet for a query
		// and, as the next assertion shows, an Integer count for an update (ids 2 and 3 give 2).
		RowSet list = (RowSet) executer.execute(conn, "SELECT id, name FROM emp WHERE salary >= ? ORDER BY id", new Object[] { new Double(300) });
		assertEquals(2, list.getRowSize());
		assertEquals("Park", list.getString(2, "name"));
		assertEquals(new Integer(2), executer.execute(conn, "UPDATE emp SET name = name WHERE id > ?", new Object[] { new Long(1) }));

		// With both paging arguments 2, the page covers rows 3 and 4 of the ordered result, and
		// only row 3, Park, exists.
		RowSet page = executer.selectPage(conn, "SELECT id, name FROM emp ORDER BY id", null, 2, 2);
		assertEquals(1, page.getRowSize());
		assertEquals("Park", page.getString(1, "name"));

		// H2 returns COUNT(*) as a Long.
		assertEquals(new Long(3), executer.selectSingleValue(conn, "SELECT COUNT(*) FROM emp", null));
		// selectSingleObject returns the raw JDBC Blob, while selectSingleRow turns it into
		// Base64.
		assertTrue(executer.selectSingleObject(conn, "SELECT photo FROM emp WHERE id = 1", null) instanceof java.sql.Blob);
		// Each statement affects one row, so the batch reports 2.
		assertEquals(2, executer.executeBatch(conn, new Object[] { "DELETE FROM emp WHERE id = 3", "UPDATE emp SET name = 'Choi' WHERE id = 2" }));

		// A SQL error surfaces as DatabaseException.
		assertThrows(DatabaseException.class, () -> executer.selectMultiRow(conn, "SELECT nothing FROM emp", null));
	}

	@Test
	void storedProcedures() throws Exception {
		// The aliases bind the SQL names GREET and RICHER to the static methods above.
		conn.createStatement().execute("CREATE ALIAS GREET FOR 'org.tortador.db.QueryExecuterTest.greet'");
		conn.createStatement().execute("CREATE ALIAS RICHER FOR 'org.tortador.db.QueryExecuterTest.richer'");

		// Only "Kim" is bound. The second placeholder is an OUT parameter, filled from column 2 of
		// greet's result, "hello Kim".
		assertArrayEquals(new String[] { "hello Kim" }, executer.executeStoredProc(conn, "{call GREET(?, ?)}", new Object[] { "Kim" }, 1));
		// salary > 260 leaves Kim and Park, and row 2 is Park.
		RowSet rows = executer.selectStoredProc(conn, "{call RICHER(?)}", new Object[] { new Integer(260) });
		assertEquals(2, rows.getRowSize());
		assertEquals("Park", rows.getString(2, "name"));
	}

	@Test
	void metadata() throws Exception {
		// A second emp table in another schema checks that the lookups keep to the schema asked
		// for, or, with a null schema, still find only the PUBLIC key.
		conn.createStatement().execute("CREATE SCHEMA other");
		conn.createStatement().execute("CREATE TABLE other.emp (code INT, label VARCHAR(10))");
		// H2 stores unquoted names in upper case; the lower-case "emp" argument is still expected
		// to match.
		assertTrue(Arrays.asList(executer.getTables(conn, "PUBLIC")).contains("EMP"));
		assertArrayEquals(new String[] { "ID" }, executer.getPrimaryKeys(conn, "PUBLIC", "emp"));
		assertArrayEquals(new String[] { "ID" }, executer.getPrimaryKeys(conn, null, "emp"));
		Column[] columns = executer.getColumns(conn, "PUBLIC", "emp");
		assertEquals("ID", columns[0].getName());
		assertEquals(Types.INTEGER, columns[0].getDataType());
		// emp has 8 columns; the two in other.emp are not counted.
		assertEquals(8, columns.length);
	}

	@Test
	void batchFlushesPastItsSizeAndCountsEveryRow() throws Exception {
		// With a batch size of 2, the five rows cannot go in one batch. finish sends what is left
		// and returns the total over all batches, 5.
		BatchExecuter batch = new BatchExecuter(conn, "INSERT INTO emp (id, name) VALUES (?, ?)");
		batch.setBatchSize(2);
		for (int i = 10; i < 15; i++) {
			batch.addBatchParam(new Object[] { new Integer(i), "n" + i });
		}
		assertEquals(5, batch.finish());
		// 3 fixture rows plus 5 inserted gives 8.
		assertEquals(new Long(8), executer.selectSingleValue(conn, "SELECT COUNT(*) FROM emp", null));
	}

	@Test
	void streamsRowsAsXMLAndJSON() throws Exception {
		StringWriter xml = new StringWriter();
		// The convertor and the print writer write to the same StringWriter, so rows and markup
		// land in one stream in order.
		Convertor toXML = new ConvertorToXML(new OutputResolver(xml), null, "text");
		AutoWriteTable table = new AutoWriteTable("root", new ConvertiblePrintWriter(xml, toXML));
		// Rows with id < 3 are written as emp elements under emps. The update's count is written
		// as an "updated" element, and table.end() closes the root.
		executer.execute(conn, "SELECT id, name FROM emp WHERE id < ? ORDER BY id", new Object[] { new Integer(3) }, table, "emps", "emp");
		executer.execute(conn, "UPDATE emp SET name = name WHERE id = ?", new Object[] { new Integer(1) }, table, "updated", null);
		table.end();
		assertEquals("<root><emps><emp><id>1</id>\n<name>Kim</name>\n</emp><emp><id>2</id>\n<name>Lee</name>\n</emp></emps>"
				+ "<updated>1</updated>\n</root>", xml.toString());

		StringWriter json = new StringWriter();
		table = new AutoWriteTable("root", new ConvertiblePrintWriter(json, new ConvertorToJSON(new OutputResolver(json))));
		table.start();
		// The last argument caps the rows written at 2, so Park, the third row, is left out of the
		// JSON.
		table.write("emps", "emp", conn.createStatement().executeQuery("SELECT id, name FROM emp ORDER BY id"), 2);
		table.end();
		// Every JSON value is a string, and no key appears for the root name.
		assertEquals("{\"emps\":[{\"id\":\"1\",\"name\":\"Kim\"},{\"id\":\"2\",\"name\":\"Lee\"}]}\n", json.toString());
	}

	@Test
	void printsResultSetAsXML() throws Exception {
		StringBuffer out = new StringBuffer();
		// The printer writes the result as XML into the StringBuffer, with a newline after each
		// element.
		PrinterFactory.getResultSetPrinter("emps", "emp", out)
				.print(conn.createStatement().executeQuery("SELECT id, name FROM emp WHERE id = 1"));
		assertEquals("<emps>\n<emp>\n<id>1</id>\n<name>Kim</name>\n</emp>\n</emps>\n", out.toString());
	}

	@Test
	void oracleExecuterRunsInheritedQueriesThroughItsOwnBinding() {
		// The Oracle executer runs the inherited query methods with its own parameter binding,
		// against the same H2 table.
		QueryExecuter oracle = OracleQueryExecuter.getInstance();
		Timestamp noon = Timestamp.valueOf("2020-01-02 12:30:00");
		oracle.executeUpdate(conn, "UPDATE emp SET hired = ?, note = ? WHERE id = 1",
				new Object[] { new java.util.Date(noon.getTime()), "oracle clob" });
		// a java.util.Date is bound as a DATE, without its time
		IndexedMap row = oracle.selectSingleRow(conn, "SELECT hired, note FROM emp WHERE id = 1", null);
		assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"), row.get("hired"));
		// A Timestamp, unlike a java.util.Date, keeps its time of day.
		oracle.executeUpdate(conn, "UPDATE emp SET hired = ? WHERE id = 2", new Object[] { noon });
		assertEquals(noon, oracle.selectSingleValue(conn, "SELECT hired FROM emp WHERE id = 2", null));
		assertEquals("oracle clob", row.get("note"));
		assertEquals(3, oracle.selectMultiRow(conn, "SELECT id FROM emp", null).getRowSize());
	}
}
