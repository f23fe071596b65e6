// Stand-in for the AMap location SDK (com.amap.api.location): told each position fix that
// LocationManagerProxy finds for it.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
