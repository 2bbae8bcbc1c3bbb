// Stand-in for Play services' DriveContents (no Drive package is served here): new contents are
// kept in memory until a file is made of them; opened contents read the local file.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
	private final File file;
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private InputStream input;

	DriveContents(File file) {
		this.file = file;
	}

	public OutputStream getOutputStream() {
		return written;
	}

	public InputStream getInputStream() {
		if (input == null) {
			try {
				input = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return input;
	}

	byte[] getWrittenBytes() {
		return written.toByteArray();
	}

	public void discard(GoogleApiClient client) {
		try {
			if (input != null) {
				input.close();
			}
		} catch (java.io.IOException e) {
			// Nothing was written, so there is nothing to lose.
		}
	}
}
