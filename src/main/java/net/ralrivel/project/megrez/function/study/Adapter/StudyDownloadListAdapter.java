/*
 * Drives a two-level selection list where each group is a topic and each child is one of its
 * videos, and collects the chosen videos in checkedDataMap keyed by resource id. Views are rebuilt
 * from the entities' checked flags and from StudyCourseDao lookups. A video the DAO reports as
 * recorded is greyed with its box disabled, and a topic whose videos are all recorded is greyed
 * the same way. Clicking a topic box sets every child to the topic's new state. Clicking or
 * tapping a child toggles it and sets the topic flag to true only when all its children are
 * checked. Both paths update the map and end in notifyDataSetChanged; callers read the selection
 * through getCheckedDataMap or getCheckedResourceIds.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.db.dao.StudyCourseDao;
import net.ralrivel.project.megrez.entity.StudyCouseListDetaiEntity;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.utils.M3u8Util;

/**
 * 下载列表中主题与视频的可扩展列表数据适配器
 */
public class StudyDownloadListAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener {
    private Context mContext;
    private List<StudyCouseListDetaiEntity> mTopicList;
    /**
     * Keyed by resource id, so a video appears at most once however often it is checked. Nothing
     * in this class clears it all at once; entries go only through the check and uncheck handlers.
     */
    private Map<String, StudyCouseVideoListEntity> checkedDataMap;

