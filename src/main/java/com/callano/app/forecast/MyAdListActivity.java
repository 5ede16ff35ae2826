/*
 * Stand-in: the ad banner that the list screens load is not rebuilt here. loadAd() shows no ad;
 * it only lets the screens that call it run.
 */
package com.callano.app.forecast;

import android.app.ListActivity;

public class MyAdListActivity extends ListActivity {

	public void loadAd() {
	}
}
