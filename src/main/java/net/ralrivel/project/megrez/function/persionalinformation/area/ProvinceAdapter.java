/*
 * Binds a list of area entities to list rows that show each entity's name, and passes row taps on
 * to an item click listener that the caller sets. getView stores the row's position in the row
 * container's tag and makes this adapter the container's click listener. onClick reads that
 * position back and passes it to the listener. The ListView passed to the constructor is only kept
 * in a field.
 */
package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AppAreaEntity;

public class ProvinceAdapter extends BaseAdapter implements View.OnClickListener {
	private List<AppAreaEntity> mEntityList;
	private Context mContext;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ListView mListView;
	public ProvinceAdapter(Context context,List<AppAreaEntity> entityList,ListView listView){
		mContext=context;
		mEntityList=entityList;
		mListView=listView;
	}
	@Override
	public int getCount() {
		return mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppAreaEntity entity=mEntityList.get(position);
		ViewHolder holder;
		// The assignment inside the condition reads the holder from a recycled view. A recycled
		// view that has no holder in its tag is inflated again, just as when there is no view to
		// recycle.
		if(convertView==null||(holder=(ViewHolder)convertView.getTag())==null){
			holder=new ViewHolder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.persional_province_list_item, null);
			holder.provinceContainer=(LinearLayout)convertView.findViewById(R.id.province_container);
			holder.province=(TextView)convertView.findViewById(R.id.province);
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
		// The tag is set again on every bind because a recycled row can now stand for a different
		// position, and onClick reads the position from this tag.
		holder.provinceContainer.setTag(position);
		holder.provinceContainer.setOnClickListener(this);
		holder.province.setText(entity.getName());
		return convertView;
	}

	private TextView findViewById(int province) {
		return null;
	}

	@Override
	public void onClick(View v) {
		int position=(Integer)v.getTag();
		if(mOnItemClickListener!=null){
			// The listener gets null as the AdapterView and 0 as the id, so a listener may rely
			// only on the view and the position.
			mOnItemClickListener.onItemClick(null,v,position,0);
		}
	}

	/**
	 * 省份listview 条目点击监听器
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		// If no listener is set, taps on rows are ignored.
		mOnItemClickListener=onItemClickListener;
	}

	/**
	 * Returns the adapter's own list field, the same object that getCount and getView read.
	 */
	public List<AppAreaEntity> getList(){
		return mEntityList;
	}
	public static class ViewHolder{
		LinearLayout provinceContainer;
		TextView province;
	}
}
