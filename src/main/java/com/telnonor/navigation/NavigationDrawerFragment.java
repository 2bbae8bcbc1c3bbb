package com.telnonor.navigation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnonor.dvir.AppConstants;
import com.telnonor.dvir.R;

import java.util.ArrayList;

/**
 * Navigation drawer list. The host must implement NavigationDrawerCallbacks and call setUp() once
 * this fragment's view exists.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	private ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private View drawerView;

	private int currentPosition = 0;
	private boolean userLearnedDrawer;

	private NavigationAdapter adapter;
	private boolean restoringState;
	private static boolean DEBUG = AppConstants.loggingEnabled;

	public NavigationDrawerFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fragment will attach with callbacks from activity. Fragment co-ordinate with activity through callbacks
            callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message that names the interface the activity must implement.
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Whether the user has ever opened the drawer. It is read once here and written the first
		// time the drawer is opened.
		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean("navigation_drawer_learned", false);

		if (savedInstanceState != null) {
			// The key must match onSaveInstanceState. restoringState stops setUp from auto-opening
			// the drawer and is cleared after the first reported selection.
			currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			restoringState = true;
		}

		// No views exist yet, so only the callback fires. callbacks is already set because
		// onAttach runs before onCreate.
		selectItem(currentPosition, restoringState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets this fragment add to the activity's options menu and receive its item clicks.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// True when the view was created from saved state; selectItem still ANDs this with
				// restoringState.
				selectItem(position, savedInstanceState != null);
			}
		});
		// Requires an AppCompatActivity that has a support action bar.
		adapter = new NavigationAdapter(getActionBar().getThemedContext(), new ArrayList<>());
		drawerList.setAdapter(adapter);

		loadItems();
		adapter.notifyDataSetChanged();
		// Select either the default item (0) or the last selected item.
		drawerList.setItemChecked(currentPosition, true);
		return drawerList;
	}

	public boolean isDrawerOpen() {
		// Always false until setUp() has been called.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	/**
	 * Updates the action bar to show the global app 'context', rather than
	 * just what's in the current screen.
	 */
	private void configureActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 *
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 *            @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId must be this fragment's container in the activity layout; that view is what
		// opens and closes.
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START | Gravity.LEFT);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the proper interactions
		// between the navigation drawer and the action bar app icon.
		drawerToggle = new ActionBarDrawerToggle(
				getActivity(), /* host Activity */
				drawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
				R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment is removed, when getActivity()
				// returns null.
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// Stored with apply(), which writes asynchronously; the in-memory flag updates at
				// once.
				if (!userLearnedDrawer) {
					// The user manually opened the drawer; store this flag to
					// prevent auto-showing
					// the navigation drawer automatically in the future.
					userLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean("navigation_drawer_learned", true)
							.apply();
				}

				getActivity().supportInvalidateOptionsMenu();
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer.
		if (!userLearnedDrawer && !restoringState) {
			// The drawer opens only on a fresh start, so a rotation never reopens it.
			this.drawerLayout.openDrawer(drawerView);
		}

		// Defer code dependent on restoration of previous instance state.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		// The toggle must be the listener, or the open/close overrides above never run.
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * The reported flag is restoringState AND fromUser. It is true only for the call from onCreate
	 * when restoring, because restoringState is then cleared.
	 */
	private void selectItem(int position, boolean fromUser) {
		currentPosition = position;
		if (drawerList != null) {
			drawerList.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			// Does nothing before setUp(), while drawerLayout is still null.
			drawerLayout.closeDrawer(drawerView);
		}
		if (callbacks != null) {
			callbacks.onNavigationItemSelected(position, (restoringState & fromUser));

			if (restoringState)
				restoringState = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, show the global app actions in the action bar.
		// See also configureActionBar, which controls the top-left area of the
		// action bar.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
            configureActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Also depends on setUp(). Taps on the home icon toggle the drawer and are consumed here.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key is read back in onCreate.
		outState.putInt("selected_navigation_drawer_position", currentPosition);
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationItemSelected(int position, boolean fromUser);
	}

    /**
     * List order fixes the positions sent to onNavigationItemSelected: 0 home, 1 vehicles, 2
     * backup, 3 restore, 4 feedback, 5 upgrade.
     */
    public void loadItems() {
        ArrayList<NavigationItem> items = new ArrayList<>();
        NavigationItem item;
        item = new NavigationItem(getResources().getString(R.string.home), R.drawable.ic_home_white_24dp, true);
        items.add(item);
        item = new NavigationItem(getResources().getString(R.string.vehicles), R.drawable.ic_truck, true);
        items.add(item);
        // Backup and restore take loggingEnabled and upgrade takes its inverse, so exactly one of
        // the two groups gets true.
        item = new NavigationItem(getResources().getString(R.string.backup), R.drawable.ic_cloud_upload_white_48dp, AppConstants.loggingEnabled);
        items.add(item);
        item = new NavigationItem(getResources().getString(R.string.restore), R.drawable.ic_cloud_download_white_48dp, AppConstants.loggingEnabled);
        items.add(item);
        item = new NavigationItem(getResources().getString(R.string.feedback), R.drawable.ic_action_new_email, true);
        items.add(item);
        item = new NavigationItem(getResources().getString(R.string.upgrade), R.drawable.ic_cart_plus, AppConstants.loggingEnabled ? false : true);
        items.add(item);
        // adapter must already exist, so this is only valid after onCreateView has created it.
        adapter.setItems(items);
    }
}
