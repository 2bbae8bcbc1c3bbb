/*
 * A base fragment whose host activity must implement FragmentCallbacks. On attach it reports its
 * tab index to the host, and finish forwards to the host. On detach it swaps in a no-op listener,
 * so a late finish does nothing. setTabIndex must run before attach for the host to receive a real
 * index instead of -1. onResume updates the section title when the host is MainNewActivity.
 */
package com.telnonor.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telnonor.dvir.AppConstants;
import com.telnonor.dvir.MainNewActivity;

public class GenFragment extends Fragment implements FragmentCallbacks {

	public static final boolean DEBUG = AppConstants.loggingEnabled;
	/**
	 * Never null: the no-op stands in before attach and after detach.
	 */
	private FragmentCallbacks callbacks = NO_OP_LISTENER;
	int tabIndex = -1;
	protected View rootView;
    protected String tag;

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
        // The index is zero-padded to two digits, so index 3 gives "TAG03".
        this.tag = String.format("TAG%02d", index);
	}

    protected View findView(int id) {
        // Returns null until a subclass stores rootView.
        return rootView != null ? rootView.findViewById(id) : null;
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
		// Reports -1 if setTabIndex has not been called before the fragment attaches.
		callbacks.onFragmentAttached(tabIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = NO_OP_LISTENER;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The tabIndex > -1 guard keeps the default -1 from being used as an index into
		// menuTitles.
		if (getActivity() instanceof MainNewActivity && tabIndex > -1) {
			((MainNewActivity) getActivity())
					.setSectionTitle(AppConstants.menuTitles[tabIndex]);
		}
    }
}
