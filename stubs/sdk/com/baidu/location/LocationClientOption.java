// Stand-in for the Baidu location SDK (com.baidu.location): what a LocationClient is asked for.
// Only whether the fix should carry an address.
package com.baidu.location;

public class LocationClientOption {

    private boolean mIsNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }
}
