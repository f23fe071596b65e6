// Stand-in for the Vitamio player (io.vov.vitamio): its VideoView, here simply Android's own
// VideoView (the app only declares a field of this type).
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
