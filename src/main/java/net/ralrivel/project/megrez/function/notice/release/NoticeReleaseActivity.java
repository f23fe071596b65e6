/*
 * Lets the user compose a notice as either recorded voice or typed text, pick receivers, and then
 * pass the draft to NoticeSettingAttachmentActivity. onCreate reads where the screen was opened
 * from (mComTarget), and initData pre-fills the form from an unreleased draft in the local
 * database, a forwarded notice, passed-in attachment paths, or a single contact. Recording,
 * playback, deletion and download all work on one temporary voice file whose path comes from the
 * freshly generated mNoticeId. Voice that is stored on the server is downloaded into that file,
 * and downloadHandler then loads and plays it. Receivers are shared with the chooser screen
 * through appContext's checked receive list.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.db.dao.NoticeUserDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.notice.voice.UploadUtils;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.utils.record.MediaRecordUtil;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;

/**
 *发布通知
 */
public class NoticeReleaseActivity extends SubFragmentActivity implements OnClickListener  {
	/**
	 * View references filled by initView; most clickable ones send their clicks to this activity's
	 * onClick.
	 */
	private RelativeLayout noticeReceiverParent;
	private TextView noticeReceiverTxt;
	private EditText noticeTitleEditText;
	private LinearLayout noticeRecordLinearLayout;
	private RelativeLayout noticeRecordParent;
	private ImageButton noticeRecordBtn;
	private ImageView noticeRecordAnimImg;
	private LinearLayout noticeRecordFinishLinearLayout;
	private TextView noticeRecordTimeLength;
	private TextView noticeRecordTip;
	private ImageButton noticeTryListenPlayBtn;
	private ImageButton noticeTryListenPauseBtn;
	private LinearLayout noticeTxtParent;
	private EditText noticeTxtContent;
	private RelativeLayout noticeVoiceImgParent;
	private ImageView noticeVoiceImg;
	private RelativeLayout noticeTxtImgParent;
	private ImageView noticeTxtImg;
	/**
	 * Taken from MediaRecordUtil.getInstance() on the first recording, so it stays null until then
	 * and every use checks for null first.
	 */
	private MediaRecordUtil mMediaRecordUtil;
	
	
	/**
	 * Acts as the record toggle: when true, a click on the record area starts a recording; when
	 * false, it stops the current one and loads it.
	 */
	private boolean mIsFirstRecord = true;//是否是第一次点击录音按钮  默认true
	/**
	 * One Timer per screen, created in onCreate and cancelled in onDestroy; each recording
	 * schedules its own one-shot auto-stop task on it.
	 */
	private Timer mTimer;
	private TimerTask mRecordTimerTask;
	private AnimationDrawable recordAnimationDrawable;
	/**
	 * Created only by loadVoiceData; playNoticeVoice treats null as "nothing recorded yet", and
	 * Next uses it to get voiceLength.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Saved in milliseconds when playback is paused and restored with seekTo on the next play;
	 * reset to 0 when playback completes.
	 */
	private int mCurrentPosition = 0;//当前音频暂停时所处的位置
	
