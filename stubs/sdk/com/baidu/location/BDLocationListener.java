// Stand-in for the Baidu location SDK (com.baidu.location): the listener that LocationClient
// tells each fix to.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
