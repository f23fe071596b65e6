/*
 * Searches the notices of one list type by title and keeps a per-type history of recent keywords.
 * onCreate reads the type from the intent, loads that type's history from preferences and shows
 * it. A search starts from the button or from a tapped history entry. It records the keyword, then
 * either reads drafts from the local database or posts a list request whose reply comes back
 * through the handler. Both paths end in showResult, which filters on mKeyword, so mKeyword must
 * be set before any result arrives; tapping a result opens a screen chosen by the type.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.ReleaseReceiveTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeSearchHistoryListAdapter;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeSearchListAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 通知搜索：在当前列表类型（已发布/未发布/收到的）中按标题搜索，保存搜索历史
 */
public class NoticeSearchActivity extends SubFragmentActivity implements View.OnClickListener {

    /**
     * 搜索历史在Preference中的key（每种列表类型一份）
     */
    private static final String SEARCH_HISTORY_KEY = "notice_search_history_";
    /**
     * 最多保存的搜索历史条数
     */
    private static final int MAX_HISTORY = 10;

    private EditText searchEdit;
    private TextView searchBtn;
    private LinearLayout historyParent;
    private RecyclerView historyRecyclerView;
    private TextView clearHistory;
    private RecyclerView resultRecyclerView;
    private TextView noData;

    /**
     * List type taken from the intent; it picks the data source, the history preference key and
     * the screen opened for a tapped result.
     */
    private int releaseReceiveType;
    /**
     * Keyword of the latest search. showResult filters against the value held when a result
     * arrives, so a reply to an earlier request is filtered with the newer keyword.
     */
    private String mKeyword;
    /**
     * The same list object the history adapter displays. It is changed in place and the adapter is
     * then notified, so it must not be replaced by a new list.
     */
    private List<String> mHistoryList;
    private NoticeSearchHistoryListAdapter mHistoryAdapter;
    private NoticeSearchListAdapter mResultAdapter;

