/*
 * Shows course chapters as groups, with their videos as children, in an expandable list that has a
 * checkbox on each row for picking videos, and keeps a running selection that callers read through
 * getVideoPath and getvideodetail. Checkbox clicks and child row taps only flip the checked flags
 * on the entities and call notifyDataSetChanged. The two selection lists are then brought into
 * line while rows are rebound, because getGroupView and getChildView call saveGroupVideoId and
 * saveChildVideoId on every bind. Videos whose local copy is found are greyed out and cannot be
 * ticked.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.db.dao.StudyCourseDao;
import net.ralrivel.project.megrez.entity.StudyCouseListDetaiEntity;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.utils.M3u8Util;

/**
 * Also acts as the list's child-click listener, so onChildClick only runs once the adapter is
 * registered with setOnChildClickListener.
 */
public class StudyEListAdapter extends BaseExpandableListAdapter implements android.widget.ExpandableListView.OnChildClickListener {
    private Context mContext;
    private List<StudyCouseListDetaiEntity> mListData;
    /**
     * Resource ids of the selected videos, kept in step with videodetail: every add or remove
     * touches both lists together.
     */
    private List<String> videopath;
    /**
     * The selected child entities themselves, each stamped with its group's name before it is
     * added.
     */
    private List<StudyCouseVideoListEntity> videodetail;

