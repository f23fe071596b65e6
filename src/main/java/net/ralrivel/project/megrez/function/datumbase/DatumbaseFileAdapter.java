/*
 * Lists files given as path strings, showing each file's name, size, last-modified time and a type
 * icon, and lets the user pick files by tapping rows. Selection lives in mSelectFile as a list of
 * paths. Row click and long press toggle it, and each bind re-applies it so recycled views show
 * the right state. Clicks change selection only while manage mode is off; isManageData switches
 * the mode and checkbox shows or hides the check boxes. Callers read or replace the selection
 * through getSelectFiles and setSelectFiles, and the two listener interfaces report each toggle.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;

public class DatumbaseFileAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private List<String> mFile = new ArrayList<>();
    /**
     * Check boxes start hidden until checkbox(false) is called.
     */
    private boolean isHiddencheckbox = true;
    private Context mContext;
    private ListView mListView;
    /**
     * Selected file paths in selection order; contains and remove compare them by String equals.
     */
    private ArrayList<String> mSelectFile = new ArrayList<>();
    /**
     * While true, row clicks change nothing and getView skips refreshing the selected look.
     */
    private boolean isManage;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public DatumbaseFileAdapter(Context context, List<String> mDatumeBaseEntity, ListView listView, boolean isManage) {
        this.mContext = context;
        this.mFile = mDatumeBaseEntity;
        this.mListView = listView;
        this.isManage = isManage;
    }
    public void checkbox(Boolean isHiddencheckbox){
        this.isHiddencheckbox = isHiddencheckbox;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
        mOnItemLongClickListener = onItemLongClickListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final String path = mFile.get(position);
        // Inflate a row when none can be reused or the reused view holds no ViewHolder tag.
        if (convertView == null || (convertView != null && (holder = (ViewHolder) convertView.getTag()) == null)) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.datumbase_file_item, null);
            holder = new ViewHolder();
            holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.mImageChoose = (CheckBox) convertView.findViewById(R.id.choose_image);
            holder.mImageFileFinds = (ImageView) convertView.findViewById(R.id.file_image_finds);
            holder.mFileName = (TextView) convertView.findViewById(R.id.file_name_txt);
            holder.mMemorySize = (TextView) convertView.findViewById(R.id.memoty_txt);
            holder.mTime = (TextView) convertView.findViewById(R.id.file_time_txt);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Size stays 0 when FileSizeUtil throws, so an unreadable file shows as zero size instead
        // of failing the bind.
        long size =0;
        try {
              size = FileSizeUtil.getFileSize(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name is the text after the last slash, e.g. /sdcard/docs/Report.PDF gives
        // Report.PDF; a path with no slash is shown whole because lastIndexOf returns -1.
        holder.mFileName.setText(StringUtil.isNotEmpty(path) ? path.substring(path.lastIndexOf("/") + 1) : "");
        holder.mMemorySize.setText(FileSizeUtil.FormetFileSize(size));
        // The type key is the lower-cased text after the last dot, so Report.PDF looks up pdf, and
        // with no dot the whole lower-cased path is looked up. Unknown types, or types with no
        // image, fall back to the default icon.
        FileTypeEnum file = FileTypeEnum.parseFromLabel(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
        if (file != null && file.getImgId() != 0) {
            holder.mImageFileFinds.setImageResource(file.getImgId());
        } else {
            holder.mImageFileFinds.setImageResource(R.mipmap.default_img);
        }
        File fileTime = new File(path);
        // File.lastModified returns 0 when the file is missing, which then formats as the epoch
        // time.
        long time = fileTime.lastModified();
        Date date = new Date(time);
        final String sdate = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        // This final copy lets the listeners below update this row's views. The listeners are set
        // again on every bind because the row may have been recycled from another position.
        final ViewHolder finalHolder = holder;
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isManage) {
                    if (mSelectFile.contains(path)) {
                        mSelectFile.remove(path);
                        finalHolder.parent.setSelected(false);
                        finalHolder.mImageChoose.setChecked(false);
                    } else {
                        // The cap is checked only when adding, so a click can always deselect;
                        // with ten selected, a toast is shown and nothing else happens, not even
                        // the listener call.
                        if (mSelectFile.size() >= 10) {
                            Toast.makeText(mContext, "最多只能选择10个文件", Toast.LENGTH_LONG).show();
                            return;
                        }
                        mSelectFile.add(path);
                        finalHolder.parent.setSelected(true);
                        finalHolder.mImageChoose.setChecked(true);
                    }
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position);
                }
            }

        });

        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Toggles selection the same way as a click, then notifies the long-click
                // listener.
                if(!isManage) {
                    if (mSelectFile.contains(path)) {
                        mSelectFile.remove(path);
                        finalHolder.parent.setSelected(false);
                        finalHolder.mImageChoose.setChecked(false);
                    } else {
                        mSelectFile.add(path);
                        finalHolder.parent.setSelected(true);
                        finalHolder.mImageChoose.setChecked(true);
                    }
                    if (mOnItemLongClickListener != null)
                        mOnItemLongClickListener.onItemLongClick(position);
                }
                // Returning true consumes the press so no click is fired after it.
                return true;

            }
        });
        // Stores the row position as the tag, which this adapter's own onClick and onLongClick
        // read back as an int.
        holder.parent.setTag(position);
        holder.mTime.setText(sdate);
        holder.mImageChoose.setVisibility(isHiddencheckbox ? View.GONE : View.VISIBLE);
        // Re-applies the stored selection so a recycled row does not keep the checked look of the
        // path it showed before.
        if(!isManage) {
            if (mSelectFile.contains(path)) {
                holder.parent.setSelected(true);
                holder.mImageChoose.setChecked(true);
            } else {
                holder.parent.setSelected(false);
                holder.mImageChoose.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Returns the live list, so changes the caller makes change the adapter's selection.
     */
    public ArrayList<String> getSelectFiles() {
        return mSelectFile;
    }

    /**
     * Replaces the list reference; later toggles edit the caller's list directly.
     */
    public void setSelectFiles(ArrayList<String> selectFiles) {
        this.mSelectFile = selectFiles;
    }

    /**
     * Empties the current list in place, so any list obtained from getSelectFiles is emptied too.
     */
    public void clearSelectFiles() {
        if(mSelectFile!=null&&!mSelectFile.isEmpty()){
            getSelectFiles().clear();
        }
    }

    public List<String> getList(){
        return mFile;
    }
    public int getItemCount() {
        return mFile.size();
    }

    @Override
    public int getCount() {
        return mFile.size();
    }

    @Override
    public String getItem(int position) {
        return mFile.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView mFileName;
        TextView mTime;
        TextView mMemorySize;
        ImageView mImageFileFinds;
        CheckBox mImageChoose;
        LinearLayout parent;
    }

    @Override
    public boolean onLongClick(View view) {
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.parent:

                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.parent:

                break;
        }
    }

    public interface OnItemClickListener {
        /**
         * 单击条目时调用
         *
         * @param position
         *            单击的位置
         */
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        /**
         * 长按是调用
         *
         * @param position
         *            长按的位置
         */
        public void onItemLongClick(int position);
    }
    /**
     * Turning manage mode on stops row clicks from changing selection; rows bound afterwards keep
     * whatever selected look they had.
     */
    public void isManageData(boolean manage){
        this.isManage = manage;
    }
}
