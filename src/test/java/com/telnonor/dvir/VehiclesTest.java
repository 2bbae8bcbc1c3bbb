/*
 * Runs the vehicles page on a new database for each test. Vehicles are added through the
 * add-vehicle dialog opened from the menu and checked in the database and in the page's list. One
 * is then deleted by long-click and confirm, taking its DVIRs and their pictures with it. Back
 * returns home before it closes the activity.
 */
package com.telnonor.dvir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.Pictures;
import com.telnonor.dvir.dao.VehicleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
	}

	/**
	 * Fills every field of the add dialog and picks the distance unit by spinner position before
	 * pressing the positive button; the helper never dismisses the dialog, so after a refused
	 * entry it is still showing.
	 */
	private static void add(MainNewActivity activity, String make, String model, String plate, String odometer, int unit) {
		shadowOf(activity).clickMenuItem(R.id.action_add_vehicle);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtMake)).setText(make);
		((EditText) dialog.findViewById(R.id.txtModel)).setText(model);
		((EditText) dialog.findViewById(R.id.txtLicensePlate)).setText(plate);
		((EditText) dialog.findViewById(R.id.txtVehicleType)).setText("Tractor");
		((EditText) dialog.findViewById(R.id.txtOdometer)).setText(odometer);
		((Spinner) dialog.findViewById(R.id.spinnerDistanceUnit)).setSelection(unit);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void addListRefuseDuplicatePlateAndDelete() {
		MainNewActivity activity = TestSupport.launch();
		TestSupport.pickDrawerItem(activity, 1);
		assertEquals(activity.getString(R.string.vehicles), activity.getSupportActionBar().getTitle().toString());
		VehiclesFragment page = (VehiclesFragment) activity.getSupportFragmentManager().findFragmentByTag("page");

		add(activity, "Volvo", "VNL", "AB-123", "1000", 1);
		add(activity, "Mack", "Anthem", "CD-456", "2000", 0);
		// The Kenworth reuses plate AB-123: it is refused with a toast, its dialog stays open, and
		// only two vehicles are stored.
		add(activity, "Kenworth", "T680", "AB-123", "3000", 0);
		assertEquals(activity.getString(R.string.plate_registered), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		List<VehicleInfo> vehicles = DvirDatabase.loadAll(VehicleInfo.class);
		assertEquals(2, vehicles.size());
		// The make is stored as the name, the model as the code and the unit position as the
		// status: unit 1 gives status 1.
		assertEquals("Volvo", vehicles.get(0).getName());
		assertEquals("VNL", vehicles.get(0).getCode());
		assertEquals(1000, vehicles.get(0).getOdometer());
		assertEquals(1, vehicles.get(0).getStatus());
		assertEquals(2, page.getListAdapter().getCount());
		// Rows read make, model, a dash and the plate.
		assertEquals("Volvo VNL - AB-123", page.getListAdapter().getItem(0));

		// The Volvo, chosen at home, has a signed DVIR.
		DVIR dvir = TestSupport.dvir(vehicles.get(0), new Date(), 1100);
		DvirDatabase.insertPicture(new Pictures(null, AppConstants.driverSignatureType1, "file:///sign.jpg", new Date(), dvir.getId()));
		TestSupport.pickDrawerItem(activity, 0);
		// Going home picks the Volvo, the first vehicle, in the chooser; then the vehicles page is
		// looked up again by its tag instead of reusing the old reference.
		assertEquals((long) vehicles.get(0).getId(), activity.getMainFragment().selectedVehicleId);
		TestSupport.pickDrawerItem(activity, 1);
		page = (VehiclesFragment) activity.getSupportFragmentManager().findFragmentByTag("page");

		ListView list = page.getListView();
		// Long-clicking position 0, the Volvo, with no row view and then confirming deletes it
		// together with its DVIR and that DVIR's picture.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		TestSupport.clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, DvirDatabase.count(VehicleInfo.class));
		assertEquals(0, DvirDatabase.count(DVIR.class));
		assertEquals(0, DvirDatabase.count(Pictures.class));
		assertEquals("Mack Anthem - CD-456", page.getListAdapter().getItem(0));

		// Back on a page goes home, chooser and all; Back at home closes the app.
		back(activity);
		assertFalse(activity.isFinishing());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("page"));
		Spinner spinner = TestSupport.vehicleSpinner(activity);
		// At home the chooser lists make, model, a dash and the type, and the odometer of the
		// Mack, entered with unit 0, shows in mi.
		assertEquals(1, spinner.getAdapter().getCount());
		assertEquals("Mack Anthem - Tractor", spinner.getAdapter().getItem(0));
		assertEquals("2000 mi", TestSupport.text(activity.getMainFragment().getView(), R.id.infoOdometer));
		back(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends a key down and then a key up, as a hardware Back press does, and idles so the
	 * resulting fragment changes have run.
	 */
	private static void back(MainNewActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
	}
}
