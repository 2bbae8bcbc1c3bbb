package com.telnonor.dvir;

import android.content.Intent;
import android.widget.ListView;

import com.telnonor.navigation.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheMainPageUnderTheDrawer() {
		// Uses start, not launch, so this test does not set the drawer-learned preference.
		MainNewActivity activity = TestSupport.start();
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

	@Test
	public void feedbackAndUpgradeItemsOpenTheirIntentsAndPagesReportTheirScreens() throws Exception {
		TestSupport.freshStart();
		MainNewActivity activity = TestSupport.launch();
		TestSupport.pickDrawerItem(activity, 4);
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		assertEquals("mailto:", feedback.getDataString());
		assertEquals(activity.getString(R.string.app_name), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		TestSupport.pickDrawerItem(activity, 5);
		Intent upgrade = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals("market://details?id=com.telnonor.dvir", upgrade.getDataString());
		assertTrue(activity.getMainFragment().isVisible());

		TestSupport.pickDrawerItem(activity, 1);
		StringBuilder hits = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hits.append(item.msg).append('\n');
		}
		assertTrue(hits.toString(), hits.indexOf("screen /MainFragment") >= 0);
		assertTrue(hits.toString(), hits.indexOf("screen /VehiclesFragment") >= 0);
	}
}
