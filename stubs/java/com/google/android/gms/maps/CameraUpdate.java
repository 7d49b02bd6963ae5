// Stand-in for Google Maps Android API v2 CameraUpdate: a camera move, applied by the GoogleMap stand-in to
// its current position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final CameraPosition position;
	private final LatLng target;
	private final Float zoom;
	private final LatLngBounds bounds;

	CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	CameraPosition apply(CameraPosition current) {
		if (position != null)
			return position;
		LatLng newTarget = target != null ? target : bounds != null ? bounds.getCenter() : current.target;
		return new CameraPosition(newTarget, zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
	}
}
