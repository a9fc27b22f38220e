/*
 * Fallback logging backend that hands out one shared logger for every name or class and prints
 * level-filtered messages to standard error as XML-like blocks. init accepts any properties and
 * always reports success, so the level stays at its initial value until setLevel is called on the
 * logger. getLogPrintWriter wraps that same logger in a buffering Writer, so text printed through
 * it reaches the logger only as one error message per flush or close.
 */
package org.tortador.log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Properties;

public class DefaultLoggerManager implements TortadorLoggerManagerIF {
	/**
	 * Single logger instance shared by every getLogger overload and by the print writer; its level
	 * is never set here, so intLevel starts at 0 and every message passes the filters.
	 */
	private TortadorLogger logger = new DefaultTortadorLogger();
	/**
	 * Created lazily on the first getLogPrintWriter call and then reused, so all callers write
	 * into the same buffer.
	 */
	private PrintWriter logWriter;
	public TortadorLogger getLogger() {
		return logger;
	}

	/**
	 * The name is ignored; every name yields the same logger and level.
	 */
	public TortadorLogger getLogger(String loggerName) {
		return logger;
	}

	/**
	 * Reads nothing from prop and ignores override; returning true makes TortadorLoggerManager
	 * keep this manager.
	 */
	public boolean init(Properties prop, boolean override) {
		return true;
	}

	public PrintWriter getLogPrintWriter() {
		if ( logWriter == null ) {
			// Built without auto-flush, so println alone does not reach the logger; callers must
			// flush or close.
			logWriter = new PrintWriter(new DefaultLogWriter(logger));
		}
		return logWriter;
	}

	public TortadorLogger getLogger(Class cls) {
		return logger;
	}
	
	/**
	 * Writer that collects characters in a buffer and emits them as a single error-level message;
	 * nothing is written to any stream until flush or close.
	 */
	class DefaultLogWriter extends Writer {
		TortadorLogger logger;
		StringBuffer sb;
		public DefaultLogWriter(TortadorLogger logger) {
			this.logger = logger;
			sb = new StringBuffer();
		}
		/**
		 * Closing only passes the buffered text on; the writer stays usable afterward because
		 * nothing marks it closed.
		 */
		public void close() throws IOException {
			writeLog();
		}
		
		public void flush() throws IOException {
			writeLog();
		}
		
		public void write(char[] cbuf, int off, int len) throws IOException {
			// Copies cbuf[off] through cbuf[off+len-1]; for off 2 and len 3 that is indexes 2, 3
			// and 4, and a range past the array end throws ArrayIndexOutOfBoundsException.
			for(int i = off, end = off + len; i < end; i++) {
				sb.append(cbuf[i]);
			}
		}
		
		public void write(char[] cbuf) throws IOException {
			sb.append(cbuf);
		}
		
		public void write(int c) throws IOException {
			// Keeps only the low 16 bits of c, as the Writer contract requires.
			sb.append((char) c);
		}
		
		public void write(String str, int off, int len) throws IOException {
			// Throws StringIndexOutOfBoundsException when off+len exceeds the string length.
			sb.append(str.substring(off, off+len));
		}
		
		public void write(String str) throws IOException {
			sb.append(str);
		}
		
		/**
		 * Sends the whole buffer as one error message, even when it is empty, then starts a fresh
		 * buffer so the next flush does not repeat text; with the level at OFF the text is dropped
		 * but still discarded.
		 */
		public void writeLog() {
			logger.error(sb.toString());
			sb = new StringBuffer();
		}
	}
	
	/**
	 * Level-filtering logger: each method prints only when intLevel is at or below its own rank,
	 * so a higher set level silences the lower ones.
	 */
	public class DefaultTortadorLogger implements TortadorLogger {
		/**
		 * Ranks from most to least verbose; a message of rank R prints when intLevel <= R.
		 */
		private static final int ALL = 1;
		private static final int DEBUG = 2;
		private static final int INFO = 3;
		private static final int WARNING = 4;
		private static final int ERROR = 5;
		private static final int OFF = 6;
		
		private String level;
		/**
		 * Numeric rank of level; left at 0 until setLevel runs, which is below ALL and so lets
		 * everything through.
		 */
		private int intLevel;
		
		public String getLevel() {
			return level;
		}

