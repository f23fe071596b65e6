/*
 * Shows the organization structure around the current user's department as a two-step path in a
 * NavigationPagesView. Page 0 is the organization named in resources, and page 1 is the user's own
 * department. onCreate builds the two titles, puts an empty placeholder at page 0 and requests the
 * child organizations and users under the user's organization code, leaving out the user. The
 * handler fills page 1 with either a no-data layout or a scroll view holding two RecyclerViews:
 * child organizations through TeamOrgAdapter and users through TeamMemberAdapter. TeamOrgAdapter
 * is handed mNpv so it can work with the same navigation view.
 */
package net.ralrivel.project.megrez.function.team;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.common.adapter.DefaultNavigationPagesViewTitleAdapter;
import net.ralrivel.project.megrez.entity.AppOrganizationEntity;
import net.ralrivel.project.megrez.entity.StudyTeamEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.team.Adapter.TeamMemberAdapter;
import net.ralrivel.project.megrez.function.team.Adapter.TeamOrgAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

public class ActivityTeamDetail extends SubFragmentActivity {

    /**
     * Built fresh for each reply from copies of the returned organizations, keeping only their
     * name, user count and code.
     */
    private List<AppOrganizationEntity> mTeamParentList;

    private LoadingProgressDialog mLoadingProgressDialog;
    private TeamOrgAdapter mTeamParentAdapter;
    private TeamMemberAdapter mTeamMemberAdapter;
    private RecyclerView mRvParent;
    private RecyclerView mRvMembers;
    private NavigationPagesView mNpv;

    private List<String> mListTitle;
    private DefaultNavigationPagesViewTitleAdapter mTitleAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        this.setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("组织架构");

        mNpv = (NavigationPagesView) findViewById(R.id.npv_title);
        // 获取组织名称和部门名称
        String orgName = this.getApplicationContext().getResources().getString(R.string.main_org_name);
        String partName = userManager.getCurrentUser().getOrgaName();
        mListTitle = new ArrayList<>();
        mListTitle.add(orgName);
        mListTitle.add(partName);
        mTitleAdapter = new DefaultNavigationPagesViewTitleAdapter(mNpv.getContext(), mListTitle);
        // Index 1 is the department title, the second entry added above, so it is marked as
        // current.
        mTitleAdapter.setSelectIndex(1);
        mNpv.setNavigationAdapter(mTitleAdapter);
        //初始化显示
        mNpv.addContentView(new LinearLayout(this), 0);

        //获取用户ID
        String ignoreUserId = userManager.getCurrentUser().getUserId();
        String  OrgCode = userManager.getCurrentUser().getOrgaCode();
        Map<String, String> params = new HashMap<>();
        // 上传数据给服务端
        params.put("ignoreUserId",ignoreUserId);
        // The user's organization code is sent as "code" and is the parent whose children are
        // fetched.
        params.put("code",OrgCode);
        // Closed at the top of handleMessage whatever the result.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityTeamDetail.this, getString(R.string.common_loading_dialog));
        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_NEXT_TEAM_ORG_USERS_URI, params, handler, 589847, StudyTeamEntity.class);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingProgressDialog.cancelLoadingDialog();
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 589847:
                    if (msg.arg2 == 0) {
                        StudyTeamEntity entity = (StudyTeamEntity) msg.obj;              //查询的结果
                        // The no-data layout is shown at page 1 only when the response carries
                        // neither organizations nor users.
                        if (entity.getOrgaList().isEmpty() && (entity.getUserList() == null || entity.getUserList().isEmpty())) {
                            //组织架构
                            RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_no_data, null);
                            // Page 1 shows the no-data layout in place of the lists.
                            mNpv.addContentView(relativeLayout, 1);
                        } else {
                            //组织架构
                            ScrollView mContent = (ScrollView) getLayoutInflater().inflate(R.layout.default_navigation_pages_view_content, null);
                            //部门
                            mRvParent = (RecyclerView) mContent.findViewById(R.id.rv_parent);
                            // A RecyclerView cannot share a LayoutManager, so each list below
                            // creates its own instance.
                            AdapterHeightLinearLayoutManager layoutManager = new AdapterHeightLinearLayoutManager(mRvParent.getContext());
                            mRvParent.setLayoutManager(layoutManager);
                            mTeamParentList = new ArrayList<>();
                            List<AppOrganizationEntity> organizationList = entity.getOrgaList();
                            // The organization list may be empty here when the response carries
                            // only users.
                            if(organizationList != null && !organizationList.isEmpty()){
                                // Copies only name, userCount and code into new entities; any
                                // other fields of the reply are dropped.
                                for(AppOrganizationEntity appOrganization : organizationList){
                                    AppOrganizationEntity teamEntity = new AppOrganizationEntity();
                                    teamEntity.setName(appOrganization.getName());
                                    teamEntity.setUserCount(appOrganization.getUserCount());
                                    teamEntity.setCode(appOrganization.getCode());
                                    mTeamParentList.add(teamEntity);
                                }
                            }
                            // mNpv is passed so the adapter can reach the same navigation view
                            // when an organization is chosen.
                            mTeamParentAdapter = new TeamOrgAdapter(mRvParent.getContext(), mNpv, mTeamParentList);
                            mRvParent.setAdapter(mTeamParentAdapter);

                            //人员
                            mRvMembers = (RecyclerView) mContent.findViewById(R.id.rv_members);
                            AdapterHeightLinearLayoutManager layoutManager1 = new AdapterHeightLinearLayoutManager(mRvMembers.getContext());
                            mRvMembers.setLayoutManager(layoutManager1);
                            // The user list is passed as the reply holds it.
                            mTeamMemberAdapter = new TeamMemberAdapter(ActivityTeamDetail.this, entity.getUserList());
                            mRvMembers.setAdapter(mTeamMemberAdapter);
                            // Places the built content at page 1, under the department title.
                            mNpv.addContentView(mContent, 1);
                        }
                    } else {
                        // On failure obj is the error text or code as a String, shown in a toast.
                        String m = (String) msg.obj;              //失败异常信息或错误码
                        Toast.makeText(ActivityTeamDetail.this, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
