/*
 * Shows another user's profile. onCreate shows a loading dialog and posts whichever of the userId,
 * mobile and username extras are non-null to the user-information URL. The reply reaches handler,
 * which closes the dialog and fills the views from the returned User. How much is shown depends on
 * the role of the logged-in viewer, read in onCreate, not on the role of the profile's owner.
 * Views are bound only after the request is sent, which relies on the reply coming through
 * handler's message queue, which is not processed before onCreate returns.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.GenderEnum;
import net.ralrivel.project.megrez.dictionary.MarrageEnum;
import net.ralrivel.project.megrez.dictionary.ProfessionalEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

public class ContactInformationActivity extends SubFragmentActivity implements View.OnClickListener {
	private ImageView mBack;
	private TextView mPhone;
	private TextView mNickName;
	private TextView mHongXinNumber;
	private TextView mSignal;
	private TextView mUserName;
	private RoundedImageView mHeaderImg;
	/**
	 * Bound to the same view as mPhone in iniaView.
	 */
	private TextView mPhoneNumber;
	private TextView mSex;
	private TextView mBirthday;
	private TextView mArea;
	private TextView mMarriage;
	private TextView mProfession;
	private LoadingProgressDialog mloadingProgressDialog;
	private TextView mNick;
	private TextView mPhoneTxt;
	private TextView mOther;
	/**
	 * One of three lookup keys received as extras; any that are null are left out of the request,
	 * so with all three missing an empty map is posted.
	 */
	private String mUserId;
	private User entity;
	private String mGetUserName;
	private String mMobile;
	/**
	 * Role code of the current user, compared with RoleTypeEnum.Teacher in handler to pick the
	 * full or the reduced layout.
	 */
	private int roleType;

	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 View view = getLayoutInflater().inflate(R.layout.activity_contact_information, null);
		 this.setContentView(true, view);
		 mloadingProgressDialog = new LoadingProgressDialog(ContactInformationActivity.this,
					getString(R.string.common_loading_dialog));
		mloadingProgressDialog.show();
		roleType=userManager.getCurrentUser().getRoleCode();
		 mUserId=getIntent().getStringExtra("userId");
		 mMobile=getIntent().getStringExtra("mobile");
		 mGetUserName=getIntent().getStringExtra("username");
		 Map<String, String> params = new HashMap<String, String>();
		 if (mUserId!=null) {
			 params.put("userId", mUserId);
		}
		 if (mMobile!=null) {
			 params.put("mobile", mMobile);
		}
		 if (mGetUserName!=null) {
			 params.put("username", mGetUserName);
		}
		 // The request code USER_INFORMATION_REQUEST must match the case in handler.
		 MegrezHttpUtil.sendAsyncPostRequest(Urls.USER_INFORMATION_URL, params,
					handler, Vars.USER_INFORMATION_REQUEST,
					new TypeToken<User>() {});
			   		
		iniaView();	
	}
	private void iniaView(){
		mBack=(ImageView) findViewById(R.id.contact_information_back_iv);
		mBack.setOnClickListener(this);
		mUserName=(TextView) findViewById(R.id.contact_information_txt);
		mHeaderImg=(RoundedImageView) findViewById(R.id.contact_information_img);
		mHeaderImg.setOnClickListener(this);
		mOther = (TextView) findViewById(R.id.other_information_txt);
		mNickName=(TextView) findViewById(R.id.nickname_contact_information_txt);
		mNick=(TextView) findViewById(R.id.nickname_txt);
		mPhone=(TextView) findViewById(R.id.phone_contact_information_txt);
		mPhoneTxt=(TextView) findViewById(R.id.phone_txt);
		mHongXinNumber=(TextView) findViewById(R.id.hongxinnumber_contactnumber_information_txt);
		mSignal=(TextView) findViewById(R.id.signature_contact_information_txt);
		mPhoneNumber=(TextView) findViewById(R.id.phone_contact_information_txt);
		mSex=(TextView) findViewById(R.id.sex_contact_information_txt);
		mBirthday=(TextView) findViewById(R.id.birthday_contact_information_txt);
		mArea=(TextView) findViewById(R.id.area_contact_information_txt);
		mMarriage=(TextView) findViewById(R.id.marriage_contact_information_txt);
		mProfession=(TextView) findViewById(R.id.professional_contact_information_txt);
	}
	
      /**
       * Any failure shows a fixed "failed to get information" toast and leaves the views as laid
       * out.
       */
      private Handler handler = new Handler(){
	    	 public void handleMessage(android.os.Message msg) {
	    		 super.handleMessage(msg);
	    		 mloadingProgressDialog.dismiss();
	    		 switch(msg.arg1){
				case Vars.USER_INFORMATION_REQUEST:
					if(msg.arg2 != 0){
						String errorMessage= (String) msg.obj;
						Toast.makeText(ContactInformationActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
						break;
					}
					entity=(User) msg.obj;
					// The avatar URL is SFS_ROOT_HTTP, a slash, then the stored avatar path. A
					// drawable returned at once is applied below, and one arriving later is
					// applied by the callback; null from either leaves the current image.
					Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP+"/"+entity.getAvatar(),
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl, Object loadedTag) {
									 if (imageDrawable != null) {
										mHeaderImg.setImageDrawable(imageDrawable);
									}
								}
							}, mHeaderImg);
					if (drawable != null) {
						mHeaderImg.setImageDrawable(drawable);
					}
					// A viewer of the Teacher role sees the full profile; others see a reduced one
					if (roleType==RoleTypeEnum.Teacher.getValue()) {
						mUserName.setText(entity.getRealName());
						mNickName.setText(entity.getNick());
						mHongXinNumber.setText(entity.getXqNo());
						mPhoneNumber.setText(entity.getMobile());
						// Only 1 and 2 are parsed into a gender label; any other value shows as
						// private ("保密").
						if (entity.getGender()==1||entity.getGender()==2) {
							mSex.setText(GenderEnum.parse(entity.getGender()).getLabel());
						} else {
							mSex.setText("保密");
						}
						// Birthday is turned into a string before the empty check, so a non-null
						// value that prints as empty still counts as private.
						if (entity.getBirthday()!=null&&!((""+entity.getBirthday()).isEmpty())) {
							mBirthday.setText(""+entity.getBirthday());
						} else {
							mBirthday.setText("保密");
						}
						// Both 0 and 3 show as private; other values go to MarrageEnum.parse.
						if (entity.getMarriage()!=3&&entity.getMarriage()!=0) {
							mMarriage.setText(MarrageEnum.parse(entity.getMarriage()).getLabel());
						} else {
							mMarriage.setText("保密");
						}
						// A value of 0 means no profession was chosen and shows a prompt instead
						// of a label.
						if (entity.getProfession()==0) {
							mProfession.setText("请选择您的职业");						
						} else {
							mProfession.setText(ProfessionalEnum.parse(entity.getProfession()).getLabel());
						}
						if (entity.getSiganature()!=null&&!(entity.getSiganature().isEmpty())) {
							mSignal.setText(""+entity.getSiganature());
						} else {
							mSignal.setText("好懒哟，什么都没有写呢！");
						}
						// Only the province is checked; city and county are joined as given, so A,
						// B and C yield "A-B-C".
						if (entity.getProvinceName()!=null&&!(entity.getProvinceName().isEmpty())) {
							mArea.setText(entity.getProvinceName()+"-"+entity.getCityName()+"-"+entity.getCountyName());
						}else {
							mArea.setText("请选择您所在的省市自治区");
						}
						
						
					} else {
						// The reduced view shows the nick as the name and hides the nickname,
						// phone and other-information rows. It fills the remaining fields by the
						// same rules as the full view.
						mUserName.setText(entity.getNick());
						mNick.setVisibility(View.GONE);
						mNickName.setVisibility(View.GONE);
						mPhoneNumber.setVisibility(View.GONE);
						mPhone.setVisibility(View.GONE);
						mOther.setVisibility(View.GONE);
						mPhoneTxt.setVisibility(View.GONE);
						mHongXinNumber.setText(entity.getXqNo());
						mPhoneNumber.setVisibility(View.GONE);
						if (entity.getGender()==1||entity.getGender()==2) {
							mSex.setText(GenderEnum.parse(entity.getGender()).getLabel());
						} else {
							mSex.setText("保密");
						}
						if (entity.getBirthday()!=null&&!((""+entity.getBirthday()).isEmpty())) {
							mBirthday.setText(""+entity.getBirthday());
						} else {
							mBirthday.setText("保密");
						}
						if (entity.getMarriage()!=3&&entity.getMarriage()!=0) {
							mMarriage.setText(MarrageEnum.parse(entity.getMarriage()).getLabel());
						} else {
							mMarriage.setText("保密");
						}
						if (entity.getProfession()==0) {
							mProfession.setText("请选择您的职业");						
						} else {
							mProfession.setText(ProfessionalEnum.parse(entity.getProfession()).getLabel());
						}
						if (entity.getSiganature()!=null&&!(entity.getSiganature().isEmpty())) {
							mSignal.setText(""+entity.getSiganature());
						} else {
							mSignal.setText("好懒哟，什么都没有写呢！");
						}
						if (entity.getProvinceName()!=null&&!(entity.getProvinceName().isEmpty())) {
							mArea.setText(entity.getProvinceName()+"-"+entity.getCityName()+"-"+entity.getCountyName());
						}else {
							mArea.setText("请选择您所在的省市自治区");
						}
					}
					
					
					break;
				default:
					break;
	    		 }
	    	 };
    };
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.contact_information_back_iv:
			this.finish();
			break;
		// Tapping the avatar closes the screen, the same as the back icon.
		case R.id.contact_information_img:
			this.finish();
			break;

		default:
			break;
		}

	}
}
