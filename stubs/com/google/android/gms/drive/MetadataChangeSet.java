// Stand-in for Play services' MetadataChangeSet (no Drive package is served here): the title a new
// file or folder gets; the local Drive keeps no MIME type.
package com.google.android.gms.drive;

public class MetadataChangeSet {
	final String title;

	private MetadataChangeSet(String title) {
		this.title = title;
	}

	public static class Builder {
		private String title;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMimeType(String mimeType) {
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(title);
		}
	}
}
