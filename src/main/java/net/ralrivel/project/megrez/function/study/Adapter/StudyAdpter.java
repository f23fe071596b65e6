/*
 * Fills a ListView with course rows showing the title, credit, optional score and count, a
 * compulsory-or-elective badge, and a cover image. getView reuses a row's ParentViewHolder when
 * the recycled view carries one. It then sets the text fields according to the mType chosen at
 * construction, and loads the cover through AsyncImageLoader, falling back to a default picture.
 * setCourseAvatar is a static helper that loads a course's image with Picasso into any ImageView.
 */
package net.ralrivel.project.megrez.function.study.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.StudyCouseEntity;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

public class StudyAdpter extends BaseAdapter implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	/**
	 * Display mode. 1 hides the type and count views; 2 hides only the type view; any other value
	 * hides type and count and shows the score.
	 */
	private int mType;
	private List<StudyCouseEntity> mStudyList;
	private Context mContext;
	private ImageView mStudyImageItem;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row currently being
	 * bound.
	 */
	ParentViewHolder holder = null;

	public StudyAdpter(Context context, List<StudyCouseEntity> studyList,int type) {
		super();
		mContext = context;
		mStudyList = studyList;
		mType=type;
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
		StudyCouseEntity chapter = mStudyList.get(position);

		// A recycled view is reused only when it carries a holder. Otherwise a fresh row is
		// inflated, its views are looked up once, and they are stored in its tag.
		if (convertView != null && (holder = (ParentViewHolder) convertView.getTag()) != null) {
			holder = (ParentViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.study_sub_list_item, null);
			holder = new ParentViewHolder();
			holder.tvStudyCourseName = (TextView) convertView.findViewById(R.id.study_class_name);
			holder.tvStudyCourseScore = (TextView) convertView.findViewById(R.id.score);
			holder.tvStudyCourseCredit = (TextView) convertView.findViewById(R.id.credit);
			holder.tvStudyCourseCount = (TextView) convertView.findViewById(R.id.count);
			holder.tvStudyCourseType = (TextView) convertView.findViewById(R.id.course_type);
			holder.imStudyclass = (ImageView) convertView.findViewById(R.id.iv_course_avt);
			holder.ivCourseTake=(ImageView) convertView.findViewById(R.id.iv_course_take);
			holder.ivCourseCompulsory=(ImageView) convertView.findViewById(R.id.iv_course_compulsory);
			convertView.setTag(holder);
		}
		if(mType==1){
			holder.tvStudyCourseType.setVisibility(View.GONE);
			holder.tvStudyCourseCount.setVisibility(View.GONE);
			holder.tvStudyCourseName.setText(chapter.getTitle());
			// Credit gets the suffix 学分; for example, a credit of 2 is shown as "2学分".
			holder.tvStudyCourseCredit.setText(chapter.getCredit()+"学分");
		}else if(mType==2){
			holder.tvStudyCourseType.setVisibility(View.GONE);
			holder.tvStudyCourseName.setText(chapter.getTitle());
			holder.tvStudyCourseCredit.setText(chapter.getCredit()+"学分");
		}else{
			holder.tvStudyCourseType.setVisibility(View.GONE);
			holder.tvStudyCourseCount.setVisibility(View.GONE);
			holder.tvStudyCourseScore.setVisibility(View.VISIBLE);
			holder.tvStudyCourseName.setText(chapter.getTitle());
			holder.tvStudyCourseCredit.setText(chapter.getCredit()+"学分");
			// The score is wrapped in a label; for example, a score of 85 is shown as "成绩 85分".
			holder.tvStudyCourseScore.setText("成绩 "+chapter.getScore()+"分");
		}
		
		// Only the exact type name 必修课 shows the compulsory badge. Every other name shows the
		// elective badge, and one of the two badges is always hidden.
		if(chapter.getCourseTypeName().equals("必修课")){
			holder.ivCourseCompulsory.setVisibility(View.VISIBLE);
			holder.ivCourseTake.setVisibility(View.GONE);
		}else{
			holder.ivCourseCompulsory.setVisibility(View.GONE);
			holder.ivCourseTake.setVisibility(View.VISIBLE);
		}
		// The URL in the tag records which image this ImageView currently wants. A callback that
		// arrives after the row has been recycled for another course can then be told apart and
		// ignored.
		holder.imStudyclass.setTag(chapter.getImagePath());

		if (StringUtil.isNotEmpty(chapter.getImagePath())) {
			holder.imStudyclass.setTag(chapter.getImagePath());

			Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(chapter.getImagePath(), new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl, Object imageView) {
					ImageView iv = ((ImageView) imageView);
					// The drawable is applied only if it loaded and the view's tag still equals
					// the URL it was requested for.
					if (imageDrawable != null && imageUrl.equals(iv.getTag())) {
						iv.setImageDrawable(imageDrawable);
					}

				}
			}, holder.imStudyclass);

			// A non-null return is treated as an image already cached and shown at once; otherwise
			// the default image is shown until the callback fills it in.
			if (cachedImage != null) {
				holder.imStudyclass.setImageDrawable(cachedImage);
			} else {
				holder.imStudyclass.setImageResource(R.mipmap.default_course);
			}
		} else {
			// With no path, the default image is set explicitly, so a recycled row never keeps the
			// previous course's cover.
			holder.imStudyclass.setImageResource(R.mipmap.default_course);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public static void setCourseAvatar(Context context, StudyCouseEntity user, ImageView imageView1) {
		if (user != null && user.getImagePath() != null && !user.getImagePath().equals("")) {

			// Picasso shows the default teacher avatar as a placeholder while the image at the
			// path loads.
			Picasso.with(context).load(user.getImagePath()).placeholder(R.mipmap.default_techer_avt).into(imageView1);

			Log.i("高亮", "entity.getImagePath()= " + user.getImagePath());
		} else {
			// When there is no entity or the path is null or empty, the default avatar resource
			// itself is loaded instead.
			Picasso.with(context).load(R.mipmap.default_techer_avt).into(imageView1);
		}
	}

	private static class ParentViewHolder {
		public TextView tvStudyCourseName;
		public TextView tvStudyCourseType;
		public TextView tvStudyCourseCredit;
		public TextView tvStudyCourseScore;
		public TextView tvStudyCourseCount;
		public ImageView imStudyclass,ivCourseTake,ivCourseCompulsory;
		public ListView lvStudyGroupSub;
	}
}
