/*
 * A fragment that shows the stored vehicles in a spinner and reports the user's choice to the host
 * activity. populate loads the vehicles, fills the adapter and builds a list of (id, label) pairs
 * kept in step with the spinner positions. selectVehicle maps an id back to a position. The
 * selected id comes from the "key" argument and is saved under "truckId". It is restored in
 * onActivityCreated and applied again in onStart. A mode argument of 1 disables the spinner.
 */
package com.telnonor.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnonor.dvir.DvirDatabase;
import com.telnonor.dvir.R;
import com.telnonor.dvir.dao.VehicleInfo;

import java.util.ArrayList;

public class SpinnerFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private View rootView;
    private Spinner spinner;
    /**
     * Index i here matches spinner position i; onItemSelected and selectVehicle both depend on
     * this.
     */
    ArrayList<Pair<Long, String>> vehicleOptions;
    /**
     * -1 means no vehicle is chosen; any other value is re-applied on populate and onStart.
     */
    long selectedId = -1;
    int mode;
    /**
     * Replaced by the host on attach and reset to the no-op on detach.
     */
    private VehicleSelectListener listener = NO_OP_SELECTION_LISTENER;

    private static VehicleSelectListener NO_OP_SELECTION_LISTENER = new VehicleSelectListener() {
        @Override
        public void onVehicleSelected(long vehicleId) {
        }
    };

    public void populate(boolean enabled) {
        spinner.setEnabled(enabled);
        ArrayList<VehicleInfo> vehicleInfos = DvirDatabase.loadAll(VehicleInfo.class);
        // With a null or empty result the old adapter and vehicleOptions are kept, and the new
        // enabled state still applies.
        if (vehicleInfos != null && !vehicleInfos.isEmpty()) {
            vehicleOptions = new ArrayList<>(vehicleInfos.size());
            ArrayList<String> displayStrings = new ArrayList<>();
            for (VehicleInfo info : vehicleInfos) {
                // Each pair holds the same label that is shown in the spinner at that position.
                vehicleOptions.add(Pair.create(info.getId(), String.format(
                        "%s %s - %s", info.getName(), info.getCode(), info.getType())));
                displayStrings.add(String.format("%s %s - %s", info.getName(), info.getCode(), info.getType()));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, displayStrings);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
        }
        // Applies an id set earlier, for example from the arguments in onCreateView.
        if(selectedId != -1){
            selectVehicle(selectedId);
        }
    }

    /**
     * Uses a linear scan that counts positions. It returns false, leaving selectedId as it was,
     * when the list is not loaded or no vehicle has the id.
     */
    public boolean selectVehicle(long vehicleId) {
        if (vehicleOptions != null) {
            int position = 0;
            for (Pair<Long, String> vehicleOption : vehicleOptions) {
                // The Long is unboxed for the comparison, so the ids are compared by value.
                if (vehicleOption.first == vehicleId) {
                    spinner.setSelection(position);
                    selectedId = vehicleId;
                    return true;
                }
                position++;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            // onActivityCreated runs after onCreateView, so a saved id replaces the one read from
            // the arguments.
            selectedId = savedInstanceState.getLong("truckId");
            selectVehicle(selectedId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof VehicleSelectListener)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        // Only reached when the host implements VehicleSelectListener; otherwise the check above
        // throws.
        listener = (VehicleSelectListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.vehicle_spinner,
                container, false);
        // "key" carries the initial vehicle id and "mode" the display mode; without arguments
        // selectedId stays -1 and mode stays 0.
        Bundle args = getArguments();
        if (args != null) {
            selectedId = args.getLong("key");
            mode = args.getInt("mode");
        }
        spinner = (Spinner) rootView.findViewById(R.id.spinnerVehicles);
        // Created here, the handler runs the delayed toast on the thread that builds the view.
        final Handler handler = new Handler();
        final Runnable longPressRunnable = new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(), "Long click performed", Toast.LENGTH_SHORT).show();
            }
        };
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Holding for 1000 ms shows the toast; lifting or cancelling the touch first
                    // removes the pending runnable.
                    handler.postDelayed(longPressRunnable, 1000);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(longPressRunnable);
                }
                // Returning false lets the spinner handle the touch as usual.
                return false;
            }
        });

        // Only mode 1 disables the spinner; 0, the default when no arguments are given, leaves it
        // enabled.
        populate(mode != 1);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = NO_OP_SELECTION_LISTENER;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the pairs list, which matches the adapter rows.
        selectedId = vehicleOptions.get(position).first;
        listener.onVehicleSelected(vehicleOptions.get(position).first);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated when the fragment is recreated.
        outState.putLong("truckId", selectedId);
    }

    /**
     * Re-applies the stored vehicle selection when the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onActivityCreated, so this applies the id again once the view is in
        // place.
        if (selectedId != -1) {
            this.selectVehicle(selectedId);
        }
    }

    public static interface VehicleSelectListener {
        public void onVehicleSelected(long vehicleId);
    }
}
