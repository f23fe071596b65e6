/*
 * Builds the home screen. It inflates a header with menu, notice and optional scan buttons, a
 * profile card for the current user, a logo area and a grid of feature menus. The view is inflated
 * once and cached in rootView. The logo is requested over HTTP when the view is first built, and
 * the result comes back through requestHandler. Each onResume rebuilds the menu grid from
 * HomeMenuManager and refills the profile card from UserManager. A tap on a menu item passes its
 * id to startMenuActivity, which maps it to an activity to launch.
 */
package net.ralrivel.project.megrez.function.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.config.ConfigManager;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.LogoDataEntity;
import net.ralrivel.project.megrez.function.common.HttpRequester;
import net.ralrivel.project.megrez.function.coursetutorship.CourseTutoringActivity;
import net.ralrivel.project.megrez.function.datumbase.DatumbaseActivity;
import net.ralrivel.project.megrez.function.educational.MyTeachingPlanActivity;
import net.ralrivel.project.megrez.function.educational.StudyInfoActivity;
import net.ralrivel.project.megrez.function.exam.ExamRoomNameQueryActivity;
import net.ralrivel.project.megrez.function.exam.ExamSubscribeBeginActivity;
import net.ralrivel.project.megrez.function.exam.OnlineTestActivity;
import net.ralrivel.project.megrez.function.home.adapter.HomeMenuAdapter;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeActivity;
import net.ralrivel.project.megrez.function.scan.ScanActivity;
import net.ralrivel.project.megrez.function.set.SettingHelpActivity;
import net.ralrivel.project.megrez.function.statistical.ChargeStatisticsActivity;
import net.ralrivel.project.megrez.function.statistical.EnrollmentStatisticsActivity;
import net.ralrivel.project.megrez.function.statistical.StudentStatisticsActivity;
import net.ralrivel.project.megrez.function.study.ExamQueryActivity;
import net.ralrivel.project.megrez.function.study.NonDegreeActivity;
import net.ralrivel.project.megrez.function.study.StudyCourseActivity;
import net.ralrivel.project.megrez.function.study.TopicDiscussActivity;
import net.ralrivel.project.megrez.function.test.ApplyGraduationActivity;
import net.ralrivel.project.megrez.function.test.DelayGraduationActivity;
import net.ralrivel.project.megrez.function.test.KudosAdministerActivity;
import net.ralrivel.project.megrez.function.test.SchoolTransactionActivity;
import net.ralrivel.project.megrez.function.test.ScoreInformationActivity;
import net.ralrivel.project.megrez.function.test.StudentEachOtherCreditsActivity;
import net.ralrivel.project.megrez.function.test.StudentSelectAndFreeClassActivity;
import net.ralrivel.project.megrez.function.thesis.ThesisActivity;
import net.ralrivel.project.megrez.function.tutorhomework.list.TutorHomeworkActivity;
import net.ralrivel.project.megrez.global.ApiConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.GlobalConfig;
import net.ralrivel.project.megrez.global.HomeMenuManager;
import net.ralrivel.project.megrez.global.GlobalManager;
import net.ralrivel.project.megrez.global.ApiUrls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.ScollGridView;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.widget.ImageLoader;

/**
 * 简介：首页
 */
public class HomeFragmentCjtyb extends BaseFragment implements View.OnClickListener {

