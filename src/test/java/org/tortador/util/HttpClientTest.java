package org.tortador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.tortador.log.TortadorLoggerManager;

import com.sun.net.httpserver.HttpServer;

class HttpClientTest {

	@Test
	void sendsHeadersAndFormParametersAndReadsTheResponse() throws Exception {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] answer = (exchange.getRequestMethod() + "\n" + exchange.getRequestHeaders().getFirst("X-Caller") + "\n" + body).getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			exchange.getResponseHeaders().add("X-Echo", "yes");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		try {
			HttpClient client = new HttpClient("127.0.0.1", server.getAddress().getPort(), "/echo");
			client.setEncoding("UTF-8");
			client.addHeader("X-Caller", "tortador");
			client.addParameter("name", "Kim Lee");
			client.addParameter("name", "\uD55C");
			assertEquals("POST\ntortador\nname=Kim+Lee&name=%ED%95%9C", client.getContentString());
			assertEquals(200, client.getResponseCode());
			assertEquals("yes", ((List) client.getHeaderFields().get("X-echo")).get(0));
			client.close();

			client.setRequestMethod("PUT");
			assertEquals(200, client.urlTouch());
		} finally {
			server.stop(0);
		}
	}
}
