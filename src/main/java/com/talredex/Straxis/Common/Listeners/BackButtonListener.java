package com.talredex.Straxis.Common.Listeners;

import android.app.Activity;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Utils.Utils;

/**
 * Back from a detail screen. A screen opened on its own (from a notification, with nothing behind
 * it in the task) goes to the home screen instead of leaving the app.
 */
public class BackButtonListener {

	public void finish(ApplicationController controller, Activity activity, String guid) {
		if (guid != null && activity.isTaskRoot()) {
			activity.startActivity(Utils.switchMainScreen(controller, activity,
					ApplicationController.isInPrimaryUI()));
		}
		activity.finish();
	}
}
