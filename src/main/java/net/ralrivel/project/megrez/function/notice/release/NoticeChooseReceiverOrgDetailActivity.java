/*
 * Lets the user pick notice receivers one level below an organisation: it posts the parent code to
 * the server, turns the returned sub-organisations and users into NoticeChooseReceiverEntity rows,
 * and shows them as two lists on one navigation page titled with the first-level name. onCreate
 * must build the views before initData fires the request, because the handler fills both recycler
 * views and writes numTxt. Each check or uncheck adjusts the running count totalNum and adds or
 * removes that row in the application-wide checked list, which the org-users screen also reads and
 * edits. The confirm button returns result code 1201 and finishes, leaving the chosen receivers in
 * that shared list.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.common.adapter.DefaultNavigationPagesViewTitleAdapter;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverDetailMemberListAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverDetailOrgListAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

/**
 * 用途：选择接受人部门列表
 */
public class NoticeChooseReceiverOrgDetailActivity extends SubFragmentActivity implements View.OnClickListener {
    /**
     * Read from the intent and put as the only entry of mListTitle, so the navigation bar shows a
     * single page titled with it.
     */
    private String firstLevelOrgName;//一级目录名
    /**
     * Code of the organisation whose children are listed; sent as the "code" request parameter and
     * stamped as orgCode onto every user row built from the reply.
     */
    private String parentCode;

    private NavigationPagesView mNpv;
    private List<String> mListTitle;
    private DefaultNavigationPagesViewTitleAdapter mTitleAdapter;

    private RecyclerView mOrgRecyclerView;
    private NoticeChooseReceiverDetailOrgListAdapter mOrgAdapter;

    private RecyclerView mMembersRecyclerView;
    private NoticeChooseReceiverDetailMemberListAdapter mMemberAdapter;
    private List<NoticeChooseReceiverEntity> mMemberList;

    /**
     * Running number of selected people on this screen, starting at 0; an org row counts as its
     * userCount and a user row as 1, so checking an org of 12 users and then one user gives 13.
     */
    private int totalNum;

    private TextView numTxt;

