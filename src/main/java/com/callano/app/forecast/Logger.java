/*
 * Wraps android.util.Log with a level fixed at "Debug", so log writes through Log.d under the tag
 * passed to the constructor.
 */
package com.callano.app.forecast;

import android.util.Log;

public class Logger {
	private String logLevel = "Debug";
	private String logTag;
	
	public Logger(String appName) {
		logTag = appName;
	}
	
	public int log(String msg) {
		return logLevel.equals("Verbose") ? Log.v(logTag,msg) :
			logLevel.equals("Debug") ? Log.d(logTag,msg) :
				logLevel.equals("Info") ? Log.i(logTag,msg) :
					logLevel.equals("Warning") ? Log.w(logTag,msg) :	
						logLevel.equals("Error") ? Log.e(logTag,msg) : 0;
	}
}
