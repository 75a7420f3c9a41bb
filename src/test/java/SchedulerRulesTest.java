/*
 * Checks Scheduler.getNextSchedule(from, to, start, end) with times taken relative to now, so the
 * cases hold at any clock time. "Now" results are accepted within 1000 ms.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

/* Scheduler.getNextSchedule: daily windows START..END hours after each day's midnight */
class SchedulerRulesTest
{
	static final long HOUR = 3600000L;

	@Test
	void nextScheduleFollowsThePeriodAndTheDailyWindow() throws Exception
	{
		TestConf.forCentre(1);
		Scheduler s = new Scheduler();
		long now = System.currentTimeMillis();

		Date from = new Date(now + 48 * HOUR);
		// When from lies ahead, the result is from plus START hours.
		assertEquals(from.getTime() + 9 * HOUR, s.getNextSchedule(from, new Date(now + 96 * HOUR), 9, 17).getTime(),
				"before the period: its first start");

		// Now is 10 hours after from, which is inside 9..17.
		from = new Date(now - 10 * HOUR);
		assertTrue(s.getNextSchedule(from, new Date(now + 48 * HOUR), 9, 17).getTime() - now < 1000,
				"inside the day's window (10:00 for 9..17): now");

		from = new Date(now - 20 * HOUR);
		// Twenty hours is past END, so the result is 24 + 9 = 33 hours after from.
		assertEquals(from.getTime() + 33 * HOUR, s.getNextSchedule(from, new Date(now + 48 * HOUR), 9, 17).getTime(),
				"after the day's window (20:00 for 9..17): the next day's start");

		from = new Date(now - 96 * HOUR);
		// With to already past, now is returned.
		assertTrue(s.getNextSchedule(from, new Date(now - 48 * HOUR), 9, 17).getTime() - now < 1000,
				"after the period: now");
	}
}
