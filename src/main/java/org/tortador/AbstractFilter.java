/*
 * Base for servlet filters in which init and destroy do nothing and subclasses supply doFilter.
 * Two helpers map a path to a file on the server. getFileRealPath tries the path as given, then
 * the context's real-path mapping, and throws an unchecked TortadorException wrapping
 * FileNotFoundException when neither exists.
 */
package org.tortador;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

abstract public class AbstractFilter implements Filter {
	public void init(FilterConfig filterconfig) throws ServletException {
	}

	abstract public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException;

	public void destroy() {
	}

	/**
	 * 得到文件的真实地址
	 * @param context ServletContext
	 * @param path 文件路径
	 * @return 文件在实际服务器上地址
	 */
	protected String getFileRealPath(ServletContext context, String path) {
		// A path that already exists as given, absolute or relative to the working directory, wins
		// over the web-app mapping.
		if (fileExists(path)) {
			return path;
		}
		// getRealPath can return null; fileExists treats null as missing, so control falls through
		// to the throw.
		String realPath = context.getRealPath(path);
		if (fileExists(realPath)) {
			return realPath;
		}
		throw new TortadorException(new FileNotFoundException(path));
	}

	private boolean fileExists(String filePath) {
		if (filePath == null) {
			return false;
		}
		File f = new File(filePath);
		return f.exists();
	}

	/**
	 * Unlike getFileRealPath, this does no existence check and can return null.
	 */
	protected String getContextRealPath(ServletContext context, String path) {
		return context.getRealPath(path);
	}
}
