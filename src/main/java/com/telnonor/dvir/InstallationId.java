package com.telnonor.dvir;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The id is cached per process after the first read and is kept in the INSTALLATION file across
 * runs.
 */
public class InstallationId {
	private static String installationId = null;
	public static Date installationDate = null;
	
	/**
	 * installationDate is set only when this call creates the file. If the file already exists, it
	 * stays null.
	 */
	public synchronized static String getInstallationId(Context context) {
		if (installationId == null) {
			File installationDateFile = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!installationDateFile.exists()) {
					writeIdFile(installationDateFile);
					DvirUtils.putPrefLong(context, "INSTALLATION_DATE", installationDate.getTime());
				}
				installationId = readIdFile(installationDateFile);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static String readIdFile(File installationDateFile) throws IOException {
		RandomAccessFile file = new RandomAccessFile(installationDateFile, "r");
		byte[] bytes = new byte[(int) file.length()];
		file.readFully(bytes);
		file.close();
		return new String(bytes);
	}

	private static void writeIdFile(File installationDateFile) throws IOException {
		FileOutputStream stream = new FileOutputStream(installationDateFile);
		// A random value from 0 to 999999 is added to the current epoch milliseconds. For example,
		// 123456 + 1700000000000 is written as "1700000123456", with no decimal point.
		double id = Math.floor(Math.random() * 1000*1000);
		String installationId = new BigDecimal(id + new Date().getTime()).toString();
		stream.write(installationId.getBytes());
		stream.close();
		installationDate = new Date();
	}
}
