// Stand-in for Google Drive's MetadataBuffer: the result list of a query on the device-backed Drive (see Drive).
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {

	private final List<Metadata> mItems;

	MetadataBuffer(List<Metadata> items) {
		mItems = items;
	}

	public int getCount() {
		return mItems.size();
	}

	public Metadata get(int index) {
		return mItems.get(index);
	}
}
