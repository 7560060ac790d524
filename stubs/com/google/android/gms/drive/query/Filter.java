// Stand-in for Google Drive's query Filter: a test on one entry of the device-backed Drive.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public abstract class Filter {

	Filter() {
	}

	abstract boolean matches(Metadata metadata);
}
