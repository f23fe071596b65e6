/*
 * Runs a search screen in one of two modes chosen by the "search_type" extra: contact search (1)
 * or group lookup by ID (2). In contact mode each edit of the search box is queued, a worker
 * thread holds each queued key for about a second, then posts an asynchronous contact-search
 * request. Replies come back through the handler, which keeps only the reply carrying the newest
 * request code and saves the term to history. History is stored per current username, newest
 * first, and shown when the box is empty. In group mode a button fetches a single group from the
 * chat server.
 */
package net.ralrivel.project.megrez.function.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.entity.SearchUserInfoReciverEntity;
import net.ralrivel.project.megrez.function.chat.GroupDetailsActivity;
import net.ralrivel.project.megrez.function.common.adapter.SearchContactAdapter;
import net.ralrivel.project.megrez.function.team.ActivityContactDetail;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtContent; // 搜索的关键字或群聊的关键字
    private LinearLayout mLayoutResult; // 搜索结果总布局
    private ListView mLvResult; // 搜索结果
    private ImageButton mBtnBack; // 返回按钮
    private ImageView mIvCancel; // 清除按钮

    private SearchContactAdapter mContactAdapter; // 适配器
    /**
     * Latest accepted contact reply; item clicks index its user list by row position, which works
     * because the contact adapter is built from this same list.
     */
    private SearchUserInfoReciverEntity mSearchUserInfoReciverEntity; // 返回的搜索用户列表
    /**
     * Mirrors the current search box text; the worker compares each queued key against it to tell
     * whether the user has typed further.
     */
    private String mSearchKey = ""; // 记录搜索的关键字
    private InputThread mInputThread; // 线程
    /**
     * Filled by the text watcher on the UI thread and drained by InputThread; capacity is 10
     * pending keys.
     */
    private ArrayBlockingQueue<String> mInputEventQueue; // 阻塞队列
    /**
     * Regenerated for every request sent, so only the reply echoing the most recent value is
     * shown.
     */
    private String mAsynCode; // 异步标记数

    /**
     * Defaults to 1 when the extra is absent; selects both the setup branch in onCreate and the
     * item click behavior.
     */
    private int mSearchType; // 判断是搜索联系人或群聊
    private Button mSearchBtn; // 搜索按钮
    private ArrayAdapter<String> arr_adapter; // list适配器
    private String[] history_arr; // 历史数据
    private RelativeLayout mLayoutResultHistory; // 历史的总布局
    private TextView mNoHistoryData; // 没有历史记录
    private TextView mCleanHistory; // 清除搜索历史
    private RelativeLayout mNoSearchData; // 没有搜索到数据的总布局
    /**
     * Written by the background thread in the group search and read on item click, so a row click
     * uses the last fetched group.
     */
    private EMGroup group; // 群实体类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchType = getIntent().getIntExtra("search_type", 1);
        setContentView(R.layout.activity_search);

        mEtContent = (EditText) findViewById(R.id.et_content);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);
        mLayoutResult = (LinearLayout) findViewById(R.id.layout_result);
        mLvResult = (ListView) findViewById(R.id.lv_result);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mLayoutResultHistory = (RelativeLayout) findViewById(R.id.layout_result_history);
        mNoHistoryData = (TextView) findViewById(R.id.search_no_history_data);
        mCleanHistory = (TextView) findViewById(R.id.clean_history);
        mCleanHistory.setOnClickListener(this);
        mNoSearchData = (RelativeLayout) findViewById(R.id.layout_no_search_data);

        mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSearchType == 1) { // 搜索联系人页面跳到联系人详情页面
                    // The list alternates between the history ArrayAdapter and the contact
                    // adapter, so the adapter identity decides what a row means.
                    if (mLvResult.getAdapter() == mContactAdapter) { // 只有适配器为是联系人的适配器的时候才能跳到联系人详情页面
                        String username = mSearchUserInfoReciverEntity.getUserList().get(position).getUsername();
                        Intent it = new Intent(SearchActivity.this, ActivityContactDetail.class);
                        it.putExtra("username", username);
                        startActivity(it);
                    } else {
                        // Filling the box from a history row fires afterTextChanged, which queues
                        // that term as a new search; the cursor is then moved to the end.
                        mEtContent.setText(mLvResult.getAdapter().getItem(position).toString());
						mEtContent.setSelection(mLvResult.getAdapter().getItem(position).toString().length());
                    }
                } else { // 搜索群聊页面跳到群聊页面
                    // Hands the fetched group to the application context as well as passing its
                    // ID.
                    Intent it = new Intent(new Intent(SearchActivity.this, GroupDetailsActivity.class));
                    it.putExtra("groupId", group.getGroupId());
                    appContext.setGroup(group);
                    startActivity(it);
                }
            }
        });

        // Only contact mode gets history, the text watcher and the worker thread; group mode
        // searches only when its button is pressed.
        if (mSearchType == 1) { // 联系人搜索
            initHistory();

            mEtContent.setHint("姓名 \\ 昵称 \\ 手机号");
            mEtContent.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text queues a search; empty text reverts to the history list
                    // instead.
                    if (s.length() > 0) {
                        mIvCancel.setVisibility(View.VISIBLE);
                        // 异步搜索联系人
                        synchronized (mSearchKey) {
                            mSearchKey = mEtContent.getEditableText().toString();
                            try {
                                // put blocks the UI thread if ten keys are already waiting for the
                                // worker.
                                mInputEventQueue.put(mSearchKey);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mIvCancel.setVisibility(View.INVISIBLE);
                        initHistory();
                    }
                }
            });
            // Created after the listener is attached; the listener only touches the queue when the
            // text changes.
            mInputEventQueue = new ArrayBlockingQueue<String>(10); // 队列
            mInputThread = new InputThread(); // 启动线程计时搜索输入
            mInputThread.start();
        } else if (mSearchType == 2) { // 群聊搜索
            mEtContent.setHint("群ID");
            mSearchBtn = (Button) findViewById(R.id.btn_search);
            mSearchBtn.setVisibility(View.VISIBLE);
            mSearchBtn.setOnClickListener(this);
        }
        mIvCancel.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * @描述 销毁线程
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the worker: take and sleep both throw InterruptedException, which
        // exits the loop.
        if (mInputThread != null && mInputThread.isAlive()) {
            mInputThread.interrupt();
        }
    }

    @Override
    public void onClick(View v) {
        if (mIvCancel.getId() == v.getId()) { // 动态清空搜索框
            mEtContent.setText("");
        } else if (mBtnBack.getId() == v.getId()) { // 返回
            finish();
        } else if (mCleanHistory.getId() == v.getId()) { // 清除历史
            // Clearing saves an empty list under the current username, the same key initHistory
            // and saveHistoryData use.
            String key = userManager.getCurrentUser().getUsername();
            preference.save(key, new ArrayList<String>());
            mLayoutResult.setVisibility(View.GONE);
            mNoHistoryData.setVisibility(View.VISIBLE);
        } else if (mSearchBtn != null && mSearchBtn.getId() == v.getId()) { // 群聊搜索
            // The box text is used as the group ID as typed, with no trimming or empty check.
            final String groupId = mEtContent.getText().toString(); // 获取群ID
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Runs off the UI thread because it is a network call; on EaseMobException
                        // only a stack trace is printed and the list is left unchanged.
                        group = EMGroupManager.getInstance().getGroupFromServer(groupId);

                        // Wraps the group in a single User row so the contact adapter, in mode 2,
                        // can display it.
                        final List<User> list = new ArrayList<User>();
                        User user = new User();
                        user.setRealName(group.getGroupName());
                        user.setNick(group.getGroupName());
                        user.setUsername(groupId);
                        list.add(user);

                        // Adapter and visibility changes must happen on the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mContactAdapter = new SearchContactAdapter(SearchActivity.this, list,
                                        2); // 适配器
                                mLayoutResult.setVisibility(View.VISIBLE);
                                mLvResult.setAdapter(mContactAdapter);
                            }
                        });
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * @描述 获取搜索到的联系人列表
     */
    private List<User> getContact(String searchKey) {
        List<User> data = new ArrayList<User>();
        if (searchKey != null) {// 搜索框内容改变不为空
            // 模拟搜索出的条目
            for (int i = 0; i < 3; i++) {
                User user = new User();
                data.add(user);
            }
        }
        return data;
    }

    /**
     * @描述 初始化数据
     */
    private void initHistory() {
        // History is kept per logged-in username, so switching users shows a different list.
        String key = userManager.getCurrentUser().getUsername();
        List<String> result = preference.getStringList(key, new ArrayList<String>());
        if (result != null && !result.isEmpty()) {
            mLayoutResult.setVisibility(View.VISIBLE);
            mLayoutResultHistory.setVisibility(View.VISIBLE);
            mNoSearchData.setVisibility(View.GONE);

            // Shows at most the five newest entries; for example, seven stored terms display
            // indices 0 to 4.
            List<String> list = result.size() > 5 ? result.subList(0, 5) : result;
            arr_adapter = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_dropdown_item_1line,
                    list);
            mLvResult.setAdapter(arr_adapter);
        } else {
            mLayoutResult.setVisibility(View.GONE);
            mNoHistoryData.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * @描述 保存历史数据
     */
    private void saveHistoryData() {
        // Stores the key last typed, which the handler only calls after a matching reply arrives.
        String text = mSearchKey;
        String key = userManager.getCurrentUser().getUsername();
        List<String> result = preference.getStringList(key, new ArrayList<String>());
        if (result != null && !result.isEmpty()) {
            // Removing an existing copy first moves a repeated term to the front: ["b","a"] after
            // searching "a" becomes ["a","b"].
            if (result.contains(text)) {
                result.remove(text);
            }
            // Newest first is what lets initHistory take the first five; the stored list itself is
            // never trimmed here.
            result.add(0, text);
            preference.save(key, result);
        }else {
            result = new ArrayList<String>();
            result.add(text);
            preference.save(key, result);
        }
    }

    /**
     * @描述 启动线程，截取搜索联系人的key
     */
    private class InputThread extends Thread {

        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    // Blocks until the text watcher queues a key.
                    final String searchKey = mInputEventQueue.take();

                    Long lastTime = new Date().getTime();
                    Long nowTime = lastTime;

                    // The loop body sleeps 1000 ms, so after one pass the elapsed time reaches a
                    // second and the loop ends; it exits at once if the box already differs from
                    // this key.
                    while (nowTime - lastTime < 1000) {

                        synchronized (mSearchKey) {
                            // Typing "a" then "ab" quickly: when "a" is taken, mSearchKey is
                            // already "ab", so the wait is skipped.
                            if (!searchKey.equals("") && !searchKey.equals(mSearchKey)) {
                                break;
                            }
                        }
                        Thread.sleep(1000);

                        nowTime = new Date().getTime();
                    }

                    // A request is sent only if the box is still non-empty; it still searches for
                    // the taken key, and later keys in the queue are handled in turn.
                    synchronized (mSearchKey) {
                        if (!StringUtil.isEmpty(mSearchKey)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> params = new HashMap<String, String>(); // 管理参数集合

                                    params.put("userId", userManager.getCurrentUser().getUserId());
                                    // Each request carries a fresh code that the server echoes
                                    // back, letting the handler discard replies to superseded
                                    // keys.
                                    params.put("keyWord", searchKey);
                                    params.put("limitNo", String.valueOf(20));
                                    // Set on the UI thread, the same thread that reads it in
                                    // handleMessage, since the handler is created with the
                                    // activity.
                                    mAsynCode = StringUtil.getUUID();
                                    params.put("asynCode", mAsynCode);
                                    MegrezHttpUtil.sendAsyncPostRequest(Urls.SEARCH_CONTACT_URI, params, handler,
                                            Vars.SEARCH_CONTACT, SearchUserInfoReciverEntity.class); // 异步请求搜索联系人接口
                                }
                            });

                        }
                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @描述 获取返回数据
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the request code from Vars; only SEARCH_CONTACT is handled here.
            switch (msg.arg1) {
                case Vars.SEARCH_CONTACT:
                    // A non-zero arg2 means obj holds an error message string rather than an
                    // entity.
                    if (msg.arg2 != 0) { // 返回异常状态,弹出信息
                        String m = (String) msg.obj;
                        Toast.makeText(SearchActivity.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        SearchUserInfoReciverEntity entity = (SearchUserInfoReciverEntity) msg.obj;
                        // The result is applied only when the returned code matches the
                        // latest mAsynCode.
                        if (mAsynCode != null && mAsynCode.equals(entity.getAsynCode())) {
                            mSearchUserInfoReciverEntity = entity;
                            // If the user cleared the box while the request was in flight, the
                            // reply is dropped and nothing is saved to history.
                            if (!StringUtil.isEmpty(mEtContent.getText())) {
                            	// The term is saved even when the search finds no users.
                            	saveHistoryData();
                                // An empty user list shows the no-results layout and hides the
                                // history message.
                                if (!mSearchUserInfoReciverEntity.getUserList().isEmpty()) {
                                    mContactAdapter = new SearchContactAdapter(SearchActivity.this,
                                            mSearchUserInfoReciverEntity.getUserList(), 1); // 适配器
                                    mLvResult.setAdapter(mContactAdapter);
                                    mLayoutResult.setVisibility(View.VISIBLE);
                                    mLayoutResultHistory.setVisibility(View.GONE);
                                    mNoSearchData.setVisibility(View.GONE);
                                } else {
                                    mLayoutResult.setVisibility(View.GONE);
                                    mNoSearchData.setVisibility(View.VISIBLE);
                                    mNoHistoryData.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下手机返回键
        // The first back press finishes the screen; repeats of a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finish();
        } else {
            super.onKeyDown(keyCode, event);
        }
        // Returns false whichever branch runs.
        return false;
    }
}
