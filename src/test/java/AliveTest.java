import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/* Job 3: the alive message, and the jobs its reply announces landing in monitor.pro */
class AliveTest
{
	static String profile(String id)
	{
		return "#JPROFILE\nJOBID " + id + "\nTYPE W\nFROM 2026-01-01\nTO 2026-01-02\nSTART 0\nEND 24\nNUMSAMP 24\n"
				+ "NUMSTEP 1\n#JSTOP\n#JEND\n";
	}

	@Test
	void announcedJobsAreDownloadedIntoTheProfileFile() throws Exception
	{
		AtomicInteger alives = new AtomicInteger();
		// the jobs are announced in the first alive reply only
		try (Responder centre = new Responder(r -> r.startsWith("GET http://127.0.0.1/alive.php?")
				? Responder.ok("text/plain", alives.incrementAndGet() == 1 ? "OK\nADDJOB J1 W\nADDJOB J22 W\n" : "OK\n")
				: Responder.ok("text/plain", profile(TestConf.params(r.split("[? ]")[2]).get("JobID")))))
		{
			TestConf.forCentre(centre.port());
			Thread sender = new SendAlive().t;
			String monitor = TestConf.waitFor("monitor.pro", "JOBID J22");
			assertEquals(profile("J1") + "\n" + profile("J22") + "\n", monitor);
			Map<String, String> alive = TestConf.params(centre.requests.get(0).split("[? ]")[2]);
			assertEquals("d1", alive.get("ID"));
			assertTrue(Math.abs(Long.parseLong(alive.get("TS")) - System.currentTimeMillis()) < 60000);
			assertEquals("GET http://127.0.0.1/getjob.php?JobID=J1&JType=W HTTP/1.0", centre.requests.get(1).split("\r\n")[0]);

			// a second cycle, at once: it is over when the thread sleeps again
			sender.interrupt();
			for (int i = 0; i < 600 && (alives.get() < 2 || sender.getState() != Thread.State.TIMED_WAITING); i++)
				Thread.sleep(100);
			assertEquals(2, alives.get());
			assertEquals(4, centre.requests.size());
			assertEquals(monitor, TestConf.read("monitor.pro"));
		}
	}
}
