/*
 * Shows one inspection report as an editable or read-only form, lets the user add up to three
 * signatures (two driver slots and one mechanic slot), and lets the user pick the report date and
 * time. onCreate sets the report date to now and every signature date to AppConstants.minimumDate.
 * onCreateView inflates the form, caches the signature views, wires the buttons and fills the form
 * through populateDvir from the host TripVehicleInspectionActivity. onActivityCreated then lays
 * any saved Bundle values over those fields and disables the whole tree when not editable, and
 * onSaveInstanceState writes the same keys back. A signature date later than minimumDate is what
 * marks a slot as signed, both when loading pictures and when saving state.
 */
package com.telnonor.dvir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.Pictures;

import java.io.File;
import java.util.Date;

/**
 * Displays one DVIR, and optionally allows user to enter inspection results
 */
public class InfoFragment extends Fragment {
	
	/**
	 * Set in onCreateView. Every by-id getter and setter looks up widgets through it, so none of
	 * them may run before the view is inflated.
	 */
	View rootView;
	public ImageView driverSignatureView1;
	public ImageView driverSignatureView2;
	public ImageView mechanicSignatureView;
	/**
	 * Report date and time. It is now from onCreate, the DVIR's creation date in populateDvir, a
	 * restored value, or the picker's choice, and it is saved as epoch milliseconds.
	 */
	public Date date;	
	/**
	 * Each signature date starts at AppConstants.minimumDate, and only a later date counts as
	 * signed. onSaveInstanceState stores a slot only when its date is past that value.
	 */
	public Date driverSignatureDate1;
	public Date driverSignatureDate2;
	public Date mechanicSignatureDate;
	public TextView driverSignatureDateText1;
	public TextView driverSignatureDateText2;
	public TextView mechanicSignatureDateText;
	
	/**
	 * Names the slot the open signature dialog fills: 1 and 2 are the driver slots, 3 is the
	 * mechanic slot, and 0 means no button was pressed yet. The click listener sets it before
	 * showing the dialog, and the OK handler reads it.
	 */
	int selectedSignature = 0;
	/**
	 * Read only in onActivityCreated, so setEditable must be called before that point to lock the
	 * form.
	 */
	boolean editable = true;
	
	/**
	 * When user clicks on any of the empty areas that can receive signatures,
	 * prompt user for signature and load signature into image view
	 */
	View.OnClickListener signatureClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			builder.setView(inflater.inflate(R.layout.capture_sign, null));
			// Any clicked view other than the two driver buttons is treated as the mechanic
			// button, slot 3.
			if (v.getId() == R.id.btnDriverSignature1) {
				builder.setTitle(R.string.driver_signature);
				selectedSignature = 1;
			} else if (v.getId() == R.id.btnDriverSignature2) {
				builder.setTitle(R.string.driver_signature);
				selectedSignature = 2;
			}
			
			else {
				builder.setTitle(R.string.mechanic_signature);

				selectedSignature = 3;
			}
			builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The signature pad lives in the dialog's inflated content, so it is found
					// through the dialog rather than through rootView.
					AlertDialog alert = (AlertDialog)dialog;
					CaptureSignatureView view = (CaptureSignatureView)alert.findViewById(R.id.signature);
					Bitmap signBitmap = view.getBitmap();
					// The stored date marks the slot as signed for onSaveInstanceState, and the
					// text shows the same moment in month-day form.
					if (selectedSignature == 1) {
						driverSignatureView1.setImageBitmap(signBitmap);
						driverSignatureDate1 = new Date();
						driverSignatureDateText1.setText(DvirUtils.formatMonthDay(new Date()));
					} else if (selectedSignature == 2) {
						driverSignatureView2.setImageBitmap(signBitmap);
						driverSignatureDate2 = new Date();
						driverSignatureDateText2.setText(DvirUtils.formatMonthDay(new Date()));
					} else if (selectedSignature == 3) {
						mechanicSignatureView.setImageBitmap(signBitmap);
						mechanicSignatureDateText.setText(DvirUtils.formatMonthDay(new Date()));
						mechanicSignatureDate = new Date();
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	};

	/**
	 * Shows value in decimal, so 1520 becomes "1520". The assert does nothing unless assertions
	 * are enabled, so the null check is what keeps an id missing from the layout from throwing;
	 * such an id is silently skipped.
	 */
	public void setIntTextById(int txtId, int value) {
		TextView txt = (TextView)rootView.findViewById(txtId);
		
		assert(txt != null);

		if (txt != null)
			txt.setText(String.valueOf(value));
	}
	
	/**
	 * Same missing-view rule as setIntTextById; the text is shown as given.
	 */
	public void setTextById(int txtId, String text) {
		TextView txt = (TextView)rootView.findViewById(txtId);
		
		assert(txt != null);

		if (txt != null)
			txt.setText(text);
	}
	
