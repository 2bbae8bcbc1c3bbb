package com.telnonor.dvir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Preferences, dates, files and dialogs shared by the app's screens.
 */
public class DvirUtils {

	public interface ConfirmCallback {
		void onAnswer(boolean result);
	}

	// Preferences

	public static void putPrefLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
	}

	public static String getPrefString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * Writes every default preference to fileName; restorePreferences reads them back.
	 */
	public static boolean backupPreferences(Context context, String fileName) {
		HashMap<String, Object> values = new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(context).getAll());
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
			try {
				out.writeObject(values);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Replaces the default preferences with those of fileName. A file that can't be read leaves
	 * them as they are.
	 */
	@SuppressWarnings("unchecked")
	public static boolean restorePreferences(Context context, String fileName) {
		Map<String, Object> values;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName));
			try {
				values = (Map<String, Object>) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return false;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(entry.getKey(), (Float) value);
			} else if (value instanceof String) {
				editor.putString(entry.getKey(), (String) value);
			}
		}
		return editor.commit();
	}

	// Dates

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String formatDateTime(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	public static String formatMonthDay(Date date) {
		return format("MMM d", date);
	}

	public static String formatYearMonthDay(Calendar calendar) {
		return format("yyyy-MM-dd", calendar.getTime());
	}

	public static String formatFileNameTime(Date date) {
		return format("yyyyMMdd_HHmmss", date);
	}

	private static Calendar startOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/** Midnight of the first day of this week. */
	public static Date startOfWeek() {
		Calendar calendar = startOfToday();
		while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		return calendar.getTime();
	}

	/** Midnight of the first day of this month, moved by months (-1 is last month's first day). */
	public static Date startOfMonthOffset(int months) {
		Calendar calendar = startOfToday();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}

	public static Date startOfLastMonth() {
		return startOfMonthOffset(-1);
	}

	/** The last moment of the previous month, so that the months before it are whole. */
	public static Date endOfMonth() {
		return new Date(startOfMonthOffset(0).getTime() - 1);
	}

	public static byte[] base64Decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	// Files: absolute paths

	public static boolean copyFile(String source, String destination) {
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(destination);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean ensureDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes what the folder holds, keeping the folder. */
	public static void clearDirectory(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					clearDirectory(child.getPath());
				}
				child.delete();
			}
		}
	}

	/** Makes the folder anew, empty. */
	public static boolean recreateDirectory(String path) {
		clearDirectory(path);
		return ensureDirectory(path);
	}

	// Files: paths relative to external storage

	public static boolean createExternalDir(String relativePath) {
		return ensureDirectory(Environment.getExternalStorageDirectory() + relativePath);
	}

	public static boolean deleteFile(String relativePath) {
		return new File(Environment.getExternalStorageDirectory() + relativePath).delete();
	}

	// Dialogs

	/** Asks the question msgId; the callback gets true for OK and false for Cancel. */
	public static void showConfirmDialog(int msgId, final ConfirmCallback callback, Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(msgId)
				.setCancelable(false)
				.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onAnswer(true);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onAnswer(false);
					}
				})
				.show();
	}
}
