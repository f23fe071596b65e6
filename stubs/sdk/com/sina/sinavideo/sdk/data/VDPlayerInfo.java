// Stand-in for the Sina video SDK (com.sina.sinavideo): the player state that the controller
// exposes as its public field mVDPlayerInfo.
package com.sina.sinavideo.sdk.data;

public class VDPlayerInfo {

    private volatile boolean mIsPlaying;

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }
}
