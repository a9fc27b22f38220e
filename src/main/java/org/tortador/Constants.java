/*
 * String and flag constants shared across the code: parameter names such as datasource.name with
 * their defaults, web-app paths under /WEB-INF for query files, an XML config and logging
 * properties, and marker strings such as #if-where-has and end-if# for SQL text. The default scope
 * is "page" with page setting enabled. The private constructor keeps the class from being
 * instantiated.
 */
package org.tortador;

public class Constants {

	public final static String DATASOURCE_NAME_PARAM = "datasource.name";

	public final static String QUERY_FILE_PATH_PARAM = "tortador.queryfile.path";

	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public final static String QUERY_FILE_PATH_DEFAULT = "/WEB-INF/query/";

	public final static String TORTADOR_LICENSE_FILE_PATH = "tortador.license.file.path";

	public final static String TORTADOR_LICENSE_DEFAULT_FILE_PATH = "/WEB-INF/tortador-config.xml";

	public final static String SQL_OPTIONAL_WHERE_PRE = "#if-where-has";

	public final static String SQL_OPTIONAL_VALUE_PRE = "#if-value-has";

	public final static String SQL_OPTIONAL_SUFFIX = "end-if#";

	public final static String SQL_VARIABLE_SUFFIX = "#";

	public final static String CARRIAGE_RETURN = "\n";

	public final static String TORTADOR_LIB_SCOPE_ELEMENT_NAME = "libScope";

	public final static String TORTADOR_LIB_SCOPE_ATTRIBUTE_NAME = "scope";

	public final static String TORTADOR_LIB_ENABLEPAGESETTING_NAME = "enablePageSetting";

	public final static String TORTADOR_LIB_DEFAULT_SCOPE = "page";

	public final static boolean TORTADOR_LIB_DEFAULT_ENABLEPAGESETTING = true;

	public final static String LOG_MANAGER_CLASS_NAME = "LogManagerClassName";

	public final static String LOG_PROPERTIES_FILE_PATH = "/WEB-INF/tortador_logging.properties";

	private Constants() {
	}

}
