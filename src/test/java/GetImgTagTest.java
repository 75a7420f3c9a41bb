/*
 * Serves one page with eight images from a local Responder, runs it as a one-page Transaction, and
 * checks the page result. The responder sleeps 300 ms in each image request and counts requests in
 * flight, so overlapping downloads show up in most.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/* GetImgTag: every image of a page is fetched, never more at once than NumThread allows */
class GetImgTagTest
{
	@Test
	void moreImagesThanThreadsAreAllFetched() throws Exception
	{
		AtomicInteger active = new AtomicInteger(), most = new AtomicInteger();
		String html = "<html><body>";
		for (int i = 1; i <= 8; i++)
			html += "<img src=\"img" + i + ".png\">";
		String page = html + "</body></html>";
		try (Responder site = new Responder(r -> {
			if (r.contains("/page.html"))
				return Responder.ok("text/html", page);
			// most keeps the highest number of image requests seen at once, checked against 5
			// below.
			most.accumulateAndGet(active.incrementAndGet(), Math::max);
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
			}
			active.decrementAndGet();
			// The body length is the digit before ".png": img3.png gives "xxx", three characters,
			// matching cSize below.
			return Responder.ok("image/png", "x".repeat(r.charAt(r.indexOf(".png") - 1) - '0'));
		}))
		{
			TestConf.forCentre(site.port());
			JobDetails jd = new JobDetails();
			jd.JobID = "J1";
			jd.ListPageDetails.add(new PageDetails("GET", "1.0", "http://127.0.0.1/page.html", site.port(), "", "", ""));
			Transaction tr = new Transaction(jd);
			tr.t.join();

			PageResult pr = (PageResult) tr.getResult().ListPageRes.get(0);
			assertTrue(pr.pgSuccess);
			// Eight images plus the page body itself, which is stored last as a TXT component.
			assertEquals(9, pr.NumComp);
			for (int i = 1; i <= 8; i++)
			{
				ComponentResult c = (ComponentResult) pr.compRes.get(i - 1);
				assertEquals("http://127.0.0.1/img" + i + ".png IMG " + i, c.cmpURL + " " + c.contentType + " " + c.cSize);
				// Each image takes at least the responder's 300 ms sleep to arrive.
				assertTrue(c.cmpDL >= 300, "download delay " + c.cmpDL);
			}
			ComponentResult txt = (ComponentResult) pr.compRes.get(8);
			assertEquals("http://127.0.0.1/page.html TXT " + page.length(), txt.cmpURL + " " + txt.contentType + " " + txt.cSize);
			assertTrue(most.get() <= 5, most + " images at once");
			assertTrue(new File(pr.pgFile).exists());
			// delTrFile removes the stored page file named in pgFile.
			assertTrue(tr.getResult().delTrFile());
			assertFalse(new File(pr.pgFile).exists());
		}
	}
}
