// Stand-in for Google Drive's Query: the filters a query on the device-backed Drive applies; no filter accepts everything.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {

	private final List<Filter> mFilters;

	Query(List<Filter> filters) {
		mFilters = filters;
	}

	// True when every filter accepts the entry (used by the stand-in DriveResourceClient).
	public boolean matches(Metadata metadata) {
		for(Filter f : mFilters) {
			if(!f.matches(metadata)) return false;
		}
		return true;
	}

	public static class Builder {

		private final List<Filter> mFilters = new ArrayList<Filter>();

		public Builder addFilter(Filter filter) {
			mFilters.add(filter);
			return this;
		}

		public Query build() {
			return new Query(new ArrayList<Filter>(mFilters));
		}
	}
}
