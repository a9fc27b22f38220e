/*
 * Base Configuration that gathers string parameters into one map. It loads the servlet context's
 * init parameters first and the filter's second, so a filter parameter replaces a context
 * parameter of the same name. Name and class name are set only through the protected setters, and
 * setParam can add or override entries after loading.
 */
package org.tortador.config;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

public abstract class AbstractConfiguration implements Configuration {
	protected Map initParam;
	protected String name;
	protected String className;
	protected FilterConfig filterConfig;

	/**
	 * The map must exist before setFilterConfig fills it, which is why it is created first.
	 */
	protected AbstractConfiguration(FilterConfig filterConfig) {
		initParam = new HashMap();
		setFilterConfig(filterConfig);
	}

	protected void setClassName(String className) {
		this.className = className;
	}

	public String getClassName(){
		return className;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getParam(String name) {
		return (String) initParam.get(name);
	}

	public void setParam(String name, String param) {
		initParam.put(name, param);
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		// Calling this again adds to the map without clearing it, so keys from an earlier config
		// remain.
		this.filterConfig = filterConfig;
		ServletContext servletContext = filterConfig.getServletContext();
		Enumeration enumeration = servletContext.getInitParameterNames();
		String key = null;
		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			setParam(key, servletContext.getInitParameter(key));
		}
		enumeration = filterConfig.getInitParameterNames();
		while (enumeration.hasMoreElements()) {
			key = (String) enumeration.nextElement();
			setParam(key, filterConfig.getInitParameter(key));
		}
	}

	public ServletContext getServletContext() {
		return filterConfig.getServletContext();
	}


}
