/*
 * Checks the first element of Globals.getTime at three ages of a timestamp: now reads Today, one
 * day back reads Yesterday, and an older instant gives a date string. For that older instant it
 * also checks the second element, the time formatted with the pattern passed as the fourth
 * argument.
 */
package com.belrorio.smspopuppro;

import static org.junit.Assert.*;

import android.app.Application;
import android.text.format.DateUtils;

import com.belrorio.smspopuppro.util.Globals;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void getTimeNamesTodayAndYesterdayAndFormatsOlderDates() {
		long now = System.currentTimeMillis();
		assertEquals("Today", Globals.getTime(now, app, null, null)[0]);
		assertEquals("Yesterday", Globals.getTime(now - DateUtils.DAY_IN_MILLIS, app, null, null)[0]);

		long older = new GregorianCalendar(2020, 0, 1, 9, 5).getTimeInMillis();
		assertArrayEquals(new String[] {"01/01/2020", "09:05"}, Globals.getTime(older, app, null, "HH:mm"));
	}
}
