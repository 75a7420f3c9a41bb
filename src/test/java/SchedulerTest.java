/*
 * Runs a due job from end to end. monitor.pro gets one job whose one-hour window contains the
 * current GMT hour, and creating a Scheduler runs it. The test waits for the block's end marker in
 * trans.res, checks its sizes, and uses request counts to show that the job ran twice. Finally it
 * waits for the job's NextSch to move to the next day.
 */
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
		// The page has a relative image and a rooted one; the images are 4 and 8 bytes long.
		try (Responder site = new Responder(r -> r.contains("/page.html")
				? Responder.ok("text/html", "<html><body><img src=\"a.png\"><img src=\"/img/b.png\"></body></html>")
				: Responder.ok("image/png", r.contains("/a.png") ? "aaaa" : "bbbbbbbb")))
		{
			TestConf.forCentre(site.port());
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			day.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The hour is taken from epoch milliseconds, so it is the GMT hour, matching the GMT
			// date format.
			long now = System.currentTimeMillis(), hour = now / 3600000 % 24;
			// a one-hour daily window around now, one run a day
			TestConf.write("monitor.pro", "#JPROFILE\nJOBID J1\nTYPE W\nFROM " + day.format(new Date(now - 86400000))
					+ "\nTO " + day.format(new Date(now + 86400000)) + "\nSTART " + hour + "\nEND " + (hour + 1)
					+ "\nNUMSAMP 1\nNUMSTEP 1\n#JSTOP\n"
					+ "NUMSET 1\nHTTPM GET\nHTTPV 1.0\nURL http://127.0.0.1/page.html\nPORT " + site.port()
					+ "\nPARAM { NONE }\n#ENDPAG\n#JEND\n");

			// The job object is kept so that its NextSch can be watched after the run.
			JobInfo job = (JobInfo) new Scheduler().listJ.get(0);

			String res = TestConf.waitFor("trans.res", "###JEND");
			assertTrue(res.startsWith("###JSTART\nJID J1\nSTM "), res);
			assertTrue(res.contains("\nNUM 1\n"), res);
			// SIZ 77 is the 65-byte HTML plus the 4 and 8 image bytes, because the page itself
			// counts as one of the 3 components.
			assertTrue(res.contains("\nERR 0\nFSN 0\n###JSTOP\n##PSTART\nURL http://127.0.0.1/page.html\nSIZ 77\n"), res);
			assertTrue(res.contains("\nCMP 3\nERR 0\nFRS \n##PEND\n##CSTART\nURL http://127.0.0.1/a.png\nCNT IMG\n"), res);
			// HDS 44 is the byte length of the reply's header block, blank line included; both
			// content types are 9 characters, so every component gives 44.
			assertTrue(res.contains("\nSIZ 4\nHDS 44\n#\nURL http://127.0.0.1/img/b.png\nCNT IMG\n"), res);
			assertTrue(res.contains("\nSIZ 8\nHDS 44\n#\nURL http://127.0.0.1/page.html\nCNT TXT\n"), res);
			assertTrue(res.endsWith("\nSIZ 65\nHDS 44\n#\n##CEND\n###JEND\n"), res);
			// Two page requests and four image requests: each of the two runs fetches the page and
			// both images.
			assertEquals(2, site.requests.stream().filter(r -> r.contains("/page.html")).count());
			assertEquals(4, site.requests.stream().filter(r -> r.contains(".png")).count());

			// past the end of today's window the next run is tomorrow's start
			long tomorrow = (now / 86400000 + 1) * 86400000;
			// Polls for up to about 10 seconds until NextSch has moved more than half an hour past
			// now.
			for (int i = 0; i < 100 && job.NextSch.getTime() < now + 1800000; i++)
				Thread.sleep(100);
			// The expected value is the next GMT midnight plus the window's START hour.
			assertEquals(tomorrow + hour * 3600000, job.NextSch.getTime());
		}
	}
}
