import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/* Job 4: a due job in monitor.pro is run twice, averaged and stored in trans.res */
class SchedulerTest
{
	@Test
	void dueJobIsMeasuredIntoTheResultFile() throws Exception
	{
		try (Responder site = new Responder(r -> r.contains("/page.html")
				? Responder.ok("text/html", "<html><body><img src=\"a.png\"><img src=\"/img/b.png\"></body></html>")
				: Responder.ok("image/png", r.contains("/a.png") ? "aaaa" : "bbbbbbbb")))
		{
			TestConf.forCentre(site.port());
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			day.setTimeZone(TimeZone.getTimeZone("GMT"));
			long now = System.currentTimeMillis();
			TestConf.write("monitor.pro", "#JPROFILE\nJOBID J1\nTYPE W\nFROM " + day.format(new Date(now - 86400000))
					+ "\nTO " + day.format(new Date(now + 86400000)) + "\nSTART 0\nEND 24\nNUMSAMP 24\nNUMSTEP 1\n#JSTOP\n"
					+ "NUMSET 1\nHTTPM GET\nHTTPV 1.0\nURL http://127.0.0.1/page.html\nPORT " + site.port()
					+ "\nPARAM { NONE }\n#ENDPAG\n#JEND\n");

			new Scheduler();

			String res = TestConf.waitFor("trans.res", "###JEND");
			assertTrue(res.startsWith("###JSTART\nJID J1\nSTM "), res);
			assertTrue(res.contains("\nNUM 1\n"), res);
			assertTrue(res.contains("\nERR 0\nFSN 0\n###JSTOP\n##PSTART\nURL http://127.0.0.1/page.html\nSIZ 77\n"), res);
			assertTrue(res.contains("\nCMP 3\nERR 0\nFRS \n##PEND\n##CSTART\nURL http://127.0.0.1/a.png\nCNT IMG\n"), res);
			assertTrue(res.contains("\nSIZ 4\nHDS 44\n#\nURL http://127.0.0.1/img/b.png\nCNT IMG\n"), res);
			assertTrue(res.contains("\nSIZ 8\nHDS 44\n#\nURL http://127.0.0.1/page.html\nCNT TXT\n"), res);
			assertTrue(res.endsWith("\nSIZ 65\nHDS 44\n#\n##CEND\n###JEND\n"), res);
			assertEquals(2, site.requests.stream().filter(r -> r.contains("/page.html")).count());
			assertEquals(4, site.requests.stream().filter(r -> r.contains(".png")).count());
		}
	}
}
