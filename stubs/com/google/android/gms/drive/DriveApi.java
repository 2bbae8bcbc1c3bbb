// Stand-in for Play services' DriveApi (no Drive package is served here): files and folders are
// those of the local folder that GoogleApiClient.getDriveRoot() names.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

	public static class DriveContentsResult implements Result {
		private final DriveContents contents;

		DriveContentsResult(DriveContents contents) {
			this.contents = contents;
		}

		@Override
		public Status getStatus() {
			return new Status(contents != null);
		}

		public DriveContents getDriveContents() {
			return contents;
		}
	}

	public static class MetadataBufferResult implements Result {
		private final MetadataBuffer buffer;

		MetadataBufferResult(MetadataBuffer buffer) {
			this.buffer = buffer;
		}

		@Override
		public Status getStatus() {
			return new Status(buffer != null);
		}

		public MetadataBuffer getMetadataBuffer() {
			return buffer;
		}
	}

	static File file(GoogleApiClient client, DriveId id) {
		return new File(client.getDriveRoot(), id.path);
	}

	public DriveFolder getRootFolder(GoogleApiClient client) {
		return new DriveFolder(new DriveId(""));
	}

	public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
		return new DriveFolder(id);
	}

	public DriveFile getFile(GoogleApiClient client, DriveId id) {
		return new DriveFile(id);
	}

	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		// Unlike Play services, which fill this result later from the service, the stub builds it
		// at once, failing only when the client is not connected.
		return new PendingResult<DriveContentsResult>(new DriveContentsResult(client.isConnected() ? new DriveContents(null) : null));
	}

	public OpenFileActivityBuilder newOpenFileActivityBuilder() {
		return new OpenFileActivityBuilder();
	}
}
