// Stand-in for the Baidu location SDK (com.baidu.location): the location client of a device
// stand-in. start() reports one fixed position (Lanzhou University, Chengguan district of
// Lanzhou) to the registered listeners on the main thread; stop() drops a report not yet made.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String FIXED_ADDRESS = "甘肃省兰州市城关区天水南路222号";

    private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mReport = new Runnable() {
        @Override
        public void run() {
            // Every fix is a network fix, so listeners never see TypeServerError here.
            BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation,
                    mOption.isNeedAddress() ? FIXED_ADDRESS : null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mHandler.post(mReport);
    }

    public void stop() {
        mHandler.removeCallbacks(mReport);
    }
}
