// Stand-in for Google Drive's DriveFile: a file of the device-backed Drive (see Drive).
package com.google.android.gms.drive;

public class DriveFile extends DriveResource {

	public static final int MODE_READ_ONLY = 0x10000000;

	DriveFile(DriveId driveId) {
		super(driveId);
	}
}
