/*
 * Publishes a notice in the background. It first stores the notice in the local database as
 * releasing, then uploads a recorded voice file and any local attachments as Base64 POST requests,
 * then posts the notice itself. Finally it marks the stored notice released or failed and
 * broadcasts the outcome. onHandleIntent starts the chain; replies reach handleMessage on a
 * private HandlerThread, which moves from voice upload to attachment uploads to the save request
 * according to msg.arg1, treating a nonzero msg.arg2 as failure. The shared releaseDataEntity
 * field carries the counters and flags each step reads. onDestroy defers its teardown three
 * seconds and may restart the service with the same entity.
 */
package net.ralrivel.project.megrez.function.notice;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.db.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.db.dao.NoticeUserDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileModelEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.entity.NoticeReleaseDataEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.record.AudioFileUtil;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.Base64Utils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

public class ReleaseNoticeIntentService extends IntentService {
	/**
	 * Action of the broadcast sent by sendBroadcastAndUpdate; a receiver must filter on this
	 * action with the default category.
	 */
	private static final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";
	
	/**
	 * Static, so it is shared by every instance and can be read through hasFinish without binding.
	 * It turns false when an intent starts being handled and true again only at the end of
	 * sendBroadcastAndUpdate.
	 */
	private static boolean mHasFinish = true;
	
	/**
	 * Taken from the "releaseData" extra and then changed by every step. onDestroy puts it back
	 * into the restart intent, so flags such as isSaveLocalData, isLocalVoiceFinish and each
	 * attachment's upload state carry over and keep a restart from repeating finished work.
	 */
	private NoticeReleaseDataEntity releaseDataEntity;
	/**
	 * Server URL returned for the uploaded voice file; it is copied into releaseDataEntity for the
	 * save request.
	 */
	private String mVoiceUrl;
	
	private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Set once the save reply arrives or an upload reply reports failure; onDestroy reads it to
     * decide whether to restart.
     */
    private boolean isFinish=false;
	
