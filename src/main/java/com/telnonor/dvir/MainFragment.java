/*
 * Shows the dashboard for one vehicle: a vehicle picker in a SpinnerFragment added under the tag
 * "AddnamePane", the vehicle's odometer and latest inspection time, and a list of its recent DVIRs
 * that opens a report when tapped. The picker calls back onVehicleSelected, which stores the
 * vehicle id and distance unit index and then calls reloadDvirs. Nothing is loaded before that,
 * since reloadDvirs does nothing while selectedVehicleId is -1. A filter dialog chooses a date
 * range and replaces the list contents with matching trip summaries, and the retained instance
 * keeps the selection and bounds across configuration changes.
 */
package com.telnonor.dvir;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.navigation.DatePeriodPickerFragment;
import com.telnonor.navigation.GenFragment;
import com.telnonor.navigation.SpinnerFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Implements the main view of the app - list of DVIRs and pick vehicle */
public class MainFragment extends GenFragment implements SpinnerFragment.VehicleSelectListener {

	ListView listView;
	TripSummaryAdapter adapter;
	List<TripSummary> dvirItems;
	TextView odometerText;
	TextView dateText;
	/**
	 * -1 means no vehicle has been chosen yet. It is set together with distanceUnitIndex, so
	 * reloadDvirs can index distanceUnits only after a selection.
	 */
	long selectedVehicleId = -1;
	int distanceUnitIndex = -1;
	/**
	 * Range bounds chosen in the filter dialog. filterEnd receives the start-of-period helper's
	 * result and is passed to findTripSummaries ahead of filterStart.
	 */
	Date filterStart;
	Date filterEnd;
	public static final boolean debug = AppConstants.loggingEnabled;
	com.google.android.gms.analytics.Tracker tracker;

	/**
	 * Repopulates the vehicle spinner and reloads the DVIR list
	 */
	public void refreshVehicles() {
		// Looks up the picker by the same tag onCreateView adds it under. When the picker is
		// absent or of another type, only the list is reloaded.
		Fragment fragment = (getActivity().getSupportFragmentManager()
				.findFragmentByTag("AddnamePane"));
		if (fragment != null && fragment instanceof SpinnerFragment)
			((SpinnerFragment) fragment).populate(true);

		reloadDvirs();
	}

	@Override
	public void onVehicleSelected(long vehicleId) {
		selectedVehicleId = vehicleId;
		distanceUnitIndex = DvirDatabase.getVehicleStatusCode(vehicleId);
		reloadDvirs();
	}

	public void reloadDvirs() {
		if (-1 != selectedVehicleId) {
			if (adapter != null)
				adapter.clear();
			// At most 20 of the vehicle's recent DVIRs are shown. A filter's rows are dropped first,
			// so a vehicle with none shows none.
			dvirItems = null;
			List<DVIR> list = DvirDatabase.getRecentDvirs(selectedVehicleId, 20);
			if (list != null && !list.isEmpty()) {
				dvirItems = new ArrayList<TripSummary>(list.size());
				for (DVIR dvir : list) {
					dvirItems.add(new TripSummary(dvir));
				}
			}
			if (dvirItems != null && !dvirItems.isEmpty()) {
				// A fresh adapter is built for each non-empty load and set on the list.
				adapter = new TripSummaryAdapter(getActivity(), dvirItems);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
			}
			// Shows the odometer followed by the vehicle's unit; for example, 48200 with unit
			// string U gives "48200 U".
			odometerText.setText(String.format("%d %s",
					DvirDatabase.getVehicleOdometer(selectedVehicleId),
					AppConstants.distanceUnits[distanceUnitIndex]));
			DVIR dvir = DvirDatabase.getLatestDvir(selectedVehicleId);
			if (dvir != null) {
				dateText.setText(DvirUtils.formatDateTime(dvir.getCreated()));
			} else {
				dateText.setText(getActivity().getResources().getString(
						R.string.NA));
			}
		}
	}

