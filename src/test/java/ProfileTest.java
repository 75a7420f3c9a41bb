/*
 * Checks how Profile reads monitor.pro: the job list, the page details of one job, and purging a
 * job. Before each test the file is rewritten as J1, J2 and J1 again, so the duplicate and the
 * purge always start from the same text. forCentre(1) only sets up the configuration directory; no
 * server is contacted.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/* Profile's rules: the job list, one job's details, and purging a job */
class ProfileTest
{
	/**
	 * A job is a header closed by #JSTOP, then pages each closed by #ENDPAG, then #JEND; PARAM {
	 * NONE } gives a page with no parameters.
	 */
	static final String J1 = "#JPROFILE\nJOBID J1\nTYPE W\nFROM 2026-01-01\nTO 2026-01-31\nSTART 9\nEND 17\n"
			+ "NUMSAMP 16\nNUMSTEP 1\n#JSTOP\nNUMSET 1\nHTTPM GET\nHTTPV 1.0\nURL http://127.0.0.1/one.html\nPORT 80\n"
			+ "PARAM { NONE }\n#ENDPAG\n#JEND\n";
	/**
	 * J2 has two pages, each with parameters, a data set and a keyword, so the details test can
	 * check that pages are kept apart.
	 */
	static final String J2 = "#JPROFILE\nJOBID J2\nTYPE W\nFROM 2026-02-01\nTO 2026-02-28\nSTART 0\nEND 24\n"
			+ "NUMSAMP 24\nNUMSTEP 2\n#JSTOP\nNUMSET 1\nHTTPM POST\nHTTPV 1.0\nURL http://127.0.0.1/login\nPORT 8080\n"
			+ "PARAM { user|pass| }\nDATASET 1 { ann|pw| }\nKEYWORD 1 { Welcome }\n#ENDPAG\n"
			+ "HTTPM GET\nHTTPV 1.0\nURL http://127.0.0.1/search\nPORT 8080\nPARAM { q| }\nDATASET 1 { news| }\n"
			+ "KEYWORD 1 { Results }\n#ENDPAG\n#JEND\n";

	@BeforeAll
	static void conf() throws Exception
	{
		TestConf.forCentre(1);
	}

	@BeforeEach
	void profiles() throws Exception
	{
		TestConf.write("monitor.pro", J1 + J2 + J1);
	}

	@Test
	void jobListHoldsEachJobOnce()
	{
		// J1 appears twice in the file but the list has only two entries, in order of first
		// appearance.
		ArrayList jobs = Profile.getListJobs();
		assertEquals(2, jobs.size());
		JobInfo j1 = (JobInfo) jobs.get(0), j2 = (JobInfo) jobs.get(1);
		assertEquals("J1 9 17 16 1", j1.JobID + " " + j1.StartTime + " " + j1.EndTime + " " + j1.NumSample + " " + j1.NumSteps);
		assertEquals("J2", j2.JobID);
		// FROM and TO are checked as exact millisecond values, so any change in how dates are
		// parsed shows up here.
		assertEquals(1769904000000L, j2.FromDate.getTime());
		assertEquals(1772236800000L, j2.ToDate.getTime());
	}

	@Test
	void jobDetailsArePagesOfTheAskedJobWithItsDataSet()
	{
		JobDetails jd = Profile.getJobDetails("J2", "W");
		assertEquals("J2", jd.getJID());
		assertEquals(2, jd.ListPageDetails.size());
		PageDetails login = (PageDetails) jd.ListPageDetails.get(0), search = (PageDetails) jd.ListPageDetails.get(1);
		// The text inside the braces is kept as written, with its trailing '|'.
		assertEquals("POST 1.0 http://127.0.0.1/login 8080 user|pass| ann|pw| Welcome", login.Method + " " + login.HTTPV
				+ " " + login.URL + " " + login.Port + " " + login.PgParam + " " + login.DataSet + " " + login.Keyword);
		assertEquals("GET http://127.0.0.1/search q| news| Results",
				search.Method + " " + search.URL + " " + search.PgParam + " " + search.DataSet + " " + search.Keyword);
	}

	@Test
	void purgeRemovesOnlyThatJob() throws Exception
	{
		Profile.purgeExpired("J1", "W");
		// Both J1 blocks go, and what remains must equal J2's text character for character.
		assertEquals(J2, TestConf.read("monitor.pro"));
	}
}
