/*
 * Binds a list of StudyCouseEntity records to list rows, choosing which fields to show from the
 * type fixed at construction. getView reuses the ParentViewHolder stored in a row's tag. It fills
 * in the title and credit for the Learning, NotLearn and Learned types, and for Learned also shows
 * a score whose number is coloured and enlarged. Every row then gets a required or elective badge
 * and a course image. The image comes from AsyncImageLoader's return value, from its later
 * callback, or from a default picture.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.StudyCourseStateEnum;
import net.ralrivel.project.megrez.entity.StudyCouseEntity;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

public class StudyCourseAdpter extends BaseAdapter implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private List<StudyCouseEntity> mStudyList;
    /**
     * Compared against three StudyCourseStateEnum values in getView. A value matching none of them
     * sets no title, credit or score, so the row keeps what the layout or a recycled row left
     * there.
     */
    private int mType;
    /**
     * Shared by all getView calls. Each call overwrites it with the holder of the row being bound,
     * so its value only means something during a single call.
     */
    ParentViewHolder holder = null;
    private ImageView mStudyImageItem;

    public StudyCourseAdpter(Context context, List<StudyCouseEntity> list,int type) {
        super();
        this.mContext = context;
        this.mStudyList = list;
        this.mType=type;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null; it is read directly on every call.
        return this.mStudyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves with its row when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyCouseEntity studyCouseEntity = mStudyList.get(position);
        // The assignment inside the condition already reads the tag. A recycled view without a
        // ParentViewHolder tag is handled like no view at all, and a new row is inflated.
        if (convertView != null&&(holder = (ParentViewHolder) convertView
                .getTag()) != null) {
            holder = (ParentViewHolder) convertView.getTag();
        } else {
            holder = new ParentViewHolder();
            convertView = View.inflate(mContext, R.layout.study_course_list_item,
                    null);
            holder.courseDefaultImg = (ImageView) convertView.findViewById(R.id.iv_course_default_img);
            holder.courseElectiveRequiredImg=(ImageView) convertView.findViewById(R.id.iv_course_elective_required_img);
            holder.tvStudyCourseName = (TextView) convertView.findViewById(R.id.study_course_name);
            holder.tvCredit=(TextView) convertView.findViewById(R.id.credit);
            holder.tvStudyScore=(TextView) convertView.findViewById(R.id.study_score);
            // Keeping the holder in the tag lets later binds of this row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }

        if(mType==StudyCourseStateEnum.Learning.getValue()){
            // Hidden explicitly because a recycled row that last showed a Learned course would
            // still have the score visible.
            holder.tvStudyScore.setVisibility(View.GONE);
            holder.tvStudyCourseName.setText(studyCouseEntity.getTitle());
            holder.tvCredit.setText(String.format(mContext.getString(R.string.study_course_credit), studyCouseEntity.getCredit()));
        }
        if(mType==StudyCourseStateEnum.NotLearn.getValue()){
            holder.tvStudyScore.setVisibility(View.GONE);
            holder.tvStudyCourseName.setText(studyCouseEntity.getTitle());
            holder.tvCredit.setText(String.format(mContext.getString(R.string.study_course_credit), studyCouseEntity.getCredit()));
        }
        if(mType==StudyCourseStateEnum.Learned.getValue()){
            // Made visible again because the recycled row may last have been bound as Learning or
            // NotLearn, which hide this view.
            holder.tvStudyScore.setVisibility(View.VISIBLE);
            holder.tvStudyCourseName.setText(studyCouseEntity.getTitle());
            holder.tvCredit.setText(String.format(mContext.getString(R.string.study_course_credit), studyCouseEntity.getCredit()));
            /*-----设置分数颜色和fontsize-----*/
            float score = studyCouseEntity.getScore();
            // The pattern always gives at least one integer digit and exactly one fraction digit:
            // 7f becomes "7.0" and 0.5f becomes "0.5".
            DecimalFormat fnum = new DecimalFormat("##0.0");//返回格式化后的分数字符串
            String resultScore = fnum.format(score);
            // The spans find the number by searching the formatted text. The orange span uses the
            // first occurrence and the 1.2× size span uses the last, so both cover the same range
            // when the template holds the number once. For example, "7.0" found at index i is
            // styled from i to i+3.
            String scoreStr = String.format(mContext.getResources().getString(
                    R.string.study_course_score), resultScore);
            /*---开始对分数字符串进行spannableString处理---*/
            SpannableString spanString = new SpannableString(scoreStr);
            /*---设置颜色---*/
            spanString.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)),
                    scoreStr.indexOf(resultScore),
                    scoreStr.indexOf(resultScore)
                            +resultScore.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            /*---设置字体的大小---*/
            spanString.setSpan(new RelativeSizeSpan(1.2f),
                    scoreStr.lastIndexOf(resultScore), scoreStr.lastIndexOf(resultScore)
                            + resultScore.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            /*---将处理完毕的spannableString显示在TextView中---*/
            holder.tvStudyScore.setText(spanString);
        }

        /**
         * 设置是否是必修或选修
         */
        if(studyCouseEntity.getCourseType()==1){
            // Course type 1 selects the required badge; every other value selects the elective
            // badge.
            holder.courseElectiveRequiredImg.setImageResource(R.mipmap.course_required);
        }else{
            holder.courseElectiveRequiredImg.setImageResource(R.mipmap.course_elective);
        }
        /**
         * 设置课程照片
         */
        holder.courseDefaultImg.setTag(studyCouseEntity.getImagePath());
        // The tag set just above, even when the path is empty, replaces any URL left on a recycled
        // view. A callback still pending for that old URL then fails the tag check and does not
        // draw over this row.
        if(StringUtil.isNotEmpty(studyCouseEntity.getImagePath())){
            holder.courseDefaultImg.setTag(studyCouseEntity.getImagePath());
            // The ImageView is passed as the callback's object. A non-null return is shown at
            // once; otherwise the default picture stays until the callback supplies the image.
            Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(
                    studyCouseEntity.getImagePath(),
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                                String imageUrl, Object object) {
                            ImageView imageViewByTag = (ImageView) object;
                            // The tag comparison drops an image that arrives after this view has
                            // been rebound to a different course path.
                            if (imageDrawable != null
                                    && imageUrl.equals(imageViewByTag.getTag())) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    }, holder.courseDefaultImg);
            if (cachedImage != null) {
                holder.courseDefaultImg.setImageDrawable(cachedImage);
            } else {
                holder.courseDefaultImg.setImageResource(R.mipmap.default_course);
            }
        }else{
            holder.courseDefaultImg.setImageResource(R.mipmap.default_course);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Holds the five views of one row so that rebinding only sets their content.
     */
    private static class ParentViewHolder {
        /**课程照片*/
        ImageView  courseDefaultImg;
        /**课程课程性质（必修或选修）*/
        ImageView  courseElectiveRequiredImg;
        /**课程名称*/
        TextView tvStudyCourseName;
        /**学分*/
        TextView tvCredit;
        /**已学习课程成绩*/
        TextView tvStudyScore;
    }
}
