/*
 * Contract for a named configuration: a class name, string parameters, and access to the filter's
 * servlet context.
 */
package org.tortador.config;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

public interface Configuration {
	String getName();

	String getClassName();

	void setParam(String name, String value);

	String getParam(String name);

	void setFilterConfig(FilterConfig filterConfig);

	ServletContext getServletContext();
}
