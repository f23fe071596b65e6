/*
 * Lists a course's videos for offline download and starts downloading the ones the user ticks.
 * onCreate sends an async POST with the course version id and current user id, and the shared
 * handler splits the returned topics: videos of virtual topics go flat into the RecyclerView, and
 * the other topics become groups in the ExpandableListView. The download button gathers checked
 * resource ids from both adapters and asks the server for one URL per id. The same handler then
 * fetches each playlist file, parses it, saves a record through StudyCourseDao and passes the
 * parsed list to StudyDownLoadService.
 */
package net.ralrivel.project.megrez.function.study;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.StudyCourseDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.StudyCourseInfoDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCouseListDetaiEntity;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.study.Adapter.CourseLevelDownloadVideoListAdapter;
import net.ralrivel.project.megrez.function.study.Adapter.StudyDownloadListAdapter;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.M3u8Util;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.HttpDownLoadUtil;
import net.ralrivel.project.megrezlib.utils.SDCardUtil;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;

/**
 * 视频下载界面
 * 
 */

public class StudyCourseDownLoadActivity extends SubFragmentActivity implements
        View.OnClickListener {

    private TextView mAvailableSpace;
    private ExpandableListView listView;
    private ImageView mCourseDownLoad;
    private ImageView mHeaderLeftReturn;
    private long mSDFreeSize;
    private TextView mCourseName;

    /**
     * Holds the last toast built by disToast.
     */
    private Toast toast;

    List<StudyCouseVideoListEntity> mListVieodetail;
    private List<String> mlistVideoPath;
    private StudyCourseInfoDetailEntity mStudyCourseInfoDetailEntity;

    /**
     * Created anew on each call to StudyDownLoadDialog(); its button listeners dismiss it through
     * this field.
     */
    private AlertDialog StudyDownLoadDialog;
    private RecyclerView mCourseLevelRecyclerView;
    private CourseLevelDownloadVideoListAdapter mCourseLevelDownloadVideoListAdapter;
    private StudyDownloadListAdapter mStudyDownloadListAdapter;


    /**
     * Static, so the counter is shared by every instance of this activity in the process; each
     * started service takes the current value and bumps it, giving 0, 1, 2 and so on.
     */
    private static int taskId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class setContentView takes this inflated view, so the findViewById calls below
        // only work after it.
        View view = getLayoutInflater().inflate(R.layout.activity_study_download, null);
        setContentView(true, view);
        mAvailableSpace = (TextView) findViewById(R.id.available_space_txt);
        mCourseName = (TextView) findViewById(R.id.base_header_title);
        mCourseDownLoad = (ImageView) findViewById(R.id.course_download);
        mCourseDownLoad.setOnClickListener(this);
        mHeaderLeftReturn = (ImageView) findViewById(R.id.header_left_return);
        mHeaderLeftReturn.setOnClickListener(this);

        // 课程级别
        mCourseLevelRecyclerView = (RecyclerView) findViewById(R.id.course_level_RecyclerView);
        AdapterHeightLinearLayoutManager layoutManager = new AdapterHeightLinearLayoutManager(this);
        mCourseLevelRecyclerView.setLayoutManager(layoutManager);

        // 目录级别(非转场视频)
        listView = (ExpandableListView) findViewById(R.id.download_expendlist);


        // The label appends a "G" suffix to whatever FormetFileSize returns for the free SD size.
        double freeSize = FileSizeUtil.FormetFileSize(SDCardUtil.getSDFreeSize(), 4);
        mAvailableSpace.setText("可用空间" + freeSize + "G");
        Intent intent = getIntent();
        // Both extras are read again from getIntent() inside the download callback when the record
        // is saved.
        String courseVersionId = intent.getStringExtra("courseVersionId");
        String courseName = intent.getStringExtra("courseName");
        mCourseName.setText(courseName);

        // getCurrentUser() is dereferenced directly, so a signed-in user is a precondition for
        // opening this screen.
        String userId = UserManager.getInstance().getCurrentUser().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseVersionId", courseVersionId);
        params.put("userId", userId);
        // The handler cancels this dialog on every message it gets, whichever request it answers.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The reply reaches the handler with arg1 set to FIND_STUDY_COURSE_INFO_LIST and obj
        // parsed as a StudyCourseInfoDetailEntity.
        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_LIST_DETAIL, params, handler, Vars.FIND_STUDY_COURSE_INFO_LIST, StudyCourseInfoDetailEntity.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One handler serves both requests. arg1 picks the request kind; a nonzero arg2 is handled as
     * an error whose obj is the message text, and zero means obj holds the parsed result.
     */
    private  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                case Vars.FIND_STUDY_COURSE_INFO_LIST:
                    if (msg.arg2 != 0) {
                        String m = (String) msg.obj;
                        Toast.makeText(StudyCourseDownLoadActivity.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        mStudyCourseInfoDetailEntity = (StudyCourseInfoDetailEntity) msg.obj;

                        if (mStudyCourseInfoDetailEntity != null) {
                            List<StudyCouseListDetaiEntity> topicList = mStudyCourseInfoDetailEntity.getTopicList();

                            List<StudyCouseListDetaiEntity> resultTopicList = new ArrayList<>();
                            List<StudyCouseVideoListEntity> resultVideoList = new ArrayList<>();


                            // Example: topics A (virtual, 2 videos), B (not virtual) and C
                            // (virtual, 1 video) give resultVideoList with the 3 videos in order
                            // and resultTopicList [B].
                            for (StudyCouseListDetaiEntity topic : topicList) {
                                /**视频为转场视频*/
                                if (topic.getIsVirtual() == BooleanEnum.True.getValue()) {

                                        // getVideoList() must be non-null for a virtual topic, or
                                        // addAll throws.
                                        resultVideoList.addAll(topic.getVideoList()) ;


                                } else { /**视频为非转场视频*/
                                    resultTopicList.add(topic) ;
                                }
                            }

                            // An adapter is created only when its list has entries, so either
                            // adapter field can stay null; the lookup helpers below check both for
                            // null.
                            if (resultVideoList!=null&&!resultVideoList.isEmpty()) {

                                mCourseLevelDownloadVideoListAdapter = new CourseLevelDownloadVideoListAdapter(StudyCourseDownLoadActivity.this, resultVideoList);
                                mCourseLevelRecyclerView.setAdapter(mCourseLevelDownloadVideoListAdapter);
                            }


                            if (resultTopicList!=null&&!resultTopicList.isEmpty()) {

                                mStudyDownloadListAdapter = new StudyDownloadListAdapter(StudyCourseDownLoadActivity.this, resultTopicList);
                                listView.setAdapter(mStudyDownloadListAdapter);
                                // A group click flips the entity's extend flag and refreshes the
                                // adapter. Returning true consumes the click, so a group without
                                // videos does not expand; false lets the list expand or collapse
                                // normally.
                                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        StudyCouseListDetaiEntity studyCouseListDetaiEntity = resultTopicList.get(groupPosition);
                                        studyCouseListDetaiEntity.setExtend(!studyCouseListDetaiEntity.isExtend());
                                        mStudyDownloadListAdapter.notifyDataSetChanged();

                                        List<StudyCouseVideoListEntity> videoList = studyCouseListDetaiEntity.getVideoList();

                                        if (videoList==null||videoList.isEmpty()) {
                                            return true ;
                                        }

                                        return false;
                                    }


                                });
                                // The topic adapter itself handles child clicks.
                                listView.setOnChildClickListener(mStudyDownloadListAdapter);
                            }
                        }
                    }
                    break;


                // Reply to the video-path request: obj is a map from resource id to a playlist
                // URL.
                case Vars.FIND_STUDY_COURSE_VIDEOPATH:
                    if (msg.arg2 != 0) {
                        String m = (String) msg.obj;
                        Toast.makeText(StudyCourseDownLoadActivity.this, m, Toast.LENGTH_SHORT).show();
                    } else {

                        HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
                        // A single DAO is shared by the callbacks of all entries, so it is final
                        // for the inner handler.
                        final StudyCourseDao studyCourseDao = new StudyCourseDao(StudyCourseDownLoadActivity.this);

                        for (Map.Entry<String, String> entry : resultMap.entrySet()) {

                            final String resourceId = entry.getKey();
                            final String videoUrl = entry.getValue();
                            // Supplies the name and group name for the saved record, taken from
                            // whichever adapter had this id checked.
                            final StudyCouseVideoListEntity studyCouseVideoListEntity = getStudyCouseVideoListEntity(resourceId);
                            final String videopath = videoUrl;
                            // Example: a URL ending in /v/abc.m3u8 gives file name "abc.m3u8" and
                            // folder "abc", so the file lands in STUDY_LOCAL_FILES_SAVE_PATH +
                            // "abc/".
                            final String saveFileName = getVedioName(videopath);

                            String saveFilePathName = getFilePathName(videopath);
                            final String saveFilePath = Configs.STUDY_LOCAL_FILES_SAVE_PATH + saveFilePathName + "/";
                            HttpDownLoadUtil downLoadUtil = new HttpDownLoadUtil(videopath, saveFilePath);
                            // Each entry gets its own download and its own callback handler, so
                            // several playlists can download at once.
                            downLoadUtil.downAndSavefile(saveFileName, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    switch (msg.arg1) {
                                        case HttpDownLoadUtil.DOWNLOAD_RESULT:
                                            // arg2 of -1 is the failure case; returning here skips
                                            // both the record and the service start.
                                            if (msg.arg2 == -1) {
                                                Toast.makeText(StudyCourseDownLoadActivity.this, "保存视频失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            String resultPath = (String) msg.obj;
                                            // Acts only when the reported path equals the file
                                            // name this callback asked for.
                                            if (saveFileName.equals(resultPath)) {
                                                // Parses the playlist just saved locally, passing
                                                // its remote URL too; the size of the returned list
                                                // becomes tsCount.
                                                ArrayList<String> list = M3u8Util.m3u8ParserForHttpUrl(saveFilePath + saveFileName, videopath);


                                                // An exception while building or saving the record
                                                // is only printed, and the service below can still
                                                // start.
                                                try {

                                                    StudyCouseVideoListEntity downloadRecord = new StudyCouseVideoListEntity();

                                                    downloadRecord.setName(studyCouseVideoListEntity.getName());
                                                    downloadRecord.setResourceId(resourceId);
                                                    downloadRecord.setVideoUrl(videoUrl);
                                                    downloadRecord.setLocalPath(saveFilePath);
                                                    downloadRecord.setGroupName(studyCouseVideoListEntity.getGroupName());
                                                    downloadRecord.setUserId(UserManager.getInstance().getCurrentUser().getUserId());
                                                    downloadRecord.setCourseName(getIntent().getStringExtra("courseName"));
                                                    downloadRecord.setCourseVersionId(getIntent().getStringExtra("courseVersionId"));
                                                    // tsCount falls back to 0 when parsing yields null
                                                    // or an empty list.
                                                    downloadRecord.setTsCount(list != null && !list.isEmpty() ? list.size() : 0);
                                                    studyCourseDao.save(downloadRecord);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                // The service starts only for arg2 of 0; any other
                                                // value except -1 still saves the record above but
                                                // starts nothing.
                                                if (msg.arg2 == 0) {

                                                    Log.i("111111", "list 大小 = " + list.size());
                                                    Log.i("111111", "list  = " + list);


                                                    // The service gets the parsed list, the local
                                                    // folder, a task id and the resource id as extras.
                                                    Intent intent = new Intent(StudyCourseDownLoadActivity.this, StudyDownLoadService.class);
                                                    intent.putStringArrayListExtra("list", list);
                                                    intent.putExtra("saveVideoPath", saveFilePath);
                                                    intent.putExtra("taskId", taskId++);
                                                    intent.putExtra("resourceId", resourceId);
                                                    StudyCourseDownLoadActivity.this.startService(intent);


                                                    Log.i("高亮", "list = " + list);

                                                }
                                            }
                                            break;
                                    }
                                }
                            });

                        }
                    }
                    break;

            }
        }
    } ;

    /**
     * Searches the topic adapter's checked map first, then the course-level one, so if an id is in
     * both, the course-level entry wins. Returns null when neither adapter holds the id or both
     * are null.
     */
    private StudyCouseVideoListEntity getStudyCouseVideoListEntity(String resourceId) {
        StudyCouseVideoListEntity result = null;

        if (mStudyDownloadListAdapter!=null) {
            Map<String,StudyCouseVideoListEntity> downloadMap = mStudyDownloadListAdapter.getCheckedDataMap() ;
            if (downloadMap.containsKey(resourceId)) {
                result = downloadMap.get(resourceId);
            }

        }

        if (mCourseLevelDownloadVideoListAdapter!=null) {
            Map<String,StudyCouseVideoListEntity> downloadMap = mCourseLevelDownloadVideoListAdapter.getCheckedDataMap() ;
            if (downloadMap.containsKey(resourceId)) {
                result = downloadMap.get(resourceId);
            }
        }

        return  result ;
    }

    /**
     * Topic-level ids come first and course-level ids follow; duplicates are not removed, and the
     * list is empty when neither adapter exists.
     */
    private List<String> getCheckedResourceIds() {
        List<String> resourceIds = new ArrayList<>();

        if (mStudyDownloadListAdapter!=null) {
            resourceIds .addAll(mStudyDownloadListAdapter.getCheckedResourceIds()) ;
        }

        if (mCourseLevelDownloadVideoListAdapter!=null) {
            resourceIds .addAll(mCourseLevelDownloadVideoListAdapter.getCheckedResourceIds()) ;
        }

        return resourceIds;
    }

    @Override
    public void onClick(View v) {

        // Handles two buttons: download and the header back arrow.
        if (v.getId() == mCourseDownLoad.getId()) {

            List<String> resourceIds = getCheckedResourceIds();

            // With nothing checked, only a toast is shown and no request is sent.
            if (resourceIds != null && !resourceIds.isEmpty()) {

                // On Wi-Fi the request goes out at once; otherwise the user is asked first through
                // the dialog.
                if (isWifiConnected(StudyCourseDownLoadActivity.this)) {
                    Map<String, String> params = new HashMap<String, String>();
                    // The ids are sent as one JSON array string under the "resourceIds" key.
                    params.put("resourceIds", GsonUtils.toJson(resourceIds));

                    // The TypeToken makes the reply parse into a HashMap<String, String>, which
                    // the FIND_STUDY_COURSE_VIDEOPATH case casts back.
                    MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_VIDEO_PATH, params, handler, Vars.FIND_STUDY_COURSE_VIDEOPATH, new TypeToken<HashMap<String, String>>() {
                    });

                    disToast("下载开始，可在[缓存管理]中进行管理");
                    // Closes the screen right after sending the request, without waiting for the
                    // reply.
                    finish();
                } else {
                    StudyDownLoadDialog();
                }
            } else {
                Toast.makeText(MegrezApplication.getInstance(), "请选择要下载的视频！", Toast.LENGTH_SHORT).show();
            }
        }

        if (v.getId() == mHeaderLeftReturn.getId()) {
            finish();
        }

    }


    /**
     * Returns the text after the last '/'; with no '/', lastIndexOf gives -1, so the index becomes
     * 0 and the whole string comes back.
     */
    private String getVedioName(String resourceUrl) {
        int number = resourceUrl.lastIndexOf("/") + 1;
        String resourceName = resourceUrl.substring(number);

        return resourceName;
    }

    /**
     * Returns the text between the last '/' and the last '.'; the URL must have a '.' after its
     * last '/', or substring throws.
     */
    private String getFilePathName(String resourceUrl) {
        int begin = resourceUrl.lastIndexOf("/") + 1;
        int end = resourceUrl.lastIndexOf(".");
        String filePathName = resourceUrl.substring(begin, end);

        return filePathName;
    }

    /**
     * Starts a download for every URL in the list at once, all into saveVideoPath. When one
     * finishes with arg2 of 0, its URL is removed from the shared list and the method calls itself
     * on what is left. Example: [a, b, c] starts three; when a finishes, [b, c] gets two new
     * downloads.
     */
    private void HttpDownLoad(final List<String> list, final String saveVideoPath) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                final String downloadpath = list.get(i);
                final String fileName = getVedioName(downloadpath);
                HttpDownLoadUtil downLoadUtil = new HttpDownLoadUtil(downloadpath, saveVideoPath);
                downLoadUtil.downAndSavefile(fileName, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        switch (msg.arg1) {
                            case HttpDownLoadUtil.DOWNLOAD_RESULT:
                                // -1 is the failure result; the toast blames storage or network,
                                // and nothing is removed from the list.
                                if (msg.arg2 == -1) {
                                    Toast.makeText(StudyCourseDownLoadActivity.this, "保存视频失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                String resultPath = (String) msg.obj;
                                if (fileName.equals(resultPath)) {
                                    // arg2 of 1 is treated as the file already being there; the
                                    // URL stays in the list.
                                    if (msg.arg2 == 1) {
                                        Toast.makeText(StudyCourseDownLoadActivity.this, "视频已经存在！", Toast.LENGTH_LONG).show();
                                    }
                                    if (msg.arg2 == 0) {
                                        // Removes by value from the list shared by all callbacks
                                        // of this chain, so later callbacks see the shortened
                                        // list.
                                        list.remove(downloadpath);
                                        if (!list.isEmpty()) {
                                            HttpDownLoad(list, saveVideoPath);
                                            // The "done" toast shows only while URLs remain; the
                                            // last completion shows none.
                                            Toast.makeText(StudyCourseDownLoadActivity.this, "下载完成！", Toast.LENGTH_LONG).show();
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

    /**
     * Builds a full-screen dialog with a transparent background around the dialog_study_downloal
     * layout, shown when the device is not on Wi-Fi.
     */
    private void StudyDownLoadDialog() {
        View root = LayoutInflater.from(StudyCourseDownLoadActivity.this).inflate(R.layout.dialog_study_downloal, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(StudyCourseDownLoadActivity.this);
        StudyDownLoadDialog = builder.create();
        StudyDownLoadDialog.setCancelable(true);
        // The window background and size are set after show(), and the custom root then replaces
        // the dialog's content.
        StudyDownLoadDialog.show();
        StudyDownLoadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        StudyDownLoadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        StudyDownLoadDialog.setContentView(root);

        // This button only dismisses the dialog; no request is sent.
        StudyDownLoadDialog.getWindow().findViewById(R.id.setting_clear_online_sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyDownLoadDialog.dismiss();
            }
        });

        // This button sends the same video-path request over the current network. Unlike the Wi-Fi
        // path, the activity stays open and no toast is shown.
        StudyDownLoadDialog.getWindow().findViewById(R.id.setting_clear_online_cancle_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> params = new HashMap<String, String>();
                // Reads the checked ids again at click time, so changes made while the dialog was
                // open are included.
                params.put("resourceIds", GsonUtils.toJson(getCheckedResourceIds()));

                MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_VIDEO_PATH, params, handler, Vars.FIND_STUDY_COURSE_VIDEOPATH, new TypeToken<HashMap<String, String>>() {
                });

                StudyDownLoadDialog.dismiss();
            }
        });
    }

    /**
     * 判断WIFI是否连接
     */
    public static boolean isWifiConnected(Context context) {
        // getNetworkInfo(TYPE_WIFI) can return null, so the result is true only for a non-null,
        // connected Wi-Fi network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }
    /**
     * Shows a centered short toast with the download icon inserted before its text. It uses the
     * application context so it can outlive this activity, which the Wi-Fi path closes right after
     * calling it.
     */
    private void disToast(String text) {
        toast = Toast.makeText(MegrezApplication.getInstance(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The cast assumes the toast's default view is a LinearLayout; adding at index 0 puts the
        // icon before the message.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(this);
        imageCodeProject.setImageResource(R.mipmap.manage_download);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }
}
