package com.telnonor.navigation;

/**
 * One entry of the navigation drawer: its title, icon and whether it can be picked.
 */
public class NavigationItem {
	public final String title;
	public final int icon;
	public final boolean enabled;

	public NavigationItem(String title, int icon, boolean enabled) {
		this.title = title;
		this.icon = icon;
		this.enabled = enabled;
	}
}