	public ReleaseNoticeIntentService() {
		super("ReleaseNoticeIntentService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread = new HandlerThread("handler_thread"); //创建HandlerThread,该类用于创建带有Looper的Handler
        handlerThread.start();  
        // Requests get this handler, so their replies are handled on handlerThread, which keeps
        // running after the IntentService worker returns from onHandleIntent.
        handler = new Handler(handlerThread.getLooper()) {
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		// arg1 is the request code passed to sendAsyncPostRequest, arg2 is nonzero on
        		// failure, and obj holds the parsed response of the class given with the request.
        		switch (msg.arg1) {
        		case Vars.NOTICE_SAVE_NOTICE_REQUEST: // 发布通知
        			isFinish=true;
        			// Clearing need-wait lets onDestroy's delayed check call super.onDestroy once
        			// the voice condition also holds.
        			releaseDataEntity.setIsNeedWait(false);
        			if (msg.arg2 != 0) {
        				sendBroadcastAndUpdate(false);
        			} else {
        				sendBroadcastAndUpdate(true);
        			}
        			break;
        		case Vars.COMMON_FILE_UPLOAD_REQUEST: // 上传附件
        			if (msg.arg2 != 0) {
        				sendBroadcastAndUpdate(false);
        				isFinish = true;
        			} else {
	        			// The reply is matched to its attachment by the asyCode that uploadAttach
	        			// sent with each request; only jpg, jpeg and png attachments take the
	        			// returned thumbnail.
	        			CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
	        			String resultPath = commonAttachDataEntity.getAttachUrl();
	        			String thumbnail = commonAttachDataEntity.getThumbnail();
	        			String resultAsyCode = commonAttachDataEntity.getAsyCode();
	        			List<NoticeAttachEntity> resultAttachList = releaseDataEntity.getAttachList();
	        			for (NoticeAttachEntity itemEntity : resultAttachList) {
	        				if (itemEntity.getAsyCode().equals(resultAsyCode)) {
	        					if (itemEntity.getFileType() == FileTypeEnum.Jpg.getValue() ||
	        						itemEntity.getFileType() == FileTypeEnum.Jpeg.getValue() ||
	        						itemEntity.getFileType() == FileTypeEnum.Png.getValue()) {
	        						itemEntity.setThumbnail(thumbnail);
	        					}
	        					itemEntity.setUrl(resultPath);
	        					itemEntity.setIsUploadFinish(true);
	        				}
	        			}
	        			// Each successful upload adds one to the uploaded count, and the notice is
	        			// sent when that count equals the number of uploads uploadAttach started.
	        			// For example, with a local count of 3 and an uploaded count starting at
	        			// 0, the third successful reply calls sendNotice.
	        			releaseDataEntity.setUploadAttachTotalCount(releaseDataEntity.getUploadAttachTotalCount() + 1);
	        			if (releaseDataEntity.getLocalAttachTotalCount() == releaseDataEntity.getUploadAttachTotalCount()) {
	        				sendNotice();
	        			}
        			}
        			break;
        		case Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST: // 上传语音
        			if (msg.arg2 != 0) {
        				sendBroadcastAndUpdate(false);
        				isFinish = true;
        			} else {
	        			CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
	        			mVoiceUrl = commonAttachDataEntity.getAttachUrl();
	        			releaseDataEntity.setVoiceUrl(mVoiceUrl);
	        			// Marking the voice finished keeps a redelivered or restarted intent from
	        			// uploading it again; uploadAttach then goes on with the attachments.
	        			releaseDataEntity.setIsLocalVoiceFinish(true);
	        			uploadAttach();
        			}
        			break;
        		default:
        			break;
        		}
        	}
        };
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mHasFinish = false;
		releaseDataEntity = (NoticeReleaseDataEntity) intent.getSerializableExtra("releaseData");
		
		// The local copy is written once per release. The flag travels with the entity into the
		// restart intent, so a restart does not insert a second notice.
		if (releaseDataEntity != null && !releaseDataEntity.isSaveLocalData()) {
			saveLocalData();
			releaseDataEntity.setIsSaveLocalData(true);
		}
		
		// Reset because uploadAttach counts again only the local attachments that still need
		// uploading.
		releaseDataEntity.setLocalAttachTotalCount(0);
		// A recorded voice notice uploads the wav file first; the NOTICE_VOICE_FILE_UPLOAD_REQUEST response then continues
		// with uploadAttach.
		if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue() && 
				releaseDataEntity.isLocalVoiceNotice() && 
				!releaseDataEntity.isLocalVoiceFinish()) {
			Map<String, String> params = new HashMap<String, String>();
			User user = UserManager.getInstance().getCurrentUser();
			if (user != null) {
				params.put("username", user.getUsername());
			}

			params.put("modelName", FileModelEnum.Notice.getLabel());
			try {
				// The attachment value is the wav type label, "@", and the Base64 content of the
				// converted wav in the temp folder; if encoding throws, the request is sent
				// without it.
				params.put("attachment", FileTypeEnum.Wav.getLabel() + "@" + Base64Utils.encodeBase64File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The reply comes back to handleMessage as NOTICE_VOICE_FILE_UPLOAD_REQUEST.
			MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI,params, handler, Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);

		} else {
			uploadAttach();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With redelivery on, the system restarts the service with the last intent if its process
		// is killed before onHandleIntent returns.
		setIntentRedelivery(true);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// onHandleIntent returns as soon as the async requests are queued, so this waits for
		// their responses on handlerThread before deciding whether the work finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A restart happens when no request is waiting for a reply and no result has
				// arrived; it passes the changed entity, so finished steps are skipped.
				if(!releaseDataEntity.isNeedWait()&&!isFinish){//此时重新启动服务
					Intent intent=new Intent(ReleaseNoticeIntentService.this, ReleaseNoticeIntentService.class);
					 intent.putExtra("releaseData", releaseDataEntity);
					startService(intent);
				}
				// super.onDestroy runs only when the voice step is done, or there is no local
				// voice, and no request is waiting for a reply.
				if((releaseDataEntity.isLocalVoiceNotice()&&releaseDataEntity.isLocalVoiceFinish() || !releaseDataEntity.isLocalVoiceNotice())&&!releaseDataEntity.isNeedWait()) {
					ReleaseNoticeIntentService.super.onDestroy();
				}
			}
		}, 3000);//睡眠3秒再判断是否执行成功
	}
	
	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	public static boolean hasFinish() {
		return mHasFinish;
	}

	public static void setHasFinish(boolean hasFinish) {
		ReleaseNoticeIntentService.mHasFinish = hasFinish;
	}

	/**
	 * Attachments already on the server have the SFS_ROOT_HTTP prefix stripped from their URL.
	 * Each local attachment not yet uploaded is counted and sent as its own request, and need-wait
	 * is set so that onDestroy does not restart while replies are outstanding. For example, one
	 * remote attachment plus two pending local ones give a local count of 2 and two requests, and
	 * the notice waits for both replies.
	 */
	private void uploadAttach() {
		List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
		if (attachEntities != null && !attachEntities.isEmpty()) {
			boolean isAllForward = true;
			
			for (NoticeAttachEntity attach : attachEntities) {
				if (attach.getIsLocal() == BooleanEnum.False.getValue()) {
					// Only remote attachments are handled here; local attachments whose upload
					// already finished fall through both branches and are not sent again.
					if (attach.getUrl().startsWith(Urls.SFS_ROOT_HTTP)) {
						attach.setUrl(attach.getUrl().substring(Urls.SFS_ROOT_HTTP.length()));
					}
				} else if (!attach.isUploadFinish()) {
					releaseDataEntity.setLocalAttachTotalCount(releaseDataEntity.getLocalAttachTotalCount() + 1);
					isAllForward = false;
					releaseDataEntity.setIsNeedWait(true);
					Map<String, String> params = new HashMap<String, String>();
					User user = UserManager.getInstance().getCurrentUser();
					if (user != null) {
						params.put("username", user.getUsername());
					}

					params.put("modelName", FileModelEnum.Notice.getLabel());
					params.put("asyCode", attach.getAsyCode());
					try {
						// The attachment value is the file type label, "@", and the Base64 content
						// of the file at localUrl; if encoding throws, the request still goes out
						// without it.
						params.put("attachment", FileTypeEnum.parse(attach.getFileType()).getLabel() + "@" + Base64Utils.encodeBase64File(attach.getLocalUrl()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI,params, handler, Vars.COMMON_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
				}
			}
			// Sends the notice at once when nothing needs uploading; otherwise the COMMON_FILE_UPLOAD_REQUEST handler
			// sends it after the last upload.
			if (isAllForward) {
				// Sends the notice at once when nothing needs uploading; otherwise the
				// COMMON_FILE_UPLOAD_REQUEST branch of handleMessage sends it after the last
				// upload.
				sendNotice();
			}
		} else {
			sendNotice();
		}
	}
	
	private void sendNotice() {
		// Set before the request so that onDestroy waits for the save reply instead of restarting.
		releaseDataEntity.setIsNeedWait(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", releaseDataEntity.getTitle());
		params.put("author", UserManager.getInstance().getCurrentUser().getRealName());
		params.put("location", releaseDataEntity.getLocation());
		params.put("needSign", releaseDataEntity.getNeedSign() + "");
		params.put("attachCount", releaseDataEntity.getAttachCount() + "");
		params.put("attachSize", releaseDataEntity.getAttachSize() + "");

		// 当前用户信息
		User user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			params.put("createUserId", user.getUserId());
		}

		int contentType = releaseDataEntity.getContentType();
		params.put("contentType", contentType + "");
		// Text notices send their content; any other content type sends the voice URL and length
		// instead.
		if (contentType == NoticeContentTypeEnum.Text.getValue()) {
			params.put("content", releaseDataEntity.getNoticeContentTxt());
		} else {
			params.put("voiceUrl", releaseDataEntity.getVoiceUrl());
			params.put("voiceLength", releaseDataEntity.getVoiceLength() + "");
		}
		
		List<NoticeAttachEntity> resultList = releaseDataEntity.getAttachList();
		if (resultList != null && !resultList.isEmpty()) {
			params.put("attachments", GsonUtils.toJson(resultList));
		}

		List<String> receiveUserIds = new ArrayList<String>();
		List<String> receiveOrgaCodes = new ArrayList<String>();
		List<String> receiveTeamIds = new ArrayList<String>();
		List<NoticeChooseReceiverEntity> receiverEntities = releaseDataEntity.getReceivers();
		if (receiverEntities != null && !receiverEntities.isEmpty()) {
			// OrgUser and Student receivers go into receiveUserIds by id, Org receivers go into
			// receiveOrgaCodes by org code, and StudyTeam receivers go into receiveTeamIds by id;
			// other types are left out. All three lists are sent even when empty.
			for (NoticeChooseReceiverEntity item : receiverEntities) {
				if (item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue() || 
					item.getReceiveType() == NoticeReceiveTypeEnum.Student.getValue()) {
					receiveUserIds.add(item.getId());
				}
				if (item.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
					receiveOrgaCodes.add(item.getOrgCode());
				}
				if (item.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()) {
					receiveTeamIds.add(item.getId());
				}
			}
		}
		params.put("receiveUserIds", GsonUtils.toJson(receiveUserIds));
		params.put("receiveOrgaCodes", GsonUtils.toJson(receiveOrgaCodes));
		params.put("receiveTeamIds", GsonUtils.toJson(receiveTeamIds));

		// 发起HTTP请求
		MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SAVE_NOTICE_URI,params, handler, Vars.NOTICE_SAVE_NOTICE_REQUEST, CommonEntity.class);
	}
	
	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}
	
	private void showToast(final IntentService context, final CharSequence text, final int duration) {
		// Posted to the main looper because the Toast is shown from a thread with a looper, while
		// this may run on the worker or handler thread.
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
	
	/**
	 * 保存本地数据
	 */
	private void saveLocalData() {
		// The notice gets a new UUID id. The voice recording and each local attachment are copied
		// into app folders under UUID names, and attachment, receiver and notice rows are saved
		// with that id. Each database step catches and prints its own exception, so a failure
		// there does not stop the steps after it.
		if (releaseDataEntity != null) {
			String noticeId = StringUtil.getUUID();
			releaseDataEntity.setId(noticeId);
			if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue() && 
				releaseDataEntity.isLocalVoiceNotice()) {// 本地语音通知
				String voiceName = StringUtil.getUUID();
				String localUrl =Configs.VOICE_LOCAL_SAVE_PATH + voiceName;
				// 转码后的wav录音文件
				FileSizeUtil.saveFile(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH), localUrl);
				
				// Only the generated file name is stored, not the full path under
				// VOICE_LOCAL_SAVE_PATH.
				releaseDataEntity.setVoiceLocalUrl(voiceName);
			}
			
			List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
			if (attachEntities != null && !attachEntities.isEmpty()) {
				NoticeAttachEntity entity;
				String resFilePath;
				String filePath;
				String resFileType;
				File file;
				NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
				for (NoticeAttachEntity attachEntity : attachEntities) {
					entity = new NoticeAttachEntity();
					if (attachEntity.getIsLocal() == BooleanEnum.True.getValue()) {// 本地附件
						resFilePath = attachEntity.getLocalUrl();
						// Keeps the extension including the dot, e.g. "a/b.jpg" gives ".jpg". A
						// path without a dot gives an empty extension.
						int dotIndex = resFilePath.lastIndexOf(".");
						// The extension keeps its dot, so "a/b.jpg" gives ".jpg"; a path without a
						// dot gives an empty extension.
						resFileType = dotIndex >= 0 ? resFilePath.substring(dotIndex) : "";
						filePath = StringUtil.getUUID() + resFileType;
						file = new File(Configs.NOTICE_FILE_LOCAL_SAVE_PATH);
						if (!file.exists()) {
							file.mkdirs();
						}
						
						FileSizeUtil.saveFile(resFilePath, Configs.NOTICE_FILE_LOCAL_SAVE_PATH + filePath);
						// Only the generated name is stored; the folder is
						// NOTICE_FILE_LOCAL_SAVE_PATH.
						entity.setLocalUrl(filePath);
					} else {
						// Remote attachments are not copied; only their server URL is kept.
						entity.setUrl(attachEntity.getUrl());
					}
					
					try {
						//附件对象
						entity.setNoticeId(noticeId);
						entity.setAttachName(attachEntity.getAttachName());
						entity.setFileType(attachEntity.getFileType());
						User user = UserManager.getInstance().getCurrentUser();
						if (user != null) {
							entity.setCreateUser(user.getUserId());
						}
						entity.setCreateTime(new Date());
						entity.setIsLocal(attachEntity.getIsLocal());
						noticeAttachDao.save(entity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			List<NoticeChooseReceiverEntity> usersEntities = releaseDataEntity.getReceivers();
			if (usersEntities != null && !usersEntities.isEmpty()) {
				List<NoticeChooseReceiverEntity> resultList = new ArrayList<NoticeChooseReceiverEntity>();
				NoticeChooseReceiverEntity entity;
			
				for (NoticeChooseReceiverEntity usersEntity : usersEntities) {
					// The receiver objects are changed in place, so the entity's own receiver list
					// also gets the notice id and the creator.
					entity = usersEntity;
					entity.setNoticeId(noticeId);
					entity.setCreateUser(UserManager.getInstance().getCurrentUser().getUserId());
					resultList.add(entity);
				}
				
				try {
					NoticeUserDao noticeUserDao = new NoticeUserDao(this);
					noticeUserDao.saveList(resultList);
				} catch (Exception e) {
					LoadingProgressDialog.cancelLoadingDialog();
					e.printStackTrace();
				}
			}
			
			try {
				//通知对象
				NoticeDao noticeDao = new NoticeDao(this);
				NoticeEntity entity = new NoticeEntity();
				entity.setId(noticeId);
				entity.setResId(noticeId);
				// Saved as unreleased and releasing; sendBroadcastAndUpdate later changes
				// release_state to success or failure.
				entity.setType(NoticeTypeEnum.UnReleased.getValue());
				entity.setTitle(releaseDataEntity.getTitle());
				entity.setNeedSign(releaseDataEntity.getNeedSign());
				entity.setAttachCount(releaseDataEntity.getAttachCount());
				entity.setAttachSize(releaseDataEntity.getAttachSize());
				entity.setContentType(releaseDataEntity.getContentType());
				entity.setContent(releaseDataEntity.getNoticeContentTxt());
				entity.setVoiceLength(releaseDataEntity.getVoiceLength());
				// A local voice notice stores the saved file name; otherwise the server voice URL
				// is stored.
				if (releaseDataEntity.isLocalVoiceNotice()) {
					entity.setUrl(releaseDataEntity.getVoiceLocalUrl());
				} else {
					entity.setUrl(releaseDataEntity.getVoiceUrl());
				}
				entity.setIsLocalVoice(releaseDataEntity.isLocalVoiceNotice() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
				entity.setReleaseState(ReleaseStateEnum.Releasing.getValue());
				User user = UserManager.getInstance().getCurrentUser();
				if (user != null) {
					entity.setCreateUser(user.getUserId());
				}
				entity.setCreateTime(new Date());
				noticeDao.save(entity);
				
				// Clears the receiver selection kept in AppContext once the notice is saved.
				AppContext.getInstance().setCheckedReceiveList(new ArrayList<>());
				
				String oldNoticeId = releaseDataEntity.getOldNoticeId();
				// When this release replaces an earlier unreleased notice, that notice is removed
				// only after the new one is saved.
				if (StringUtil.isNotEmpty(oldNoticeId)) {
					deleteOldNoticeInfo(oldNoticeId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除旧的通知数据
	 * @param noticeId
	 */
	private void deleteOldNoticeInfo(String noticeId) {
		// Removes an unreleased notice by id: the voice file for a voice notice, the files of
		// attachments not marked remote, then the attachment, receiver and notice rows. Nothing
		// happens when no unreleased notice has that id.
		NoticeDao noticeDao;
		try {
			noticeDao = new NoticeDao(this);
			NoticeEntity noticeEntity = noticeDao.findUnReleasedNotice(noticeId);
			if (noticeEntity != null) {
				if (noticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) { //如果是语音通知的要删除本地录音文件
					File file = new File(noticeEntity.getUrl());
					if (file.exists()) {
						file.delete();
					}
				}
				
				NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
				List<NoticeAttachEntity> attachList = noticeAttachDao.findAttachListByNoticeId(noticeId);
				if (attachList != null && !attachList.isEmpty()) {
					//循环删除本地附件文件
					for (NoticeAttachEntity attachEntity : attachList) {
						// Any isLocal value other than False is treated as a local file to delete.
						if (attachEntity.getIsLocal() != BooleanEnum.False.getValue()) {
							String attachUrl = attachEntity.getLocalUrl();
							File attachFile = new File(attachUrl);
							if (attachFile.exists()) {
								attachFile.delete();
							}
						}
					}
					
					// Attachment rows are deleted only when the lookup found some.
					noticeAttachDao.deleteAttachByNoticeId(noticeId);
				}
				
				NoticeUserDao noticeUserDao = new NoticeUserDao(this);
				noticeUserDao.deleteReceiversByNoticeId(noticeId);
				
				noticeDao.delete(noticeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发布完通知，更新本地库通知发布状态并发广播
	 */
	private void sendBroadcastAndUpdate(boolean sendSuccess) {
		// Runs on the handler thread for both success and failure. It deletes the temporary pcm
		// and wav recordings, then sets release_state on the row keyed by the entity id.
		File pcmFile = new File(AudioFileUtil.getPcmFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
		if (pcmFile.exists()) {
			// 删除原pcm录音文件
			pcmFile.delete();
		}
		
		// 删除转码后的wav临时文件
		File wavFile = new File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
		if (wavFile.exists()) {
			wavFile.delete();
		}
		
		try {
			// 更新通知发布状态
			NoticeDao noticeDao = new NoticeDao(ReleaseNoticeIntentService.this);
			
			// 键值对
			ContentValues values = new ContentValues();
			// ReleasedSuccess on success, ReleaseFailed otherwise; an update failure is printed
			// and the broadcast still goes out.
			values.put("release_state", sendSuccess ? ReleaseStateEnum.ReleasedSuccess.getValue() : ReleaseStateEnum.ReleaseFailed.getValue());
			// 更新通知
			noticeDao.update(releaseDataEntity.getId(), values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 实例化一个需要广播的内容
		Intent intent = new Intent();
		// 指定动作
		intent.setAction(ACTION_RECV_MSG);
		// 指定category
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers get the result as "sendSuccess" and the notice title as "noticeTitle".
		intent.putExtra("sendSuccess", sendSuccess);
		intent.putExtra("noticeTitle", releaseDataEntity.getTitle());
		ReleaseNoticeIntentService.this.sendBroadcast(intent);
		// Set last, so hasFinish turns true only after the row update and the broadcast.
		mHasFinish = true;
	}
	
}
