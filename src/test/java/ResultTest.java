/*
 * Goes through the trans.res life cycle in one test, because each step depends on the file the
 * previous step left. submitTr appends a block, getResult fills a FormatUploadRes from the first
 * block not yet uploaded, markUploaded changes that block's start marker, and purgeUploaded
 * removes marked blocks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/* Result: storing results, reading the first not yet uploaded, marking it, and purging */
class ResultTest
{
	/**
	 * Builds a one-step transaction with one page holding one 12-byte TXT component; when ok is
	 * false, step 1 and the page both fail with "404".
	 */
	static TransResult result(String jid, String start, boolean ok)
	{
		TransResult t = new TransResult(jid, start);
		t.NumSteps = 1;
		t.EtoE = 250;
		if (!ok)
			t.setFailure(1);
		PageResult p = new PageResult();
		p.PgURL = "http://127.0.0.1/" + jid + ".html";
		if (!ok)
			p.setFailure("404");
		ComponentResult c = new ComponentResult();
		c.cmpURL = p.PgURL;
		c.contentType = "TXT";
		c.cSize = 12;
		p.addCmp(c);
		// setSize runs after addCmp, so the page's SIZ of 12 is taken from its component.
		p.setSize();
		t.ListPageRes.add(p);
		return t;
	}

	static FormatUploadRes next()
	{
		FormatUploadRes up = new FormatUploadRes();
		Result.getResult(up);
		return up;
	}

	@Test
	void resultsAreReadMarkedAndPurgedInTurn() throws Exception
	{
		TestConf.forCentre(1);
		assertTrue(Result.submitTr(result("J1", "2026-12-17 10:00:00", true)));
		assertTrue(Result.submitTr(result("J2", "2026-12-17 11:00:00", false)));

		FormatUploadRes up = next();
		assertEquals("J1 1 2026-12-17 10:00:00", up.JobID + " " + up.NumStep + " " + up.Stime);
		assertEquals("STM 2026-12-17 10:00:00\nETE 250\nERR 0\nFSN 0\n", up.jRes);
		assertEquals("[URL http://127.0.0.1/J1.html\nSIZ 12\nDEL 0\nCMP 1\nERR 0\nFRS \n]", up.pgRes.toString());
		// The four DEL values are zero because no delay was set.
		assertEquals("[URL http://127.0.0.1/J1.html\nCNT TXT\nDEL 0 0 0 0\nSIZ 12\nHDS 0\n#\n]", up.pgDetailRes.toString());

		Result.markUploaded("J1", "2026-12-17 10:00:00");
		// A marked block begins with ###JUPLD# in place of its start marker.
		assertTrue(TestConf.read("trans.res").startsWith("###JUPLD#\nJID J1\n"));
		up = next();
		assertEquals("J2", up.JobID);
		assertEquals("STM 2026-12-17 11:00:00\nETE 250\nERR 1\nFSN 1\n", up.jRes);
		assertTrue(((String) up.pgRes.get(0)).endsWith("ERR 1\nFRS 404\n"));

		// a block still to upload keeps its end, so it is not read together with the next one
		Result.purgeUploaded();
		assertFalse(TestConf.read("trans.res").contains("J1"));
		assertTrue(Result.submitTr(result("J3", "2026-12-17 12:00:00", true)));
		up = next();
		assertEquals("J2", up.JobID);
		// J2 is read again with a single page, so J3's block, added after the purge, is not merged
		// into it.
		assertEquals("STM 2026-12-17 11:00:00\nETE 250\nERR 1\nFSN 1\n", up.jRes);
		assertEquals(1, up.pgRes.size());

		// a block after another one still to upload is marked in its own place
		Result.markUploaded("J3", "2026-12-17 12:00:00");
		// Marking J3, which lies after J2 in the file, leaves J2 still first.
		assertEquals("J2", next().JobID);
		Result.markUploaded("J2", "2026-12-17 11:00:00");
		assertEquals("", next().JobID, "nothing left to upload");
	}
}
