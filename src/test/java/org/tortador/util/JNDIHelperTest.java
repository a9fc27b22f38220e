/*
 * Checks that JNDIHelper binds and looks up values in the naming context the tests use. It returns
 * null for a missing name, and getString returns null for a value that isn't a String. An empty
 * name makes bind throw TortadorException.
 */
package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.tortador.TortadorException;
import org.tortador.log.TortadorLoggerManager;

class JNDIHelperTest {

	@Test
	void bindsAndLooksUp() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		JNDIHelper.bind("app/title", "tortador");
		JNDIHelper.bind("app/size", new Integer(3));
		assertEquals(new Integer(3), JNDIHelper.lookup("app/size"));
		assertEquals("tortador", JNDIHelper.getString("app/title"));
		assertNull(JNDIHelper.getString("app/size"));
		assertNull(JNDIHelper.lookup("app/missing"));
		// getProperty reports the initial context factory that the test environment configures.
		assertEquals("org.osjava.sj.MemoryContextFactory", JNDIHelper.getProperty("java.naming.factory.initial"));
		assertThrows(TortadorException.class, () -> JNDIHelper.bind("", "nameless"));
	}
}
