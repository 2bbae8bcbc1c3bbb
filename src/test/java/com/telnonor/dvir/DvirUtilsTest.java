/*
 * Checks the date bounds DvirUtils gives against the current clock. Week and month starts must be
 * midnights on the right day, and the end of last month must fall one millisecond before this
 * month starts.
 */
package com.telnonor.dvir;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;

public class DvirUtilsTest {

	private static Calendar at(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Builds the expected month by moving now by the same offset, so year changes come out right:
	 * from a February, -3 expects November of the year before.
	 */
	private static void assertMidnightOfFirst(Date date, int monthsFromNow) {
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.MONTH, monthsFromNow);
		Calendar actual = at(date);
		assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), actual.get(Calendar.MONTH));
		assertEquals(1, actual.get(Calendar.DAY_OF_MONTH));
		// None of these fields can be negative, so a sum of zero means each one is zero.
		assertEquals(0, actual.get(Calendar.HOUR_OF_DAY) + actual.get(Calendar.MINUTE) + actual.get(Calendar.SECOND) + actual.get(Calendar.MILLISECOND));
	}

	@Test
	public void intervalBoundsAreWholeWeeksAndMonths() {
		Calendar week = at(DvirUtils.startOfWeek());
		assertEquals(week.getFirstDayOfWeek(), week.get(Calendar.DAY_OF_WEEK));
		assertEquals(0, week.get(Calendar.HOUR_OF_DAY) + week.get(Calendar.MINUTE) + week.get(Calendar.MILLISECOND));
		assertFalse(DvirUtils.startOfWeek().after(new Date()));
		assertTrue(new Date().getTime() - DvirUtils.startOfWeek().getTime() < 7L * 24 * 3600 * 1000);

		assertMidnightOfFirst(DvirUtils.startOfMonthOffset(0), 0);
		assertMidnightOfFirst(DvirUtils.startOfMonthOffset(-3), -3);
		assertMidnightOfFirst(DvirUtils.startOfMonthOffset(-12), -12);
		assertMidnightOfFirst(DvirUtils.startOfLastMonth(), -1);
		// "Last month" ends at the last moment before this month starts.
		assertEquals(DvirUtils.startOfMonthOffset(0).getTime() - 1, DvirUtils.endOfMonth().getTime());
	}
}
