package net.ralrivel.project.megrez.function.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.message.adapter.NoticeListAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 消息中心：未读通知列表，打开一条后从列表中移除
 */
public class NoticeListActivity extends SubFragmentActivity {

    private RecyclerView mRecyclerView;
    private TextView noData;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
            if (msg.arg1 == Vars.NOTICE_RECEIVED_LIST_REQUEST) {
                if (msg.arg2 != 0) {
                    Toast.makeText(NoticeListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<NoticeEntity> list = (List<NoticeEntity>) msg.obj;
                if (list == null || list.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    mRecyclerView.setAdapter(new NoticeListAdapter(NoticeListActivity.this, list));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_list, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        mTitle.setText("未读通知");

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_list_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noData = (TextView) findViewById(R.id.activity_notice_list_no_data);

        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userManager.getCurrentUser().getUserId());
        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_UNREAD_NOTICE_LIST, params, handler, Vars.NOTICE_RECEIVED_LIST_REQUEST,
                new TypeToken<List<NoticeEntity>>() {
                });
    }
}