    /**
     * Handles the async reply on the thread that created the activity: arg1 names the request, a
     * non-zero arg2 means failure with an error text in obj, otherwise obj holds the parsed
     * NoticeReceiverDataEntity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case Vars.NOTICE_CHOOSE_RECEIVER_NEXT_LEVEL_ORG_AND_USER_REQUEST:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(NoticeChooseReceiverOrgDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        NoticeReceiverDataEntity dataEntity = (NoticeReceiverDataEntity) msg.obj;
                        List<NoticeReceiverOrgsEntity> orgList = dataEntity.getOrgaList();
                        List<NoticeReceiverUsersEntity> userList = dataEntity.getUserList();

                        // Both kinds of entry become NoticeChooseReceiverEntity so they can be
                        // compared with, and stored in, the shared checked list.
                        List<NoticeChooseReceiverEntity> orgResultDataList = new ArrayList<>();
                        List<NoticeChooseReceiverEntity> userResultDataList = new ArrayList<>();

                        if (orgList != null && !orgList.isEmpty()) {
                            for (NoticeReceiverOrgsEntity receiverOrgsEntity : orgList) {
                                NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                                entity.setId(receiverOrgsEntity.getId());
                                entity.setOrgCode(receiverOrgsEntity.getCode());
                                entity.setName(receiverOrgsEntity.getName());
                                entity.setUserCount(receiverOrgsEntity.getUserCount());
                                // Marked as a whole organisation, so the shared list can tell it
                                // apart from single users.
                                entity.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());
                                orgResultDataList.add(entity);
                            }
                        }
                        if (userList != null && !userList.isEmpty()) {
                            for (NoticeReceiverUsersEntity receiverUsersEntity : userList) {
                                NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                                entity.setId(receiverUsersEntity.getUserId());
                                entity.setName(receiverUsersEntity.getRealName());
                                // A user always counts as one person, matching the +1 and -1 the
                                // member listener applies to totalNum.
                                entity.setUserCount(1);
                                entity.setImgUrl(receiverUsersEntity.getAvatar());
                                // Users carry the parent organisation's code, the same key the
                                // org-users screen matches when it looks for already chosen
                                // OrgUser rows of an organisation.
                                entity.setOrgCode(parentCode);
                                entity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
                                userResultDataList.add(entity);
                            }
                        }

                        // An adapter is built only for a non-empty list; if the reply has no
                        // sub-organisations, the org list gets no adapter and stays empty.
                        if (orgResultDataList != null && !orgResultDataList.isEmpty()) {
                            mOrgAdapter = new NoticeChooseReceiverDetailOrgListAdapter(NoticeChooseReceiverOrgDetailActivity.this,
                                    mNpv, orgResultDataList, new NoticeChooseReceiverDetailOrgListAdapter.OnItemCheckedListener() {
                                @Override
                                public void OnItemChecked(final int position, boolean isChecked) {
                                    NoticeChooseReceiverEntity result = orgResultDataList.get(position);
                                    int subNum = result.getUserCount();
                                    // Checking an org adds its whole userCount and unchecking
                                    // subtracts it, e.g. 3 selected plus an org of 12 gives 15,
                                    // and unchecking it returns to 3.
                                    totalNum = isChecked ? totalNum + subNum : totalNum - subNum;
                                    numTxt.setText("已选择" + totalNum + "人");
                                    resetResultList(isChecked, result);
                                }
                            }, numTxt, NoticeChooseReceiverOrgDetailActivity.this.totalNum);

                            mOrgRecyclerView.setAdapter(mOrgAdapter);
                        }

                        if (userResultDataList != null && !userResultDataList.isEmpty()) {
                            mMemberAdapter = new NoticeChooseReceiverDetailMemberListAdapter(NoticeChooseReceiverOrgDetailActivity.this,
                                    userResultDataList, new NoticeChooseReceiverDetailMemberListAdapter.OnItemCheckedListener() {
                                @Override
                                public void OnItemChecked(int position, boolean isChecked) {
                                    NoticeChooseReceiverEntity result = userResultDataList.get(position);
                                    totalNum = isChecked ? totalNum + 1 : totalNum - 1;
                                    numTxt.setText("已选择" + totalNum + "人");
                                    resetResultList(isChecked, result);
                                }
                            });

                            mMembersRecyclerView.setAdapter(mMemberAdapter);
                        }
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

        setContentView(R.layout.activity_notice_choose_receiver_org_detail);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);
        mTitle.setText("选择接收人");

        firstLevelOrgName = getIntent().getStringExtra("firstLevelOrgName");
        parentCode = getIntent().getStringExtra("parentCode");

        mNpv = (NavigationPagesView) findViewById(R.id.activity_notice_choose_receiver_detail_npv_title);

        numTxt = (TextView) findViewById(R.id.activity_notice_choose_receiver_detail_num_txt);

        mListTitle = new ArrayList<>();
        mListTitle.add(firstLevelOrgName);
        mTitleAdapter = new DefaultNavigationPagesViewTitleAdapter(NoticeChooseReceiverOrgDetailActivity.this, mListTitle);
        mTitleAdapter.setSelectIndex(0);
        mNpv.setNavigationAdapter(mTitleAdapter);

        // Both lists live in one inflated ScrollView added as page 0 of the navigation view, the
        // same index selected on the title adapter above.
        ScrollView layout = (ScrollView) getLayoutInflater().inflate(R.layout.default_navigation_pages_view_content, null);
        mOrgRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_parent);
        AdapterHeightLinearLayoutManager layoutManager = new AdapterHeightLinearLayoutManager(mOrgRecyclerView.getContext());
        mOrgRecyclerView.setLayoutManager(layoutManager);

        mMembersRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_members);
        AdapterHeightLinearLayoutManager layoutManager1 = new AdapterHeightLinearLayoutManager(this);
        mMembersRecyclerView.setLayoutManager(layoutManager1);

        mNpv.addContentView(layout, 0);

        // Requested last, after the recycler views and numTxt exist, because the reply handler
        // writes to them.
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("code", parentCode);
        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_NEXT_TEAM_ORG_USERS_URI, params, handler, Vars.NOTICE_CHOOSE_RECEIVER_NEXT_LEVEL_ORG_AND_USER_REQUEST, NoticeReceiverDataEntity.class);
    }

    /**
     * 重置已选接收人队列
     */
    private void resetResultList(boolean isChecked, NoticeChooseReceiverEntity noticeChooseReceiverEntity) {
        // Edits the application-wide list in place, so the selection outlives this activity;
        // contains and remove use the entity's equals, so checking an already listed row does not
        // add it twice and unchecking an absent one changes nothing.
        List<NoticeChooseReceiverEntity> chooseReceiverEntities = appContext.getCheckedReceiveList();
        if (isChecked && !chooseReceiverEntities.contains(noticeChooseReceiverEntity)) {
            chooseReceiverEntities.add(noticeChooseReceiverEntity);
        }
        if (!isChecked && chooseReceiverEntities.contains(noticeChooseReceiverEntity)) {
            chooseReceiverEntities.remove(noticeChooseReceiverEntity);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn://选中
                //TODO 最顶级ROOT判断无选中情况也会跳转
                Intent intent = new Intent();
                // The selection is not put in the intent; it stays in the shared checked list.
                setResult(1201, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
