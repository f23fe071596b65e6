/*
 * Downloads a list of video segment URLs one after another into a local folder and records each
 * newly saved segment in the database, running as an Android started service. onStartCommand
 * passes every intent to onStart, which counts it in mPending and queues it on a private
 * HandlerThread. ServiceHandler then wraps the intent in a Task that calls onHandleIntent, which
 * starts HttpDownLoad. Each download reports back through a main-looper Handler, which saves the
 * record, removes the URL and starts the next one, or retries on failure. mPending and mStartId
 * are shared by all intents, and stopSelf is called only when mPending drops to zero.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralrivel.project.megrez.db.dao.StudyVideoTSDao;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrez.widget.task.Task;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.HttpDownLoadUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 视频下载服务
 */
public class StudyDownLoadService extends Service {
    private Thread mThread;
    /**
     * Latest start id recorded by onStart; stopSelf(int) stops the service only if this id is the
     * newest start id the system has delivered.
     */
    private volatile int mStartId;
    /**
     * Number of started intents whose lists are not finished: +1 in onStart, and -1 when a list is
     * empty, is given up or is fully downloaded. Example: two intents give 2; when the first list
     * ends the count is 1 and nothing stops, and when the second ends it is 0 and the service
     * stops.
     */
    private final AtomicInteger mPending = new AtomicInteger();
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    /**
     * When true, onStartCommand returns START_REDELIVER_INTENT, so the system hands the last
     * intent over again if the process is killed before stopSelf.
     */
    private boolean mRedelivery = true;
    /**
     * How many times in a row a failed file is retried before its list is given up.
     */
    private static final int MAX_RETRY = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("StudyDownLoadService[" + getClass().getName() + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (this) {
                final Intent intent = (Intent) msg.obj;
                final int startId = msg.arg1;
                new Task() {

                    @Override
                    public Object obtainData(Task task, Object parameter)
                        throws Exception {
                        onHandleIntent(intent, startId);
                        return task.getTaskID();
                    }
                }.setTaskID(intent.getIntExtra("taskId", 1)).start();
            }
        }
    }

    private void onHandleIntent(Intent intent, int startId) {
        // mStartId holds the latest start id set in onStart; the service stops only when no
        // started intent is still pending.
        List<String> list = intent.getStringArrayListExtra("list");
        // Such an intent was already counted in onStart, so it must be taken off mPending here;
        // otherwise the count would never reach zero and the service would not stop.
        if (list == null || list.isEmpty()) {
            if (mPending.decrementAndGet() == 0) {
                stopSelf(mStartId);
            }
            return;
        }
        String saveVideoPath = intent.getStringExtra("saveVideoPath");
        String resourceId = intent.getStringExtra("resourceId");
        // Each list starts with a failure count of 0.
        HttpDownLoad(list, saveVideoPath, resourceId, 0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // This is set before the message is queued, so callbacks that finish earlier lists call
        // stopSelf with the newest id.
        mStartId = startId;
        mPending.incrementAndGet();
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops intents that are still queued on the handler thread.
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获得要下载视频的名字
     */
    private String getVedioName(String resourceUrl) {
        // Returns the text after the last '/': "a/b/seg3.ts" gives "seg3.ts". An empty string, or
        // one without '/', gives null.
        if (!StringUtil.isEmpty(resourceUrl) && resourceUrl.contains("/")) {
            return resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
        }
        return null;
    }

    /**
     * 
     * 下载视频方法
     */
    private void HttpDownLoad(final List<String> list, final String saveVideoPath, final String resourceId, final int failures) {
       
            if (list != null && !list.isEmpty()) {
                // Sorting by String order makes element 0 the next file to fetch, so "seg10.ts"
                // comes before "seg2.ts". The list is sorted again on every call, after each
                // removal.
                Collections.sort(list);
                final String downloadpath = list.get(0);

                final String fileName = getVedioName(downloadpath);
                // Each call makes a fresh downloader for one URL, saving into saveVideoPath under
                // the name taken from the URL.
                HttpDownLoadUtil downLoadUtil = new HttpDownLoadUtil(downloadpath, saveVideoPath);
                // Results arrive on the main looper, so cancelling the dialog, showing the Toast
                // and making the next HttpDownLoad call all run on the main thread.
                downLoadUtil.downAndSavefile(fileName, new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        switch (msg.arg1) {
                            case HttpDownLoadUtil.DOWNLOAD_RESULT:
                                // arg2 -1 marks a failed download; the list is passed again
                                // unchanged, so the same first URL is fetched again.
                                if (msg.arg2 == -1) {
                                    // 下载失败时重新下载，不显示Toast提示
                                    if (list != null) {
                                        // With MAX_RETRY 3, calls carry failures 0, 1, 2 and 3,
                                        // which gives four attempts; a failure at 3 gives the list
                                        // up and takes it off mPending.
                                        if (!list.isEmpty() && failures < MAX_RETRY) {
                                            // A failed file is retried with the same list, up to
                                            // MAX_RETRY times in a row.
                                            HttpDownLoad(list, saveVideoPath, resourceId, failures + 1);
                                        } else if (mPending.decrementAndGet() == 0) {
                                            // The list is given up; the service stops once no
                                            // other list is still downloading.
                                            StudyDownLoadService.this.stopSelf(mStartId);
                                        }
                                    }
                                } else {
                                    String resultPath = (String) msg.obj;
                                    // Only a result naming this call's file is acted on; any other
                                    // result leaves the list and mPending unchanged.
                                    if (fileName.equals(resultPath)) {
                                        // 1: the segment is already there (a redelivered list), it was recorded when saved
                                        if (msg.arg2 == 0 || msg.arg2 == 1) {
                                            // 将下载的视频信息保存到数据库
                                            try {
                                                if (msg.arg2 == 0) {
                                                StudyVideoTSEntity studyVideoTSEntity = new StudyVideoTSEntity();
                                                studyVideoTSEntity.setUserId(UserManager.getInstance().getCurrentUser().getUserId());
                                                studyVideoTSEntity.setResourceId(resourceId);
                                                studyVideoTSEntity.setTsName(fileName);
                                                // The size is read from saveVideoPath and fileName
                                                // joined with no separator added.
                                                studyVideoTSEntity.setTsSize(FileSizeUtil.getFileSize(saveVideoPath
                                                    + fileName));

                                                StudyVideoTSDao studyVideoTSDao = new StudyVideoTSDao(
                                                    StudyDownLoadService.this);
                                                studyVideoTSDao.save(studyVideoTSEntity);
                                                }
                                                // Removing by value drops the URL that was just
                                                // fetched, so the next sorted call moves on to the
                                                // following one.
                                                list.remove(downloadpath);
                                                // Once the last URL is removed, a Toast reports
                                                // success and this intent leaves mPending.
                                                if (list == null || list.isEmpty()) {
                                                    Toast.makeText(StudyDownLoadService.this, "视频下载成功",
                                                        Toast.LENGTH_LONG).show();
                                                    // 下载完成时停止服务
                                                    if (mPending.decrementAndGet() == 0) {
                                                        StudyDownLoadService.this.stopSelf(mStartId);
                                                    }
                                                }
                                                if (list != null && !list.isEmpty()) {
                                                    // A success passes 0 again, so MAX_RETRY limits
                                                    // failures in a row for each file, not for the whole
                                                    // list.
                                                    HttpDownLoad(list, saveVideoPath, resourceId, 0);
                                                }
                                            } catch (Exception e) {
                                                // An exception is only printed, and the steps after
                                                // it in the try block do not run, so no next
                                                // download starts from this callback.
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                                break;
                        }
                    }
                });
            } 
    }
}
