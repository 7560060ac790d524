// Stand-in for Google Drive's MetadataChangeSet: the metadata of a file or folder to create on the device-backed Drive (see Drive).
// Only the title counts there (it becomes the file name); mime type and star are kept but change nothing.
package com.google.android.gms.drive;

public class MetadataChangeSet {

	final String title;
	final String mimeType;
	final boolean starred;

	MetadataChangeSet(String title, String mimeType, boolean starred) {
		this.title = title;
		this.mimeType = mimeType;
		this.starred = starred;
	}

	public static class Builder {

		private String mTitle = null;
		private String mMimeType = null;
		private boolean mStarred = false;

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMimeType(String mimeType) {
			mMimeType = mimeType;
			return this;
		}

		public Builder setStarred(boolean starred) {
			mStarred = starred;
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(mTitle, mMimeType, mStarred);
		}
	}
}