	public void setCheckedById(int txtId, boolean value) {
		CheckBox chk = (CheckBox)rootView.findViewById(txtId);
		
		assert(chk != null);

		if (chk != null)
			chk.setChecked(value);
	}
		
	/**
	 * Only the URI's path is used, so a file URI maps straight to a local file. When no file
	 * exists there, the view keeps whatever image it had. BitmapFactory returns null for a file it
	 * cannot decode, which clears the view.
	 */
	void loadSignatureImage(ImageView view, String pictureUri) {
		Uri uri = Uri.parse(pictureUri);
		File file = new File(uri.getPath());
		if (file.exists()) {
			Bitmap signBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			view.setImageBitmap(signBitmap);
		}
	}
	
	/**
	 * Initializes the various fields in the view
	 * Initialize it with data from @dvir object if passed in,
	 * otherwise load the current preferences and date
	 * @param dvir object to load fields with or null if its a new object (prompting user to enter data)
	 */
	public void populateDvir(DVIR dvir, long vehicleId) {
		// An existing DVIR fills every form field from its record. A null dvir means a new report:
		// only the carrier, tractor and date text are prefilled, and the date field keeps the
		// value set in onCreate.
		if (dvir != null) {
			setTextById(R.id.txtCarrierVireport,  dvir.getCarrier());
			setTextById(R.id.txtLocationVireport, dvir.getLocation());
			setIntTextById(R.id.txtOdoBegin, dvir.getStart_odometer());
			setIntTextById(R.id.txtOdoEnd, dvir.getEnd_odometer());
			setTextById(R.id.txtRemarks, dvir.getRemarks());
			
			setTextById(R.id.txtDateVireport, DvirUtils.formatDateTime(dvir.getCreated()));
			setCheckedById(R.id.chk_condition_satisfactory, dvir.getConditions_satisfactory());
			setCheckedById(R.id.chk_defects_corrected, dvir.getDefects_corrected());
			setCheckedById(R.id.chk_defects_not_corrected, dvir.getDefects_need_not_corrected());
			setTextById(R.id.txtTractor, DvirDatabase.describeVehicle(dvir.getVehicleInfo()));
			setTextById(R.id.txtTrailer, dvir.getTrailer_no());

			date = dvir.getCreated();

			// Pictures dated at or before minimumDate are skipped. The rest are matched by type to
			// the three signature slots, other types are ignored, and a later picture of the same
			// type overwrites an earlier one.
			for (Pictures p : dvir.getPictures()) {
				if (p.getDate().after(AppConstants.minimumDate)) {
					if (AppConstants.driverSignatureType1 == p.getType()) {
						driverSignatureDate1 = p.getDate();
						setTextById(R.id.driver_signature_date, DvirUtils.formatMonthDay(driverSignatureDate1));
						loadSignatureImage(driverSignatureView1, p.getPictureURI());
					} else if (AppConstants.driverSignatureType2 == p.getType()) {
						driverSignatureDate2 = p.getDate();
						setTextById(R.id.driver_signature_date2, DvirUtils.formatMonthDay(driverSignatureDate2));
						loadSignatureImage(driverSignatureView2, p.getPictureURI());
					} else if (AppConstants.mechanicSignatureType == p.getType()) {
						mechanicSignatureDate = p.getDate();
						setTextById(R.id.mechanic_signature_date, DvirUtils.formatMonthDay(mechanicSignatureDate));
						loadSignatureImage(mechanicSignatureView, p.getPictureURI());
					}
				}
			}
		} else {
			setTextById(R.id.txtCarrierVireport, DvirUtils.getPrefString(getActivity(), "carrier"));
			setTextById(R.id.txtTractor, DvirDatabase.getVehicleDescription(vehicleId));
			setTextById(R.id.txtDateVireport, DvirUtils.formatDateTime(new Date()));
		}
		// Both branches take the distance unit from vehicleId, not from the DVIR. The vehicle's
		// status code is used directly as an index into AppConstants.distanceUnits, so it must
		// fall within that array.
		String distUnit = AppConstants.distanceUnits[DvirDatabase.getVehicleStatusCode(vehicleId)];
		setTextById(R.id.distUni1, distUnit);
		setTextById(R.id.distUni2, distUnit);
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Returns false when the checkbox is not in the layout.
	 */
	public boolean isCheckedById(int chkBoxId) {
		boolean result = false;
		CheckBox chk = (CheckBox)rootView.findViewById(chkBoxId);
		
		assert(chk != null);

		if (chk != null)
			result = chk.isChecked();
		
		return result;
	}
	
	/**
	 * An empty or missing field reads as 0. Any other text must be a plain integer, since
	 * Integer.parseInt throws NumberFormatException on input such as "12.5" or a number with a
	 * thousands separator.
	 */
	public int getIntTextById(int txtId) {
		int result = 0;
		TextView txt = (TextView)rootView.findViewById(txtId);
		
		assert(txt != null);

		if (txt != null && !txt.getText().toString().isEmpty())
			result = Integer.parseInt(txt.getText().toString());
		
		return result;
	}
	
	/**
	 * A missing view reads as the empty string.
	 */
	public String getTextById(int txtId) {
		String result = "";
		TextView txt = (TextView)rootView.findViewById(txtId);
		
		assert(txt != null);

		if (txt != null)
			result = txt.getText().toString();
		
		return result;
	}
	
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
		// Runs after onCreateView, so each value found in the Bundle overrides what populateDvir
		// just wrote. Keys are applied one by one, and an absent key leaves that field as
		// populated.
		super.onActivityCreated(savedInstanceState);
		
		boolean gotState = true;

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("carrier")) {
				setTextById(R.id.txtCarrierVireport, savedInstanceState.getString("carrier"));
			} else {
				gotState &= false;
			}
			if (savedInstanceState.containsKey("location")) {
				setTextById(R.id.txtLocationVireport, savedInstanceState.getString("location"));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("date")) {
				date = new Date(savedInstanceState.getLong("date"));
				setTextById(R.id.txtDateVireport, DvirUtils.formatDateTime(date));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("tractor")) {
				setTextById(R.id.txtTractor, savedInstanceState.getString("tractor"));
			} else {
				gotState &= false;
			}
			if (savedInstanceState.containsKey("start_odo")) {
				setIntTextById(R.id.txtOdoBegin, savedInstanceState.getInt("start_odo"));
			} else {
				gotState &= false;
			}
			if (savedInstanceState.containsKey("end_odo")) {
				setIntTextById(R.id.txtOdoEnd, savedInstanceState.getInt("end_odo"));
			} else {
				gotState &= false;
			}
			if (savedInstanceState.containsKey("remarks")) {
				setTextById(R.id.txtRemarks, savedInstanceState.getString("remarks"));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("chk_satisfactory")) {
				setCheckedById(R.id.chk_condition_satisfactory, savedInstanceState.getBoolean("chk_satisfactory"));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("chk_not_corrected")) {
				setCheckedById(R.id.chk_defects_not_corrected, savedInstanceState.getBoolean("chk_not_corrected"));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("chk_corrected")) {
				setCheckedById(R.id.chk_defects_corrected, savedInstanceState.getBoolean("chk_corrected"));
			} else {
				gotState &= false;
			}

