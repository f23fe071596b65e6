/*
 * Shows the logged-in user's teaching plan from one server request. initView looks up the views,
 * shows a loading dialog and posts the login username with type "0" to the teaching-plan URL. The
 * reply comes back through handler, which closes the dialog and then does one of three things:
 * shows the error text as a toast, binds the returned CourseInfoListEntity to the list and the
 * header texts, or, if the entity is null, hides the main layout and shows the placeholder text.
 * The views must be found before the request is sent, because the reply writes to them.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.CourseInfoListEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.educational.adapter.MyPlanAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.PreferenceService;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 教管模块-我的教学计划页面
 */

public class MyTeachingPlanActivity extends SubFragmentActivity implements
		OnClickListener {
	private ListView mOnethLv;
	private TextView mPlanCourse;
	private TextView mScore ;
	private TextView mProfessional ; 
	private TextView mbatch ;
	private LinearLayout mAll ;
    private TextView mZanwu ;
	private PreferenceService mPreference;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every message, before arg1 is checked, so it cannot stay
			// open even if the reply carries another code.
			LoadingProgressDialog.cancelLoadingDialog();
			// arg1 carries the request code passed to sendAsyncPostRequest, so this case must
			// match the FIND_TEACHING_PLAN used in initView.
			switch (msg.arg1) {
			// 教学计划请求
			case Vars.FIND_TEACHING_PLAN:
				// A nonzero arg2 means failure and obj is a message String; zero means success and
				// obj is the entity of the class passed to the request.
				if (msg.arg2 != 0) {
					String m = (String) msg.obj;
					Toast.makeText(MyTeachingPlanActivity.this, m, Toast.LENGTH_SHORT).show();
				} else {
					CourseInfoListEntity list = (CourseInfoListEntity) msg.obj;
					if (list != null) {
						// The adapter gets the term course list plus the ListView itself.
						MyPlanAdapter adapter = new MyPlanAdapter(
								MyTeachingPlanActivity.this, list.getTermCourseList(), mOnethLv);
						mOnethLv.setAdapter(adapter);
						// Only the credit value is concatenated between font tags, so the label
						// and the number get two different colours; a total of 80 shows as "所需学分
						// 80" with 80 in the second colour.
						mScore.setText(Html.fromHtml("<font color='#B4B4B4'>所需学分 </font><font color='#F0B429'>" + list.getGraduationTotalCredit() + "</font>"));
						mPlanCourse.setText(list.getSpecialtyName());
						mProfessional.setText(list.getLevelName());
						mbatch.setText(list.getBatchName());
					} else {
						// A null entity on success means there is no plan, so the whole plan block
						// is replaced by the placeholder text.
						mAll.setVisibility(View.GONE);
						mZanwu.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setContentView(R.layout.activity_my_teaching_plan);
		setHeaderTitle("我的教学计划");

		initView();
	}

	private void initView() {
		mOnethLv = (ListView) findViewById(R.id.my_plan_first_semester_lv);
		mScore = (TextView) findViewById(R.id.my_plan_required_credits_txt);
		mProfessional = (TextView) findViewById(R.id.my_plan_professional_txt);
		mbatch = (TextView) findViewById(R.id.my_plan_batch_txt);
		mPlanCourse = (TextView) findViewById(R.id.my_plan_course_txt);
		mAll = (LinearLayout) findViewById(R.id.my_teaching_plan_lin);
		mZanwu = (TextView) findViewById(R.id.my_teaching_plan_zanwu_txt);
		// getLoginUsername is called without a check, so a null current user would throw here.
		User user = UserManager.getInstance().getCurrentUser();
		Map<String, String> params = new HashMap<String, String>();
		// Shown before the request so that the handler's cancel call always has a dialog to close.
		LoadingProgressDialog
		.showLoadingProgressDialog(MyTeachingPlanActivity.this);
		params.put("type", "0");
		params.put("username", user.getLoginUsername());

		MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_TEACHING_PLAN_URL,
				params, handler,
				Vars.FIND_TEACHING_PLAN,
				CourseInfoListEntity.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
