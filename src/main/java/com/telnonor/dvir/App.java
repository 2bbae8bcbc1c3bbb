package com.telnonor.dvir;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the application context for AppConstants, opens the database and hands out the tracker.
 */
public class App extends Application {
	private static Context appContext;
	private Tracker tracker;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: AppConstants reads its labels through this context.
		appContext = getApplicationContext();
		DvirDatabase.init(this);
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
