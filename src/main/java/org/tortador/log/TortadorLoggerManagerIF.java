/*
 * Pluggable backend contract: init configures it from properties and reports success, then it
 * hands out loggers and a logging PrintWriter.
 */
package org.tortador.log;

import java.io.PrintWriter;
import java.util.Properties;

public interface TortadorLoggerManagerIF {
	
	boolean init(Properties prop, boolean override) throws Exception;

	TortadorLogger getLogger();
	
	TortadorLogger getLogger(String loggerName);
	
	TortadorLogger getLogger(Class cls);
	
	PrintWriter getLogPrintWriter();
	
}
