// Stand-in for Google Drive's query SearchableField: a field of an entry a filter can test.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public abstract class SearchableField<T> {

	public static final SearchableField<String> TITLE = new SearchableField<String>() {
		@Override
		String valueOf(Metadata metadata) {
			return metadata.getTitle();
		}
	};

	SearchableField() {
	}

	abstract T valueOf(Metadata metadata);
}
