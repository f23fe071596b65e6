/*
 * Shows a student's course study screen: a header with a progress ring, level, specialty and
 * credit figures, and three tabs that list in-progress, not-yet-started and finished courses.
 * onCreateView inflates the root once, builds three copies of one sub-layout (a list plus a
 * no-data panel) and posts a summary request. The reply comes back through the shared Handler. The
 * summary branch fills the header, builds the tab titles with their counts, installs the tabs and
 * loads tab 0. Each tab change either posts a list request tagged with that tab's course state or
 * shows the tab's no-data panel, and list replies are routed to a ListView by their type field.
 */
package net.ralrivel.project.megrez.function.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.dictionary.StudyCourseStateEnum;
import net.ralrivel.project.megrez.entity.StudyCourseInfoEntity;
import net.ralrivel.project.megrez.entity.StudyCouseEntity;
import net.ralrivel.project.megrez.entity.StudyCouseListEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.study.Adapter.StudyCourseAdpter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.RoundProgressBar;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * Listens for tab switches from the indicator, so each tab's course list is fetched when the tab
 * is selected rather than all at once.
 */
public class StudyMainFragment extends BaseFragment implements TabIndicatorView.OnIndicateChangeListener {
    /**
     * Each tab root is a separate inflation of study_sub_layout. Left holds in-progress courses,
     * middle holds not-yet-started ones and right holds finished ones, matching the order the
     * titles go into titleViewMap.
     */
    private LinearLayout mSubMiddletLay;
    private LinearLayout mSubLeftLay;
    private LinearLayout mSubRightLay;

    /**
     * The ll_parent containers inside each tab root, hidden when that tab's count is zero.
     */
    private LinearLayout mSubMiddledataLay;
    private LinearLayout mSubLeftdataLay;
    private LinearLayout mSubRightdataLay;

    /**
     * The rv_no_date panels inside each tab root, made visible in place of the list when that
     * tab's count is zero.
     */
    private RelativeLayout SubMiddleNodataLay;
    private RelativeLayout SubLeftNodataLay;
    private RelativeLayout SubRightNodataLay;

