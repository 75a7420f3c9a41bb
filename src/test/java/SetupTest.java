import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/* Job 1: what the setup writes (rcparam.conf, userinfo.conf, proxy.conf) is what registration and
   Global read. The proxy is a responder, so the centre's own address is never reached. */
class SetupTest
{
	@Test
	void registrationReadsWhatSetupWrote() throws Exception
	{
		try (Responder proxy = new Responder(r -> Responder.ok("text/plain", "OK\n")))
		{
			TestConf.clean();
			ConfigDelegateUser cd = new ConfigDelegateUser();
			// the email left empty
			cd.userInfo("Ann Tester", "", "Europe", "New York", "DSL", "Linux", "user");
			new ConfigProxy("YES", "127.0.0.1", proxy.port(), "user", "secret", "");

			assertTrue(new ConfigDelegate().regDel());

			String request = proxy.requests.get(0);
			assertTrue(request.startsWith("POST http://reportcentre.example:80/register.php HTTP/1.0\r\n"), request);
			assertTrue(request.contains("\r\nProxy-Authorization: Basic dXNlcjpzZWNyZXQ=\r\n"), request);
			String delID = TestConf.read("rcparam.conf").split("DelID =  ")[1].split("\n")[0].trim();
			assertEquals("DelID=" + delID + "&Name=Ann+Tester&Email=&DReg=Europe&DCity=New+York"
					+ "&DLink=DSL&DOp=Linux&DAc=user&DProxy=YES", request.split("\r\n\r\n")[1]);
			assertTrue(TestConf.read("userinfo.conf").contains("Registered = YES"));
		}
	}
}
