/*
 * Shows the members of one team and omits the current user. onCreate reads the team id and name
 * from the starting Intent and uses the name as the title. It then posts an asynchronous request
 * for that team's users while the loading dialog is shown. The handler field gets the reply on the
 * main thread and closes the dialog. It then binds the returned User list to the RecyclerView
 * through TeamMemberAdapter, or shows the error text in a toast. The tag passed to
 * sendAsyncPostRequest must match the case the handler switches on, or the reply does nothing once
 * the dialog closes.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.team.Adapter.TeamMemberAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.GsonUtils;

/**
 * 工作组详细信息
 */
public class ActivityGroupDetail extends SubFragmentActivity {

    private LoadingProgressDialog mLoadingProgressDialog;
    private RecyclerView mRvMembers;
    private TeamMemberAdapter mTeamMemberAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_group_menber);
        this.setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        /*初始化*/
        mRvMembers = (RecyclerView) findViewById(R.id.lv_study_group_member);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRvMembers.getContext());
        // Item changes will not resize the RecyclerView itself, so its size is set only by the
        // layout.
        mRvMembers.setHasFixedSize(true);
        mRvMembers.setLayoutManager(layoutManager);
        /* 获取从上一个Activity传递过来的参数*/
        Intent intent = getIntent();
        // These keys must match the ones ActivityStudyGroup puts in its click handler; an absent
        // extra reads as null.
        String teamId = intent.getStringExtra("TeamID");
        String TeamName = intent.getStringExtra("TeamName");
        //获取用户ID
        String ignoreUserIds = userManager.getCurrentUser().getUserId();
        // Limits the title to eight ems so that long team names do not crowd the header.
        mTitle.setMaxEms(8);

        // 设置标题栏TItle
        setHeaderTitle(TeamName);
        Map<String, String> params = new HashMap<>();
        // 上传数据给服务端

        List<String> ignoreUserList = new ArrayList<>();
        ignoreUserList.add(ignoreUserIds);
        // The server expects the ids as a JSON array string, so a single id "u1" is sent as
        // ["u1"].
        params.put("ignoreUserIds",  GsonUtils.toJson(ignoreUserList));
        params.put("teamId",teamId);

        // The handler closes this dialog on both success and failure.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityGroupDetail.this, getString(R.string.common_loading_dialog));
        // The TypeToken tells the helper to parse a successful reply into a List<User>, which
        // arrives in msg.obj when arg2 is 0.
        MegrezHttpUtil.sendAsyncPostRequest(Urls.TEAM_FIND_TEAM_USERS_URI, params, handler, 589847, new TypeToken<List<User>>(){});
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
           switch (msg.arg1) {
               case 589847:
                   if (msg.arg2 == 0) {
                       List<User> list = (List<User>) msg.obj;
                       // An empty list hides the RecyclerView and shows the no-data layout, but
                       // the adapter is still built and set below.
                       if (list.isEmpty()){
                           mRvMembers.setVisibility(View.GONE);
                           showNoDataLayout(null);
                       }
                       mTeamMemberAdapter = new TeamMemberAdapter(ActivityGroupDetail.this, list);
                       mRvMembers.setAdapter(mTeamMemberAdapter);
                   } else {
                       // On failure obj carries a message String rather than a list.
                       String m = (String) msg.obj;
                       Toast.makeText(ActivityGroupDetail.this, m, Toast.LENGTH_SHORT).show();
                   }

                   break;
           }

        };
    };

}
