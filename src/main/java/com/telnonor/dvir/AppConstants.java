/*
 * Holds app-wide constants: storage directories, fixed type bytes, and labels and type names read
 * from string resources when the class loads. The resource lookups go through App.getAppContext(),
 * so the first use of this class must come after that context is available. Field initializers run
 * in textual order before the static block, which then fills vehicleTypeIndex and menuTitles from
 * the arrays already loaded.
 */
package com.telnonor.dvir;

import android.Manifest;
import android.os.Environment;

import java.util.Date;
import java.util.HashMap;

public class AppConstants {
	public static boolean loggingEnabled = false;
	public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "//ExampleCo_DVIR//";
	public static final String backupsDir = storageRoot + "backups/";
	public static final String imagesDir = storageRoot + "images/";
	public static final String tempDir = storageRoot + "temp/";
	public static final Date minimumDate = new Date(100, 1, 1);
	public static final Byte typeNone = 0, typeOne = 1, typeTwo = 2;
	public final static String unsetOne = null, unsetTwo = null, unsetThree = null, unsetFour = null;
	public static final String minsLabel = App.getAppContext().getResources().getString(R.string.mins);
	public static final String allLabel = App.getAppContext().getResources().getString(R.string.all);
	public static final String distanceUnits[] = {App.getAppContext().getResources().getString(R.string.unitPerDistance1),
			App.getAppContext().getResources().getString(R.string.unitPerDistance2) };
	public static final String tractorTypes[] = App.getAppContext().getResources().getStringArray(R.array.tractor_array);
	public static final String trailerTypes[] = App.getAppContext().getResources().getStringArray(R.array.trailer_array);
	public static final int vehicleTypeCount = tractorTypes.length + trailerTypes.length;
	/**
	 * Sized for every tractor and trailer name together, and filled in the static block below.
	 */
	public static final HashMap<String, Integer> vehicleTypeIndex = new HashMap<String, Integer>(vehicleTypeCount);
	public static String[] menuTitles;
	protected static final Byte driverSignatureType1 = 1, driverSignatureType2 = 2, mechanicSignatureType = 3;
	public final static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	static {
		// Tractor names take indices 0 to tractorTypes.length-1 and trailer names follow them.
		// With 3 tractors and 2 trailers, trailerTypes[0] maps to 3 and trailerTypes[1] maps to 4.
		// A name found in both arrays keeps the trailer index, because the later put replaces the
		// earlier one.
		for (int i = 0; i < vehicleTypeCount; i++) {
			if (i < tractorTypes.length) {
				vehicleTypeIndex.put(tractorTypes[i], i);
			} else {
				vehicleTypeIndex.put(trailerTypes[i - tractorTypes.length], i);
			}
		}
		String[] menuTitlesArr = {
				App.getAppContext().getResources().getString(R.string.app_name),
				App.getAppContext().getResources().getString(R.string.vehicles),
				App.getAppContext().getResources().getString(R.string.backup),
				App.getAppContext().getResources().getString(R.string.restore),
				App.getAppContext().getResources().getString(R.string.feedback),
				App.getAppContext().getResources().getString(R.string.upgrades),
				App.getAppContext().getResources().getString(R.string.back_end_sync)
				};
		menuTitles = menuTitlesArr;
	}
}
