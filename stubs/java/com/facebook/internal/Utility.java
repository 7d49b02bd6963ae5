// Stand-in for Facebook SDK 3 internal Utility: the permission-set check the app calls.
package com.facebook.internal;

import java.util.Collection;

public final class Utility {

	private Utility() {
	}

	public static <T> boolean isSubset(Collection<T> subset, Collection<T> superset) {
		if (superset == null || superset.isEmpty())
			return subset == null || subset.isEmpty();
		return subset == null || superset.containsAll(subset);
	}
}