	/**
	 * A new UUID for every screen, even when editing a draft; it names the temporary voice file
	 * and is passed on as the new notice id.
	 */
	private String mNoticeId;//通知Id
	private int noticeContentType = NoticeContentTypeEnum.Voice.getValue();//默认是语音类型
	private NoticeDetailDataEntity mNoticeDetailDataEntity;//被转发通知
	private NoticeEntity mNoticeEntity;//未发通知
	/**
	 * Copied from a draft or forwarded notice and passed through unchanged as the needSign extra.
	 */
	private int mNeedSign = 0;//默认不回执
	/**
	 * Compared with ReleasedNoticeTargetEnum values to choose what initData pre-fills; it falls
	 * back to 0 when the extra is absent.
	 */
	private int mComTarget;
	private String mReceiverNames;//接收方名称,多个用逗号分隔
	private ArrayList<NoticeChooseReceiverEntity> mReceiverEntities;
	/**
	 * Set to false only between starting a download in playNoticeVoice and downloadHandler
	 * receiving the result; while false, playback is refused.
	 */
	private boolean mIsDownLoadFinish = true;//是否下载完成转发或未发通知附件  默认true
	private String mNoticeContentTxt;
	private String mNoticeTitleTxt;
	/**
	 * When false, the voice is the server copy of a draft or forwarded notice, so Next does not
	 * require a local temp file.
	 */
	private boolean mIsLocalVoiceNotice = true;//默认是本地录音发通知
	private boolean mIsForwardVoiceNotice = false;//默认不是转发或未发语音通知
	/**
	 * These three are set only for the DataBase target; for other targets they stay null and are
	 * passed on as null.
	 */
	private ArrayList<String> imagePaths;
	private ArrayList<String> filePaths;
	private boolean mIsFile;
	private String mOldNoticeId;//未发通知Id
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData writes into the views and triggers
		// clicks on them.
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_release_notice, null);
		setContentView(view, false, false);
		setControlVisible(View.GONE, View.VISIBLE, 
				View.GONE, View.VISIBLE, View.VISIBLE,View.GONE);
		mBackBtn.setOnClickListener(this);
		mRightImageBtn.setImageResource(R.mipmap.next);
		mRightImageBtn.setOnClickListener(this);
		mTitle.setText("发通知");
		
		// Extras read once here; mOldNoticeId holds the draft id, while the new id is generated in
		// initData.
		mReceiverNames = getIntent().getStringExtra("receiverNames");
		mComTarget = getIntent().getIntExtra("comTarget", 0);
		mOldNoticeId = getIntent().getStringExtra("noticeId");
		mTimer = new Timer();
		mReceiverEntities = new ArrayList<NoticeChooseReceiverEntity>();
		initView();
		initData();
	}

	/**
	 * 初始化界面视图
	 */
	private void initView() {
		noticeReceiverParent = (RelativeLayout) findViewById(R.id.activity_release_notice_receiver_parent);
		noticeReceiverParent.setOnClickListener(this);
		noticeReceiverTxt = (TextView) findViewById(R.id.activity_release_notice_receiver);
		noticeTitleEditText = (EditText) findViewById(R.id.activity_release_notice_title);
		noticeRecordLinearLayout = (LinearLayout) findViewById(R.id.activity_release_notice_record_LinearLayout);
		noticeRecordParent = (RelativeLayout) findViewById(R.id.activity_release_notice_record_parent);
		noticeRecordParent.setOnClickListener(this);
		noticeRecordBtn = (ImageButton) findViewById(R.id.activity_release_notice_record_btn);
		noticeRecordAnimImg = (ImageView) findViewById(R.id.activity_release_notice_record_anim_img);
		noticeRecordFinishLinearLayout = (LinearLayout) findViewById(R.id.activity_release_notice_record_finish_LinearLayout);
		noticeRecordFinishLinearLayout.setOnClickListener(this);
		noticeRecordTimeLength = (TextView) findViewById(R.id.activity_release_notice_record_time_length);
		noticeRecordTip = (TextView) findViewById(R.id.activity_release_notice_record_tip);
		noticeTryListenPlayBtn = (ImageButton) findViewById(R.id.activity_release_notice_try_listen_play_btn);
		noticeTryListenPlayBtn.setOnClickListener(this);
		noticeTryListenPauseBtn = (ImageButton) findViewById(R.id.activity_release_notice_try_listen_pause_btn);
		noticeTryListenPauseBtn.setOnClickListener(this);
		noticeTxtParent = (LinearLayout) findViewById(R.id.activity_release_notice_txt_parent);
		noticeTxtContent = (EditText) findViewById(R.id.activity_release_notice_txt_content);
		noticeVoiceImgParent = (RelativeLayout) findViewById(R.id.activity_release_notice_voice_img_parent);
		noticeVoiceImgParent.setOnClickListener(this);
		noticeVoiceImg = (ImageView) findViewById(R.id.activity_release_notice_voice_img);
		noticeTxtImgParent = (RelativeLayout) findViewById(R.id.activity_release_notice_txt_img_parent);
		noticeTxtImgParent.setOnClickListener(this);
		noticeTxtImg = (ImageView) findViewById(R.id.activity_release_notice_txt_img);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Generated before any branch, so getTempVoiceFilePath is valid for everything below and
		// for all later calls.
		mNoticeId = StringUtil.getUUID();
		//未发通知
		if(mComTarget == ReleasedNoticeTargetEnum.UnReleased.getValue()){
			// A draft target without a draft id leaves the form empty.
			if(StringUtil.isEmpty(mOldNoticeId)){
				return;
			}
			try {
				NoticeDao noticeDao = new NoticeDao(this);
				mNoticeEntity = noticeDao.findUnReleasedNotice(mOldNoticeId);
				if(mNoticeEntity != null){
					mNeedSign = mNoticeEntity.getNeedSign();
					noticeTitleEditText.setText(mNoticeEntity.getTitle());
					// performClick goes through onClick; a new UUID means no temp file exists and
					// mIsForwardVoiceNotice is still false, so the click switches straight to text
					// mode without a prompt.
					if(mNoticeEntity.getContentType() == NoticeContentTypeEnum.Text.getValue()){
						noticeTxtContent.setText(mNoticeEntity.getContent());
						noticeTxtImgParent.performClick();//切换到文本输入
					}
					
					if(mNoticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()){
						// The text box is still empty for a voice draft, so this click switches to
						// voice mode without the txt2Voice prompt.
						noticeVoiceImgParent.performClick();//切换到语音录制
						if(mNoticeEntity.getIsLocalVoice() == BooleanEnum.True.getValue()){
							// A locally saved draft voice is copied into the temp path and loaded,
							// so it behaves like a fresh recording.
							String localUrl = Configs.VOICE_LOCAL_SAVE_PATH + mNoticeEntity.getUrl();
							FileSizeUtil.saveFile(localUrl, getTempVoiceFilePath());
							loadVoiceData();
						}else{//语音是上传至服务器上的
							// Server-side voice: the finished-recording UI and its length in
							// seconds are shown, but no player is created until playNoticeVoice
							// downloads the file.
							mIsLocalVoiceNotice = false;
							mIsForwardVoiceNotice = true;
							noticeRecordParent.setVisibility(View.GONE);
							noticeRecordFinishLinearLayout.setVisibility(View.VISIBLE);
							noticeRecordTimeLength.setText(String.valueOf(mNoticeEntity.getVoiceLength())+"\"");
							noticeRecordTip.setText("录音已结束");
							noticeTryListenPlayBtn.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
							noticeTryListenPauseBtn.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
						}
						// The record area is hidden here; re-recording goes through resetVoice,
						// which sets the flag back to true.
						mIsFirstRecord = false;
					}
					
					NoticeUserDao noticeUserDao = new NoticeUserDao(this);
					ArrayList<NoticeChooseReceiverEntity> receiverList = noticeUserDao.findListByNoticeId(mOldNoticeId);
					if(receiverList != null && !receiverList.isEmpty()){
						// The draft's receivers are stored in the shared list and read back, so
						// this screen and the chooser start from the same list.
						mReceiverEntities = receiverList;
						appContext.setCheckedReceiveList(receiverList);
						StringBuilder names = new StringBuilder();
						boolean result = false;
						mReceiverEntities = appContext.getCheckedReceiveList();
						Iterator<NoticeChooseReceiverEntity> usersEntityIterator = mReceiverEntities.iterator();
						// Joins the names with commas and no trailing separator: receivers A and B
						// give "A,B".
						while (usersEntityIterator.hasNext()) {
							NoticeChooseReceiverEntity entity = (NoticeChooseReceiverEntity) usersEntityIterator.next();
							if(result){
								names.append(",");
							}
							names.append(entity.getName());
							result = true;
						}
						noticeReceiverTxt.setText(names.toString());
					}
				}
			} catch (Exception e) {
				// Any database failure is only printed, which can leave the form partly filled.
				e.printStackTrace();
			}
		}
			
		//本地附件
		if(mComTarget == ReleasedNoticeTargetEnum.DataBase.getValue()){
			imagePaths = getIntent().getStringArrayListExtra("imagePaths");
			filePaths = getIntent().getStringArrayListExtra("filePaths");
			mIsFile = getIntent().getBooleanExtra("isFile", false);
		}
		//转发通知
		if(mComTarget == ReleasedNoticeTargetEnum.Forward.getValue()){
			// The forwarded notice arrives serialized and is passed on unchanged as the "notice"
			// extra on Next.
			mNoticeDetailDataEntity = (NoticeDetailDataEntity) getIntent().getSerializableExtra("notice");
			mNeedSign = mNoticeDetailDataEntity.getNeedSign();
			noticeTitleEditText.setText(mNoticeDetailDataEntity.getTitle());
			if(mNoticeDetailDataEntity.getContentType() == NoticeContentTypeEnum.Text.getValue()){
				noticeTxtContent.setText(mNoticeDetailDataEntity.getContent());
				noticeTxtImgParent.performClick();//切换到文本输入
			}
			
			// Same server-voice set-up as the draft branch, except mIsFirstRecord is left
			// unchanged here.
			if(mNoticeDetailDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()){
				noticeVoiceImgParent.performClick();//切换到语音录制
				//语音是上传至服务器上的
				mIsLocalVoiceNotice = false;
				mIsForwardVoiceNotice = true;
				noticeRecordParent.setVisibility(View.GONE);
				noticeRecordFinishLinearLayout.setVisibility(View.VISIBLE);
				noticeRecordTimeLength.setText(String.valueOf(mNoticeDetailDataEntity.getVoiceLength())+"\"");
				noticeRecordTip.setText("录音已结束");
				noticeTryListenPlayBtn.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
				noticeTryListenPauseBtn.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
			}
		}
		
		//从联系人发通知
		if(mComTarget == ReleasedNoticeTargetEnum.Contact.getValue()){
			// Builds one receiver from the contact extras; a student gets the Student receive
			// type, and anyone else gets OrgUser together with the orgCode.
			int roleCode = getIntent().getIntExtra("receiverRoleCode", 0);
			String orgCode = getIntent().getStringExtra("orgCode");
			String userId = getIntent().getStringExtra("userId");
			NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
			entity.setId(userId);
			entity.setName(mReceiverNames);
			entity.setUserCount(1);
			if(roleCode == RoleTypeEnum.Student.getValue()){
				entity.setReceiveType(NoticeReceiveTypeEnum.Student.getValue());
			}else{
				entity.setOrgCode(orgCode);
				entity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
			}
			ArrayList<NoticeChooseReceiverEntity> receiverList = new ArrayList<NoticeChooseReceiverEntity>();
			receiverList.add(entity);
			// Added to mReceiverEntities, which onCreate created as an empty list, so the receiver
			// check on Next passes without opening the chooser.
			mReceiverEntities.add(entity);
			appContext.setCheckedReceiveList(receiverList);
			noticeReceiverTxt.setText(mReceiverNames);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_btn:
			confirmExit();
			break;
		case R.id.base_header_right_image_btn://下一步
			// Pauses any playback before leaving for the next screen.
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
			}
			if(mReceiverEntities == null || mReceiverEntities.isEmpty()){
				Toast.makeText(this, "请选择接收人！", Toast.LENGTH_LONG).show();
				break;
			}
			
			// Only a locally recorded voice needs the temp file; server voice from a draft or
			// forward is sent by reference instead.
			if(noticeContentType == NoticeContentTypeEnum.Voice.getValue() && mIsLocalVoiceNotice){
				File file = new File(getTempVoiceFilePath());
				if(!file.exists()){
					Toast.makeText(this, "请录入语音内容！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			if(noticeContentType == NoticeContentTypeEnum.Text.getValue()){
				mNoticeContentTxt = noticeTxtContent.getText().toString();
				if(StringUtil.isEmpty(mNoticeContentTxt)){
					Toast.makeText(this, "请输入通知内容！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			mNoticeTitleTxt = noticeTitleEditText.getText().toString();
			// Titles longer than 20 characters are rejected; an empty title becomes the user's
			// real name, today's formatted date and a fixed suffix.
			if(StringUtil.isNotEmpty(mNoticeTitleTxt) && mNoticeTitleTxt.length() > 20){//最多20个字
				Toast.makeText(this, "通知标题最多只能输入20个字哟~！", Toast.LENGTH_LONG).show();
				break;
			}else if(StringUtil.isEmpty(mNoticeTitleTxt)){
				mNoticeTitleTxt = userManager.getCurrentUser().getRealName() + DateUtils.formatDate(new Date(), DateUtils.DEFAULT_DATE_FORMAT) + "发送的通知";
			}
			
			// Every field the attachment screen needs is passed as an extra; null extras are
			// passed through for targets that never set them.
			Intent intent = new Intent(this, NoticeSettingAttachmentActivity.class);
			intent.putExtra("notice", mNoticeDetailDataEntity);//被转发通知
			intent.putExtra("isLocalVoiceNotice", mIsLocalVoiceNotice);//是否本地存储语音
			
			intent.putExtra("comTarget", mComTarget);//从哪个页面跳转
			intent.putExtra("oldNoticeId", mOldNoticeId);//未发通知Id
			intent.putExtra("noticeId", mNoticeId);//新通知Id
			intent.putStringArrayListExtra("imagePaths", imagePaths);//图片路径集合
			intent.putStringArrayListExtra("filePaths", filePaths);//文件路径集合
			intent.putExtra("isFile", mIsFile);
			
			intent.putExtra("needSign", mNeedSign);//是否回执
			intent.putExtra("noticeTitle", mNoticeTitleTxt);//发布通知标题
			intent.putExtra("contentType", noticeContentType);//发布通知类型
			if(noticeContentType == NoticeContentTypeEnum.Text.getValue()){
				intent.putExtra("noticeContent", mNoticeContentTxt);
			}else if(noticeContentType == NoticeContentTypeEnum.Voice.getValue() && mMediaPlayer != null){
				// Integer division turns milliseconds into whole seconds, e.g. 45800 ms gives 45;
				// this is skipped when no player was ever loaded.
				intent.putExtra("voiceLength", mMediaPlayer.getDuration()/1000);
			}
			// Request code 1203 is matched in onActivityResult, where result 1204 closes this
			// screen as well.
			startActivityForResult(intent, 1203);
			break;
		case R.id.activity_release_notice_receiver_parent://选择接收人
			// Changing receivers is blocked while recording is in progress.
			if(mMediaRecordUtil != null && mMediaRecordUtil.isRecording()){
				Toast.makeText(this, "正在录音，请先停止录音！", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent2 = new Intent(this,NoticeChooseReceiverActivity.class);
			startActivityForResult(intent2, 1205);
			break;
		case R.id.activity_release_notice_record_parent://录制语音
			record();
			break;
		case R.id.activity_release_notice_record_finish_LinearLayout://重新录制
			resetVoice();
			break;
		case R.id.activity_release_notice_try_listen_play_btn://试听语音
			playNoticeVoice();
			break;
		case R.id.activity_release_notice_try_listen_pause_btn://试听语音暂停
			// Same pause-and-remember logic as onPause, so the next play resumes from
			// mCurrentPosition.
			noticeTryListenPauseBtn.setVisibility(View.GONE);
			noticeTryListenPlayBtn.setVisibility(View.VISIBLE);
			if(mMediaPlayer != null){
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
					mCurrentPosition = mMediaPlayer.getCurrentPosition();
				}
			}
			break;
		case R.id.activity_release_notice_voice_img_parent://选中语音录制
			//文本输入框有内容时做出相应提示
			if(StringUtil.isNotEmpty(noticeTxtContent.getText().toString())){
				txt2Voice();
			}else{//输入框没有内容直接切换为语音
				noticeContentType = NoticeContentTypeEnum.Voice.getValue();
				
				// Switching to voice always rearms the record area to start a new recording on its
				// next click.
				mIsFirstRecord = true;//默认这次点击是录制
				noticeVoiceImg.setImageResource(R.mipmap.voice_selected);
				noticeTxtImg.setImageResource(R.mipmap.keyboard_unselected);
				noticeRecordLinearLayout.setVisibility(View.VISIBLE);
				noticeTxtParent.setVisibility(View.GONE);
			}
			break;
		case R.id.activity_release_notice_txt_img_parent://选中文本录制
			//已有语音时做出相应提示
			File amrFile = new File(getTempVoiceFilePath());
			// The switch is confirmed when a local voice file exists or when a server voice from a
			// forward or draft is still attached (mIsForwardVoiceNotice).
			if(amrFile != null && (amrFile.exists() || (mComTarget == ReleasedNoticeTargetEnum.Forward.getValue() && mNoticeDetailDataEntity != null && mNoticeDetailDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue() && mIsForwardVoiceNotice) || (mComTarget == ReleasedNoticeTargetEnum.UnReleased.getValue() && mNoticeEntity != null && mNoticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue() && mIsForwardVoiceNotice))){
				voice2Txt();
			}else{//没有录制语言
				// With no voice to lose, the switch happens straight away; any recorder is stopped
				// and playback halted.
				noticeContentType = NoticeContentTypeEnum.Text.getValue();
				if(mMediaRecordUtil != null){
					mMediaRecordUtil.stopRecord();
				}
				if(mMediaPlayer != null &&  mMediaPlayer.isPlaying()){ //正在播放，然后切到文本录制了
					mMediaPlayer.stop();
				}
				
				noticeVoiceImg.setImageResource(R.mipmap.voice_unselected);
				noticeTxtImg.setImageResource(R.mipmap.keyboard_selected);
				noticeRecordLinearLayout.setVisibility(View.GONE);
				noticeTxtParent.setVisibility(View.VISIBLE);
				//停止录音动画
				if(recordAnimationDrawable != null && recordAnimationDrawable.isRunning()){
					recordAnimationDrawable.stop();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 文本切换为语音
	 */
	private void txt2Voice() {
		// On confirm, this clears the typed text and shows the record panel; on cancel, it only
		// closes the dialog.
		final ConfirmAlertDialog dialog = new ConfirmAlertDialog(NoticeReleaseActivity.this,"文本切换为语音","切换为语音通知吗？您刚才输入的文本通知将会被清除","确定","取消");
		dialog.showDialog(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeTxtContent.setText("");
				noticeContentType = NoticeContentTypeEnum.Voice.getValue();
				
				mIsFirstRecord = true;//默认这次点击是录制
				noticeVoiceImg.setImageResource(R.mipmap.voice_selected);
				noticeTxtImg.setImageResource(R.mipmap.keyboard_unselected);
				noticeRecordLinearLayout.setVisibility(View.VISIBLE);
				noticeTxtParent.setVisibility(View.GONE);
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 语音切换为文本
	 */
	private void voice2Txt() {
		// On confirm, this removes every trace of the voice: the temp file, the recorder, the
		// auto-stop task and the player. It then restores the record UI to its initial state so a
		// later switch back starts clean.
		final ConfirmAlertDialog dialog = new ConfirmAlertDialog(NoticeReleaseActivity.this,"语音切换为文本","切换为文本通知吗？您刚才录制的语音通知将会被清除","确定","取消");
		dialog.showDialog(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempVocieFile();
				noticeContentType = NoticeContentTypeEnum.Text.getValue();
				if(mMediaRecordUtil != null){
					mMediaRecordUtil.stopRecord();
				}
				if(mRecordTimerTask != null){
					mRecordTimerTask.cancel();
				}
				
				if(mMediaPlayer != null){
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				
				mIsFirstRecord = true;//默认这次点击是录制
				mIsLocalVoiceNotice = true;
				noticeRecordParent.setVisibility(View.VISIBLE);//录音提示
				noticeRecordFinishLinearLayout.setVisibility(View.GONE);//录音完成后提示隐藏
				noticeRecordTip.setText("点击开始");//录音提示，默认
				
				noticeVoiceImg.setImageResource(R.mipmap.voice_unselected);
				noticeTxtImg.setImageResource(R.mipmap.keyboard_selected);
				noticeRecordLinearLayout.setVisibility(View.GONE);
				noticeTxtParent.setVisibility(View.VISIBLE);
				//停止录音动画
				if(recordAnimationDrawable != null && recordAnimationDrawable.isRunning()){
					recordAnimationDrawable.stop();
				}
				
				noticeTryListenPlayBtn.setBackgroundResource(R.drawable.release_notice_play_bg);
				noticeTryListenPauseBtn.setBackgroundResource(R.drawable.release_notice_play_bg);
				noticeRecordBtn.setVisibility(View.VISIBLE);//默认显示录音按钮
				noticeRecordAnimImg.setVisibility(View.GONE);//默认隐藏录音动画
				// Cleared so the onClick check no longer treats the server voice as present.
				mIsForwardVoiceNotice = false;
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press (repeat count 0) opens the exit confirmation instead of closing;
		// other keys use the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			confirmExit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused and its position saved when the screen leaves the foreground; the
		// buttons are reset to show Play.
		noticeTryListenPauseBtn.setVisibility(View.GONE);
		noticeTryListenPlayBtn.setVisibility(View.VISIBLE);
		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				mCurrentPosition = mMediaPlayer.getCurrentPosition();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any pending auto-stop task; the player is released so its
		// resources are freed.
		if(mTimer != null){
			mTimer.cancel();
		}
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The attachment screen returns 1204 when it is done; this screen passes its isBack flag
		// up with result 1202 and closes too.
		if(requestCode == 1203 && resultCode == 1204){
			Intent intent = new Intent();
			intent.putExtra("isBack", data.getBooleanExtra("isBack", false));
			setResult(1202, intent);
			finish();
		}
		// The chooser returns 1206 after updating the shared list; mReceiverEntities is replaced
		// by that list and the names are rejoined as "A,B".
		if (requestCode == 1205 && resultCode == 1206 ) {
			StringBuilder names = new StringBuilder();
			boolean result = false;
			mReceiverEntities = appContext.getCheckedReceiveList();
			Iterator<NoticeChooseReceiverEntity> usersEntityIterator = mReceiverEntities.iterator();
			while (usersEntityIterator.hasNext()) {
				NoticeChooseReceiverEntity entity = (NoticeChooseReceiverEntity) usersEntityIterator.next();
				if(result){
					names.append(",");
				}
				names.append(entity.getName());
				result = true;
			}
			noticeReceiverTxt.setText(names.toString());
		}
	}
	
	/**
	 * 确定退出
	 */
	private void confirmExit(){
		// On confirm, this empties the shared receiver list so the next compose starts clean,
		// stops any recording, and deletes the temp voice before closing.
		ConfirmAlertDialog dialog = new ConfirmAlertDialog(NoticeReleaseActivity.this, "退出发布通知", "您确定要退出吗？退出会丢失通知信息！", "确定","取消");
		dialog.showDialog(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appContext.setCheckedReceiveList(new ArrayList<NoticeChooseReceiverEntity>());
				if(mMediaRecordUtil != null && mMediaRecordUtil.isRecording()){
					mMediaRecordUtil.stopRecord();
				}
				deleteTempVocieFile();
				dialog.dismiss();
				finish();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 开始录音或结束录音
	 */
	private void record() {
		// Start branch: records into the temp directory under a name derived from mNoticeId, shows
		// the animation and arms the 60 s auto-stop.
		if(mIsFirstRecord){
			noticeRecordTip.setText("点击结束");//录音提示
			noticeRecordParent.setVisibility(View.VISIBLE);//录音提示
			noticeRecordFinishLinearLayout.setVisibility(View.GONE);//录音完成后提示隐藏
			
			mMediaRecordUtil = MediaRecordUtil.getInstance();
			mMediaRecordUtil.startRecord(Configs.VOICE_LOCAL_TEMP_SAVE_PATH,MediaRecordUtil.getVoiceFileName(mNoticeId));
			noticeRecordBtn.setVisibility(View.GONE);//隐藏录制按钮
			noticeRecordAnimImg.setVisibility(View.VISIBLE);//显示声音动画
			noticeRecordAnimImg.setBackgroundResource(R.drawable.voice_recording_anim);
			// The animation frames come from the view's background, which must be set first.
			recordAnimationDrawable = (AnimationDrawable)noticeRecordAnimImg.getBackground();
			recordAnimationDrawable.start();
			
			//重置试听按钮背景
			noticeTryListenPlayBtn.setBackgroundResource(R.drawable.release_notice_play_bg);
			noticeTryListenPauseBtn.setBackgroundResource(R.drawable.release_notice_play_bg);
			
			//录音定时器
			mRecordTimerTask = new TimerTask() {
				@Override
				public void run() {
					handlerAutoFinishRecord.sendEmptyMessage(0);//超时自动结束录音
				}
			};
			// One-shot delay of 60000 ms, matching the 60-second cap that loadVoiceData applies to
			// the displayed length.
			mTimer.schedule(mRecordTimerTask, 60000);//定时发送
			
			mIsFirstRecord = false;
		}else{
			// Stop branch: stops the recorder, animation and pending auto-stop, then loads the
			// file for playback.
			if(mMediaRecordUtil != null){
				mMediaRecordUtil.stopRecord();
			}
			
			//停止录音动画
			if(recordAnimationDrawable != null && recordAnimationDrawable.isRunning()){
				recordAnimationDrawable.stop();
			}
			
			if(mRecordTimerTask != null){
				mRecordTimerTask.cancel();
			}
			
			loadVoiceData();
		}
	}
	
	/**
	 * 重新录入
	 */
	private void resetVoice() {
		// On confirm, this deletes the old file and sets the flag to true, so the record() call
		// immediately starts a new recording.
		ConfirmAlertDialog dialog = new ConfirmAlertDialog(NoticeReleaseActivity.this, "覆盖提示", "再次录音将覆盖上次的声音，确定要重新录音吗？", "确定","取消");
		dialog.showDialog(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempVocieFile();
				mIsFirstRecord = true;//默认这次点击是录制
				mIsLocalVoiceNotice = true;
				record();
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 加载语音数据
	 */
	private void loadVoiceData() {
		File file = new File(getTempVoiceFilePath());
		// A missing file means recording failed; the flag is rearmed so the next click starts
		// again.
		if(!file.exists()){
			mIsFirstRecord = true;
			Toast.makeText(NoticeReleaseActivity.this, "语音通知录制失败，请稍后重试!", Toast.LENGTH_SHORT).show();
		}else{
			try {
				// Any earlier player is released before a new one replaces it.
				if(mMediaPlayer != null){
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				mMediaPlayer.reset();
				// prepare() is the blocking form, so errors surface as the exceptions caught
				// below.
				mMediaPlayer.setDataSource(file.getAbsolutePath());  
				mMediaPlayer.prepare(); 
				
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Length in whole seconds, capped at 60; under 1 s is discarded. For
						// example, 900 ms gives 0, so the file is deleted and the prompt reset,
						// while 59800 ms gives 59 and shows 59".
						int timeLength = mp.getDuration() / 1000;
						if(timeLength > 60){
							timeLength = 60;
						}
						if(timeLength < 1){
							deleteTempVocieFile();
							mIsFirstRecord = true;
							noticeRecordParent.setVisibility(View.VISIBLE);//录音提示
							noticeRecordFinishLinearLayout.setVisibility(View.GONE);//录音完成后提示隐藏
							noticeRecordTip.setText("点击开始");//录音提示，默认
							Toast.makeText(NoticeReleaseActivity.this, "说话时间太短", Toast.LENGTH_LONG).show();
							return;
						}
						noticeTryListenPlayBtn.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
						noticeTryListenPauseBtn.setBackgroundResource(R.drawable.release_notice_play_ready_bg);
						//试听
						noticeTryListenPauseBtn.setVisibility(View.GONE);  
						noticeTryListenPlayBtn.setVisibility(View.VISIBLE);
						
						noticeRecordParent.setVisibility(View.GONE);//隐藏录音提示
						noticeRecordFinishLinearLayout.setVisibility(View.VISIBLE);//显示录音完成提示
						noticeRecordTimeLength.setText(String.valueOf(timeLength)+"\"");
						noticeRecordTip.setText("录音已结束");//录音结束或播放中提示
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 播放通知语音
	 */
	private void playNoticeVoice() {
		//转发或未发通知是网络语音，本地不存在时，则下载
		if(mComTarget == ReleasedNoticeTargetEnum.Forward.getValue() || mComTarget == ReleasedNoticeTargetEnum.UnReleased.getValue()){ 
			// Server voice: the URL is the server file root plus the url stored on the draft or
			// forwarded notice.
			if(!mIsLocalVoiceNotice){//不是本地录音
				String voicePath = null;
				if(mComTarget == ReleasedNoticeTargetEnum.UnReleased.getValue()){
					voicePath = Urls.SFS_ROOT_HTTP + mNoticeEntity.getUrl();
				}
				if(mComTarget == ReleasedNoticeTargetEnum.Forward.getValue()){
					voicePath = Urls.SFS_ROOT_HTTP + mNoticeDetailDataEntity.getUrl();
				}
				
				if(StringUtil.isEmpty(voicePath)){
					Toast.makeText(NoticeReleaseActivity.this, "语音加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The file name is the text after the last slash, e.g. ".../a/b.amr" gives
				// "b.amr", which is looked up in the download folder.
				String voiceName = voicePath.substring(voicePath.lastIndexOf("/")+1);
				String resVoicePath = Configs.VOICE_DOWNLOAD_SAVE_PATH + voiceName;
				File resFile = new File(resVoicePath);
				// An already-downloaded copy is copied into the temp path and loaded, and playback
				// continues below.
				if(resFile.exists()){//语音已存在直接播放
					FileSizeUtil.saveFile(resVoicePath, getTempVoiceFilePath());
					loadVoiceData();
				}else{
					// Downloads only when neither the cached copy nor the temp file exists; it
					// writes into the temp path and returns, and downloadHandler resumes playback.
					File file = new File(getTempVoiceFilePath());
					if(!file.exists()){
						mIsDownLoadFinish = false;
						LoadingProgressDialog.showLoadingProgressDialog(this, "语音加载中，请稍后...");
						UploadUtils up = new UploadUtils(downloadHandler,this);
						String path = getTempVoiceFilePath();
						up.downLoad(voicePath, Configs.VOICE_LOCAL_TEMP_SAVE_PATH, path.substring(path.lastIndexOf("/") + 1));
						return;
					}
				}
			}
		}
		if(!mIsDownLoadFinish){
			Toast.makeText(NoticeReleaseActivity.this, "数据加载中，请稍后...！", Toast.LENGTH_LONG).show();
		}else if(mMediaPlayer == null){
			Toast.makeText(NoticeReleaseActivity.this, "您还没有录音，请录音后试听！", Toast.LENGTH_LONG).show();
		}else{//语音播放
			// Each play resets the player and re-prepares it from the temp file's descriptor.
			File file = new File(getTempVoiceFilePath());
			try{
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		    	mMediaPlayer.reset();
				FileInputStream fis = new FileInputStream(file);
		        mMediaPlayer.setDataSource(fis.getFD());
				mMediaPlayer.prepare(); 
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						noticeTryListenPauseBtn.setVisibility(View.VISIBLE);  
						noticeTryListenPlayBtn.setVisibility(View.GONE);
						// Seeks to the saved pause position when it differs, so a paused play
						// resumes where it stopped.
						if(mCurrentPosition != mMediaPlayer.getCurrentPosition()){
							mMediaPlayer.seekTo(mCurrentPosition);//播放指定的毫秒数开始播放
						}
						mMediaPlayer.start();  
					}
				});
				
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Completion clears the saved position, so the next play starts at 0.
						Toast.makeText(NoticeReleaseActivity.this, "语音播放完毕!", Toast.LENGTH_SHORT).show();
						mCurrentPosition = 0;
						noticeTryListenPauseBtn.setVisibility(View.GONE);  
						noticeTryListenPlayBtn.setVisibility(View.VISIBLE);
					}
				 });
				
				
			} catch (IllegalArgumentException e) {  
				e.printStackTrace();  
			} catch (SecurityException e) {  
				e.printStackTrace();  
			} catch (IllegalStateException e) {  
				e.printStackTrace();  
			} catch (IOException e) {  
				e.printStackTrace();  
			} 
		}
	}
	
	/**
	 * 录音自动结束Handler
	 */
	private final Handler handlerAutoFinishRecord = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(NoticeReleaseActivity.this, "录音不能超过1分钟", Toast.LENGTH_LONG).show();
			// Makes sure the record area is visible and focused, then clicks it; mIsFirstRecord is
			// false during recording, so record() takes its stop branch.
			noticeRecordParent.setFocusable(true);
			noticeRecordParent.setFocusableInTouchMode(true);
			noticeRecordParent.requestFocus();
			noticeRecordParent.requestFocusFromTouch();
			noticeRecordParent.setVisibility(View.VISIBLE);
			noticeRecordParent.performClick();//停止录音
		};
	};
	
	/**
	 * 删除临时语音文件
	 */
	private void deleteTempVocieFile() {
		// Deleting is skipped when the file does not exist; the result of delete() is ignored.
		File amrFile = new File(getTempVoiceFilePath());
		if(amrFile != null && amrFile.exists()){
			amrFile.delete();
		}
	}
	
	/**
	 * 获得临时语音文件路径
	 */
	private String getTempVoiceFilePath() {
		// The single source of the temp voice path; it depends on mNoticeId, which initData sets
		// before any caller runs.
		return  MediaRecordUtil.getVoiceFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH,mNoticeId);
	}
	
	private final Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every download result first clears the loading dialog and the in-progress flag, so
			// playback is allowed again.
			LoadingProgressDialog.cancelLoadingDialog();
			mIsDownLoadFinish = true;
			switch(msg.arg1){
			case UploadUtils.DOWNLOAD_RESULT:			//下载反馈
				// A negative arg2, or a bundle result of -1, is reported as a load failure.
				if(msg.arg2 < 0){
					String str = (String) msg.obj;
					Toast.makeText(NoticeReleaseActivity.this,"语音加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}else{
					Bundle bundle = msg.getData();
					int result = bundle.getInt("result");
					if( result != -1 ){
						// mIsLocalVoiceNotice is still false, so playNoticeVoice re-enters the
						// server branch; it finds the temp file now exists and falls through to
						// playback.
						loadVoiceData();
						playNoticeVoice();
					}else{
						Toast.makeText(NoticeReleaseActivity.this,"语音加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
}
