package net.ralrivel.project.megrez.function.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.entity.MessageSumEntity;
import net.ralrivel.project.megrez.function.message.adapter.MessageSumAdapter;

/**
 * 消息汇总：第一行通知（未读通知数），第二行聊天消息（最后发消息的人，未读消息数）
 */
public class MessageSumFragment extends BaseFragment {

    private View mRootView;
    private RecyclerView mRecyclerView;
    private List<MessageSumEntity> mListData = new ArrayList<MessageSumEntity>();
    private MessageSumAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(false);
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.message_sum_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_message_sum, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.message_sum_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MessageSumAdapter(getActivity(), mListData);
        mRecyclerView.setAdapter(mAdapter);
        updateUnreadLabel();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天页面返回时刷新未读数
        updateUnreadLabel();
    }

    /**
     * 刷新未读通知数和未读聊天消息数
     */
    public void updateUnreadLabel() {
        if (mAdapter == null) {
            return;
        }
        mListData.clear();
        mListData.add(new MessageSumEntity(R.mipmap.message_sum_notice, getString(R.string.message_sum_notice), "",
                notifationManager.getNoticeUnReadNum()));
        mListData.add(new MessageSumEntity(R.mipmap.message_sum_chat, getString(R.string.message_sum_chat),
                appContext.getLastSendMessageUser(), EMChatManager.getInstance().getUnreadMsgsCount()));
        mAdapter.notifyDataSetChanged();
    }
}
