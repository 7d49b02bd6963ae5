package com.talredex.Straxis.Admissions.Counselor;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;

import java.util.ArrayList;

/**
 * Receives the counselors fetched by {@link RetreiveCounselorTask}; statusCode is their count, or
 * -1 on error with a null list.
 */
public interface OnCounselorRetreivedListener {
	void onCounselorsRetreived(ArrayList<Counselor> counselors, int statusCode);
}
