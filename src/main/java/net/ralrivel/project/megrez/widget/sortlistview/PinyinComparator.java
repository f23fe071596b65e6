/*
 * Orders contacts by sort key in plain String order, except that a key exactly equal to "#" goes
 * after every other key. Two "#" keys compare equal.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import java.util.Comparator;

import net.ralrivel.project.megrez.entity.ContactEntity;

/**
 * 按排序字母比较联系人：A-Z在前，“#”排在最后
 */
public class PinyinComparator implements Comparator<ContactEntity> {

	@Override
	public int compare(ContactEntity o1, ContactEntity o2) {
		if (o1.getSortKey().equals("#") && !o2.getSortKey().equals("#")) {
			return 1;
		} else if (!o1.getSortKey().equals("#") && o2.getSortKey().equals("#")) {
			return -1;
		} else {
			return o1.getSortKey().compareTo(o2.getSortKey());
		}
	}
}
