/*
 * Servlet base whose log calls go both to the container log and to the shared Tortador logger,
 * throwables at error and plain messages at info.
 */
package org.tortador.log;

import javax.servlet.http.HttpServlet;

public abstract class TortadorLogServlet extends HttpServlet {

	private static final long serialVersionUID = 2804724758849918990L;

	public void log(String message, Throwable t) {
		super.log(message, t);
		TortadorLoggerManager.getLogger().error(message, t);
	}

	public void log(String message) {
		super.log(message);
		TortadorLoggerManager.getLogger().info(message);
	}

	
}
