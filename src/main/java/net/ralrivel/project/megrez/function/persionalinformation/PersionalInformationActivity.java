/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, shows a loading dialog
 * and posts an asynchronous request for the user's details. The reply arrives on handler, which
 * fills the rows and the avatar and keeps the User in entity. Tapping a row opens a dialog built
 * from an inflated layout (nickname, signature, gender, marriage, profession) or starts another
 * activity (area picker, gallery, camera, crop). Dialog confirm buttons route back into the same
 * onClick, which posts an update whose reply goes to updateHandler; fields such as root,
 * marrageRoot, gender, marrageNum, profession and signalName carry each dialog's state from
 * creation to its confirm click.
 */
package net.ralrivel.project.megrez.function.persionalinformation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.GenderEnum;
import net.ralrivel.project.megrez.dictionary.MarrageEnum;
import net.ralrivel.project.megrez.dictionary.ProfessionalEnum;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.persionalinformation.area.ProvinceActivity;
import net.ralrivel.project.megrez.function.persionalinformation.datepickerdialog.DateTimePickDialogUtil;
import net.ralrivel.project.megrez.function.persionalinformation.photo.CropImageActivity;
import net.ralrivel.project.megrez.function.persionalinformation.photo.ModifyAvatarDialog;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

/**
 * 
 * 功能描述： 个人中心详细信息界面
 *
 */
