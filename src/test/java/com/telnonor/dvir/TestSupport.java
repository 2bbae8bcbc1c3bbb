package com.telnonor.dvir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.VehicleInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh database, the launcher, data and waiting for the main thread. */
final class TestSupport {

	/**
	 * Robolectric keeps static fields between tests, while each test gets new folders: each test
	 * opens its own database, and external storage stays where AppConstants' paths point, as on a
	 * device.
	 */
	static void freshStart() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.storageRoot).getParentFile().toPath());
		Field field = DvirDatabase.class.getDeclaredField("database");
		field.setAccessible(true);
		SQLiteDatabase database = (SQLiteDatabase) field.get(null);
		if (database != null) {
			database.close();
		}
		field.set(null, null);
		DvirDatabase.init(RuntimeEnvironment.getApplication());
	}

	/** Starts the app as a user who knows the drawer: it starts closed (Robolectric draws no frames to slide it). */
	static MainNewActivity launch() {
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("navigation_drawer_learned", true).commit();
		return start();
	}

	/** Opens the launcher activity through its launcher intent, as the home screen does. */
	static MainNewActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainNewActivity activity = (MainNewActivity) Robolectric.buildActivity(MainNewActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	static void pickDrawerItem(MainNewActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	/** The main page's vehicle chooser (SpinnerFragment's view). */
	static android.widget.Spinner vehicleSpinner(MainNewActivity activity) {
		return (android.widget.Spinner) activity.getSupportFragmentManager().findFragmentByTag("AddnamePane").getView();
	}

	/** The main page's list of DVIRs. */
	static ListView dvirList(MainNewActivity activity) {
		return (ListView) activity.getMainFragment().getView().findViewById(R.id.listDVIRS);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background tasks end, running what they post to the main thread. */
	static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	static VehicleInfo vehicle(String make, String plate, int odometer, int unit) {
		VehicleInfo vehicle = new VehicleInfo(null, make, plate, "M1", "Truck", new Date(), odometer, (byte) unit, (byte) 0, 0);
		DvirDatabase.insertVehicle(vehicle);
		return vehicle;
	}

	static DVIR dvir(VehicleInfo vehicle, Date created, int endOdometer) {
		DVIR dvir = new DVIR(null, "", null, "Carrier " + endOdometer, "Place " + endOdometer, endOdometer - 10, endOdometer, created,
				true, false, false, "TR" + endOdometer, "Remark " + endOdometer, null, "", vehicle.getId(), null, null);
		DvirDatabase.insertDvir(dvir);
		return dvir;
	}
}
