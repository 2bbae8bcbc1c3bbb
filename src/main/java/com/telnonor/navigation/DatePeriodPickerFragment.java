/*
 * A dialog fragment that lets the user pick a from/to date range. The two pick buttons open a
 * platform date picker, and onDateSet writes the chosen day into the matching Date field and
 * label. OK passes the range to the host activity only when from is strictly before to. The
 * pickingFrom flag is set when a picker opens and read when it returns, so it decides which field
 * that answer updates. onClick relies on both dates having been created in onCreateView.
 */
package com.telnonor.navigation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.dvir.DvirUtils;
import com.telnonor.dvir.R;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings({"ConstantConditions"})
public class DatePeriodPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    // Both dates are changed in place through setTime, and these same objects are handed to the
    // listener.
    private Date fromDate;
    private Date toDate;
    public static String TAG = "DatePeriodPickerFragment";
    private TextView toDateView;
    private TextView fromDateView;
    // Set on each pick-button click; onDateSet reads it to decide whether the picked day updates
    // the from or the to field.
    private boolean pickingFrom;

    // The host activity implements this to receive the range; if it does not, OK still dismisses
    // the dialog without delivering anything.
    public interface DateRangeListener {
        public void onRangeSelected(Date from, Date to);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickDateFrom:
            case R.id.pickDateTo:
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Both pick buttons share this branch, so only this flag tells the from picker
                // apart from the to picker.
                pickingFrom = v.getId() == R.id.pickDateFrom;
                // Create a new instance of DatePickerDialog and show it
                DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
                // Setting a title is what lets the user see which end of the range this picker
                // sets.
                picker.setTitle(pickingFrom ? R.string.fromDate : R.string.toDate);
                picker.show();
                break;
            case R.id.btnDatePickOk:
                // The check is strict: picking the same day for both gives equal midnight times,
                // so before is false and the toast is shown.
                if (fromDate.before(toDate)) {
                    FragmentActivity activity = getActivity();
                    // The range is delivered only to a host that implements DateRangeListener; the
                    // dialog closes either way.
                    if (activity instanceof DateRangeListener) {
                        ((DateRangeListener) activity).onRangeSelected(fromDate, toDate);
                    }
                    dismiss();
                }
                else{
                    Toast.makeText(getActivity().getBaseContext(), R.string.from_less_than_to, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnDatePickCancel:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar, leaving the inflated layout to provide all visible
        // controls.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.period_picker, container);
        // All four buttons share this fragment as their listener, and onClick dispatches on the
        // view id.
        Button button = (Button)
                root.findViewById(R.id.btnDatePickOk);
        button.setOnClickListener(this);
        button = (Button)
                root.findViewById(R.id.btnDatePickCancel);
        button.setOnClickListener(this);
        button = (Button)
                root.findViewById(R.id.pickDateFrom);
        button.setOnClickListener(this);
        button = (Button)
                root.findViewById(R.id.pickDateTo);
        button.setOnClickListener(this);
        toDateView = (TextView) root.findViewById(R.id.txtToDate);
        fromDateView = (TextView) root.findViewById(R.id.txtFromDate);
        // Both dates start at the current instant, and toDate is read first, so fromDate is equal
        // or later. OK is therefore rejected until the user picks at least one date.
        toDate = new Date(Calendar.getInstance().getTimeInMillis());
        fromDate = new Date(Calendar.getInstance().getTimeInMillis());
        return root;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar newDate = Calendar.getInstance();
        // Clearing first zeroes the hour, minute, second and millisecond, so a picked day always
        // maps to midnight and two picks of one day compare equal.
        newDate.clear();
        // The month from the picker is zero-based, so a month value of 2 means March.
        newDate.set(year, month, day);
        CharSequence datestring = DvirUtils.formatYearMonthDay(newDate);
        if (pickingFrom) {
            // The pattern prints argument 2, the label, right-aligned in 10 characters, then the
            // date. A four-letter label gets six leading spaces.
            fromDateView.setText(String.format("%2$10s %1$s", datestring, getResources().getString(R.string.fromDate)));
            fromDate.setTime(newDate.getTimeInMillis());
        } else {
            toDateView.setText(String.format("%2$10s %1$s", datestring, getResources().getString(R.string.toDate)));
            toDate.setTime(newDate.getTimeInMillis());
        }
    }
}
