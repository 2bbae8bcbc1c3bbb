/*
 * Shows a checklist whose rows come from a string-array resource, each row carrying three boolean
 * flags, and converts those flags to and from a byte array with one byte per row. The byte for
 * each row sits at the position given by `AppConstants.vehicleTypeIndex` for that row's text.
 * `setupItems` loads the rows with every flag cleared. `applyFlags` then sets the flags from
 * bytes, either decoded from the host activity's DVIR or restored from saved state. `buildFlags`
 * encodes them back, and `onSaveInstanceState` stores them together with the resource ids and the
 * enabled state.
 */
package com.telnonor.dvir;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnonor.dvir.dao.DVIR;
import com.telnonor.navigation.GenFragment;
import com.telnonor.navigation.Tuple4;

import java.util.ArrayList;
import java.util.List;

public class TripInspectionFragment extends GenFragment implements ChecklistAdapter.OnRowToggleListener {

    public interface DefaultCallback {
        // Left intentionally blank.
    }
    
    public static long NO_ID = -1;
    /**
     * The listener starts as this empty instance rather than null.
     */
    private static DefaultCallback NO_OP_LISTENER = new DefaultCallback() {};
    private DefaultCallback listener = NO_OP_LISTENER;
    private int selectedIndex = -1;
    ChecklistAdapter adapter;
    int titleId = -1;
    int arrayId = -1;
    boolean enabled = true;

    // Packs the three item flags into bits 2, 1 and 0 of one byte.
    byte encodeFlags(boolean mvsp, boolean ec, boolean rm) {
        // For example, `mvsp` true, `ec` false and `rm` true give 0x04 | 0x01 = 0x05.
        byte flag = 0;
        if (rm) flag |= 0x01;
        if (ec) flag |= 0x02;
        if (mvsp) flag |= 0x04;
        
        return flag;
    }

    /**
     * Return the list of checklist item tuples.
     * 
     * @return a List of Tuple4 items
     */
    public List<Tuple4> getItems() {
        return items;
    }

    ArrayList<Tuple4> items = new ArrayList<Tuple4>();

    @Override
    public void onRowToggled(int row, int col) {
    }

    /**
     * Items are replaced only when the resource array is non-empty; otherwise the previous items
     * stay in place.
     */
    void setupItems(int arrayId, int titleId, boolean enabled) {

        this.titleId = titleId;
        this.arrayId = arrayId;
        this.enabled = enabled;
        String[] itemTexts = App.getAppContext().getResources().getStringArray(arrayId);
        if (itemTexts != null && itemTexts.length > 0) {
            this.items.clear();
            for (String s : itemTexts) {
                // Every item starts with all three flags false, so flags must be applied
                // afterwards.
                this.items.add(new Tuple4(s, false, false, false));
            }
        }
    }
  
    /**
     * Items whose text has no index, or whose index lies beyond the array, keep their current
     * flags.
     */
    public void applyFlags(byte flags[]) {
        for (Tuple4 t : items) {
            if (AppConstants.vehicleTypeIndex.containsKey(t.text)) {
                int index = AppConstants.vehicleTypeIndex.get(t.text);
                if (index < flags.length) {
                    
                    // This decodes the bits in the same positions `encodeFlags` uses; for example,
                    // 0x06 gives `flagOne` and `flagTwo` true and `flagThree` false.
                    t.flagOne = (flags[index] & 0x04) != 0;
                    t.flagTwo = (flags[index] & 0x02) != 0;
                    t.flagThree = (flags[index] & 0x01) != 0;
                }
            }
        }
    }
    
    /**
     * This relies on `adapter`, which exists only after `onCreateView` has run.
     */
    public void refreshList() {

        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }
    
    public byte[] buildFlags() {
        // Positions with no matching item stay 0, meaning all flags are clear. If two items map to
        // one index, the later item's byte wins.
        byte flags[] = new byte[AppConstants.vehicleTypeCount];
        for (Tuple4 t : items) {
            if (AppConstants.vehicleTypeIndex.containsKey(t.text)) {
                int index = AppConstants.vehicleTypeIndex.get(t.text);
                flags[index] = encodeFlags(t.flagOne, t.flagTwo, t.flagThree);
            }
        }
        return flags;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("array")) {
                byte[] flags = savedInstanceState.getByteArray("array");
                int arrId = savedInstanceState.getInt("arrId");
                int titleId = savedInstanceState.getInt("titleId");
                enabled = savedInstanceState.getBoolean("enabled");
                items.clear();
                // The rows must be reloaded before the saved bits are applied, because
                // `setupItems` resets every flag to false.
                setupItems(arrId, titleId, enabled);
                applyFlags(flags);
            }
            if (!enabled) {
                // The view already exists at this stage, so disabling its widgets here takes
                // effect.
                TripVehicleInspectionActivity.setEnabledRecursive(rootView, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_inspection, container, false);
        adapter = new ChecklistAdapter(getActivity(), items);
        adapter.setNotifyOnChange(true);
        adapter.setRowToggleListener(this);
        ListView listView = (ListView) rootView.findViewById(R.id.inspectionItems);
        listView.setAdapter(adapter);
        
        // The host activity must be a `TripVehicleInspectionActivity`, or this cast throws.
        TripVehicleInspectionActivity activity = (TripVehicleInspectionActivity)getActivity();
        DVIR dvir = activity.getDvir();
        if (dvir != null) {
            // The DVIR's JSON field holds the base64 text of the flag bytes.
            byte[] bytes = DvirUtils.base64Decode(dvir.getJson());
            applyFlags(bytes);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        byte[] flags = buildFlags();
        // `buildFlags` always returns an array, so all four values are saved each time.
        if (flags != null) {
            outState.putByteArray("array", flags);
            outState.putInt("arrId", arrayId);
            outState.putInt("titleId", titleId);
            outState.putBoolean("enabled", enabled);
        }
    }
}
