/*
 * Shows who has and who has not signed for, or read, one of the user's released notices. onCreate
 * reads needSign and resId from the intent, shows a loading dialog and posts a single request. The
 * handler fills both group headings with counts and passes each user list to showUsers, which
 * folds a long list behind a "more" cell.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.entity.NoticeSignReadDataEntity;
import net.ralrivel.project.megrez.entity.NoticeSignReadEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeSignReadAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeSignReadMoreAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 查看我发布的通知的签收/阅读情况：已签收（已读）和未签收（未读）的人
 * 每组最多先显示7人，多于8人时第8格为“更多”，点击后显示全部
 */
public class NoticeSignReadActivity extends SubFragmentActivity {

    /**
     * 折叠时显示的人数，第8格（下标7）为“更多”
     */
    private static final int FOLD_COUNT = 7;

    private TextView signReadTitle;
    private GridView signReadGridView;
    private TextView notSignReadTitle;
    private GridView notSignReadGridView;

    /**
     * When this equals BooleanEnum.True, the screen title and both group headings use signing
     * wording instead of reading wording; it defaults to False.
     */
    private int needSign;
    private String resId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message. A non-zero arg2 means failure with the
            // error text in obj.
            LoadingProgressDialog.cancelLoadingDialog();
            if (msg.arg1 == Vars.NOTICE_SIGN_READ_USER_LIST_REQUEST) {
                if (msg.arg2 != 0) {
                    Toast.makeText(NoticeSignReadActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    return;
                }
                NoticeSignReadDataEntity entity = (NoticeSignReadDataEntity) msg.obj;
                boolean isSign = needSign == BooleanEnum.True.getValue();
                // The counts come from the server's count fields, not from the sizes of the user
                // lists, and are put into the chosen format string.
                signReadTitle.setText(String.format(getString(isSign ? R.string.notice_sign_read_sign : R.string.notice_sign_read_read), entity.getSignReadCount()));
                notSignReadTitle.setText(String.format(getString(isSign ? R.string.notice_sign_read_unsign : R.string.notice_sign_read_unread), entity.getNotSignReadCount()));
                showUsers(signReadGridView, entity.getSignReadUser());
                showUsers(notSignReadGridView, entity.getNotSignReadUser());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_sign_read, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        needSign = getIntent().getIntExtra("needSign", BooleanEnum.False.getValue());
        resId = getIntent().getStringExtra("resId");
        mTitle.setText(needSign == BooleanEnum.True.getValue() ? "签收情况" : "阅读情况");

        signReadTitle = (TextView) findViewById(R.id.activity_notice_sign_read_sign_title);
        signReadGridView = (GridView) findViewById(R.id.activity_notice_sign_read_sign_gridView);
        notSignReadTitle = (TextView) findViewById(R.id.activity_notice_sign_read_unsign_title);
        notSignReadGridView = (GridView) findViewById(R.id.activity_notice_sign_read_unsign_gridView);

        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId);
        params.put("userId", userManager.getCurrentUser().getUserId());
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_READ_USER_LIST_URI, params, handler,
                Vars.NOTICE_SIGN_READ_USER_LIST_REQUEST, NoticeSignReadDataEntity.class);
    }

    /**
     * 显示一组人：多于8人时只显示前7人和“更多”格，点击“更多”后显示全部
     */
    private void showUsers(final GridView gridView, final List<NoticeSignReadEntity> users) {
        // A null list is shown as an empty grid. Up to FOLD_COUNT + 1 users are all shown, because
        // a "more" cell would only replace the eighth person. So 8 users show all 8, while 9 users
        // show users 0–6 plus "more" at index 7.
        final List<NoticeSignReadEntity> allUsers = users != null ? users : new ArrayList<NoticeSignReadEntity>();
        if (allUsers.size() <= FOLD_COUNT + 1) {
            gridView.setAdapter(new NoticeSignReadMoreAdapter(this, allUsers, null));
            return;
        }
        // Copies the first seven, so adding the placeholder does not change the server's list.
        List<NoticeSignReadEntity> foldUsers = new ArrayList<>(allUsers.subList(0, FOLD_COUNT));
        // An empty entity sits at index FOLD_COUNT as the "more" cell.
        foldUsers.add(new NoticeSignReadEntity());//“更多”
        gridView.setAdapter(new NoticeSignReadAdapter(this, foldUsers, new NoticeSignReadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the "more" cell reacts. Tapping it swaps in an adapter showing every user,
                // and that adapter gets no click listener.
                if (position == FOLD_COUNT) {
                    gridView.setAdapter(new NoticeSignReadMoreAdapter(NoticeSignReadActivity.this, allUsers, null));
                }
            }
        }));
    }
}
