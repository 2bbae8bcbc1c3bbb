/*
 * Shows each Tuple4 as a text row with three checkboxes and writes checkbox taps straight back
 * into the adapter's items. getView picks a compact or regular row layout when the Context
 * implements LayoutModeProvider. It stores one view holder as the tag of the row and of each of
 * its three checkboxes. The shared click listener reads the holder from the tapped checkbox to
 * find the row, flips that column's flag, then reports the row and column to the optional
 * OnRowToggleListener.
 */
package com.telnonor.dvir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnonor.navigation.Tuple4;

import java.util.ArrayList;

public class ChecklistAdapter extends ArrayAdapter<Tuple4> {
	
	public interface OnRowToggleListener {
		void onRowToggled(int row, int col);
	}
	
	private class ChecklistViewHolder {
		int position;
		CheckBox checkBox1;
		CheckBox checkBox2;
		CheckBox checkBox3;
		TextView text;

		public ChecklistViewHolder(int position) {
			this.position = position;
		}
	}
	
	Context context;
	public OnRowToggleListener rowToggleListener;
	
	public ChecklistAdapter(Context context, ArrayList<Tuple4> items) {
		super(context, 0, items);
		this.context = context;
	}

	public void setRowToggleListener(OnRowToggleListener listener){
		rowToggleListener = listener;
	}
	
	/**
	 * Rows themselves are not selectable, so only the checkboxes react to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ChecklistViewHolder holder = null;
		Tuple4 tuple = getItem(position);
		if (v == null) {
			if (context instanceof LayoutModeProvider) {
				int rowLayoutId = ((LayoutModeProvider)context).isCompactLayout() ? R.layout.row_trip_inspection_d : R.layout.row_trip_inspection;
				v = LayoutInflater.from(getContext()).inflate(rowLayoutId, parent, false);
			}
			
			holder = new ChecklistViewHolder(position);
			holder.text = (TextView) v.findViewById(R.id.txtItem);
			holder.checkBox1 = (CheckBox) v.findViewById(R.id.chkBox1);
			holder.checkBox2 = (CheckBox) v.findViewById(R.id.chkBox2);
			holder.checkBox3 = (CheckBox) v.findViewById(R.id.chkBox3);
			
			v.setTag(holder);
			// Tagging each checkbox with the holder lets the shared listener find the row from the
			// clicked view alone.
			holder.checkBox1.setTag(holder);
			holder.checkBox2.setTag(holder);
			holder.checkBox3.setTag(holder);
			
			holder.checkBox1.setOnClickListener(clickListener);
			holder.checkBox2.setOnClickListener(clickListener);
			holder.checkBox3.setOnClickListener(clickListener);
			
		} else {
			holder = (ChecklistViewHolder) v.getTag();
			// A recycled row now shows a different item, so the holder's position is moved along;
			// without this, taps would flip the old item's flags.
			holder.position = position;
		}
					
		holder.text.setText(tuple.text);
		holder.checkBox1.setChecked(tuple.flagOne);
		holder.checkBox2.setChecked(tuple.flagTwo);
		holder.checkBox3.setChecked(tuple.flagThree);

		return v;
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// Any id other than chkBox1 or chkBox2 counts as column 3.
			int column = view.getId() == R.id.chkBox1 ? 1 : view.getId() == R.id.chkBox2 ? 2 : 3;
			int position = -1;
			try {
				ChecklistViewHolder holder = (ChecklistViewHolder) view.getTag();
				position = holder.position;
				Tuple4 tuple = getItem(position);
				if (column == 1) {
					tuple.flagOne = !tuple.flagOne;
				} else if (column == 2) {
					tuple.flagTwo = !tuple.flagTwo;
				} else if (column == 3) {
					tuple.flagThree = !tuple.flagThree;
				}
			} catch(NumberFormatException nfe){
				//oops! should never happen
			}
			// The listener is told only after the item's flag has been flipped, with column 1, 2
			// or 3.
			if (rowToggleListener != null && -1 != position) {
				rowToggleListener.onRowToggled(position, column);
			}
		}
	};
}
