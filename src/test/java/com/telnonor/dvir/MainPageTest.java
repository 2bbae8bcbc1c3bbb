/*
 * Drives the main page through Robolectric on a new database for each test. Vehicles and DVIRs are
 * stored through TestSupport, the activity is launched, and the assertions read the texts, list
 * adapter and toasts the page shows. The tests cover the chosen vehicle's odometer and latest
 * date, the twenty newest DVIRs, filtering by a preset or a picked range, and the DvirDatabase
 * queries behind the list.
 */
package com.telnonor.dvir;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.VehicleInfo;
import com.telnonor.navigation.DatePeriodPickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
	}

	@Test
	public void chosenVehicleShowsOdometerLatestDateAndTwentyNewestDvirs() {
		VehicleInfo truck = TestSupport.vehicle("Volvo", "AB-1", 1200, 1);
		TestSupport.vehicle("Mack", "CD-2", 500, 0);
		// The base lies thirty days back, so all 21 DVIRs, one day apart, are in the past; the
		// newest is nine days old and has end odometer 1021.
		Date base = new Date(System.currentTimeMillis() - 30 * DAY);
		DVIR latest = null;
		for (int i = 1; i <= 21; i++) {
			latest = TestSupport.dvir(truck, new Date(base.getTime() + i * DAY), 1000 + i);
		}
		MainNewActivity activity = TestSupport.launch();
		View page = activity.getMainFragment().getView();

		// Unit 1 shows as km here and unit 0 as mi below, for the 1200 and 500 odometers.
		assertEquals("1200 km", TestSupport.text(page, R.id.infoOdometer));
		assertEquals(DvirUtils.formatDateTime(latest.getCreated()), TestSupport.text(page, R.id.infoDate));
		ListView list = TestSupport.dvirList(activity);
		assertEquals(20, list.getAdapter().getCount());
		// The list holds the newest twenty, newest first: item 0 is reading 1021 and item 19 is
		// 1002, since 1001, the oldest, is left out.
		assertEquals((long) latest.getId(), ((TripSummary) list.getAdapter().getItem(0)).id);
		assertEquals(1002, ((TripSummary) list.getAdapter().getItem(19)).odometer);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(DvirUtils.formatMonthDay(latest.getCreated()), TestSupport.text(row, R.id.infoDate));
		assertEquals("Place 1021", TestSupport.text(row, R.id.infoLocation));
		assertEquals("Carrier 1021", TestSupport.text(row, R.id.infoCarrier));
		assertEquals("1021 km", TestSupport.text(row, R.id.infoOdometer));
		assertEquals("TR1021", TestSupport.text(row, R.id.infoTrailer));
		assertEquals("Remark 1021", TestSupport.text(row, R.id.infoRemarks));

		// The second vehicle has no DVIR, so the date falls back to the NA string and the list
		// empties.
		TestSupport.vehicleSpinner(activity).setSelection(1);
		TestSupport.idle();
		assertEquals("500 mi", TestSupport.text(page, R.id.infoOdometer));
		assertEquals(activity.getString(R.string.NA), TestSupport.text(page, R.id.infoDate));
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Opens the filter dialog from the page's button and picks the interval by its position in the
	 * spinner, idling so the work posted by each step has run before the dialog is returned.
	 */
	private static Dialog openFilter(MainNewActivity activity, int interval) {
		activity.getMainFragment().getView().findViewById(R.id.btnFilter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TestSupport.idle();
		((Spinner) dialog.findViewById(R.id.spinnerTimeInterval)).setSelection(interval);
		TestSupport.idle();
		return dialog;
	}

	/**
	 * Opens the date dialog of one picker button, sets its date and confirms it with the positive
	 * button.
	 */
	private static void pickDate(View picker, int button, Calendar date) {
		picker.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		TestSupport.clickOk(dialog);
	}

	@Test
	public void filterByPresetAndByPickedRange() {
		VehicleInfo truck = TestSupport.vehicle("Volvo", "AB-1", 1200, 0);
		// One DVIR each just after this month starts, a day into last month and 730 days ago; with
		// no filter all three show.
		DVIR thisMonth = TestSupport.dvir(truck, new Date(DvirUtils.startOfMonthOffset(0).getTime() + 1), 300);
		TestSupport.dvir(truck, new Date(DvirUtils.startOfLastMonth().getTime() + DAY), 200);
		DVIR old = TestSupport.dvir(truck, new Date(System.currentTimeMillis() - 730 * DAY), 100);
		TestSupport.vehicle("Mack", "CD-2", 500, 0);
		MainNewActivity activity = TestSupport.launch();
		ListView list = TestSupport.dvirList(activity);
		assertEquals(3, list.getAdapter().getCount());

		Dialog filter = openFilter(activity, 1);
		filter.findViewById(R.id.btnFilterOk).performClick();
		// Interval 1 keeps only the DVIR of this month.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals((long) thisMonth.getId(), ((TripSummary) list.getAdapter().getItem(0)).id);

		filter = openFilter(activity, 6);
		DatePeriodPickerFragment periodPicker = (DatePeriodPickerFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
		View picker = periodPicker.getView();
		Calendar threeYearsAgo = Calendar.getInstance();
		threeYearsAgo.add(Calendar.YEAR, -3);
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		pickDate(picker, R.id.pickDateFrom, yearAgo);
		// From a year ago to three years ago puts From after To: a toast reports it and the picker
		// stays added.
		pickDate(picker, R.id.pickDateTo, threeYearsAgo);
		picker.findViewById(R.id.btnDatePickOk).performClick();
		assertEquals(activity.getString(R.string.from_less_than_to), ShadowToast.getTextOfLatestToast());
		assertTrue(periodPicker.isAdded());

		pickDate(picker, R.id.pickDateFrom, threeYearsAgo);
		pickDate(picker, R.id.pickDateTo, yearAgo);
		picker.findViewById(R.id.btnDatePickOk).performClick();
		TestSupport.idle();
		assertFalse(periodPicker.isAdded());
		filter.findViewById(R.id.btnFilterOk).performClick();
		// The range from three years ago to one year ago holds only the DVIR of 730 days ago.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals((long) old.getId(), ((TripSummary) list.getAdapter().getItem(0)).id);

		// A vehicle with no DVIR, chosen after a filter, shows none (checked at once: Robolectric
		// then tells the spinner's listener a second time).
		TestSupport.vehicleSpinner(activity).setSelection(1);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void tripSummariesKeepToTheVehicleTheBoundsAndTheLimit() {
		VehicleInfo truck = TestSupport.vehicle("Volvo", "AB-1", 0, 0);
		VehicleInfo other = TestSupport.vehicle("Mack", "CD-2", 0, 0);
		Date t1 = new Date(1000 * DAY), t2 = new Date(1001 * DAY), t3 = new Date(1002 * DAY);
		TestSupport.dvir(truck, t1, 1);
		TestSupport.dvir(truck, t2, 2);
		TestSupport.dvir(truck, t3, 3);
		TestSupport.dvir(other, t2, 4);

		// Both bounds count as inside: t1 and t2 come back, newest first, while t3 and the other
		// vehicle's DVIR at t2 do not; a limit of 1 cuts the three to one.
		List<TripSummary> inBounds = DvirDatabase.findTripSummaries(truck.getId(), t1, t2, 20);
		assertEquals(2, inBounds.size());
		assertEquals(2, inBounds.get(0).odometer);
		assertEquals(1, inBounds.get(1).odometer);
		assertEquals(1, DvirDatabase.findTripSummaries(truck.getId(), t1, t3, 1).size());
		// A range with no DVIR gives null, not an empty list.
		assertNull(DvirDatabase.findTripSummaries(truck.getId(), new Date(t3.getTime() + 1), new Date(t3.getTime() + DAY), 20));
	}

	@Test
	public void countTellsAnUnknownTypeFromAnEmptyTable() {
		// An empty table counts 0, while a class that is not a stored type counts -1.
		assertEquals(0, DvirDatabase.count(DVIR.class));
		assertEquals(-1, DvirDatabase.count(String.class));
	}
}
