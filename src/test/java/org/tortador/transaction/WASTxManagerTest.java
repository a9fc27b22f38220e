/*
 * Checks the WAS transaction type, where the manager drives a JTA UserTransaction found through
 * JNDI. Here Atomikos supplies the user transaction and an XA pool over H2. Begin, commit and
 * rollback change the user transaction's status and the stored rows, and a forced rollback on
 * commit is checked for what it leaves behind.
 */
package org.tortador.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;

import javax.transaction.RollbackException;
import javax.transaction.Status;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.license.LicenseManagerTest;
import org.tortador.license.TortadorLicenseManager;
import org.tortador.util.JNDIHelper;

import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.jdbc.AtomikosDataSourceBean;

class WASTxManagerTest {

	@Test
	void beginCommitAndRollbackGoToTheUserTransaction(@TempDir Path dir) throws Exception {
		// Atomikos keeps its transaction log and output files under target/atomikos.
		System.setProperty("com.atomikos.icatch.log_base_dir", "target/atomikos");
		System.setProperty("com.atomikos.icatch.output_dir", "target/atomikos");
		// The H2 data source is both the XA source that Atomikos wraps and the direct source used
		// to read ids outside any transaction.
		JdbcDataSource h2 = (JdbcDataSource) TortadorTxManagerTest.dataSource("xa");
		AtomikosDataSourceBean ds = new AtomikosDataSourceBean();
		ds.setUniqueResourceName("was");
		ds.setXaDataSource(h2);
		JNDIHelper.bind("jdbc/was", ds);
		// Bound at the standard JNDI name for a UserTransaction, where the WAS manager looks for
		// it.
		JNDIHelper.bind("java:comp/UserTransaction", new UserTransactionImp());
		File config = dir.resolve("tortador-config.xml").toFile();
		LicenseManagerTest.write(config, "TORTADOR", "WAS");
		TortadorLicenseManager.getManager(config.getPath());

		try {
			TortadorTransactionManager tm = TortadorTxManagerFactory.getInstance();
			assertTrue(tm instanceof WASTxManagerImpl);
			tm.begin();
			assertEquals(Status.STATUS_ACTIVE, tm.getStatus());
			TortadorTxManagerTest.insert(tm.getConnection("jdbc/was"), 1);
			tm.commit();

			// After commit the factory gives the thread a fresh manager.
			tm = TortadorTxManagerFactory.getInstance();
			tm.begin();
			TortadorTxManagerTest.insert(tm.getConnection("jdbc/was"), 2);
			tm.rollback();
			// After rollback the thread has no transaction left.
			assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
			assertEquals("1", TortadorTxManagerTest.ids(h2));

			// a commit that ends in a rollback still releases the connections and the thread's manager
			TortadorTransactionManager failed = TortadorTxManagerFactory.getInstance();
			failed.begin();
			Connection conn = failed.getConnection("jdbc/was");
			TortadorTxManagerTest.insert(conn, 3);
			failed.setRollbackOnly();
			// The rollback-only mark makes the JTA commit throw the standard RollbackException.
			assertThrows(RollbackException.class, () -> failed.commit());
			assertTrue(conn.isClosed());
			assertNotSame(failed, TortadorTxManagerFactory.getInstance());
			assertEquals("1", TortadorTxManagerTest.ids(h2));
		} finally {
			// Closing the pool in finally releases its connections even when an assertion fails.
			ds.close();
		}
	}
}