    public StudyDownloadListAdapter(Context context, List<StudyCouseListDetaiEntity> topicList) {
        this.mContext = context;
        this.mTopicList = topicList;
        this.checkedDataMap = new HashMap<String, StudyCouseVideoListEntity>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mTopicList.get(groupPosition).getVideoList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires a non-null video list for the topic; a null list makes the size() call throw.
        return mTopicList.get(groupPosition).getVideoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTopicList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mTopicList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, so they stay tied to the same items only while the topic and
        // video lists keep their order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final StudyCouseListDetaiEntity topic = (StudyCouseListDetaiEntity) getGroup(groupPosition);
        GroupHolder holder;
        // A recycled view without a GroupHolder tag is treated as absent, and a new group row is
        // inflated.
        if (convertView != null && (holder = (GroupHolder) convertView.getTag()) != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            holder = new GroupHolder();
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService("layout_inflater");
            convertView = infalInflater.inflate(R.layout.study_download_topic_list_item, null);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.groupClassName = (TextView) convertView.findViewById(R.id.tv_topic_name);
            holder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.topic_checkBox);
            convertView.setTag(holder);
        }
        holder.groupClassName.setText(topic.getName());
        List<StudyCouseVideoListEntity> videoList = topic.getVideoList();
        // This is also true for a topic with a null or empty video list, because
        // checkVideoForTopic starts at true. That case gets the grey arrow, while a fully recorded
        // topic with videos keeps a blue down arrow.
        if (checkVideoForTopic(groupPosition)) {
            holder.ivArrow.setImageResource(videoList == null || videoList.isEmpty() ? R.mipmap.arrow_down_gray
                    : R.mipmap.arrow_down_blue);
            holder.groupClassName.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.groupCheckBox.setBackgroundResource(R.mipmap.study_uncheck);
            holder.groupCheckBox.setEnabled(false);
        } else {
            holder.ivArrow
                    .setImageResource(topic.isExtend() ? R.mipmap.arrow_up_blue : R.mipmap.arrow_down_blue);
            holder.groupClassName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.groupCheckBox.setBackgroundResource(R.mipmap.unchecked);
            holder.groupCheckBox.setEnabled(true);
        }
        // The box is reset from topic.isChecked() on every bind, so the entity, not the widget,
        // holds the selection.
        holder.groupCheckBox.setChecked(topic.isChecked());
        // A new listener replaces any one carried by a recycled view, so the click always acts on
        // the topic at this groupPosition.
        holder.groupCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling the topic sets all its children to the new state, then syncs
                // checkedDataMap; videos already recorded are not added to it.
                topic.setChecked(!topic.isChecked());
                // Example: checking a topic of three videos, one of them recorded, marks all three
                // children checked, but only two are added to checkedDataMap.
                int childrenCount = getChildrenCount(groupPosition);
                for (int i = 0; i < childrenCount; i++) {
                    topic.getChildItem(i).setChecked(topic.isChecked());
                }
                checkTopicVideo(topic.isChecked(),topic);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final StudyCouseVideoListEntity child = mTopicList.get(groupPosition).getChildItem(childPosition);
        ChildHolder holder;
        if (convertView != null && (holder = (ChildHolder) convertView.getTag()) != null) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            holder = new ChildHolder();
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService("layout_inflater");
            convertView = infalInflater.inflate(R.layout.study_download_video_list_item, null);
            holder.childClassName = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.childCheckBox = (CheckBox) convertView.findViewById(R.id.video_checkBox);
            convertView.setTag(holder);
        }
        holder.childClassName.setText(child.getName());
        holder.childCheckBox.setChecked(child.isChecked());
        // A new DAO is built on each bind. Its lookup decides whether the row is locked grey or
        // stays selectable.
        StudyCourseDao studyCourseDao = new StudyCourseDao(mContext);
        try {
            // A recorded video gets no listener here, and its disabled box does not respond to
            // taps.
            if(studyCourseDao.checkVideoForTopic(child.getResourceId())){
                holder.childClassName.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.childCheckBox.setBackgroundResource(R.mipmap.study_uncheck);
                holder.childCheckBox.setEnabled(false);
            }else{
                holder.childClassName.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.childCheckBox.setBackgroundResource(R.mipmap.unchecked);
                holder.childCheckBox.setEnabled(true);
                holder.childCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleChildClick(childPosition, groupPosition);
                    }

                });
            }
        } catch (Exception e) {
            // If the lookup throws, the row keeps the colour, background and enabled state it had
            // before, and no listener is attached in this call.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Study_Download视图中视频列表的选择事件
     *
     * @param childPosition 视频在主题中的位置
     * @param groupPosition 主题位置
     */
    public void handleChildClick(int childPosition, int groupPosition) {
        StudyCouseListDetaiEntity topic = mTopicList.get(groupPosition);
        StudyCouseVideoListEntity child = topic.getChildItem(childPosition);
        // The loop below recomputes the topic flag. For example, with videos A and B checked,
        // checking C makes the topic checked, and unchecking A afterwards clears it again.
        child.setChecked(!child.isChecked());
        int childrenCount = getChildrenCount(groupPosition);
        boolean childrenAllIsChecked = true;
        for (int i = 0; i < childrenCount; i++) {
            if (!topic.getChildItem(i).isChecked()) {
                childrenAllIsChecked = false;
            }
        }
        topic.setChecked(childrenAllIsChecked);
        // Only the clicked child is synced into the map; the topic flag change adds or removes no
        // other entries.
        checkChildVideo(child.isChecked(),child);
        notifyDataSetChanged();
    }

    public Map<String, StudyCouseVideoListEntity> getCheckedDataMap() {
        // Returns the live map, not a copy, so changes made through it alter this adapter's
        // selection.
        return checkedDataMap;
    }

    /**
     * 得到checked项的resourceId
     */
    public List<String> getCheckedResourceIds() {
        // Keys come out in the HashMap's iteration order, not list order. An empty map yields an
        // empty list.
        List<String> resourceIds = new ArrayList<String>();
        if (null != checkedDataMap && !checkedDataMap.isEmpty()) {
            Iterator<String> iterator = checkedDataMap.keySet().iterator();
            while (iterator.hasNext()) {
                resourceIds.add(iterator.next());
            }
        }
        return resourceIds;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Returning false for a recorded video leaves the tap to the list's default handling.
        // Returning true reports that the tap toggled the child here.
        StudyCouseVideoListEntity child = mTopicList.get(groupPosition).getChildItem(childPosition);
        StudyCourseDao studyCourseDao = new StudyCourseDao(mContext);
        try {
            if(studyCourseDao.checkVideoForTopic(child.getResourceId())){
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleChildClick(childPosition, groupPosition);
        return true;
    }

    /**
     * Study_Download视图视频选择事件
     *
     * @param isCheck 是否checked
     * @param child   视频实体
     */
    private void checkChildVideo(boolean isCheck,StudyCouseVideoListEntity child){
        String resourceId = child.getResourceId();
        // The containsKey guards make a repeated check or uncheck of the same video a no-op.
        if (isCheck && !checkedDataMap.containsKey(resourceId)) {
            checkedDataMap.put(resourceId, child);
        }

        if (!isCheck && checkedDataMap.containsKey(resourceId)) {
            checkedDataMap.remove(resourceId);
        }
    }

    /**
     * Study_Download视图主题选择事件
     *
     * @param isCheck 是否checked
     * @param topic   主题实体
     */
    private void checkTopicVideo(boolean isCheck,StudyCouseListDetaiEntity topic) {
        List<StudyCouseVideoListEntity> videoList = topic.getVideoList();
        if (null != videoList && !videoList.isEmpty()) {
            Iterator<StudyCouseVideoListEntity> iterator = videoList.iterator();
            while (iterator.hasNext()) {
                StudyCouseVideoListEntity child = iterator.next();
                String resourceId = child.getResourceId();
                boolean recorded = false;
                // The DAO is consulted only when checking. Unchecking removes entries whether or
                // not the video is recorded.
                if (isCheck) {
                    try {
                        recorded = new StudyCourseDao(mContext).checkVideoForTopic(resourceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isCheck && !recorded && !checkedDataMap.containsKey(resourceId)) {
                    checkedDataMap.put(resourceId, child);
                }

                if (!isCheck && checkedDataMap.containsKey(resourceId)) {
                    checkedDataMap.remove(resourceId);
                }
            }
        }
    }

    /**
     * 校验主题下的每个视频是否都已存在下载记录
     *
     * @param groupPosition 第几个主题
     */
    private boolean checkVideoForTopic(int groupPosition) {
        // Starts true and becomes false on any video the DAO does not report as recorded. A null
        // or empty list returns true, and a lookup that throws leaves the result unchanged for
        // that video.
        boolean result = true;
        List<StudyCouseVideoListEntity> videoList = mTopicList.get(groupPosition).getVideoList();
        if (null != videoList && !videoList.isEmpty()) {
            Iterator<StudyCouseVideoListEntity> iterator = videoList.iterator();
            while (iterator.hasNext()) {
                StudyCouseVideoListEntity studyCouseVideoListEntity = iterator.next();
                StudyCourseDao studyCourseDao = new StudyCourseDao(mContext);
                try {
                    if(!studyCourseDao.checkVideoForTopic(studyCouseVideoListEntity.getResourceId())){
                        result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取视频名称
     *
     * @param resourceUrl 资源地址
     * @return vedioName
     */
    private String getVedioName(String resourceUrl) {
        // For "dir/lesson1.m3u8" this gives "lesson1.m3u8". With no slash, -1 + 1 = 0 and the
        // whole string is returned.
        int number = resourceUrl.lastIndexOf("/") + 1;
        String resourceName = resourceUrl.substring(number);
        return resourceName;
    }

    /**
     * 获取保存文件路径名称
     *
     * @param resourceUrl 资源地址
     */
    private String getFilePathName(String resourceUrl) {
        int begin = resourceUrl.lastIndexOf("/") + 1;
        // For "dir/lesson1.m3u8", begin and end frame "lesson1". A name with no dot after the last
        // slash makes end smaller than begin, and substring throws
        // StringIndexOutOfBoundsException.
        int end = resourceUrl.lastIndexOf(".");
        String filePathName = resourceUrl.substring(begin, end);
        return filePathName;
    }

    /**
     * 检测本地文件是否存在
     *
     * @param resourceUrl 资源地址
     */
    private boolean isFileExist(String resourceUrl) {
        String VideoUrlName = getVedioName(resourceUrl);
        String saveFilePathName = getFilePathName(resourceUrl);
        // Example: "dir/lesson1.m3u8" becomes STUDY_LOCAL_FILES_SAVE_PATH +
        // "lesson1/lesson1.m3u8", the path M3u8Util checks.
        String filePath = Configs.STUDY_LOCAL_FILES_SAVE_PATH + saveFilePathName + "/" + VideoUrlName;
        return M3u8Util.checkLocalTsForM3u8(filePath);
    }

    /**
     * 可扩展的列表父视图的控件
     */
    class GroupHolder {
        CheckBox groupCheckBox;
        TextView groupClassName;
        ImageView ivArrow;
    }

    /**
     * 可扩展的列表子视图的控件
     */
    class ChildHolder {
        CheckBox childCheckBox;
        TextView childClassName;
    }
}
