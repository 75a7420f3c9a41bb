/*
 * Writes one stored block to trans.res and creates an UploadResult, which posts the block to
 * resupload.php and then marks it uploaded. The test waits for the marker, decodes the POST body
 * and matches each field to a part of the block.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/* Job 5: a stored result is uploaded and its block marked as uploaded */
class UploadTest
{
	static final String STM = "STM 2026-12-17 10:00:00\n", ETE = "ETE 120\nERR 0\nFSN 0\n";
	static final String PAGE = "URL http://127.0.0.1/page.html\nSIZ 10\nDEL 50\nCMP 1\nERR 0\nFRS \n";
	static final String COMP = "URL http://127.0.0.1/page.html\nCNT TXT\nDEL 1 2 3 50\nSIZ 10\nHDS 40\n#\n";

	@Test
	void storedResultIsSentAndMarked() throws Exception
	{
		try (Responder centre = new Responder(r -> Responder.ok("text/plain", "OK\n")))
		{
			TestConf.forCentre(centre.port());
			TestConf.write("trans.res", "###JSTART\nJID J1\n" + STM + "NUM 1\n" + ETE
					+ "###JSTOP\n##PSTART\n" + PAGE + "##PEND\n##CSTART\n" + COMP + "##CEND\n###JEND\n");

			// Creating the object starts the upload; the outcome appears only in the file later,
			// hence waitFor.
			new UploadResult();

			// The 17 characters are the new marker line plus the JID line.
			assertEquals("###JUPLD#\nJID J1\n", TestConf.waitFor("trans.res", "###JUPLD#").substring(0, 17));
			String request = centre.find("POST http://127.0.0.1/resupload.php HTTP/1.0\r\n");
			Map<String, String> sent = TestConf.params(request.split("\r\n\r\n")[1]);
			// The page fields are numbered from 1, one pair for each page.
			assertEquals("[JobID, Numstep, DelID, Tres, Page1, PageD1]", sent.keySet().toString());
			assertEquals("J1", sent.get("JobID"));
			assertEquals("1", sent.get("Numstep"));
			assertEquals("d1", sent.get("DelID"));
			// The NUM line is not part of Tres; its value is sent on its own as Numstep.
			assertEquals(STM + ETE, sent.get("Tres"));
			assertEquals(PAGE, sent.get("Page1"));
			assertEquals(COMP, sent.get("PageD1"));
		}
	}
}
