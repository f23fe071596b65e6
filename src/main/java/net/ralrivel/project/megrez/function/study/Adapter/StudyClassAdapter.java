/*
 * Backs an ExpandableListView of topics, each group holding a list of videos. A topic with no
 * videos shows a gray down arrow and gray text. Otherwise the arrow is blue and points up or down
 * according to the group's isExtend flag. Each child row shows the video name and two markers
 * looked up on every bind: a cached icon when findCourceUrl yields a URL whose local m3u8 files
 * pass M3u8Util's check, and a watched label when the history DAO records the resource as watched.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.db.dao.StudyCourseDao;
import net.ralrivel.project.megrez.db.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCouseListDetaiEntity;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.utils.M3u8Util;

/**
 * 可展开列表的适配器，专题视频列表界面的视频专题列表适配器
 */
public class StudyClassAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
	private ExpandableListView expandableListView;
	private Context mContext;

	// 列表项
	private List<StudyCouseListDetaiEntity> mListData;

	public StudyClassAdapter(Context context, List<StudyCouseListDetaiEntity> list) {
		this.mContext = context;
		this.mListData = list;
	}

	@Override
	public int getGroupCount() {
		return mListData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's video list directly, so that list must be non-null for the group to be
		// counted.
		return mListData.get(groupPosition).getVideoList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mListData.get(groupPosition).getVideoList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they stay stable only while groups and videos are not inserted,
		// removed or reordered.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		StudyCouseListDetaiEntity group = mListData.get(groupPosition);

		GroupHolder holder = null;
		// Reuses the holder stored in the recycled view's tag; otherwise inflates the group layout
		// and caches its three views in a new holder.
		if (convertView != null && ((holder = (GroupHolder) convertView.getTag()) != null)) {
			holder = (GroupHolder) convertView.getTag();
		} else {
			holder = new GroupHolder();
			convertView = View.inflate(mContext, R.layout.study_detail_topic_list_item, null);

			holder.container = ((RelativeLayout) convertView.findViewById(R.id.rl_container));
			holder.arrow = ((ImageView) convertView.findViewById(R.id.iv_arrow));
			holder.txt = ((TextView) convertView.findViewById(R.id.tv_topic_name));

			convertView.setTag(holder);
		}
		
		holder.txt.setText(group.getName());
		
		List<StudyCouseVideoListEntity> childList = group.getVideoList();
		// A null video list and an empty one are treated the same: gray arrow and text mark a
		// topic with nothing to expand.
		if (childList == null || childList.isEmpty()) {
			holder.arrow.setImageResource(R.mipmap.arrow_down_gray);
			holder.txt.setTextColor(mContext.getResources().getColor(R.color.gray));
		} else {
			// isExtend picks the arrow: true shows the blue up arrow, false shows the blue down
			// arrow.
			holder.arrow.setImageResource(group.isExtend() ? R.mipmap.arrow_up_blue : R.mipmap.arrow_down_blue);
			holder.txt.setTextColor(mContext.getResources().getColor(R.color.black));
			
			// Only groups that have videos get their position stored in the container's tag.
			holder.container.setTag(groupPosition);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The group entity's getChildItem supplies the video for this child position.
		StudyCouseVideoListEntity childItem = mListData.get(groupPosition).getChildItem(childPosition);

		ItemHolder holder = null;
		if (convertView != null && (holder = (ItemHolder) convertView.getTag()) != null) {
			holder = (ItemHolder) convertView.getTag();
		} else {
			holder = new ItemHolder();
			convertView = View.inflate(mContext, R.layout.study_detail_video_list_item, null);

			holder.txt = ((TextView) convertView.findViewById(R.id.tv_video_name));
			// 缓存完成的图标显示
			holder.mIvCached = (ImageView) convertView.findViewById(R.id.iv_cache_complete);
			holder.mWatched = (TextView) convertView.findViewById(R.id.tv_watched);

			convertView.setTag(holder);
		}

		holder.txt.setText(childItem.getName());
		// Both markers are looked up from storage each time the row is bound, so they reflect
		// stored state at the moment the row is drawn. Each lookup also creates its own DAO.
		String CourceUrl =findCourceUrl(childItem.getResourceId());
		// The cached icon needs both a non-null URL and a passing local file check; a null URL
		// skips the file check entirely.
		if(CourceUrl!=null&&isFileExist(CourceUrl)){
			holder.mIvCached.setVisibility(View.VISIBLE);
            
		}else{
			holder.mIvCached.setVisibility(View.GONE);
		}
		int isWatched=findCourceHistory(childItem.getResourceId());
		// Only a stored value of exactly 1 counts as watched. Any other value hides the label,
		// including 0, which is returned when no record exists or the lookup throws.
		if(isWatched==1){
			holder.mWatched.setVisibility(View.VISIBLE);
		}else
			holder.mWatched.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		
		// Returning false reports the click as not handled by this adapter.
		return false;
	}
	
	private String findCourceUrl(String resourceid) {
		StudyCourseDao studyCurseDao = new StudyCourseDao(mContext);
		String CourceUrl =null;
		StudyCouseVideoListEntity studyCouseVideoListEntity=null;
		try {
			if(studyCouseVideoListEntity!=null)
				CourceUrl=studyCouseVideoListEntity.getVideoUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return CourceUrl;
	}
	
	private int findCourceHistory(String resourceid) {
		StudyCourseHistoryDao studyCurseHistoryDao = new StudyCourseHistoryDao(mContext);
		// Stays 0 when no history record exists or the DAO call throws, and the caller treats 0 as
		// not watched.
		int historyWatch = 0;
		StudyCourseHistoryEntity historyEntity=null;
		try {
			historyEntity = studyCurseHistoryDao.findCourseHistory(resourceid);
			if(historyEntity!=null)
				 historyWatch=historyEntity.isWatched();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return historyWatch;
	}

	
	
	
	/**
	 * 分组 holder
	 */
	class GroupHolder {
		TextView txt;
		ImageView arrow;
		RelativeLayout container;
	}

	/**
	 * 子项 holder
	 */
	class ItemHolder {
		TextView txt,mWatched;
		ImageView mIvCached;
	}
 
	private String getVedioName(String resourceUrl){
		String sub=resourceUrl;
		// Returns everything after the last slash. With no slash, lastIndexOf gives -1, begin
		// becomes 0, and the whole string is returned.
		int number=resourceUrl.lastIndexOf("/")+1;
		String resourceName=sub.substring(number);
		return resourceName;
	}
	private String getFilePathName(String resourceUrl){
		String sub=resourceUrl;
		int begin=resourceUrl.lastIndexOf("/")+1;
		int end=resourceUrl.lastIndexOf(".");
		// Returns the text between the last slash and the last dot; for example,
		// ".../video/lesson1.m3u8" gives "lesson1". The URL must have a dot after its last slash,
		// or substring throws.
		String filePathName=sub.substring(begin, end);
		return filePathName;
	}
	private boolean isFileExist(String resourceUrl){
		String VideoUrlName = getVedioName(resourceUrl);
		String saveFilePathName=getFilePathName(resourceUrl); 
		// For example, ".../lesson1.m3u8" maps to STUDY_LOCAL_FILES_SAVE_PATH +
		// "lesson1/lesson1.m3u8", so each video sits in a folder named after its file without the
		// extension. M3u8Util then decides from that path whether the video counts as cached.
		String filePath=Configs.STUDY_LOCAL_FILES_SAVE_PATH+saveFilePathName+"/"+VideoUrlName;
		return M3u8Util.checkLocalTsForM3u8(filePath);
	}

}
