/*
 * Checks TortadorTxManagerImpl over H2 databases bound in JNDI. It covers begin, commit and
 * rollback of the connections taken in a transaction, sub-transactions from getTransaction that
 * act as savepoints, rollback-only, and failures that must be reported. The helpers create and
 * bind a database, insert one row and list the stored ids, and the other transaction tests reuse
 * them.
 */
package org.tortador.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.Transaction;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.tortador.license.TortadorLicenseManager;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.JNDIHelper;

class TortadorTxManagerTest {

	/**
	 * Each name gets its own in-memory H2 database, and DB_CLOSE_DELAY=-1 keeps it alive after its
	 * last connection closes so ids can read what commits left. The data source is bound at jdbc/
	 * plus the name.
	 */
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

	/**
	 * Returns the ids in ascending order separated by spaces, or an empty string for an empty
	 * table.
	 */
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
		// getTransaction opens a sub-transaction at this point, and rolling it back undoes only
		// what came after, here id 2.
		Transaction undone = tm.getTransaction();
		insert(conn, 2);
		undone.rollback();
		Transaction kept = tm.getTransaction();
		insert(conn, 3);
		kept.commit();
		// A sub-transaction that has been committed can no longer be queried.
		assertThrows(TransactionException.class, () -> kept.getStatus());
		tm.commit();
		assertTrue(conn.isClosed());
		// Id 1 was inserted before the first savepoint, 2 was rolled back to it, and 3 was kept.
		assertEquals("1 3", ids(ds));

		tm.begin();
		insert(tm.getConnection("jdbc/tortador"), 4);
		tm.rollback();
		tm.begin();
		insert(tm.getConnection("jdbc/tortador"), 5);
		// setRollbackOnly turns the following commit into a rollback, so 5 is not stored.
		tm.setRollbackOnly();
		tm.commit();
		assertEquals("1 3", ids(ds));

		// a connection taken inside a sub-transaction is rolled back with it
		DataSource second = dataSource("second");
		tm.begin();
		insert(tm.getConnection("jdbc/tortador"), 6);
		Transaction sub = tm.getTransaction();
		insert(tm.getConnection("jdbc/second"), 7);
		sub.rollback();
		tm.commit();
		// Id 6 came before the sub-transaction and survives, while 7 in the second database does
		// not.
		assertEquals("1 3 6", ids(ds));
		assertEquals("", ids(second));

		tm.begin();
		insert(tm.getConnection("jdbc/tortador"), 8);
		tm.setRollbackOnly();
		tm.rollback();
		assertEquals("1 3 6", ids(ds));

		// a savepoint or a commit that fails is reported, not taken as done
		tm.begin();
		Connection closed = tm.getConnection("jdbc/tortador");
		insert(closed, 9);
		Transaction broken = tm.getTransaction();
		closed.close();
		// The connection under the savepoint is closed, so its rollback fails, the outer commit
		// fails too, and the manager ends rolled back with 9 not stored.
		assertThrows(TransactionException.class, () -> broken.rollback());
		assertThrows(TransactionException.class, () -> tm.commit());
		assertEquals(Status.STATUS_ROLLEDBACK, tm.getStatus());
		assertEquals("1 3 6", ids(ds));
	}
}
