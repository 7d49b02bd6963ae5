// Stand-in for Facebook SDK 3 SessionDefaultAudience: who sees what the app publishes.
package com.facebook;

public enum SessionDefaultAudience {
	NONE, ONLY_ME, FRIENDS, EVERYONE
}
