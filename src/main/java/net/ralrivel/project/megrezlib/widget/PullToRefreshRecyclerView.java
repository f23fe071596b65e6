/*
 * A vertical LinearLayout that turns an overscroll of its RecyclerView into a pull gesture.
 * onInterceptTouchEvent watches each gesture and takes it over once three things hold: the finger
 * has passed the touch slop, it moves toward an end the list can no longer scroll to, and a
 * listener for that end is set. onTouchEvent then scrolls the whole container to reveal the header
 * or the footer, and on release decides whether to fire the listener. The refreshing flag blocks
 * new pulls from then on, until onRefreshComplete clears it.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * 下拉刷新、上拉加载更多的容器
 * 
 * A vertical container around its RecyclerView child (declared in the layout). Pulling down
 * while the list is at its top shows the header; released far enough it calls
 * {@link OnHeaderRefreshListener#onHeaderRefresh}. Pulling up at the bottom does the same with the
 * footer and {@link OnFooterRefreshListener#onFooterRefresh}. {@link #onRefreshComplete()} hides
 * them again.
 */
public class PullToRefreshRecyclerView extends LinearLayout {

	/**
	 * Direction of the pull that owns the current gesture; PULL_NONE while the list handles
	 * touches itself.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** Finger travel is halved, so the list feels resistant to the pull. */
	private static final float PULL_RESISTANCE = 2f;

	private View headerView;
	private TextView headerText;
	private View footerView;
	private TextView footerText;
	private int headerHeight;
	private int footerHeight;

	private RecyclerView recyclerView;

	private int touchSlop;
	/**
	 * Y position where the current pull starts; it moves to the point of takeover, so distance
	 * begins at 0 rather than at the slop.
	 */
	private float downY;
	private int pullState = PULL_NONE;
	/**
	 * Set when a listener fires; while it is true, onInterceptTouchEvent lets every gesture
	 * through to the list.
	 */
	private boolean refreshing;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;
	private OnTouchListener onTouchListener;

	public PullToRefreshRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_header_text);
		footerView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_refresh_footer_text);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
		footerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several children are RecyclerViews, the last one found is used for the top and bottom
		// checks.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RecyclerView) {
				recyclerView = (RecyclerView) getChildAt(i);
			}
		}
		// Both sit outside the visible area until pulled in: the header above the first child (a
		// negative top margin of its own height), the footer below the last. Pulling scrolls the
		// container to show them.
		addView(headerView, 0);
		addView(footerView);
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = -headerHeight;
		headerView.setLayoutParams(params);
	}

	/**
	 * The touch listener sees every event over the container, also those the list handles itself.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.onTouchListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the children or the pull logic see the event; if the listener returns true,
		// the event is consumed and neither of them sees it.
		if (onTouchListener != null && onTouchListener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new gesture starts with no pull.
				downY = ev.getY();
				pullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getY() - downY;
				// Downward movement past the slop, with the list at its top and a header listener
				// set, starts a header pull; returning true takes the rest of the gesture away
				// from the RecyclerView.
				if (deltaY > touchSlop && onHeaderRefreshListener != null && isAtTop()) {
					pullState = PULL_DOWN;
					downY = ev.getY();
					return true;
				}
				if (deltaY < -touchSlop && onFooterRefreshListener != null && isAtBottom()) {
					pullState = PULL_UP;
					downY = ev.getY();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no pull in progress, the container does not claim touches that reach it directly.
		if (pullState == PULL_NONE) {
			return false;
		}
		// Example: with headerHeight 100, a finger 240px below the takeover point gives a distance
		// of 120, scrolls the container to -120 and shows the release text.
		float distance = (event.getY() - downY) / PULL_RESISTANCE;
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (pullState == PULL_DOWN) {
					// Clamped at 0, so moving back past the start point does not reveal the
					// footer.
					scrollTo(0, -(int) Math.max(distance, 0));
					headerText.setText(distance >= headerHeight ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull_down);
				} else {
					scrollTo(0, (int) Math.max(-distance, 0));
					footerText.setText(-distance >= footerHeight ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull_up);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pullState == PULL_DOWN) {
					// Only ACTION_UP past the header height starts a refresh; a cancel or a short
					// pull scrolls back to 0. A refresh parks the header fully in view at
					// -headerHeight.
					if (distance >= headerHeight && event.getAction() == MotionEvent.ACTION_UP) {
						refreshing = true;
						scrollTo(0, -headerHeight);
						headerText.setText(R.string.pull_to_refresh_refreshing);
						onHeaderRefreshListener.onHeaderRefresh(this);
					} else {
						scrollTo(0, 0);
					}
				} else {
					if (-distance >= footerHeight && event.getAction() == MotionEvent.ACTION_UP) {
						refreshing = true;
						// A positive scroll shows the footer below the list, parked at its full
						// height while loading.
						scrollTo(0, footerHeight);
						footerText.setText(R.string.pull_to_refresh_loading);
						onFooterRefreshListener.onFooterRefresh(this);
					} else {
						scrollTo(0, 0);
					}
				}
				pullState = PULL_NONE;
				return true;
		}
		// Any other action during a pull is consumed as well.
		return true;
	}

	/**
	 * 刷新（加载）结束，隐藏头部和底部
	 */
	public void onRefreshComplete() {
		// Allows pulls again and hides both ends.
		refreshing = false;
		scrollTo(0, 0);
		headerText.setText(R.string.pull_to_refresh_pull_down);
		footerText.setText(R.string.pull_to_refresh_pull_up);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	private boolean isAtTop() {
		// Without a RecyclerView both checks are false, so no pull ever starts.
		return recyclerView != null && !recyclerView.canScrollVertically(-1);
	}

	private boolean isAtBottom() {
		return recyclerView != null && !recyclerView.canScrollVertically(1);
	}

	/**
	 * Receives the view, so the listener can call onRefreshComplete on it.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshRecyclerView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshRecyclerView view);
	}
}
