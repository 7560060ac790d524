// Stand-in for Google Drive's query Filters: the filters the app builds.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {

	// Accepts entries whose field equals value.
	public static <T> Filter eq(final SearchableField<T> field, final T value) {
		return new Filter() {
			@Override
			boolean matches(Metadata metadata) {
				T v = field.valueOf(metadata);
				return v == null ? value == null : v.equals(value);
			}
		};
	}
}
