/*
 * Supplies the title row of a NavigationPagesView: each row is inflated from one layout, shows one
 * string of the list, is colored by whether its position equals the selected index, and shows a
 * trailing arrow on every row except the last.
 */
package net.ralrivel.project.megrez.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

/**
 * NavigationPagesView的默认标题栏适配器：标题之间以“>”分隔，选中的一级高亮显示
 */
public class DefaultNavigationPagesViewTitleAdapter extends NavigationPagesView.TitleAdapter {

	private Context mContext;
	private List<String> mDataList;
	/**
	 * Starts at 0, so the first title is highlighted until setSelectIndex is called.
	 */
	private int mSelectIndex;

	public DefaultNavigationPagesViewTitleAdapter(Context context, List<String> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public void setSelectIndex(int index) {
		this.mSelectIndex = index;
	}

	@Override
	public List<String> getDataList() {
		return mDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.navigation_pages_view_title_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.navigation_pages_view_title_item_txt);
		TextView arrow = (TextView) convertView.findViewById(R.id.navigation_pages_view_title_item_arrow);
		title.setText(mDataList.get(position));
		// Color and arrow visibility are set on every call, so a recycled row never keeps the look
		// of the position it showed before.
		title.setTextColor(mContext.getResources().getColor(position == mSelectIndex
				? R.color.navigation_pages_view_title_selected : R.color.navigation_pages_view_title_normal));
		// With three titles and index 1: row 0 is normal with an arrow, row 1 is selected with an
		// arrow, and row 2 is normal with no arrow.
		arrow.setVisibility(position < mDataList.size() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
