/*
 * Checks that ConfigDelegate.regDel posts the fields of userinfo.conf to register.php and sets
 * Registered = YES only when the reply accepts. The responder reads the static reply each time a
 * request arrives, so each test sets it before calling regDel.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/* Job 2: registration, and the reply that refuses it */
class RegistrationTest
{
	static String reply;
	static Responder centre;
	static final String USERINFO = "Registered = NO\nName = Ann Tester\nEmail = ann@example.org\nRegion = Europe\n"
			+ "City = New York\nLink = DSL\nOS = Linux\nPriv = user\n";

	@BeforeAll
	static void start() throws Exception
	{
		centre = new Responder(r -> Responder.ok("text/plain", reply));
		TestConf.forCentre(centre.port());
	}

	@AfterAll
	static void stop() throws Exception
	{
		centre.close();
	}

	@Test
	void okReplyMarksTheDelegateRegistered() throws Exception
	{
		TestConf.write("userinfo.conf", USERINFO);
		// OK is on a later line rather than the first, and registration still succeeds.
		reply = "Welcome\nOK\n";
		assertTrue(new ConfigDelegate().regDel());
		assertTrue(TestConf.read("userinfo.conf").startsWith("Registered = YES"));
		String request = centre.find("POST http://127.0.0.1/register.php HTTP/1.0\r\n");
		// Fields go in a fixed order: DelID d1 comes from rcparam.conf, '@' becomes %40, spaces
		// become '+', and DProxy=NO follows the no-proxy file that forCentre wrote.
		assertTrue(request.endsWith("\r\n\r\nDelID=d1&Name=Ann+Tester&Email=ann%40example.org&DReg=Europe"
				+ "&DCity=New+York&DLink=DSL&DOp=Linux&DAc=user&DProxy=NO"), request);
	}

	@Test
	void failReplyLeavesTheFileAsItWas() throws Exception
	{
		TestConf.write("userinfo.conf", USERINFO);
		reply = "FAIL\n";
		assertFalse(new ConfigDelegate().regDel());
		// After a FAIL reply the file stays exactly as it was written.
		assertEquals(USERINFO, TestConf.read("userinfo.conf"));
	}
}
