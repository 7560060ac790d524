// Stand-in for Google Drive's DriveResource: a file or folder of the device-backed Drive (see Drive).
package com.google.android.gms.drive;

public abstract class DriveResource {

	private final DriveId mDriveId;

	DriveResource(DriveId driveId) {
		mDriveId = driveId;
	}

	public DriveId getDriveId() {
		return mDriveId;
	}
}
