/*
 * Lets fragments report their tab index to the host activity and ask it to finish.
 */
package com.telnonor.navigation;

public interface FragmentCallbacks {
	void onFragmentAttached(int index);
	void finish();
}
