// Stand-in for Google Drive's DriveFolder: a folder of the device-backed Drive (see Drive).
package com.google.android.gms.drive;

public class DriveFolder extends DriveResource {

	public static final String MIME_TYPE = "application/vnd.google-apps.folder";

	DriveFolder(DriveId driveId) {
		super(driveId);
	}
}
