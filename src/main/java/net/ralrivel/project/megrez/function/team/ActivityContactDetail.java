/*
 * Shows a contact's profile and the actions that can be taken on it. onStart posts an async
 * request for the user's details, keyed by the "username" intent extra. The handler then fills the
 * avatar, name, signature, organization line and team list. onResume looks the same username up in
 * the local contact database, and that result plus the current user's role decides which buttons
 * show. Scrolling the team list slides the header up and shrinks the avatar toward the top bar.
 * The more-menu leads to a confirmation dialog that deletes the contact on a background thread and
 * then returns to the main screen.
 */
package net.ralrivel.project.megrez.function.team;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.AppTeamEntity;
import net.ralrivel.project.megrez.entity.UserInfoReciverEntity;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.persionalinformation.ContactInformationActivity;
import net.ralrivel.project.megrez.function.team.Adapter.TeamStudyGroupAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.utils.UserUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;

/**
 * 联系人详细界面
 *
 */
public class ActivityContactDetail extends SubFragmentActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    /**
     * Shown by onStart before the detail request and dismissed by the handler on every reply,
     * whether it succeeded or failed.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    private LinearLayout mLayoutDetailHeader, mLayoutDetailHeader1, mLayoutDetailHeader2;
    private ViewGroup mLayoutAddCare, mLayoutAddFriend;
    private ListView mLvStudyGroup;
    private Button mBtnAddCare, mBtnAddFriend;
    private LinearLayout mLayoutFooter;
    private TextView mTvSendNotice, mTvSendMessage, mTvSendSms, mTvCall;

    private List<AppTeamEntity> mTeamOrgList;
    private RoundedImageView mIvAvatar;
    private TextView        mTvSiganature;
    private TextView        mTvName;
    private TextView        mTvOrgName;
    /**
     * Placeholder row added as the list's first header; getScrollY adds its height once the list
     * has scrolled past it.
     */
    private View mPlaceHolderView;
    private View mLayoutHeader;
    private int mHeaderHeight;
    private int mHeaderHeight1;
    private int mHeaderHeight2;
    /**
     * Negative limit for the header's upward slide, equal to -(mHeaderHeight - mHeaderHeight2);
     * with a 200px header and a 56px bar it is -144, so 56px stays visible.
     */
    private int mMinHeaderTranslation;

    /**
     * mRect1 holds the avatar's laid-out bounds and mRect2 its collapsed target; both are reused
     * on every scroll event rather than allocated per call.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    private AccelerateDecelerateInterpolator mSmoothInterpolator;

    /**
     * Both values are set in the post() runnable in onCreate, after layout, so they stay 0 until
     * the header has been measured.
     */
    private int mAvatarMinMarginSize;
    private int mAvatarMinSize;
    private int mActionBarTitleColor;

    private int mMinAvatarLeftMargin;

    /**
     * Taken from the intent; used as the key for the detail request, the local contact lookup,
     * deletion and the profile screen.
     */
    private String mUsername;

    private int Tag=2;

    /**当前联系人人信息**/
    private UserInfoReciverEntity mUserInfoReciverEntity;

    /**
     * Non-null only once onResume has found this username in the local contact list; showButtons
     * uses it to tell a friend from a stranger.
     */
    private User mUser;

    private ImageButton mRightImageBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingProgressDialog = new LoadingProgressDialog(this, getString(R.string.load_dialog_content));
        setContentView(R.layout.activity_contact_detail, true, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE);

        mLayoutDetailHeader = (LinearLayout) findViewById(R.id.layout_detail_header);
        mLayoutDetailHeader1 = (LinearLayout) findViewById(R.id.layout_detail_header1);
        mLayoutDetailHeader2 = (LinearLayout) findViewById(R.id.layout_detail_header2);

        // The base class's right-hand title button, reused here as the "more" entry that opens
        // ContactMoreDialog.
        mRightImageBtn = getRightImageBtn();
        mRightImageBtn.setImageDrawable(getResources().getDrawable(R.mipmap.contact_more));
        mRightImageBtn.setOnClickListener(this);

        mLayoutAddCare = (ViewGroup) findViewById(R.id.layout_add_care);
        mLayoutAddFriend = (ViewGroup) findViewById(R.id.layout_add_friend);
        mBtnAddCare = (Button) findViewById(R.id.btn_add_care);
        mBtnAddFriend = (Button) findViewById(R.id.btn_add_friend);
        mBtnAddCare.setOnClickListener(this);
        mBtnAddFriend.setOnClickListener(this);

        mLayoutFooter = (LinearLayout) findViewById(R.id.layout_footer);
        mTvSendNotice = (TextView) findViewById(R.id.tv_send_notice);
        mTvSendNotice.setOnClickListener(this);
        mTvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        mTvSendMessage.setOnClickListener(this);
        mTvSendSms = (TextView) findViewById(R.id.tv_send_sms);
        mTvSendSms.setOnClickListener(this);
        mTvCall = (TextView) findViewById(R.id.tv_call);
        mTvCall.setOnClickListener(this);

        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.contact_header_height);
        mHeaderHeight2 = getResources().getDimensionPixelSize(R.dimen.contact_detail_header2);
        // Computed once from the dimension resources; onScroll clamps the header's translation to
        // this value.
        mMinHeaderTranslation = -mHeaderHeight + mHeaderHeight2;
        mMinAvatarLeftMargin = getResources().getDimensionPixelSize(R.dimen.contact_min_avatar_left_margin);

        mLvStudyGroup = (ListView) findViewById(R.id.lv_study_group);
        mLayoutHeader = findViewById(R.id.layout_header);
        mIvAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSiganature = (TextView) findViewById(R.id.tv_siganature);
        mTvOrgName = (TextView) findViewById(R.id.tv_org_name);
        mTvOrgName.setAlpha(0.6f);
        mIvAvatar.setOnClickListener(this);
        // Runs after layout, so mLayoutDetailHeader2 has a real height; with a height of 56 and a
        // margin of 8 the result is (56 - 16) / 2 = 20.
        mIvAvatar.post(new Runnable() {
            public void run() {
                mAvatarMinMarginSize = getResources().getDimensionPixelSize(R.dimen.contact_header_avatar_min_margin_size);
                mAvatarMinSize = (mLayoutDetailHeader2.getHeight() - mAvatarMinMarginSize * 2) / 2;
            }
        });
        mIvAvatar.setOnClickListener(this);
        // Must follow the lookup of mLvStudyGroup and mLayoutHeader, because the scroll listener
        // reads both.
        setupListView();

        // Read before onStart runs, which needs it for the request body.
        mUsername = getIntent().getStringExtra("username");

    }

    @Override
    protected void onResume() {
        // Re-read on every resume so the buttons follow contact changes made on other screens; if
        // the map is empty, mUser keeps its previous value rather than being reset.
        super.onResume();
        // get current contact user
        Map<String, User> contactMap = DemoDBManager.getInstance().getContactList("username", mUsername);

        if (contactMap != null && contactMap.size() > 0) {
            mUser = contactMap.get(mUsername);
        }
        showButtons();
    }

    protected void onStart() {
        // Requests only while no profile is loaded, so coming back from other screens does not
        // fetch again; the reply is delivered to handler.
        super.onStart();
        if (mUserInfoReciverEntity == null) {
            mLoadingProgressDialog.show();
            Map<String, String> parames = new HashMap<String, String>();
            parames.put("username", mUsername);
            // FIND_USER is the request tag that handleMessage switches on, so the same value must be
            // used in both places.
            MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_USER_DETAIL, parames, handler, Vars.FIND_USER, UserInfoReciverEntity.class);
        }
    }

    /**
     * The parameter shadows the field of the same name, so the call to showButtons at the end
     * still reads the field set in onResume. The method requires mUserInfoReciverEntity to be set
     * already, because the team list comes from it.
     */
    public void showUserInfo(User mUser){
        UserUtils.setUserAvatar(this,mUser,mIvAvatar);
        mTvName.setText(userManager.getShowName(mUser));
        if(!StringUtil.isEmpty(mUser.getSiganature())){
            mTvSiganature.setText(mUser.getSiganature());
        }
        StringBuilder mSbOrgName=new StringBuilder();
        mSbOrgName.append(getApplicationContext().getResources().getString(R.string.main_org_name));
        // The organization name is appended in parentheses only when it is non-empty and the
        // contact's role is Teacher or Admin; otherwise only the base string shows.
        if(!StringUtil.isEmpty(mUser.getOrgaName()) && (mUser.getRoleCode() == RoleTypeEnum.Teacher.getValue() || mUser.getRoleCode() == RoleTypeEnum.Admin.getValue())){
            mSbOrgName.append("(").append(mUser.getOrgaName()).append(")");
        }
        mTvOrgName.setText(mSbOrgName.toString());
        TeamStudyGroupAdapter adapter=new TeamStudyGroupAdapter(this,mUserInfoReciverEntity.getTeamList(),Tag);
        mLvStudyGroup.setAdapter(adapter);
        showButtons();
    }

    /**
     * A stranger gets add-friend and no message or more button; a friend gets message and more. An
     * Admin or Teacher viewer additionally gets notice, SMS and call.
     */
    private void showButtons(){
        if(mUser==null){
            mLayoutAddFriend.setVisibility(View.VISIBLE);
            mTvSendMessage.setVisibility(View.GONE);
            mTvSendSms.setVisibility(View.GONE);
            mTvCall.setVisibility(View.GONE);
            mRightImageBtn.setVisibility(View.GONE);
        }else{
            mLayoutAddFriend.setVisibility(View.GONE);
            mTvSendMessage.setVisibility(View.VISIBLE);
            mTvSendSms.setVisibility(View.GONE);
            mTvCall.setVisibility(View.GONE);
            mRightImageBtn.setVisibility(View.VISIBLE);
        }

        if(userManager.getCurrentUser().getRoleCode() == RoleTypeEnum.Admin.getValue()
                || userManager.getCurrentUser().getRoleCode() == RoleTypeEnum.Teacher.getValue()) {
            // The notice entry is made visible only here; for other viewers it keeps the
            // visibility given by the layout.
            mTvSendNotice.setVisibility(View.VISIBLE);
            mTvSendSms.setVisibility(View.VISIBLE);
            mTvCall.setVisibility(View.VISIBLE);
            if(mUser==null){
                mTvSendMessage.setVisibility(View.GONE);
            }else{
                mTvSendMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * msg.arg1 carries the request tag, arg2 is 0 on success, and obj holds the parsed entity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoadingProgressDialog.dismiss();

            switch (msg.arg1) {
                case Vars.FIND_USER:
                    if (msg.arg2 == 0) {
                        mUserInfoReciverEntity = (UserInfoReciverEntity) msg.obj;
                        User mUser = mUserInfoReciverEntity.getUserInfo();
                        if (mUser != null) {
                            showUserInfo(mUser);
                        }
                    }else{
                        // On a failed load the add-friend row and the whole footer are hidden,
                        // since no action has data to work with.
                        mLayoutAddFriend.setVisibility(View.GONE);
                        mLayoutFooter.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * AsyncImageLoader callback: object is the target ImageView, and a null drawable leaves its
     * current image in place.
     */
    public void imageLoaded(Drawable imageDrawable, String imageUrl, Object object) {
        ImageView img = (ImageView) object;
        if (imageDrawable != null) {
            img.setImageDrawable(imageDrawable);
        }
    }


    private void setupListView() {
        // Inflated with the list as parent but not attached, so its layout params come from the
        // list before it becomes the first header row.
        mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, mLvStudyGroup, false);
        mLvStudyGroup.addHeaderView(mPlaceHolderView);
        mLvStudyGroup.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header follows the scroll one-to-one until it reaches mMinHeaderTranslation,
                // after which it stays pinned.
                int scrollY = getScrollY();
                mLayoutHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                if (scrollY <= mMinHeaderTranslation) {
                }
                // Collapse progress: with a limit of -144, a scroll of 72 gives -72 / -144 = 0.5,
                // and any scroll of 144 or more gives 1.
                float ratio = clamp(mLayoutHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                Log.d("ratio", String.valueOf(ratio));
                // The accelerate-decelerate curve makes the avatar move slowly at both ends of the
                // collapse.
                float interpolation = mSmoothInterpolator.getInterpolation(ratio);
                Log.d("interpolation", String.valueOf(interpolation));
                interpolate(mIvAvatar, interpolation);
            }
        });
    }

    /**
     * Clamps value to the range [min, max].
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Moves and scales the view toward the collapsed avatar position.
     *
     * @param view the avatar view
     * @param progress collapse progress from 0 to 1
     */
    private void interpolate(View view, float progress) {
        // The zero-width check reads mRect1, which is filled with the avatar's current bounds at
        // the same time.
        if (getOnScreenRect(mRect1, view).width() == 0) return; // not laid out yet (setOnScrollListener calls onScroll at once)

        // mAvatarMinSize is used as the right and bottom edge, so the target width is
        // mAvatarMinSize - mAvatarMinMarginSize; with 20 and 8 that is 12.
        mRect2.set(mAvatarMinMarginSize, mAvatarMinMarginSize, mAvatarMinSize, mAvatarMinSize);

        // Scale runs linearly from 1 at progress 0 to the width ratio at progress 1; for widths 80
        // and 12, progress 0.5 gives 1 + 0.5 * (0.15 - 1) = 0.575.
        float scaleX = 1.0F + progress * (mRect2.width() / mRect1.width() - 1.0F);
        float scaleY = 1.0F + progress * (mRect2.height() / mRect1.height() - 1.0F);
        // Half the sum of the edge differences is the distance between the two rectangles'
        // centres, so the shift moves centre to centre.
        float translationX = 0.5F * (progress * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5F * (progress * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        // This equals translationX * (1 - (back button width + mMinAvatarLeftMargin) /
        // (mHeaderHeight - mHeaderHeight2)); with 48 + 24 over 144 the horizontal shift is halved.
        view.setTranslationX(translationX + (-translationX / (mHeaderHeight - mHeaderHeight2)) * (getBackBtn().getWidth() + mMinAvatarLeftMargin));
        // The header's own current translation is subtracted from the computed Y offset.
        view.setTranslationY(translationY - mLayoutHeader.getTranslationY());
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }

    /**
     * Gets the on screen rect.
     *
     * @param rect the rect
     * @param view the view
     * @return the on screen rect
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        // Uses the view's layout position within its parent, not absolute screen coordinates.
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Gets the scroll y.
     *
     * @return the scroll y
     */
    public int getScrollY() {
        // Estimates the list's scroll offset, assuming every row above the first visible child has
        // that child's height.
        int scrollY = 0;
        View c = mLvStudyGroup.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mLvStudyGroup.getFirstVisiblePosition();
        int top = c.getTop();

        // Example: position 2, top -30, row height 60 and placeholder height 200 give 30 + 120 +
        // 200 = 350; at position 0 the result is just -top.
        scrollY = -top + firstVisiblePosition * c.getHeight() + (firstVisiblePosition >= 1 ? mPlaceHolderView.getHeight() : 0);
        return scrollY;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The more and notice checks are separate ifs; the remaining views go through one else-if
        // chain.
        if(v.getId()==mRightImageBtn.getId()){
            ContactMoreDialog();
        }
        if(v.getId()==mTvSendNotice.getId() && mUserInfoReciverEntity != null){
            Intent intent = new Intent(this, NoticeReleaseActivity.class);
            intent.putExtra("comTarget", ReleasedNoticeTargetEnum.Contact.getValue());
            // Notice and message read the loaded profile directly, so they do nothing until it
            // has loaded.
            intent.putExtra("userId",mUserInfoReciverEntity.getUserInfo().getUserId());
            intent.putExtra("orgCode",mUserInfoReciverEntity.getUserInfo().getOrgaCode());
            intent.putExtra("receiverRoleCode",mUserInfoReciverEntity.getUserInfo().getRoleCode());
            intent.putExtra("receiverNames",userManager.getShowName(mUserInfoReciverEntity.getUserInfo()));
            startActivity(intent);
        }
        if(v.getId() == mTvSendMessage.getId() && mUserInfoReciverEntity != null){
            Intent it = new Intent(this, ChatActivity.class);
            it.putExtra("userId", mUserInfoReciverEntity.getUserInfo().getUsername());
            it.putExtra("showName", userManager.getShowName(mUserInfoReciverEntity.getUserInfo()));
            startActivity(it);

        }else if(v.getId() == mTvSendSms.getId()){
            if (mUserInfoReciverEntity != null) {
                doSendSMSTo(mUserInfoReciverEntity.getUserInfo().getMobile(), "");
            }
        }else if(v.getId() == mTvCall.getId()){
            if (mUserInfoReciverEntity != null) {
                doCallTo(mUserInfoReciverEntity.getUserInfo().getMobile());
            }
        } else if (v.getId() == mBtnAddFriend.getId()) {
            // Add-friend needs the loaded profile for the id, username and avatar it passes on.
            if (mUserInfoReciverEntity == null) {
                return;
            }
            // Compares the logged-in chat username with the contact's, so users cannot add
            // themselves.
            if (DemoHXSDKHelper.getInstance(this).getUserName().equals(mUserInfoReciverEntity.getUserInfo().getUsername())) {
                String st = getString(R.string.not_add_myself);
                startActivity(new Intent(this, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", st));
                return;
            }
            Intent intent = new Intent(this, ActivityAddFriend.class);
            intent.putExtra("userId", mUserInfoReciverEntity.getUserInfo().getUserId());
            intent.putExtra("userName", mUserInfoReciverEntity.getUserInfo().getUsername());
            intent.putExtra("avatar", mUserInfoReciverEntity.getUserInfo().getAvatar());
            intent.putExtra("showName", userManager.getShowName(mUserInfoReciverEntity.getUserInfo()));
            startActivity(intent);

        }
        else if(v.getId()==mIvAvatar.getId()){
            // Needs only the intent username, so the avatar opens the profile even before the
            // details have loaded.
            startActivity(new Intent(this,ContactInformationActivity.class)
                    .putExtra("username",mUsername));
        }
    }

    /**
     * Opens a messaging app addressed through an smsto: URI with the body prefilled; any exception
     * from startActivity, such as no app being able to handle it, shows a toast instead.
     */
    public void doSendSMSTo(String phoneNumber,String message){
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNumber));
            sendIntent.putExtra("sms_body", message);
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(this, "没有短信功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void doCallTo(String phoneNumber){
        try {
            Intent sendIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(this, "没有呼叫功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**弹出对话框    标示点点  更多**/
    private AlertDialog ContactMoreDialog;
    /**
     * The dialog is shown first, then its window is given a transparent background and full-screen
     * size, then the content view is set; the click targets are looked up in the window after
     * that.
     */
    private void ContactMoreDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.activity_contact_more, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Kept in a field so that a successful deleteContact can dismiss this menu along with the
        // confirmation dialog.
        ContactMoreDialog = builder.create();
        ContactMoreDialog.setCancelable(true);
        ContactMoreDialog.show();

        ContactMoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ContactMoreDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        ContactMoreDialog.setContentView(view);

        ContactMoreDialog.getWindow().findViewById(R.id.delete_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDeleteContactDialog();


            }
        });

        ContactMoreDialog.getWindow().findViewById(R.id.d_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactMoreDialog.dismiss();
            }
        });
    }



    /**弹出对话框   删除联系人**/
    private AlertDialog mDeleteContact;
    private Button cancelBt;
    /**
     * Builds the delete confirmation with zero padding around the inflated view.
     */
    private void mDeleteContactDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.contact_delete_dialog, null);
        cancelBt = (Button) view.findViewById(R.id.confirm_the_shut_down_bt);
        cancelBt.setOnClickListener(this);
        Button deleteBt = (Button) view.findViewById(R.id.shut_down_delete_bt);
        deleteBt.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        mDeleteContact = builder.create();
        mDeleteContact.setView(view, 0, 0, 0, 0);
        mDeleteContact.show();
        // Not cancelable, so touches outside do nothing; the key listener below handles Back
        // itself by dismissing.
        mDeleteContact.setCancelable(false);
        mDeleteContact.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    consumed = true;
                }

                return consumed;
            }
        });
        // Replaces the listener set on the same button above; confirming deletes the contact
        // identified by mUsername.
        mDeleteContact.getWindow().findViewById(R.id.shut_down_delete_bt).setOnClickListener(new View.OnClickListener() {


                                                                                              @Override
                                                                                              public void onClick(View v) {
                                                                                                  String username=mUsername;
                                                                                                  deleteContact(username);
                                                                                              }
                                                                                          }
        );

        mDeleteContact.getWindow().findViewById(R.id.confirm_the_shut_down_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteContact.dismiss();
            }
        });


    }

    /**删除联系人**/
    public void deleteContact(final String username) {
        // Shows a non-dismissable progress dialog and deletes off the UI thread. The order is
        // server first, then the local database, then the in-memory contact list.
        String st1 = getResources().getString(R.string.deleting);
        final String st2 = getResources().getString(R.string.Delete_failed);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If this call throws, the local database and in-memory steps are skipped and
                    // the failure branch runs.
                    EMContactManager.getInstance().deleteContact(username);
                    // 删除db和内存中此用户的数据
                    UserDao dao = new UserDao(ActivityContactDetail.this);
                    dao.deleteContact(username);
                    ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().remove(username);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            mDeleteContact.dismiss();
                            // Only the success path closes the more-menu; after a failure it stays
                            // open behind the toast.
                            ContactMoreDialog.dismiss();
                            mLayoutAddFriend.setVisibility(View.VISIBLE);
                            Toast.makeText(ActivityContactDetail.this, "删除联系人成功", Toast.LENGTH_SHORT).show();
                            // The main screen opens on tab 1 and this screen closes once the
                            // deletion has finished.
                            Intent it = new Intent(ActivityContactDetail.this, MobMainActivity.class);
                            // Opens the main screen at tab 1 and closes this one, since the
                            // profile no longer belongs to a contact.
                            it.putExtra("fragmentNum",1);
                            ActivityContactDetail.this.startActivity(it);
                            finish();

                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            mDeleteContact.dismiss();
                            // The failure toast appends the exception message to the localized
                            // "delete failed" text.
                            Toast.makeText(ActivityContactDetail.this, st2 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        }).start();

    }

}
