package com.callano.app.forecast;

import java.util.GregorianCalendar;

/**
 * The lunar date of a solar date. toString writes it in words, such as "2023年闰二月廿十", in the
 * form that NongLi.solar2lunar takes apart: the month names of its months array, and day names
 * that its chinese2Number reads back (初一..初十, 十一..十九, 廿十..廿九, 卅十).
 */
public class Lunar {
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "腊"};
	private static final String[] TENS = {"初", "十", "廿", "卅"};
	private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	int year;
	int month;
	int day;
	private boolean leap;

	public Lunar(GregorianCalendar solar) {
		android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(solar.getTime());
		year = cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - ChineseCalendar.YEAR_OFFSET;
		month = cc.get(android.icu.util.ChineseCalendar.MONTH) + 1;
		leap = cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
		day = cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
	}

	@Override
	public String toString() {
		String dayName = (day == 10) ? "初十" : TENS[day / 10] + DIGITS[day % 10];
		return year + "年" + (leap ? "闰" : "") + MONTHS[month - 1] + "月" + dayName;
	}
}
