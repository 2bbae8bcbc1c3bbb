// Stand-in for Play services' DriveFile (no Drive package is served here): a file of the local
// folder that stands in for the Drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

/**
 * open ignores its mode and listener here, while in Play services the mode sets read or write
 * access and the listener receives download progress.
 */
public class DriveFile {
	public static final int MODE_READ_ONLY = 268435456;

	public interface DownloadProgressListener {
	}

	private final DriveId id;

	DriveFile(DriveId id) {
		this.id = id;
	}

	public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
		File file = DriveApi.file(client, id);
		DriveContents contents = client.isConnected() && file.isFile() ? new DriveContents(file) : null;
		return new PendingResult<DriveApi.DriveContentsResult>(new DriveApi.DriveContentsResult(contents));
	}

	public PendingResult<Result> getMetadata(GoogleApiClient client) {
		final boolean found = client.isConnected() && DriveApi.file(client, id).isFile();
		return new PendingResult<Result>(new Result() {
			@Override
			public Status getStatus() {
				return new Status(found);
			}
		});
	}

	@Override
	public String toString() {
		return "DriveFile " + id;
	}
}
