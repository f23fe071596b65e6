/*
 * Builds a horizontal row of tabs, each inflated from one item layout and given an equal share of
 * the width. setTabs rebuilds every child and selects index 0, and setCurrentTab restyles the
 * title colour, selected state and underline of every child by its position. A tap only reports
 * its index to the listener and does not change the selection itself, so whoever listens has to
 * call setCurrentTab back to move the highlight.
 */
package net.ralrivel.project.megrezlib.widget.tabindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;

/**
 * 选项卡标题栏
 * 
 * A row of equally wide tab titles. The selected tab is highlighted and underlined; each tab has
 * a "new" dot that is hidden until shown with {@link #setNewVisible}. A tap on a tab is reported
 * to the {@link OnIndicateChangeListener}.
 */
public class TabIndicatorView extends LinearLayout {

	private OnIndicateChangeListener onIndicateChangeListener;

	public TabIndicatorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 重新生成选项卡，选中第一个
	 */
	public void setTabs(List<String> titles) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.size(); i++) {
			// Inflating with this as parent but not attaching makes the item carry
			// LinearLayout.LayoutParams, which the cast below relies on.
			View tab = inflater.inflate(R.layout.tab_indicator_item, this, false);
			((TextView) tab.findViewById(R.id.tab_indicator_item_title)).setText(titles.get(i));
			// Each click listener captures its own copy of the index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onIndicateChangeListener != null) {
						onIndicateChangeListener.onTabChanged(position);
					}
				}
			});
			// Zero width with weight 1 splits the row evenly, whatever the title lengths.
			LayoutParams params = (LayoutParams) tab.getLayoutParams();
			params.width = 0;
			params.weight = 1;
			addView(tab, params);
		}
		setCurrentTab(0);
	}

	public void setCurrentTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			TextView title = (TextView) tab.findViewById(R.id.tab_indicator_item_title);
			title.setSelected(i == position);
			title.setTextColor(getResources().getColor(i == position ? R.color.tab_indicator_selected : R.color.tab_indicator_normal));
			// INVISIBLE keeps the underline's space, so tab heights stay the same as the selection
			// moves; a position outside the tabs leaves all of them unselected.
			tab.findViewById(R.id.tab_indicator_item_line).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 显示或隐藏选项卡上的“新”标记
	 */
	public void setNewVisible(int position, boolean visible) {
		// The position must be an existing tab; GONE also frees the dot's space.
		getChildAt(position).findViewById(R.id.tab_indicator_item_new).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnIndicateChangeListener(OnIndicateChangeListener listener) {
		this.onIndicateChangeListener = listener;
	}

	public interface OnIndicateChangeListener {
		void onTabChanged(int position);
	}
}
