package com.talredex.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host parity: Activity.startActivityIfNeeded asks the activity manager directly, which Robolectric does not record,
 * so the started screen never came. As on Android for a screen that is not already on top, it starts the activity
 * for its result. Named in robolectric.properties (shadows=).
 */
@Implements(Activity.class)
public class ShadowStartIfNeededActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		real.startActivityForResult(intent, requestCode, options);
		return true;
	}
}
