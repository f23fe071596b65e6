/*
 * Publishes a notice in the background. onHandleIntent reads a serialized NoticeReleaseDataEntity
 * and starts a thread that stores the notice, its attachments and its receivers locally in the
 * releasing state. Meanwhile it uploads the local voice recording, if there is one, and then each
 * local attachment as a Base64 post. Each result comes back as a Message to a handler on a private
 * HandlerThread, which chains voice upload, attachment uploads, sendNotice and the final status
 * step. That last step waits for the save thread, records success or failure, deletes the
 * temporary recording files and broadcasts the outcome.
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

public class ReleaseNoticeIntentService2 extends IntentService {
	private static final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";
	/**
	 * Counts successful attachment uploads for the current intent. Once it equals localTotalCount,
	 * every local attachment has a server URL and the notice can be posted.
	 */
	private int uploadTotalCount = 0;
	/**
	 * Recomputed from scratch on every attachment upload result, by counting the attachments whose
	 * isLocal value is anything other than False.
	 */
	private int localTotalCount = 0;
	private NoticeReleaseDataEntity releaseDataEntity;
	/**
	 * Static, so it is shared by every instance and readable through hasFinish. It is false from
	 * the start of onHandleIntent until sendBroadcastAndUpdate has broadcast the result.
	 */
	private static boolean mHasFinish = true;
	private boolean isFinish = false;//给线程加个标志位，防止service被停掉
	/**
	 * Bound to handlerThread's looper, so HTTP results are handled off the main thread. They are
	 * also handled one at a time, so the counters and the attachment list are never updated by two
	 * results at once.
	 */
	private Handler handler;
	private HandlerThread handlerThread;
	private String mVoiceUrl;
	/**
	 * Joined in sendBroadcastAndUpdate so the release state is not updated before saveLocalData
	 * has written the notice row and its id.
	 */
	private Thread saveThread;

	public ReleaseNoticeIntentService2() {
		super("ReleaseNoticeIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 carries the request code passed to sendAsyncPostRequest and arg2 carries
				// the outcome. A non-zero arg2 is a failure, where obj is cast to a String. On
				// success obj is the parsed response entity.
				switch (msg.arg1) {
				case Vars.NOTICE_SAVE_NOTICE_REQUEST: // 发布公告结果
					// Setting this lets the delayed runnable in onDestroy call the parent
					// teardown.
					isFinish = true;
					if (msg.arg2 != 0){
						String resultTip = (String) msg.obj;
						sendBroadcastAndUpdate(false);
					} else  {
						sendBroadcastAndUpdate(true);
					} 
					break;
				case Vars.COMMON_FILE_UPLOAD_REQUEST: // 附件上传结果
					if (msg.arg2 != 0) {
						String resultTip = (String) msg.obj;
						sendBroadcastAndUpdate(false);
						isFinish = true;
					} else {
						CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
						String resultPath = commonAttachDataEntity.getAttachUrl();
						String resultAsyCode = commonAttachDataEntity.getAsyCode();
						List<NoticeAttachEntity> resultAttachList = releaseDataEntity.getAttachList();
						// Example: three attachments, two of them local. Each success recounts
						// localTotalCount as 2. The first success makes uploadTotalCount 1 and
						// does nothing more; the second makes it 2, which matches, so sendNotice
						// runs.
						localTotalCount = 0;
						for (NoticeAttachEntity itemEntity : resultAttachList) {
							if (itemEntity.getIsLocal() != BooleanEnum.False.getValue()) {
								localTotalCount++;
							}
							// The asyCode sent with each upload is echoed in the response, so it
							// picks which attachment receives the returned URL.
							if (itemEntity.getAsyCode().equals(resultAsyCode)) {
								itemEntity.setUrl(resultPath);
							}
						}
						uploadTotalCount ++;
						if (localTotalCount == uploadTotalCount) {
							sendNotice();
						}
					}
					break;
				case Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST: // 语音上传结果
					if (msg.arg2 != 0) {
						String resultTip = (String) msg.obj;
						sendBroadcastAndUpdate(false);
						isFinish = true;
					} else {
						CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
						// The voice upload finishes before any attachment upload starts, so the
						// voice URL is already set on the release data when sendNotice builds its
						// parameters.
						mVoiceUrl = commonAttachDataEntity.getAttachUrl();
						releaseDataEntity.setVoiceUrl(mVoiceUrl);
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
		// The service instance can handle several intents, so the counters are reset each time.
		mHasFinish = false;
		uploadTotalCount = 0;
		localTotalCount = 0;
		releaseDataEntity = (NoticeReleaseDataEntity) intent.getSerializableExtra("releaseData");
		if (releaseDataEntity != null) {
			// The local save runs in parallel with the uploads. saveLocalData assigns the notice
			// id that sendBroadcastAndUpdate later uses to update the row.
			saveThread = new Thread() {
				public void run() {
					super.run();
					saveLocalData();
				};
			};
			saveThread.start();
		}
		// Only a locally recorded voice notice uploads the temporary WAV file. If Base64 encoding
		// throws, the request is still sent without the attachment parameter.
		if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue() && releaseDataEntity.isLocalVoiceNotice()) {
			Map<String, String> params = new HashMap<String, String>();
			User user = UserManager.getInstance().getCurrentUser();
			if(user != null) {
				params.put("username", user.getUsername());
			}
			params.put("modelName", FileModelEnum.Notice.getLabel());
			try {
				params.put("attachment", FileTypeEnum.Wav.getLabel() + "@" + Base64Utils.encodeBase64File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI, params, handler, Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
		} else {
			uploadAttach();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With redelivery enabled, the system redelivers the intent if the process is killed while
		// the intent is still being handled.
		setIntentRedelivery(true);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Waits one second on handler_thread before tearing down. The parent teardown runs only
		// once a publish result has set the finish flag.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinish)
					ReleaseNoticeIntentService2.super.onDestroy();
			}
		}, 1000);//毫秒
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	/**
	 * True when no publish is in progress.
	 */
	public static boolean hasFinish() {
		return mHasFinish;
	}

	public static void setHasFinish(boolean hasFinish) {
		mHasFinish = hasFinish;
	}

	/**
	 * 上传附件
	 */
	private void uploadAttach(){
		// With no attachments the notice is posted at once. Otherwise each local attachment gets
		// its own upload, and sendNotice then waits for the COMMON_FILE_UPLOAD_REQUEST results.
		List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
		if(attachEntities == null || attachEntities.isEmpty()) {
			sendNotice();
		} else {
			boolean isAllForward = true;
			for (NoticeAttachEntity attach : attachEntities) {
				if (attach.getIsLocal() == BooleanEnum.False.getValue()) {
					// A network attachment is not re-uploaded. Its URL has the leading
					// Urls.SFS_ROOT_HTTP removed, so the server receives the path after that root.
					attach.setUrl(attach.getUrl().substring(Urls.SFS_ROOT_HTTP.length()));
				} else {
					isAllForward = false;
					Map<String, String> params = new HashMap<String, String>();
					User user = UserManager.getInstance().getCurrentUser();
					if(user != null) {
						params.put("username", user.getUsername());
					}
					params.put("modelName", FileModelEnum.Notice.getLabel());
					params.put("asyCode", attach.getAsyCode());
					try {
						// The file type label and the Base64 file content are joined with "@" into
						// one form field, in the same format as the voice upload.
						params.put("attachment", FileTypeEnum.parse(attach.getFileType()).getLabel() + "@" + Base64Utils.encodeBase64File(attach.getLocalUrl()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI, params, handler, Vars.COMMON_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
				}
			}
			// Set only when every attachment is already on the server. In that case no upload
			// result will ever trigger sendNotice, so it is called here.
			if (isAllForward) {
				sendNotice();
			}
		}
	}

	/**
	 * Builds the publish request from the release data. It sends either the text content or the
	 * voice URL and length, depending on contentType, plus the attachment list as JSON.
	 */
	private void sendNotice(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", releaseDataEntity.getTitle());
		params.put("author", UserManager.getInstance().getCurrentUser().getRealName());
		params.put("location", releaseDataEntity.getLocation());
		params.put("needSign", releaseDataEntity.getNeedSign() + "");
		params.put("attachCount", releaseDataEntity.getAttachCount() + "");
		params.put("attachSize", releaseDataEntity.getAttachSize() + "");
		User user = UserManager.getInstance().getCurrentUser();
		if(user != null) {
			params.put("createUserId", user.getUserId());
		}

		int contentType = releaseDataEntity.getContentType();
		params.put("contentType", contentType + "");
		if (contentType == NoticeContentTypeEnum.Text.getValue()) {
			params.put("content", releaseDataEntity.getNoticeContentTxt());
		} else {
			params.put("voiceUrl", releaseDataEntity.getVoiceUrl());
			params.put("voiceLength", releaseDataEntity.getVoiceLength() + "");
		}

		List<NoticeAttachEntity> resultList = releaseDataEntity.getAttachList();
		if(resultList != null && !resultList.isEmpty()) {
			params.put("attachments", GsonUtils.toJson(resultList));
		}
		//解析收件人
		List<String> receiveUserIds = new ArrayList<String>();
		List<String> receiveOrgaCodes = new ArrayList<String>();
		List<String> receiveTeamIds = new ArrayList<String>();
		List<NoticeChooseReceiverEntity> receiverEntities = releaseDataEntity.getReceivers();
		if (receiverEntities != null && !receiverEntities.isEmpty()) {
			for (NoticeChooseReceiverEntity item : receiverEntities) {
				// OrgUser and Student receivers go to the user id list, Org receivers go to the
				// org code list by their orgCode, and StudyTeam receivers go to the team id list.
				// Any other type is left out.
				if (item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue() || item.getReceiveType() == NoticeReceiveTypeEnum.Student.getValue()) {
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
		// All three lists are always sent as JSON arrays, so a list with no receivers of that kind
		// is sent as an empty array.
		params.put("receiveUserIds", GsonUtils.toJson(receiveUserIds));
		params.put("receiveOrgaCodes", GsonUtils.toJson(receiveOrgaCodes));
		params.put("receiveTeamIds", GsonUtils.toJson(receiveTeamIds));
		MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SAVE_NOTICE_URI, params, handler, Vars.NOTICE_SAVE_NOTICE_REQUEST, CommonEntity.class);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	/**
	 * Toasts are posted to the main looper because this service's own handler runs on a background
	 * thread.
	 */
	private void showToast(final IntentService context, final CharSequence text, final int duration)
	{
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable(){
			public void run(){
				Toast.makeText(context, text, duration).show();
			}
		});
	}
	/**
	 * 保存公告到本地
	 */
	private void saveLocalData() {
		if(releaseDataEntity != null) {
			// One UUID serves as both the local primary key and resId. Storing it on the release
			// data lets the later status update find this row.
			String noticeId = StringUtil.getUUID();
			releaseDataEntity.setId(noticeId);
			// 保存语音到本地
			if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue() && releaseDataEntity.isLocalVoiceNotice()) {
				// 保存语音
				String voiceName = StringUtil.getUUID();
				// The temporary WAV is copied to a permanent file named by a new UUID, and only
				// that name is stored. sendBroadcastAndUpdate deletes the temporary file
				// afterwards.
				String localUrl = Configs.VOICE_LOCAL_SAVE_PATH + voiceName;
				FileSizeUtil.saveFile(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH), localUrl);
				releaseDataEntity.setVoiceLocalUrl(voiceName);
			}

			List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
			if(attachEntities != null && !attachEntities.isEmpty()) {
				NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
				for(NoticeAttachEntity attachEntity : attachEntities) {
					NoticeAttachEntity entity = new NoticeAttachEntity();
					if(attachEntity.getIsLocal() == BooleanEnum.True.getValue()) { //本地文件
						// 生成本地文件名称
						String resFilePath = attachEntity.getLocalUrl();
						// The extension keeps its dot, so "a/b.jpg" gives ".jpg". A path with no
						// dot gives an empty extension.
						int dotIndex = resFilePath.lastIndexOf(".");
						String resFileType = dotIndex >= 0 ? resFilePath.substring(dotIndex) : "";
						// Example: a local path ending in "photo.png" is copied as a new UUID plus
						// ".png" into the notice file directory, which is created first if it is
						// missing.
						String filePath = StringUtil.getUUID() + resFileType;
						// 保存文件
						File file = new File(Configs.NOTICE_FILE_LOCAL_SAVE_PATH);
						if(!file.exists()) {
							file.mkdirs();
						}
						FileSizeUtil.saveFile(resFilePath, Configs.NOTICE_FILE_LOCAL_SAVE_PATH + filePath);
						entity.setLocalUrl(filePath);
					} else { //网络文件
						entity.setUrl(attachEntity.getUrl());
					}
					// Each attachment row is saved on its own, so an exception on one is printed
					// and the loop carries on with the next.
					try {
						entity.setNoticeId(noticeId);
						entity.setAttachName(attachEntity.getAttachName());
						entity.setFileType(attachEntity.getFileType());
						User user = UserManager.getInstance().getCurrentUser();
						if(user != null) {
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
			//关联接收人
			List<NoticeChooseReceiverEntity> usersEntities = releaseDataEntity.getReceivers();
			if (usersEntities != null && !usersEntities.isEmpty()) {
				List<NoticeChooseReceiverEntity> resultList = new ArrayList<NoticeChooseReceiverEntity>();
				for (NoticeChooseReceiverEntity entity : usersEntities) {
					// The receiver entities from the release data are changed in place with the
					// new notice id and creator before the batch save.
					entity.setNoticeId(noticeId);
					entity.setCreateUser(UserManager.getInstance().getCurrentUser().getUserId());
					resultList.add(entity);
				}
				//保存学员未发布本地数据
				try {
					NoticeUserDao noticeUserDao = new NoticeUserDao(this);
					noticeUserDao.saveList(resultList);
				} catch (Exception e) {
					LoadingProgressDialog.cancelLoadingDialog();
					e.printStackTrace();
				}
			}
			//保存公告
			try {
				NoticeDao noticeDao = new NoticeDao(this);
				NoticeEntity entity = new NoticeEntity();
				entity.setId(noticeId);//本地主键
				entity.setResId(noticeId);
				// The row is stored with the UnReleased type and the Releasing state.
				// sendBroadcastAndUpdate later overwrites only release_state.
				entity.setType(NoticeTypeEnum.UnReleased.getValue());
				entity.setTitle(releaseDataEntity.getTitle());
				entity.setNeedSign(releaseDataEntity.getNeedSign());
				entity.setAttachCount(releaseDataEntity.getAttachCount());
				entity.setAttachSize(releaseDataEntity.getAttachSize());
				entity.setContentType(releaseDataEntity.getContentType());
				entity.setContent(releaseDataEntity.getNoticeContentTxt());
				entity.setVoiceLength(releaseDataEntity.getVoiceLength());
				if (releaseDataEntity.isLocalVoiceNotice()) {
					entity.setUrl(releaseDataEntity.getVoiceLocalUrl());
				} else {
					entity.setUrl(releaseDataEntity.getVoiceUrl());
				}
				entity.setIsLocalVoice(releaseDataEntity.isLocalVoiceNotice() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
				entity.setReleaseState(ReleaseStateEnum.Releasing.getValue());
				User user = UserManager.getInstance().getCurrentUser();
				if(user != null) {
					entity.setCreateUser(user.getUserId());
				}
				entity.setCreateTime(new Date());
				noticeDao.save(entity);
				//清空已选择的公告接收对象
				AppContext.getInstance().setCheckedReceiveList(new ArrayList<NoticeChooseReceiverEntity>());

				//判断是否是编辑未发布公告
				String oldNoticeId = releaseDataEntity.getOldNoticeId();
				// When an unreleased notice is being edited, its old data is removed only after
				// the new notice row has been saved.
				if(StringUtil.isNotEmpty(oldNoticeId)) {
					deleteOldNoticeInfo(oldNoticeId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除编辑未发布原始数据信息.
	 * @param masterNoticeId 原公告Id
	 */
	private void deleteOldNoticeInfo(String masterNoticeId) {
		// Looks up the old notice as an unreleased notice and does nothing if none is found. Files
		// are deleted using the stored paths exactly as recorded. Attachment rows are deleted only
		// when the attachment list is not empty, while receivers and the notice row are always
		// deleted.
		try {
			NoticeDao noticeDao = new NoticeDao(this);
			NoticeEntity noticeEntity = noticeDao.findUnReleasedNotice(masterNoticeId);
			if(noticeEntity != null) {
				if(noticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {//删除语音
					File file = new File(noticeEntity.getUrl());
					if (file.exists()) {
						file.delete();
					}
				}
				NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
				List<NoticeAttachEntity> attachList = noticeAttachDao.findAttachListByNoticeId(masterNoticeId);
				if(attachList != null && !attachList.isEmpty()) {
					for(NoticeAttachEntity attachEntity : attachList) {
						if(attachEntity.getIsLocal() != BooleanEnum.False.getValue()) {//删除本地附件
							String attachUrl = attachEntity.getLocalUrl();
							File attachFile = new File(attachUrl);
							if (attachFile.exists()) {
								attachFile.delete();
							}
						}
					}
					noticeAttachDao.deleteAttachByNoticeId(masterNoticeId);
				}
				//删除公告接收人
				NoticeUserDao noticeUserDao = new NoticeUserDao(this);
				noticeUserDao.deleteReceiversByNoticeId(masterNoticeId);
				//删除公告
				noticeDao.delete(masterNoticeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 发送广播并更新本地发布状态
	 */
	private void sendBroadcastAndUpdate(boolean sendResult) {
		// Both temporary recording files are removed whether the publish succeeded or failed.
		File file = new File(AudioFileUtil.getPcmFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
		if(file.exists()) {
			file.delete();
		}
		File file2 = new File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
		if(file2.exists()) {
			file2.delete();
		}
		NoticeDao noticeDao;
		try {
			noticeDao = new NoticeDao(this);
			ContentValues cv = new ContentValues();
			cv.put("release_state", sendResult ? ReleaseStateEnum.ReleasedSuccess.getValue() : ReleaseStateEnum.ReleaseFailed.getValue());
			if (saveThread != null) {
				// Blocks the handler thread until the local save has finished, so the update
				// targets a row that exists and the id has already been assigned.
				saveThread.join();
			}
			noticeDao.update(releaseDataEntity.getId(), cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//发送广播
		Intent intent = new Intent();
		intent.setAction(ACTION_RECV_MSG);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers of ACTION_RECV_MSG get the outcome under "sendSuccess" and the notice title
		// under "noticeTitle".
		intent.putExtra("sendSuccess", sendResult);
		intent.putExtra("noticeTitle", releaseDataEntity.getTitle());
		sendBroadcast(intent);
		// Set last, so hasFinish reports completion only after the database update and the
		// broadcast.
		mHasFinish = true;
	}
}
