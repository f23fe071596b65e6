/*
 * Draws a progress ring animated from zero. drawProgress sets the target and restarts the
 * animation. stepRunnable, posted on the view's own message queue, raises progress by step every
 * FRAME_DELAY milliseconds until it reaches the target. Each step calls invalidate, so onDraw
 * repaints the ring, the arc and the rounded percentage.
 */
package net.ralrivel.project.megrez.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.ralrivel.project.megrez.R;

/**
 * 圆环进度条（学习进度）
 * 
 * A grey ring with the progress drawn over it as a coloured arc from the top, clockwise, and the
 * percentage in the middle. Progress is a percentage, 0 to 100.
 */
public class RoundProgressBar extends View {

	/** Delay between two animation steps, in milliseconds. */
	private static final int FRAME_DELAY = 20;

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF arcRect = new RectF();

	/** The progress drawn now; it grows towards targetProgress. */
	private float progress;
	private float targetProgress;
	/**
	 * Progress added per frame, in percent.
	 */
	private float step;

	public RoundProgressBar(Context context) {
		super(context);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.round_progress_bar_ring_width));
		textPaint.setColor(getResources().getColor(R.color.round_progress_bar_text));
		textPaint.setTextSize(getResources().getDimension(R.dimen.round_progress_bar_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 从0开始动画绘制到指定进度
	 * 
	 * @param progress 进度（百分比，0～100）
	 * @param step 每一帧增加的进度（百分比）
	 */
	public void drawProgress(float progress, int step) {
		// The target is clamped to 0 through 100, so 150 draws a full ring and -5 draws none.
		this.targetProgress = Math.max(0, Math.min(progress, 100));
		this.step = step;
		this.progress = 0;
		// Removing any pending step first makes a second call restart cleanly instead of running
		// two chains at double speed.
		removeCallbacks(stepRunnable);
		post(stepRunnable);
	}

	private Runnable stepRunnable = new Runnable() {
		@Override
		public void run() {
			// Taking the minimum caps the last frame at the target: with target 75 and step 10,
			// frames show 10, 20 and so on up to 70, then 75, and the chain stops.
			progress = Math.min(progress + step, targetProgress);
			invalidate();
			if (progress < targetProgress) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the arc path, so insetting by half its width keeps the whole
		// ring inside the view.
		float half = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		// The ring fits a centred square the size of the shorter side. In a 200×100 view with a
		// 10-pixel stroke, the rectangle runs from 55,5 to 145,95.
		arcRect.set(left, top, left + size - 2 * half, top + size - 2 * half);

		ringPaint.setColor(getResources().getColor(R.color.round_progress_bar_ring));
		canvas.drawArc(arcRect, 0, 360, false, ringPaint);
		ringPaint.setColor(getResources().getColor(R.color.round_progress_bar_progress));
		// An angle of -90 degrees is the top of the ring, and the sweep is 360*progress/100, so 25
		// percent covers 90 degrees, a quarter of the ring.
		canvas.drawArc(arcRect, -90, 360 * progress / 100, false, ringPaint);

		// Subtracting half of ascent plus descent centres the text's glyph box on the view's
		// vertical midline.
		float baseline = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
		// Math.round shows 33.5 as 34.
		canvas.drawText(Math.round(progress) + "%", getWidth() / 2, baseline, textPaint);
	}
}
