/*
 * Singleton location listener that collects one fix from the network provider and one from GPS.
 * checkLocationWithTimeout starts listening and then hands stopCheckingForLocation to the
 * GPS_Queue named queue with the given timeout. onLocationChanged stores each fix by provider and
 * stops early once every enabled provider has reported. mFinishedCheckingForLocation gates
 * getLocation, so fixes stay cached until markForRefresh clears it. The latitude and longitude
 * getters read the more accurate of the two stored fixes, or NaN when there is none.
 */
package com.adobe.revel.utility;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.adobe.wichitafoundation.Core;
import com.adobe.wichitafoundation.DispatchQueue;

public class GPSUtils extends Service implements LocationListener {

	public static final String GPS_Queue = "GPS";
	private static final String LOG_TAG = "GPSUtils";
	public static final double STANDARD_TIMEOUT = 10.0;

	private Location mGPSLocation = null;
	private Location mNetworkLocation = null;
	private boolean mIsGPSEnabled = false;
	private boolean mIsNetworkEnabled = false;
	private LocationManager mLocationManager = null;
	private boolean mFinishedCheckingForLocation = false;

	static GPSUtils sInstance = null;

	private GPSUtils() {

	}

	public static GPSUtils getInstance() {
		if (sInstance == null) {
			sInstance = new GPSUtils();
		}
		return sInstance;
	}

	/**
	 * Stopping happens either here, through the queued task, or earlier in onLocationChanged; the
	 * guard in stopCheckingForLocation makes the second call a no-op.
	 */
	public void checkLocationWithTimeout(final double timeout) {
		getLocation();
		DispatchQueue.dispatchToNamedQueue(GPS_Queue, 1, timeout, new Runnable() {
			@Override
			public void run() {
				stopCheckingForLocation();
			}
		});
	}

	/*
	 * Location is cached; it is only fetched again after this method has been called.
	 */
	public void markForRefresh() {
		mFinishedCheckingForLocation = false;
	}

	protected void getLocation() {

		if (!mFinishedCheckingForLocation) {

			// Old fixes are dropped so that a refresh can't mix a stale reading with a new one.
			mGPSLocation = null;
			mNetworkLocation = null;
			try {
				mLocationManager = (LocationManager) Core.getAppContext().getSystemService(LOCATION_SERVICE);
				// getting GPS status
				mIsGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// getting network status
				mIsNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// A minimum time of 0 and a minimum distance of 0 ask for updates as often as the
				// provider can deliver them.
				if (mIsNetworkEnabled) {

					// Get/update network Location
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
				}

				if (mIsGPSEnabled) {
					// Get/update GPS location

					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				}
			} catch (Exception e) {
				// If the service lookup or a provider request throws, the flags keep whatever
				// values were set before the failure.
				Log.d(LOG_TAG, "Error: getLocation failed throwing exception");

			}
		}
	}

	protected void stopCheckingForLocation() {

		// Removing updates sets the finished flag, so getLocation will not request again until
		// markForRefresh.
		if (!mFinishedCheckingForLocation) {
			mFinishedCheckingForLocation = true;
			if (mLocationManager != null) {

				mLocationManager.removeUpdates(GPSUtils.this);
			}
		}
	}

	public double getLatitude() {

		Location reqdLocation = mNetworkLocation;
		// The network fix is kept unless GPS has a fix and the network fix is missing or has a
		// larger accuracy radius. Example: network 50 m and GPS 10 m gives GPS; with equal radii
		// the network fix wins.
		if (mGPSLocation != null && (reqdLocation == null || mNetworkLocation.getAccuracy() > mGPSLocation.getAccuracy())) {
			reqdLocation = mGPSLocation;
		}
		return (reqdLocation != null ? reqdLocation.getLatitude() : Double.NaN);
	}

	public double getLongitude() {
		Location reqdLocation = mNetworkLocation;
		if (mGPSLocation != null && (reqdLocation == null || mNetworkLocation.getAccuracy() > mGPSLocation.getAccuracy())) {
			reqdLocation = mGPSLocation;
		}
		return (reqdLocation != null ? reqdLocation.getLongitude() : Double.NaN);
	}

	public boolean canGetLocation() {
		return mIsGPSEnabled || mIsNetworkEnabled;
	}

	/**
	 * Both coordinates come from the same chosen fix, so they are NaN together.
	 */
	public boolean isValidLocation() {
		return !Double.isNaN(getLatitude()) && !Double.isNaN(getLongitude());
	}

	@Override
	public void onLocationChanged(Location loc) {

		// Any provider other than GPS is stored as the network fix.
		if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			mGPSLocation = loc;
		} else {
			mNetworkLocation = loc;
		}

		// Stop once every enabled provider has delivered a location
		if (!((mIsGPSEnabled && mGPSLocation == null) || (mIsNetworkEnabled && mNetworkLocation == null))) {
			stopCheckingForLocation();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Binding is not supported; the instance is used directly through getInstance.
		return null;
	}

}
