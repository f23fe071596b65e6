// Stand-in for the Sina video SDK (com.sina.sinavideo): takes the decoding mode the application
// chooses. The stand-in player decodes nothing, so init(int) has nothing to do.
package com.sina.sinavideo.sdk.utils;

import android.content.Context;

public class VDResolutionManager {

    private static VDResolutionManager instance = new VDResolutionManager();

    public static VDResolutionManager getInstance(Context context) {
        return instance;
    }

    public void init(int decodingType) {
    }
}
