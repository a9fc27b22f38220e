/*
 * Static entry point that picks a logging backend from a properties file and reloads it when the
 * file's modification time moves forward. init(File) must run before any getLogger or
 * getLogPrintWriter call, because each of those first checks the file's timestamp through
 * chkModified. Loading reads the class name from the properties, instantiates it through the
 * context class loader and falls back to DefaultLoggerManager with a warning when that class
 * cannot be created or its init returns false.
 */
package org.tortador.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class TortadorLoggerManager {
	
	private static TortadorLoggerManagerIF managerImpl;
	private static File configFile;
	private static long lastModified;
	
	/**
	 * Used when the property tortaDor.log.managerImplClass is absent.
	 */
	private static String DEFAULT_LOG_MANAGER_CLASS_NAME = "org.tortador.logging.TortadorLoggerManagerImpl";
	private TortadorLoggerManager() {}
	
	protected static void clear() {
		managerImpl = null;
	}
	
	public static void init(File configurationFile) {
		configFile = configurationFile;
		init(false);
	}
		
	public static synchronized void init(boolean override) {
		// Without override an existing backend is kept, so a later init(File) only changes
		// configFile.
		if ( !override && managerImpl != null ) return;

		String className = null;
		try {
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(configFile);
			try {
				prop.load(in);
			} finally {
				in.close();
			}

			lastModified = configFile.lastModified();
						
			className = prop.getProperty("tortaDor.log.managerImplClass", DEFAULT_LOG_MANAGER_CLASS_NAME);

			TortadorLoggerManagerIF impl
				= (TortadorLoggerManagerIF)Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
			if ( impl.init(prop, true) ) {
				managerImpl = impl;
			} else {
				managerImpl = new DefaultLoggerManager();
				managerImpl.getLogger().warning(
						"Initializing logger("
						+ className
						+ ") error has occurred.");	
			}
		} catch (Exception e) {
			// a file that can't be read is not tried again until it changes
			lastModified = configFile.lastModified();
			managerImpl = new DefaultLoggerManager();
			managerImpl.getLogger().warning(
					"Initializing logger("
					+ className
					+ ") error('"
					+ e.getMessage()
					+ "') has occurred.");	
		}
		managerImpl.getLogger().info(
				"Logger("
				+ managerImpl.getClass().getName()
				+ ") has been initialized.");
	}

	public static TortadorLogger getLogger() {
		chkModified();
		return getLogger("tortaDorLogger");
	}
	public static TortadorLogger getLogger(String loggerName) {
		chkModified();
		return managerImpl.getLogger(loggerName);
	}
	public static TortadorLogger getLogger(Class cls) {
		chkModified();
		return managerImpl.getLogger(cls);
	}
	
	public static PrintWriter getLogPrintWriter() {
		chkModified();
		return managerImpl.getLogPrintWriter();
	}
	
	// Reloads the configuration when the file changed since the last load
	protected static void chkModified() {
		// Example: loaded when the file time was 1000; touching it to 2000 makes 2000 > 1000, so
		// init(true) reloads and records 2000, and the getLogger call below then sees no change
		// and does not reload again.
		if ( configFile.lastModified() > lastModified ) {
			init(true);
			getLogger().info("The following items have been updated : tortador_logging.properties");
		}
	}
}
