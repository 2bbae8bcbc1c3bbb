/*
 * Gives the app a per-installation id string that lasts across runs by keeping it in a file named
 * INSTALLATION in the app's files directory. The first call in a process reads or creates that
 * file and caches its text. Creating the file also stores the creation time in preferences. Any
 * failure comes back as a RuntimeException.
 */
package com.telnonor.dvir;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Date;

public class InstallationId {
	private static String installationId = null;
	public static Date installationDate = null;
	
	public synchronized static String getInstallationId(Context context) {
		if (installationId == null) {
			File installationFile = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!installationFile.exists()) {
					writeIdFile(installationFile);
					DvirUtils.putPrefLong(context, "INSTALLATION_DATE", installationDate.getTime());
				}
				installationId = readIdFile(installationFile);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static String readIdFile(File installationFile) throws IOException {
		RandomAccessFile file = new RandomAccessFile(installationFile, "r");
		byte[] bytes = new byte[(int) file.length()];
		file.readFully(bytes);
		file.close();
		return new String(bytes);
	}

	private static void writeIdFile(File installationFile) throws IOException {
		FileOutputStream stream = new FileOutputStream(installationFile);
		// A random whole number below one million is added to the current milliseconds: 123456
		// plus 1000000 gives the text "1123456".
		double id = Math.floor(Math.random() * 1000*1000);
		String installationId = new BigDecimal(id + new Date().getTime()).toString();
		stream.write(installationId.getBytes());
		stream.close();
		installationDate = new Date();
	}
}
