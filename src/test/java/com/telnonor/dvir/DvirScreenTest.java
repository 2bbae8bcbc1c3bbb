/*
 * Exercises the DVIR inspection screen under Robolectric through the taps, menu items and dialogs
 * a user would use: filling and saving a new report, opening a saved one read-only, deleting it,
 * sending it as HTML, and keeping an unsaved form across the activity being recreated. setUp
 * starts from a fresh state with one vehicle. savedDvir writes a report straight to the database
 * with known checklist flags and a signature JPEG, and open starts the inspection activity from
 * the main list the way a row tap does, so the read-only tests share one fixture.
 */
package com.telnonor.dvir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.Pictures;
import com.telnonor.dvir.dao.VehicleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DvirScreenTest {
	/**
	 * The one vehicle made in setUp; every report in these tests belongs to it.
	 */
	private VehicleInfo truck;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		truck = TestSupport.vehicle("Volvo", "AB-1", 1200, 1);
	}

	/**
	 * Sets the text directly, as typing would leave it, without key events.
	 */
	private static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	/** The row of a checklist page, as its list shows it. */
	private static View checklistRow(TripVehicleInspectionActivity activity, int page, int row) {
		// Switches to the tractor page for 1 and the trailer page otherwise, and idles so the
		// fragment is shown before its list is read.
		activity.findViewById(page == 1 ? R.id.btnPageTractor : R.id.btnPageTrailer).performClick();
		TestSupport.idle();
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag(page == 1 ? "tractor" : "trailer")
				.getView().findViewById(R.id.inspectionItems);
		// getChildAt counts from the first visible row, so this matches the item position only
		// while the list is not scrolled.
		return list.getChildAt(row);
	}

	private static InfoFragment info(TripVehicleInspectionActivity activity) {
		return (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("info");
	}

	/**
	 * Opens the signature dialog, draws one stroke down, across and up on its pad so it holds a
	 * drawing, and confirms with OK.
	 */
	private static void sign(View form, int button) {
		form.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View pad = dialog.findViewById(R.id.signature);
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 20, 0));
		TestSupport.clickOk(dialog);
	}

	private static int flagIndex(int arrayId, int item) {
		// Takes the item's text from the given string array, then the slot that vehicleTypeIndex
		// gives that text in the flag bytes.
		return AppConstants.vehicleTypeIndex.get(RuntimeEnvironment.getApplication().getResources().getStringArray(arrayId)[item]);
	}

	@Test
	public void newDvirIsSavedWithChecklistFlagsAndSignature() throws Exception {
		// A stored carrier preference pre-fills the new form, checked just below.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("carrier", "ACME").commit();
		MainNewActivity main = TestSupport.launch();
		shadowOf(main).clickMenuItem(R.id.action_new_dvir);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The new-DVIR menu item passes the selected vehicle's id as truck_id.
		assertEquals((long) truck.getId(), started.intent.getLongExtra("truck_id", -1));
		TripVehicleInspectionActivity activity = Robolectric.buildActivity(TripVehicleInspectionActivity.class, started.intent).setup().get();
		TestSupport.idle();
		View form = info(activity).getView();
		assertEquals("ACME", TestSupport.text(form, R.id.txtCarrierVireport));
		assertEquals("Volvo M1 - AB-1", TestSupport.text(form, R.id.txtTractor));
		assertEquals("km", TestSupport.text(form, R.id.distUni1));

		form.findViewById(R.id.btnNow).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.dtPicker)).updateDate(2026, Calendar.MARCH, 4);
		((TimePicker) picker.findViewById(R.id.tmPicker)).setCurrentHour(7);
		((TimePicker) picker.findViewById(R.id.tmPicker)).setCurrentMinute(30);
		TestSupport.clickOk(picker);
		// The deprecated Date constructor counts years from 1900 and months from 0 and uses local
		// time, so this is the same moment the pickers were set to.
		Date reportTime = new Date(126, Calendar.MARCH, 4, 7, 30, 0);
		assertEquals(DvirUtils.formatDateTime(reportTime), TestSupport.text(form, R.id.txtDateVireport));

		type(form, R.id.txtCarrierVireport, "Road Co");
		type(form, R.id.txtLocationVireport, "Depot");
		type(form, R.id.txtOdoBegin, "1200");
		type(form, R.id.txtOdoEnd, "1350");
		type(form, R.id.txtTrailer, "TR-9");
		type(form, R.id.txtRemarks, "Left mirror loose");
		((CheckBox) form.findViewById(R.id.chk_condition_satisfactory)).setChecked(true);
		sign(form, R.id.btnDriverSignature1);
		assertNotNull(((ImageView) form.findViewById(R.id.driverSignature1)).getDrawable());
		checklistRow(activity, 1, 0).findViewById(R.id.chkBox1).performClick();
		// Tractor row 0's first box and trailer row 1's third box; the flag checks below read
		// these as 0x04 and 0x01.
		checklistRow(activity, 2, 1).findViewById(R.id.chkBox3).performClick();

		shadowOf(activity).clickMenuItem(R.id.action_save);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<DVIR> saved = DvirDatabase.loadAll(DVIR.class);
		assertEquals(1, saved.size());
		DVIR dvir = saved.get(0);
		assertEquals("Road Co", dvir.getCarrier());
		assertEquals("Depot", dvir.getLocation());
		assertEquals(1200, dvir.getStart_odometer());
		assertEquals(1350, dvir.getEnd_odometer());
		assertEquals("TR-9", dvir.getTrailer_no());
		assertEquals("Left mirror loose", dvir.getRemarks());
		assertTrue(dvir.getConditions_satisfactory());
		assertFalse(dvir.getDefects_corrected());
		assertEquals(reportTime, dvir.getCreated());
		assertEquals((long) truck.getId(), dvir.getVehicleId());
		byte[] flags = Base64.decode(dvir.getJson(), Base64.DEFAULT);
		// The saved flags hold vehicleTypeCount bytes, one slot per item text.
		assertEquals(AppConstants.vehicleTypeCount, flags.length);
		assertEquals(0x04, flags[flagIndex(R.array.tractor_array, 0)]);
		assertEquals(0x01, flags[flagIndex(R.array.trailer_array, 1)]);
		// Counting non-zero slots proves the two clicks set nothing else.
		int set = 0;
		for (byte flag : flags) {
			set += flag != 0 ? 1 : 0;
		}
		assertEquals(2, set);
		List<Pictures> pictures = dvir.getPictures();
		assertEquals(1, pictures.size());
		assertEquals(AppConstants.driverSignatureType1, pictures.get(0).getType());
		File image = new File(Uri.parse(pictures.get(0).getPictureURI()).getPath());
		// The signature is saved in the images directory; canonical paths compare equal even when
		// the two paths are spelled differently.
		assertEquals(new File(AppConstants.imagesDir).getCanonicalPath(), image.getParentFile().getCanonicalPath());
		byte[] jpeg = Files.readAllBytes(image.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the signature was written as a JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Saving also stores the typed carrier as the preference for the next report.
		assertEquals("Road Co", DvirUtils.getPrefString(activity, "carrier"));

		// Delivering the result to the main screen makes it reload its list, which now shows the
		// saved report.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, TestSupport.dvirList(main).getAdapter().getCount());
	}

	/**
	 * Signature time for the savedDvir picture; its month and day must show on the form.
	 */
	private static final Date SIGNED = new Date(126, Calendar.FEBRUARY, 3, 8, 0);

	/** A DVIR saved as the DVIR screen saves one: two checked items and the first driver's signature. */
	private DVIR savedDvir() throws Exception {
		byte[] flags = new byte[AppConstants.vehicleTypeCount];
		// 0x02 marks tractor item 2's middle box and 0x05 trailer item 0's first and third boxes,
		// as the checklist and HTML checks below read them.
		flags[flagIndex(R.array.tractor_array, 2)] = 0x02;
		flags[flagIndex(R.array.trailer_array, 0)] = 0x05;
		DVIR dvir = new DVIR(null, "", null, "Road Co", "Depot", 1200, 1350, new Date(126, Calendar.FEBRUARY, 3, 7, 45), false, true, false,
				"TR-9", "Brakes fixed", null, Base64.encodeToString(flags, Base64.NO_WRAP), truck.getId(), null, null);
		DvirDatabase.insertDvir(dvir);
		DvirUtils.ensureDirectory(AppConstants.imagesDir);
		// The file name uses the id insertDvir just assigned, so the insert must come first.
		File image = new File(AppConstants.imagesDir, "dvir_" + dvir.getId() + "_1.jpg");
		FileOutputStream out = new FileOutputStream(image);
		// A 40-pixel-wide bitmap, so the form's signature image can be recognised by its width.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		DvirDatabase.insertPicture(new Pictures(null, AppConstants.driverSignatureType1, Uri.fromFile(image).toString(), SIGNED, dvir.getId()));
		return dvir;
	}

	/** Opens a DVIR from the main page's list, as a tap on its row does. */
	private static ActivityController<TripVehicleInspectionActivity> open(MainNewActivity main) {
		ListView list = TestSupport.dvirList(main);
		// Passes a freshly built row view with position 0, as a tap on the first row does.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Opening a saved report must use REQUEST_OPEN_DVIR, the code the delete test later feeds
		// back to the main screen.
		assertEquals(MainNewActivity.REQUEST_OPEN_DVIR, started.requestCode);
		ActivityController<TripVehicleInspectionActivity> controller = Robolectric.buildActivity(TripVehicleInspectionActivity.class, started.intent).setup();
		TestSupport.idle();
		return controller;
	}

	@Test
	public void savedDvirOpensReadOnlyWithItsFieldsFlagsAndSignature() throws Exception {
		savedDvir();
		ActivityController<TripVehicleInspectionActivity> controller = open(TestSupport.launch());
		TripVehicleInspectionActivity activity = controller.get();
		View form = info(activity).getView();
		assertEquals("Road Co", TestSupport.text(form, R.id.txtCarrierVireport));
		assertEquals("Depot", TestSupport.text(form, R.id.txtLocationVireport));
		assertEquals("1200", TestSupport.text(form, R.id.txtOdoBegin));
		assertEquals("1350", TestSupport.text(form, R.id.txtOdoEnd));
		assertEquals("TR-9", TestSupport.text(form, R.id.txtTrailer));
		assertEquals("Brakes fixed", TestSupport.text(form, R.id.txtRemarks));
		assertEquals("Volvo M1 - AB-1", TestSupport.text(form, R.id.txtTractor));
		// Only defects_corrected is checked, matching the booleans savedDvir stored.
		assertTrue(((CheckBox) form.findViewById(R.id.chk_defects_corrected)).isChecked());
		assertFalse(((CheckBox) form.findViewById(R.id.chk_condition_satisfactory)).isChecked());
		assertEquals(DvirUtils.formatMonthDay(SIGNED), TestSupport.text(form, R.id.driver_signature_date));
		assertEquals(40, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.driverSignature1)).getDrawable()).getBitmap().getWidth());
		// A saved report opens read-only: text fields and signature buttons are disabled.
		assertFalse(form.findViewById(R.id.txtCarrierVireport).isEnabled());
		assertFalse(form.findViewById(R.id.btnDriverSignature1).isEnabled());

		View row = checklistRow(activity, 1, 2);
		assertTrue(((CheckBox) row.findViewById(R.id.chkBox2)).isChecked());
		assertFalse(((CheckBox) row.findViewById(R.id.chkBox1)).isChecked());
		assertFalse(row.findViewById(R.id.chkBox2).isEnabled());
		row = checklistRow(activity, 2, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.chkBox1)).isChecked());
		assertTrue(((CheckBox) row.findViewById(R.id.chkBox3)).isChecked());
		assertFalse(row.findViewById(R.id.chkBox1).isEnabled());

		// Turned while the trailer checklist shows: the screen is made anew and the rows stay locked.
		controller.recreate();
		TestSupport.idle();
		// This fragment's view is itself the ListView, so its first child is trailer row 0.
		row = ((ListView) controller.get().getSupportFragmentManager().findFragmentByTag("trailer").getView()).getChildAt(0);
		assertTrue(((CheckBox) row.findViewById(R.id.chkBox1)).isChecked());
		assertFalse(row.findViewById(R.id.chkBox1).isEnabled());
		assertFalse(row.findViewById(R.id.chkBox2).isEnabled());
	}

	@Test
	public void savedDvirWhoseSignatureFileIsGoneSurvivesTheScreenBeingMadeAnew() throws Exception {
		DVIR dvir = savedDvir();
		// Removes the signature JPEG while its Pictures row stays, so the form must cope with a
		// missing image.
		assertTrue(new File(Uri.parse(dvir.getPictures().get(0).getPictureURI()).getPath()).delete());
		ActivityController<TripVehicleInspectionActivity> controller = open(TestSupport.launch());
		controller.recreate();
		TestSupport.idle();
		View form = info(controller.get()).getView();
		// The signing date still shows, taken from the Pictures row rather than the file.
		assertEquals(DvirUtils.formatMonthDay(SIGNED), TestSupport.text(form, R.id.driver_signature_date));
		assertEquals("Road Co", TestSupport.text(form, R.id.txtCarrierVireport));
	}

	@Test
	public void deletingASavedDvirRemovesItAndItsPictures() throws Exception {
		savedDvir();
		MainNewActivity main = TestSupport.launch();
		TripVehicleInspectionActivity activity = open(main).get();
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		// Confirms the delete dialog; the report and its picture rows must both be gone.
		TestSupport.clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, DvirDatabase.count(DVIR.class));
		assertEquals(0, DvirDatabase.count(Pictures.class));
		// Calls the result handler directly with the open-DVIR code so the main list reloads.
		main.onActivityResult(MainNewActivity.REQUEST_OPEN_DVIR, Activity.RESULT_OK, null);
		assertEquals(0, TestSupport.dvirList(main).getAdapter().getCount());
	}

	@Test
	public void sendingASavedDvirHandsOnItsHtmlReport() throws Exception {
		DVIR dvir = savedDvir();
		TripVehicleInspectionActivity activity = open(TestSupport.launch()).get();
		shadowOf(activity).clickMenuItem(R.id.action_send);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The started intent is a chooser; the send intent itself rides in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		String html = send.getStringExtra(Intent.EXTRA_HTML_TEXT);
		// The surrounding > and < make each check match a whole cell's text.
		assertTrue(html.contains(">Road Co<"));
		assertTrue(html.contains(">Depot<"));
		assertTrue(html.contains(">1350<"));
		assertTrue(html.contains(">Brakes fixed<"));
		String[] tractor = activity.getResources().getStringArray(R.array.tractor_array);
		String[] trailer = activity.getResources().getStringArray(R.array.trailer_array);
		String checked = "<td><input type=\"checkbox\" checked /></td>";
		String unchecked = "<td><input type=\"checkbox\" /></td>";
		String nl = HtmlBuilder.NEWLINE;
		// Each checklist row is three checkbox cells then the item's text, joined by NEWLINE:
		// tractor item 2 (0x02) has only the middle box checked, trailer item 0 (0x05) the outer
		// two.
		assertTrue(html.contains(unchecked + nl + checked + nl + unchecked + nl + "<td>" + tractor[2] + "</td>"));
		assertTrue(html.contains(checked + nl + unchecked + nl + checked + nl + "<td>" + trailer[0] + "</td>"));
		// An item with no flags, tractor item 0, gets three unchecked cells.
		assertTrue(html.contains(unchecked + nl + unchecked + nl + unchecked + nl + "<td>" + tractor[0] + "</td>"));
		byte[] jpeg = Files.readAllBytes(new File(Uri.parse(dvir.getPictures().get(0).getPictureURI()).getPath()).toPath());
		// The signature is embedded in the HTML as a base64 JPEG data URI of the file's exact
		// bytes.
		assertTrue(html.contains("data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP)));
	}

	@Test
	public void unsavedFormSurvivesTheScreenBeingMadeAnew() {
		// An intent with only truck_id opens a new, unsaved report for that vehicle.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripVehicleInspectionActivity.class).putExtra("truck_id", truck.getId());
		ActivityController<TripVehicleInspectionActivity> controller = Robolectric.buildActivity(TripVehicleInspectionActivity.class, intent).setup();
		TestSupport.idle();
		View form = info(controller.get()).getView();
		type(form, R.id.txtLocationVireport, "Depot");
		type(form, R.id.txtOdoEnd, "1350");
		((CheckBox) form.findViewById(R.id.chk_defects_corrected)).setChecked(true);
		sign(form, R.id.btnMechanicSignature);
		// Read straight from the fragment's field to compare after recreation.
		Date signed = info(controller.get()).mechanicSignatureDate;

		controller.recreate();
		TestSupport.idle();
		InfoFragment info = info(controller.get());
		form = info.getView();
		assertEquals("Depot", TestSupport.text(form, R.id.txtLocationVireport));
		assertEquals("1350", TestSupport.text(form, R.id.txtOdoEnd));
		assertTrue(((CheckBox) form.findViewById(R.id.chk_defects_corrected)).isChecked());
		assertEquals(signed, info.mechanicSignatureDate);
		assertEquals(DvirUtils.formatMonthDay(signed), TestSupport.text(form, R.id.mechanic_signature_date));
		assertNotNull(((ImageView) form.findViewById(R.id.mechanicSignature)).getDrawable());
		// An unsaved report stays editable after being recreated.
		assertTrue(form.findViewById(R.id.txtLocationVireport).isEnabled());
	}
}
