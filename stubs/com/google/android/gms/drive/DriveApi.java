// Stand-in for Google Drive's older DriveApi (reached through Drive.DriveApi): the app folder of the device-backed Drive (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

public class DriveApi {

	DriveApi() {
	}

	public DriveFolder getAppFolder(GoogleApiClient apiClient) {
		File dir = Drive.appFolderDir(apiClient.getContext());
		dir.mkdirs();
		return new DriveFolder(new DriveId(dir));
	}
}
