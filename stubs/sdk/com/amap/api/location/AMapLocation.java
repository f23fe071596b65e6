// Stand-in for the AMap location SDK (com.amap.api.location): a position fix, an Android Location
// of the provider that found it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }
}
