/*
 * Drives backup and restore end to end through the main screen's drawer under Robolectric,
 * checking the files that appear under the app's google_drive folder and what the database,
 * preferences and images directory hold afterwards. setUp builds one vehicle, one DVIR with a JPEG
 * signature picture and a carrier preference of Before, so each test can tell restored data from
 * later changes. backUp and restoreFromPickedFolder follow the taps and dialog answers a user
 * would make, and the tests wait for the main fragment or a toast before checking results.
 */
package com.telnonor.dvir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.Pictures;
import com.telnonor.dvir.dao.VehicleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
	/**
	 * The signature JPEG made in setUp, named after its DVIR's id.
	 */
	private File image;

	@Before
	public void setUp() throws Exception {
		// Nothing in the app sets the flag that opens backup and restore.
		AppConstants.loggingEnabled = true;
		TestSupport.freshStart();
		VehicleInfo truck = TestSupport.vehicle("Volvo", "AB-1", 1200, 1);
		DVIR dvir = TestSupport.dvir(truck, new Date(), 1300);
		// Starts from an empty images directory, so the listing checked after a failed restore
		// holds only this file.
		DvirUtils.recreateDirectory(AppConstants.imagesDir);
		image = new File(AppConstants.imagesDir, "dvir_" + dvir.getId() + "_1.jpg");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Links the JPEG to the DVIR as its first driver's signature, so backup must carry it and
		// restore must bring it back.
		DvirDatabase.insertPicture(new Pictures(null, AppConstants.driverSignatureType1, Uri.fromFile(image).toString(), new Date(), dvir.getId()));
		// Before is the value the restore tests expect back after they change it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("carrier", "Before").commit();
	}

	@After
	public void tearDown() {
		// Resets the static flag so tests in other classes see it off again.
		AppConstants.loggingEnabled = false;
	}

	private static File drive() {
		// The tests read uploaded backups from this folder under the app's files directory.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "google_drive");
	}

	private static void answer(boolean yes) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs work posted by the click before the caller checks results.
		TestSupport.idle();
	}

	/** Backs up through the drawer's Backup item; gives the Drive folder made for it. */
	private static File backUp(final MainNewActivity activity) throws Exception {
		TestSupport.pickDrawerItem(activity, 2);
		answer(true);
		// Backup returns to the main fragment when it ends, so waiting for that means the files
		// are written.
		TestSupport.idleUntil(() -> activity.getMainFragment().isVisible());
		File[] backups = new File(drive(), "Micrologic_DVIR").listFiles();
		// A single backup must leave exactly one backup folder.
		assertEquals(1, backups.length);
		return backups[0];
	}

	/** Restores through the drawer's Restore item from the folder that the picker answers with. */
	private static void restoreFromPickedFolder(MainNewActivity activity) throws Exception {
		TestSupport.pickDrawerItem(activity, 3);
		activity.getSupportFragmentManager().findFragmentByTag("page").getView().findViewById(R.id.btnPickGoogleFolder).performClick();
		// Fires the picker request the restore page made, then hands the started picker's intent
		// back as the result the activity receives under request code 1001.
		shadowOf(activity).getLastIntentSenderRequest().send();
		activity.onActivityResult(1001, Activity.RESULT_OK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String hits() {
		StringBuilder hits = new StringBuilder();
		// Collects every message logged under the Tracker tag; tests pass them as the assertion
		// message so a miss shows what was logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hits.append(item.msg).append('\n');
		}
		return hits.toString();
	}

	@Test
	public void backupUploadsPreferencesDatabaseAndImages() throws Exception {
		MainNewActivity activity = TestSupport.launch();
		File backup = backUp(activity);
		assertTrue(backup.getName().startsWith("backups_"));
		assertTrue(new File(backup, "shared_pref.shpr").length() > 0);
		// db.bak must be exactly as long as the live database file.
		assertEquals(new File(DvirDatabase.getDatabaseFilePath()).length(), new File(backup, "db.bak").length());
		assertEquals(image.length(), new File(backup, image.getName()).length());
		assertEquals("Backup created successfully !", ShadowToast.getTextOfLatestToast());
		assertTrue(hits(), hits().contains("label=backup"));
	}

	@Test
	public void restoreBringsBackTheBackedUpDataAndImages() throws Exception {
		final MainNewActivity activity = TestSupport.launch();
		backUp(activity);
		// Changes all three kinds of data after the backup, so the checks below pass only if
		// restore replaced them.
		assertTrue(image.delete());
		TestSupport.vehicle("Mack", "CD-2", 10, 0);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("carrier", "After").commit();

		restoreFromPickedFolder(activity);
		TestSupport.idleUntil(() -> activity.getMainFragment().isVisible());

		List<VehicleInfo> vehicles = DvirDatabase.loadAll(VehicleInfo.class);
		assertEquals(1, vehicles.size());
		assertEquals("Volvo", vehicles.get(0).getName());
		List<DVIR> dvirs = DvirDatabase.loadAll(DVIR.class);
		assertEquals(1, dvirs.size());
		File restored = new File(Uri.parse(dvirs.get(0).getPictures().get(0).getPictureURI()).getPath());
		assertTrue(restored.isFile());
		assertEquals("Before", DvirUtils.getPrefString(activity, "carrier"));
		// The vehicle spinner must show one entry too, so the screen reloaded its data after
		// restore.
		assertEquals(1, TestSupport.vehicleSpinner(activity).getAdapter().getCount());
		assertTrue(hits(), hits().contains("label=restore"));
	}

	@Test
	public void restoreFromAFolderWithNoFilesFailsAndKeepsTheData() throws Exception {
		final MainNewActivity activity = TestSupport.launch();
		TestSupport.vehicle("Mack", "CD-2", 10, 0);
		assertTrue(new File(drive(), "Micrologic_DVIR/empty").mkdirs());
		// Making a folder touches its parent's time, which the disk can set later than the folder's.
		new File(drive(), "Micrologic_DVIR").setLastModified(new File(drive(), "Micrologic_DVIR/empty").lastModified() + 1000);
		restoreFromPickedFolder(activity);
		TestSupport.idleUntil(() -> "Error restoring the files !".equals(ShadowToast.getTextOfLatestToast()));

		// Both vehicles are still there, the preference and image untouched, and the app stays off
		// the main fragment.
		assertEquals(2, DvirDatabase.count(VehicleInfo.class));
		assertEquals("Before", DvirUtils.getPrefString(activity, "carrier"));
		assertTrue(image.isFile());
		assertFalse(activity.getMainFragment().isVisible());
	}

	@Test
	public void restoreFromAFolderWithNoBackupKeepsTheData() throws Exception {
		final MainNewActivity activity = TestSupport.launch();
		File photos = new File(drive(), "Micrologic_DVIR/photos");
		assertTrue(photos.mkdirs());
		DvirUtils.copyFile(image.getPath(), new File(photos, "photo.jpg").getPath());
		restoreFromPickedFolder(activity);
		TestSupport.idleUntil(() -> activity.getMainFragment().isVisible());

		assertEquals("Failed to restore configuration !", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DvirDatabase.count(DVIR.class));
		assertEquals("Before", DvirUtils.getPrefString(activity, "carrier"));
		// The images directory still holds only the original JPEG; photo.jpg from the picked
		// folder was not copied in.
		assertArrayEquals(new String[] {image.getName()}, new File(AppConstants.imagesDir).list());
	}

	@Test
	public void decliningTheBackupStartsNone() throws Exception {
		MainNewActivity activity = TestSupport.launch();
		TestSupport.pickDrawerItem(activity, 2);
		answer(false);
		assertTrue(activity.getMainFragment().isVisible());
		// Declining leaves no backup folder under the drive folder and no local backup files.
		assertFalse(new File(drive(), "Micrologic_DVIR").exists());
		assertEquals(0, new File(AppConstants.backupsDir).list().length);
	}
}
