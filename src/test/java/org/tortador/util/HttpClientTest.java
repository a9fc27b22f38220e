/*
 * Runs HttpClient against the JDK's built-in HttpServer on a free local port. The echo context
 * sends back the method, the X-Caller header and the raw body, which shows how the client sends
 * headers and form parameters. The word context answers in EUC-KR, which shows that the response
 * is decoded in the charset it names.
 */
package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.tortador.log.TortadorLoggerManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class HttpClientTest {

	/** Sends the text in the charset that its Content-Type names, with one more header. */
	private static void answer(HttpExchange exchange, String text, String charset, String header, String value) throws IOException {
		// The text is encoded first so that the length sent with the headers is the byte count,
		// not the character count.
		byte[] answer = text.getBytes(charset);
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=" + charset);
		exchange.getResponseHeaders().add(header, value);
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	@Test
	void sendsHeadersAndFormParametersAndReadsTheResponse() throws Exception {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		// Port 0 lets the system pick a free port, which getAddress reports back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> answer(exchange, exchange.getRequestMethod() + "\n" + exchange.getRequestHeaders().getFirst("X-Caller")
				+ "\n" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8", "X-Echo", "yes"));
		server.createContext("/word", exchange -> answer(exchange, exchange.getRequestMethod() + " \uD55C", "EUC-KR", "Content-Encoding", "identity"));
		server.start();
		try {
			HttpClient client = new HttpClient("127.0.0.1", server.getAddress().getPort(), "/echo");
			client.setEncoding("UTF-8");
			client.addHeader("X-Caller", "tortador");
			client.addParameter("name", "Kim Lee");
			client.addParameter("name", "\uD55C");
			// Form parameters are URL-encoded in the set encoding: the space becomes + and the
			// non-ASCII character becomes its three UTF-8 bytes in percent form. A repeated name
			// is sent twice, and with parameters present the request goes out as POST.
			assertEquals("POST\ntortador\nname=Kim+Lee&name=%ED%95%9C", client.getContentString());
			assertEquals(200, client.getResponseCode());
			assertEquals("yes", ((List) client.getHeaderFields().get("X-echo")).get(0));
			client.close();

			// The same client is used again after close with a new method, and urlTouch returns
			// the response status.
			client.setRequestMethod("PUT");
			assertEquals(200, client.urlTouch());

			// a GET stays a GET, and the text is read in the charset the response names
			client = new HttpClient("127.0.0.1", server.getAddress().getPort(), "/word");
			client.setEncoding("UTF-8");
			client.setRequestMethod("GET");
			assertEquals("GET \uD55C", client.getContentString());
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
	}
}
