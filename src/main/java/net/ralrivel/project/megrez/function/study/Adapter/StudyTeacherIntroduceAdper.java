/*
 * Fills a plain list with one row per teacher, showing the name, summary and avatar. getView
 * reuses a recycled row when it carries a ParentViewHolder tag, or otherwise inflates a new one.
 * It then binds the entity's text and passes the image view to setCourseAvatar, which loads the
 * image with Picasso.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyCouseTeacherListEntity;

public class StudyTeacherIntroduceAdper extends BaseAdapter {
    private Context mContext;
    private ImageView mStudyImageItem;
    private List<StudyCouseTeacherListEntity> mStudyList;

    /**
     * Kept in a field rather than a local, but every getView call assigns it before reading it.
     */
    ParentViewHolder holder = null;

    public StudyTeacherIntroduceAdper(Context context, List<StudyCouseTeacherListEntity> list){
        mContext = context;
        mStudyList = list;
    }
    @Override
    public int getCount() {
        return mStudyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StudyCouseTeacherListEntity entity = mStudyList.get(position);

        // The tag is read once in the condition and again in the branch; either way, holder ends
        // up as the recycled row's holder.
        if (convertView !=null && (holder = (ParentViewHolder)convertView.getTag())!=null)
           holder = (ParentViewHolder)convertView.getTag();
        else {
            convertView = View.inflate(mContext,R.layout.study_sub_introduce_item,null);
            holder = new ParentViewHolder();
            holder.ivTeacercherAvt = (ImageView)convertView.findViewById(R.id.iv_teacher_avatar);
            holder.tvStudyTeacherName = (TextView) convertView.findViewById(R.id.tv_techer_name);
            holder.tvStudyTeacherContent= (TextView) convertView.findViewById(R.id.teacher_content_txt);
            convertView.setTag(holder);
        }
           holder.tvStudyTeacherName.setText(entity.getName());
           holder.tvStudyTeacherContent.setText(entity.getSummary());


        // The avatar is set on every bind, so a recycled row never keeps the previous teacher's
        // image.
        setCourseAvatar(mContext, entity, holder.ivTeacercherAvt);
        return convertView;
    }

    private static class ParentViewHolder {
        public ImageView ivTeacercherAvt;
        public TextView tvStudyTeacherName;
        public TextView tvStudyTeacherContent;
    }

    /**
     * 处理课程老师图标
     */
    public static void setCourseAvatar(Context context, StudyCouseTeacherListEntity user, ImageView imageView) {
        // A non-empty image path is loaded with the teacher placeholder shown until it arrives. A
        // null entity, or a null or empty path, gets the default avatar resource instead. Because
        // the method is static, it can be used without an adapter instance.
        if (user != null && user.getImagePath() != null && !user.getImagePath().equals("")) {
            // 利用Picasso处理图片
            Picasso.with(context).load(user.getImagePath()).
                    placeholder(R.mipmap.default_techer_avt).into(imageView);
            Log.i("高亮","entity.getImagePath()= " +user.getImagePath());
        } else {
            Picasso.with(context).load(R.mipmap.default_avatar).into(imageView);
        }
    }
}
