package com.callano.app.forecast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NongLi {
	private Logger logger = new Logger(this.getClass().getName());
	
	/**
	 * year : 农历的年分
	 * month : 农历的月分
	 * day : 农历的日子
	 * return : 返回公历日期，yyyyMMdd
	 */
	public String lunar2solar (int year, int month, int day) {
		
		return ChineseCalendar.sCalendarLundarToSolar(year,month,day);
	}
	
	/**
	 * year : 公历的年分
	 * month : 公历的月分
	 * day : 公历的日子
	 * return : 返回农历日期，yyyyMMdd
	 */
	public String solar2lunar (int year, int month, int day) {
		
		// GregorianCalendar months are zero-based, so month 1 becomes 0 here.
		GregorianCalendar gc = new GregorianCalendar(year,month-1,day);
		String lunarText = new Lunar(gc).toString();
		// This yyyyMMdd text is returned unchanged unless the Lunar text marks a leap month.
		String lunarDate = ChineseCalendar.sCalendarSolarToLundar(year,month,day);
		
		// 对闰月的处理
		String yearAndMonth = lunarText.substring(0,lunarText.indexOf("月"));
		if (yearAndMonth.indexOf("闰") >= 0) {
			String leapMonth = yearAndMonth.substring(yearAndMonth.indexOf("闰")+1);
			// The index plus one gives the month number, so a leap 二 month yields "02". The leap
			// mark is dropped, so the result reads the same as the ordinary month.
			String months[] = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "腊"};
			String monthT = "";
			for (int i=0; i<months.length; i++) {
				if (months[i].equals(leapMonth)) {
					monthT = fillString(i+1);
					break;
				}
			}
			String lunarDay = lunarText.substring(lunarText.indexOf("月")+1);
			lunarDay = chinese2Number(lunarDay);
			// Only the year comes from ChineseCalendar's result; the month and day come from the
			// Lunar text.
			String lunarYear = lunarDate.substring(0,4);
			
			lunarDate = lunarYear+monthT+lunarDay;
		}
		
		
		return lunarDate;
	}
	
	/**
	 * Example: "廿三" gives shi 2 and digit 3, so "23"; "初十" is handled first and gives 10. Text
	 * that matches no branch and no digit returns "".
	 */
	private String chinese2Number (String dayStr) {
		String dayNums[] = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
		
		int shi=0;
		String day = "";
		
		if (dayStr.equals("初十")) {
			dayStr = "十";
			shi = 1;
		}
		else if (dayStr.indexOf("初") >= 0) {
			dayStr = dayStr.substring(1);
			shi = 0;
		}
		else if (dayStr.indexOf("廿") >= 0) {
			dayStr = dayStr.substring(1);
			shi = 2;
		}
		else if (dayStr.indexOf("卅") >= 0) {
			dayStr = dayStr.substring(1);
			shi = 3;
		}
		else if (dayStr.charAt(0) == '十') {
			dayStr = dayStr.substring(1);
			shi = 1;
		}
		
		for (int i=0; i<dayNums.length; i++) {
			if (dayNums[i].equals(dayStr)) {
				day = fillString(shi*10+i);
				break;
			}
		}
		
		
		return day;
	}
	
	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String fillString(int number) {
		return (number<10) ? ("0"+number) : String.valueOf(number);
	}
	
	/**
	 * 计算农历年龄，假设恁家想知道自己的农历年龄，请把自己的公历信息与当前日期输入即可 
	 * @param birthYear:自己的出生年
	 * @param birthMonth:自己的出生月
	 * @param birthDay:自己的出生日
	 * @param year:查询年
	 * @param month:查询月
	 * @param day:查询日
	 * @return 农历年龄
	 */
	public int lunarAge(int birthYear, int birthMonth, int birthDay, int year, int month, int day)
	  {
	    int birthLunar = Integer.parseInt(solar2lunar(birthYear, birthMonth, birthDay).substring(0, 4));
	    int currentLunar = Integer.parseInt(solar2lunar(year, month, day));
	    // Age is the query's solar year minus the birth lunar year, plus one once the query's
	    // lunar date reaches 0101 of that year. Example: for birth lunar year Y and query year
	    // Y+30, the age is 30 before that point and 31 after.
	    int lunarAge = year - birthLunar;
	    if (currentLunar >= Integer.parseInt(Integer.toString(year) + "0101")) {
	      lunarAge++;
	    }
	    return lunarAge;
	  }

	  /**
	   * 计算当前农历年龄
	   * @param birthYear:自己的出生年
	   * @param birthMonth:自己的出生月
	   * @param birthDay:自己的出生日 
	   * @return 农历年龄
	   */
	  public int currentLunarAge(int birthYear, int birthMonth, int birthDay)
	  {
	    GregorianCalendar gc = new GregorianCalendar();
	    // Calendar.MONTH is zero-based.
	    int currentYear = gc.get(Calendar.YEAR);
	    int currentMonth = gc.get(Calendar.MONTH) + 1;
	    int currentDay = gc.get(Calendar.DAY_OF_MONTH);
	    return lunarAge(birthYear, birthMonth, birthDay, currentYear, currentMonth, currentDay);
	  }
	
	  /**
		 * 计算查询日期九个月之后的农历年龄
		 * @param birthYear:自己的出生年
		 * @param birthMonth:自己的出生月
		 * @param birthDay:自己的出生日
		 * @param year:查询年
		 * @param month:查询月
		 * @param day:查询日
		 * @return 九个月之后的农历年龄
		 */
  public int lunarAgeAfter9M(int birthYear, int birthMonth, int birthDay, int year, int month, int day)
  {
    GregorianCalendar gc = new GregorianCalendar(year, month - 1, day);
    
    // Adding 9 to MONTH rolls into the next year as needed and clamps the day, so the
    // 31st landing in a 30-day month becomes the 30th.
    gc.add(Calendar.MONTH,9);
    year = gc.get(Calendar.YEAR);
    month = gc.get(Calendar.MONTH) + 1;
    day = gc.get(Calendar.DAY_OF_MONTH);
    
    return lunarAge(birthYear, birthMonth, birthDay, year, month, day);
  }	
	
}
