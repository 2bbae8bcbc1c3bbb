package com.telnonor.dvir;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * Runs doInBackgroundConnected with a Drive client of its own, connected for the length of the
 * task.
 */
public abstract class GoogleApiTask extends AsyncTask<Object, Void, Object> {
	private final GoogleApiClient googleApiClient;

	public GoogleApiTask(Context context) {
		googleApiClient = new GoogleApiClient.Builder(context).addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE).build();
	}

	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	protected abstract Object doInBackgroundConnected(Object[] params);

	@Override
	protected Object doInBackground(Object... params) {
		googleApiClient.connect();
		try {
			return doInBackgroundConnected(params);
		} finally {
			googleApiClient.disconnect();
		}
	}
}
