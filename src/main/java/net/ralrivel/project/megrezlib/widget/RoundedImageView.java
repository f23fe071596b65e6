/*
 * An ImageView whose onDraw wraps the normal drawing in a circular clip, rebuilt from the current
 * size on each draw.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）
 * 
 * Draws its drawable clipped to the largest circle centred in the view.
 */
public class RoundedImageView extends ImageView {

	private Path clipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a drawable, onDraw draws nothing at all.
		if (getDrawable() == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clipPath.reset();
		// The radius is half the shorter side: a 200×100 view gets centre (100, 50) and radius 50.
		clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// Saving and then restoring keeps the clip to this draw, so drawing done after onDraw is
		// not clipped.
		int count = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
