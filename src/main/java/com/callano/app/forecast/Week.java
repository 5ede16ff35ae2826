/*
 * Maps a day index from 0 to 6, Sunday first, to its English name.
 */
package com.callano.app.forecast;

class Week {

	private String[] sWeek = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };

	// default value
	int iWeek;

	public Week() {
		iWeek = 0;
	}

	public Week(int w) {
		// Out-of-range values such as 9 or -1 print a notice and become 0, which is Sunday.
		if (w <= 6 && w >= 0) {
			iWeek = w;
		} else {
			System.out.println("Week out of range, I think you want Sunday");
			iWeek = 0;
		}
	}

	// toString Override
	@Override
	public String toString() {
		return sWeek[iWeek];
	}
}
