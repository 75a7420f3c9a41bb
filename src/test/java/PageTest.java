/*
 * Checks how Page fetches one page from a loopback Responder that picks its raw reply by the path
 * in the request line. Redirects are followed, client and server errors fail the page with their
 * status code, and a cut-short reply or a self-redirect fails it with ProtocolException. POST
 * parameters are sent url-encoded in the body. start() points the configuration at the responder's
 * port before any test runs, and each fetch joins the Page's thread, so the PageResult is filled
 * before the asserts read it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/* Page: redirects, error replies and the POST body */
class PageTest
{
	static Responder site;

	@BeforeAll
	static void start() throws Exception
	{
		site = new Responder(r -> {
			// Only the request line is matched, so a path that appears in a header or body never
			// picks the reply.
			String line = r.split("\r\n")[0];
			if (line.contains("/old.html"))
				return "HTTP/1.0 302 Found\r\nLocation: http://127.0.0.1/new.html\r\n\r\n";
			if (line.contains("/missing.html"))
				return "HTTP/1.0 404 Not Found\r\n\r\n";
			if (line.contains("/broken.html"))
				return "HTTP/1.0 503 Service Unavailable\r\n\r\n";
			// These headers have no blank line after them, so the reply ends before its header
			// block does.
			if (line.contains("/cut.html"))
				return "HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n";
			if (line.contains("/loop.html"))
				return "HTTP/1.0 302 Found\r\nLocation: http://127.0.0.1/loop.html\r\n\r\n";
			// The body echoes the request line, which lets a test see exactly what line Page sent.
			return Responder.ok("text/html", "<html>" + line + "</html>");
		});
		TestConf.forCentre(site.port());
	}

	@AfterAll
	static void stop() throws Exception
	{
		site.close();
	}

	static PageResult fetch(PageDetails pd) throws Exception
	{
		PageResult pr = new PageResult();
		// Page does its work on its thread t, so joining it is what makes pr complete.
		new Page(pd, pr).t.join();
		return pr;
	}

	static PageDetails page(String method, String path)
	{
		return new PageDetails(method, "1.0", "http://127.0.0.1/" + path, site.port(), "", "", "");
	}

	@Test
	void redirectIsFollowed() throws Exception
	{
		// a profile's HTTPV 1.1 still sends a request line with a version, HTTP/1.0
		PageDetails pd = page("GET", "old.html");
		pd.HTTPV = "1.1";
		PageResult pr = fetch(pd);
		assertTrue(pr.pgSuccess);
		assertEquals("http://127.0.0.1/new.html", pr.PgURL);
		// The echoed line shows that the followed request uses the absolute URL.
		assertEquals("<html>GET http://127.0.0.1/new.html HTTP/1.0</html>", Files.readString(Path.of(pr.pgFile)));
	}

	@Test
	void clientAndServerErrorsFailThePage() throws Exception
	{
		PageResult missing = fetch(page("GET", "missing.html"));
		assertFalse(missing.pgSuccess);
		assertEquals("404", missing.failReason);
		PageResult broken = fetch(page("GET", "broken.html"));
		assertFalse(broken.pgSuccess);
		assertEquals("503", broken.failReason);
	}

	@Test
	void replyCutShortAndRedirectLoopFailThePage() throws Exception
	{
		for (String path : new String[] { "cut.html", "loop.html" })
		{
			PageResult pr = new PageResult();
			Thread t = new Page(page("GET", path), pr).t;
			// A bounded join keeps a page that never finishes from hanging the test; the isAlive
			// check then fails it.
			t.join(30000);
			assertFalse(t.isAlive(), path);
			assertEquals("ProtocolException", pr.failReason, path);
		}
		// Twenty-one requests for loop.html means the first one plus twenty followed redirects
		// before Page gives up.
		assertEquals(21, site.requests.stream().filter(r -> r.contains("/loop.html")).count());
	}

	@Test
	void postSendsItsParametersUrlEncoded() throws Exception
	{
		PageDetails pd = page("POST", "form.html");
		// Names and values are each closed by '|'; the value's '&', '=', '+' and '/' must be
		// percent-encoded so they can't split or merge fields.
		pd.setPgParam("name|note|", "Ann Tester|a&b=c+d/e|", "");
		assertTrue(fetch(pd).pgSuccess);
		String body = "name=Ann+Tester&note=a%26b%3Dc%2Bd%2Fe";
		// The body is 38 characters long, and Content-Length must match it exactly.
		assertEquals("POST http://127.0.0.1/form.html HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\n"
				+ "Content-Length: " + body.length() + "\r\n\r\n" + body, site.find("POST"));
	}
}
