// Stand-in for the Baidu location SDK (com.baidu.location): one position fix as LocationClient
// hands it to its listeners: the kind of fix and the address found for it.
package com.baidu.location;

public class BDLocation {

    /** a fix found through the network */
    public static final int TypeNetWorkLocation = 1;
    /** the location server failed; the fix holds nothing */
    public static final int TypeServerError = 2;

    private int mLocType;
    private String mAddrStr;

    BDLocation(int locType, String addrStr) {
        mLocType = locType;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
