// Stand-in for the Sina video SDK (com.sina.sinavideo): the player callbacks that the app
// implements (prepared and completion).
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoInfo;

public class VDVideoExtListeners {

    public interface OnVDVideoPreparedListener {
        void onVDVideoPrepared(VDVideoInfo info);
    }

    public interface OnVDVideoCompletionListener {
        void onVDVideoCompletion(VDVideoInfo info, int status);
    }
}
