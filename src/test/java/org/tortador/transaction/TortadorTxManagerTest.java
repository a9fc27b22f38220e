package org.tortador.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;
import javax.transaction.Transaction;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.tortador.license.TortadorLicenseManager;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.JNDIHelper;

class TortadorTxManagerTest {

	static DataSource dataSource(String name) throws Exception {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		ds.getConnection().createStatement().execute("CREATE TABLE item (id INT PRIMARY KEY)");
		JNDIHelper.bind("jdbc/" + name, ds);
		return ds;
	}

	static void insert(Connection conn, int id) throws Exception {
		conn.createStatement().execute("INSERT INTO item VALUES (" + id + ")");
	}

	static String ids(DataSource ds) throws Exception {
		Connection conn = ds.getConnection();
		ResultSet rs = conn.createStatement().executeQuery("SELECT id FROM item ORDER BY id");
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			sb.append(rs.getInt(1)).append(' ');
		}
		conn.close();
		return sb.toString().trim();
	}

	@Test
	void commitsRollsBackAndNestsSavepoints() throws Exception {
		DataSource ds = dataSource("tortador");
		TortadorLicenseManager.getManager("src/test/resources/webapp/WEB-INF/tortador-config.xml");
		TortadorTransactionManager tm = TortadorTxManagerFactory.getInstance();
		assertTrue(tm instanceof TortadorTxManagerImpl);

		tm.begin();
		Connection conn = TortadorTxManagerFactory.getConnection("jdbc/tortador");
		assertSame(conn, tm.getConnection("jdbc/tortador"));
		insert(conn, 1);
		Transaction undone = tm.getTransaction();
		insert(conn, 2);
		undone.rollback();
		Transaction kept = tm.getTransaction();
		insert(conn, 3);
		kept.commit();
		assertThrows(TransactionException.class, () -> kept.getStatus());
		tm.commit();
		assertTrue(conn.isClosed());
		assertEquals("1 3", ids(ds));

		tm.begin();
		insert(tm.getConnection("jdbc/tortador"), 4);
		tm.rollback();
		tm.begin();
		insert(tm.getConnection("jdbc/tortador"), 5);
		tm.setRollbackOnly();
		tm.commit();
		assertEquals("1 3", ids(ds));
	}
}
