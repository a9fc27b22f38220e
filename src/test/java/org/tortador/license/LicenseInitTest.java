/*
 * Starts an embedded Jetty context rooted at the test webapp and checks that
 * TortadorLicenseManager.init still loads a configuration when given a path that does not exist
 * there: the xml protocol is available and audit is the first handler in the chain.
 */
package org.tortador.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;
import org.tortador.log.TortadorLoggerManager;

class LicenseInitTest {

	@Test
	void initTakesTheDefaultConfigurationOfTheWebApplication() throws Exception {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		Server server = new Server();
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("src/test/resources/webapp");
		server.setHandler(context);
		// The server is started so that the context's ServletContext can resolve resources under
		// the resource base.
		server.start();
		try {
			// The path doesn't exist, so init falls back to the web application's default
			// configuration.
			TortadorLicenseManager.init(context.getServletContext(), "/WEB-INF/missing.xml");
			assertTrue(TortadorLicenseManager.getProtocols().isAvailableProtocol("xml"));
			assertEquals("audit", TortadorLicenseManager.getHandlerChainMetadata().getHandlers()[0].getName());
		} finally {
			server.stop();
		}
	}
}
