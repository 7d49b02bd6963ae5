/*
 * Reuses the DiningLanding screen for the debate module by overriding its icon, tracking category,
 * default parameter and default title.
 */
package com.talredex.Straxis.Debate.Activity;

import com.talredex.Straxis.Dining.Activity.DiningLanding;
import com.talredex.Straxis.R;

/**
 * Debate landing: the debate module's submodules as a list.
 */
public class DebateLanding extends DiningLanding {

	@Override
	protected int getDefaultIcon() {
		return R.drawable.debate_small;
	}

	@Override
	protected String getTrackCategory() {
		return "Debate";
	}

	@Override
	protected String getDefaultParam() {
		return "47";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.debateheading);
	}
}
