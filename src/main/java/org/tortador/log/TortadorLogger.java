/*
 * Logging contract with four severity families (debug, info, warning, error), each overloaded for
 * plain messages, throwables, one or many parameters and a source class and method. The string
 * constants are the level names setLevel accepts; an implementation decides how each name filters
 * output.
 */
package org.tortador.log;

public interface TortadorLogger {
	
	/**
	 * DefaultTortadorLogger compares these names ignoring case; any other string switches it off.
	 */
	public static final String LEVEL_ALL = "ALL";
	public static final String LEVEL_DEBUG = "DEBUG";
	public static final String LEVEL_INFO = "INFO";
	public static final String LEVEL_WARNING = "WARNING";
	public static final String LEVEL_ERROR = "ERROR";
	
	/**
	 * DefaultTortadorLogger has no explicit branch for this name; it reaches OFF through the
	 * fallback for unrecognized strings.
	 */
	public static final String LeVEL_OFF = "OFF";
	
	/**
	 * level should be one of the LEVEL_ constants or LeVEL_OFF; getLevel returns the string as
	 * given, not a normalized form.
	 */
	void setLevel(String level);
	
	String getLevel();
	
	void debug(String msg);
	
	void debug(Throwable cause);
	
	void debug(String msg, Object param1);
	
	void debug(String msg, Object[] params);
	
	void debug(String msg, Throwable cause);
	
	void debug(String msg, String srcClass, String srcMethod);
	
	void debug(String msg, String srcClass, String srcMethod, Object param1);
	
	void debug(String msg, String srcClass, String srcMethod, Object[] params);
	
	void debug(String msg, String srcClass, String srcMethod, Throwable cause);
	
	void info(String msg);

	void info(Throwable cause);

	void info(String msg, Object param1);

	void info(String msg, Object[] params);

	void info(String msg, Throwable cause);

	void info(String msg, String srcClass, String srcMethod);

	void info(String msg, String srcClass, String srcMethod, Object param1);

	void info(String msg, String srcClass, String srcMethod, Object[] params);

	void info(String msg, String srcClass, String srcMethod,
			Throwable cause);
	
	void warning(String msg);

	void warning(Throwable cause);

	void warning(String msg, Object param1);

	void warning(String msg, Object[] params);

	void warning(String msg, Throwable cause);

	void warning(String msg, String srcClass, String srcMethod);

	void warning(String msg, String srcClass, String srcMethod, Object param1);

	void warning(String msg, String srcClass, String srcMethod, Object[] params);

	void warning(String msg, String srcClass, String srcMethod,
			Throwable cause);

	void error(String msg);

	void error(Throwable cause);

	void error(String msg, Object param1);

	void error(String msg, Object[] params);

	void error(String msg, Throwable cause);

	void error(String msg, String srcClass, String srcMethod);

	void error(String msg, String srcClass, String srcMethod, Object param1);

	void error(String msg, String srcClass, String srcMethod, Object[] params);

	void error(String msg, String srcClass, String srcMethod,
			Throwable cause);
	
}
