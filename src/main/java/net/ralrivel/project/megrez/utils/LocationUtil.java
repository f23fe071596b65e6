/*
 * Wraps Android and AMap location services. It sends the user to the system location settings when
 * GPS is off, picks one enabled provider to read a last known fix from and registers a listener on
 * it, and turns coordinates into a one-line address with the platform Geocoder. Every method is
 * static and keeps no state between calls.
 */
package net.ralrivel.project.megrez.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.GeoPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtil {

	/**
	 * 检测 GPS 是否开启 如果没有则开启到设置界面
	 */
	public static void openGPSSettings(Context context) {
		LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Returns quietly when GPS is already on, so the toast and the settings screen appear only
		// when GPS is off.
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		Toast.makeText(context, "\u8bf7\u5f00\u542fGPS\uff01", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Opens the settings screen without waiting for a result; the Activity overload below uses
		// startActivityForResult.
		context.startActivity(intent);
	}

	public static void openGPSSettings(Activity currentActivity) {
		LocationManager alm = (LocationManager) currentActivity.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		Toast.makeText(currentActivity, "\u8bf7\u5f00\u542fGPS\uff01", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);// 此为设置完成后返回到获取界面
		// Request code 0 is what the calling Activity receives in onActivityResult when the user
		// comes back from settings.
		currentActivity.startActivityForResult(intent, 0);
	}

	/**
	 * Returns the last known location of the first enabled gps or network provider
	 * and registers the listener for its updates.
	 */
	public static Map<String, Location> getLocationObject(Context context, AMapLocationListener myListener) {
		// Keyed by provider name. It holds at most one entry, because the loop stops at the first
		// GPS or network provider.
		Map<String, Location> lMap = new HashMap<String, Location>();

		LocationManagerProxy locationManager = LocationManagerProxy.getInstance(context);

		// Passing true returns only enabled providers, so disabled GPS or network providers are
		// skipped.
		List<String> matchingProviders = locationManager.getProviders(true);
		// The order of the returned list decides whether GPS or network wins. Providers that are
		// neither are passed over.
		for (String provider : matchingProviders) {
			if (LocationManager.GPS_PROVIDER.equals(provider)) {

				Location location = locationManager.getLastKnownLocation(provider);

				if (null != location) {
					lMap.put(LocationManager.GPS_PROVIDER, location);
				}
				// Asks for updates at most every 60 000 ms and after a move of at least 10 m. The
				// listener is registered even when no last known location exists.
				locationManager.requestLocationUpdates(provider, 60000L, 10.0F, myListener);
				break;
			} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (null != location) {
					lMap.put(LocationManager.NETWORK_PROVIDER, location);
				}
				locationManager.requestLocationUpdates(provider, 60000L, 10.0F, myListener);
				break;
			}
		}
		// Empty when neither provider is enabled or the chosen one has no last known fix.
		return lMap;
	}

	public static String getAddress(Context context, double longi, double lati) {
		String result = null;
		// Takes longitude before latitude. Round-tripping through integer micro-degrees truncates
		// past six decimals, so 31.2345678 becomes 31234567 and then 31.234567.
		GeoPoint geo = new GeoPoint((int) (lati * 1e6), (int) (longi * 1e6));
		Geocoder mGeocoder = new Geocoder(context);
		double x = geo.getLatitudeE6() / 1e6;
		double y = geo.getLongitudeE6() / 1e6;

		try {
			// Asks for up to 3 candidate addresses and uses only the first.
			List<Address> listAddress = mGeocoder.getFromLocation(x, y, 3);
			if (listAddress.size() != 0) {
				Address a = listAddress.get(0);
				    // Joins the parts with no separator. Only sub-locality, thoroughfare and
				    // sub-thoroughfare are swapped for "" when null.
				    result = 
						a.getCountryName() + 
						a.getLocality() + 
						(a.getSubLocality() == null ? "" : a.getSubLocality()) + 
						(a.getThoroughfare() == null ? "" : a.getThoroughfare()) + 
						(a.getSubThoroughfare() == null ? "" : a.getSubThoroughfare()) +
						a.getFeatureName();
			}
		} catch (IOException e) {
			// A geocoder I/O failure is only logged, and the method returns null, the same as when
			// no address is found.
			e.printStackTrace();
		}
		return result;
	}
}
