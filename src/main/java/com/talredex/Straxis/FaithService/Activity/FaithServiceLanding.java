package com.talredex.Straxis.FaithService.Activity;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Dining.Activity.DiningLanding;
import com.talredex.Straxis.R;

/**
 * Faith service landing: the saint of the day, prayers, daily readings and contact screens are
 * picked by code identifier; other submodules open as on any submodule list.
 */
public class FaithServiceLanding extends DiningLanding {

	@Override
	protected void setActivities() {
		ApplicationController controller = (ApplicationController) getApplication();
		activities.put("faith_saint", controller.getCustomClasses("faith_saint", FaithSaintLanding.class));
		activities.put("faith_prayer", controller.getCustomClasses("faith_prayer", FaithPrayer.class));
		activities.put("faith_readings", controller.getCustomClasses("faith_readings", DailyReadings.class));
		activities.put("faith_contact", controller.getCustomClasses("faith_contact", FaithContact.class));
	}

	@Override
	protected int getDefaultIcon() {
		return R.drawable.faithservice_list;
	}

	@Override
	protected String getTrackCategory() {
		return "FaithService";
	}

	@Override
	protected String getDefaultParam() {
		return "35";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.faithservice_heading);
	}
}