    /**
     * Runs on the thread that created the activity, and each message first dismisses the loading
     * dialog. For the search request, a non-zero arg2 means failure with the error text in obj;
     * otherwise obj holds the parsed notice list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
            if (msg.arg1 == Vars.NOTICE_SEARCH_REQUEST) {
                if (msg.arg2 != 0) {
                    Toast.makeText(NoticeSearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    return;
                }
                showResult((List<NoticeEntity>) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_search, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        // Without an extra the received list is assumed, and the title label comes from the parsed
        // enum.
        releaseReceiveType = getIntent().getIntExtra("releaseReceiveType", ReleaseReceiveTypeEnum.Receive.getValue());
        mTitle.setText("搜索" + ReleaseReceiveTypeEnum.parse(releaseReceiveType).getLabel() + "通知");

        searchEdit = (EditText) findViewById(R.id.activity_notice_search_edit);
        searchBtn = (TextView) findViewById(R.id.activity_notice_search_btn);
        searchBtn.setOnClickListener(this);
        historyParent = (LinearLayout) findViewById(R.id.activity_notice_search_history_parent);
        historyRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_search_history_recyclerView);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        clearHistory = (TextView) findViewById(R.id.activity_notice_search_clear_history);
        clearHistory.setOnClickListener(this);
        resultRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_search_result_recyclerView);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noData = (TextView) findViewById(R.id.activity_notice_search_no_data);

        // History is stored per list type by appending the type value to the key, so a type value
        // of 1 reads notice_search_history_1 and types never share history.
        mHistoryList = preference.getStringList(SEARCH_HISTORY_KEY + releaseReceiveType, new ArrayList<String>());
        mHistoryAdapter = new NoticeSearchHistoryListAdapter(this, mHistoryList, new NoticeSearchHistoryListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The tapped keyword is put back into the edit box so the box matches the search
                // being shown.
                String keyword = mHistoryList.get(position);
                searchEdit.setText(keyword);
                search(keyword);
            }
        });
        historyRecyclerView.setAdapter(mHistoryAdapter);
        showHistory();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_notice_search_btn) {
            // Input is trimmed, so a keyword of only spaces counts as empty and is rejected with a
            // toast.
            String keyword = searchEdit.getText().toString().trim();
            if (StringUtil.isEmpty(keyword)) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return;
            }
            search(keyword);
        } else if (v.getId() == R.id.activity_notice_search_clear_history) {
            // Clearing empties the shared list in place, stores the empty list under this type's
            // key and then hides the history block.
            mHistoryList.clear();
            preference.save(SEARCH_HISTORY_KEY + releaseReceiveType, mHistoryList);
            showHistory();
        }
    }

    /**
     * Shows history instead of results; the whole history block is hidden when there are no
     * entries.
     */
    private void showHistory() {
        mHistoryAdapter.notifyDataSetChanged();
        historyParent.setVisibility(mHistoryList.isEmpty() ? View.GONE : View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }

    /**
     * 搜索：未发布的查本地草稿，其余查服务端列表，按标题包含关键字筛选
     */
    private void search(String keyword) {
        // Order matters: mKeyword is set before either result path runs, and the history is saved
        // before the request, so a search that fails is still remembered.
        mKeyword = keyword;
        saveHistory(keyword);
        hideSoftKeyboard(this);
        // Unreleased notices are local drafts, read synchronously from the database and filtered
        // at once. On a database error the exception is printed and the screen is left as it was.
        if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
            try {
                NoticeDao noticeDao = new NoticeDao(this);
                showResult(noticeDao.findUnReleasedNoticeList());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Other types fetch the user's whole list of that type from the server; the keyword is not
        // sent, and filtering happens in showResult.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userManager.getCurrentUser().getUserId());
        params.put("sendReceive", "" + releaseReceiveType);
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_LIST_URI, params, handler, Vars.NOTICE_SEARCH_REQUEST,
                new TypeToken<List<NoticeEntity>>() {
                });
    }

    /**
     * Moves the keyword to the front. Removing an equal entry first keeps entries unique, and the
     * list is trimmed from the end to MAX_HISTORY. For example, ten entries plus a new keyword
     * make eleven, and the oldest one is dropped.
     */
    private void saveHistory(String keyword) {
        mHistoryList.remove(keyword);
        mHistoryList.add(0, keyword);
        while (mHistoryList.size() > MAX_HISTORY) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        preference.save(SEARCH_HISTORY_KEY + releaseReceiveType, mHistoryList);
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the notices whose title contains mKeyword as a case-sensitive substring and skips null
     * titles. A null list counts as empty and shows the no-data text.
     */
    private void showResult(List<NoticeEntity> list) {
        List<NoticeEntity> result = new ArrayList<>();
        if (list != null) {
            for (NoticeEntity entity : list) {
                if (entity.getTitle() != null && entity.getTitle().contains(mKeyword)) {
                    result.add(entity);
                }
            }
        }
        historyParent.setVisibility(View.GONE);
        if (result.isEmpty()) {
            resultRecyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        noData.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.VISIBLE);
        // The adapter is created on the first non-empty result; later results are handed to it
        // through resetData.
        if (mResultAdapter == null) {
            mResultAdapter = new NoticeSearchListAdapter(this, result, releaseReceiveType, new NoticeSearchListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions are resolved against the adapter's data, which later searches
                    // update through resetData.
                    openNotice(mResultAdapter.getDatas().get(position));
                }
            });
            resultRecyclerView.setAdapter(mResultAdapter);
        } else {
            mResultAdapter.resetData(result);
        }
    }

    /**
     * 打开搜索结果；收到的通知由列表适配器标记已读后打开详情
     */
    private void openNotice(NoticeEntity entity) {
        // Released notices open their detail screen by resource id. Drafts open the release
        // editor, and this screen then finishes.
        if (releaseReceiveType == ReleaseReceiveTypeEnum.Release.getValue()) {
            Intent intent = new Intent(this, NoticeReleasedDetailActivity.class);
            intent.putExtra("resId", entity.getResId());
            startActivity(intent);
        } else if (releaseReceiveType == ReleaseReceiveTypeEnum.UnRelease.getValue()) {
            // A draft that is still being released is not opened; only a toast is shown.
            if (entity.getReleaseState() == ReleaseStateEnum.Releasing.getValue()) {
                Toast.makeText(this, "通知正在发布中，请稍后...", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(this, NoticeReleaseActivity.class);
            intent.putExtra("noticeId", entity.getId());
            intent.putExtra("comTarget", ReleasedNoticeTargetEnum.UnReleased.getValue());
            startActivity(intent);
            finish();
        }
    }
}
