// Stand-in for Play services' Drive file picker (no Drive package is served here; the picker is a
// screen of the Play services app). Its IntentSender's intent is the picker's answer: extra
// "response_drive_id" names the local Drive's newest folder that holds no folder, as a user who has
// just made a backup would pick that backup's folder: making a folder also touches its parent's
// time, so a parent never wins through its own time.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

public class OpenFileActivityBuilder {
	public static final String ACTION_PICK_FOLDER = "com.google.android.gms.drive.PICK_FOLDER";

	public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
		return this;
	}

	public IntentSender build(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("Client is not connected");
		}
		File root = client.getDriveRoot();
		File newest = newestFolder(root, null);
		Intent answer = new Intent(ACTION_PICK_FOLDER);
		if (newest != null) {
			String path = newest.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
			answer.putExtra("response_drive_id", new DriveId(path));
		}
		return PendingIntent.getActivity(client.getContext(), 0, answer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
	}

	/** The newest folder below dir that holds no folder. */
	private static File newestFolder(File dir, File newest) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					File leaf = newestFolder(child, null);
					if (leaf == null) {
						leaf = child;
					}
					if (newest == null || leaf.lastModified() >= newest.lastModified()) {
						newest = leaf;
					}
				}
			}
		}
		return newest;
	}
}