public class PersionalInformationActivity extends SubFragmentActivity 
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Log tag used by onActivityResult.
	 */
	private String TAG = "PersonalCenterActivity";
	
	/**
	 * Set to true by sexRadioButton and marrageRadioButton once a choice has been applied to the
	 * screen.
	 */
	private boolean isUpdateGender = false;
	private boolean isUpdateMarrage = false;
	/**
	 * Guards the gender row: doSexDialog clears it, so another tap while that dialog is open does
	 * nothing. The back-key listener and sexRadioButton set it back to true.
	 */
	private boolean createSexDialog = true; 
	/**
	 * Cleared each time professionalDialog builds its dialog.
	 */
	private boolean createProfessionalDialog = true;
	
	
	private TextView mUserName;
	private TextView mNickName;
	private TextView mSignal;
	private TextView mPhoneNumber;
	private TextView mSex;
	private TextView mBirthday;
	private TextView mArea;
	private TextView mMarriage;
	private TextView mProfessional;
	/**
	 * Filled from the loaded user's getXqNo value.
	 */
	private TextView mHongXinNumber;
	
	/**自定义*/
	private  RoundedImageView mHead;
	/**
	 * Avatar row; tapping it or mPhotoImg both lead to choosePicture.
	 */
	private RelativeLayout mHeadImg;
	private RadioButton mMan;
	private RadioButton mWoman;
	/**
	 * Each dialog field holds the most recently built dialog so confirm handlers, updateHandler
	 * and onKeyDown can dismiss it. A field stays non-null after its dialog is dismissed.
	 */
	private AlertDialog mNickNameDialog;
	private AlertDialog mSignalDialog;
	private AlertDialog mSexDialog;
	private AlertDialog mPhoneNumberDialog;
	private AlertDialog mProfessionalDialog;
	private AlertDialog mMarriageDialog;
	
	/**
	 * Rebuilt each time their dialog is created; the confirm branches in onClick read whichever
	 * instance is current.
	 */
	private EditText nickNameEt;
	private EditText signalEt;
	private EditText phoneNumberEt;
	private EditText nameEt;
	private ImageView mPhotoImg;
	/**
	 * Confirm button of the current nickname dialog; onClick changes its background when it is
	 * pressed.
	 */
	private Button mSure;
	/**
	 * Last signature submitted. updateHandler treats a non-empty value as a signature change on
	 * success. It is never cleared, so every later successful update reply also dismisses the
	 * signature dialog and re-applies this text.
	 */
	private String signalName;
	
	
	/**
	 * Request code for ProvinceActivity; CONSULT_DOC_CAMERA is the result code onActivityResult
	 * requires before it reads the area extras.
	 */
	public final static int CONSULT_DOC_PICTURE = 1000;
	public final static int CONSULT_DOC_CAMERA = 1001;
	/**
	 * Request codes for gallery pick, camera capture and crop, each matched in onActivityResult.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	/**
	 * Name of the camera output file, set in doGoToPhone and read back in onActivityResult to find
	 * the captured image.
	 */
	private static String localTempImageFileName = "";
	/**
	 * Captures go to megrez/headerImg/images/screenshots under the external storage root;
	 * doGoToPhone creates the folders when missing.
	 */
	private static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	private static final File FILE_LOCAL = new File(FILE_SDCARD, "megrez/headerImg/");
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/" + "screenshots");
	private int showYear;
	
	
	/**
	 * updateEntity holds the User from the last successful update reply; entity holds the profile
	 * loaded in onCreate, whose location the area row reads.
	 */
	private User updateEntity;
	private User entity;
	
	/**
	 * 自定义对话框主布局
	 */
	private View root;
	/**
	 * Replaced each time marriageDialog runs. marrageRadioButton and checkMarriageText look up
	 * their radio buttons inside it, so marriageDialog must have run first.
	 */
	private View marrageRoot;
	private View professionalRoot;
	
	private int checkedId;
	/**
	 * String form of the enum value chosen in the last confirmed dialog, sent as the gender or
	 * marriage parameter. Each stays null until a checked radio button has been applied.
	 */
	private String gender = null;
	private String marrageNum = null;
	
	/**地域信息*/
	private String mProvinceName;
	/**
	 * Location names from ProvinceActivity. The area click fills empty ones with default names
	 * before starting the picker.
	 */
	private String mCityName;
	private String mCountyName;
	private String mGenderTxt;
	private String mMarrageTxt;
	
	/**
	 * 全局属性：管理对话框对象
	 */
	private AlertDialog dialog;
	private AlertDialog birthdayDialog;
	
	/**
	 * Rebuilt every time professionalDialog runs.
	 */
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * One-based code of the chosen profession, set by the spinner listener and sent as the
	 * profession parameter; 0 until the spinner reports a selection.
	 */
	private int profession;
	
	
	/**
	 * Spinner entries; position p is sent as profession code p + 1, so the order defines the
	 * codes.
	 */
	private static final String[] professionalItems = {
		"计算机/互联网/通信/电子",
		"会计/金融/银行/保险",
		"贸易/消费/制造/营运",
		"制药/医疗",
		"广告/媒体",
		"房地产/建筑",
		"专业服务/教育/培训",
		"能源/原材料",
		"政府/非盈利机构/其他"
	};
	
	
	
	/**
	 * 刷新界面
	 */
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			//取消ProgressDialog(加载效果)
			LoadingProgressDialog.cancelLoadingDialog();
			
			
			// arg1 carries the request tag passed to sendAsyncPostRequest, and arg2 == 0 marks
			// success. USER_INFORMATION_REQUEST is the tag used in onCreate.
			switch (msg.arg1) {
			// On success msg.obj is the User decoded with the TypeToken given in onCreate.
			case Vars.USER_INFORMATION_REQUEST://获取个人信息
				if(msg.arg2 == 0){
					entity = (User) msg.obj;
					// Both cases are handled: a non-null return is shown right away below, and the
					// callback shows a drawable delivered later.
					Drawable avatarDrawable = AsyncImageLoader.getInstance().loadDrawable( Urls.SFS_ROOT_HTTP
							+ entity.getAvatar(), new AsyncImageLoader.ImageCallback() {
							
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl,Object object) {
							if (imageDrawable != null) {
								mPhotoImg
										.setImageDrawable(imageDrawable);
							}
						}
					}, mPhotoImg);
					if (avatarDrawable != null) {
						mPhotoImg
								.setImageDrawable(avatarDrawable);
					}
					
					//给控件赋值
					mUserName.setText(entity.getRealName());
					if(StringUtil.isEmpty(entity.getSiganature())){
						mSignal.setText("好懒哟，什么都没有写呢！");
					}else{
						mSignal.setText(entity.getSiganature());
					}
					// Codes 0 and 3 both show the secret label; any other code is turned into a
					// label by GenderEnum.parse.
					if(entity.getGender() == 3 || entity.getGender() == 0){
						mSex.setText("保密");
					}else{
						mSex.setText(GenderEnum.parse(entity.getGender()).getLabel());
					}
					mNickName.setText(entity.getNick());
					mHongXinNumber.setText(entity.getXqNo());
					mPhoneNumber.setText(entity.getMobile());
					// The birthday is shown through string concatenation, so its text form is used
					// as is; null shows the secret label.
					if(entity.getBirthday() == null || (entity.getBirthday()+"").isEmpty()){
						mBirthday.setText("保密");
					}else{
						mBirthday.setText(entity.getBirthday()+"");
					}
					// Same rule as gender: 0 and 3 show the secret label.
					if(entity.getMarriage() == 3 || entity.getMarriage() == 0){
						mMarriage.setText("保密");
					}else{
						mMarriage.setText(MarrageEnum.parse(entity.getMarriage()).getLabel());
					}
					// Profession 0 means none chosen yet, so a prompt is shown instead of an enum
					// label.
					if(entity.getProfession() == 0){
						mProfessional.setText("请选择您的职业");
					}else{
						mProfessional.setText(ProfessionalEnum.parse(entity.getProfession()).getLabel());
					}
					if(entity.getProvinceName() == null || entity.getProvinceName().isEmpty()){//地区
						mArea.setText("请选择您所在的省市自治区");
					}else{
						// Long joined locations are cut to 10 characters plus "...". Example:
						// 辽宁省-大连市-甘井子区 has 12 characters and becomes 辽宁省-大连市-甘井... A null city or
						// county appears as the text "null".
						String cityStr = entity.getProvinceName() + "-" + entity.getCityName() + "-" + entity.getCountyName();
						if(cityStr.length() > 10){
							cityStr = cityStr.substring(0, 10) +"...";
						}
						mArea.setText(cityStr);
					}
				}else{
					// On failure msg.obj carries a String instead of a User.
					String str = (String) msg.obj;
					Toast.makeText(PersionalInformationActivity.this, "获取个人信息", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
		
	};
	
	/**
	 * 更新信息UI
	 */
	private Handler updateHandler = new Handler(){

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Every update reply, success or failure, closes the loading dialog and the nickname
			// dialog if one was ever built.
			LoadingProgressDialog.cancelLoadingDialog();
			if(mNickNameDialog != null){
				mNickNameDialog.dismiss();
			}
			switch (message.arg1) {
			// UPDATE_USER_INFO_REQUEST is the tag used by every UPDATE_USER_INFO_URL request in this class:
			// signature, marriage, profession, gender and nickname.
			case Vars.UPDATE_USER_INFO_REQUEST://更新个人信息
				if(message.arg2 == 0){
					// Successful replies decode to a User through the TypeToken passed with each
					// update request.
					updateEntity = (User) message.obj;
					//更改签名成功
					if(StringUtil.isNotEmpty(signalName)){
						mSignalDialog.dismiss();
						mSignal.setText(signalName);
						// Also updates the cached current user so it matches the new signature.
						userManager.getCurrentUser().setSiganature(signalName);
					}
				}else{
					@SuppressWarnings("unused")
					String str = (String) message.obj;
					Toast.makeText(PersionalInformationActivity.this, "更改信息失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	};
	
	/**
	 * 请求个人详细资料
	 * userId
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_information);
		
		setControlVisible(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE, View.GONE);
		setHeaderTitle(R.string.persionla_information);
		//ProgressDialog加载效果
		LoadingProgressDialog.showLoadingProgressDialog(PersionalInformationActivity.this, getString(R.string.common_loading_dialog));
		// Views must be bound before the request is sent because handler writes straight into
		// them.
		iniaView();
		//请求网络数据
		Map<String, String> map = new HashMap<String,String>();
		// userId and username are each sent only when the cached user has them.
		if(userManager.getCurrentUser().getUserId() != null){
			map.put("userId", userManager.getCurrentUser().getUserId());
		}
		if(userManager.getCurrentUser().getUsername() != null){
			map.put("username", userManager.getCurrentUser().getUsername());
		}
		
		MegrezHttpUtil.sendAsyncPostRequest(Urls.USER_INFORMATION_URL, map, handler, Vars.USER_INFORMATION_REQUEST, new TypeToken<User>(){});
		
	}
	
	/**
	 * 把布局控件和类全局对象进行关联
	 */
	private void iniaView(){
		// Every row gets this activity as its click listener; onClick tells them apart by view id.
		mPhotoImg = (ImageView) findViewById(R.id.personal_information_picture_img);
		mPhotoImg.setOnClickListener(this);
		mUserName = (TextView) findViewById(R.id.name_infronation_txt);
		mUserName.setOnClickListener(this);
		mNickName = (TextView) findViewById(R.id.nickname_information_txt);
		mNickName.setOnClickListener(this);
		mHongXinNumber = (TextView) findViewById(R.id.hongxinnumber_information_txt);
		mHongXinNumber.setOnClickListener(this);
		mSignal = (TextView) findViewById(R.id.signature_information_txt);
		mSignal.setOnClickListener(this);
		mPhoneNumber = (TextView) findViewById(R.id.phone_information_txt);
		mPhoneNumber.setOnClickListener(this);
		mSex = (TextView) findViewById(R.id.sex_information_txt);
		mSex.setOnClickListener(this);
		mBirthday = (TextView) findViewById(R.id.birthday_information_txt);
		mBirthday.setOnClickListener(this);
		mArea = (TextView) findViewById(R.id.area_information_txt);
		mArea.setOnClickListener(this);
		// These two are looked up in the activity layout and get no listener here.
		mMan = (RadioButton) findViewById(R.id.persional_information_man_rb);
		mWoman = (RadioButton) findViewById(R.id.persional_information_woman_rb);
		mMarriage = (TextView) findViewById(R.id.marriage_information_txt);
		mMarriage.setOnClickListener(this);
		mHeadImg = (RelativeLayout) findViewById(R.id.personal_information_picture_img_rel);
		mHeadImg.setOnClickListener(this); 
		// The profession row uses the region_information_txt id, which onClick matches to open the
		// profession dialog.
		mProfessional = (TextView) findViewById(R.id.region_information_txt);
		mProfessional.setOnClickListener(this);
		
	}

	/**
	 * 点击事件重写
	 * @param view	所点击的按钮
	 */
	@Override
	public void onClick(View view) {
		
		// The base class sees the click first. The switch then handles this screen's ids,
		// including buttons inside dialogs that were registered with this same listener.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.personal_information_picture_img_rel:
			choosePicture();
			break;
		case R.id.update_nickname_sure_bt:
			final String nickName = nickNameEt.getText().toString();
			// Greys the confirm button as feedback while the update runs.
			mSure.setBackgroundResource(R.color.transparent_pray);
			//加载效果
			LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
			//环信更新昵称
			updateRemoteNick(nickName);
			break;
		case R.id.update_nickname_cancel_bt:
			mNickNameDialog.dismiss();
			break;
		case R.id.update_signal_sure_bt:
			signalName = signalEt.getText().toString();
			// Accepts one or more CJK ideographs in the range U+4E00 to U+9FA5, ASCII letters,
			// digits, half- and full-width parentheses and backslashes. Example: 你好abc(1) passes;
			// hi there fails because of the space.
			Pattern nameSure = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z\\(\\)\\（\\）\\d\\\\]+$");
			Boolean sureNick = nameSure.matcher(signalName).matches();
			// The empty check comes first, so an empty entry gets the prompt toast rather than the
			// illegal-character toast.
			if(StringUtil.isNotEmpty(signalName)){
				if(sureNick){
					LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
					Map<String, String> signalParams = new HashMap<String,String>();
					signalParams.put("userId", userManager.getCurrentUser().getUserId());
					signalParams.put("signature", signalName);
					MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USER_INFO_URL, signalParams, updateHandler, Vars.UPDATE_USER_INFO_REQUEST, new TypeToken<User>(){});
				}else{
					Toast.makeText(this, "不能输入非法的字符！", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请输入签名", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.update_name_signal_cancel_bt:
			mSignalDialog.dismiss();
			break;
		case R.id.personal_information_picture_img:
			choosePicture();
			break;
		case R.id.nickname_information_txt://编辑昵称对话框
			changeNickNameDialog();
			break;
		case R.id.signature_information_txt://编辑签名对话框
			signUpdateDialog();
			break;
		case R.id.sex_information_txt://修改性别
			if(createSexDialog){
				doSexDialog();
				// Must follow doSexDialog because checkSexText reads the freshly inflated root.
				checkSexText(mSex);
			}
	        break;
		case R.id.birthday_information_txt :
			birthdayDialog();
			break;
		case R.id.area_information_txt://修改地区
			Intent area = new Intent(this,ProvinceActivity.class);
			if(mProvinceName == null || "".equals(mProvinceName)){
				mProvinceName = "辽宁省";
			}
			if(mCityName == null || "".equals(mCityName)){
				mCityName =  "大连市";
			}
			if(mCountyName == null || "".equals(mCountyName)){
				mCountyName = "甘井子区"; 
			}
			// The extras come from entity, the user loaded in onCreate, not from the defaults set
			// above. Tapping here before that load finishes opens the picker without them.
			if(entity != null){
				if(entity.getProvinceName() != null && entity.getProvinceName().isEmpty()){
				}
				area.putExtra("provinceName", entity.getProvinceName());  
				area.putExtra("cityName", entity.getCityName());  
				area.putExtra("countyName", entity.getCountyName());  
			}
			// The picker's reply is handled in onActivityResult under CONSULT_DOC_PICTURE.
			startActivityForResult(area,CONSULT_DOC_PICTURE);
			break;
		case R.id.region_information_txt://职业选择对话框
			professionalDialog();
			break;
		case R.id.marriage_information_txt://婚姻状态对话框
			marriageDialog();
			// Must follow marriageDialog, which replaces marrageRoot that this call reads.
			checkMarriageText(mMarriage);
			break;
		case R.id.persional_information_marrage_sure_bt://婚姻状态保存
			// Applies the checked button to mMarrageTxt and marrageNum and dismisses the dialog
			// before the request below is built.
			marrageRadioButton();
			// When no button is checked and no earlier choice exists, the row shows the secret
			// label instead.
			if(StringUtil.isEmpty(mMarrageTxt)){
				mMarriage.setText("保密");
			}
		    //修改婚姻状况
			LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
			//请求网络修改数据
			Map<String, String> marrageParams = new HashMap<String,String>();
			marrageParams.put("userId", userManager.getCurrentUser().getUserId());
			marrageParams.put("marriage", marrageNum);
			MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USER_INFO_URL, marrageParams, updateHandler, Vars.UPDATE_USER_INFO_REQUEST, new TypeToken<User>(){});
			break;
		case R.id.professional_sure_bt://职业保存
			mProfessionalDialog.dismiss();
			LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
			Map<String, String> professionalParams = new HashMap<String,String>();
			professionalParams.put("userId", userManager.getCurrentUser().getUserId());
			// Sends whichever code the spinner listener last stored.
			professionalParams.put("profession", profession+"");
			MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USER_INFO_URL, professionalParams, updateHandler, Vars.UPDATE_USER_INFO_REQUEST, new TypeToken<User>(){});
			break;
		case R.id.persional_information_sex_sure_bt:
			mSexDialog.dismiss();
			// Must run before the parameters are built because it sets gender from the checked
			// button.
			sexRadioButton();
			LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
			//请求网络修改数据
			Map<String, String> sexParams = new HashMap<String,String>();
			User user = userManager.getCurrentUser();
			// userId is left out when there is no cached user; gender is sent either way.
			if(user != null){
				sexParams.put("userId", user.getUserId());
			}
			sexParams.put("gender", gender);
			MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USER_INFO_URL, sexParams, updateHandler, Vars.UPDATE_USER_INFO_REQUEST, new TypeToken<User>(){});
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 生日对话框
	 */
	private void birthdayDialog(){
		// The picker writes the chosen date into mBirthday; no update request is sent from here.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PersionalInformationActivity.this);
		dateTimePicKDialog.dateTimePicKDialog(mBirthday);
		
	}
	
	
	
	/**
	 * 职业选择对话框
	 */
	private void professionalDialog(){
		createProfessionalDialog  = false;
		// A fresh layout is inflated each time, so earlier spinner state is not kept.
		professionalRoot = LayoutInflater.from(this).inflate(R.layout.persional_information_professional_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mProfessionalDialog = builder.create();
		mProfessionalDialog.setView(professionalRoot, 0, 0, 0, 0);
		mProfessionalDialog.show();
		//禁止点击屏幕消失
		mProfessionalDialog.setCancelable(false);
		//点击返回键消失
		mProfessionalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		
		spinner = (Spinner) professionalRoot.findViewById(R.id.professional_sp);
		//绑定 Spinner 和一个监听器
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// 设置显示当前选择的项
				mProfessional.setText(professionalItems[position]);
				// Example: 广告/媒体 is at position 4, so profession becomes 5.
				profession = position + 1;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Button professionalSure = (Button) professionalRoot.findViewById(R.id.professional_sure_bt);
		professionalSure.setOnClickListener(this);
		
		
		
		// The adapter is attached after the listener, so a selection reported when the spinner is
		// filled already goes through it.
		adapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, professionalItems);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		
	}
	
	/**
	 * 当前的婚姻状态
	 */
	private void marriageDialog(){
		// A fresh layout each time; checkMarriageText then checks the button that matches the
		// row's text.
		marrageRoot = LayoutInflater.from(this).inflate(R.layout.persional_information_marrage_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mMarriageDialog = builder.create();
		mMarriageDialog.setView(marrageRoot, 0, 0, 0, 0);
		mMarriageDialog.show();
		//禁止点击屏幕消失
		mMarriageDialog.setCancelable(false);
		//点击返回键消失
		mMarriageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		Button save = (Button) marrageRoot.findViewById(R.id.persional_information_marrage_sure_bt);
		save.setOnClickListener(this);
	}
	
	/**
	 * 婚姻状态单选按钮控制
	 */
	private void marrageRadioButton(){
		RadioGroup radioGroup = (RadioGroup)marrageRoot.findViewById(R.id.marrage_radioGroup);  
		RadioButton unMarrage = (RadioButton)marrageRoot.findViewById(R.id.persional_information_unmarrage_rb);      
		RadioButton marrage = (RadioButton)marrageRoot.findViewById(R.id.persional_information_marragefinish_rb);  
		RadioButton secret = (RadioButton)marrageRoot.findViewById(R.id.persional_information_secret_rb);	
		
		// Returns -1 when nothing is checked. None of the branches match then, and mMarrageTxt and
		// marrageNum keep their earlier values.
		int checkedId = radioGroup.getCheckedRadioButtonId(); 
		if(checkedId == R.id.persional_information_unmarrage_rb){
			mMarrageTxt = unMarrage.getText().toString();
			// The enum is looked up by the button's label, so the layout's button texts must match
			// MarrageEnum labels.
			marrageNum = MarrageEnum.parse(mMarrageTxt).getValue()+"";
			
		}else if(checkedId == R.id.persional_information_marragefinish_rb){
			mMarrageTxt = marrage.getText().toString();
			marrageNum = MarrageEnum.parse(mMarrageTxt).getValue()+"";
		}else if(checkedId == R.id.persional_information_secret_rb){
			mMarrageTxt = secret.getText().toString();
			marrageNum = MarrageEnum.parse(mMarrageTxt).getValue()+"";
		}
		mMarriage.setText(mMarrageTxt);
		isUpdateMarrage = true;
		mMarriageDialog.dismiss();
	}
	
	/**
	 * 性别对话框
	 */
	private void doSexDialog(){
		
		// Cleared so onClick ignores further taps on the gender row until this dialog ends.
		createSexDialog = false;
		//获取对话框主布局
		root = LayoutInflater.from(this).inflate(R.layout.persional_information_sex_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mSexDialog = builder.create();
		mSexDialog.setView(root, 0, 0, 0, 0);
		mSexDialog.show();
		//禁止点击屏幕消失
		mSexDialog.setCancelable(false);
		//点击返回键消失
		mSexDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					// Re-enables the gender row when the dialog is closed with back.
					createSexDialog = true;
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		Button save = (Button) root.findViewById(R.id.persional_information_sex_sure_bt);
		save.setOnClickListener(this);
		
	}
	
	/**
	 * 性别单选按钮的控制
	 */
	private void sexRadioButton(){
		RadioGroup radioGroup = (RadioGroup)root.findViewById(R.id.radioGroup);  
		RadioButton man = (RadioButton)root.findViewById(R.id.persional_information_man_rb);      
		RadioButton woman = (RadioButton)root.findViewById(R.id.persional_information_woman_rb);  
		RadioButton secret = (RadioButton)root.findViewById(R.id.persional_information_sex_secret_the_rb);	
		
		int checkedId = radioGroup.getCheckedRadioButtonId();  
		// The enum is looked up by the button's label text, as in marrageRadioButton; -1 (nothing
		// checked) keeps the earlier values.
		if(checkedId == R.id.persional_information_man_rb){
			mGenderTxt = man.getText().toString();
			gender = GenderEnum.parse(mGenderTxt).getValue()+"";
			
		}else if(checkedId == R.id.persional_information_woman_rb){
			mGenderTxt = woman.getText().toString();
			gender = GenderEnum.parse(mGenderTxt).getValue()+"";
			
		}else if(checkedId == R.id.persional_information_sex_secret_the_rb){
			mGenderTxt = secret.getText().toString();
			gender = GenderEnum.parse(mGenderTxt).getValue()+"";
			
		}

		mSex.setText(mGenderTxt);
		isUpdateGender = true;
		// Confirming re-enables the gender row.
		createSexDialog = true;
		mSexDialog.dismiss();
	}
	
	
	
	/**
	 * 根据性别设置单选按钮的选择
	 * @param TV	性别控件
	 */
	private void checkSexText(TextView TV){
		
		RadioGroup radioGroup = (RadioGroup)root.findViewById(R.id.radioGroup);  
		RadioButton man = (RadioButton)root.findViewById(R.id.persional_information_man_rb);      
		RadioButton woman = (RadioButton)root.findViewById(R.id.persional_information_woman_rb);  
		RadioButton secret = (RadioButton)root.findViewById(R.id.persional_information_sex_secret_the_rb);
		
		// Any text other than the man or woman labels, including the secret label, checks the
		// secret button.
		if(TV.getText() != null){
			if(TV.getText().equals(man.getText())){
				radioGroup.check(R.id.persional_information_man_rb);
			}else if(TV.getText().equals(woman.getText())){
				radioGroup.check(R.id.persional_information_woman_rb);
			}else{
				radioGroup.check(R.id.persional_information_sex_secret_the_rb);
			}
		}else{
			radioGroup.clearCheck();
		}
	}

	/**
	 * 根据婚姻状态设置单选按钮的选择
	 * @param TV	婚姻状态控件
	 */
	private void checkMarriageText(TextView TV){
		RadioGroup radioGroup = (RadioGroup)marrageRoot.findViewById(R.id.marrage_radioGroup);  
		RadioButton unMarrage = (RadioButton)marrageRoot.findViewById(R.id.persional_information_unmarrage_rb);      
		RadioButton marrage = (RadioButton)marrageRoot.findViewById(R.id.persional_information_marragefinish_rb);  
		RadioButton secret = (RadioButton)marrageRoot.findViewById(R.id.persional_information_secret_rb);

		// Same matching as checkSexText: text matching neither label checks the secret button.
		if(TV.getText() != null){
			if(TV.getText().equals(unMarrage.getText())){
				
				radioGroup.check(R.id.persional_information_unmarrage_rb);
				
			}else if(TV.getText().equals(marrage.getText())){
				
				radioGroup.check(R.id.persional_information_marragefinish_rb);
				
			}else{
				radioGroup.check(R.id.persional_information_secret_rb);
			}
		}else{
			radioGroup.clearCheck();
		}
	}
	/**
	 * 生成编辑签名对话框
	 */
	private void signUpdateDialog(){
		// The local root shadows the field, so the gender dialog layout kept in the field is left
		// alone.
		View root = LayoutInflater.from(this).inflate(R.layout.persional_formation_signal_dialog, null);
		// Local variable; the mSure field stays bound to the nickname dialog's button.
		Button mSure = (Button) root.findViewById(R.id.update_signal_sure_bt);
		mSure.setOnClickListener(this);
		Button mCancel = (Button) root.findViewById(R.id.update_name_signal_cancel_bt);
		mCancel.setOnClickListener(this);
		signalEt = (EditText) root.findViewById(R.id.persional_information_update_signal_et);
		
		//创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mSignalDialog = builder.create();
		mSignalDialog.setView(root, 0, 0, 0, 0);
		//显示对话框
		mSignalDialog.show();
		//禁止点击屏幕消失
		mSignalDialog.setCancelable(false);
		//点击返回键消失
		mSignalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	
	
	
	/**
	 * 生成编辑昵称对话框
	 */
	private void changeNickNameDialog(){
		
		// Also a local root, separate from the gender dialog field.
		View root = LayoutInflater.from(this).inflate(R.layout.persional_formation_nickname_dialog, null);
		mSure = (Button) root.findViewById(R.id.update_nickname_sure_bt);
		mSure.setOnClickListener(this);
		
		Button mCancel = (Button) root.findViewById(R.id.update_nickname_cancel_bt);
		mCancel.setOnClickListener(this);
		nickNameEt = (EditText) root.findViewById(R.id.persional_information_update_nickname_et);
		
		//创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mNickNameDialog = builder.create();
		mNickNameDialog.setView(root, 0, 0, 0, 0);
		//显示对话框
		mNickNameDialog.show();
		//禁止点击屏幕消失
		mNickNameDialog.setCancelable(false);
		//点击返回键消失
		mNickNameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * 从图库和上传图片
	 */
	private void choosePicture() {
		// The dialog subclass supplies the two actions: pick from the gallery or take a photo.
		ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(PersionalInformationActivity.this) {
			
			@Override
			public void doGoToImg() {
				this.dismiss();
				Intent getImage = new Intent();
				// The gallery reply returns under FLAG_CHOOSE_IMG with the picked item's Uri in
				// the data.
				getImage.setAction(Intent.ACTION_PICK);
				getImage.setType("image/*");// 开启Pictures画面Type设定为image
				startActivityForResult(getImage, FLAG_CHOOSE_IMG);
			}
			
			@Override
			public void doGoToPhone() {
				this.dismiss();
				
				//Environment.getExternalStorageDirectory()得到的是/sdcard
				String sdStatus = Environment.getExternalStorageState();
				// Nothing happens when external storage is not mounted.
				if(sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					try {
						localTempImageFileName = "";
						// Example: a millisecond time of 1234 gives 1234.png.
						localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
						File filePath = FILE_PIC_SCREENSHOT;
						/**创建文件夹*/
						if(!filePath.exists()){
							filePath.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
					        // EXTRA_OUTPUT makes the camera write to this file. onActivityResult
					        // rebuilds the path from localTempImageFileName instead of reading the
					        // result data.
					        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The title is centred and set to 25 dip because the size span is built with dip set to
		// true.
		AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		String dTitle = getString(R.string.gl_choose_title);
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		modifyAvatarDialog.setTitle(spannable);
		modifyAvatarDialog.show();
		
	}

	/**
	 * 返回的时候调用，处理的活动和获取的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**地区控件返回的内容*/
		if (requestCode==CONSULT_DOC_PICTURE && resultCode == CONSULT_DOC_CAMERA) {  
			// Extras from ProvinceActivity; the same 10-character truncation as in handler
			// follows.
			mProvinceName = data.getStringExtra("provinceName");
			mCityName = data.getStringExtra("cityName");
			mCountyName = data.getStringExtra("countyName");
			String cityStr = mProvinceName + "-" + mCityName + "-" + mCountyName;
			if(cityStr.length() > 10){
				cityStr = cityStr.substring(0, 10) +"...";
			}
			mArea.setText(cityStr);
			// Only the province name is written to the cached user, and no update request is sent
			// here.
			userManager.getCurrentUser().setProvinceName(mProvinceName);
			
        } 
		/**图库返回的图片*/
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				// 获得返回的值
				Uri uri = data.getData();
				// A Uri with an authority is resolved through the content resolver's DATA column;
				// one without an authority is treated as a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {// 通过ContentProvider获取的
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					} else {
						// An empty cursor or a missing DATA column leaves path null.
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String path = (cursor.moveToFirst() && columnIndex != -1) ? cursor.getString(columnIndex) : null;
						cursor.close();
						Log.i(TAG, "path=" + path);
						if (path == null) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(this, CropImageActivity.class); 
							intent.putExtra("path",path);
							startActivityForResult(intent, FLAG_MODIFY_FINISH);
						}
					}
				} else {// 通过文件系统获取的
					Log.i(TAG, "path=" + uri.getPath());
					Intent intent = new Intent(this, CropImageActivity.class); 
					intent.putExtra("path",uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
			
		/**拍照返回的图片*/
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			
			// Rebuilds the capture path from the name stored before the camera started.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			String path = f.getAbsolutePath();
			Intent intent = new Intent(this, CropImageActivity.class); 
	        intent.putExtra("path",path);
	        startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}
		/**剪裁图片返回的数据*/
		else if(requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK){
	         // A crop result without data is ignored.
	         if(data == null){
	             return;
	         }
	         else
	         {
	             //剪裁后的路径
	             String path =  data.getStringExtra("path");
	             
	             Log.i(TAG, "截取到的图片路径是 = " + path);
	             // decodeFile returns null when the file cannot be decoded, which leaves the image
	             // view empty. The cropped image is only shown here and is not sent anywhere.
	             Bitmap b = BitmapFactory.decodeFile(path);
	             mPhotoImg.setImageBitmap(b);                  

	         }
	     }
	
	}
	

	
	/**
	 * 环信更新昵称
	 * @param nickName 新昵称
	 */
	private void updateRemoteNick(final String nickName) {
		// Runs the chat SDK nickname update on a new thread and returns to the UI thread with
		// runOnUiThread for views, toasts and the server post.
		new Thread(new Runnable() {
			public void run() {
				boolean updatenick = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().updateParseNickName(
						nickName);
				if (!updatenick) {//更改失败
					runOnUiThread(new Runnable() {
						public void run() {
							// On failure only the loading dialog is closed; the nickname dialog
							// stays open for another try.
							LoadingProgressDialog.cancelLoadingDialog();
							Toast.makeText(PersionalInformationActivity.this,
									getString(R.string.toast_updatenick_fail), Toast.LENGTH_SHORT).show();
						}
					});
				}else{//更改成功
					runOnUiThread(new Runnable() {
						public void run() {
							Map<String, String> params = new HashMap<String,String>();
							params.put("userId", userManager.getCurrentUser().getUserId());
							params.put("nickName", nickName);
							// The server reply goes to updateHandler, which closes the loading and
							// nickname dialogs. The row text changes right away, before that
							// reply.
							MegrezHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USER_INFO_URL, params, updateHandler, Vars.UPDATE_USER_INFO_REQUEST, new TypeToken<User>(){});
							mNickName.setText(nickName);
						}
					});
					
				}
				
			}
		}).start();
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dismisses only the first non-null dialog in this order and then finishes. Because the
		// fields stay set after dismissal, once a nickname dialog has been built it is always the
		// one chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mNickNameDialog != null){
				mNickNameDialog.dismiss();
			}else if(mSignalDialog != null ){
				mSignalDialog.dismiss();
			}else if(mSexDialog != null){
				mSexDialog.dismiss();
			}else if(mProfessionalDialog != null){
				mProfessionalDialog.dismiss();
			}else if(mMarriageDialog != null){
				mMarriageDialog.dismiss();
			}
			this.finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