    public StudyEListAdapter(Context context, List<StudyCouseListDetaiEntity> list) {
        mContext = context;
        this.mListData = list;
        videopath = new ArrayList<>();
        videodetail= new ArrayList<>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListData.get(groupPosition).getVideoList();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, like getGroupId, so they stay stable only while the data list
        // is not reordered.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mListData.get(groupPosition).getVideoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mListData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        StudyCouseListDetaiEntity group = (StudyCouseListDetaiEntity) getGroup(groupPosition);
        GroupHolder holder;
        // A recycled view that has no GroupHolder tag is treated as if there were no view, and a
        // fresh row is inflated.
        if (convertView == null || (holder = (GroupHolder)convertView.getTag()) == null) {
            holder = new GroupHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.study_sub_class_list_item, null);
            holder.groupClassName = (TextView) convertView.findViewById(R.id.tv_study_class_name);
            holder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.chb_Group);
            holder.groupCheckBox.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupClassName.setText(group.getName());
        // A group is disabled when it has no videos or when every video is found locally; for
        // example, a group whose three videos are all downloaded turns grey and cannot be ticked.
        if (group.getVideoList().isEmpty()||GroupAllChildVideoisExist(groupPosition)){
            holder.groupClassName.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.groupCheckBox.setBackgroundResource(R.mipmap.study_uncheck);
            holder.groupCheckBox.setEnabled(false);
        }else {
            holder.groupClassName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.groupCheckBox.setBackgroundResource(R.mipmap.unchecked);
            holder.groupCheckBox.setEnabled(true);
        }
        holder.groupCheckBox.setChecked(group.isChecked());
        // The listener is replaced on every bind, so a recycled row never keeps a listener that
        // holds an older group position.
        holder.groupCheckBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));
        // Keeps the selection lists in line with the group flag each time the row is drawn.
        saveGroupVideoId(group.isChecked(),groupPosition);
        return convertView;
    }

    /**
     * Flips the group and copies its new state to every child. For example, ticking a group of
     * four videos marks all four checked.
     */
    class Group_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;

        Group_CheckBox_Click(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void onClick(View v) {
            //1.改变当前Group的选中属性
            mListData.get(groupPosition).setChecked(!mListData.get(groupPosition).isChecked());
            //2.设置其下面的child中的所有child的选中状态都和group一样
            int childrenCount = mListData.get(groupPosition).getVideoList().size();
            boolean groupIsChecked = mListData.get(groupPosition).isChecked();
            for (int i = 0; i < childrenCount; i++) {
                mListData.get(groupPosition).getChildItem(i).setChecked(groupIsChecked);
            }
            // The redraw this triggers is what updates videopath and videodetail, through the save
            // methods called from the view binders.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final StudyCouseVideoListEntity child = mListData.get(groupPosition).getChildItem(childPosition);
        ChildHolder holder;
        // Uses the same rule as getGroupView: a view without a ChildHolder tag is replaced by a
        // newly inflated row.
        if (convertView == null || (holder = (ChildHolder)convertView.getTag()) == null) {
            holder = new ChildHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.study_class_list_item, null);
            holder.childClassName = (TextView) convertView.findViewById(R.id.tv_study_class_name);
            holder.childCheckBox = (CheckBox) convertView.findViewById(R.id.chb_Child);
            convertView.setTag(holder);
        }  else
            holder = (ChildHolder) convertView.getTag();
        holder.childClassName.setText(child.getName());
        holder.childCheckBox.setVisibility(View.VISIBLE);
        holder.childCheckBox.setChecked(child.isChecked());
        String courceUrl = findCourceUrl(child.getResourceId());
        if (courceUrl != null && isFileExist(courceUrl)) {
            holder.childClassName.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.childCheckBox.setBackgroundResource(R.mipmap.study_uncheck);
            holder.childCheckBox.setEnabled(false);
        } else {
            holder.childClassName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.childCheckBox.setBackgroundResource(R.mipmap.unchecked);
            holder.childCheckBox.setEnabled(true);
            // The listener is attached only on enabled rows; a disabled CheckBox does not deliver
            // clicks anyway.
            holder.childCheckBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));
        }
        // Adds or drops this video in the selection lists to match its flag on every bind.
        saveChildVideoId(child.isChecked(), groupPosition, childPosition);
        return convertView;
    }

    class Child_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        Child_CheckBox_Click(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public void onClick(View v) {
            handleClick(childPosition, groupPosition);
        }
    }

    /**
     * Toggles one child, then sets the group flag to true only if all its children are checked.
     * With 3 children and 2 checked, ticking the third checks the group, and unticking any one
     * unchecks it.
     */
    public void handleClick(int childPosition, int groupPosition) {
          //1.改变当前child的选中属性
          final StudyCouseVideoListEntity current = mListData.get(groupPosition).getChildItem(childPosition);
          current.setChecked(!current.isChecked());
          int childrenCount = mListData.get(groupPosition).getChildrenCount();
          boolean childrenAllIsChecked = true;
          for (int i = 0; i < childrenCount; i++) {
              if (!mListData.get(groupPosition).getChildItem(i).isChecked()) {
                  childrenAllIsChecked = false;
              }
          }
          //2.设置其所属的group的选中状态与child的选中状态是否一致
          mListData.get(groupPosition).setChecked(childrenAllIsChecked);
          notifyDataSetChanged();
    }

    /**
     * 用于设置group和child是否选中的实体容器
     */
   class GroupHolder {
        CheckBox groupCheckBox;
        TextView groupClassName;

    }

    class ChildHolder {
        CheckBox childCheckBox;
        TextView childClassName;
    }

    public List<String> getVideoPath(){
        return videopath;
    }

    public List<StudyCouseVideoListEntity> getvideodetail(){
        return videodetail;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Taps on downloaded videos do nothing, but true is still returned so the list treats
        // every child tap as handled.
        StudyCouseVideoListEntity child = mListData.get(groupPosition).getChildItem(childPosition);
        String CourceUrl = findCourceUrl(child.getResourceId());
        if(CourceUrl != null && isFileExist(CourceUrl)) {
        } else{
            handleClick(childPosition, groupPosition);
        }

        return true;
    }
    /**
     * 保存选中的二级条目的videoid
     */
    private List<String> saveChildVideoId(boolean ischeck, int groupPosition, int childPosition){
        // The contains check on videopath stops a video that is already selected from being added
        // twice, even though this runs on every redraw.
        if (ischeck){
            if (!videopath.contains(mListData.get(groupPosition).getChildItem(childPosition).getResourceId())) {
                 mListData.get(groupPosition).getChildItem(childPosition).setGroupName(mListData.get(groupPosition).getName());
                 videodetail.add(mListData.get(groupPosition).getChildItem(childPosition));
                 videopath.add(mListData.get(groupPosition).getChildItem(childPosition).getResourceId());
            }
        }else {
            if (videopath.contains(mListData.get(groupPosition).getChildItem(childPosition).getResourceId())) {
                // Removes the first entry equal to this entity, and then its id, so both lists
                // shrink together.
                videodetail.remove(mListData.get(groupPosition).getChildItem(childPosition));
                videopath.remove(mListData.get(groupPosition).getChildItem(childPosition).getResourceId());
            }
        }
        return videopath;
    }

    /**
     * 保存选中的一级条目下的所有二级条目的videoid
     */
    private List<String> saveGroupVideoId(boolean ischeck, int groupPosition) {
        // When the group is checked, every child is added. When it is unchecked, only children
        // whose own flag is clear are removed, so a child left checked under an unchecked group
        // stays selected.
        if (ischeck){
            int childrenCount = mListData.get(groupPosition).getVideoList().size();
            for (int i = 0; i < childrenCount; i++) {
                if (!videopath.contains(mListData.get(groupPosition).getChildItem(i).getResourceId())) {
                    mListData.get(groupPosition).getChildItem(i).setGroupName(mListData.get(groupPosition).getName());
                    videodetail.add(mListData.get(groupPosition).getChildItem(i));
                    videopath.add(mListData.get(groupPosition).getChildItem(i).getResourceId());
                }
            }
        }else {
            int childrenCount = mListData.get(groupPosition).getVideoList().size();
            for (int i = 0; i < childrenCount; i++) {
                if (!mListData.get(groupPosition).getChildItem(i).isChecked() && videopath.contains(mListData.get(groupPosition).getChildItem(i).getResourceId())) {
                    videodetail.remove(mListData.get(groupPosition).getChildItem(i));
                    videopath.remove(mListData.get(groupPosition).getChildItem(i).getResourceId());
                }
            }
        }
        return videopath;
    }

    private boolean GroupAllChildVideoisExist(int groupPosition){
        // Starts as true, so an empty group counts as fully downloaded; any one missing video
        // makes the result false. The loop checks every child and does not stop early.
        boolean childrenAllIsDownLoad = true;
        int childrenCount = mListData.get(groupPosition).getVideoList().size();
        for (int i = 0; i < childrenCount; i++) {
            String CourceUrl = findCourceUrl(mListData.get(groupPosition).getChildItem(i).getResourceId());
            if(CourceUrl == null || !isFileExist(CourceUrl)) {
                childrenAllIsDownLoad = false;
            }
        }
        return childrenAllIsDownLoad;
    }

    private String findCourceUrl(String resourceid){
        new StudyCourseDao(mContext);
        String CourceUrl = null;
        StudyCouseVideoListEntity entity = null;
        if (entity != null){
            try{
                 CourceUrl = entity.getVideoUrl();
            }catch (Exception e){
                 e.printStackTrace();
            }
        }
        return CourceUrl;
    }

    /**
     * 从视频源路径中获取文件名
     */
    private String getVedioName(String resourceUrl) {

        // When there is no slash, lastIndexOf gives -1 and the whole string is returned.
        int number = resourceUrl.lastIndexOf("/") + 1;

        String resourceName = resourceUrl.substring(number);

        return resourceName;

    }

    /**
     * 通过视频源路径获取视频保存路径
     */
    private String getFilePathName(String resourceUrl) {

        // Takes the text between the last slash and the last dot: for a/b/lesson1.m3u8 it returns
        // lesson1. The call throws StringIndexOutOfBoundsException when there is no dot, or when
        // the last dot comes before the last slash.
        int begin = resourceUrl.lastIndexOf("/") + 1;

        int end = resourceUrl.lastIndexOf(".");

        String filePathName = resourceUrl.substring(begin, end);

        return filePathName;

    }

    /**
     * 检验该视频是否已存在
     */
    private boolean isFileExist(String resourceUrl) {

        String VideoUrlName = getVedioName(resourceUrl);

        String saveFilePathName = getFilePathName(resourceUrl);

        // For a/b/lesson1.m3u8 this builds STUDY_LOCAL_FILES_SAVE_PATH + lesson1/lesson1.m3u8, a
        // folder named after the file without its extension.
        String filePath = Configs.STUDY_LOCAL_FILES_SAVE_PATH + saveFilePathName + "/" + VideoUrlName;

        return M3u8Util.checkLocalTsForM3u8(filePath);

    }

}
