/*
 * Shows the notice lists for the current user and keeps them in step with server responses, local
 * storage and push commands. Students get a single received list; other roles get three pager tabs
 * for released, unreleased and received notices. Released and received lists come from an async
 * POST whose result arrives in the handler, while unreleased notices are read synchronously from
 * NoticeDao. The shared fields releaseReceiveType and pullState choose which list a result belongs
 * to and whether it replaces, prepends to or appends to that list. onCreate must run before
 * onCreateView, because it sets the role and creates the layout managers that the view setup
 * binds.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReceivedListAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReleasedListAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeUnReleasedListAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.notice.voice.VoiceMediaPlayer;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.PullToRefreshRecyclerView;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 通知公告
 */
public class NoticeFragment extends BaseFragment implements View.OnClickListener, TabIndicatorView.OnIndicateChangeListener, PullToRefreshRecyclerView.OnHeaderRefreshListener, PullToRefreshRecyclerView.OnFooterRefreshListener, View.OnTouchListener {

    /**
     * Action the publish-result receiver listens for. Adding CATEGORY_DEFAULT to the filter also
     * lets broadcasts that carry that category match.
     */
    private static final String ACTION_RECV_MSG = "net.ralrivel.project.intent.action.RECEIVE_MESSAGE";
    /**
     * pullState is compared with these two values; 0 means neither, which is the case for first
     * loads and tab switches, and then a result replaces the list instead of merging into it.
     */
    private static int PULL_DOWN = 1;//下拉刷新
    private static int PULL_UP = 2;//上拉加载更多

    private LinearLayout stuReceivedParent;//学员收到的父窗体
    private ViewPagerIndicatorView viewPagerIndicatorView;//切换

    /**
     * Set by initCmdData when a command refreshes a list in place, so that the next onResume skips
     * its reload; onResume clears it again.
     */
    private boolean isNotify = false;
    /**
     * Tab to open on the next onResume, set by initCmdData in jump mode; 0 means no pending
     * switch, so onResume only switches when it is 1 or 2.
     */
    private int mIndex = 0;
    private View mRootView;//根布局
    private PullToRefreshRecyclerView releasedPullToRefreshRecyclerView;//已发布下拉刷新
    private RecyclerView releasedRecyclerView;//已发布Recycler
    private LinearLayoutManager releasedLayoutManager;//已发布布局管理器
    private LinearLayout releasedEditTextParent;//已发布查询父窗体
    private ViewGroup releasedViewGroup;//已发布父窗体
    private NoticeReleasedListAdapter mNoticeReleasedListAdapter;//已发布Adapter
    private TextView releasedNoData;//已发布没有数据

    private PullToRefreshRecyclerView stuReceivedPullToRefreshRecyclerView;//学员收到的资源下拉刷新
    private RecyclerView stuReceivedRecyclerView;//学员收到的资源Recycler
    private LinearLayoutManager stuReceivedLayoutManager;//学员收到的资源布局管理器
    private LinearLayout stuReceivedEditTextParent;//学员收到的资源查询父窗体
    private TextView stuReceivedNoData;//学员收到的资源没有数据

    private PullToRefreshRecyclerView unReleasedPullToRefreshRecyclerView;//未发布下拉刷新
    private RecyclerView unReleasedRecyclerView;//未发布Recycler
    private LinearLayoutManager unReleasedLayoutManager;//未发布布局管理器
    private LinearLayout unReleasedEditTextParent;//未发布查询父窗体
    private ViewGroup unReleasedViewGroup;//未发布父窗体
    private NoticeUnReleasedListAdapter mNoticeUnReleasedListAdapter;//未发布Adapter
    private TextView unReleasedNoData;//未发布没有数据

    private PullToRefreshRecyclerView receivedPullToRefreshRecyclerView;//收到的资源下拉刷新
    private RecyclerView receivedRecyclerView;//收到的资源Recycler
    private LinearLayoutManager receivedLayoutManager;//收到的资源布局管理器
    private LinearLayout receivedEditTextParent;//收到的资源查询父窗体
    private ViewGroup receivedViewGroup;//收到的资源父窗体
    private NoticeReceivedListAdapter mNoticeReceivedListAdapter;//收到的资源Adapter
    private TextView receivedNoData;//收到的资源没有数据

    private Context context;
    private User mUserInfo;
    private BroadcastReceiver broadcastReceiver;

    private int pullState = 0;//0-上拉下拉都无，1-下拉，2-上拉
    /**
     * Role code of the current user, set in onCreate; isStudent compares it, so before onCreate
     * every role check reads the default 0.
     */
    private int mRoleType = 0;
    private int releaseReceiveType = ReleaseReceiveTypeEnum.Release.getValue();//1-发布的，2-未发布的，3-收到的
    private int mReceivedIndex = 0;

