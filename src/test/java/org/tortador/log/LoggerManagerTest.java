/*
 * Checks that TortadorLoggerManager builds its logger from the manager class named in a properties
 * file, filters messages by level and writes XML-like records to System.err. It also checks that
 * the manager reloads when the file's time moves forward and falls back to DefaultLoggerManager
 * when the class is missing or the file can't be parsed. The stderr helper captures what each step
 * prints, so output can be asserted.
 */
package org.tortador.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoggerManagerTest {

	/**
	 * Writes a one-line properties file naming the manager class, dated ten seconds ahead so the
	 * next getLogger treats it as changed.
	 */
	private static void write(File file, String managerClass) throws Exception {
		Files.write(file.toPath(), ("tortaDor.log.managerImplClass=" + managerClass).getBytes());
		file.setLastModified(System.currentTimeMillis() + 10000);
	}

	/** Runs the task with System.err caught, and gives what it printed there. */
	public static String stderr(Runnable task) {
		// The original stream is kept and restored in finally, so a failing task doesn't leave
		// System.err redirected for later tests. The PrintStream autoflushes, so nothing is still
		// buffered when out is read.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			task.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	@Test
	void loadsTheNamedManagerFiltersByLevelAndReloads(@TempDir Path dir) throws Exception {
		File props = dir.resolve("logging.properties").toFile();
		write(props, DefaultLoggerManager.class.getName());
		TortadorLoggerManager.init(props);
		final TortadorLogger logger = TortadorLoggerManager.getLogger();
		// A logger asked for by class is the same instance as the default one.
		assertSame(logger, TortadorLoggerManager.getLogger(getClass()));

		String printed = stderr(() -> {
			// With the level at WARNING, the info message is dropped and the warning is printed.
			logger.setLevel("WARNING");
			logger.info("quiet message");
			logger.warning("loud message");
			// Text written through the log print writer is recorded at ERROR level under the
			// default logger's name.
			PrintWriter writer = TortadorLoggerManager.getLogPrintWriter();
			writer.print("from the writer");
			writer.flush();
		});
		assertFalse(printed.contains("quiet message"), printed);
		assertTrue(printed.contains("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>loud message</MESSAGE>"), printed);
		assertTrue(printed.contains("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>from the writer</MESSAGE>"), printed);

		write(props, "org.example.MissingLoggerManager");
		final TortadorLogger[] reloaded = new TortadorLogger[1];
		// The missing class makes the manager print an error and hand out a new default logger in
		// place of the old one.
		printed = stderr(() -> reloaded[0] = TortadorLoggerManager.getLogger("any"));
		assertNotSame(logger, reloaded[0]);
		assertTrue(reloaded[0] instanceof DefaultLoggerManager.DefaultTortadorLogger);
		assertTrue(printed.contains("Initializing logger(org.example.MissingLoggerManager) error"), printed);

		// a file that can't be loaded falls back once, without reloading over and over
		Files.write(props.toPath(), "tortaDor.log.managerImplClass=\\uZZZZ".getBytes());
		props.setLastModified(System.currentTimeMillis() + 20000);
		printed = stderr(() -> reloaded[0] = TortadorLoggerManager.getLogger());
		assertTrue(reloaded[0] instanceof DefaultLoggerManager.DefaultTortadorLogger);
		assertTrue(printed.contains("Initializing logger(null) error('Malformed"), printed);
	}
}
