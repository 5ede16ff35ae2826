/*
 * Stand-in for the usage-statistics SDK's Collector, which no registry serves. Nothing is sent
 * anywhere: each event the app reports is written to the log.
 */
package com.gfan.sdk.statistics;

import android.content.Context;
import android.util.Log;

public class Collector {
	private static final String TAG = "Collector";

	public static void setAppClickCount(String event) {
		Log.d(TAG, "click: " + event);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause: " + context.getClass().getName());
	}
}
