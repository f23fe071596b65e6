/*
 * A GridView whose height is measured as AT_MOST a huge size, so it takes the height its rows need
 * instead of its parent's bound.
 */
package net.ralrivel.project.megrez.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScollGridView extends GridView {
    public ScollGridView(Context context) {
        super(context);
    }

    public ScollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE shifted right by 2 is the largest size fitting a MeasureSpec, whose top two
        // bits hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