		/**
		 * Matches ignoring case, so "warning" gives WARNING (4); any other string, including null
		 * and "OFF", gives OFF (6), which silences every method because ERROR is 5.
		 */
		public void setLevel(String level) {
			this.level = level;
			
			if ( "ALL".equalsIgnoreCase(level) ) {
				intLevel = ALL;
			} else if ( "DEBUG".equalsIgnoreCase(level) ) { 
				intLevel = DEBUG;
			} else if ( "INFO".equalsIgnoreCase(level) ) {
				intLevel = INFO;
			} else if ( "WARNING".equalsIgnoreCase(level) ) {
				intLevel = WARNING;
			} else if ( "ERROR".equalsIgnoreCase(level) ) {
				intLevel = ERROR;
			} else {
				intLevel = OFF;
			}
		}

		public void debug(String msg) {
			// With level INFO, intLevel is 3 and 3 <= 2 fails, so debug output is suppressed; with
			// ALL (1) or DEBUG (2) it prints a DEBUG block to System.err.
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(Throwable cause) {
			// Prints only the throwable's toString, unlike the info, warning and error forms that
			// also print getMessage first.
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + cause + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, Object param1) {
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + param1 + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, Object[] params) {
			// Arrays.toString renders params as a bracketed list, for example [a, 3], and a null
			// array as "null".
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + Arrays.toString(params) + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, Throwable cause) {
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + cause + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, String srcClass, String srcMethod) {
			// Source-located variants put srcClass and srcMethod before msg, each part separated
			// by " / ".
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, String srcClass, String srcMethod, Object param1) {
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + param1 +"</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, String srcClass, String srcMethod, Object[] params) {
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + Arrays.toString(params) + "</MESSAGE>\n</DEBUG>");
		}

		public void debug(String msg, String srcClass, String srcMethod,
				Throwable cause) {
			if ( intLevel <= DEBUG ) System.err.println("<DEBUG loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + cause + "</MESSAGE>\n</DEBUG>");
		}

		public void info(String msg) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + "</MESSAGE>\n</INFO>");
		}

		public void info(Throwable cause) {
			// cause must not be null because getMessage is called on it directly.
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + cause.getMessage() + " / " + cause + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, Object param1) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + param1 + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, Object[] params) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + Arrays.toString(params) + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, Throwable cause) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + cause + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, String srcClass, String srcMethod) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, String srcClass, String srcMethod, Object param1) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + param1 + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, String srcClass, String srcMethod, Object[] params) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + Arrays.toString(params) + "</MESSAGE>\n</INFO>");
		}

		public void info(String msg, String srcClass, String srcMethod,
				Throwable cause) {
			if ( intLevel <= INFO ) System.err.println("<INFO loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + cause + "</MESSAGE>\n</INFO>");
		}

		public void warning(String msg) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, Object param1) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / "+ param1 + "</MESSAGE>\n</WARNING>");
		}

		public void warning(Throwable cause) {
			// As with info(Throwable), a null cause throws NullPointerException here rather than
			// printing.
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + cause.getMessage() + " / " + cause + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, Object[] params) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / "+ Arrays.toString(params) + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, Throwable cause) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / "+ cause + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, String srcClass, String srcMethod) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, String srcClass, String srcMethod,
				Object param1) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / "+ param1 + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, String srcClass, String srcMethod,
				Object[] params) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / "+ Arrays.toString(params) + "</MESSAGE>\n</WARNING>");
		}

		public void warning(String msg, String srcClass, String srcMethod,
				Throwable cause) {
			if ( intLevel <= WARNING ) System.err.println("<WARNING loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / "+ cause + "</MESSAGE>\n</WARNING>");
		}

		public void error(String msg) {
			// ERROR is the highest printing rank, so only OFF (6) or an unrecognized level string
			// suppresses these.
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, Object param1) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + param1 + "</MESSAGE>\n</ERROR>");
		}

		public void error(Throwable cause) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + cause.getMessage() + " / " + cause + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, Object[] params) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + Arrays.toString(params) + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, Throwable cause) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + msg + " / " + cause + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, String srcClass, String srcMethod) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, String srcClass, String srcMethod,
				Object param1) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + param1 + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, String srcClass, String srcMethod,
				Object[] params) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + Arrays.toString(params) + "</MESSAGE>\n</ERROR>");
		}

		public void error(String msg, String srcClass, String srcMethod,
				Throwable cause) {
			if ( intLevel <= ERROR ) System.err.println("<ERROR loggerName = \"tortaDorDefaultLogger\">\n\t<MESSAGE>" + srcClass + " / " + srcMethod + " / " + msg + " / " + cause + "</MESSAGE>\n</ERROR>");
		}
		
	}

}
