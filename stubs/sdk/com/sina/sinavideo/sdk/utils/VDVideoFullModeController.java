// Stand-in for the Sina video SDK (com.sina.sinavideo): remembers whether the player is shown
// inline (portrait) or full screen. VDVideoView.setIsFullScreen sets it.
package com.sina.sinavideo.sdk.utils;

public class VDVideoFullModeController {

    private static VDVideoFullModeController instance = new VDVideoFullModeController();

    private boolean mIsPortrait = true;

    public static VDVideoFullModeController getInstance() {
        return instance;
    }

    public boolean getIsPortrait() {
        return mIsPortrait;
    }

    public void setIsPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }
}
