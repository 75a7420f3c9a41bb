/*
 * Checks that Page and Component send their requests through the proxy set in proxy.conf, with a
 * Basic Proxy-Authorization header, and that Global.updateProxy and Global.setNoProxy change this
 * at run time. The tests run in a fixed order because the second one reads proxy.requests at index
 * 2, after the first test has left two requests there. start() writes proxy.conf after forCentre
 * has written its own no-proxy version.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/* Job 6: pages through a proxy, from proxy.conf and as changed at run time */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProxyTest
{
	static Responder proxy;

	@BeforeAll
	static void start() throws Exception
	{
		// The proxy answers every request the same way, so pages.invalid is never resolved or
		// reached.
		proxy = new Responder(r -> Responder.ok("text/html", "<html>via proxy</html>"));
		TestConf.forCentre(1);
		// NoProxy left empty, as the setup window writes it when the field is left blank
		TestConf.write("proxy.conf", "UseProxy = YES\nProxyURL = 127.0.0.1\nProxyPort = " + proxy.port()
				+ "\nProxyUser = user\nProxyPass = secret\nNoProxy = \n");
	}

	@AfterAll
	static void stop() throws Exception
	{
		proxy.close();
	}

	static PageResult get(String url, int port) throws Exception
	{
		PageResult pr = new PageResult();
		new Page(new PageDetails("GET", "1.0", url, port, "", "", ""), pr).t.join();
		return pr;
	}

	@Test
	@Order(1)
	void pageGoesThroughTheProxyOfProxyConf() throws Exception
	{
		// The request line carries the absolute URL with its port, and the credentials come from
		// ProxyUser and ProxyPass.
		assertTrue(get("http://pages.invalid/x.html", 8081).pgSuccess);
		assertEquals("GET http://pages.invalid:8081/x.html HTTP/1.0\r\nProxy-Authorization: Basic dXNlcjpzZWNyZXQ=\r\n"
				+ "Pragma: no-cache\r\n\r\n", proxy.requests.get(0));

		// a component whose URL has no path after the host
		NumThread slots = new NumThread();
		// One slot is taken before the Component starts; after the join the count is back at its
		// maximum, so the component returns its slot when it finishes.
		slots.decrease();
		new Component(new ComponentDetails("http://pages.invalid", 8081), new ComponentResult(), slots).t.join();
		// A URL with no path is requested as "/".
		assertTrue(proxy.requests.get(1).startsWith("GET http://pages.invalid:8081/ HTTP/1.0\r\n"));
		assertEquals(slots.getMax(), slots.curVal());
	}

	@Test
	@Order(2)
	void proxyAndNoProxyChangedAtRunTime() throws Exception
	{
		try (Responder other = new Responder(r -> Responder.ok("text/html", "<html>other</html>")))
		{
			// The new proxy and its credential string take effect for the next page without
			// proxy.conf being read again.
			Global.updateProxy("127.0.0.1", other.port(), "b3RoZXI6cHc=");
			get("http://pages.invalid/y.html", 80);
			assertTrue(other.requests.get(0).startsWith("GET http://pages.invalid:80/y.html HTTP/1.0\r\n"
					+ "Proxy-Authorization: Basic b3RoZXI6cHc=\r\n"));

			// URLs starting with the NoProxy value are fetched directly, while other hosts still
			// use the proxy.
			Global.setNoProxy("http://127.0.0.1");
			assertFalse(Global.proxyStatus("http://127.0.0.1/direct.html"));
			assertTrue(Global.proxyStatus("http://pages.invalid/direct.html"));
			get("http://127.0.0.1/direct.html", proxy.port());
			// The direct request is the third one this responder has seen and carries no proxy
			// header.
			assertEquals("GET http://127.0.0.1/direct.html HTTP/1.0\r\n\r\n", proxy.requests.get(2));
		}
	}
}
