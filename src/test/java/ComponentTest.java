/*
 * Runs one Component against a local Responder whose status line lacks a reason phrase, and joins
 * its thread before checking the recorded failure.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/* Component: a reply whose status line has no reason phrase is a protocol failure */
class ComponentTest
{
	@Test
	void malformedStatusLineFailsAndFreesTheSlot() throws Exception
	{
		try (Responder site = new Responder(r -> "HTTP/1.0 200\r\nContent-Type: image/png\r\n\r\npng"))
		{
			TestConf.forCentre(site.port());
			NumThread slots = new NumThread();
			// Takes one slot first, so the final check that curVal equals getMax shows the failed
			// Component gave it back.
			slots.decrease();
			ComponentResult cr = new ComponentResult();
			new Component(new ComponentDetails("http://127.0.0.1/a.png", site.port()), cr, slots).t.join();
			assertFalse(cr.cmpSuccess);
			assertEquals("ProtocolException", cr.failReason);
			assertEquals("http://127.0.0.1/a.png", cr.cmpURL);
			assertEquals(slots.getMax(), slots.curVal());
		}
	}
}
