// Stand-in for Google Analytics' Tracker (Play services can't run here): each hit is written to
// the log under the tag "Tracker", with the screen and client id set before it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private String screenName;
	private String clientId;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
		Log.i("Tracker", "screen " + screenName);
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", "hit " + hit + " screen=" + screenName + " client=" + clientId);
	}
}
