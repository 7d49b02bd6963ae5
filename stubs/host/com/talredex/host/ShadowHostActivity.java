package com.talredex.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host parity for activities, named in robolectric.properties (shadows=):
 * - Activity.startActivityIfNeeded asks the activity manager directly, which Robolectric does not record, so the
 *   started screen never came. As on Android for a screen that is not already on top, it starts the activity for its result.
 * - Activity.getCurrentFocus is the window's focused view, as on Android (Robolectric's answers only a view set by a test).
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		real.startActivityForResult(intent, requestCode, options);
		return true;
	}

	@Implementation
	protected View getCurrentFocus() {
		return real.getWindow() == null ? null : real.getWindow().getCurrentFocus();
	}
}
