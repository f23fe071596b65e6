package net.ralrivel.project.megrez.widget.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 侧滑菜单
 * 
 * Holds a behind view (the menu) and an above view (the content) laid over it. When the menu
 * shows, the content is shifted aside by (width - behindOffset), so behindOffset pixels of the
 * content stay in sight; the menu follows at behindScrollScale of the content's speed and is
 * darkened by fadeDegree while it is still covered. A horizontal drag opens or closes the menu
 * as the touch mode allows; while the menu shows, a tap on the visible content closes it.
 */
public class SlideMenu extends ViewGroup {

	/** 菜单在左侧 */
	public static final int LEFT = 0;
	/** 菜单在右侧 */
	public static final int RIGHT = 1;

	/** 从边缘（margin）滑动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 全屏滑动打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不响应滑动 */
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the edge that starts a drag in margin mode, in dp. */
	private static final int MARGIN_THRESHOLD_DP = 48;
	/**
	 * Length of the showMenu and showContent animations, in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 250;
	/**
	 * Sideways speed in dp per second above which a released drag goes to the side it was moving
	 * towards.
	 */
	private static final int MIN_FLING_VELOCITY_DP = 400;

	private View mBehindView;
	private View mAboveView;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * Width of the content still in sight when the menu shows, in pixels. The menu is measured
	 * this much narrower than the view.
	 */
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private float mBehindScrollScale;

	/** How far the content is shifted now: 0 (content) to getMenuWidth() (menu). */
	private int mOffset;
	/**
	 * The state aimed at; mOffset may still be moving towards it.
	 */
	private boolean mMenuShowing;

	private Scroller mScroller;
	private Paint mFadePaint = new Paint();

