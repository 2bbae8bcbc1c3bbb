/*
 * A Parcelable holder for a string and three Boolean flags. writeToParcel writes the text and then
 * each flag as one byte, and the parcel constructor reads them back in the same order. Any change
 * to the order must be made on both sides. CREATOR rebuilds instances through that constructor.
 */
package com.telnonor.navigation;

import android.os.Parcel;
import android.os.Parcelable;

public class Tuple4 implements Parcelable {
	private static byte TRUE_BYTE = 1;
	private static byte FALSE_BYTE = 0;

	public String text;
	public Boolean flagOne;
	public Boolean flagTwo;
	public Boolean flagThree;

	/**
	 * Restores the values from a parcel.
	 * @param parcel Parcel containing data
	 */
	public Tuple4(Parcel parcel) {
		// A null parcel leaves all four fields null.
		if (parcel != null) {
			text = parcel.readString();
			// Only a byte equal to 1 reads as true; any other value reads as false.
			flagOne = parcel.readByte() == TRUE_BYTE;
			flagTwo = parcel.readByte() == TRUE_BYTE;
			flagThree = parcel.readByte() == TRUE_BYTE;
		}
	}

	public Tuple4(String text, Boolean flagOne, Boolean flagTwo, Boolean flagThree) {
		this.text = text;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		this.flagThree = flagThree;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(text);
		// The conditional unboxes each flag, so all three must be non-null when writing.
		parcel.writeByte(flagOne ? TRUE_BYTE : FALSE_BYTE);
		parcel.writeByte(flagTwo ? TRUE_BYTE : FALSE_BYTE);
		parcel.writeByte(flagThree ? TRUE_BYTE : FALSE_BYTE);
	}

	/**
	 * The raw Creator's createFromParcel and newArray pass the work to the typed helpers below.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public Tuple4 createTuple(Parcel parcel) {
			return new Tuple4(parcel);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return createTuple(source);
		}

		public Tuple4[] newTupleArray(int size) {
			return new Tuple4[size];
		}

		@Override
		public Object[] newArray(int size) {
			return newTupleArray(size);
		}
	};

}
