// Stand-in for the AMap location SDK (com.amap.api.location): the location manager of a device
// stand-in. The device has a GPS and a network provider, both on, and stands at one fixed
// position (Lanzhou University, Lanzhou); it gives that position as the last known one and
// reports it once, on the main thread, to a listener that asks for updates.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private static final double FIXED_LATITUDE = 36.0505;
    private static final double FIXED_LONGITUDE = 103.8628;

    private static LocationManagerProxy instance = new LocationManagerProxy();

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return instance;
    }

    /**
     * enabledOnly is ignored, so both providers are always listed.
     */
    public List<String> getProviders(boolean enabledOnly) {
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    public AMapLocation getLastKnownLocation(String provider) {
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(FIXED_LATITUDE);
        location.setLongitude(FIXED_LONGITUDE);
        // Never null and always stamped now, unlike a device, which may have no last fix.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The position never changes, so the listener hears it once, whatever the time and distance
     * asked for.
     */
    public void requestLocationUpdates(final String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(getLastKnownLocation(provider));
            }
        });
    }
}
