/*
 * Shows TripSummary items in a list, each in a row_trip_summary3 row. The first inflation of a row
 * looks up its six text views once and keeps them in a holder tagged on the row. Recycled rows
 * reuse that holder and only have their texts replaced.
 */
package com.telnonor.dvir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class TripSummaryAdapter extends ArrayAdapter<TripSummary> {

	/**
	 * Caches the row's views so that findViewById runs only once per inflated row.
	 */
	private class SummaryViewHolder{
		int position;
		TextView dateView;
		TextView locationView;
		TextView carrierView;
		TextView odometerView;
		TextView trailerView;
		TextView remarksView;

		public SummaryViewHolder(int position) {
			this.position = position;
		}
	}

	public TripSummaryAdapter(Context context, List<TripSummary> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		TripSummary summary = getItem(position);
		SummaryViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.row_trip_summary3, parent, false);

			holder = new SummaryViewHolder(position);
			holder.dateView = (TextView) v.findViewById(R.id.infoDate);
			holder.locationView = (TextView) v.findViewById(R.id.infoLocation);
			holder.carrierView = (TextView) v.findViewById(R.id.infoCarrier);
			holder.odometerView = (TextView) v.findViewById(R.id.infoOdometer);
			holder.trailerView = (TextView) v.findViewById(R.id.infoTrailer);
			holder.remarksView = (TextView) v.findViewById(R.id.infoRemarks);
			
			v.setTag(holder);

		} else {
			holder = (SummaryViewHolder) v.getTag();
		}
		
		// Every field is set on each call, because a recycled row still shows the previous item's
		// text.
		holder.carrierView.setText(summary.carrier);
		holder.locationView.setText(summary.location);
		holder.dateView.setText(DvirUtils.formatMonthDay(summary.date));
		// The odometer and unit are joined with a space, so 1520 with unit U shows as "1520 U".
		holder.odometerView.setText(String.format("%d %s", summary.odometer, summary.unit));
		holder.trailerView.setText(summary.trailer);
		holder.remarksView.setText(summary.remarks);

		return v;
	}

}
