/*
 * Publishes a notice in the background and reports the outcome by broadcast. Each start request is
 * passed to a HandlerThread, whose handler starts a worker thread with its own Looper and a
 * handler that receives the HTTP reply messages. The worker first saves the notice, its
 * attachments and its receivers to the local database in the releasing state. It then uploads a
 * locally recorded voice file if there is one, then uploads the local attachments. Once every
 * attachment reply has been counted, it posts the notice itself. Every outcome ends in
 * sendBroadcastAndUpdate, which records the release state, broadcasts the result, quits the
 * worker's looper and stops the service. The steps share state through instance fields and the
 * static mHandler and mHasFinish.
 */
package net.ralrivel.project.megrez.function.notice;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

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
import net.ralrivel.project.megrez.utils.record.MediaRecordUtil;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * A started-only service: onBind returns null, so work arrives only as start intents carrying a
 * serializable "releaseData" extra, and results leave only as the ACTION_RECV_MSG broadcast.
 */
public class ReleaseService extends Service {

    /**
     * Action of the result broadcast; its extras are "sendSuccess" (boolean) and "noticeTitle".
     */
    private static final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";

    /**
     * Picks the onStartCommand return value: true asks the system to redeliver the last intent if
     * the process is killed, while the default false returns START_NOT_STICKY.
     */
    private boolean mRedelivery;

    /**
     * Created in onCreate on the main thread and quit in onDestroy; the HandlerThread that owns it
     * only dispatches requests.
     */
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;

    /**
     * Callback target for every upload and post helper, bound to the current worker thread's
     * looper; replies carry the request code in arg1 and a status in arg2, where 0 means success.
     * Each new request overwrites it.
     */
    private static Handler mHandler;

    /**
     * Start id of the latest request, handed to stopSelf(int), which stops the service only if no
     * newer start has arrived since.
     */
    private int mStartId;

    /**
     * Server URL of the uploaded voice file, copied into mReleaseDataEntity so sendNotice can post
     * it.
     */
    private String mVoiceUrl;

    /**
     * Worker thread of the latest request; it is interrupted when the result is broadcast.
     */
    private Thread mThread;

    /**
     * Release data of the current request, read and updated by every step from saving through
     * posting.
     */
    private NoticeReleaseDataEntity mReleaseDataEntity;

    private boolean mIsFinish = false;

    /**
     * Set by any failed or empty attachment reply; it is checked only when the last reply arrives,
     * so a single failure fails the whole release without cutting off the remaining uploads.
     */
    private boolean mAttachUploadFailed = false;

    /**
     * Static, so it is visible without a service instance: true at first and after a result is
     * broadcast, false while a release is running.
     */
    private static boolean mHasFinish = true;

