/*
 * Obtains one location fix for an activity. Each request ends in one listener call: not allowed,
 * error, success with a recent last fix, or, while waiting, whichever comes first of a live fix,
 * the timeout or a user cancel. isWaiting, the pending timeout, the update registrations and the
 * dialog are shared state. stop() clears all of them before a waiting result is reported, so later
 * fixes and a late timeout are ignored.
 */
package com.talredex.Straxis.LocationAcquirer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Gets one location fix for an activity and reports it to a LocationDialogListener. A recent last
 * known fix is used unless a fresh one is asked for; otherwise updates are requested from the
 * enabled providers (GPS, and the network provider when GPS is off or switching to wireless is
 * required) until the first fix or a timeout. While waiting, a cancelable progress dialog is shown
 * unless the acquirer is silent.
 */
public class LocationAcquirer implements LocationListener {

	/**
	 * Both values are in milliseconds: the wait lasts 30 s, and a last known fix under 2 minutes
	 * old is reused.
	 */
	private static final long TIMEOUT = 30000;
	private static final long RECENT_FIX_AGE = 120000;

	private Activity activity;
	private LocationDialogListener listener;
	private LocationManager locationManager;
	private ProgressDialog progressDialog;
	/**
	 * A handler built this way uses the looper of the thread that creates the acquirer, and the
	 * timeout runs on that thread.
	 */
	private Handler handler = new Handler();
	private boolean isSilent;
	private boolean isSwitchToWirelessRequired;
	private boolean isWaiting;

	public LocationAcquirer(Activity activity, LocationDialogListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setSilent(boolean isSilent) {
		this.isSilent = isSilent;
	}

	public void setSwitchToWirelessRequired(boolean isRequired) {
		this.isSwitchToWirelessRequired = isRequired;
	}

	public void getLocation(boolean isFreshFixRequired) {
		// Either fine or coarse permission is enough. The request is refused only when both are
		// missing.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			listener.onLocationNotAllowed();
			return;
		}
		ArrayList<String> providers = new ArrayList<String>();
		boolean isGpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGpsEnabled)
			providers.add(LocationManager.GPS_PROVIDER);
		// With GPS on and switching to wireless not required, only GPS is used. With GPS off, or
		// when switching is required, the network provider is added if it is enabled.
		if ((!isGpsEnabled || isSwitchToWirelessRequired) && locationManager != null
				&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			providers.add(LocationManager.NETWORK_PROVIDER);
		if (providers.isEmpty()) {
			listener.onError();
			return;
		}
		Location lastKnown = getLastKnownLocation(providers);
		// For example, a fix 90 s old (90000 < 120000) is reported at once, while one 3 minutes
		// old starts a live request.
		if (!isFreshFixRequired && lastKnown != null
				&& System.currentTimeMillis() - lastKnown.getTime() < RECENT_FIX_AGE) {
			listener.onSuccess(lastKnown);
			return;
		}
		// Clears any earlier request so a repeated call does not leave two timeouts or a duplicate
		// registration.
		stop();
		isWaiting = true;
		for (String provider : providers)
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		handler.postDelayed(timeout, TIMEOUT);
		// No dialog is shown for a finishing activity. Cancelling the dialog stops the request and
		// reports onCancel.
		if (!isSilent && !activity.isFinishing()) {
			progressDialog = ProgressDialog.show(activity, null, "Getting your location...", true, true,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							stop();
							listener.onCancel();
						}
					});
		}
	}

	/**
	 * Returns the newest last known fix by time across the given providers, or null when none has
	 * one.
	 */
	private Location getLastKnownLocation(ArrayList<String> providers) {
		Location best = null;
		for (String provider : providers) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	private Runnable timeout = new Runnable() {
		public void run() {
			if (!isWaiting)
				return;
			// On timeout, all enabled providers are checked, not only the requested ones, and any
			// last fix is accepted whatever its age.
			ArrayList<String> providers = new ArrayList<String>(locationManager.getProviders(true));
			Location lastKnown = getLastKnownLocation(providers);
			stop();
			if (lastKnown != null)
				listener.onSuccess(lastKnown);
			else
				listener.onError();
		}
	};

	/**
	 * Can be called repeatedly, for example from a cancel after a result has already arrived.
	 */
	private void stop() {
		isWaiting = false;
		handler.removeCallbacks(timeout);
		if (locationManager != null)
			locationManager.removeUpdates(this);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}

	public void onLocationChanged(Location location) {
		// Updates that arrive after stop() are dropped, so success is reported once.
		if (!isWaiting)
			return;
		stop();
		listener.onSuccess(location);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