    private RoundProgressBar mRoundProgressBar;
    private TextView mLevelName;
    private TextView mSpecialtyName;
    private View mPlaceHolderView;
    private ListView mStudyLeftItem;
    private ListView mStudyMiddleItem;
    private ListView mStudyRightItem;
    private LinearLayout mMainlay;
    private Toast toast;
    private ViewPagerIndicatorView IndView;
    /**
     * Insertion order is kept, so titles reach the indicator in left, middle, right order, which
     * is the order onTabChanged assumes for ids 0, 1 and 2.
     */
    private Map<String, View> titleViewMap;
    /**
     * Cached so that a second onCreateView returns the same view instead of inflating again and
     * sending another summary request.
     */
    private View mRootView;
    private float mProcess = 0f;
    /**
     * The per-state counts from the summary reply. They stay 0 until that reply arrives, so a tab
     * change before then shows the no-data panel instead of fetching.
     */
    private int mLeraningCount = 0;
    private int mNotLearnCount = 0;
    private int mLeranedCount = 0;
    private TextView mAccquiredCredit;
    private TextView mGraduationTotalCredit;
    private StudyCourseInfoEntity mStudyCourseInfoEntity = null;
    private StudyCouseListEntity mStudyCouseListEntity = null;
    /**
     * Created without a Looper, so it delivers on the thread that constructs the fragment. The
     * replies read here carry the request code in arg1 and 0 in arg2 on success, with obj holding
     * either the parsed entity or, on failure, a message String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so the loading dialog is dismissed for every reply, whether
            // it succeeded, failed or had an unknown code.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
            case Vars.FIND_STUDY_INFO:
                if (msg.arg2 == 0) {
                    mStudyCourseInfoEntity = (StudyCourseInfoEntity) msg.obj;
                    mProcess = mStudyCourseInfoEntity.getProcess();
                    String LevelName = mStudyCourseInfoEntity.getLevelName();
                    mStudyCourseInfoEntity.getBatchName();
                    String SpecialtyName = mStudyCourseInfoEntity.getSpecialtyName();

                    mLeraningCount = mStudyCourseInfoEntity.getLeraningCount();
                    mNotLearnCount = mStudyCourseInfoEntity.getNotLearnCount();
                    mLeranedCount = mStudyCourseInfoEntity.getLeranedCount();

                    mSpecialtyName.setText(SpecialtyName);
                    mLevelName.setText(LevelName);
                    // Appending an empty string converts the credit value to text before it is set
                    // on the view.
                    mGraduationTotalCredit.setText(mStudyCourseInfoEntity.getGraduationTotalCredit()+"");
                    mAccquiredCredit.setText(mStudyCourseInfoEntity.getAcquiredCredit()+"");
                    mRoundProgressBar.drawProgress(mProcess, 5);

                    // Rebuilt on every summary reply; with 3 in-progress courses the first title
                    // becomes 在学课程(3).
                    titleViewMap = new LinkedHashMap<String, View>();
                    titleViewMap.put("在学课程(" + mLeraningCount + ")", mSubLeftLay);
                    titleViewMap.put("未学课程(" + mNotLearnCount + ")", mSubMiddletLay);
                    titleViewMap.put("已学课程(" + mLeranedCount + ")", mSubRightLay);

                    IndView.setupLayout(titleViewMap);
                    IndView.setIndicateChangeListener(StudyMainFragment.this);
                    // Called directly so the first tab's list loads as soon as the tabs exist,
                    // without waiting for a tab switch.
                    onTabChanged(0);
                }
                else {
                    // On failure obj is the error text, shown as a short toast.
                    String m = (String) msg.obj;
                    Toast.makeText(mainActivity.getApplicationContext(), m, Toast.LENGTH_SHORT).show();
                }
                break;
            case Vars.FIND_STUDY_INFO_LIST:
                if (msg.arg2 == 0) {

                    mStudyCouseListEntity = (StudyCouseListEntity) msg.obj;
                    Log.i("高亮", "mStudyCouseListEntity = " + mStudyCouseListEntity.getType());
                    // A final local copy is captured by the click listeners, so a later reply that
                    // replaces mStudyCouseListEntity does not change which list a ListView's
                    // clicks index into.
                    final StudyCouseListEntity listEntity = mStudyCouseListEntity;
                    StudyCourseAdpter studyCourseAdpter = new StudyCourseAdpter(mainActivity,
                            mStudyCouseListEntity.getCourseList(), mStudyCouseListEntity.getType());

                    // The reply's type picks the target list: Learning goes left, NotLearn goes
                    // middle, and any other value, including Learned, goes right.
                    if (mStudyCouseListEntity.getType() == StudyCourseStateEnum.Learning.getValue()) {
                        mStudyLeftItem.setAdapter(studyCourseAdpter);
                        // The click handler reads the list reply captured when the listener is
                        // set, so it indexes into the list shown by this ListView.
                        mStudyLeftItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.i("高亮", "mStudyCouseListEntity = "
                                        + ((StudyCouseEntity) listEntity.getCourseList().get(position)).getCourseId());
                                // position indexes the same course list the adapter was built
                                // from, so the clicked row maps to its entity; the course id is
                                // passed under the key courseVersionId.
                                String courseVersionId = ((StudyCouseEntity) listEntity.getCourseList().get(position)).getCourseId();
                                String courseName = ((StudyCouseEntity) listEntity.getCourseList().get(position)).getTitle();
                                Intent it = new Intent(mainActivity, ActivityStudyDetail.class);
                                it.putExtra("courseVersionId", courseVersionId);
                                it.putExtra("courseName", courseName);
                                startActivity(it);
                            }

                        });

                    }
                    else if (mStudyCouseListEntity.getType() == StudyCourseStateEnum.NotLearn.getValue()) {
                        // Not-started courses get a list but no detail screen; a click only shows
                        // the centered image toast.
                        mStudyMiddleItem.setAdapter(studyCourseAdpter);
                        mStudyMiddleItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                disToast("课程还没开始，下学期在看吧");
                            }
                        });
                    }
                    else {
                        // Finished courses open the same detail screen with the same extras as
                        // in-progress ones.
                        mStudyRightItem.setAdapter(studyCourseAdpter);
                        mStudyRightItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String courseVersionId = ((StudyCouseEntity) listEntity.getCourseList().get(position)).getCourseId();
                                String courseName = ((StudyCouseEntity) listEntity.getCourseList().get(position)).getTitle();
                                Intent it = new Intent(mainActivity, ActivityStudyDetail.class);
                                it.putExtra("courseVersionId", courseVersionId);
                                it.putExtra("courseName", courseName);
                                startActivity(it);
                            }

                        });
                    }
                }
                else {
                    // A failed list request leaves the tab's current contents and only shows the
                    // message.
                    String m = (String) msg.obj;
                    Toast.makeText(mainActivity.getApplicationContext(), m, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(true);
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("课程学习");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container there is nowhere to attach the view, so the fragment shows no UI and
        // sends no request.
        if (container == null) {
            return null;
        }
        // When the view is reused, the earlier header data, tabs and lists stay as they were and
        // nothing is re-fetched.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_study_main, container, false);

        mRoundProgressBar = (RoundProgressBar) mRootView.findViewById(R.id.roundProgressBar);
        mLevelName = (TextView) mRootView.findViewById(R.id.tv_info);
        mSpecialtyName = (TextView) mRootView.findViewById(R.id.tv_professional);

        LayoutInflater mInflater = LayoutInflater.from(mainActivity);

        IndView = (ViewPagerIndicatorView) mRootView.findViewById(R.id.study_class_viewPagerIndicatorView);
        // Inflated without a parent, because these views are handed to the indicator through
        // setupLayout once the summary arrives.
        mSubLeftLay = (LinearLayout) mInflater.inflate(R.layout.study_sub_layout, null);
        mSubLeftdataLay = (LinearLayout) mSubLeftLay.findViewById(R.id.ll_parent);
        SubLeftNodataLay = (RelativeLayout) mSubLeftLay.findViewById(R.id.rv_no_date);

        mSubRightLay = (LinearLayout) mInflater.inflate(R.layout.study_sub_layout, null);
        mSubRightdataLay = (LinearLayout) mSubRightLay.findViewById(R.id.ll_parent);
        SubRightNodataLay = (RelativeLayout) mSubRightLay.findViewById(R.id.rv_no_date);

        mSubMiddletLay = (LinearLayout) mInflater.inflate(R.layout.study_sub_layout, null);
        mSubMiddledataLay = (LinearLayout) mSubMiddletLay.findViewById(R.id.ll_parent);
        SubMiddleNodataLay = (RelativeLayout) mSubMiddletLay.findViewById(R.id.rv_no_date);

        // Each tab's ListView is looked up by the same id inside its own copy of the sub-layout,
        // so the three lookups stay separate.
        mStudyLeftItem = (ListView) mSubLeftLay.findViewById(R.id.lv_sub_layout);
        mStudyRightItem = (ListView) mSubRightLay.findViewById(R.id.lv_sub_layout);
        mStudyMiddleItem = (ListView) mSubMiddletLay.findViewById(R.id.lv_sub_layout);

        mAccquiredCredit=(TextView)mRootView.findViewById(R.id.AccquiredCredit);
        mGraduationTotalCredit=(TextView)mRootView.findViewById(R.id.GraduationTotalCredit);



        String username = UserManager.getInstance().getCurrentUser().getUsername();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);

        // Shown before the request; the handler cancels it when the reply arrives.
        LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
        // FIND_STUDY_INFO comes back as msg.arg1 in the handler, where it selects the summary branch.
        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_INFO, params, handler,
                Vars.FIND_STUDY_INFO, StudyCourseInfoEntity.class);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabChanged(int id) {
        // Tab ids follow the title order: 0 is in-progress, 1 is not-yet-started, anything else is
        // finished.
        if (id == 0) {
            // A zero count skips the request entirely and swaps the list for the no-data panel.
            if (mLeraningCount > 0) {
                String username = UserManager.getInstance().getCurrentUser().getUsername();
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                // The type sent here comes back in the reply and decides which ListView gets the
                // adapter.
                params.put("type", String.valueOf(StudyCourseStateEnum.Learning.getValue()));

                LoadingProgressDialog.showLoadingProgressDialog(mainActivity,
                        getString(R.string.common_loading_dialog));
                // All three tabs share the code FIND_STUDY_INFO_LIST. The handler tells the replies apart only
                // by the type they carry.
                MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_LIST, params, handler,
                        Vars.FIND_STUDY_INFO_LIST, StudyCouseListEntity.class);
            }
            else {
                mSubLeftdataLay.setVisibility(View.GONE);
                SubLeftNodataLay.setVisibility(View.VISIBLE);
            }
        }
        else if (id == 1) {
            // Same pattern as tab 0, with the NotLearn state and the middle views.
            if (mNotLearnCount > 0) {
                String username = UserManager.getInstance().getCurrentUser().getUsername();
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("type", String.valueOf(StudyCourseStateEnum.NotLearn.getValue()));

                LoadingProgressDialog.showLoadingProgressDialog(mainActivity,
                        getString(R.string.common_loading_dialog));
                MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_LIST, params, handler,
                        Vars.FIND_STUDY_INFO_LIST, StudyCouseListEntity.class);
            }
            else {
                mSubMiddledataLay.setVisibility(View.GONE);
                SubMiddleNodataLay.setVisibility(View.VISIBLE);
            }
        }
        else {

            // Same pattern for every id other than 0 and 1, with the Learned state and the right
            // views.
            if (mLeranedCount > 0) {
                String username = UserManager.getInstance().getCurrentUser().getUsername();
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("type", String.valueOf(StudyCourseStateEnum.Learned.getValue()));

                LoadingProgressDialog.showLoadingProgressDialog(mainActivity,
                        getString(R.string.common_loading_dialog));
                MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_COURCSE_LIST, params, handler,
                        Vars.FIND_STUDY_INFO_LIST, StudyCouseListEntity.class);
            }
            else {
                mSubRightdataLay.setVisibility(View.GONE);
                SubRightNodataLay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a long, centered toast with an image above the text. The image is inserted at index 0
     * of the toast's own view, which the cast assumes is a LinearLayout. The toast field keeps
     * only the most recent toast.
     */
    private void disToast(String text) {

        toast = Toast.makeText(mainActivity, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(mainActivity);
        imageCodeProject.setImageResource(R.mipmap.study_toast);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }
}
