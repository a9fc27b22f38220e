/*
 * Loads named SQL queries from XML files through QueryFileCache, first under the given directory
 * and then on the classpath. A dotted name maps to subdirectories, an optional dialect picks a
 * variant, a changed file is read again, and an unknown file raises ConfigException.
 */
package org.tortador.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.config.ConfigException;
import org.tortador.log.TortadorLoggerManager;

class QueryFileCacheTest {

	@BeforeAll
	static void logging() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
	}

	/**
	 * Wraps the given query elements in a queries root, creating any missing directories.
	 */
	private static void write(File file, String queries) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write("<queries>" + queries + "</queries>");
		writer.close();
	}

	@Test
	void findsQueriesByDottedNameAndDialectAndReadsChangedFile(@TempDir Path dir) throws Exception {
		File file = new File(dir.toFile(), "a/b/emp.xml");
		write(file, "<query id=\"list\">SELECT * FROM emp</query>"
				+ "<query id=\"list\" dialect=\"h2\">SELECT * FROM emp LIMIT 1</query>");
		QueryFileCache cache = new QueryFileCache(dir.toString());

		// "a.b.emp" resolves to a/b/emp.xml. Without a dialect the plain query is chosen, and with
		// "h2" the dialect one is chosen; the ".xml" suffix may also be given.
		assertEquals("SELECT * FROM emp", cache.getQuery("a.b.emp", "list").toText());
		assertEquals("SELECT * FROM emp LIMIT 1", cache.getQuery("a.b.emp.xml", "list", "h2").toText());

		write(file, "<query id=\"list\">SELECT id FROM emp</query>");
		// The modification time is set ahead so that the cache sees a newer time than when it
		// first read the file, even if both writes fall in the same clock tick.
		file.setLastModified(System.currentTimeMillis() + 10000);
		assertEquals("SELECT id FROM emp", cache.getQuery("a.b.emp", "list").toText());
	}

	@Test
	void findsQueriesOnTheClasspathOrFails(@TempDir Path dir) {
		QueryFileCache cache = new QueryFileCache(dir.toString());
		// The temp directory has no such file, so queries/shared.xml is found on the classpath.
		assertEquals("SELECT COUNT(*) FROM emp", cache.getQuery("queries.shared", "count").toText());
		assertThrows(ConfigException.class, () -> cache.getQuery("queries.missing", "count"));
	}
}
