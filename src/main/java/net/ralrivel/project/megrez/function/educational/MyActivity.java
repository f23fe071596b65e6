/*
 * Personal "My" page: it shows the current user's name, organization and avatar, and routes each
 * row tap to its own screen. onCreate calls initView before initUserInfo, since the user info is
 * written into the views that initView binds. Three rows (study info, course cache, play history)
 * are shown only when the current tenant code equals the LZU label and are hidden otherwise.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.global.TenantManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrezlib.widget.RoundedImageView;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AsyncImageLoader;

public class MyActivity extends SubFragmentActivity implements
        View.OnClickListener {
    private RelativeLayout mInformation;
    private RelativeLayout mCouse, mWatch;
    private RelativeLayout mStudy;
    private TextView mUserName, mOrgName;
    private RoundedImageView myAvt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE);
        setContentView(R.layout.activity_my);
        setHeaderTitle("我的");
        initView();
        initUserInfo();
        initData();
    }

    private void initView() {
        mInformation = (RelativeLayout) findViewById(R.id.my_information_rel);
        mInformation.setOnClickListener(this);
        mStudy = (RelativeLayout) findViewById(R.id.student_information_lin);
        mStudy.setOnClickListener(this);
        mCouse = (RelativeLayout) findViewById(R.id.course_cache_rel);
        mCouse.setOnClickListener(this);
        mWatch = (RelativeLayout) findViewById(R.id.view_history_lesson);
        mWatch.setOnClickListener(this);
        myAvt = (RoundedImageView) findViewById(R.id.my_avt_rimg);
        mUserName = (TextView) findViewById(R.id.my_name_txt);
        mOrgName = (TextView) findViewById(R.id.my_address_txt);
        // The tenant code must not be null, because equals is called on it; the check runs once,
        // when the view is set up.
        if (TenantManager.getInstance().getCurrentTennatCode().equals(TenantManager.Tenant.LZU.getLabel())) {
            mStudy.setVisibility(View.VISIBLE);
            mCouse.setVisibility(View.VISIBLE);
            mWatch.setVisibility(View.VISIBLE);
        } else {
            mStudy.setVisibility(View.GONE);
            mCouse.setVisibility(View.GONE);
            mWatch.setVisibility(View.GONE);
        }
    }

    private void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base class before handling this screen's own rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_information_rel:
                Intent intent = new Intent(this,
                        PersionalInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.student_information_lin:
                Intent intent1 = new Intent(this, StudyInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.course_cache_rel:
                Intent courseCache = new Intent(this,
                        CourseCacheActivity.class);
                startActivity(courseCache);
                break;
            case R.id.view_history_lesson:
                Intent intent3 = new Intent(this,
                        PlayHistoryActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing when there is no current user, so the labels and avatar keep their layout
     * defaults.
     */
    public void initUserInfo() {
        User userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            mUserName.setText(userInfo.getRealName());
            mOrgName.setText(userInfo.getOrgaName());
            if (StringUtil.isNotEmpty(userInfo.getAvatar())) {
                // The avatar URL is Urls.SFS_ROOT_HTTP followed by the stored avatar path; myAvt
                // is passed as the extra object.
                Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(Urls.SFS_ROOT_HTTP + userInfo.getAvatar(), new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl, Object obj) {
                        if (imageDrawable != null) {
                            myAvt.setImageDrawable(imageDrawable);
                        }
                    }
                }, myAvt);
                // A non-null return is shown at once, while the callback above covers a drawable
                // delivered later; either path sets only a non-null drawable.
                if (drawable != null) {
                    myAvt.setImageDrawable(drawable);
                }
            }
        }
    }
}