			// signatures
			
			if (savedInstanceState.containsKey("sign1_date")) {
				// Restoring the date as well as the image keeps the slot counted as signed, so a
				// later onSaveInstanceState saves it again.
				driverSignatureDate1 = new Date(savedInstanceState.getLong("sign1_date"));
				setTextById(R.id.driver_signature_date, DvirUtils.formatMonthDay(driverSignatureDate1));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("sign1")) {
				// The bitmap saved by onSaveInstanceState is put back directly, without reading
				// any file.
				driverSignatureView1.setImageBitmap(savedInstanceState.getParcelable("sign1"));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("sign2_date")) {
				driverSignatureDate2 = new Date(savedInstanceState.getLong("sign2_date"));
				setTextById(R.id.driver_signature_date2, DvirUtils.formatMonthDay(driverSignatureDate2));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("sign2")) {
				driverSignatureView2.setImageBitmap(savedInstanceState.getParcelable("sign2"));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("signMech_date")) {
				mechanicSignatureDate = new Date(savedInstanceState.getLong("signMech_date"));
				setTextById(R.id.mechanic_signature_date, DvirUtils.formatMonthDay(mechanicSignatureDate));
			} else {
				gotState &= false;
			}

			if (savedInstanceState.containsKey("mechSign")) {
				mechanicSignatureView.setImageBitmap(savedInstanceState.getParcelable("mechSign"));
			} else {
				gotState &= false;
			}
		}
		
		// The non-editable case hands the whole inflated tree to
		// TripVehicleInspectionActivity.setEnabledRecursive with false, after all fields and saved
		// values were written.
		if (!editable) {
			TripVehicleInspectionActivity.setEnabledRecursive(rootView, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With setRetainInstance(true), the fragment survives configuration changes and onCreate
		// is not called again, so these defaults apply only to a fresh instance.
		date = new Date();
		driverSignatureDate1 = AppConstants.minimumDate;
		driverSignatureDate2 = AppConstants.minimumDate;
		mechanicSignatureDate = AppConstants.minimumDate;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to container, because the fragment framework adds the
		// returned view itself.
		rootView = inflater.inflate(R.layout.fragment_trip_vehicle_inspection,
				container, false);
		
		driverSignatureView1 = (ImageView)rootView.findViewById(R.id.driverSignature1);
		driverSignatureView2 = (ImageView)rootView.findViewById(R.id.driverSignature2);
		mechanicSignatureView = (ImageView)rootView.findViewById(R.id.mechanicSignature);
		
		driverSignatureDateText1 = (TextView)rootView.findViewById(R.id.driver_signature_date);
		driverSignatureDateText2 = (TextView)rootView.findViewById(R.id.driver_signature_date2);
		mechanicSignatureDateText = (TextView)rootView.findViewById(R.id.mechanic_signature_date);

		// All three signature buttons share one listener, which tells them apart by view id.
		rootView.findViewById(R.id.btnDriverSignature1).setOnClickListener(signatureClickListener);
		rootView.findViewById(R.id.btnDriverSignature2).setOnClickListener(signatureClickListener);
		rootView.findViewById(R.id.btnMechanicSignature).setOnClickListener(signatureClickListener);

		rootView.findViewById(R.id.btnNow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final View dateTimeView = getActivity().getLayoutInflater().inflate(R.layout.date_time_picker, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(dateTimeView);
				// Not cancelable, so the dialog closes only through OK or Cancel.
				builder.setTitle("Pick Date&Time")
				       .setCancelable(false)
				       .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DatePicker dtPick = (DatePicker)dateTimeView.findViewById(R.id.dtPicker);
								TimePicker tmPick = (TimePicker)dateTimeView.findViewById(R.id.tmPicker);

								// The deprecated Date constructor counts years from 1900, hence
								// the subtraction. DatePicker months are zero-based like Date's,
								// so the month passes through unchanged. Seconds are set to 0, and
								// the fields are read in the device's default time zone.
								date = new Date(dtPick.getYear() - 1900, dtPick.getMonth(), dtPick.getDayOfMonth(), tmPick.getCurrentHour(), tmPick.getCurrentMinute(), 0);
								setTextById(R.id.txtDateVireport, DvirUtils.formatDateTime(date));
									
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
		// The host must be a TripVehicleInspectionActivity. Its DVIR (null for a new report) and
		// truckId fill the form before the view is returned.
		populateDvir(((TripVehicleInspectionActivity)getActivity()).getDvir(), ((TripVehicleInspectionActivity)getActivity()).truckId);
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("carrier", getTextById(R.id.txtCarrierVireport));
		outState.putString("location", getTextById(R.id.txtLocationVireport));
		// Saved as epoch milliseconds and rebuilt with new Date(long) in onActivityCreated.
		outState.putLong("date", date.getTime());
		outState.putString("tractor", getTextById(R.id.txtTractor));

		// An empty odometer field is saved as 0, so after a restore it shows "0" rather than
		// staying blank.
		outState.putInt("start_odo", getIntTextById(R.id.txtOdoBegin));
		outState.putInt("end_odo", getIntTextById(R.id.txtOdoEnd));
		outState.putString("remarks", getTextById(R.id.txtRemarks));

		outState.putBoolean("chk_satisfactory", isCheckedById(R.id.chk_condition_satisfactory));
		outState.putBoolean("chk_not_corrected", isCheckedById(R.id.chk_defects_not_corrected));
		outState.putBoolean("chk_corrected", isCheckedById(R.id.chk_defects_corrected));

		// A signed slot keeps its image only where one was set: a saved signature whose file is
		// missing leaves the view without one.
		if (driverSignatureDate1.after(AppConstants.minimumDate)) {
			if (driverSignatureView1.getDrawable() instanceof BitmapDrawable)
				outState.putParcelable("sign1", ((BitmapDrawable)driverSignatureView1.getDrawable()).getBitmap());
			outState.putLong("sign1_date", driverSignatureDate1.getTime());
		}
		// An unsigned slot writes no keys at all, so onActivityCreated leaves its date at
		// minimumDate and its image empty.
		if (driverSignatureDate2.after(AppConstants.minimumDate)) {
			if (driverSignatureView2.getDrawable() instanceof BitmapDrawable)
				outState.putParcelable("sign2", ((BitmapDrawable)driverSignatureView2.getDrawable()).getBitmap());
			outState.putLong("sign2_date", driverSignatureDate2.getTime());
		}
		if (mechanicSignatureDate.after(AppConstants.minimumDate)) {
			if (mechanicSignatureView.getDrawable() instanceof BitmapDrawable)
				outState.putParcelable("mechSign", ((BitmapDrawable)mechanicSignatureView.getDrawable()).getBitmap());
			outState.putLong("signMech_date", mechanicSignatureDate.getTime());
		}
	}
}