    /**
     * Cached inflated layout; once set, onCreateView returns it as is, so view lookups, listeners
     * and the logo request happen only on the first inflation.
     */
    private View rootView;
    private RelativeLayout headerLayout;
    private ImageButton headerLeftButton;
    private ImageButton headerRightButton;
    private ImageButton headerScanButton;
    private TextView headerTitle;
    private RoundedImageView avatarImage;
    private TextView realNameText;
    private TextView learningCenterText;
    private TextView batchLevelSpecialtyText;
    private TextView batchSpecialtyText;
    private ScollGridView menuGridView;
    private ImageView headerLogoImage;
    private ImageView logoImage;
    /**
     * Replaced with a new instance on every initMenu call, so the grid always shows the latest
     * list from HomeMenuManager.
     */
    private HomeMenuAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Six visibility flags are passed to the base class; only the third is VISIBLE and the
        // other five are GONE.
        setHeaderVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    /**
     * Returns null when there is no container, so the fragment then has no view; getView() later
     * stays null, which setMenuVisibility checks for.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }

        // Reused view skips re-inflation, so requestLogo is not re-sent when the fragment's view
        // is recreated.
        if (rootView != null) {
            return rootView;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_cjtyb, container, false);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_llay);
        headerLeftButton = (ImageButton) rootView.findViewById(R.id.header_left_image_btn);
        headerRightButton = (ImageButton) rootView.findViewById(R.id.header_right_image_btn);
        headerScanButton = (ImageButton) rootView.findViewById(R.id.header_scan_image_btn);
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        avatarImage = (RoundedImageView) rootView.findViewById(R.id.fragment_home_avatar);
        realNameText = (TextView) rootView.findViewById(R.id.fragment_home_real_name);
        learningCenterText = (TextView) rootView.findViewById(R.id.fragment_home_learning_center);
        batchLevelSpecialtyText = (TextView) rootView.findViewById(R.id.fragment_home_batch_level_specialty);
        batchSpecialtyText = (TextView) rootView.findViewById(R.id.fragment_home_batch_specialty);
        menuGridView = (ScollGridView) rootView.findViewById(R.id.fragment_home_menu_gv);
        headerLogoImage = (ImageView) rootView.findViewById(R.id.iv_header);
        logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);

        // All three header buttons share this fragment as their listener and are told apart by
        // view id in onClick.
        headerLeftButton.setOnClickListener(this);
        headerRightButton.setOnClickListener(this);
        headerScanButton.setOnClickListener(this);

        // Scan button shows only when the config enables scanning; otherwise it is GONE and takes
        // no layout space.
        headerScanButton.setVisibility(ConfigManager.getInstance().getConfig().isScanEnabled() ? View.VISIBLE : View.GONE);
        // Shows the loading dialog, which stays up until requestHandler receives the reply.
        requestLogo();
        // The grid is filled here so it has an adapter as soon as the view exists; onResume then
        // rebuilds it again on first display.
        initMenu();

        return rootView;
    }

    @Override
    public void onResume() {
        // Menu and user info are refreshed on every resume, so returning from another screen shows
        // any change to the menu list or the current user.
        super.onResume();
        initMenu();
        loadUserInfo();
    }

    /**
     * Hides the whole root view whenever the fragment is marked as not visible in its tab.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        // Called before the view exists (or when onCreateView returned null), getView() is null,
        // so the visibility change is skipped.
        if (getView() == null) {
            return;
        }
        getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Assumes the host activity is a MainTabActivity; any other host makes this cast throw
            // ClassCastException.
            case R.id.header_left_image_btn:
                ((MainTabActivity) getActivity()).toggleMenu();
                break;

            case R.id.header_right_image_btn:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;

            case R.id.header_scan_image_btn:
                startActivity(new Intent(getActivity(), ScanActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Maps a menu id to a target activity and starts it. The first group uses independent if
     * statements, so when two tests match, the later assignment wins. An id that matches nothing
     * leaves intent null and the tap does nothing.
     */
    private void startMenuActivity(int menuId) {
        Intent intent = null;
        if (menuId == HomeMenuEnum.StudyCourse.getValue()) {
            // StudyCourse opens NonDegreeActivity instead of StudyCourseActivity when the config
            // sets non-degree study.
            if (ConfigManager.getInstance().getConfig().isNonDegreeStudy()) {
                intent = new Intent(context, NonDegreeActivity.class);
            } else {
                intent = new Intent(context, StudyCourseActivity.class);
            }
        }
        if (menuId == HomeMenuEnum.OnlineTest.getValue()) {
            intent = new Intent(context, OnlineTestActivity.class);
        }
        if (menuId == HomeMenuEnum.ExamReservation.getValue()) {
            intent = new Intent(context, ExamSubscribeBeginActivity.class);
        }
        if (menuId == HomeMenuEnum.ExamInquire.getValue()) {
            intent = new Intent(context, ExamRoomNameQueryActivity.class);
        }
        if (menuId == HomeMenuEnum.StudentInfo.getValue()) {
            intent = new Intent(context, StudyInfoActivity.class);
        }
        if (menuId == HomeMenuEnum.DataBase.getValue()) {
            intent = new Intent(context, DatumbaseActivity.class);
        }
        if (menuId == HomeMenuEnum.Notice.getValue()) {
            intent = new Intent(context, NoticeActivity.class);
        }
        if (menuId == HomeMenuEnum.TeachPlan.getValue()) {
            intent = new Intent(context, MyTeachingPlanActivity.class);
        }
        if (menuId == HomeMenuEnum.Help.getValue()) {
            intent = new Intent(context, SettingHelpActivity.class);
        }
        // StudySpace always opens NonDegreeActivity, whatever the config flag.
        if (menuId == HomeMenuEnum.StudySpace.getValue()) {
            intent = new Intent(context, NonDegreeActivity.class);
        }
        if (menuId == HomeMenuEnum.ExamResultInquire.getValue()) {
            intent = new Intent(context, ExamQueryActivity.class);
        }
        if (menuId == HomeMenuEnum.ThesisTopicSelect.getValue()) {
            intent = new Intent(context, ThesisActivity.class);
        }
        if (menuId == HomeMenuEnum.StatisticsStudentNum.getValue()) {
            intent = new Intent(context, StudentStatisticsActivity.class);
        }
        if (menuId == HomeMenuEnum.StatisticsEnrollmenStu.getValue()) {
            intent = new Intent(context, EnrollmentStatisticsActivity.class);
        }
        if (menuId == HomeMenuEnum.StatisticsCharge.getValue()) {
            intent = new Intent(context, ChargeStatisticsActivity.class);
        }
        if (menuId == HomeMenuEnum.CourseTutoring.getValue()) {
            intent = new Intent(context, CourseTutoringActivity.class);
        }
        if (menuId == HomeMenuEnum.Discuss.getValue()) {
            intent = new Intent(context, TopicDiscussActivity.class);
        }
        // CourseVideo opens the same activity as CourseTutoring.
        if (menuId == HomeMenuEnum.CourseVideo.getValue()) {
            intent = new Intent(context, CourseTutoringActivity.class);
        }
        // From here the tests form one else-if chain, so after the first match the rest of the
        // chain is not checked.
        if (menuId == HomeMenuEnum.TutorHomework.getValue()) {
            intent = new Intent(context, TutorHomeworkActivity.class);
        } else if (menuId == HomeMenuEnum.SchoolTransaction.getValue()) {
            intent = new Intent(context, SchoolTransactionActivity.class);
        } else if (menuId == HomeMenuEnum.ChooseCourseAndExemption.getValue()) {
            intent = new Intent(context, StudentSelectAndFreeClassActivity.class);
        } else if (menuId == HomeMenuEnum.CreditMutualRecognition.getValue()) {
            intent = new Intent(context, StudentEachOtherCreditsActivity.class);
        } else if (menuId == HomeMenuEnum.HonorManager.getValue()) {
            intent = new Intent(context, KudosAdministerActivity.class);
        } else if (menuId == HomeMenuEnum.ScoreQuery.getValue()) {
            intent = new Intent(context, ScoreInformationActivity.class);
        } else if (menuId == HomeMenuEnum.ApplyGraduation.getValue()) {
            intent = new Intent(context, ApplyGraduationActivity.class);
        }else if (menuId == HomeMenuEnum.DelayGraduation.getValue()) {
            intent = new Intent(context, DelayGraduationActivity.class);
        }

        // Guards against ids with no mapping, such as menu entries not handled above.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Fills the profile card from the current user. With no user it returns at once, and the views
     * keep whatever text they last held.
     */
    private void loadUserInfo() {
        User user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        // Resets to the default avatar first, so a previous image does not stay on screen while
        // the new one loads or if it fails.
        avatarImage.setImageResource(R.mipmap.default_avatar);
        // The avatar URL is the server base URL followed by the image path derived from the user's
        // avatar value. The callback shows the loaded drawable, or the default avatar when the
        // drawable is null.
        ImageLoader.getInstance().loadImage(
                MegrezApplication.getContext(),
                GlobalManager.getInstance().getServerUrl() + GlobalConfig.getInstance().getImagePath(UserManager.getInstance().getCurrentUser().getAvatar()),
                avatarImage,
                getResources().getDrawable(R.mipmap.default_avatar),
                new ImageLoader.ImageLoadCallback() {

                    @Override
                    public void onImageLoaded(Drawable d, String imageUrl,
                                           ImageView view) {
                        if (d != null) {
                            view.setImageDrawable(d);
                        } else {
                            view.setImageResource(R.mipmap.default_avatar);
                        }
                    }
                });


        realNameText.setText(user.getRealName());
        learningCenterText.setText(user.getOrgaName());
        // Role codes are compared as values, so any role other than Student hides the combined
        // batch and level line.
        if (user.getRoleCode() == RoleTypeEnum.Student.getValue()) { // 不是学生 就不显示层次和专业
            batchLevelSpecialtyText.setVisibility(View.VISIBLE);
        } else {
            batchLevelSpecialtyText.setVisibility(View.GONE);
        }

        // Start as empty strings so a missing name adds nothing to the concatenation below, rather
        // than the text "null".
        String batch = "";
        String level = "";
        String specialty = "";
        if (StringUtils.isNotEmpty(user.getBatchName())) {
            batch = user.getBatchName();
        }

        if (StringUtils.isNotEmpty(user.getLevelName())) {
            level = user.getLevelName();
        }

        if (StringUtils.isNotEmpty(user.getSpecialtyName())) {
            specialty = user.getSpecialtyName();
        }
        // Specialty goes in its own view and is set for every role, unlike the batch and level
        // line.
        batchSpecialtyText.setText(specialty);
        // Batch and level are joined with no separator: batch "B" and level "L" give "BL", and
        // with no level the text is just "B".
        batchLevelSpecialtyText.setText(batch + level);
    }

    /**
     * 配置入口菜单
     */
    public void initMenu() {
        // A new adapter is built on each call; its click listener forwards the chosen menu id to
        // startMenuActivity.
        List<HomeMenuEnum> menuList = HomeMenuManager.getInstance().getMenuList();
        menuAdapter = new HomeMenuAdapter(context, menuList);
        menuAdapter.setOnMenuClickListener(new HomeMenuAdapter.OnMenuClickListener() {

            @Override
            public void onMenuClick(int menuId) {
                startMenuActivity(menuId);
            }
        });

        // Setting a new adapter replaces the grid's previous items completely.
        menuGridView.setAdapter(menuAdapter);
    }

    /**
     * requestHandler 处理器(返回结果等消息)
     */
    Handler requestHandler = new Handler() {
        // Handles replies from HttpRequester. The loading dialog is dismissed first, for every
        // message, so it closes even when arg1 is a code this switch does not handle. arg1 carries
        // the request code and arg2 the status.
        @Override
        public void handleMessage(Message msg) {
            //取消等待动画
            LoadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.arg1) {
                // Same request code that requestLogo passes to HttpRequester.
                case 590136:
                    // A non-zero arg2 means failure; obj is then cast to the error text and shown
                    // in a toast.
                    if (msg.arg2 != 0) {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // On success obj is cast to the parsed LogoDataEntity; a null entity
                        // changes nothing on screen.
                        LogoDataEntity logoDataEntity = (LogoDataEntity) msg.obj;
                        if (logoDataEntity != null) {
                            // Each image is loaded only when its URL is non-empty; otherwise the
                            // view keeps its current image. No placeholder or callback is passed,
                            // so the loader sets the image itself.
                            if (!StringUtils.isEmpty(logoDataEntity.getBackLogoImageUrl())) {
                                ImageLoader.getInstance().loadImage(MegrezApplication.getContext(), logoDataEntity.getBackLogoImageUrl(), headerLogoImage, null, null);
                            }
                            if (!StringUtils.isEmpty(logoDataEntity.getLogoImageUrl())) {
                                ImageLoader.getInstance().loadImage(MegrezApplication.getContext(), logoDataEntity.getLogoImageUrl(), logoImage, null, null);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 请求首页Logo
     */
    public void requestLogo() {
        //加载动画
        LoadingDialog.show(context, getString(R.string.common_loading_dialog));

        //拼凑HTTP请求的URL
        HashMap<String, String> urlParamMap = new HashMap<String, String>();
        // Sends an empty parameter map. The reply is parsed into LogoDataEntity and delivered to
        // requestHandler tagged with the request code, which is then matched in handleMessage.
        HttpRequester.request(ApiUrls.GET_LOGO_DATA, ApiConstants.COMMON_API, urlParamMap,
                requestHandler, 590136, LogoDataEntity.class);
    }
}
