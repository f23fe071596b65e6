/*
 * Lets the user tick individual users of one organisation as notice receivers. initData shows a
 * loading dialog and posts the organisation code; the handler closes the dialog, builds one
 * checkable row per returned user, pre-ticks them from the shared checked list and shows the
 * running count in numTxt. Ticking only changes the count; the confirm button then merges ticked
 * rows into the shared list, drops unticked ones and returns result code 1214 with the
 * organisation code.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverOrgUsersListAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 用途：选择部门下全部用户
 */
public class NoticeChooseReceiverOrgUsersActivity extends SubFragmentActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private NoticeChooseReceiverOrgUsersListAdapter mAdapter;
    /**
     * Read from the intent; sent as "orgaCode", stamped on every row, compared against orgCode of
     * shared entries and returned in the result.
     */
    private String parentOrgCode;
    private TextView numTxt;

    /**
     * Number of ticked users, raised once per pre-ticked row and then moved by 1 per tick change.
     */
    private int totalNum = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog from initData is closed before the reply is examined, so it also
            // disappears on failure or an unexpected request id.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                case Vars.NOTICE_FIND_ALL_TEACHER_UNDER_ORG_REQUEST:
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(NoticeChooseReceiverOrgUsersActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // obj was parsed with the TypeToken from initData, so it holds a list of
                        // NoticeReceiverUsersEntity.
                        List<NoticeReceiverUsersEntity> usersEntities = (List<NoticeReceiverUsersEntity>) msg.obj;
                        List<NoticeChooseReceiverEntity> resultDataList = new ArrayList<>();

                        // True when the shared list already holds at least one single user of this
                        // organisation, i.e. the user chose from it before.
                        boolean hasChoose = false;
                        List<NoticeChooseReceiverEntity> chooseReceiverEntities = appContext.getCheckedReceiveList();
                        if (chooseReceiverEntities != null && !chooseReceiverEntities.isEmpty()) {
                            for (NoticeChooseReceiverEntity item : chooseReceiverEntities) {
                                if (item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
                                        && parentOrgCode.equals(item.getOrgCode())) {
                                    hasChoose = true;
                                }
                            }
                        }

                        if (usersEntities != null && !usersEntities.isEmpty()) {
                            for (NoticeReceiverUsersEntity receiverUsersEntity : usersEntities) {
                                NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
                                entity.setId(receiverUsersEntity.getUserId());
                                entity.setName(receiverUsersEntity.getRealName());
                                entity.setImgUrl(receiverUsersEntity.getAvatar());
                                entity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
                                entity.setOrgCode(parentOrgCode);
                                entity.setUserCount(1);

                                // With earlier choices only those rows are ticked, otherwise every
                                // user starts ticked; e.g. 2 of 8 users in the shared list tick 2
                                // and count 2, none tick all 8 and count 8.
                                if (hasChoose) {
                                    if(chooseReceiverEntities.contains(entity)){
                                        entity.setIsChecked(BooleanEnum.True.getValue());
                                        totalNum++;
                                    } else{
                                        entity.setIsChecked(BooleanEnum.False.getValue());
                                    }
                                } else {
                                    entity.setIsChecked(BooleanEnum.True.getValue());
                                    totalNum++;
                                }

                                resultDataList.add(entity);
                            }
                            // Adapter and count are set only for a non-empty reply; an empty one
                            // leaves mAdapter null, which onClick checks.
                            mAdapter = new NoticeChooseReceiverOrgUsersListAdapter(NoticeChooseReceiverOrgUsersActivity.this,
                                    resultDataList, new NoticeChooseReceiverOrgUsersListAdapter.OnItemCheckedListener() {
                                @Override
                                public void OnItemChecked(int position, boolean isChecked) {
                                    // Only the count changes here; the shared list is updated on
                                    // confirm.
                                    totalNum = isChecked ? totalNum + 1 : totalNum - 1;
                                    numTxt.setText("已选择" + totalNum + "人");
                                }
                            });
                            mRecyclerView.setAdapter(mAdapter);
                            numTxt.setText("已选择" + totalNum + "人");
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

        View view = getLayoutInflater().inflate(R.layout.activity_notice_choose_receiver_detail, null);
        setContentView(view);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

        parentOrgCode = getIntent().getStringExtra("parentOrgCode");

        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);

        mTitle.setText("选择接收人");
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_detail_RecyclerView);
        LinearLayoutManager receivedLayoutManager = new LinearLayoutManager(this);
        receivedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(receivedLayoutManager);

        numTxt = (TextView) findViewById(R.id.activity_notice_choose_receiver_detail_num_txt);
    }

    private void initData() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("orgaCode", parentOrgCode);
        // The anonymous TypeToken subclass keeps the generic list type so the reply can be parsed
        // into a list of NoticeReceiverUsersEntity.
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_FIND_ALL_TEACHER_UNDER_ORG_URI, params, handler, Vars.NOTICE_FIND_ALL_TEACHER_UNDER_ORG_REQUEST, new TypeToken<List<NoticeReceiverUsersEntity>>() {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn://选中
                boolean checkedResult = true;
                // mAdapter is only assigned after a non-empty reply, so confirming before that
                // does nothing.
                if (mAdapter == null) {
                    break;
                }
                List<NoticeChooseReceiverEntity> resDataList = mAdapter.getDatas();
                List<NoticeChooseReceiverEntity> resultDataList = new ArrayList<>();
                for (NoticeChooseReceiverEntity chooseReceiverEntity : resDataList) {
                    // Any value other than False counts as ticked.
                    if (chooseReceiverEntity.getIsChecked() != BooleanEnum.False.getValue()) {
                        resultDataList.add(chooseReceiverEntity);
                    }
                }
                // With nothing ticked the user gets a toast and the screen stays open.
                if (resultDataList != null && !resultDataList.isEmpty()) {
                    if(resultDataList.size() <= resDataList.size()){
                        checkedResult = false;
                        // Ticked rows are added when absent, then unticked ones removed; with 5
                        // users and 3 ticked, the 3 end up in the shared list and the other 2 are
                        // taken out.
                        ArrayList<NoticeChooseReceiverEntity> checkedReceiveList = appContext.getCheckedReceiveList();
                        for(NoticeChooseReceiverEntity item : resultDataList){
                            if(!checkedReceiveList.contains(item)){
                                checkedReceiveList.add(item);
                            }
                        }
                        for(NoticeChooseReceiverEntity item : resDataList){
                            if(item.getIsChecked() == BooleanEnum.False.getValue()){
                                checkedReceiveList.remove(item);
                            }
                        }
                    }
                    Intent intent = new Intent();
                    // The caller gets checkedResult, false once the merge above ran, and the
                    // organisation code the rows belong to.
                    intent.putExtra("checkedResult", checkedResult);
                    intent.putExtra("orgCode", parentOrgCode);
                    setResult(1214, intent);
                    this.finish();
                } else {
                    Toast.makeText(this, "请选择接收人！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
