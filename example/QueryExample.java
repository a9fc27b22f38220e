/*
 * Steps run in a fixed order: logging is set up first, then the table is created and filled on the
 * same connection the query later uses. The query text and its bound values both come from one SQL
 * object just before execution.
 */
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.tortador.data.RowSet;
import org.tortador.db.QueryExecuter;
import org.tortador.db.QueryFileCache;
import org.tortador.db.query.SQL;
import org.tortador.io.OutputResolver;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.ConvertorToJSON;
import org.tortador.util.ConvertorToXML;

/**
 * Takes a query from example/queries/emp.xml, runs it on H2 in memory and prints the rows
 * as XML and as JSON.
 */
public class QueryExample {

	public static void main(String[] args) throws Exception {
		TortadorLoggerManager.init(new File("example/logging.properties"));

		// An H2 in-memory database lasts only while a connection to it is open, so the schema and
		// rows must be created on this same connection before the query runs.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:example");
		conn.createStatement().execute("CREATE TABLE emp (id INT PRIMARY KEY, name VARCHAR(40), salary INT, dept VARCHAR(10))");
		conn.createStatement().execute("INSERT INTO emp VALUES (1, 'Kim', 300, 'dev'), (2, 'Lee', 250, 'dev'), (3, 'Park', 400, 'ops')");

		SQL sql = new QueryFileCache("example/queries").getQuery("emp", "byDept");
		sql.setValue(SQL.NONE, "dept", "dev");

		RowSet rows = (RowSet) QueryExecuter.getInstance().execute(conn, sql.toText(), sql.getValues());
		conn.close();

		StringBuffer xml = new StringBuffer();
		new ConvertorToXML(new OutputResolver(xml), "UTF-8").convert(rows);
		System.out.println(xml);

		StringBuffer json = new StringBuffer();
		new ConvertorToJSON(new OutputResolver(json)).convert(rows);
		System.out.println(json);
	}
}
