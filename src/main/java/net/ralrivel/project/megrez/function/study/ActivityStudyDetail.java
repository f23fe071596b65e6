/*
 * Shows a course's detail page with an intro tab and a watch-course tab, and plays the chosen
 * video with a resume point and a saved watch history. Each tab change sends an async POST, and
 * the shared handler routes each reply by msg.arg1: teacher and summary data, the course topic
 * list, or a video URL. A video-path reply opens the URL, or its downloaded copy when one exists,
 * in the VDVideoView. It seeks to the position stored in StudyCourseHistoryDao and starts a
 * one-second Timer that writes the current position back to that table. The play button replays
 * the last history row. The back key and orientation changes switch the player's full-screen mode.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sina.sinavideo.coreplayer.util.LogS;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseInfoDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCouseDetailEntity;
import net.ralrivel.project.megrez.entity.StudyCouseListDetaiEntity;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.study.Adapter.CourseLevelVideoListAdapter;
import net.ralrivel.project.megrez.function.study.Adapter.StudyClassAdapter;
import net.ralrivel.project.megrez.function.study.Adapter.StudyTeacherIntroduceAdper;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.M3u8Util;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.ViewUtils;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

public class ActivityStudyDetail extends SubFragmentActivity implements TabIndicatorView.OnIndicateChangeListener,
        VDVideoExtListeners.OnVDVideoPreparedListener,
        VDVideoExtListeners.OnVDVideoCompletionListener, View.OnClickListener {
    private static final String TAG = "MegrezM3u8Activity";
    private VDVideoView mVDVideoView = null;

    /**
     * Video currently opened in the player; replaced by each play-button press, history launch or
     * video-path reply.
     */
    private VDVideoInfo info;

    private ImageView mVideoDefaultThumb;
    private ImageButton mVideoPlayBtn;
    private VideoView mVideoView;

    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mSPEditor = null;
    private static final String SP_NAME = "auto_saved_position";

    private static final int DELAY_SEC = 1000;
    /**
     * Only one Timer is live at a time: scheduleTimer cancels the old one before making a new one,
     * and finish() cancels the latest.
     */
    private Timer mTimer = null;
    /**
     * Counts seconds of actual playback since the last scheduleTimer call; reset to the time
     * argument and incremented on the main thread only when the player reports it is playing.
     */
    private int mtime = 0;
    private String courseVersionId;
    private String courseName;
    /**
     * Title of the video last picked in the expandable list, unlike courseName, which comes from
     * the intent and heads the page; used as the player title and the history row's course name.
     */
    private String CourseName;
    private TextView downloadRateView, loadRateView;
    private ProgressBar pb;
    private RelativeLayout mLayoutVideo;

    // 顶部切换試圖
    private ViewPagerIndicatorView view;

    //简介界面
    private RelativeLayout mIntroNoData; //简介界面教师无数据
    private ScrollView mleftdefaultView;// 简介默认的整个视图布局
    private LinearLayout mSubdefaultLeftlay, mSubleftLay;// 简介与课程默认上部视图布局
    private ExpandableListView mStudyItem;// 课程列表

    private StudyCouseDetailEntity mStudyCouseDetailEntity;// 简介数据模型
    private TextView mCourseContent, mTeacherContent, mCourseName;// 课程内容，关于老师，课程名字

    private ListView mTeacheIntroduce; // 老师介绍

    //课程列表界面
    private RelativeLayout mCourseNoData;

    private TextView mWatchTime;
    private ImageView mCache;// 课程缓存图标
    private LinearLayout mCoureseLay; // 课程列表的线性布局

    private StudyCouseListDetaiEntity mStudyCourseInfoEntity;// 课程列表实体模型

    private StudyCourseInfoDetailEntity mStudyCourseInfoDetailEntity;// 课程详细模型

    private RecyclerView mCourseLevelRecyclerView;

    /**
     * Resume point in milliseconds looked up for the video being opened; 0 when no history row
     * exists.
     */
    private long historyPosition;

    /**
     * Handler bound to the main thread that drives mRunnable's polling loop.
     */
    private Handler mHandler = new Handler();
    /**
     * Polls the player once per DELAY_SEC while it is playing and stops rescheduling itself as
     * soon as playback stops or no controller exists, so posting it again restarts the loop.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            VDVideoViewController controller = VDVideoViewController.getInstance(ActivityStudyDetail.this);
            if (controller != null) {
                if (controller.mVDPlayerInfo.isPlaying()) {
                    // 获得当前播放时间
                    controller.getCurrentPosition();
                    // The repost happens only inside the isPlaying branch, so a paused or finished
                    // player ends the loop.
                    mHandler.postDelayed(mRunnable, DELAY_SEC);
                }
            }
        }
    };

    /**
     * Resource ids sent to the video-path request; rebuilt as a one-element list on each click.
     */
    private List<String> mlistVideoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_class);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        Intent intent = getIntent();
        courseName = intent.getStringExtra("courseName");
        courseVersionId = intent.getStringExtra("courseVersionId");
        setHeaderTitle(courseName);
        mVideoDefaultThumb = (ImageView) findViewById(R.id.video_default_thumb);
        mVideoPlayBtn = (ImageButton) findViewById(R.id.video_play_btn);
        mVideoPlayBtn.setOnClickListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        view = (ViewPagerIndicatorView) findViewById(R.id.study_class_viewPagerIndicatorView);
        // 简介界面
        mSubdefaultLeftlay = (LinearLayout) layoutInflater.inflate(R.layout.study_sub_class_introduction_layout, null);
        mIntroNoData = (RelativeLayout) mSubdefaultLeftlay.findViewById(R.id.teacher_no_date);
        mleftdefaultView = (ScrollView) mSubdefaultLeftlay.findViewById(R.id.sv_child_left_default);
        mTeacherContent = (TextView) mSubdefaultLeftlay.findViewById(R.id.teacher_content_txt);
        mCourseContent = (TextView) mSubdefaultLeftlay.findViewById(R.id.course_content_txt);
        mCourseName = (TextView) mSubdefaultLeftlay.findViewById(R.id.course_name);
        mTeacheIntroduce = (ListView) mSubdefaultLeftlay.findViewById(R.id.lv_teacher_intro);

        // 课程列表
        mSubleftLay = (LinearLayout) layoutInflater.inflate(R.layout.study_sub_class_layout, null);

        mWatchTime = (TextView) mSubleftLay.findViewById(R.id.tv_watch_time);
        mCourseNoData = (RelativeLayout) mSubleftLay.findViewById(R.id.course_no_date);
        mCoureseLay = (LinearLayout) mSubleftLay.findViewById(R.id.ll_course);
        mCourseLevelRecyclerView =  (RecyclerView)mSubleftLay.findViewById(R.id.course_level_RecyclerView);

        AdapterHeightLinearLayoutManager layoutManager = new AdapterHeightLinearLayoutManager(mCourseLevelRecyclerView.getContext());
        mCourseLevelRecyclerView.setLayoutManager(layoutManager);

        mStudyItem = (ExpandableListView) mSubleftLay.findViewById(R.id.expendlist);
        mCourseName.setText(courseName);
        mCache = (ImageView) mSubleftLay.findViewById(R.id.tv_cache);
        mCache.setOnClickListener(this);

        // A LinkedHashMap keeps insertion order, so the intro page becomes tab 0 and the watch
        // page tab 1, which are the positions onTabChanged switches on.
        Map<String, View> titleViewMap = new LinkedHashMap<String, View>();

        titleViewMap.put("简介", mSubdefaultLeftlay);
        titleViewMap.put("看课", mSubleftLay);

        view.setupLayout(titleViewMap);

        view.setIndicateChangeListener(this);

        // Loads the intro data at once, because the first tab does not fire the change listener on
        // its own.
        onTabChanged(0);

        mVDVideoView = (VDVideoView) findViewById(R.id.vdvideo_view);

        mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView.getParent());

        mVDVideoView.setCompletionListener(this);
        mVDVideoView.setPreparedListener(this);

        // 从播放历史进入：播放该视频，从上次的位置继续
        if (intent.getStringExtra("videourl") != null) {
            // Entered from the history screen: the intent carries a URL and a millisecond position
            // (default 0), so playback starts directly and the thumbnail and play button are
            // hidden.
            info = new VDVideoInfo();
            info.mTitle = courseName;
            info.mPlayUrl = intent.getStringExtra("videourl");
            mVDVideoView.open(this, info);
            mVDVideoView.play(intent.getLongExtra("historyposition", 0));
            mVideoDefaultThumb.setVisibility(View.GONE);
            mVideoPlayBtn.setVisibility(View.GONE);
        }

        // Reads every history row only to log it; any DAO exception is printed and ignored so the
        // page still opens.
        try {
            // 测试历史记录
            StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(this);

            List<StudyCourseHistoryEntity> list = studyCourseHistoryDao.findAllCourseHistory();

            Log.i("高亮","CourseUrllist = "+list);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId()==R.id.video_play_btn){
            //播放上次观看记录
            mLastHistoy = findLastHistory();
            // findLastHistory returns null when the table is empty or the query fails; the player
            // is then not opened, but the thumbnail and button are still hidden below.
            if (mLastHistoy != null) {
                info = new VDVideoInfo();
                info.mTitle = mLastHistoy.getCourseName();
                info.mPlayUrl = mLastHistoy.getVideoUrl();
                mVDVideoView.open(this, info);
                mVDVideoView.play(mLastHistoy.getHistoryPosition());
            }
            mVideoDefaultThumb.setVisibility(View.GONE);
            mVideoPlayBtn.setVisibility(View.GONE);
        }

        // Opens the download screen for this course, passing the same id and name this page
        // received.
        if (v.getId() == mCache.getId()) {
            Intent it = new Intent(this, StudyCourseDownLoadActivity.class);
            it.putExtra("courseVersionId", courseVersionId);
            it.putExtra("courseName", courseName);
            startActivity(it);
        }
    }

    @Override
    public void onTabChanged(int position) {
        // Position 0 is the intro tab and 1 the watch tab, following the order of titleViewMap in
        // onCreate; other positions send nothing.
        if (position == 0) {
            // 简介
            Map<String, String> params = new HashMap<String, String>();
            params.put("courseVersionId", this.courseVersionId);
            LoadingProgressDialog.showLoadingProgressDialog(this);
            MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_TEACHER, params, handler, Vars.FIND_STUDY_COURSE_TEACHER, StudyCouseDetailEntity.class);
        } else if (position == 1) {
            // 看课

            String courseVersionId = getIntent().getStringExtra("courseVersionId");

            Log.i("高亮", "courseVersionId = " + courseVersionId);

            // Requires a logged-in user, since getCurrentUser() is dereferenced directly.
            String userId = UserManager.getInstance().getCurrentUser().getUserId();

            Map<String, String> params = new HashMap<String, String>();
            params.put("courseVersionId", courseVersionId);
            params.put("userId", userId);
            LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));

            // The reply arrives in handler with arg1 FIND_STUDY_COURSE_INFO_LIST and is parsed as
            // StudyCourseInfoDetailEntity.
            MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_LIST_DETAIL, params, handler, Vars.FIND_STUDY_COURSE_INFO_LIST, StudyCourseInfoDetailEntity.class);
        }
    }

    /**
     * Receives the MegrezHttpUtil callbacks: arg1 names the request, arg2 is 0 on success with the
     * parsed object in obj, and any other arg2 puts an error text in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so every reply closes the loading dialog, even an error
            // or an unknown arg1.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                case Vars.FIND_STUDY_COURSE_INFO_LIST: {
                    // A non-zero arg2 means failure, and obj then holds a String to show, not an
                    // entity.
                    if (msg.arg2 != 0) {
                        String m = (String) msg.obj;
                        Toast.makeText(ActivityStudyDetail.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        // 设置课程列表的数据
                        mStudyCourseInfoDetailEntity = (StudyCourseInfoDetailEntity) msg.obj;
                        final List<StudyCouseListDetaiEntity> topicList = mStudyCourseInfoDetailEntity.getTopicList();

                        List<StudyCouseListDetaiEntity> resultTopicList = new ArrayList<>();
                        final List<StudyCouseVideoListEntity> resultVideoList = new ArrayList<StudyCouseVideoListEntity>();

                        // With no topics, the list layout is hidden and the no-data view shown; no
                        // adapters or listeners are installed in that case.
                        if (topicList == null || topicList.isEmpty()) {
                            mCoureseLay.setVisibility(View.GONE);
                            mCourseNoData.setVisibility(View.VISIBLE);

                        } else {
                            // Splits topics in one pass: videos of virtual topics are flattened
                            // into one list for the RecyclerView, and the real topics go to the
                            // expandable list. For example, A (virtual, 2 videos), B (real), C
                            // (virtual, 1 video) gives 3 videos in the RecyclerView and only B as
                            // a group.
                            Iterator<StudyCouseListDetaiEntity> topicIterator = topicList.iterator();
                            while (topicIterator.hasNext()) {
                                StudyCouseListDetaiEntity topic = topicIterator.next();

                                if (topic.getIsVirtual() == BooleanEnum.True.getValue()) {
                                    resultVideoList.addAll(topic.getVideoList());
                                } else {
                                    resultTopicList.add(topic);
                                }
                            }
                            // The watched part of the label is always the literal "00:00"; only
                            // the required length comes from the reply, formatted by
                            // DateUtils.secToTime.
                            mWatchTime.setText(String.format(getString(R.string.study_watch_time), "00:00", DateUtils.secToTime(mStudyCourseInfoDetailEntity.getRequiredVideoLength())));

                            // The flat video strip is shown only when at least one virtual topic
                            // had videos.
                            if (resultVideoList == null || resultVideoList.isEmpty()) {
                                mCourseLevelRecyclerView.setVisibility(View.GONE);
                            } else {
                                mCourseLevelRecyclerView.setVisibility(View.VISIBLE);
                                CourseLevelVideoListAdapter courseLevelVideoListAdapter = new CourseLevelVideoListAdapter(ActivityStudyDetail.this, resultVideoList, new CourseLevelVideoListAdapter.OnItemClickListener() {

                                    @Override
                                    public void OnItemClick(int position) {
                                        // Requests the play URL for the tapped video of a virtual
                                        // topic; CourseName is left as it was, so the player title
                                        // is whatever was last set.
                                        mlistVideoPath = new ArrayList<String>();
                                        mlistVideoPath.add(resultVideoList.get(position).getResourceId());

                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("resourceIds", GsonUtils.toJson(mlistVideoPath));
                                        // The TypeToken makes the reply a HashMap from resource id
                                        // to video URL, handled under FIND_STUDY_COURSE_VIDEOPATH.
                                        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_VIDEO_PATH, params, handler, Vars.FIND_STUDY_COURSE_VIDEOPATH, new TypeToken<HashMap<String, String>>() {});
                                    }
                                });
                                mCourseLevelRecyclerView.setAdapter(courseLevelVideoListAdapter);
                            }

                            // Group positions in the expandable list index resultTopicList, which
                            // the click listeners rely on.
                            final StudyClassAdapter adapter = new StudyClassAdapter(ActivityStudyDetail.this, resultTopicList);
                            mStudyItem.setAdapter(adapter);
                            // Toggles the topic's extend flag and redraws so the adapter can show
                            // the new state.
                            mStudyItem.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    StudyCouseListDetaiEntity entity = resultTopicList.get(groupPosition);
                                    entity.setExtend(!entity.isExtend());
                                    adapter.notifyDataSetChanged();
                                    List<StudyCouseVideoListEntity> videoList = entity.getVideoList();
                                    // Returning true consumes the click, so a topic with no videos
                                    // never expands; false lets ExpandableListView expand or
                                    // collapse as usual.
                                    if (videoList == null || videoList.isEmpty()) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            mStudyItem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    // Children are looked up in resultTopicList, the same list the
                                    // expandable list is built from, so virtual topics are left out.
                                    List<StudyCouseVideoListEntity> mVideoList = resultTopicList.get(groupPosition).getVideoList();
                                    // Stored so the video-path reply can use it as the player
                                    // title and the history course name.
                                    CourseName = mVideoList.get((childPosition)).getName();
                                    mlistVideoPath = new ArrayList<String>();
                                    mlistVideoPath.add(mVideoList.get(childPosition).getResourceId());

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("resourceIds", GsonUtils.toJson(mlistVideoPath));
                                    MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_VIDEO_PATH, params, handler, Vars.FIND_STUDY_COURSE_VIDEOPATH, new TypeToken<HashMap<String, String>>() {
                                    });
                                    // Returning false leaves the default child-click handling in
                                    // place; playback starts only when the path reply arrives.
                                    return false;
                                }
                            });
                        }
                    }
                }
                break;
                case Vars.FIND_STUDY_COURSE_TEACHER: {
                    if (msg.arg2 != 0) {
                        String m = (String) msg.obj;
                        Toast.makeText(ActivityStudyDetail.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        mStudyCouseDetailEntity = (StudyCouseDetailEntity) msg.obj;

                        // The teacher list must be non-null. When it is empty, the no-data view
                        // replaces the scroll view, but the summary and adapter are still filled
                        // in below.
                        if (mStudyCouseDetailEntity.getTeacherList().isEmpty()) {
                            mleftdefaultView.setVisibility(View.GONE);
                            mIntroNoData.setVisibility(View.VISIBLE);

                        }

                        // Html.fromHtml parses the summary markup, and toString keeps only the
                        // plain text, dropping any styling.
                        String CourseSummary = Html.fromHtml(mStudyCouseDetailEntity.getCourseSummary()).toString();
                        mCourseContent.setText(CourseSummary);
                        // The teacher ListView sits inside the intro layout and gets the server's
                        // teacher list as its adapter.
                        StudyTeacherIntroduceAdper Adapter = new StudyTeacherIntroduceAdper(ActivityStudyDetail.this, mStudyCouseDetailEntity.getTeacherList());
                        mTeacheIntroduce.setAdapter(Adapter);
                        ViewUtils.getListViewHight(mTeacheIntroduce);
                        Log.i("高亮", "name = " + mStudyCouseDetailEntity.getTeacherList());

                    }
                }
                break;
                case Vars.FIND_STUDY_COURSE_VIDEOPATH: {
                    final Map<String, String> videohashmap;
                    if (msg.arg2 != 0) {
                        String m = (String) msg.obj;
                        Toast.makeText(ActivityStudyDetail.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first entry of the map is used, since one resource id is sent
                        // per request.
                        videohashmap = (HashMap<String, String>) msg.obj;
                        Iterator<Map.Entry<String, String>> iter = videohashmap.entrySet().iterator();
                        Map.Entry<String, String> entry = iter.next();
                        Object resourceId = entry.getKey();
                        Object videoUrl = entry.getValue();
                        // The entry's key is used below as the resource id for the saved history
                        // and the playback position; the entry's value is the video URL, which is
                        // played (or its downloaded copy) and saved as the history video URL.
                        final String videopath = videoUrl + "";
                        // Example: a URL ending in "/lesson1.m3u8" gives folder "lesson1" and file
                        // "lesson1.m3u8", so the local copy is expected at
                        // STUDY_LOCAL_FILES_SAVE_PATH + "lesson1/lesson1.m3u8".
                        final String saveFilePathName = getFilePathName(videopath);
                        String saveFileName = getVedioName(videopath);

                        // Prefers the downloaded copy when M3u8Util reports its local segments are
                        // present; otherwise streams the remote URL.
                        if (isFileExist(videopath)) {
                            final String localpath = Configs.STUDY_LOCAL_FILES_SAVE_PATH + saveFilePathName + "/" + saveFileName;
                            info = new VDVideoInfo();
                            info.mTitle = CourseName;
                            info.mPlayUrl = localpath;
                        } else {
                            info = new VDVideoInfo();
                            info.mTitle = CourseName;
                            info.mPlayUrl = videopath;
                        }

                        // The player must be opened with the new info before play() is called with
                        // a position.
                        mVDVideoView.open(ActivityStudyDetail.this, info);
                        mVideoDefaultThumb.setVisibility(View.GONE);
                        mVideoPlayBtn.setVisibility(View.GONE);

                        // The history lookup is keyed by the reply's resource id, not by the URL,
                        // so a video resumes wherever it was last saved. Example: a stored
                        // position of 90000 makes play start 90 seconds in; with no row it starts
                        // at 0.
                        historyPosition = findpositiontime(resourceId + "");

                        Log.i("高亮", "传入播放器的毫秒数" + historyPosition);

                        // Seeks and plays from the looked-up position.
                        mVDVideoView.play(historyPosition);

                        //保存历史记录

                        StudyCourseHistoryEntity entity = new StudyCourseHistoryEntity();
                        // Both the new history row and each later position update carry this
                        // timestamp, taken once when playback starts.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date();
                        String playdate = formatter.format(curDate);
                        entity.setName(saveFileName);
                        entity.setResourceId(resourceId + "");
                        entity.setVideoUrl(videoUrl + "");
                        entity.setWatched(1);
                        entity.setPlaydate(playdate);
                        // This entity is inserted by the timer's first tick only when no row
                        // exists yet for the resource id; later ticks update the existing row
                        // instead.
                        entity.setCourseName(CourseName);
                        // Starts a new Timer on every video-path response. scheduleTimer cancels
                        // the earlier timer first, and finish() cancels the latest one.
                        scheduleTimer(resourceId + "", entity, playdate, 0);

                    }
                }
                break;

            }
        }
    };


    /**
     * Returns the saved position for a resource id, or 0 when there is no row or the query throws.
     */
    private long findpositiontime(String resourceid) {
        long positiontime = 0;
        StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(this);

        try {
            StudyCourseHistoryEntity entity = studyCourseHistoryDao.findCourseHistory(resourceid);
            if (entity != null) {
                positiontime = entity.getHistoryPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return positiontime;
    }

    /**
     * Returns true only when every topic's video list is empty, including for an empty topic list.
     * For example, [[], [v1]] gives false. Each topic's video list must be non-null.
     */
    private boolean isEmptyVideoList(List<StudyCouseListDetaiEntity> list) {

        boolean allEmpty = true;

        for (int i = 0; i < list.size(); i++) {

            if (!list.get(i).getVideoList().isEmpty()) {
                allEmpty = false;
            }
        }

        return allEmpty;
    }

    /**
     * True only when the DAO finds a row for the id; a query exception counts as no history.
     */
    private boolean isWatcHistory(String resourceId) {
        boolean history = false;
        StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(this);

        try {
            StudyCourseHistoryEntity entity = studyCourseHistoryDao.findCourseHistory(resourceId);
            if (entity != null) {
                history = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return history;
    }

    /**
     * The current periodic task, kept so finish() can cancel it too.
     */
    private TimerTask mTimerTask;
    /**
     * Last history row found by the play button; null when none exists.
     */
    private StudyCourseHistoryEntity mLastHistoy;

    /**
     * Starts the per-second history writer for one resource id. The caller must be on a thread
     * with a Looper, because the Handler created here binds to the calling thread and receives the
     * tick messages there.
     */
    private void scheduleTimer(final String resourceId, final StudyCourseHistoryEntity entity,
                               final String playdate, int time) {

        final StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(this);

        // Sets the playback-second counter to the starting value; the video-path reply always
        // passes 0.
        mtime = time;

        // Cancels the previous Timer so two tasks never write positions for different videos at
        // once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        // Runs on the thread that called scheduleTimer, so mtime changes there and not on the
        // Timer's background thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only seconds in which the player reports it is playing are counted; a
                        // paused video does not advance mtime.
                        if (mVDVideoView.getIsPlaying()) {
                            mtime++;
                            Log.i("高亮", "mtime = " + mtime);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Runs on the Timer's background thread, so it reads the player position and does its
        // database work off the main thread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                //每隔一秒记录当前播放位置
                long mHistoryPosition = mVDVideoView.getCurrentPosition();
                Log.i("高亮", "mHistoryPosition = " + mHistoryPosition);

                // The existence check runs on every tick, so the first tick inserts and every
                // later tick updates.
                if (isWatcHistory(resourceId)) {
                    // A position of 0 is not written over an existing row. For example, on the
                    // tick right after opening, before the player has sought, the saved 90000 ms
                    // is kept.
                    if (mHistoryPosition != 0) {
                        ContentValues value = new ContentValues();
                        value.put("historyPosition", mHistoryPosition);
                        value.put("playdate", playdate);
                        try {
                            studyCourseHistoryDao.update(resourceId, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // First tick for a new resource id: the row is created with whatever position
                    // the player reports then, possibly 0.
                    try {
                        entity.setHistoryPosition(mHistoryPosition);
                        studyCourseHistoryDao.save(entity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Signals the main-thread handler after each write, so mtime advances at most once
                // per tick.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First run immediately (delay 0), then every 1000 ms until cancelled.
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * Returns the final element of findAllCourseHistory in the order the DAO returns it, or null
     * when the list is empty or the query throws.
     */
    private StudyCourseHistoryEntity findLastHistory() {
        StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(this);
        StudyCourseHistoryEntity lastEntity = null;
        try {
            List<StudyCourseHistoryEntity> list = studyCourseHistoryDao.findAllCourseHistory();
            // The list returned by the DAO must be non-null; an exception from it is caught below
            // and yields null.
            if (!list.isEmpty()) {
                lastEntity = new StudyCourseHistoryEntity();
                lastEntity = list.get(list.size() - 1);
            }
            Log.i("高亮", "lastEntity = " + lastEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastEntity;
    }


    /**
     * Returns everything after the last "/", e.g. "lesson1.m3u8" for ".../lesson1.m3u8"; a string
     * with no "/" is returned whole.
     */
    private String getVedioName(String resourceUrl) {
        int number = resourceUrl.lastIndexOf("/") + 1;
        String resourceName = resourceUrl.substring(number);
        return resourceName;
    }

    /**
     * Returns the text between the last "/" and the last ".", e.g. "lesson1". The last path
     * segment must contain a dot, otherwise the end index is -1 or lies before the start, and
     * substring throws.
     */
    private String getFilePathName(String resourceUrl) {
        int begin = resourceUrl.lastIndexOf("/") + 1;
        int end = resourceUrl.lastIndexOf(".");
        String filePathName = resourceUrl.substring(begin, end);
        return filePathName;
    }

    /**
     * Builds the same folder/file path as getLocalFilePath and asks M3u8Util whether the local
     * copy is present; the URL must meet getFilePathName's dot rule.
     */
    private boolean isFileExist(String resourceUrl) {
        boolean isExists = false;
        String VideoUrlName = getVedioName(resourceUrl);
        String saveFilePathName = getFilePathName(resourceUrl);
        String filePath = Configs.STUDY_LOCAL_FILES_SAVE_PATH + saveFilePathName + "/" + VideoUrlName;

        isExists = M3u8Util.checkLocalTsForM3u8(filePath);

        return isExists;
    }

    /**
     * Local path for a downloaded video: save root, then the name without extension as the folder,
     * then the full file name.
     */
    private String getLocalFilePath(String resourceUrl) {
        String VideoUrlName = getVedioName(resourceUrl);
        String saveFilePathName = getFilePathName(resourceUrl);
        String filePath = Configs.STUDY_LOCAL_FILES_SAVE_PATH + saveFilePathName + "/" + VideoUrlName;
        return filePath;
    }


    /**
     * Back key: the first press (not auto-repeat) restarts position polling; in landscape the
     * player handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Auto-repeated back events do not post mRunnable again.
            if (event.getRepeatCount() == 0) {
                mHandler.post(mRunnable);
            }
            // In landscape the event goes to the player controller, or is consumed with no
            // controller, so the activity does not close then.
            if (holdGoBack()) {
                if (VDVideoViewController.getInstance(this) != null) {
                    return VDVideoViewController.getInstance(this).onKeyEvent(event);
                }
                return true;
            }
        }

        // Other keys, and back in portrait, go to the player first; only unhandled keys reach the
        // default handling, which closes the activity on back.
        if (mVDVideoView.onVDKeyDown(keyCode, event)) {
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Activity激活状态
     */
    @Override
    protected void onResume() {
        // The player follows the activity's lifecycle in each of these callbacks.
        super.onResume();
        mVDVideoView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mVDVideoView.onPause();
    }

    /**
     * Activity停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        mVDVideoView.onStop();
    }

    /**
     * Cancelling both here stops the background position writes once the activity leaves; a tick
     * already running may still finish.
     */
    @Override
    public void finish() {
        super.finish();
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        // The player is released before the polling runnable is posted; mRunnable checks for a
        // null controller before using it.
        mVDVideoView.release(false);
        mHandler.post(mRunnable);
        super.onDestroy();
    }


    /**
     * 横竖屏切换时切换全屏状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape turns full screen on and portrait turns it off; any other orientation value
        // leaves it unchanged.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVDVideoView.setIsFullScreen(true);
            LogS.e("VDVideoFullModeData", "onConfigurationChanged---横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVDVideoView.setIsFullScreen(false);
            LogS.e("VDVideoFullModeData", "onConfigurationChanged---竖屏");
        }
    }

    /**
     * Posting mRunnable after completion runs it once; it reposts only if the player still reports
     * playing.
     */
    @Override
    public void onVDVideoCompletion(VDVideoInfo info, int status) {
        mHandler.post(mRunnable);
    }

    /**
     * Starts the position-polling loop as soon as the video is ready.
     */
    @Override
    public void onVDVideoPrepared(VDVideoInfo info) {
        mHandler.postDelayed(mRunnable, 0);
    }

    /**
     * 横屏时由播放器处理返回键
     */
    public boolean holdGoBack() {
        // Returns true exactly when the full-mode controller says the screen is not portrait,
        // which makes onKeyDown hand the back key to the player.
        boolean isLandscape;
        if (VDVideoFullModeController.getInstance().getIsPortrait()) {
            isLandscape = false;
        } else {
            isLandscape = true;
        }
        return !isLandscape ? false : true;
    }

}
