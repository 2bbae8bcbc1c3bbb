/*
 * The list-fragment form of the same host-callback pattern, with items and tracker fields for
 * subclasses to fill. Attaching reports tabIndex to a host that must implement FragmentCallbacks,
 * and detaching swaps in a no-op listener. onResume casts the host to MainNewActivity and indexes
 * menuTitles with tabIndex. The host must therefore be that activity, and setTabIndex must have
 * set a valid title index before the fragment resumes.
 */
package com.telnonor.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.google.android.gms.analytics.Tracker;
import com.telnonor.dvir.AppConstants;
import com.telnonor.dvir.MainNewActivity;

import java.util.ArrayList;

public class GenListFragment<T> extends ListFragment implements FragmentCallbacks {

	public static final boolean DEBUG = AppConstants.loggingEnabled;
	/**
	 * Holds the no-op until attach, so finish is safe to call at any point in the lifecycle.
	 */
	private FragmentCallbacks callbacks = NO_OP_LISTENER;
	int tabIndex = -1;
    protected String tag;
    protected ArrayList<T> items;
    protected Tracker tracker;
	private static FragmentCallbacks NO_OP_LISTENER = new FragmentCallbacks() {
		@Override
		public void finish() {
		}

		@Override
		public void onFragmentAttached(int index) {
		}
	};

	@Override
	public void onFragmentAttached(int index) {
	}

	public void setTabIndex(int index) {
		this.tabIndex = index;
		// Index 12 gives "TAG12"; indexes below 10 get a leading zero.
		this.tag = String.format("TAG%02d", index);
	}

	protected Context getHostContext() {
		return getActivity();
	}

	@Override
	public void finish() {
		callbacks.finish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof FragmentCallbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		callbacks = (FragmentCallbacks) activity;
		// The host receives whatever tabIndex holds now, or -1 if it was never set.
		callbacks.onFragmentAttached(tabIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the activity reference means a finish call made after detach is ignored.
		callbacks = NO_OP_LISTENER;
	}

	@Override
	public void onResume() {
		// After the base resume, the section title is taken from menuTitles at tabIndex, with no
		// range check.
		super.onResume();

		((MainNewActivity) getActivity()).setSectionTitle(AppConstants.menuTitles[tabIndex]);
	}
}
