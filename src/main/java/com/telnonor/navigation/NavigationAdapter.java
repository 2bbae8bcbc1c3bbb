/*
 * Feeds NavigationItem values to a list as text rows with a left icon, drawn faded and not
 * clickable when an item is disabled; setItems replaces the whole list at once.
 */
package com.telnonor.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnonor.dvir.R;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer. A disabled item is drawn faded and can't be picked.
 */
public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

	public NavigationAdapter(Context context, ArrayList<NavigationItem> items) {
		// Passes 0 as the layout resource because getView inflates its own row.
		super(context, 0, items);
	}

	public void setItems(ArrayList<NavigationItem> items) {
		clear();
		addAll(items);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row instead of treating every row
		// as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, so every property below must be set each
		// time or values from another item would show.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.navigation_item, parent, false));
		NavigationItem item = getItem(position);
		view.setText(item.title);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
		view.setEnabled(item.enabled);
		view.setAlpha(item.enabled ? 1f : 0.4f);
		return view;
	}
}
