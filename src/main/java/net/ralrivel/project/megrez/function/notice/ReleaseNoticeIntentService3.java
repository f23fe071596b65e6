/*
 * Publishes a notice in the background: the release data from the intent is first recorded in the
 * local database as a notice in the releasing state, then a locally recorded voice body is
 * uploaded, then each local attachment not yet uploaded, and finally the notice itself is posted
 * to the server. Each upload is an asynchronous request whose reply arrives as a Message on a
 * private handler thread, and that reply handler moves the chain forward, so control passes
 * between onHandleIntent, uploadAttach, sendNotice and the handler. The release data entity is the
 * shared state: its flags (local data saved, voice finished, per-attachment upload finished,
 * need-wait) and its two counters record progress. onDestroy reads those flags and restarts the
 * service with the same entity when work stopped without a result. sendBroadcastAndUpdate writes
 * the final state and broadcasts it once a failure reply or the save reply arrives.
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

public class ReleaseNoticeIntentService3 extends IntentService {
    /**
     * Action of the result broadcast sent by sendBroadcastAndUpdate; the broadcast also carries
     * the default category, which a matching intent filter has to list.
     */
    private static final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";
    /**
     * Progress of the current publication. It is read and written both on the IntentService worker
     * thread and on handler_thread, and onDestroy passes it whole to a restarted service, so its
     * flags survive the restart.
     */
    private NoticeReleaseDataEntity releaseDataEntity;
    private String mVoiceUrl;

    private HandlerThread handlerThread;
    /**
     * Replies to the asynchronous requests are posted here and run on handlerThread rather than
     * the IntentService worker, so they are still handled after onHandleIntent has returned.
     */
    private Handler handler;
    /**
     * Static, so all instances share it, and callers read it through hasFinish. It starts true, is
     * cleared when a run starts and is set again only by sendBroadcastAndUpdate.
     */
    private static boolean mHasFinish = true;
    /**
     * Set once this run reaches a final result (an upload failure or the save reply); onDestroy
     * restarts the service only while it is still false.
     */
    private boolean isFinish = false;

    public ReleaseNoticeIntentService3() {
        super("ReleaseNoticeIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 holds the request code given to sendAsyncPostRequest, arg2 is 0 on success,
                // and obj holds the parsed entity on success or an error message string otherwise.
                switch (msg.arg1) {
                case Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST:
                    // voice file upload result
                    if (msg.arg2 == 0) {
                        CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
                        mVoiceUrl = commonAttachDataEntity.getAttachUrl();
                        releaseDataEntity.setVoiceUrl(mVoiceUrl);
                        // Marking the voice finished stops a restarted run from uploading it
                        // again, and lets onDestroy call through to the IntentService teardown.
                        releaseDataEntity.setIsLocalVoiceFinish(true);
                        // Attachments start only after the voice URL is known, so the notice
                        // posted later carries it.
                        uploadAttach();
                    } else {
                        String errorMsg = (String) msg.obj;
                        // On failure the chain stops here: no attachment or notice request is
                        // sent, and isFinish keeps onDestroy from restarting the service.
                        sendBroadcastAndUpdate(false);
                        isFinish = true;
                    }
                    break;
                case Vars.COMMON_FILE_UPLOAD_REQUEST:
                    // attachment upload result
                    if (msg.arg2 == 0) {
                        CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
                        String resultPath = commonAttachDataEntity.getAttachUrl();
                        String thumbnail = commonAttachDataEntity.getThumbnail();
                        String resultAsyCode = commonAttachDataEntity.getAsyCode();

                        List<NoticeAttachEntity> resultAttachList = releaseDataEntity.getAttachList();
                        // The reply is matched to its attachment by the asyCode sent with the
                        // upload. The loop does not stop at the first match, so every entry with
                        // that code is updated.
                        Iterator<NoticeAttachEntity> iterator = resultAttachList.iterator();

                        NoticeAttachEntity itemEntity;
                        while (iterator.hasNext()) {
                            itemEntity = iterator.next();
                            if (itemEntity.getAsyCode().equals(resultAsyCode)) {
                                // Only JPG, JPEG and PNG entries take the returned thumbnail;
                                // other types keep theirs.
                                if (itemEntity.getFileType() == FileTypeEnum.Jpg.getValue()
                                        || itemEntity.getFileType() == FileTypeEnum.Jpeg.getValue()
                                        || itemEntity.getFileType() == FileTypeEnum.Png.getValue()) {
                                    itemEntity.setThumbnail(thumbnail);
                                }
                                itemEntity.setUrl(resultPath);
                                // Once the upload is marked finished, a later uploadAttach pass,
                                // for example after a restart, skips this file.
                                itemEntity.setIsUploadFinish(true);
                            }
                        }
                        // Every successful reply counts, matched or not. With two local
                        // attachments uploadAttach sets the local count to 2; the first reply
                        // raises the upload count to 1 and waits, and the second raises it to 2
                        // and sends the notice.
                        releaseDataEntity.setUploadAttachTotalCount(releaseDataEntity.getUploadAttachTotalCount() + 1);
                        if (releaseDataEntity.getLocalAttachTotalCount() == releaseDataEntity.getUploadAttachTotalCount()) {
                            sendNotice();
                        }
                    } else {
                        String errorMsg = (String) msg.obj;
                        //有失败直接返回并退出
                        sendBroadcastAndUpdate(false);
                        isFinish = true;
                    }
                    break;
                case Vars.NOTICE_SAVE_NOTICE_REQUEST:
                    // notice save result
                    isFinish = true;
                    // Clearing need-wait together with setting isFinish tells onDestroy neither to
                    // restart nor to keep waiting.
                    releaseDataEntity.setIsNeedWait(false);
                    if (msg.arg2 == 0) {
                        sendBroadcastAndUpdate(true);
                    } else {
                        String errorMsg = (String) msg.obj;
                        sendBroadcastAndUpdate(false);
                    }
                    break;
                }
            }
        };
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Marks a publication as in progress for hasFinish callers until sendBroadcastAndUpdate
        // sets it back.
        mHasFinish = false;
        releaseDataEntity = (NoticeReleaseDataEntity) intent.getSerializableExtra("releaseData");
        // A restarted service receives an entity whose local-data flag is already set, so the
        // notice and attachment rows are written once and keep the same id.
        if (null != releaseDataEntity && !releaseDataEntity.isSaveLocalData()) {
            saveLocalData();
            releaseDataEntity.setIsSaveLocalData(true);
        }
        // Both counters are reset before counting, because uploadAttach recounts only attachments
        // not yet uploaded.
        releaseDataEntity.setLocalAttachTotalCount(0);
        releaseDataEntity.setUploadAttachTotalCount(0);
        // The voice body goes first only for a voice notice recorded locally and not uploaded yet;
        // otherwise attachments start at once. The file is read from the temporary WAV path, not
        // from the copy made by saveLocalData.
        if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()
                && releaseDataEntity.isLocalVoiceNotice() && !releaseDataEntity.isLocalVoiceFinish()) {
            Map<String, String> params = new HashMap<String, String>();
            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                params.put("username", user.getUsername());
            }
            params.put("modelName", FileModelEnum.Notice.getLabel());
            try {
                // The attachment value is the file type label, "@", then the Base64 of the file.
                // If encoding throws, the exception is only printed and the request is still sent
                // without this parameter.
                params.put("attachment", FileTypeEnum.Wav.getLabel() + "@"
                        + Base64Utils.encodeBase64File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI, params, handler,
                    Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
        } else {
            uploadAttach();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Redelivery is turned on before super.onStartCommand, so the start mode it returns asks
        // the system to redeliver the intent if the process dies before onHandleIntent returns.
        setIntentRedelivery(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Waits three seconds on handler_thread before checking state, giving replies that arrive
        // there a chance to set isFinish or isNeedWait first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A restart happens only when no reply is awaited and no final result arrived,
                // that is when the chain stopped midway. The new instance gets the same entity, so
                // steps already done are skipped.
                if (!releaseDataEntity.isNeedWait() && !isFinish) {
                    Intent intent2 = new Intent(ReleaseNoticeIntentService3.this, ReleaseNoticeIntentService3.class);
                    intent2.putExtra("releaseData", releaseDataEntity);
                    startService(intent2);
                }
                // The IntentService teardown is called only once no reply is awaited and any local
                // voice has been uploaded; otherwise this run does not call it.
                if ((!releaseDataEntity.isLocalVoiceNotice() || releaseDataEntity.isLocalVoiceFinish())
                        && !releaseDataEntity.isNeedWait()) {
                    ReleaseNoticeIntentService3.super.onDestroy();
                }
            }
        }, 3000);
    }

    /**
     * Request the stop of a service.
     *
     * @param name The service to stop.
     */
    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * True when no publication is in progress; false from the start of onHandleIntent until a
     * result is broadcast.
     */
    public static boolean hasFinish() {
        return mHasFinish;
    }

    public static void setHasFinish(boolean hasFinish) {
        ReleaseNoticeIntentService3.mHasFinish = hasFinish;
    }

    /**
     * Walks the attachment list once: remote entries have their URL made relative, local entries
     * not yet uploaded are counted and sent, and if nothing was sent the notice is posted at once.
     * Otherwise the handler posts it when the upload count reaches the local count.
     */
    private void uploadAttach() {
        List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
        if (attachEntities == null || attachEntities.isEmpty()) {
            sendNotice();
        } else {
            boolean isAllForward = true;
            Iterator<NoticeAttachEntity> attachIterator = attachEntities.iterator();
            while (attachIterator.hasNext()) {
                NoticeAttachEntity attach = attachIterator.next();
                // Entries already on the server need no upload and leave the counters alone.
                if (attach.getIsLocal() == BooleanEnum.False.getValue()) {
                    // The prefix is removed only while present, so a second pass on the same
                    // entity leaves the URL as it is.
                    if (attach.getUrl().startsWith(Urls.SFS_ROOT_HTTP)) {
                        attach.setUrl(attach.getUrl().substring(Urls.SFS_ROOT_HTTP.length()));
                    }
                } else if (!attach.isUploadFinish()) {
                    // Counted once per request sent, giving the total the handler compares replies
                    // against.
                    releaseDataEntity.setLocalAttachTotalCount(releaseDataEntity.getLocalAttachTotalCount() + 1);
                    isAllForward = false;
                    // Need-wait stays set while replies are awaited, which keeps onDestroy from
                    // restarting or tearing down.
                    releaseDataEntity.setIsNeedWait(true);
                    Map<String, String> params = new HashMap<String, String>();
                    User user = UserManager.getInstance().getCurrentUser();
                    if (user != null) {
                        params.put("username", user.getUsername());
                    }
                    params.put("modelName", FileModelEnum.Notice.getLabel());
                    // The asyCode comes back in the reply, which is how the handler finds this
                    // entry.
                    params.put("asyCode", attach.getAsyCode());
                    try {
                        params.put("attachment", FileTypeEnum.parse(attach.getFileType()).getLabel() + "@"
                                + Base64Utils.encodeBase64File(attach.getLocalUrl()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI, params, handler,
                            Vars.COMMON_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
                }
            }
            // Also true when attachments exist but are all remote or already uploaded, so a
            // restarted run with nothing left goes straight to the save request.
            if (isAllForward) {
                sendNotice();
            }
        }
    }

    private void sendNotice() {
        // Need-wait is set before the request so onDestroy keeps waiting for the save reply, which
        // ends the run in the handler.
        releaseDataEntity.setIsNeedWait(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", releaseDataEntity.getTitle());
        params.put("author", UserManager.getInstance().getCurrentUser().getRealName());
        params.put("location", releaseDataEntity.getLocation());
        params.put("needSign", releaseDataEntity.getNeedSign() + "");
        params.put("attachCount", releaseDataEntity.getAttachCount() + "");
        params.put("attachSize", releaseDataEntity.getAttachSize() + "");
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            params.put("createUserId", user.getUserId());
        }
        int contentType = releaseDataEntity.getContentType();
        params.put("contentType", contentType + "");
        // A text notice sends its text; any other content type sends the voice URL and length
        // instead.
        if (contentType == NoticeContentTypeEnum.Text.getValue()) {
            params.put("content", releaseDataEntity.getNoticeContentTxt());
        } else {
            params.put("voiceUrl", releaseDataEntity.getVoiceUrl());
            params.put("voiceLength", releaseDataEntity.getVoiceLength() + "");
        }
        List<NoticeAttachEntity> resultList = releaseDataEntity.getAttachList();
        if (resultList != null && !resultList.isEmpty()) {
            // Serialized after uploads, so the JSON holds the uploaded URLs and the shortened
            // remote ones.
            params.put("attachments", GsonUtils.toJson(resultList));
        }
        // Receivers are split by type: org users and students go by id, organizations by org code
        // and study teams by id; a receiver of any other type is not sent. All three lists are
        // always sent, an empty one as "[]".
        List<String> receiveUserIds = new ArrayList<String>();
        List<String> receiveOrgaCodes = new ArrayList<String>();
        List<String> receiveTeamIds = new ArrayList<String>();
        List<NoticeChooseReceiverEntity> receiverEntities = releaseDataEntity.getReceivers();
        if (receiverEntities != null && !receiverEntities.isEmpty()) {
            Iterator<NoticeChooseReceiverEntity> iterator = receiverEntities.iterator();
            NoticeChooseReceiverEntity item;
            while (iterator.hasNext()) {
                item = iterator.next();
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
        params.put("receiveUserIds", GsonUtils.toJson(receiveUserIds));
        params.put("receiveOrgaCodes", GsonUtils.toJson(receiveOrgaCodes));
        params.put("receiveTeamIds", GsonUtils.toJson(receiveTeamIds));

        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SAVE_NOTICE_URI, params, handler,
                Vars.NOTICE_SAVE_NOTICE_REQUEST, CommonEntity.class);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }

    private void showToast(final IntentService context, final CharSequence text, final int duration) {
        // The toast is posted to the main looper so it can be shown from the worker thread or
        // handler_thread.
        Handler handler = new Handler(this.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    private void saveLocalData() {
        // Records the notice locally before any network step: a new UUID as notice id, copies of
        // the voice and local attachment files, and attachment, receiver and notice rows.
        // sendBroadcastAndUpdate later updates the row stored under this id.
        if (null != releaseDataEntity) {
            String noticeId = StringUtil.getUUID();
            releaseDataEntity.setId(noticeId);

            //复制发声音文件到附件文件中
            if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()
                    && releaseDataEntity.isLocalVoiceNotice()) {
                String voiceName = StringUtil.getUUID();
                // Only the generated name is stored on the entity; the full path is the voice save
                // path plus that name.
                String localUrl = Configs.VOICE_LOCAL_SAVE_PATH + voiceName;
                FileSizeUtil.saveFile(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH), localUrl);
                releaseDataEntity.setVoiceLocalUrl(voiceName);
            }

            //添加本地附件
            List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
            if (attachEntities != null && !attachEntities.isEmpty()) {
                Iterator<NoticeAttachEntity> attachIterator = attachEntities.iterator();
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
                while (attachIterator.hasNext()) {
                    // A fresh entity is saved for each attachment, so the one in the release data
                    // keeps its original local path, which uploadAttach reads.
                    NoticeAttachEntity entity = new NoticeAttachEntity();
                    NoticeAttachEntity attachEntity = attachIterator.next();
                    if (attachEntity.getIsLocal() == BooleanEnum.True.getValue()) {
                        //复制附件到指定目录下并保存临时文件地址
                        String resFilePath = attachEntity.getLocalUrl();
                        // Keeps the original extension, dot included, so "a/b.jpg" is copied as
                        // "<uuid>.jpg". A path with no dot gives an empty extension.
                        int dotIndex = resFilePath.lastIndexOf(".");
                        String resFileType = dotIndex >= 0 ? resFilePath.substring(dotIndex) : "";
                        String filePath = StringUtil.getUUID() + resFileType;
                        File file = new File(Configs.NOTICE_FILE_LOCAL_SAVE_PATH);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        FileSizeUtil.saveFile(resFilePath, Configs.NOTICE_FILE_LOCAL_SAVE_PATH + filePath);
                        // The saved row keeps only the generated file name, relative to
                        // NOTICE_FILE_LOCAL_SAVE_PATH.
                        entity.setLocalUrl(filePath);
                    } else {
                        entity.setUrl(attachEntity.getUrl());
                    }
                    // Each attachment is saved in its own try, so a failed row is printed and the
                    // rest are still saved.
                    try {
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

            //添加发布接受者列表
            List<NoticeChooseReceiverEntity> usersEntities = releaseDataEntity.getReceivers();
            if (usersEntities != null && !usersEntities.isEmpty()) {
                List<NoticeChooseReceiverEntity> resultList = new ArrayList<NoticeChooseReceiverEntity>();
                Iterator<NoticeChooseReceiverEntity> iterator = usersEntities.iterator();
                NoticeChooseReceiverEntity entity;
                while (iterator.hasNext()) {
                    entity = iterator.next();
                    // The receivers in the release data are updated in place with the notice id
                    // and creator, and these same objects are saved.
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

            //添加通知数据
            try {
                NoticeDao noticeDao = new NoticeDao(this);
                NoticeEntity entity = new NoticeEntity();
                entity.setId(noticeId);
                entity.setResId(noticeId);
                // Saved as unreleased with state Releasing; sendBroadcastAndUpdate later sets the
                // state to success or failed.
                entity.setType(NoticeTypeEnum.UnReleased.getValue());
                entity.setTitle(releaseDataEntity.getTitle());
                entity.setNeedSign(releaseDataEntity.getNeedSign());
                entity.setAttachCount(releaseDataEntity.getAttachCount());
                entity.setAttachSize(releaseDataEntity.getAttachSize());

                entity.setContentType(releaseDataEntity.getContentType());
                entity.setContent(releaseDataEntity.getNoticeContentTxt());
                entity.setVoiceLength(releaseDataEntity.getVoiceLength());
                // For a local voice the URL holds the generated file name from above; otherwise it
                // holds the remote voice URL.
                if (releaseDataEntity.isLocalVoiceNotice()) {
                    entity.setUrl(releaseDataEntity.getVoiceLocalUrl());
                } else {
                    entity.setUrl(releaseDataEntity.getVoiceUrl());
                }
                entity.setIsLocalVoice(
                        releaseDataEntity.isLocalVoiceNotice() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
                entity.setReleaseState(ReleaseStateEnum.Releasing.getValue());

                User user = UserManager.getInstance().getCurrentUser();
                if (user != null) {
                    entity.setCreateUser(user.getUserId());
                }
                entity.setCreateTime(new Date());
                noticeDao.save(entity);

                //清空已选接受者列表
                AppContext.getInstance().setCheckedReceiveList(new ArrayList<NoticeChooseReceiverEntity>());

                //如果是发布失败的通知，在保存更新到已发布到本地数据库以后就删除本地的未发布数据信息
                String oldNoticeId = releaseDataEntity.getOldNoticeId();
                // The old notice is removed only after the new one is saved in the same try, so if
                // saving throws the old data remains.
                if (StringUtil.isNotEmpty(oldNoticeId)) {
                    deleteOldNoticeInfo(oldNoticeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除老的通知信息，已发布的通知再次发布时删除未发布的本地通知用
     * @param noticeId
     */
    private void deleteOldNoticeInfo(String noticeId) {
        try {
            //删除老的通知信息附件
            NoticeDao noticeDao = new NoticeDao(this);
            // Nothing is deleted when no unreleased notice with this id is found.
            NoticeEntity noticeEntity = noticeDao.findUnReleasedNotice(noticeId);
            if (noticeEntity != null) {
                if (noticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
                    //如果是语音正文就删除录音文件
                    File file = new File(noticeEntity.getUrl());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                //根据id查找附件列表
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
                // Attachment rows are read before deletion because their local paths are needed to
                // remove the files; the rows themselves are deleted afterwards.
                List<NoticeAttachEntity> attachList = noticeAttachDao.findAttachListByNoticeId(noticeId);
                if (attachList != null && !attachList.isEmpty()) {
                    //遍历删除手机磁盘上缓存原文件
                    Iterator<NoticeAttachEntity> attachIterator = attachList.iterator();
                    while (attachIterator.hasNext()) {
                        NoticeAttachEntity attachEntity = attachIterator.next();
                        // Any value other than False is treated as a local file to delete.
                        if (attachEntity.getIsLocal() != BooleanEnum.False.getValue()) {
                            String attachUrl = attachEntity.getLocalUrl();
                            File attachFile = new File(attachUrl);
                            if (attachFile.exists()) {
                                attachFile.delete();
                            }
                        }
                    }
                    //数据库删除记录
                    noticeAttachDao.deleteAttachByNoticeId(noticeId);
                }
                //数据库删除接收者
                NoticeUserDao noticeUserDao = new NoticeUserDao(this);
                noticeUserDao.deleteReceiversByNoticeId(noticeId);
                //数据库删除通知主体信息
                noticeDao.delete(noticeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendBroadcastAndUpdate(boolean sendSuccess) {
        // Ends a run: deletes the temporary PCM and WAV recordings, sets the release state of the
        // row written by saveLocalData, broadcasts the outcome with the notice title and marks no
        // publication in progress. Called on each failure reply and on the save reply.
        File pcmFile = new File(AudioFileUtil.getPcmFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
        if (pcmFile.exists()) {
            pcmFile.delete();
        }
        File wavFile = new File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
        if (wavFile.exists()) {
            wavFile.delete();
        }
        //更新数据库状态
        try {
            NoticeDao noticeDao = new NoticeDao(this);
            ContentValues values = new ContentValues();
            // ReleasedSuccess when the save succeeded, ReleaseFailed for an upload failure or a
            // failed save.
            values.put("release_state",
                    sendSuccess ? ReleaseStateEnum.ReleasedSuccess.getValue() : ReleaseStateEnum.ReleaseFailed.getValue());
            noticeDao.update(releaseDataEntity.getId(), values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_RECV_MSG);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers of ACTION_RECV_MSG read the outcome from sendSuccess and the title from
        // noticeTitle.
        broadcastIntent.putExtra("sendSuccess", sendSuccess);
        broadcastIntent.putExtra("noticeTitle", releaseDataEntity.getTitle());
        sendBroadcast(broadcastIntent);
        mHasFinish = true;
    }

}
