/*
 * Stand-in: the ad banner that the screens load is not rebuilt here. loadAd() shows no ad; it
 * only lets the screens that call it run.
 */
package com.callano.app.forecast;

import android.app.Activity;

public class MyAdActivity extends Activity {

	public void loadAd() {
	}
}
