/*
 * Starts an embedded Jetty server on the loopback address with one context at /app, a filter on
 * every request and a logging servlet at /log, then checks over real HTTP what they report. The
 * filter answers only requests that carry a path parameter, printing six fields joined by '|',
 * which the test splits and compares by index; other requests go down the chain to the servlet.
 * The logger manager is set up first from a properties file, so the servlet's log call can be seen
 * on standard error and in the list that the context's logger fills. The server is stopped in a
 * finally block, so it is stopped even when an assertion fails.
 */
package org.tortador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.log.StdErrLog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.config.Configuration;
import org.tortador.config.ConfigurationFactory;
import org.tortador.log.LoggerManagerTest;
import org.tortador.log.TortadorLogServlet;
import org.tortador.log.TortadorLoggerManager;

class WebTest {
	/**
	 * Filled by RecordingLog and read by the last assertion; it is static because Jetty creates
	 * the logger and the servlet, not the test.
	 */
	static final List containerLog = new ArrayList();

	public static class PathFilter extends AbstractFilter {
		private Configuration conf;

		public void init(FilterConfig filterConfig) {
			// The name "Demo" selects DemoConf, which renames itself "demo", the value the test
			// expects in field 2.
			conf = ConfigurationFactory.getConfiguration("Demo", filterConfig);
		}

		public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
			String path = req.getParameter("path");
			// Without a path parameter the request passes on unchanged; this is how a request to
			// /app/log reaches LogServlet through the same filter.
			if (path == null) {
				chain.doFilter(req, resp);
				return;
			}
			ServletContext context = req.getServletContext();
			String found;
			try {
				// A path that cannot be resolved raises TortadorException, and the response then
				// carries the literal "missing" as field 0.
				found = getFileRealPath(context, path);
			} catch (TortadorException e) {
				found = "missing";
			}
			// The field order is fixed: 0 file path, 1 context root, 2 configuration name, 3
			// "site" (a context init parameter), 4 "mode" (a filter init parameter), 5 context
			// path. getParam therefore has to see parameters from both levels.
			resp.getWriter().print(found + "|" + getContextRealPath(context, "/") + "|" + conf.getName() + "|" + conf.getParam("site")
					+ "|" + conf.getParam("mode") + "|" + conf.getServletContext().getContextPath());
		}
	}

	public static class LogServlet extends TortadorLogServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			log("hello from the servlet");
			resp.getWriter().print("logged");
		}
	}

	static class RecordingLog extends StdErrLog {
		/**
		 * Only info messages are kept; the servlet's log call is expected to arrive here prefixed
		 * with the servlet name, as "logServlet: hello from the servlet".
		 */
		public void info(String msg, Object... args) {
			containerLog.add(msg);
		}
	}

	private static String get(String url) throws IOException {
		// Reads the whole response body and decodes it as UTF-8.
		InputStream in = new URL(url).openStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	@Test
	void filterAndServletInARunningContainer(@TempDir Path dir) throws Exception {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		File webRoot = dir.toFile();
		// Creates WEB-INF/app.xml so that the first lookup resolves to a file that exists.
		new File(webRoot, "WEB-INF").mkdirs();
		new File(webRoot, "WEB-INF/app.xml").createNewFile();

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// No port is set, so Jetty binds a free one, and connector.getLocalPort() gives the real
		// port only after server.start().
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		context.setResourceBase(webRoot.getPath());
		context.setInitParameter("site", "tortador");
		context.setLogger(new RecordingLog());
		// The filter is mapped for REQUEST dispatch only, so it sees each client request once.
		FilterHolder filter = context.addFilter(PathFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		filter.setInitParameter("mode", "test");
		context.addServlet(new ServletHolder("logServlet", LogServlet.class), "/log");
		server.setHandler(context);
		server.start();
		try {
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/app/";
			String root = webRoot.getCanonicalPath();
			String[] found = get(base + "?path=/WEB-INF/app.xml").split("[|]");
			// The found path is expected to be the canonical web root joined with the requested
			// path; the temp dir is canonicalised first because it may sit behind a symbolic link.
			assertEquals(new File(root, "WEB-INF/app.xml").getPath(), found[0]);
			assertTrue(found[1].startsWith(root));
			assertEquals("demo", found[2]);
			assertEquals("tortador", found[3]);
			assertEquals("test", found[4]);
			assertEquals("/app", found[5]);
			// A relative path that is not under the web root is expected back as given, here
			// "pom.xml".
			assertEquals("pom.xml", get(base + "?path=pom.xml").split("[|]")[0]);
			assertEquals("missing", get(base + "?path=/WEB-INF/none.xml").split("[|]")[0]);

			// stderr returns what is printed to standard error while the lambda runs; the
			// IOException is wrapped because the lambda cannot throw it.
			String printed = LoggerManagerTest.stderr(() -> {
				try {
					assertEquals("logged", get(base + "log"));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			});
			// The XML MESSAGE element comes from the format set in logging.properties.
			assertTrue(printed.contains("<MESSAGE>hello from the servlet</MESSAGE>"), printed);
			assertTrue(containerLog.contains("logServlet: hello from the servlet"), containerLog.toString());
		} finally {
			server.stop();
		}
	}
}
