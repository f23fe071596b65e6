/*
 * Sizes a RecyclerView from its own content. onMeasure binds and measures every adapter item in
 * turn, stacks their heights with margins and padding, and takes the width of the widest item. It
 * then applies the limits of the parent's measure spec.
 */
package net.ralrivel.project.megrezlib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 高度自适应的LinearLayoutManager
 * 
 * Measures every item, so a vertical RecyclerView with wrap_content height takes the full
 * height of its items. This lets a RecyclerView (or several) sit inside a ScrollView.
 */
public class AdapterHeightLinearLayoutManager extends LinearLayoutManager {

	public AdapterHeightLinearLayoutManager(Context context) {
		super(context);
		// onMeasure below sizes the view itself.
		setAutoMeasureEnabled(false);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;
		// Every item is bound and measured on each measure pass, so the cost grows with the item
		// count, not with what is visible.
		for (int i = 0; i < state.getItemCount(); i++) {
			View view = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
					getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin, p.width);
			// An unspecified height lets each item report its natural height.
			int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(childWidthSpec, childHeightSpec);
			height += view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
			width = Math.max(width, view.getMeasuredWidth() + p.leftMargin + p.rightMargin);
			// Returned to the pool so the following layout pass can reuse the view.
			recycler.recycleView(view);
		}
		height += getPaddingTop() + getPaddingBottom();
		width += getPaddingLeft() + getPaddingRight();

		// EXACTLY takes the parent's size, AT_MOST caps the content size, and UNSPECIFIED keeps
		// it: three 50px items with 10px top and bottom padding give 170, which AT_MOST 120 caps
		// to 120.
		if (widthMode == View.MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == View.MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		if (heightMode == View.MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == View.MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}
}
