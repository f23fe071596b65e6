package net.ralrivel.project.megrezlib.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑显示操作按钮的布局
 * 
 * The first child is the back view (for example a delete button), the second the surface that
 * covers it. Dragging the surface sideways away from the drag edge reveals the back view there;
 * released past half the back view's width (or flung) it stays open, otherwise it slides back.
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right
	}

	public enum ShowMode {
		/** 操作按钮固定在下层，表层滑开后露出 */
		LayDown,
		/** 操作按钮跟随表层一起从边缘拉出 */
		PullOut
	}

	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;

	private ViewDragHelper dragHelper;

	/** Left of the surface view: 0 when closed. */
	private int surfaceLeft;

	public SwipeLayout(Context context) {
		super(context);
		init();
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dragHelper = ViewDragHelper.create(this, dragCallback);
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		requestLayout();
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
		requestLayout();
	}

	/**
	 * Child 0 must be the back view and child 1 the surface; with fewer children these return null
	 * and the methods using them throw.
	 */
	private View getBackView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(1);
	}

	private int getBackWidth() {
		return getBackView().getMeasuredWidth();
	}

	/** Left of the surface when the back view is fully shown. */
	private int getOpenSurfaceLeft() {
		// The Right edge opens leftwards: a back view 120 wide gives -120, and the Left edge gives
		// +120.
		return dragEdge == DragEdge.Right ? -getBackWidth() : getBackWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View back = getBackView();
		View surface = getSurfaceView();
		int width = right - left;
		int height = bottom - top;
		int backWidth = getBackWidth();
		// The surface is placed at the stored offset, so any layout pass (setters, detach) keeps
		// the position the drag left.
		surface.layout(surfaceLeft, 0, surfaceLeft + width, height);
		int backLeft;
		if (showMode == ShowMode.PullOut) {
			// PullOut keeps the back view flush with the surface's outer edge: width 400, back 120
			// and surfaceLeft -120 give backLeft 280.
			backLeft = dragEdge == DragEdge.Right ? surfaceLeft + width : surfaceLeft - backWidth;
		} else {
			// LayDown pins the back view to the drag edge, and only the surface moves over it.
			backLeft = dragEdge == DragEdge.Right ? width - backWidth : 0;
		}
		back.layout(backLeft, 0, backLeft + backWidth, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
			// A sideways drag is ours: the list around the row must not take it over.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always consumes, so the rest of the gesture keeps arriving here even when no child took
		// the down event.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * A row that leaves the list (recycled) comes back closed.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// abort can report the settle's end through onViewPositionChanged, so surfaceLeft is
		// zeroed after it.
		dragHelper.abort();
		surfaceLeft = 0;
		requestLayout();
	}

	private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// A LayDown back view lies under the surface and never moves, so only the surface can
			// be grabbed.
			return child == getSurfaceView() || (showMode == ShowMode.PullOut && child == getBackView());
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getBackWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The surface is clamped between closed and open; a pulled-out back view is kept
			// next to the surface's range.
			int offset = child == getSurfaceView() ? 0 : (dragEdge == DragEdge.Right ? getWidth() : -getBackWidth());
			int open = getOpenSurfaceLeft();
			int min = Math.min(0, open) + offset;
			int max = Math.max(0, open) + offset;
			return Math.max(min, Math.min(left, max));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (changedView == getSurfaceView()) {
				surfaceLeft = left;
				if (showMode == ShowMode.PullOut) {
					getBackView().offsetLeftAndRight(dx);
				}
			} else {
				// Dragging the pulled-out back view moves the surface by the same dx, which keeps
				// the two joined and surfaceLeft correct.
				surfaceLeft += dx;
				getSurfaceView().offsetLeftAndRight(dx);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			float minVelocity = dragHelper.getMinVelocity();
			int open = getOpenSurfaceLeft();
			// xvel is signed like open: towards the open position is positive after this.
			float towardsOpen = open < 0 ? -xvel : xvel;
			boolean toOpen;
			if (towardsOpen > minVelocity) {
				toOpen = true;
			} else if (towardsOpen < -minVelocity) {
				toOpen = false;
			} else {
				// Without a fling it must be open past half: surfaceLeft -70 against open -120 is
				// 70 > 60.
				toOpen = Math.abs(surfaceLeft) > Math.abs(open) / 2;
			}
			// The surface is always the view slid, even after releasing the back view; in PullOut
			// the back follows through onViewPositionChanged.
			dragHelper.smoothSlideViewTo(getSurfaceView(), toOpen ? open : 0, 0);
			ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
		}
	};
}