	void showFilterDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.report_filter);
		dialog.setTitle("Select DVIRs");
		Spinner timeInterval = (Spinner) dialog
				.findViewById(R.id.spinnerTimeInterval);
		timeInterval
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The start-of-period helper result goes into filterEnd, and now or
						// endOfMonth's result goes into filterStart. The OK handler passes them in
						// the order filterEnd, filterStart.
						switch (position) {
						case 0: // this week
							filterStart = new Date();
							filterEnd = DvirUtils.startOfWeek();
							break;
						case 1: // this month
							filterStart = new Date();
							filterEnd = DvirUtils.startOfMonthOffset(0);
							break;
						case 2: // last month
							filterStart = DvirUtils.endOfMonth();
							filterEnd = DvirUtils.startOfLastMonth();
							break;
						case 3: // last 3 month
							filterStart = DvirUtils.endOfMonth();
							filterEnd = DvirUtils.startOfMonthOffset(-3);
							break;
						case 4: // last 6 months
							filterStart = DvirUtils.endOfMonth();
							filterEnd = DvirUtils.startOfMonthOffset(-6);
							break;
						case 5: // last year
							filterStart = DvirUtils.endOfMonth();
							filterEnd = DvirUtils.startOfMonthOffset(-12);
							break;
						case 6: // any date range
							// The period picker is only shown and its result is not read here, so
							// filterStart and filterEnd keep their previous values for the OK
							// button.
							showDatePeriodPicker();
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		Button btnOk = (Button) dialog.findViewById(R.id.btnFilterOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show items based on what user selected
				dvirItems = DvirDatabase.findTripSummaries(selectedVehicleId,
						filterEnd, filterStart, 20);
				if (adapter != null) {
					adapter.clear();
					if (dvirItems != null)
						adapter.addAll(dvirItems);
					adapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnFilterCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@SuppressLint("NewApi")
	void showDatePeriodPicker() {
		DatePeriodPickerFragment fragment = new DatePeriodPickerFragment();
		FragmentManager manager = getActivity().getSupportFragmentManager();

		// Shown as a dialog through the activity's fragment manager under the tag "MainFragment".
		fragment.show(manager, "MainFragment");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it selectedVehicleId and the filter bounds, across
		// configuration changes.
		setRetainInstance(true);
		setTabIndex(0);
		App app = (App)getActivity().getApplication();
		tracker = app.getTracker();
		// Analytics hits carry the installation id as the client id, along with this fragment's
		// screen name.
		tracker.setClientId(InstallationId.getInstallationId(getHostContext()));
		tracker.setScreenName("/MainFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_dash_info, container,
				false);
		// Only on a fresh creation: a missing picker is added into the spinnerVehicles container,
		// while an existing one is detached and reattached so its view is rebuilt. Both
		// transactions go on the back stack.
		if (savedInstanceState == null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			Fragment availFrag = fm.findFragmentByTag("AddnamePane");
			if (availFrag == null) {
				SpinnerFragment frag = new SpinnerFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.spinnerVehicles, frag, "AddnamePane");

				ft.addToBackStack(null);
				ft.commit();
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				ft.detach(availFrag);
				ft.attach(availFrag);
				ft.addToBackStack(null);
				ft.commit();
			}
		}
		odometerText = (TextView) findView(R.id.infoOdometer);
		dateText = (TextView) findView(R.id.infoDate);
		listView = (ListView) findView(R.id.listDVIRS);
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TripSummary info = (TripSummary) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						TripVehicleInspectionActivity.class);
				// The DVIR opens through the activity's startActivityForResult, so the result goes
				// to the activity's onActivityResult with REQUEST_OPEN_DVIR, not to this fragment.
				intent.putExtra("dvir_id", info.id);
				getActivity().startActivityForResult(intent, MainNewActivity.REQUEST_OPEN_DVIR);
			}
		};
		listView.setOnItemClickListener(itemListener);
		ImageButton btnFilter = (ImageButton) findView(R.id.btnFilter);
		btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterDialog();
			}
		});

		// Fills the view right away when a vehicle was already selected, as in a retained
		// instance; otherwise it waits for onVehicleSelected.
		reloadDvirs();

		return rootView;
	}
}