	private int mTouchSlop;
	private int mMarginThreshold;
	private int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mInitialX;
	private float mInitialY;
	private float mLastX;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mFadePaint.setColor(Color.BLACK);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginThreshold = (int) (MARGIN_THRESHOLD_DP * density);
		mMinFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
	}

	/**
	 * 设置菜单（下层）视图
	 */
	public void setMenu(View view) {
		if (mBehindView != null) {
			removeView(mBehindView);
		}
		mBehindView = view;
		// Index 0, so the menu is drawn below the content.
		addView(mBehindView, 0);
		applyOffset();
	}

	/**
	 * 设置内容（上层）视图
	 */
	public void setContent(View view) {
		if (mAboveView != null) {
			removeView(mAboveView);
		}
		mAboveView = view;
		addView(mAboveView);
		applyOffset();
	}

	/**
	 * @param mode LEFT（0）或RIGHT（1）
	 */
	public void setMode(int mode) {
		mMode = mode;
		// The menu moves to the other side on the next layout.
		requestLayout();
	}

	/**
	 * @param touchMode TOUCHMODE_MARGIN（0）、TOUCHMODE_FULLSCREEN（1）或TOUCHMODE_NONE（2）
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/**
	 * 菜单显示时内容仍露出的宽度
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	/**
	 * 菜单随内容滑动的速度比例：0菜单不动，1菜单与内容同速
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void showMenu() {
		mMenuShowing = true;
		smoothScrollTo(getMenuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		smoothScrollTo(0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * For a 1080px view with behindOffset 180, the content shifts by 900. An offset wider than the
	 * view gives 0, and the menu cannot open.
	 */
	private int getMenuWidth() {
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	/** +1 when the content moves right to show the menu (LEFT), -1 otherwise. */
	private int getDirection() {
		return mMode == LEFT ? 1 : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehindView != null) {
			// The same width as getMenuWidth, so the menu exactly fills the area the content
			// uncovers.
			mBehindView.measure(MeasureSpec.makeMeasureSpec(Math.max(width - mBehindOffset, 0), MeasureSpec.EXACTLY), heightSpec);
		}
		if (mAboveView != null) {
			mAboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mBehindView != null) {
			int menuWidth = mBehindView.getMeasuredWidth();
			// In RIGHT mode the menu is pinned to the right edge.
			int left = mMode == LEFT ? 0 : width - menuWidth;
			mBehindView.layout(left, 0, left + menuWidth, height);
		}
		if (mAboveView != null) {
			mAboveView.layout(0, 0, width, height);
		}
		// A new size (or the first layout) puts the content where the state says.
		if (mScroller.isFinished() && !mIsBeingDragged) {
			mOffset = mMenuShowing ? getMenuWidth() : 0;
		}
		applyOffset();
	}

	/**
	 * Moves the content and the menu to mOffset. The menu is hidden while fully covered.
	 */
	private void applyOffset() {
		int dir = getDirection();
		if (mAboveView != null) {
			mAboveView.setTranslationX(dir * mOffset);
		}
		if (mBehindView != null) {
			// The menu starts menuWidth × scale further out and reaches its laid-out place when
			// fully shown. With menuWidth 900, scale 0.5 and LEFT, it sits at -450 when closed,
			// -225 at offset 450, and 0 when open.
			mBehindView.setTranslationX(dir * (mOffset - getMenuWidth()) * mBehindScrollScale);
			// Hidden at offset 0, so nothing of it is drawn behind the content.
			mBehindView.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		invalidate();
	}

	private void smoothScrollTo(int target) {
		if (getWidth() == 0) {
			// Not laid out yet: onLayout puts everything in place from the state.
			return;
		}
		// Ends any running animation, so the new one starts from the current offset.
		mScroller.forceFinished(true);
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, ANIMATION_DURATION);
		ViewCompat.postOnAnimation(this, mScrollStep);
	}

	private Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mOffset = mScroller.getCurrX();
				applyOffset();
				ViewCompat.postOnAnimation(SlideMenu.this, this);
			} else {
				// Lands exactly on the target even if the last computed step fell short.
				mOffset = mScroller.getFinalX();
				applyOffset();
			}
		}
	};

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// The menu's still covered part is darkened: fully by fadeDegree when closed, not at all
		// when open.
		if (child == mBehindView && mFadeEnabled && mFadeDegree > 0 && mOffset > 0) {
			int menuWidth = getMenuWidth();
			// With fadeDegree 0.6 on a 900px menu, alpha is just under 153 as opening starts, 102
			// at offset 300 and 0 when open.
			int alpha = (int) (mFadeDegree * 255 * (1 - (float) mOffset / menuWidth));
			mFadePaint.setAlpha(alpha);
			if (mMode == LEFT) {
				// Only the uncovered strip is darkened; the rest lies under the content.
				canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
			} else {
				canvas.drawRect(getWidth() - mOffset, 0, getWidth(), getHeight(), mFadePaint);
			}
		}
		return result;
	}

	/**
	 * Whether x (in this view) lies on the part of the content still in sight while the menu shows.
	 */
	private boolean isOnVisibleContent(float x) {
		// For LEFT the content starts at x = mOffset; for RIGHT it ends at width - mOffset.
		return mMode == LEFT ? x >= mOffset : x <= getWidth() - mOffset;
	}

	private boolean isTouchAllowed(float x) {
		if (mMenuShowing) {
			return isOnVisibleContent(x);
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				// Margin mode takes a touch only within mMarginThreshold of the edge the menu
				// comes from.
				return mMode == LEFT ? x <= mMarginThreshold : x >= getWidth() - mMarginThreshold;
			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = mLastX = ev.getX();
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				// A down where dragging is not allowed rules out a drag for the whole gesture,
				// until the next down.
				mIsUnableToDrag = !isTouchAllowed(mInitialX);
				// While the menu shows, the content in sight only takes taps and drags that close
				// the menu.
				if (mMenuShowing && !mIsUnableToDrag) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsUnableToDrag) {
					startDragIfMoved(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Once true, the following events of the gesture go to onTouchEvent.
		return mIsBeingDragged;
	}

	/**
	 * Starts a drag once the finger has moved sideways past the touch slop: while the content
	 * shows, only in the direction that opens the menu, so other sideways drags stay with the
	 * content.
	 */
	private void startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mInitialX);
		float dy = Math.abs(ev.getY() - mInitialY);
		// Moving towards the menu side opens it: rightwards for LEFT, leftwards for RIGHT.
		boolean opening = getDirection() * (ev.getX() - mInitialX) > 0;
		if (dx > mTouchSlop && dx > dy && (mMenuShowing || opening)) {
			mIsBeingDragged = true;
			mLastX = ev.getX();
			mScroller.forceFinished(true);
			// Keeps a scrolling parent from taking the gesture once the drag has started.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (dx > mTouchSlop || dy > mTouchSlop) {
			// A move past the slop that cannot start a drag leaves the rest of the gesture to the
			// children.
			mIsUnableToDrag = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = mLastX = ev.getX();
				mInitialY = ev.getY();
				mIsUnableToDrag = !isTouchAllowed(mInitialX);
				// Reached when no child took the down. Returning false gives up the rest of the
				// gesture.
				return !mIsUnableToDrag;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && !mIsUnableToDrag) {
					startDragIfMoved(ev);
				}
				if (mIsBeingDragged) {
					float x = ev.getX();
					// The content follows the finger's movement, clamped to 0..getMenuWidth().
					int offset = mOffset + (int) (getDirection() * (x - mLastX));
					mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
					mLastX = x;
					applyOffset();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					// Pixels per second, to match mMinFlingVelocity. A slow release goes to the
					// nearer side, so 500 of 900 opens the menu.
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = getDirection() * mVelocityTracker.getXVelocity();
					if (velocity > mMinFlingVelocity) {
						showMenu();
					} else if (velocity < -mMinFlingVelocity) {
						showContent();
					} else if (mOffset > getMenuWidth() / 2) {
						showMenu();
					} else {
						showContent();
					}
				} else if (mMenuShowing && isOnVisibleContent(ev.getX())) {
					// A tap on the content in sight closes the menu.
					showContent();
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					// A cancel has no fling, so the nearer side wins.
					if (mOffset > getMenuWidth() / 2) {
						showMenu();
					} else {
						showContent();
					}
				}
				endDrag();
				break;
		}
		return true;
	}

	/**
	 * Runs after every up or cancel, so the next gesture starts with a new tracker and cleared
	 * flags.
	 */
	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
