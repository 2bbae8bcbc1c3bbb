// Stand-in for Play services' DriveFolder (no Drive package is served here): a folder of the local
// folder that stands in for the Drive; its calls really list, make and write files there.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Titles become local paths here, so createFolder hands back an existing folder of the same title
 * and createFile overwrites a file of that title; a "/" in a title also nests folders. In Play
 * services, Drive allows duplicate titles, so each call makes a new item.
 */
public class DriveFolder {

	public static class DriveFileResult implements Result {
		private final DriveFile file;

		DriveFileResult(DriveFile file) {
			this.file = file;
		}

		@Override
		public Status getStatus() {
			return new Status(file != null);
		}

		public DriveFile getDriveFile() {
			return file;
		}
	}

	public static class DriveFolderResult implements Result {
		private final DriveFolder folder;

		DriveFolderResult(DriveFolder folder) {
			this.folder = folder;
		}

		@Override
		public Status getStatus() {
			return new Status(folder != null);
		}

		public DriveFolder getDriveFolder() {
			return folder;
		}
	}

	private final DriveId id;

	DriveFolder(DriveId id) {
		this.id = id;
	}

	public DriveId getDriveId() {
		return id;
	}

	private DriveId child(String title) {
		return new DriveId(id.path.isEmpty() ? title : id.path + "/" + title);
	}

	public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
		File[] files = DriveApi.file(client, id).listFiles();
		MetadataBuffer buffer = null;
		if (client.isConnected() && files != null) {
			List<Metadata> children = new ArrayList<Metadata>();
			for (File file : files) {
				children.add(new Metadata(child(file.getName()), file));
			}
			buffer = new MetadataBuffer(children);
		}
		return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult(buffer));
	}

	public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
		DriveId folderId = child(changeSet.title);
		File folder = DriveApi.file(client, folderId);
		boolean made = client.isConnected() && (folder.isDirectory() || folder.mkdirs());
		return new PendingResult<DriveFolderResult>(new DriveFolderResult(made ? new DriveFolder(folderId) : null));
	}

	public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
		DriveId fileId = child(changeSet.title);
		DriveFile made = null;
		if (client.isConnected()) {
			try {
				FileOutputStream out = new FileOutputStream(DriveApi.file(client, fileId));
				try {
					out.write(contents.getWrittenBytes());
				} finally {
					out.close();
				}
				made = new DriveFile(fileId);
			} catch (IOException e) {
				made = null;
			}
		}
		return new PendingResult<DriveFileResult>(new DriveFileResult(made));
	}
}
