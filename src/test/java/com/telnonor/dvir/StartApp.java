/*
 * Prints the launched app's action bar title and each drawer item with its position, marked when
 * disabled. It then prints the text of each visible text view on the main page, so the start
 * command shows the screen as text.
 */
package com.telnonor.dvir;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonor.navigation.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): opens the launcher activity through its launcher intent, as the
 * home screen does, and prints what the main page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainNewActivity activity = TestSupport.start();
		StringBuilder out = new StringBuilder("\n== " + activity.getSupportActionBar().getTitle() + " ==\nDrawer:\n");
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			NavigationItem item = (NavigationItem) drawer.getAdapter().getItem(i);
			out.append("  ").append(i).append(' ').append(item.title).append(item.enabled ? "" : " (disabled)").append('\n');
		}
		out.append("Main page:\n");
		print(activity.getMainFragment().getView(), out);
		System.out.println(out);
	}

	/**
	 * Walks depth first; a view that is not visible is skipped with all it holds, and a TextView,
	 * Button included, is printed under its own class name without looking inside.
	 */
	static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
