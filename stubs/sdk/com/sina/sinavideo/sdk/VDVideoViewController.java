// Stand-in for the Sina video SDK (com.sina.sinavideo): the player behind a VDVideoView. It
// decodes nothing: it keeps the opened source and a play position in milliseconds that advances
// with the clock (SystemClock.elapsedRealtime) while playing. Every VDVideoView makes one for its
// Context, and getInstance(Context) returns it (null when that Context has no player view).
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.sina.sinavideo.sdk.data.VDPlayerInfo;
import com.sina.sinavideo.sdk.data.VDVideoInfo;

import java.util.Map;
import java.util.WeakHashMap;

public class VDVideoViewController {

    private static Map<Context, VDVideoViewController> controllers = new WeakHashMap<Context, VDVideoViewController>();

    public VDPlayerInfo mVDPlayerInfo = new VDPlayerInfo();

    private VDVideoView mVideoView;
    private VDVideoInfo mVideoInfo;
    // position at the last start, seek or pause, and the clock time it was taken
    private long mPosition;
    private long mPositionTime;

    VDVideoViewController(Context context, VDVideoView videoView) {
        mVideoView = videoView;
        synchronized (controllers) {
            controllers.put(context, this);
        }
    }

    public static VDVideoViewController getInstance(Context context) {
        synchronized (controllers) {
            return controllers.get(context);
        }
    }

    synchronized void open(VDVideoInfo info) {
        mVideoInfo = info;
        mPosition = 0;
        mVDPlayerInfo.setIsPlaying(false);
    }

    VDVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /**
     * Seeks to the position and plays from there.
     */
    synchronized void play(long position) {
        mPosition = position;
        mPositionTime = SystemClock.elapsedRealtime();
        mVDPlayerInfo.setIsPlaying(true);
    }

    synchronized void pause() {
        mPosition = getCurrentPosition();
        mVDPlayerInfo.setIsPlaying(false);
    }

    synchronized void stop() {
        mVideoInfo = null;
        mPosition = 0;
        mVDPlayerInfo.setIsPlaying(false);
    }

    public synchronized long getCurrentPosition() {
        if (mVDPlayerInfo.isPlaying()) {
            return mPosition + SystemClock.elapsedRealtime() - mPositionTime;
        }
        return mPosition;
    }

    /**
     * Back in full screen returns the player to its inline place and uses the key; the player uses
     * no other key.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mVideoView.getIsFullScreen()) {
            mVideoView.setIsFullScreen(false);
            return true;
        }
        return false;
    }
}
