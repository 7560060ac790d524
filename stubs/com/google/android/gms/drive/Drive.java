// Stand-in for Google Drive's Drive entry point, backed by a folder on the device:
// new File(context.getFilesDir(), "drive") holds "root" (the Drive root) and "appfolder" (the app folder).
// A file's title is its file name there.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;

public class Drive {

	public static final DriveApi DriveApi = new DriveApi();

	public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
		return new DriveResourceClient(context.getApplicationContext());
	}

	static File rootDir(Context context) {
		return new File(new File(context.getFilesDir(), "drive"), "root");
	}

	static File appFolderDir(Context context) {
		return new File(new File(context.getFilesDir(), "drive"), "appfolder");
	}
}
