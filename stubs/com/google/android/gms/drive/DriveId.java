// Stand-in for Play services' DriveId (no Drive package is served here): the path of a file or
// folder below the local folder that stands in for the Drive.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {
	private static final String PREFIX = "DriveId:";
	final String path;

	DriveId(String path) {
		this.path = path;
	}

	public String encodeToString() {
		return PREFIX + path;
	}

	public static DriveId decodeFromString(String encoded) {
		if (!encoded.startsWith(PREFIX)) {
			throw new IllegalArgumentException("Not a DriveId: " + encoded);
		}
		return new DriveId(encoded.substring(PREFIX.length()));
	}

	@Override
	public String toString() {
		return encodeToString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(path);
	}

	public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
		@Override
		public DriveId createFromParcel(Parcel source) {
			return new DriveId(source.readString());
		}

		@Override
		public DriveId[] newArray(int size) {
			return new DriveId[size];
		}
	};
}
