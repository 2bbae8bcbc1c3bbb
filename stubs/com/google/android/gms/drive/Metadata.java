// Stand-in for Play services' Metadata (no Drive package is served here): what the local file or
// folder tells of itself.
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {
	private final DriveId id;
	private final File file;

	Metadata(DriveId id, File file) {
		this.id = id;
		this.file = file;
	}

	public DriveId getDriveId() {
		return id;
	}

	public String getTitle() {
		return file.getName();
	}

	public boolean isFolder() {
		return file.isDirectory();
	}

	/** The part of the title after its last dot, or null when it has none. */
	public String getFileExtension() {
		int dot = file.getName().lastIndexOf('.');
		return dot < 0 || isFolder() ? null : file.getName().substring(dot + 1);
	}
}
