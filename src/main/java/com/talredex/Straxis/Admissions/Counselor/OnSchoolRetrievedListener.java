package com.talredex.Straxis.Admissions.Counselor;

import com.talredex.Straxis.Admissions.Counselor.Model.School;

import java.util.ArrayList;

/**
 * Receives the schools fetched by {@link RetreiveSchoolTask}; statusCode is their count, or -1 on
 * error with a null list.
 */
public interface OnSchoolRetrievedListener {
	void onSchoolRetreived(ArrayList<School> schools, int statusCode);
}
