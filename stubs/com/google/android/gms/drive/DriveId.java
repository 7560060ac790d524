// Stand-in for Google Drive's DriveId: names one file or folder of the device-backed Drive (see Drive) by its path.
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

	final File file;

	DriveId(File file) {
		this.file = file;
	}

	public DriveFolder asDriveFolder() {
		return new DriveFolder(this);
	}

	public DriveFile asDriveFile() {
		return new DriveFile(this);
	}

	public String encodeToString() {
		return file.getAbsolutePath();
	}

	// Reads back what encodeToString wrote.
	public static DriveId decodeFromString(String s) {
		return new DriveId(new File(s));
	}
}
