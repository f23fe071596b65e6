/*
 * Downloads a list of segment URLs one at a time into a local folder, running as an Android
 * started service, and writes nothing to the database. onStartCommand and onStart queue each
 * intent on a private HandlerThread, and ServiceHandler hands it to a Task that calls
 * onHandleIntent. onHandleIntent counts non-empty lists in mActiveLists and starts HttpDownLoad. A
 * main-looper Handler receives each result, then removes the fetched URL and starts the next, or
 * retries on failure. stopSelf is called only when mActiveLists drops to zero, using the start id
 * of the most recently handled intent.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrez.widget.task.Task;
import net.ralrivel.project.megrezlib.utils.HttpDownLoadUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 视频下载服务
 */
public class StudyDownLoadService3 extends Service {
    private Thread mThread;
    /**
     * Written in onHandleIntent rather than onStart, so it holds the id of the latest intent
     * handled. If a newer start has been delivered but not yet handled, stopSelf(int) with this id
     * does not stop the service.
     */
    private volatile int mStartId;
    /**
     * Counts lists being downloaded: +1 for each non-empty list in onHandleIntent, and -1 when a
     * list finishes or is given up.
     */
    private final AtomicInteger mActiveLists = new AtomicInteger();
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    /**
     * When true, onStartCommand returns START_REDELIVER_INTENT, so the system redelivers the last
     * intent if the process is killed.
     */
    private boolean mRedelivery = true;
    /**
     * How many times in a row a failed file is retried before its list is given up.
     */
    private static final int MAX_RETRY = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("StudyDownLoadService3[" + getClass().getName() + "]");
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
        // Overwritten by each new intent; the service stops only once every active list is done.
        List<String> list = intent.getStringArrayListExtra("list");
        // An empty or missing list is not counted and HttpDownLoad returns at once, so such an
        // intent never reaches stopSelf.
        if (list != null && !list.isEmpty()) {
            mActiveLists.incrementAndGet();
        }
        mStartId = startId;
        String saveVideoPath = intent.getStringExtra("saveVideoPath");
        HttpDownLoad(list, saveVideoPath, 0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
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
        // Quitting the looper drops intents still waiting in its queue.
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String getVedioName(String resourceUrl) {
        // Example: "a/b/seg3.ts" gives "seg3.ts"; empty text, or text without '/', gives null.
        if (!StringUtil.isEmpty(resourceUrl) && resourceUrl.contains("/")) {
            return resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
        }
        return null;
    }

    /**
     * 
     * 下载视频方法
     */
    private void HttpDownLoad(final List<String> list, final String saveVideoPath, final int failures) {
       
            if (list != null && !list.isEmpty()) {
                // The list is sorted again on each call, so the smallest remaining URL in String
                // order is fetched next; for example, "seg10.ts" comes before "seg2.ts".
                Collections.sort(list);
                final String downloadpath = list.get(0);

                final String fileName = getVedioName(downloadpath);
                HttpDownLoadUtil downLoadUtil = new HttpDownLoadUtil(downloadpath, saveVideoPath);
                // Callbacks run on the main thread, which is where the Toast, the dialog cancel
                // and the next HttpDownLoad call happen.
                downLoadUtil.downAndSavefile(fileName, new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        switch (msg.arg1) {
                            case HttpDownLoadUtil.DOWNLOAD_RESULT:
                                if (msg.arg2 == -1) {
                                    // 下载失败时重新下载，不显示Toast提示
                                    if (list != null) {
                                        // With MAX_RETRY 3 a file gets four attempts (failures 0
                                        // to 3) before its list leaves mActiveLists.
                                        if (!list.isEmpty() && failures < MAX_RETRY) {
                                            // A failed file is retried with the same list, up to
                                            // MAX_RETRY times in a row.
                                            HttpDownLoad(list, saveVideoPath, failures + 1);
                                        } else if (mActiveLists.decrementAndGet() == 0) {
                                            // The list is given up; the service stops once no
                                            // other list is still downloading.
                                            StudyDownLoadService3.this.stopSelf(mStartId);
                                        }
                                    }
                                } else {
                                    String resultPath = (String) msg.obj;
                                    // Results for any other file name are ignored.
                                    if (fileName.equals(resultPath)) {
                                        // Only arg2 0 counts as done; any other non-failure value
                                        // leaves the URL in the list and starts nothing further.
                                        if (msg.arg2 == 0) {
                                            Log.i("StudyDownLoadService3", "downloadpath =" + downloadpath);

                                            list.remove(downloadpath);
                                            if (list == null || list.isEmpty()) {
                                                Toast.makeText(StudyDownLoadService3.this, "视频下载成功",
                                                    Toast.LENGTH_LONG).show();
                                                // 下载完成时停止服务
                                                if (mActiveLists.decrementAndGet() == 0) {
                                                    StudyDownLoadService3.this.stopSelf(mStartId);
                                                }
                                            }
                                            if (list != null && !list.isEmpty()) {
                                                // A success resets the failure count to 0, so
                                                // retries are limited per file, not per list.
                                                HttpDownLoad(list, saveVideoPath, 0);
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
