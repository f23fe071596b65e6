/*
 * Shows the logged-in user's student registration record from one server request. initView finds
 * eleven text views, shows the loading dialog and posts only the login username to the
 * registration-info URL. handler closes the dialog, then either shows the error text as a toast or
 * copies the fields of the returned SchoolRegisterInfoEntity into the views. A null entity on
 * success leaves every view with its layout text and shows no placeholder, unlike the teaching
 * plan screen. The views must be found before the request goes out, because the reply writes to
 * them.
 */
package net.ralrivel.project.megrez.function.educational;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.SchoolRegisterInfoEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 教管模块-学籍信息页面 
 */

@SuppressLint("HandlerLeak")public class StudyInfoActivity extends SubFragmentActivity implements OnClickListener {
	private TextView mName;// 姓名
	private TextView mSex;// 性别
	private TextView mAddress;// 地址
	/**
	 * Filled with the certificate type name from the entity.
	 */
	private TextView mIdCard;// 证件类型
	private TextView mId;// 证件号码
	private TextView mBatch;// 批次
	private TextView mLevel;// 层次
	private TextView mProfessional;// 专业名字
	private TextView mStudyId;// 学号
	private TextView mStudyCenter;//学习中心
	private TextView mEntranceStudy;//入学批次
	
	/**
	 * Replies are matched on arg1 = FIND_SCHOOL_REGISTERINFO, the same code passed to sendAsyncPostRequest in
	 * initView.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed before the code is checked, so any reply on this handler dismisses the
			// dialog.
			LoadingProgressDialog.cancelLoadingDialog();
			switch (msg.arg1) {
			// 学籍信息请求
			case Vars.FIND_SCHOOL_REGISTERINFO:
				// A nonzero arg2 means failure and obj is a message String; zero means success and
				// obj is the parsed entity.
				if (msg.arg2 != 0) {
					String m = (String) msg.obj;
					Toast.makeText(StudyInfoActivity.this, m, Toast.LENGTH_SHORT).show();
				} else {
					SchoolRegisterInfoEntity list = (SchoolRegisterInfoEntity) msg.obj;
					// A null entity updates nothing and shows no message.
					if (list != null) {
						mName.setText(list.getRealName());
						mSex.setText(list.getSex());
						mAddress.setText(list.getNativePlace());
						// The certificate type name goes into mIdCard and the number into mId; the
						// two are easy to swap.
						mIdCard.setText(list.getCerificateName());
						mId.setText(list.getCertificateNo());
						mLevel.setText(list.getLevelName());
						// mBatch shows the record's file batch, while mEntranceStudy below shows
						// the recruitment batch.
						mBatch.setText(list.getFileBatchName());
						mProfessional.setText(list.getSpecialtyName());
						mStudyId.setText(list.getStudentCertificateId());
						mStudyCenter.setText(list.getOrgName());
						mEntranceStudy.setText(list.getRecruitBatchName());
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
		setContentView(R.layout.activity_study_info);
		setHeaderTitle("学籍信息");
		// Finds the views and sends the request in one call, so no separate data step is needed.
		initView() ;
	}

	private void initView(){
		mName = (TextView) findViewById(R.id.study_info_name_txt);
		mSex = (TextView) findViewById(R.id.study_info_sex_txt);
		mAddress = (TextView) findViewById(R.id.study_info_address_txt);
		mIdCard = (TextView) findViewById(R.id.study_info_id_card_txt);
		mId = (TextView) findViewById(R.id.study_info_id_txt);
		mBatch = (TextView) findViewById(R.id.study_info_batch_txt);
		mLevel = (TextView) findViewById(R.id.study_info_level_txt);
		mProfessional = (TextView) findViewById(R.id.study_info_professional_txt);
		mStudyId = (TextView) findViewById(R.id.study_info_student_id_txt);
		mStudyCenter= (TextView) findViewById(R.id.study_info_study_center_txt);
		mEntranceStudy = (TextView) findViewById(R.id.entrance_study_info_batch_txt);
		
		// getLoginUsername is called without a check, so a null current user would throw here.
		User user = UserManager.getInstance().getCurrentUser();
		Map<String, String> params = new HashMap<String, String>();
		// Shown before the request so that the handler has a dialog to cancel.
		LoadingProgressDialog.showLoadingProgressDialog(StudyInfoActivity.this);
		// Unlike the teaching plan request, no type parameter is sent, only the username.
		params.put("username", user.getLoginUsername());
		
		MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_SCHOOL_REGISTERINFO,
				params,
				handler,
				Vars.FIND_SCHOOL_REGISTERINFO,
				SchoolRegisterInfoEntity.class);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No ids are matched, so clicks only reach super.onClick.
		switch (v.getId()) {

		}
	}


}
