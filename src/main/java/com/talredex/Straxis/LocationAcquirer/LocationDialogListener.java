/*
 * Callbacks through which LocationAcquirer reports its single outcome.
 */
package com.talredex.Straxis.LocationAcquirer;

import android.location.Location;

public interface LocationDialogListener {

	void onSuccess(Location location);

	void onError();

	void onCancel();

	void onLocationNotAllowed();
}
