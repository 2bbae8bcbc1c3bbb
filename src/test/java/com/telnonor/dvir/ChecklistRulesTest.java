/*
 * Checks two checklist rules without a screen: that a trailer checklist's flags survive being
 * packed into the byte array and unpacked into a fresh checklist, and that appendTable writes only
 * the rows of a range lying inside the list.
 */
package com.telnonor.dvir;

import com.telnonor.navigation.Tuple4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChecklistRulesTest {

	@Test
	public void flagsRoundTripThroughTheirVehicleTypeSlots() {
		TripInspectionFragment trailer = new TripInspectionFragment();
		trailer.setupItems(R.array.trailer_array, R.string.trailer, true);
		Tuple4 first = trailer.getItems().get(0);
		first.flagOne = true;
		first.flagThree = true;
		trailer.getItems().get(3).flagTwo = true;
		byte[] flags = trailer.buildFlags();
		// flagOne and flagThree together give 0x05 in the slot that vehicleTypeIndex assigns to
		// the item's text.
		assertEquals(0x05, flags[AppConstants.vehicleTypeIndex.get(first.text)]);

		TripInspectionFragment reopened = new TripInspectionFragment();
		reopened.setupItems(R.array.trailer_array, R.string.trailer, false);
		reopened.applyFlags(flags);
		assertTrue(reopened.getItems().get(0).flagOne);
		assertFalse(reopened.getItems().get(0).flagTwo);
		assertTrue(reopened.getItems().get(0).flagThree);
		assertTrue(reopened.getItems().get(3).flagTwo);
		// Packing the unpacked flags again gives the same bytes, so nothing is lost in the round
		// trip.
		assertArrayEquals(flags, reopened.buildFlags());

		// Trailer slots lie past a tractor-only array: those items keep their flags.
		reopened.applyFlags(Arrays.copyOf(flags, AppConstants.tractorTypes.length));
		assertTrue(reopened.getItems().get(0).flagOne);
	}

	@Test
	public void appendTableWritesOnlyRowsWithinTheList() {
		HtmlBuilder html = new HtmlBuilder();
		java.util.List<Tuple4> items = Arrays.asList(new Tuple4("Horn", true, false, false),
				new Tuple4("Lights", false, false, true), new Tuple4("Tires", false, true, false));
		// Asks for items from 1 up to but not including 3, so Lights and Tires are written and the
		// first row is left out.
		String rows = html.appendTable(items, 1, 3);
		assertFalse(rows.contains("Horn"));
		assertTrue(rows.contains("<td>Lights</td>"));
		assertTrue(rows.contains("<td>Tires</td>"));
		// An end of 4 past the three items, and a null list, both give an empty string rather than
		// an exception.
		assertEquals("", html.appendTable(items, 0, 4));
		assertEquals("", html.appendTable(null, 0, 0));
	}
}
