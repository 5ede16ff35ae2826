package com.callano.app.forecast;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converts between solar and lunar dates, each given back as yyyyMMdd text. The lunar year is
 * numbered by the solar year in which it begins; the platform's Chinese calendar does the
 * arithmetic.
 */
public class ChineseCalendar {
	/** The platform counts Chinese years from 2637 BC, so its year 4661 began in 2024. */
	static final int YEAR_OFFSET = 2637;

	public static String sCalendarSolarToLundar(int year, int month, int day) {
		Lunar lunar = new Lunar(new GregorianCalendar(year, month - 1, day));
		return format(lunar.year, lunar.month, lunar.day);
	}

	/** month is an ordinary month, not a leap one. */
	public static String sCalendarLundarToSolar(int year, int month, int day) {
		android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar();
		cc.clear();
		cc.set(android.icu.util.ChineseCalendar.EXTENDED_YEAR, year + YEAR_OFFSET);
		cc.set(android.icu.util.ChineseCalendar.MONTH, month - 1);
		cc.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, day);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(cc.getTime());
		return format(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DATE));
	}

	private static String format(int year, int month, int day) {
		return String.format("%04d%02d%02d", year, month, day);
	}
}
