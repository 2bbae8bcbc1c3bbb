package com.telnonor.dvir;

import android.content.Intent;
import android.widget.ListView;

import com.telnonor.navigation.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheMainPageUnderTheDrawer() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainNewActivity activity = (MainNewActivity) Robolectric.buildActivity(MainNewActivity.class, launch).setup().get();
		assertNotNull(activity.getMainFragment());
		assertTrue(activity.getMainFragment().isVisible());
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		assertEquals(6, drawer.getAdapter().getCount());
		boolean[] enabled = {true, true, false, false, true, true};
		for (int i = 0; i < 6; i++) {
			assertEquals(enabled[i], drawer.getAdapter().isEnabled(i));
		}
		assertEquals(activity.getString(R.string.vehicles), ((NavigationItem) drawer.getAdapter().getItem(1)).title);
	}
}
