// Stand-in for the Sina video SDK (com.sina.sinavideo): the player view declared in the layout.
// A plain FrameLayout that draws no picture; in place of the picture a line of text tells what is
// playing (title, source, the position it started from); the playing is done by its
// VDVideoViewController (see there). open() tells the prepared listener on the main thread;
// the stand-in knows no video length, so a video never completes by itself.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

public class VDVideoView extends FrameLayout {

    private VDVideoViewController mController;
    private TextView mStatus;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ViewGroup mContainer;
    private int mInlineWidth;
    private int mInlineHeight;
    private boolean mIsFullScreen;
    // playing when the activity paused, so that onResume plays on
    private boolean mPausedByLifecycle;

    private VDVideoExtListeners.OnVDVideoPreparedListener mPreparedListener;
    // kept only: with no video length the stand-in never reaches the end of a video
    private VDVideoExtListeners.OnVDVideoCompletionListener mCompletionListener;

    public VDVideoView(Context context) {
        super(context);
        mController = new VDVideoViewController(context, this);
        addStatus(context);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = new VDVideoViewController(context, this);
        addStatus(context);
    }

    private void addStatus(Context context) {
        mStatus = new TextView(context);
        mStatus.setTextColor(0xFFFFFFFF);
        addView(mStatus);
    }

    private void showStatus(String state) {
        VDVideoInfo info = mController.getVideoInfo();
        mStatus.setText(info == null ? "" : state + " " + info.mTitle + " " + info.mPlayUrl);
    }

    /**
     * The container is the layout the player fills: in full screen it is stretched to its parent,
     * and it gets its own size back when full screen ends.
     */
    public void setVDVideoViewContainer(ViewGroup container) {
        mContainer = container;
    }

    public void setPreparedListener(VDVideoExtListeners.OnVDVideoPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setCompletionListener(VDVideoExtListeners.OnVDVideoCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void open(Context context, final VDVideoInfo info) {
        mController.open(info);
        showStatus("打开");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreparedListener != null && mController.getVideoInfo() == info) {
                    mPreparedListener.onVDVideoPrepared(info);
                }
            }
        });
    }

    public void play(long position) {
        mPausedByLifecycle = false;
        mController.play(position);
        showStatus("从" + position / 1000 + "秒播放");
    }

    public boolean getIsPlaying() {
        return mController.mVDPlayerInfo.isPlaying();
    }

    public long getCurrentPosition() {
        return mController.getCurrentPosition();
    }

    public boolean getIsFullScreen() {
        return mIsFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        if (isFullScreen == mIsFullScreen) {
            return;
        }
        mIsFullScreen = isFullScreen;
        VDVideoFullModeController.getInstance().setIsPortrait(!isFullScreen);
        if (mContainer != null) {
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            if (isFullScreen) {
                mInlineWidth = params.width;
                mInlineHeight = params.height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = mInlineWidth;
                params.height = mInlineHeight;
            }
            mContainer.setLayoutParams(params);
        }
    }

    public boolean onVDKeyDown(int keyCode, KeyEvent event) {
        return mController.onKeyEvent(event);
    }

    public void onResume() {
        if (mPausedByLifecycle) {
            mPausedByLifecycle = false;
            mController.play(mController.getCurrentPosition());
        }
    }

    public void onPause() {
        if (getIsPlaying()) {
            mPausedByLifecycle = true;
            mController.pause();
        }
    }

    public void onStop() {
        onPause();
    }

    /**
     * Stops the player and drops the source.
     */
    public void release(boolean isOnlyReloadVideo) {
        mPausedByLifecycle = false;
        mController.stop();
        showStatus("");
    }
}
