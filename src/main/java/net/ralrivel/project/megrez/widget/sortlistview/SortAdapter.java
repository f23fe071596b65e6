/*
 * Adapts a contact list to a ListView in the order given, each row showing the avatar and name. A
 * row whose position is the first with its section code gets a letter header. Sections are
 * identified by the first sort-key character's code, so headers group rows as expected only when
 * the list is already sorted, e.g. with PinyinComparator.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.ContactEntity;

/**
 * 按首字母分组的联系人列表适配器
 * 
 * The list is shown in the order given. A section is the first character of the sort key (A-Z
 * or #); the first row of each section shows that letter above it.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<ContactEntity> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<ContactEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时调用，用新的列表刷新
	 */
	public void updateListView(List<ContactEntity> list) {
		// Keeps the caller's list itself rather than a copy, so it must not change without another
		// call here.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id does not follow a contact across updateListView.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final ContactEntity entity = list.get(position);
		// Only a freshly inflated row gets a new ViewHolder; recycled rows reuse the one in their
		// tag, and every field is set below so no earlier content remains.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_list_item_catalog);
			viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.sort_list_item_avatar);
			viewHolder.tvName = (TextView) view.findViewById(R.id.sort_list_item_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		int section = getSectionForPosition(position);
		// The search scans from the top on each getView, so a header appears only at the first row
		// with this section code.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			// Shows the whole sort key, not just its first character.
			viewHolder.tvLetter.setText(entity.getSortKey());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.ivAvatar.setImageDrawable(entity.getAvatar());
		viewHolder.tvName.setText(entity.getName());
		return view;
	}

	static class ViewHolder {
		TextView tvLetter;
		ImageView ivAvatar;
		TextView tvName;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The section is the character code, e.g. key "B" gives 66; an empty sort key throws here.
		return list.get(position).getSortKey().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有时返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Upper-cases before comparing, e.g. key "b" matches section 66.
			char firstChar = list.get(i).getSortKey().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are given; only the two lookups between positions and sections are
		// implemented.
		return null;
	}
}
