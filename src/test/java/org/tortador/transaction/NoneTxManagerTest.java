/*
 * Checks the NONE transaction type. With the config's TORTADOR replaced by NONE, the factory hands
 * out NoneTxManagerImpl, whose commit and rollback close the connections it gave out and whose
 * getTransaction and setRollbackOnly throw TransactionException.
 */
package org.tortador.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.license.LicenseManagerTest;
import org.tortador.license.TortadorLicenseManager;

class NoneTxManagerTest {

	@Test
	void releasesConnectionsAtCommitAndRollback(@TempDir Path dir) throws Exception {
		// Binds an H2 database under jdbc/none, the name that getConnection asks for below.
		TortadorTxManagerTest.dataSource("none");
		File config = dir.resolve("tortador-config.xml").toFile();
		LicenseManagerTest.write(config, "TORTADOR", "NONE");
		TortadorLicenseManager.getManager(config.getPath());

		TortadorTransactionManager tm = TortadorTxManagerFactory.getInstance();
		assertTrue(tm instanceof NoneTxManagerImpl);
		tm.begin();
		Connection conn = tm.getConnection("jdbc/none");
		// The factory's static getConnection returns the connection held by the thread's current
		// manager.
		assertSame(conn, TortadorTxManagerFactory.getConnection("jdbc/none"));
		tm.commit();
		assertTrue(conn.isClosed());

		TortadorTransactionManager next = TortadorTxManagerFactory.getInstance();
		// Commit releases the thread's manager, so the next getInstance builds a new one.
		assertNotSame(tm, next);
		conn = next.getConnection("jdbc/none");
		next.rollback();
		assertTrue(conn.isClosed());
		// There are no sub-transactions without real transactions, and the message states this.
		TransactionException e = assertThrows(TransactionException.class, () -> next.getTransaction());
		assertEquals("Not Support Transaction.", e.getMessage());
		assertThrows(TransactionException.class, () -> next.setRollbackOnly());
	}
}
