/*
 * Checks how TransResult.getAvg combines two runs of a job. When both runs failed, the one that
 * failed at a later step is kept whole. When only one failed, the successful run is kept. When
 * both succeeded, times are averaged and components are matched by URL.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/* TransResult.getAvg: how the two runs of a job are combined */
class TransResultTest
{
	static ComponentResult comp(String url, int delay, boolean ok)
	{
		ComponentResult c = new ComponentResult();
		c.cmpURL = url;
		// All four delays get the same value and the size is ten times it, so each averaged field
		// can be checked against one number.
		c.connectDelay = c.sendReqDelay = c.FBLatency = c.cmpDL = delay;
		c.cSize = delay * 10;
		if (!ok)
			c.setFailure("404");
		return c;
	}

	static TransResult run(int etoe, int failAt, ComponentResult... comps)
	{
		TransResult t = new TransResult("J1", "2026-12-17 10:00:00");
		t.EtoE = etoe;
		t.NumSteps = 2;
		if (failAt > 0)
			t.setFailure(failAt);
		PageResult p = new PageResult();
		p.CompleteDL = etoe;
		for (ComponentResult c : comps)
			p.addCmp(c);
		p.setSize();
		t.ListPageRes.add(p);
		return t;
	}

	@Test
	void bothFailedKeepsTheRunThatGotFurther()
	{
		TransResult first = run(100, 1), second = run(300, 2);
		TransResult avg = first.getAvg(second);
		assertEquals(2, avg.failAt);
		assertEquals(300, avg.EtoE);
		// The kept page is the same object as the second run's page, not a copy.
		assertSame(second.ListPageRes.get(0), avg.ListPageRes.get(0));
	}

	@Test
	void oneFailedKeepsTheSuccessfulRun()
	{
		TransResult ok = run(100, 0), failed = run(300, 1);
		// The successful run wins whichever of the two calls getAvg.
		assertEquals(100, failed.getAvg(ok).EtoE);
		assertEquals(true, failed.getAvg(ok).trSuccess);
		assertEquals(100, ok.getAvg(failed).EtoE);
	}

	@Test
	void bothSucceededAveragesMatchedComponents()
	{
		TransResult first = run(100, 0, comp("http://h/a.png", 10, true), comp("http://h/b.png", 20, false),
				comp("http://h/c.png", 30, true));
		TransResult second = run(201, 0, comp("http://h/b.png", 40, true), comp("http://h/a.png", 30, true));
		TransResult avg = first.getAvg(second);
		// (100 + 201) / 2 gives 150, so the average is truncated by integer division.
		assertEquals(150, avg.EtoE);
		PageResult page = (PageResult) avg.ListPageRes.get(0);
		assertEquals(150, page.CompleteDL);
		ComponentResult a = (ComponentResult) page.compRes.get(0), b = (ComponentResult) page.compRes.get(1),
				c = (ComponentResult) page.compRes.get(2);
		// a is 10 and 30 in the two runs, giving 20 for each delay and (100 + 300) / 2 = 200 for
		// the size.
		assertEquals("http://h/a.png 20 20 20 20 200 true", a.cmpURL + " " + a.connectDelay + " " + a.sendReqDelay + " "
				+ a.FBLatency + " " + a.cmpDL + " " + a.cSize + " " + a.cmpSuccess);
		// The first run's b failed, so the second run's b is taken whole instead of averaged.
		assertEquals("http://h/b.png 40 400 true", b.cmpURL + " " + b.cmpDL + " " + b.cSize + " " + b.cmpSuccess);
		// c appears only in the first run and keeps its own values.
		assertEquals("http://h/c.png 30 300", c.cmpURL + " " + c.cmpDL + " " + c.cSize);
		// 200 + 400 + 300: the page size is summed again from the combined components.
		assertEquals(900, page.completeSize);
	}
}
