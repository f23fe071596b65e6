// Stand-in for the Sina video SDK (com.sina.sinavideo): the SDK's start-up entry. The stand-in
// player has no decoder or native objects to set up, so initPlayer has nothing to do.
package com.sina.sinavideo.sdk.utils;

import android.content.Context;

public class VDApplication {

    private static VDApplication instance = new VDApplication();

    public static VDApplication getInstance() {
        return instance;
    }

    public void initPlayer(Context context) {
    }
}