    /**
     * Takes effect only for starts that arrive after this call, because onStartCommand reads the
     * flag each time.
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Background thread that receives start requests; its name includes the class name so it
        // can be recognised in thread dumps.
        HandlerThread thread = new HandlerThread("ReleaseService[" + getClass().getName() + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Wraps the intent and its start id in a message so they reach ServiceHandler on the
        // HandlerThread in the order they arrived.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // Every start is forwarded through onStart whatever the flags are.
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends only the dispatching HandlerThread; each worker thread's looper is quit separately
        // in sendBroadcastAndUpdate.
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Does no release work itself. It starts a new thread per request and returns at once, so
         * the HandlerThread is free to take the next message immediately.
         */
        @Override
        public void handleMessage(Message msg) {
            final Intent intent = (Intent)msg.obj;
            final int startId = msg.arg1;
            mThread = new Thread(new Runnable(){

                @Override
                public void run() {
                    // Prepares a looper on the worker thread before the Handler is created, so the
                    // new Handler binds to this thread and every reply callback runs here one at a
                    // time.
                    Looper.prepare();
                    // Routes each reply by its request code in arg1; any non-zero arg2 means the
                    // request failed.
                    mHandler = new Handler(){

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.arg1) {
                            //发布通知的结果
                            case Vars.NOTICE_SAVE_NOTICE_REQUEST:
                                // Reply to the final notice post: this result alone decides
                                // whether the release is marked as a success or a failure.
                                if (msg.arg2 != 0) {
                                    sendBroadcastAndUpdate(false);
                                } else {
                                    sendBroadcastAndUpdate(true);
                                }
                                break;
                            //上传语音返回的结果
                            case Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST:
                                // A failed voice upload ends the release at once, and no
                                // attachments are uploaded.
                                if (msg.arg2 != 0) {
                                    sendBroadcastAndUpdate(false);
                                } else {
                                    CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity)msg.obj;

                                    // A successful status with no parsed body is also treated as a
                                    // failure.
                                    if (commonAttachDataEntity == null) {
                                        sendBroadcastAndUpdate(false);
                                        break;
                                    }
                                    // Stores the server URL and marks the local voice as done, so
                                    // the voice URL is already set when sendNotice posts the
                                    // notice.
                                    mVoiceUrl = commonAttachDataEntity.getAttachUrl();
                                    mReleaseDataEntity.setVoiceUrl(mVoiceUrl);
                                    mReleaseDataEntity.setIsLocalVoiceFinish(true);
                                    //上传完成后，把临时目录中的语音文件删除
                                    String fromPath = MediaRecordUtil.getVoiceFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH, mReleaseDataEntity.getId());
                                    // saveLocalData has already copied the recording into the
                                    // permanent voice folder, so the temporary copy can be
                                    // deleted.
                                    File file = new File(fromPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    //语音上传完成后，才开始执行附件的上传
                                    uploadAttach();
                                }
                                break;

                            //上传附件返回的结果
                            case Vars.COMMON_FILE_UPLOAD_REQUEST:
                                //已返回结果的附件数增加1
                                mReleaseDataEntity.setUploadAttachTotalCount(mReleaseDataEntity.getUploadAttachTotalCount() + 1);
                                // Every reply, success or failure, raises the reply counter first,
                                // so the equality check below becomes true exactly once, on the
                                // last reply. Example: with 3 local attachments the local total is
                                // 3; if replies arrive ok, fail, ok, the third brings the count to
                                // 3 while mAttachUploadFailed is true, so the failure is broadcast
                                // and the notice is never posted.
                                if (msg.arg2 != 0) {
                                    mAttachUploadFailed = true;
                                    //所有附件都返回结果后，才发送失败广播
                                    if (mReleaseDataEntity.getLocalAttachTotalCount() == mReleaseDataEntity.getUploadAttachTotalCount()) {
                                        sendBroadcastAndUpdate(false);
                                    }
                                } else {
                                    CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity)msg.obj;
                                    if (commonAttachDataEntity == null) {
                                        mAttachUploadFailed = true;
                                        //所有附件都返回结果后，才发送失败广播
                                        if (mReleaseDataEntity.getLocalAttachTotalCount() == mReleaseDataEntity.getUploadAttachTotalCount()) {
                                            sendBroadcastAndUpdate(false);
                                        }
                                        break;
                                    }
                                    //返回的附件地址
                                    String resultPath = commonAttachDataEntity.getAttachUrl();
                                    //返回缩略图的地址
                                    String thumbnail = commonAttachDataEntity.getThumbnail();
                                    //返回的附件标识
                                    String resultAsyCode = commonAttachDataEntity.getAsyCode();
                                    //保存上传后返回的路径
                                    List<NoticeAttachEntity> resultAttachList = mReleaseDataEntity.getAttachList();

                                    // Matches the reply to an attachment by the asyCode that
                                    // uploadAttach sent with the file. An empty returned code
                                    // matches every entry in the list, and all of them then get
                                    // this URL.
                                    Iterator<NoticeAttachEntity> iterator = resultAttachList.iterator();
                                    while (iterator.hasNext()) {
                                        NoticeAttachEntity itemEntity = iterator.next();
                                        //用服务器端返回的asyCode来区分具体更新哪个文件
                                        if (StringUtil.isNotEmpty(resultAsyCode)
                                         && !resultAsyCode.equals(itemEntity.getAsyCode())) {
                                            //当asyCode不为空，且不相等时，不用更新
                                            continue;
                                        } else {
                                            // Only jpg, jpeg and png attachments take the returned
                                            // thumbnail; other types keep their current value.
                                            if (itemEntity.getFileType() == FileTypeEnum.Jpg.getValue()
                                             || itemEntity.getFileType() == FileTypeEnum.Jpeg.getValue()
                                             || itemEntity.getFileType() == FileTypeEnum.Png.getValue()) {
                                                itemEntity.setThumbnail(thumbnail);
                                            }
                                            itemEntity.setUrl(resultPath);
                                        }

                                    }

                                    //所有附件都返回结果后，才发布通知
                                    if (mReleaseDataEntity.getLocalAttachTotalCount() == mReleaseDataEntity.getUploadAttachTotalCount()) {
                                        // All replies are now in: a single earlier failure fails
                                        // the release, otherwise the notice is posted with the
                                        // updated attachment URLs.
                                        if (mAttachUploadFailed) {
                                            sendBroadcastAndUpdate(false);
                                        } else {
                                            sendNotice();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                            }

                        }

                    };
                    // Runs only after mHandler exists, because every upload and post names it as
                    // the callback target. Looper.loop then blocks and handles replies until
                    // sendBroadcastAndUpdate quits this looper.
                    onHandleIntent(intent, startId);
                    Looper.loop();
                }

            });
            mThread.start();
        }
    }

    /**
     * Resets the per-request flags, saves the draft locally, and then either uploads the voice
     * file or goes straight to the attachments.
     */
    private void onHandleIntent(Intent intent, int startId) {
        mHasFinish = false;
        mAttachUploadFailed = false;
        mStartId = startId;
        // The request data comes from the "releaseData" extra, and saveLocalData runs only when it
        // is present.
        mReleaseDataEntity = (NoticeReleaseDataEntity)intent.getSerializableExtra("releaseData");
        if (mReleaseDataEntity != null) {
            saveLocalData();
        }
        // The upload is needed only for a voice notice recorded on the device; a voice notice that
        // already has a server URL goes straight to the attachments.
        if (mReleaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()
         && mReleaseDataEntity.isLocalVoiceNotice()) {
            // The upload form carries the current user's name when someone is logged in, plus the
            // notice module label.
            Map<String, String> params = new HashMap<String, String>();
            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                params.put("username", user.getUsername());
            }
            params.put("modelName", FileModelEnum.Notice.getLabel());
            //从临时语音目录中上传语音文件
            File file = new File(MediaRecordUtil.getVoiceFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH, mReleaseDataEntity.getId()));
            // If the temporary recording is missing, the release fails at once, with no upload
            // attempted.
            if (file.exists()) {
                MegrezHttpUtil.uploadAudio(Urls.UPLOAD_HTTP, mHandler, Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST, "uploadFile", file, params, CommonAttachDataEntity.class);
            } else {
                sendBroadcastAndUpdate(false);
            }
        } else {
            uploadAttach();
        }
    }

    //发布通知时，先上传附件
    private void uploadAttach() {
        // Every entry is either already on the server, whose URL gets shortened in place, or
        // local, in which case it is counted and uploaded. With no attachments at all, the notice
        // is posted straight away.
        List<NoticeAttachEntity> attachEntities = mReleaseDataEntity.getAttachList();
        if (attachEntities == null || attachEntities.isEmpty()) {
            sendNotice();
        } else {
            boolean isAllForward = true;
            Iterator<NoticeAttachEntity> attachIterator = attachEntities.iterator();
            while (attachIterator.hasNext()) {
                NoticeAttachEntity attach = attachIterator.next();
                // A forwarded attachment's URL is cut down by the length of Urls.SFS_ROOT_HTTP;
                // this assumes the URL starts with that root, so the posted JSON carries only the
                // path after it.
                if (attach.getIsLocal() == BooleanEnum.False.getValue()) {
                    //非本地附件已经是网络文件，不需要再上传，发布时去掉服务器地址部分
                    attach.setUrl(attach.getUrl().substring(Urls.SFS_ROOT_HTTP.length()));
                    continue;
                }
                //计算所有要上传的附件数
                mReleaseDataEntity.setLocalAttachTotalCount(mReleaseDataEntity.getLocalAttachTotalCount() + 1);
                // Cleared as soon as one local attachment is found, which means the notice must
                // then wait for the upload replies.
                isAllForward = false;
                Map<String, String> params = new HashMap<String, String>();
                User user = UserManager.getInstance().getCurrentUser();
                if (user != null) {
                    params.put("username", user.getUsername());
                }
                params.put("modelName", FileModelEnum.Notice.getLabel());
                // The asyCode is sent so the server can echo it back and the reply handler can
                // match the result to this attachment.
                params.put("asyCode", attach.getAsyCode());
                File file = new File(attach.getLocalUrl());
                // Images go through uploadImage and every other file type through uploadFile; both
                // report to mHandler under COMMON_FILE_UPLOAD_REQUEST.
                if (file.exists()) {
                    if (attach.getFileType() == FileTypeEnum.Jpg.getValue()
                     || attach.getFileType() == FileTypeEnum.Jpeg.getValue()
                     || attach.getFileType() == FileTypeEnum.Png.getValue()) {
                        MegrezHttpUtil.uploadImage(Urls.UPLOAD_HTTP, mHandler, Vars.COMMON_FILE_UPLOAD_REQUEST, "uploadFile", file, params, CommonAttachDataEntity.class);
                    } else {
                        MegrezHttpUtil.uploadFile(Urls.UPLOAD_HTTP, mHandler, Vars.COMMON_FILE_UPLOAD_REQUEST, "uploadFile", file, params, CommonAttachDataEntity.class);
                    }
                } else {
                    // A missing local file becomes a synthetic failed reply (arg2 = 1) sent to the
                    // worker's handler. This code runs on that same worker thread, so the reply is
                    // handled only after this loop ends, once the local total is final, and it is
                    // counted like a real failure.
                    Message failMsg = mHandler.obtainMessage();
                    failMsg.arg1 = Vars.COMMON_FILE_UPLOAD_REQUEST;
                    failMsg.arg2 = 1;
                    mHandler.sendMessage(failMsg);
                }
            }

            // Every attachment was already on the server, so no replies will come and the notice
            // is posted now.
            if (isAllForward) {
                sendNotice();
            }
        }
    }

    /**
     * Builds the form for the notice post from the release data and the current user, then sends
     * it; the reply returns to mHandler as NOTICE_SAVE_NOTICE_REQUEST.
     */
    private void sendNotice() {
        //发布通知
        Map<String, String> params = new HashMap<String, String>();
        //通知标题
        params.put("title", mReleaseDataEntity.getTitle());
        //作者
        params.put("author", UserManager.getInstance().getCurrentUser().getRealName());
        //发布地点
        params.put("location", mReleaseDataEntity.getLocation());
        //是否需要回执
        params.put("needSign", mReleaseDataEntity.getNeedSign() + "");
        //附件数和附件大小
        params.put("attachCount", mReleaseDataEntity.getAttachCount() + "");
        // Counts and sizes are sent as their decimal strings, built by string concatenation.
        params.put("attachSize", mReleaseDataEntity.getAttachSize() + "");

        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            params.put("createUserId", user.getUserId());
        }

        // A text notice sends "content"; any other content type is sent as voice, with "voiceUrl"
        // and "voiceLength".
        int contentType = mReleaseDataEntity.getContentType();
        params.put("contentType", "" + contentType);

        if (contentType == NoticeContentTypeEnum.Text.getValue()) {
            //通知内容
            params.put("content", mReleaseDataEntity.getNoticeContentTxt());
        } else {
            //语音通知，设置语音连接地址
            params.put("voiceUrl", mReleaseDataEntity.getVoiceUrl());
            params.put("voiceLength", mReleaseDataEntity.getVoiceLength() + "");
        }

        // The attachments are sent as JSON, carrying the URLs set by the upload replies or
        // shortened in uploadAttach.
        List<NoticeAttachEntity> resultList = mReleaseDataEntity.getAttachList();
        if (resultList != null && !resultList.isEmpty()) {
            params.put("attachments", GsonUtils.toJson(resultList));
        }

        //接收人
        List<String> receiveUserIds = new ArrayList<String>();
        List<String> receiveOrgaCodes = new ArrayList<String>();
        List<String> receiveTeamIds = new ArrayList<String>();

        // Receivers are split by type: org users and students by id, organisations by org code,
        // study teams by id. Entries of any other type are not sent.
        List<NoticeChooseReceiverEntity> receiverEntities = mReleaseDataEntity.getReceivers();
        if (receiverEntities != null && !receiverEntities.isEmpty()) {
            Iterator<NoticeChooseReceiverEntity> iterator = receiverEntities.iterator();
            while (iterator.hasNext()) {
                NoticeChooseReceiverEntity item = iterator.next();
                if (item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
                    || item.getReceiveType() == NoticeReceiveTypeEnum.Student.getValue()) {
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
        // All three lists are always sent, and an empty one is serialised as an empty JSON array.
        params.put("receiveUserIds", GsonUtils.toJson(receiveUserIds));
        params.put("receiveOrgaCodes", GsonUtils.toJson(receiveOrgaCodes));
        params.put("receiveTeamIds", GsonUtils.toJson(receiveTeamIds));
        //发布通知请求
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SAVE_NOTICE_URI, params, mHandler, Vars.NOTICE_SAVE_NOTICE_REQUEST, CommonEntity.class);
    }

    //保存未发布的通知
    private void saveLocalData() {


        // Saves the notice as a local draft before any upload, so it stays in the database even if
        // the release fails.
        if (mReleaseDataEntity == null) {
            return;
        }

        String noticeId = mReleaseDataEntity.getId();
        if (mReleaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()
         && mReleaseDataEntity.isLocalVoiceNotice()) {
            //本地保存语音时，要从本地保存的临时目录中保存
            String fromPath = MediaRecordUtil.getVoiceFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH, noticeId);
            // Copies the temporary recording into VOICE_LOCAL_SAVE_PATH under a random UUID name
            // that keeps the extension; only the file name is stored. Example: a temporary file
            // named abc.amr is saved as <uuid>.amr.
            String voiceName = StringUtil.getUUID() + fromPath.substring(fromPath.lastIndexOf("."));
            String localUrl = Configs.VOICE_LOCAL_SAVE_PATH + voiceName;
            FileSizeUtil.saveFile(fromPath, localUrl);
            mReleaseDataEntity.setVoiceLocalUrl(voiceName);
        }

        List<NoticeAttachEntity> attachEntities = mReleaseDataEntity.getAttachList();
        if (attachEntities != null && !attachEntities.isEmpty()) {
            Iterator<NoticeAttachEntity> attachIterator = attachEntities.iterator();
            // Each attachment becomes a new database row. Local files are copied into the notice
            // file folder under a UUID name, while forwarded ones keep their server URL.
            NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
            while (attachIterator.hasNext()) {
                NoticeAttachEntity entity = new NoticeAttachEntity();

                NoticeAttachEntity attachEntity = attachIterator.next();
                if (attachEntity.getIsLocal() == BooleanEnum.True.getValue()) {
                    String resFilePath = attachEntity.getLocalUrl();
                    // A local path with no dot has no extension to keep, so that attachment gets
                    // no row and no copy.
                    if (!resFilePath.contains(".")) {
                        continue;
                    }
                    String resFileType = resFilePath.substring(resFilePath.lastIndexOf("."));
                    String filePath = StringUtil.getUUID() + resFileType;
                    // Creates the notice file folder if needed before copying into it.
                    File file = new File(Configs.NOTICE_FILE_LOCAL_SAVE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FileSizeUtil.saveFile(resFilePath, Configs.NOTICE_FILE_LOCAL_SAVE_PATH + filePath);
                    entity.setLocalUrl(filePath);
                } else {
                    entity.setUrl(attachEntity.getUrl());
                }
                // Save errors are logged for each attachment separately, so one bad row does not
                // stop the rest from being saved.
                try {
                    entity.setNoticeId(noticeId);
                    entity.setAttachName(attachEntity.getAttachName());
                    entity.setFileType(attachEntity.getFileType());
                    entity.setAttachSize(attachEntity.getAttachSize());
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

        // Each receiver is tagged with this notice id and the current user, then all of them are
        // saved in one batch.
        List<NoticeChooseReceiverEntity> usersEntities = mReleaseDataEntity.getReceivers();
        if (usersEntities != null && !usersEntities.isEmpty()) {
            List<NoticeChooseReceiverEntity> resultList = new ArrayList<NoticeChooseReceiverEntity>();
            Iterator<NoticeChooseReceiverEntity> iterator = usersEntities.iterator();

            while (iterator.hasNext()) {
                NoticeChooseReceiverEntity entity = iterator.next();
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
            NoticeDao noticeDao = new NoticeDao(this);

            NoticeEntity entity = new NoticeEntity();
            //本地id和服务器端的唯一编号都使用通知的id
            entity.setId(noticeId);
            entity.setResId(noticeId);

            //未提交的通知
            entity.setType(NoticeTypeEnum.UnReleased.getValue());
            //通知标题
            entity.setTitle(mReleaseDataEntity.getTitle());
            //是否需要回执
            entity.setNeedSign(mReleaseDataEntity.getNeedSign());

            entity.setAttachCount(mReleaseDataEntity.getAttachCount());
            entity.setAttachSize(mReleaseDataEntity.getAttachSize());

            entity.setContentType(mReleaseDataEntity.getContentType());
            //通知内容
            entity.setContent(mReleaseDataEntity.getNoticeContentTxt());
            //语音时长
            entity.setVoiceLength(mReleaseDataEntity.getVoiceLength());

            // The url column holds the local voice file name for a recording made on the device,
            // and the server voice URL otherwise.
            if (mReleaseDataEntity.isLocalVoiceNotice()) {
                entity.setUrl(mReleaseDataEntity.getVoiceLocalUrl());
            } else {
                entity.setUrl(mReleaseDataEntity.getVoiceUrl());
            }

            entity.setIsLocalVoice(mReleaseDataEntity.isLocalVoiceNotice() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());

            // Saved in the releasing state; sendBroadcastAndUpdate later changes it to success or
            // failed.
            entity.setReleaseState(ReleaseStateEnum.Releasing.getValue());
            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                entity.setCreateUser(user.getUserId());
            }
            entity.setCreateTime(new Date());
            noticeDao.save(entity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if saving the notice failed: it clears the app-wide chosen receivers and,
            // for a re-edited notice, deletes the old draft.
            AppContext.getInstance().setCheckedReceiveList(new ArrayList<NoticeChooseReceiverEntity>());

            String oldNoticeId = mReleaseDataEntity.getOldNoticeId();
            if (StringUtil.isNotEmpty(oldNoticeId)) {
                //重新编辑的通知，删除编辑前的旧通知
                deleteOldNoticeInfo(oldNoticeId);
            }
        }
    }


    /**
     * Deletes a draft that the new notice replaces: its voice file, its local attachment files and
     * rows, and its receivers, all only when an unreleased notice with this id is found. The
     * notice row is deleted in every case.
     */
    private void deleteOldNoticeInfo(String noticeId) {
        NoticeDao noticeDao = new NoticeDao(this);
        try {
            NoticeEntity noticeEntity = noticeDao.findUnReleasedNotice(noticeId);
            if (noticeEntity != null) {
                //删除本地语音
                if (noticeEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
                    File file = new File(noticeEntity.getUrl());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                //删除附件
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);

                List<NoticeAttachEntity> attachList = noticeAttachDao.findAttachListByNoticeId(noticeId);
                if (attachList != null && !attachList.isEmpty()) {
                    Iterator<NoticeAttachEntity> attachIterator = attachList.iterator();
                    while (attachIterator.hasNext()) {
                        NoticeAttachEntity attachEntity = attachIterator.next();
                        //非本地附件不用删除文件
                        if (attachEntity.getIsLocal() != BooleanEnum.False.getValue()) {
                            //删除本地附件
                            String attachUrl = attachEntity.getLocalUrl();
                            File attachFile = new File(attachUrl);
                            if (attachFile.exists()) {
                                attachFile.delete();
                            }
                        }
                    }
                    //删除本地附件对象
                    noticeAttachDao.deleteAttachByNoticeId(noticeId);
                }
                //删除接收人
                NoticeUserDao noticeUserDao = new NoticeUserDao(this);
                noticeUserDao.deleteReceiversByNoticeId(noticeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even after an error or when no unreleased notice was found, so a notice row
                // with this id is always removed.
                noticeDao.delete(noticeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The final step of every release path. It runs on the worker thread, updates the stored
     * state, broadcasts the result, then shuts the worker down and stops the service.
     */
    private void sendBroadcastAndUpdate(boolean sendSuccess) {
        //不论发布成功或失败，都要更新一下状态
        String noticeId = mReleaseDataEntity.getId();
        //删除临时语音文件
        File amrFile = new File(MediaRecordUtil.getVoiceFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH, noticeId));
        if (amrFile != null && amrFile.exists()) {
            amrFile.delete();
        }
        try {
            NoticeDao noticeDao = new NoticeDao(this);
            // If the draft row is not there yet, waits 3 seconds once and then updates anyway; it
            // does not check again.
            if (!noticeDao.isExist(noticeId)) {
                Thread.sleep(3000);
            }
            ContentValues values = new ContentValues();
            // Writes only the release_state column: success or failed, depending on the flag.
            values.put("release_state", sendSuccess ? ReleaseStateEnum.ReleasedSuccess.getValue() : ReleaseStateEnum.ReleaseFailed.getValue());
            noticeDao.update(noticeId, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //发送广播
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_RECV_MSG);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("sendSuccess", sendSuccess);
        broadcastIntent.putExtra("noticeTitle", mReleaseDataEntity.getTitle());
        sendBroadcast(broadcastIntent);

        //广播发送之后再关闭服务
        if (mThread != null) {
            mThread.interrupt();
        }
        // Every caller runs on the worker thread, so this quits the worker's own looper and lets
        // its run method return.
        Looper.myLooper().quit();
        mHasFinish = true;
        // Stops the service only when mStartId is still the latest start id, so a newer request
        // keeps the service alive.
        stopSelf(mStartId);
    }

    /**
     * Lets other components check, without binding, whether a release is still running.
     */
    public static boolean hasFinish() {
        return mHasFinish;
    }

    /**
     * Lets other code set the flag by hand, for example to clear a release left marked as running.
     */
    public static void setHasFinish(boolean hasFinish) {
        ReleaseService.mHasFinish = hasFinish;
    }
}