    /**
     * Raw screen Y of the last ACTION_DOWN, used by onTouch to tell whether a finished gesture
     * moved downward.
     */
    private int mLastMotionY;

    /**
     * The role decides all later setup: a student gets only the received layout manager and the
     * Receive type, while other roles get three managers and the broadcast receiver. The managers
     * must exist here, because the init*View methods called from onCreateView bind them to their
     * RecyclerViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(false);
        setHeaderTitle("通知");

        // The header's right button becomes the add button, and its clicks are routed to this
        // fragment's onClick.
        mRightImageBtn.setImageResource(R.mipmap.add);
        mRightImageBtn.setOnClickListener(this);
        mainActivity.setSlideMenuTouchModeMargin();
        context = getActivity();
        mUserInfo = UserManager.getInstance().getCurrentUser();
        mRoleType = mUserInfo.getRoleCode();//角色
        // Only the fourth visibility depends on the role; students get GONE there.
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, isStudent() ? View.GONE : View.VISIBLE, View.GONE);

        if (isStudent()) {
            releaseReceiveType = ReleaseReceiveTypeEnum.Receive.getValue();
            stuReceivedLayoutManager = new LinearLayoutManager(context);//布局管理器
            stuReceivedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直方向
        } else {
            releaseReceiveType = ReleaseReceiveTypeEnum.Release.getValue();
            releasedLayoutManager = new LinearLayoutManager(context);//布局管理器
            releasedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直方向

            unReleasedLayoutManager = new LinearLayoutManager(context);//布局管理器
            unReleasedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直方向

            receivedLayoutManager = new LinearLayoutManager(context);//布局管理器
            receivedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直方向

            // Only non-students register, since the receiver switches between the released and
            // unreleased tabs, which only they have.
            registerReceiver();
        }
    }

    /**
     * A publish broadcast with sendSuccess true selects the Release type and tab 0; a missing or
     * false flag selects UnRelease and tab 1. It then reloads through loadData, which reads the
     * type just set.
     */
    private void registerReceiver() {
        // 监听发布结果广播
        IntentFilter filter = new IntentFilter(ACTION_RECV_MSG);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sendSuccess = intent.getBooleanExtra("sendSuccess", false);
                releaseReceiveType = sendSuccess ? ReleaseReceiveTypeEnum.Release.getValue() : ReleaseReceiveTypeEnum.UnRelease.getValue();
                viewPagerIndicatorView.onTabChanged(sendSuccess ? 0 : 1);
                loadData();
            }
        };
        // Registered on the activity, so the receiver is tied to that context; onDestroyView
        // unregisters it and clears the field.
        mainActivity.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * A null container yields no view. The root view is cached, so a recreated view reuses the
     * same widgets and adapters and skips the inflation below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            // onDestroyView unregisters and nulls the receiver, so a reused root view has to
            // register it again here.
            if (!isStudent() && broadcastReceiver == null) {
                registerReceiver();
            }
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_notice, container, false);

        stuReceivedParent = (LinearLayout) mRootView.findViewById(R.id.notice_fragment_received_stu_parent);
        viewPagerIndicatorView = (ViewPagerIndicatorView) mRootView.findViewById(R.id.notice_fragment_viewPagerIndicatorView);
        if (isStudent()) {//学员
            viewPagerIndicatorView.setVisibility(View.GONE);
            stuReceivedParent.setVisibility(View.VISIBLE);
            initStuReceivedView();
        } else {
            viewPagerIndicatorView.setVisibility(View.VISIBLE);
            stuReceivedParent.setVisibility(View.GONE);

            // The three pages are inflated without a parent; the indicator receives them through
            // the map below.
            releasedViewGroup = (ViewGroup) inflater.inflate(R.layout.notice_released_list, null);
            unReleasedViewGroup = (ViewGroup) inflater.inflate(R.layout.notice_unreleased_list, null);
            receivedViewGroup = (ViewGroup) inflater.inflate(R.layout.notice_received_list, null);

            // LinkedHashMap keeps insertion order, so the pages become positions 0, 1 and 2 in the
            // order released, unreleased, received, which is the order the switch in onTabChanged
            // assumes.
            Map<String, View> titleViewMap = new LinkedHashMap<>();
            titleViewMap.put("已发布", releasedViewGroup);
            titleViewMap.put("未发布", unReleasedViewGroup);
            titleViewMap.put("收到的", receivedViewGroup);

            viewPagerIndicatorView.setupLayout3(titleViewMap);
            viewPagerIndicatorView.setIndicateChangeListener(this);
            //已发布
            initReleasedView();
            //未发布
            initUnReleasedView();
            //收到的
            initReceivedView();
        }
        return mRootView;
    }

    /**
     * Looks up the student list widgets directly in the root view, with this fragment handling the
     * search-bar click, both pull directions and touch events.
     */
    private void initStuReceivedView() {
        stuReceivedParent = (LinearLayout) mRootView.findViewById(R.id.notice_fragment_received_stu_parent);
        stuReceivedEditTextParent = (LinearLayout) mRootView.findViewById(R.id.notice_fragment_received_txt_parent);
        stuReceivedEditTextParent.setOnClickListener(this);
        stuReceivedPullToRefreshRecyclerView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.notice_fragment_received_pullToRefreshRecyclerView);
        stuReceivedPullToRefreshRecyclerView.setOnHeaderRefreshListener(this);
        stuReceivedPullToRefreshRecyclerView.setOnFooterRefreshListener(this);
        stuReceivedPullToRefreshRecyclerView.setOnTouchListener(this);
        stuReceivedRecyclerView = (RecyclerView) mRootView.findViewById(R.id.notice_fragment_received_recyclerView);
        stuReceivedRecyclerView.setLayoutManager(stuReceivedLayoutManager);
        stuReceivedNoData = (TextView) mRootView.findViewById(R.id.notice_fragment_received_no_data);
    }

    /**
     * Same wiring as the student view, but looked up inside the released page's view group rather
     * than the root view.
     */
    private void initReleasedView() {
        releasedEditTextParent = (LinearLayout) releasedViewGroup.findViewById(R.id.notice_released_txt_parent);
        releasedEditTextParent.setOnClickListener(this);
        releasedPullToRefreshRecyclerView = (PullToRefreshRecyclerView) releasedViewGroup.findViewById(R.id.notice_released_pullToRefreshRecyclerView);
        releasedPullToRefreshRecyclerView.setOnHeaderRefreshListener(this);
        releasedPullToRefreshRecyclerView.setOnFooterRefreshListener(this);
        releasedPullToRefreshRecyclerView.setOnTouchListener(this);
        releasedRecyclerView = (RecyclerView) releasedViewGroup.findViewById(R.id.notice_released_recyclerView);
        releasedRecyclerView.setLayoutManager(releasedLayoutManager);
        releasedNoData = (TextView) releasedViewGroup.findViewById(R.id.notice_released_no_data);
    }

    /**
     * Wires the unreleased page; its pulls are answered from NoticeDao through refreshUnReleased
     * instead of the network.
     */
    private void initUnReleasedView() {
        unReleasedEditTextParent = (LinearLayout) unReleasedViewGroup.findViewById(R.id.notice_unreleased_txt_parent);
        unReleasedEditTextParent.setOnClickListener(this);
        unReleasedPullToRefreshRecyclerView = (PullToRefreshRecyclerView) unReleasedViewGroup.findViewById(R.id.notice_unreleased_pullToRefreshRecyclerView);
        unReleasedPullToRefreshRecyclerView.setOnHeaderRefreshListener(this);
        unReleasedPullToRefreshRecyclerView.setOnFooterRefreshListener(this);
        unReleasedPullToRefreshRecyclerView.setOnTouchListener(this);
        unReleasedRecyclerView = (RecyclerView) unReleasedViewGroup.findViewById(R.id.notice_unreleased_recyclerView);
        unReleasedRecyclerView.setLayoutManager(unReleasedLayoutManager);
        unReleasedNoData = (TextView) unReleasedViewGroup.findViewById(R.id.notice_unreleased_no_data);
    }

    /**
     * Wires the non-student received page; results for it arrive in the handler's received branch.
     */
    private void initReceivedView() {
        receivedEditTextParent = (LinearLayout) receivedViewGroup.findViewById(R.id.notice_received_txt_parent);
        receivedEditTextParent.setOnClickListener(this);
        receivedPullToRefreshRecyclerView = (PullToRefreshRecyclerView) receivedViewGroup.findViewById(R.id.notice_received_pullToRefreshRecyclerView);
        receivedPullToRefreshRecyclerView.setOnHeaderRefreshListener(this);
        receivedPullToRefreshRecyclerView.setOnFooterRefreshListener(this);
        receivedPullToRefreshRecyclerView.setOnTouchListener(this);
        receivedRecyclerView = (RecyclerView) receivedViewGroup.findViewById(R.id.notice_received_recyclerView);
        receivedRecyclerView.setLayoutManager(receivedLayoutManager);
        receivedNoData = (TextView) receivedViewGroup.findViewById(R.id.notice_received_no_data);
    }

    /**
     * pullState is reset first so that any result from this resume replaces the current list
     * rather than merging into it.
     */
    @Override
    public void onResume() {
        super.onResume();
        pullState = 0;
        if (!isNotify) {//命令刷新后不重新加载数据
            LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
            loadData();
            // A pending tab from a jump command is applied after the default load, and
            // onTabChanged loads that tab itself; mIndex is cleared so the switch happens only
            // once.
            if (mIndex != 0) {
                onTabChanged(mIndex);
                mIndex = 0;
            }
        }
        isNotify = false;
    }

    /**
     * Unreleased notices are read synchronously from the database, and the finally block closes
     * the loading dialog even if the read throws. Every other type posts userId and the numeric
     * type as sendReceive, for example "" + value turns the integer into its decimal string. The
     * handler closes the dialog when the response arrives.
     */
    private void loadData() {
        if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
            try {
                NoticeDao noticeDao = new NoticeDao(mainActivity);
                List<NoticeEntity> entityList = noticeDao.findUnReleasedNoticeList();
                setUnReleasedData(entityList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LoadingProgressDialog.cancelLoadingDialog();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserInfo.getUserId());
        params.put("sendReceive", "" + releaseReceiveType);
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_LIST_URI,
                params, handler, ReleaseReceiveTypeEnum.parse(releaseReceiveType).getVarValue(), new TypeToken<List<NoticeEntity>>() {
                }
        );
    }

    /**
     * 命令通知
     *
     * @param notice
     */
    public void initCmdData(NoticeCmdEntity notice, boolean isRefresh) {
        // In jump mode (isRefresh false) this only records a tab for a non-student: a Received
        // command gives index 2 and any other command gives 0, and onResume applies it later. In
        // refresh mode it sets isNotify so that onResume does not reload, then patches or marks
        // lists depending on the role and the tab that is showing.
        int cmdType = notice.getCmdType();
        if (!isRefresh) {//跳转
            if (!isStudent()) {//学员没有切换View
                if (cmdType == NoticeCmdTypeEnum.Received.getValue()) {//收到的
                    mIndex = 2;
                } else {
                    mIndex = 0;
                }

            }
        } else {//刷新
            isNotify = true;
            if (isStudent()) {//学员
                // For students the new notice is put at the top, since lists are kept newest
                // first, once the list has loaded.
                if (mNoticeReceivedListAdapter != null) {
                    // Nothing is inserted until the received adapter exists; before that the first
                    // load fetches the list from the server.
                    mNoticeReceivedListAdapter.getDatas().add(0, getNoticeEntity(notice));
                    mNoticeReceivedListAdapter.notifyItemInserted(0);
                }
            } else {
                // The visible tab decides the update. Sign and Read commands change counts on the
                // released list, while Received commands add a row to the received list or mark
                // tab 2 through refreshViewNew(…, false).
                int index = viewPagerIndicatorView.getCurrentIndex();
                switch (index) {
                    case 0://已发布
                        if (cmdType == NoticeCmdTypeEnum.Sign.getValue() || cmdType == NoticeCmdTypeEnum.Read.getValue()) {//签收
                            List<NoticeEntity> list = null;
                            if (mNoticeReleasedListAdapter != null) {
                                list = mNoticeReleasedListAdapter.getDatas();
                            }
                            if (list != null && !list.isEmpty()) {
                                for (NoticeEntity item : list) {
                                    // notice.getResId() must not be null here. The loop keeps
                                    // going after a match, so every row with the same resId gets
                                    // the new count and its own notifyDataSetChanged.
                                    if (notice.getResId().equals(item.getResId())) {
                                        if (cmdType == NoticeCmdTypeEnum.Sign.getValue()) {//签收
                                            item.setSignNum(notice.getSignNum());
                                        }
                                        if (cmdType == NoticeCmdTypeEnum.Read.getValue()) {//阅读
                                            item.setReadNum(notice.getReadNum());
                                        }
                                        mNoticeReleasedListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // On tab 0 a Received command leaves the lists alone and only calls
                        // refreshViewNew for tab 2 with false.
                        if (cmdType == NoticeCmdTypeEnum.Received.getValue()) {//收到
                            viewPagerIndicatorView.refreshViewNew(2, false);
                        }
                        break;
                    case 1:
                        // On the unreleased tab no list is patched: Received commands go to
                        // refreshViewNew for tab 2 and every other command type to tab 0.
                        if (cmdType == NoticeCmdTypeEnum.Received.getValue()) {
                            viewPagerIndicatorView.refreshViewNew(2, false);
                        } else {
                            viewPagerIndicatorView.refreshViewNew(0, false);
                        }
                        break;
                    case 2:
                        if (cmdType == NoticeCmdTypeEnum.Sign.getValue() || cmdType == NoticeCmdTypeEnum.Read.getValue()) {//签收
                            viewPagerIndicatorView.refreshViewNew(0, false);
                        }
                        // A Received command on the received tab is inserted at position 0 only if
                        // that list has already loaded.
                        if (cmdType == NoticeCmdTypeEnum.Received.getValue() && mNoticeReceivedListAdapter != null) {//收到
                            mNoticeReceivedListAdapter.getDatas().add(0, getNoticeEntity(notice));
                            mNoticeReceivedListAdapter.notifyItemInserted(0);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Copies a push command into the list entity type. The sender's real name fills both author
     * and realName, sendTime becomes createTime and voiceUrl becomes url. Sign and read flags
     * start as False for the newly arrived notice.
     */
    private NoticeEntity getNoticeEntity(NoticeCmdEntity notice) {
        NoticeEntity entity = new NoticeEntity();
        entity.setResId(notice.getResId());
        entity.setTitle(notice.getTitle());
        entity.setAuthor(notice.getSendUserRealName());
        entity.setSendNum(notice.getSendNum());
        entity.setReadNum(notice.getReadNum());
        entity.setSignNum(notice.getSignNum());
        entity.setNeedSign(notice.getNeedSign());
        entity.setAttachCount(notice.getAttachCount());
        entity.setCreateTime(notice.getSendTime());
        entity.setSequence(notice.getSequence());

        entity.setAvatar(notice.getAvatar());
        entity.setRealName(notice.getSendUserRealName());
        entity.setContentType(notice.getContentType());
        entity.setContent(notice.getContent());
        entity.setVoiceLength(notice.getVoiceLength());
        entity.setUrl(notice.getVoiceUrl());
        entity.setSignFlag(BooleanEnum.False.getValue());
        entity.setReadFlag(BooleanEnum.False.getValue());
        return entity;
    }


    @Override
    public void onClick(View v) {
        // The add button returns early and skips the shared startActivity below. Each of the four
        // search bars opens NoticeSearchActivity with the type that is currently active, so the
        // search runs against the list the user is looking at.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.base_header_right_image_btn://添加，跳转到发布通知编辑页面
                Intent releaseIntent = new Intent(context, NoticeReleaseActivity.class);
                // Request code 1201 is shared with editing an unreleased notice; onActivityResult
                // handles both with the same switch to tab 0 or 1.
                startActivityForResult(releaseIntent, 1201);
                return;
            case R.id.notice_fragment_received_txt_parent:
                intent = new Intent(context, NoticeSearchActivity.class);
                intent.putExtra("releaseReceiveType", releaseReceiveType);
                break;
            case R.id.notice_received_txt_parent:
                intent = new Intent(context, NoticeSearchActivity.class);
                intent.putExtra("releaseReceiveType", releaseReceiveType);
                break;
            case R.id.notice_released_txt_parent:
                intent = new Intent(context, NoticeSearchActivity.class);
                intent.putExtra("releaseReceiveType", releaseReceiveType);
                break;
            case R.id.notice_unreleased_txt_parent:
                intent = new Intent(context, NoticeSearchActivity.class);
                intent.putExtra("releaseReceiveType", releaseReceiveType);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Listener for the tab indicator. It pauses any voice that is playing and resets pullState to
     * 0 so the new tab's data replaces its list. Positions 0, 1 and 2 map to Release, UnRelease
     * and Receive; any other position keeps the previous type. The load after that follows the
     * same two paths as loadData.
     */
    @Override
    public void onTabChanged(int position) {
        LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
        VoiceMediaPlayer.pauseCurrentMediaResource();//暂停当前播放的语音
        pullState = 0;
        if (!isStudent()) {
            viewPagerIndicatorView.refreshViewNew(position, true);
        }
        switch (position) {
            case 0://已发布
                releaseReceiveType = ReleaseReceiveTypeEnum.Release.getValue();
                break;
            case 1://未发布
                releaseReceiveType = ReleaseReceiveTypeEnum.UnRelease.getValue();
                break;
            case 2://收到的
                releaseReceiveType = ReleaseReceiveTypeEnum.Receive.getValue();
                break;
        }
        if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
            try {
                NoticeDao noticeDao = new NoticeDao(mainActivity);
                List<NoticeEntity> entityList = noticeDao.findUnReleasedNoticeList();
                setUnReleasedData(entityList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LoadingProgressDialog.cancelLoadingDialog();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserInfo.getUserId());
        params.put("sendReceive", "" + releaseReceiveType);
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_LIST_URI,
                params, handler, ReleaseReceiveTypeEnum.parse(releaseReceiveType).getVarValue(), new TypeToken<List<NoticeEntity>>() {
                }
        );
    }

    /**
     * The first non-empty result creates the adapter with edit and delete listeners. Later
     * non-empty results merge according to pullState: a pull down prepends, a pull up appends, and
     * 0 replaces the data.
     */
    private void setUnReleasedData(final List<NoticeEntity> entityList) {
        if (entityList != null && !entityList.isEmpty()) {
            unReleasedPullToRefreshRecyclerView.setVisibility(View.VISIBLE);
            unReleasedNoData.setVisibility(View.GONE);
            if (mNoticeUnReleasedListAdapter == null) {
                mNoticeUnReleasedListAdapter = new NoticeUnReleasedListAdapter(context, entityList, new NoticeUnReleasedListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {//跳转到编辑
                        NoticeEntity result = mNoticeUnReleasedListAdapter.getDatas().get(position);
                        // A notice that is still being published cannot be edited; only a toast is
                        // shown. Any other state opens the release screen with the notice id and
                        // the UnReleased target.
                        if (result.getReleaseState() == ReleaseStateEnum.Releasing.getValue()) {
                            Toast.makeText(mainActivity, "通知正在发布中，请稍后...", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, NoticeReleaseActivity.class);
                            intent.putExtra("noticeId", result.getId());
                            intent.putExtra("comTarget", ReleasedNoticeTargetEnum.UnReleased.getValue());
                            startActivityForResult(intent, 1201);
                        }
                    }
                }, new NoticeUnReleasedListAdapter.OnItemDeleteClickListener() {
                    @Override
                    public void onItemDeleteClick(int position) {
                        List<NoticeEntity> noticeEntities = mNoticeUnReleasedListAdapter.getDatas();
                        // The row is removed from the adapter's own list. When it was the last
                        // one, the list and its search bar are hidden and the no-data text is
                        // shown.
                        noticeEntities.remove(position);
                        mNoticeUnReleasedListAdapter.notifyItemRemoved(position);
                        // Rebinds every row so the position tags match the shortened list.
                        mNoticeUnReleasedListAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "删除成功！", Toast.LENGTH_LONG).show();

                        if (noticeEntities == null || noticeEntities.isEmpty()) {
                            unReleasedPullToRefreshRecyclerView.setVisibility(View.GONE);
                            unReleasedEditTextParent.setVisibility(View.GONE);
                            unReleasedNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });

                unReleasedRecyclerView.setAdapter(mNoticeUnReleasedListAdapter);
            } else {
                if (pullState == PULL_DOWN) {//下拉刷新
                    mNoticeUnReleasedListAdapter.getDatas().addAll(0, entityList);
                } else if (pullState == PULL_UP) {//上拉加载更多
                    mNoticeUnReleasedListAdapter.getDatas().addAll(entityList);
                } else {
                    mNoticeUnReleasedListAdapter.resetData(entityList);
                }
                mNoticeUnReleasedListAdapter.notifyDataSetChanged();
            }
        } else {
            // Empty or null result. On a plain reload (pullState 0) a non-null empty list also
            // clears existing rows, while an empty pull keeps them, and the check below makes them
            // visible again.
            unReleasedPullToRefreshRecyclerView.setVisibility(View.GONE);
            unReleasedNoData.setVisibility(View.VISIBLE);
            if (mNoticeUnReleasedListAdapter != null && entityList != null && pullState != PULL_DOWN && pullState != PULL_UP) {
                mNoticeUnReleasedListAdapter.resetData(entityList);//重新加载为空时清空列表
            }
        }
        // Covers the case where no adapter has been created yet and nothing came back, so the
        // no-data text stays up.
        if (mNoticeUnReleasedListAdapter == null && (entityList == null || entityList.isEmpty())) {
            unReleasedPullToRefreshRecyclerView.setVisibility(View.GONE);
            unReleasedNoData.setVisibility(View.VISIBLE);
        }
        // Once an adapter holds items the list stays visible, even when a pull returns nothing. An
        // empty pull only shows a toast.
        if (mNoticeUnReleasedListAdapter != null && !mNoticeUnReleasedListAdapter.getDatas().isEmpty()) {
            unReleasedPullToRefreshRecyclerView.setVisibility(View.VISIBLE);
            unReleasedNoData.setVisibility(View.GONE);
            if (entityList == null || entityList.isEmpty()) {
                Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pull down fetches items newer than the first row: its sequence is sent as biggerThanSeq, so
     * a top row with sequence 120 sends "120" and the results are prepended. The adapter for the
     * active type must exist and hold at least one row, because get(0) is read directly.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshRecyclerView view) {
        LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
        pullState = PULL_DOWN;//下拉刷新

        int sequence = 0;
        Map<String, String> params = new HashMap<>();
        switch (releaseReceiveType) {
            case 1://已发布的
                sequence = mNoticeReleasedListAdapter.getDatas().get(0).getSequence();
                break;
            // Unreleased data stays local: the DAO is queried with the same sequence and the
            // method returns before any request is built.
            case 2://未发布的
                sequence = mNoticeUnReleasedListAdapter.getDatas().get(0).getSequence();
                refreshUnReleased(sequence);
                return;
            case 3://收到的
                sequence = mNoticeReceivedListAdapter.getDatas().get(0).getSequence();
                break;
        }
        params.put("biggerThanSeq", "" + sequence);
        params.put("sendReceive", "" + releaseReceiveType);
        params.put("userId", mUserInfo.getUserId());
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_LIST_URI,
                params, handler, ReleaseReceiveTypeEnum.parse(releaseReceiveType).getVarValue(), new TypeToken<List<NoticeEntity>>() {
                }
        );
    }

    /**
     * Pull up pages backward from the last row: with 10 rows lastIndex is 9, and that row's
     * sequence is sent as smallerThanSeq, so the results are appended. This relies on getItemCount
     * matching the size of getDatas.
     */
    @Override
    public void onFooterRefresh(PullToRefreshRecyclerView view) {
        LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
        pullState = PULL_UP;//上拉加载更多

        int lastIndex = 0;
        int sequence = 0;
        Map<String, String> params = new HashMap<>();
        switch (releaseReceiveType) {
            case 1://已发布的
                lastIndex = mNoticeReleasedListAdapter.getItemCount() - 1;
                sequence = mNoticeReleasedListAdapter.getDatas().get(lastIndex).getSequence();
                break;
            case 2://未发布的
                lastIndex = mNoticeUnReleasedListAdapter.getItemCount() - 1;
                sequence = mNoticeUnReleasedListAdapter.getDatas().get(lastIndex).getSequence();
                refreshUnReleased(sequence);
                return;
            case 3://收到的
                lastIndex = mNoticeReceivedListAdapter.getItemCount() - 1;
                sequence = mNoticeReceivedListAdapter.getDatas().get(lastIndex).getSequence();
                break;
        }
        params.put("smallerThanSeq", "" + sequence);
        params.put("sendReceive", "" + releaseReceiveType);
        params.put("userId", mUserInfo.getUserId());
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_LIST_URI,
                params, handler, ReleaseReceiveTypeEnum.parse(releaseReceiveType).getVarValue(), new TypeToken<List<NoticeEntity>>() {
                }
        );
    }

    /**
     * 未发布刷新
     *
     * @param sequence
     */
    private void refreshUnReleased(int sequence) {
        // pullState is passed to the DAO so it knows which side of the sequence to read, and
        // setUnReleasedData reads the same field to prepend or append. If the query throws,
        // onRefreshComplete is skipped, but the dialog still closes in finally.
        NoticeDao noticeDao = new NoticeDao(mainActivity);

        try {
            List<NoticeEntity> entityList = noticeDao.findUnReleasedNoticeListBySequence(sequence, pullState);
            setUnReleasedData(entityList);
            if (unReleasedPullToRefreshRecyclerView != null) {
                unReleasedPullToRefreshRecyclerView.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LoadingProgressDialog.cancelLoadingDialog();
        }
    }

    /**
     * Shows the search bar of the list being touched once a gesture ends lower than it started.
     * For example, a DOWN at raw Y 300 and an UP at 420 give deltaY 120, so the bar appears. Lists
     * are matched by view id, and nothing here ever hides a bar.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final int y = (int) motionEvent.getRawY();
                final int deltaY = y - mLastMotionY;
                if (deltaY > 0) {
                    if (releasedPullToRefreshRecyclerView != null && view.getId() == releasedPullToRefreshRecyclerView.getId()) {
                        releasedEditTextParent.setVisibility(View.VISIBLE);
                    }
                    if (unReleasedPullToRefreshRecyclerView != null && view.getId() == unReleasedPullToRefreshRecyclerView.getId()) {
                        unReleasedEditTextParent.setVisibility(View.VISIBLE);
                    }
                    if (receivedPullToRefreshRecyclerView != null && view.getId() == receivedPullToRefreshRecyclerView.getId()) {
                        receivedEditTextParent.setVisibility(View.VISIBLE);
                    }
                    if (stuReceivedPullToRefreshRecyclerView != null && view.getId() == stuReceivedPullToRefreshRecyclerView.getId()) {
                        stuReceivedEditTextParent.setVisibility(View.VISIBLE);
                    }
                }
                mLastMotionY = y;
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the pull-to-refresh view still handles
        // its own scrolling and pulls.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1202 carries isBack: true, from saving with the back key, switches to the
        // unreleased tab 1; otherwise the released tab 0 is shown. data must be non-null for this
        // result code.
        if (requestCode == 1201 && resultCode == 1202) {
            boolean isBack = data.getBooleanExtra("isBack", false);//按返回键保存
            if (isBack) {
                viewPagerIndicatorView.onTabChanged(1);
            } else {
                viewPagerIndicatorView.onTabChanged(0);
            }
        }
    }

    private boolean isStudent() {
        return mRoleType == RoleTypeEnum.Student.getValue();
    }

    /**
     * Clearing the field after unregistering is what makes onCreateView register again when the
     * cached view is reused, and it prevents a second unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            mainActivity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Receives the async list responses. A no-argument Handler binds to the Looper of the thread
     * that constructs the fragment, so its messages run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before branching, so success and error responses both dismiss
            // it.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {//获取Type
                case Vars.NOTICE_RELEASED_LIST_REQUEST://已发布
                    // onRefreshComplete is called only when a pull started this request; first
                    // loads and tab switches leave pullState at 0.
                    if (releasedPullToRefreshRecyclerView != null && pullState != 0) {
                        releasedPullToRefreshRecyclerView.onRefreshComplete();
                    }

                    // arg2 of 0 means obj holds the parsed list typed by the TypeToken given with
                    // the request; any other value means obj is an error message string, which is
                    // shown in a toast.
                    if (msg.arg2 == 0) {//发送的json数据没有异常
                        List<NoticeEntity> list = (List<NoticeEntity>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            if (mNoticeReleasedListAdapter == null) {
                                mNoticeReleasedListAdapter = new NoticeReleasedListAdapter(context, list, new NoticeReleasedListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {//跳转到详情
                                        NoticeEntity result = mNoticeReleasedListAdapter.getDatas().get(position);
                                        Intent intent = new Intent(context, NoticeReleasedDetailActivity.class);
                                        intent.putExtra("resId", result.getResId());
                                        startActivity(intent);
                                    }
                                });
                                releasedRecyclerView.setAdapter(mNoticeReleasedListAdapter);
                            } else {
                                //需要判断pullState
                                if (pullState == PULL_DOWN) {//下拉刷新
                                    mNoticeReleasedListAdapter.getDatas().addAll(0, list);
                                } else if (pullState == PULL_UP) {//上拉加载更多
                                    mNoticeReleasedListAdapter.getDatas().addAll(list);
                                } else {
                                    mNoticeReleasedListAdapter.resetData(list);
                                }
                                mNoticeReleasedListAdapter.notifyDataSetChanged();
                            }
                        }
                        // The no-data text is used only before an adapter exists. After that an
                        // empty result keeps the old rows and shows a toast, even on a plain
                        // reload, unlike the unreleased path, which clears its rows.
                        if (mNoticeReleasedListAdapter == null && (list == null || list.isEmpty())) {
                            releasedPullToRefreshRecyclerView.setVisibility(View.GONE);
                            releasedNoData.setVisibility(View.VISIBLE);
                        }
                        if (mNoticeReleasedListAdapter != null) {
                            releasedPullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                            releasedNoData.setVisibility(View.GONE);
                            if (list == null || list.isEmpty()) {
                                Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {//数据解析异常
                        String returnmsg = (String) msg.obj;
                        Toast.makeText(context, returnmsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Vars.NOTICE_RECEIVED_LIST_REQUEST://收到的
                    // Both received views are completed, because either the student view or the
                    // tab view may be the one that exists.
                    if (receivedPullToRefreshRecyclerView != null && pullState != 0) {
                        receivedPullToRefreshRecyclerView.onRefreshComplete();
                    }
                    if (stuReceivedPullToRefreshRecyclerView != null && pullState != 0) {
                        stuReceivedPullToRefreshRecyclerView.onRefreshComplete();
                    }
                    if (msg.arg2 == 0) {//发送的json数据没有异常
                        List<NoticeEntity> list = (List<NoticeEntity>) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            if (mNoticeReceivedListAdapter == null) {
                                // The adapter is bound to the student RecyclerView or to the tab's
                                // RecyclerView depending on the role; its item click listener does
                                // nothing.
                                mNoticeReceivedListAdapter = new NoticeReceivedListAdapter(context, list, new NoticeReceivedListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                    }
                                });
                                if (isStudent()) {
                                    stuReceivedRecyclerView.setAdapter(mNoticeReceivedListAdapter);
                                } else {
                                    receivedRecyclerView.setAdapter(mNoticeReceivedListAdapter);
                                }
                            } else {
                                //需要判断pullState
                                if (pullState == PULL_DOWN) {//下拉刷新
                                    mNoticeReceivedListAdapter.getDatas().addAll(0, list);
                                } else if (pullState == PULL_UP) {//上拉加载更多
                                    mNoticeReceivedListAdapter.getDatas().addAll(list);
                                } else {
                                    mNoticeReceivedListAdapter.resetData(list);
                                }
                                mNoticeReceivedListAdapter.notifyDataSetChanged();
                            }
                        }
                        // Same visibility rules as the released branch, applied to the widgets
                        // that match the role.
                        if (mNoticeReceivedListAdapter == null && (list == null || list.isEmpty())) {
                            if (isStudent()) {
                                stuReceivedPullToRefreshRecyclerView.setVisibility(View.GONE);
                                stuReceivedNoData.setVisibility(View.VISIBLE);
                            } else {
                                receivedPullToRefreshRecyclerView.setVisibility(View.GONE);
                                receivedNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mNoticeReceivedListAdapter != null) {
                            if (isStudent()) {
                                stuReceivedPullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                stuReceivedNoData.setVisibility(View.GONE);
                            } else {
                                receivedPullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                receivedNoData.setVisibility(View.GONE);
                            }
                            if (list == null || list.isEmpty()) {
                                Toast.makeText(context, "没有更多的数据了！", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {//数据解析异常
                        String returnmsg = (String) msg.obj;
                        Toast.makeText(context, returnmsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
