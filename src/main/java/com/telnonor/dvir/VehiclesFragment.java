package com.telnonor.dvir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.dvir.dao.VehicleInfo;
import com.telnonor.navigation.GenListFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * The vehicles page: lists the vehicles, adds one from a dialog and deletes one, with its DVIRs, on a long press.
 */
public class VehiclesFragment extends GenListFragment<VehicleInfo> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabIndex(1);
		setHasOptionsMenu(true);
		tracker = ((App) getActivity().getApplication()).getTracker();
		tracker.setClientId(InstallationId.getInstallationId(getHostContext()));
		tracker.setScreenName("/VehiclesFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_vehicles, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DvirUtils.showConfirmDialog(R.string.delete_vehicle, new DvirUtils.ConfirmCallback() {
					@Override
					public void onAnswer(boolean result) {
						if (result) {
							long vehicleId = items.get(position).getId();
							// A DVIR can't be listed without its vehicle: its DVIRs go with it, pictures and all.
							for (DVIR dvir : DvirDatabase.getRecentDvirs(vehicleId, Integer.MAX_VALUE)) {
								DvirDatabase.deleteDvir(dvir.getId());
							}
							DvirDatabase.deleteVehicle(vehicleId);
							reload();
						}
					}
				}, getActivity());
				return true;
			}
		});
		reload();
	}

	void reload() {
		items = DvirDatabase.loadAll(VehicleInfo.class);
		ArrayList<String> rows = new ArrayList<String>(items.size());
		for (VehicleInfo vehicle : items) {
			rows.add(DvirDatabase.describeVehicle(vehicle));
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vehicles, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_vehicle) {
			showAddDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void showAddDialog() {
		final View form = getActivity().getLayoutInflater().inflate(R.layout.add_vehicle, null);
		final Spinner unit = (Spinner) form.findViewById(R.id.spinnerDistanceUnit);
		unit.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, AppConstants.distanceUnits));
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.add_vehicle)
				.setView(form)
				.setPositiveButton(R.string.Ok, null)
				.setNegativeButton(R.string.cancel, null)
				.show();
		// Set here so that a refused plate keeps the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String plate = text(form, R.id.txtLicensePlate);
				if (DvirDatabase.isLicensePlateRegistered(plate)) {
					Toast.makeText(getActivity(), R.string.plate_registered, Toast.LENGTH_LONG).show();
					return;
				}
				String odometer = text(form, R.id.txtOdometer);
				DvirDatabase.insertVehicle(new VehicleInfo(null, text(form, R.id.txtMake), plate, text(form, R.id.txtModel),
						text(form, R.id.txtVehicleType), new Date(), odometer.isEmpty() ? 0 : Integer.parseInt(odometer),
						(byte) unit.getSelectedItemPosition(), (byte) 0, 0));
				dialog.dismiss();
				reload();
			}
		});
	}

	private static String text(View form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString().trim();
	}
}
