package com.callano.app.forecast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NongLiTest {
	private final NongLi nongLi = new NongLi();

	@Test
	public void solar2lunarReadsLeapMonthsAndCrossesTheNewYear() {
		// 2023 has a leap second month, 2023-03-22 to 2023-04-19; the 10th of April is its 20th.
		assertEquals("20230201", nongLi.solar2lunar(2023, 3, 22));
		assertEquals("20230220", nongLi.solar2lunar(2023, 4, 10));
		assertEquals("20230230", nongLi.solar2lunar(2023, 3, 21));
		// The lunar year 2024 begins on 2024-02-10.
		assertEquals("20231230", nongLi.solar2lunar(2024, 2, 9));
		assertEquals("20240101", nongLi.solar2lunar(2024, 2, 10));
	}

	@Test
	public void lunarAgeGrowsAtTheLunarNewYear() {
		assertEquals(34, nongLi.lunarAge(1990, 5, 1, 2024, 2, 9));
		assertEquals(35, nongLi.lunarAge(1990, 5, 1, 2024, 2, 10));
		// Born before the lunar new year of 1990, so in lunar year 1989.
		assertEquals(36, nongLi.lunarAge(1990, 1, 20, 2024, 2, 10));
	}

	@Test
	public void lunar2solarGoesBackToTheSolarDate() {
		assertEquals("20240210", nongLi.lunar2solar(2024, 1, 1));
		assertEquals("20230321", nongLi.lunar2solar(2023, 2, 30));
	}
}
