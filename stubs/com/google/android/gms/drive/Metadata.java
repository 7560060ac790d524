// Stand-in for Google Drive's Metadata: title (the file name), kind and id of a file or folder of the device-backed Drive (see Drive).
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {

	private final File mFile;

	Metadata(File file) {
		mFile = file;
	}

	public String getTitle() {
		return mFile.getName();
	}

	public boolean isFolder() {
		return mFile.isDirectory();
	}

	public DriveId getDriveId() {
		return new DriveId(mFile);
	}
}
