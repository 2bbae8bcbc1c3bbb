package com.telnonor.dvir;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.Pictures;
import com.telnonor.dvir.dao.VehicleInfo;
import com.telnonor.navigation.FragmentCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.List;

/**
 * One DVIR: the form (InfoFragment) and the tractor and trailer checklists. Extra "truck_id" starts
 * a new DVIR for that vehicle, to be saved; extra "dvir_id" shows a saved one, read-only, to be
 * sent or deleted.
 */
public class TripVehicleInspectionActivity extends AppCompatActivity implements FragmentCallbacks, LayoutModeProvider {

	private static final String[] PAGE_TAGS = {"info", "tractor", "trailer"};
	public long truckId;
	private DVIR dvir;

	public DVIR getDvir() {
		return dvir;
	}

	public static void setEnabledRecursive(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledRecursive(group.getChildAt(i), enabled);
			}
		}
	}

	@Override
	public boolean isCompactLayout() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void onFragmentAttached(int index) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long dvirId = getIntent().getLongExtra("dvir_id", -1);
		if (dvirId != -1) {
			dvir = DvirDatabase.findById(DVIR.class, dvirId);
			truckId = dvir.getVehicleId();
		} else {
			truckId = getIntent().getLongExtra("truck_id", -1);
		}
		setContentView(R.layout.activity_trip_vehicle_inspection);
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(PAGE_TAGS[0]) == null) {
			InfoFragment info = new InfoFragment();
			info.setEditable(dvir == null);
			TripInspectionFragment tractor = new TripInspectionFragment();
			tractor.setupItems(R.array.tractor_array, R.string.tractor, dvir == null);
			TripInspectionFragment trailer = new TripInspectionFragment();
			trailer.setupItems(R.array.trailer_array, R.string.trailer, dvir == null);
			fm.beginTransaction().add(R.id.pages, info, PAGE_TAGS[0]).add(R.id.pages, tractor, PAGE_TAGS[1])
					.add(R.id.pages, trailer, PAGE_TAGS[2]).hide(tractor).hide(trailer).commit();
		}
		int[] buttons = {R.id.btnPageInfo, R.id.btnPageTractor, R.id.btnPageTrailer};
		for (int i = 0; i < buttons.length; i++) {
			final int page = i;
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(page);
				}
			});
		}
		if (dvir != null) {
			setTitle(DvirUtils.formatDateTime(dvir.getCreated()));
		}
	}

	void showPage(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < PAGE_TAGS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(PAGE_TAGS[i]);
			if (i == index) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	/** A saved DVIR's checklists stay read-only, also when the screen is made anew. */
	@Override
	protected void onStart() {
		super.onStart();
		for (int index = 1; dvir != null && index < PAGE_TAGS.length; index++) {
			// A checklist makes its rows as it is laid out and scrolled: each is locked as it comes.
			ViewGroup page = (ViewGroup) getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[index]).getView();
			setEnabledRecursive(page, false);
			page.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
				@Override
				public void onChildViewAdded(View parent, View child) {
					setEnabledRecursive(child, false);
				}

				@Override
				public void onChildViewRemoved(View parent, View child) {
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trip, menu);
		menu.findItem(R.id.action_save).setVisible(dvir == null);
		menu.findItem(R.id.action_send).setVisible(dvir != null);
		menu.findItem(R.id.action_delete).setVisible(dvir != null);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			save();
		} else if (id == R.id.action_send) {
			send();
		} else if (id == R.id.action_delete) {
			DvirUtils.showConfirmDialog(R.string.delete_dvir, new DvirUtils.ConfirmCallback() {
				@Override
				public void onAnswer(boolean result) {
					if (result) {
						DvirDatabase.deleteDvir(dvir.getId());
						setResult(RESULT_OK);
						finish();
					}
				}
			}, this);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private InfoFragment info() {
		return (InfoFragment) getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[0]);
	}

	private TripInspectionFragment checklist(int page) {
		return (TripInspectionFragment) getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[page]);
	}

	void save() {
		InfoFragment info = info();
		DVIR report = new DVIR();
		report.setUserName("");
		report.setCarrier(info.getTextById(R.id.txtCarrierVireport));
		report.setLocation(info.getTextById(R.id.txtLocationVireport));
		report.setStart_odometer(info.getIntTextById(R.id.txtOdoBegin));
		report.setEnd_odometer(info.getIntTextById(R.id.txtOdoEnd));
		report.setRemarks(info.getTextById(R.id.txtRemarks));
		report.setTrailer_no(info.getTextById(R.id.txtTrailer));
		report.setConditions_satisfactory(info.isCheckedById(R.id.chk_condition_satisfactory));
		report.setDefects_corrected(info.isCheckedById(R.id.chk_defects_corrected));
		report.setDefects_need_not_corrected(info.isCheckedById(R.id.chk_defects_not_corrected));
		report.setCreated(info.date);
		// Each checklist fills only its own vehicle types' slots, so the two together are one array.
		byte[] flags = checklist(1).buildFlags();
		byte[] trailerFlags = checklist(2).buildFlags();
		for (int i = 0; i < flags.length; i++) {
			flags[i] |= trailerFlags[i];
		}
		report.setJson(Base64.encodeToString(flags, Base64.NO_WRAP));
		report.setVehicleInfo(DvirDatabase.findById(VehicleInfo.class, truckId));
		long dvirId = DvirDatabase.insertDvir(report);

		try {
			saveSignature(info.driverSignatureView1, info.driverSignatureDate1, AppConstants.driverSignatureType1, dvirId);
			saveSignature(info.driverSignatureView2, info.driverSignatureDate2, AppConstants.driverSignatureType2, dvirId);
			saveSignature(info.mechanicSignatureView, info.mechanicSignatureDate, AppConstants.mechanicSignatureType, dvirId);
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("carrier", report.getCarrier()).apply();
		setResult(RESULT_OK);
		finish();
	}

	/** A signed slot becomes a JPEG under AppConstants.imagesDir and a Pictures row. */
	private void saveSignature(ImageView view, Date date, Byte type, long dvirId) throws IOException {
		if (!date.after(AppConstants.minimumDate)) {
			return;
		}
		DvirUtils.ensureDirectory(AppConstants.imagesDir);
		File file = new File(AppConstants.imagesDir, String.format("dvir_%d_%d.jpg", dvirId, type));
		FileOutputStream out = new FileOutputStream(file);
		try {
			((BitmapDrawable) view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		DvirDatabase.insertPicture(new Pictures(null, type, Uri.fromFile(file).toString(), date, dvirId));
	}

	/** Hands the DVIR's HTML report to an app that sends it. */
	void send() {
		InfoFragment info = info();
		HtmlBuilder html = new HtmlBuilder();
		html.beginDocument();
		html.appendTitle(getString(R.string.report_title));
		html.closeHead();
		html.openBody();
		html.appendParagraph("title", getString(R.string.report_title));
		html.openTable();
		html.appendLabelPair(getString(R.string.carrier), dvir.getCarrier(), getString(R.string.location), dvir.getLocation());
		html.appendLabelPair(getString(R.string.date), DvirUtils.formatDateTime(dvir.getCreated()), getString(R.string.tractor),
				DvirDatabase.describeVehicle(dvir.getVehicleInfo()));
		html.appendLabelPair(getString(R.string.odometer_begin), String.valueOf(dvir.getStart_odometer()),
				getString(R.string.odometer_end), String.valueOf(dvir.getEnd_odometer()));
		html.appendLabelPair(getString(R.string.trailer), dvir.getTrailer_no(), getString(R.string.remarks), dvir.getRemarks());
		html.closeTable();
		html.appendRaw(html.appendChoice(1, getString(R.string.condition_satisfactory), String.valueOf(dvir.getConditions_satisfactory())));
		html.appendRaw(html.appendChoice(1, getString(R.string.defects_corrected), String.valueOf(dvir.getDefects_corrected())));
		html.appendRaw(html.appendChoice(1, getString(R.string.defects_not_corrected), String.valueOf(dvir.getDefects_need_not_corrected())));
		for (int page = 1; page <= 2; page++) {
			List<com.telnonor.navigation.Tuple4> items = checklist(page).getItems();
			html.appendParagraph("label", getString(page == 1 ? R.string.tractor : R.string.trailer));
			html.appendRaw(html.appendTable(items, 0, items.size()));
		}
		html.openTable();
		for (Pictures picture : dvir.getPictures()) {
			String label = getString(AppConstants.mechanicSignatureType.equals(picture.getType()) ? R.string.mechanic_signature : R.string.driver_signature);
			html.appendImageRow(label, getString(R.string.date), readBase64(picture.getPictureURI()), picture.getDate());
		}
		html.closeTable();
		html.closeDocument();

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/html");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_title) + " " + info.getTextById(R.id.txtDateVireport));
		send.putExtra(Intent.EXTRA_HTML_TEXT, html.toHtml());
		send.putExtra(Intent.EXTRA_TEXT, html.toHtml());
		startActivity(Intent.createChooser(send, getString(R.string.send)));
	}

	private static String readBase64(String pictureUri) {
		try {
			RandomAccessFile file = new RandomAccessFile(Uri.parse(pictureUri).getPath(), "r");
			try {
				byte[] bytes = new byte[(int) file.length()];
				file.readFully(bytes);
				return Base64.encodeToString(bytes, Base64.NO_WRAP);
			} finally {
				file.close();
			}
		} catch (IOException e) {
			return "";
		}
	}
}
