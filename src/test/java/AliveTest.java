import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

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
		try (Responder centre = new Responder(r -> r.startsWith("GET http://127.0.0.1/alive.php?")
				? Responder.ok("text/plain", "OK\nADDJOB J1 W\nADDJOB J22 W\n")
				: Responder.ok("text/plain", profile(TestConf.params(r.split("[? ]")[2]).get("JobID")))))
		{
			TestConf.forCentre(centre.port());
			new SendAlive();
			String monitor = TestConf.waitFor("monitor.pro", "JOBID J22");
			assertEquals(profile("J1") + "\n" + profile("J22") + "\n", monitor);
			Map<String, String> alive = TestConf.params(centre.requests.get(0).split("[? ]")[2]);
			assertEquals("d1", alive.get("ID"));
			assertTrue(Math.abs(Long.parseLong(alive.get("TS")) - System.currentTimeMillis()) < 60000);
			assertEquals("GET http://127.0.0.1/getjob.php?JobID=J1&JType=W HTTP/1.0", centre.requests.get(1).split("\r\n")[0]);
		}
	}
}
