/*
 * Builds a Configuration by reflection from a short name. The name is lower-cased for the package
 * and kept as given for the class, and the FilterConfig is passed with its parameter type to
 * ProcessorLoader to create the instance.
 */
package org.tortador.config;

import javax.servlet.FilterConfig;

import org.tortador.reflect.ProcessorLoader;

public class ConfigurationFactory {
	private static final String CONFIGURATION_CLASS_PACKAGE = "org.tortador.$NAME$.conf";
	private static final String CONFIGURATION_CLASS_NAME = "$NAME$Conf";

	public static Configuration getConfiguration(String name, FilterConfig filterConfig) {
		// Example: name "Sql" gives package org.tortador.sql.conf and class SqlConf.
		String classPackage = CONFIGURATION_CLASS_PACKAGE.replaceAll("[$][N][A][M][E][$]", name.toLowerCase());
		String className = CONFIGURATION_CLASS_NAME.replaceAll("[$][N][A][M][E][$]", name);
		try {
			Class cls = ProcessorLoader.getClass(classPackage + "." + className);
			Object obj = ProcessorLoader.getInstance(
					cls,
					new Object[]{filterConfig},
					new Class[]{FilterConfig.class});
			return (Configuration) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any lookup, construction or cast failure is printed and yields null, so callers must
		// check the result.
		return null;
	}
}
