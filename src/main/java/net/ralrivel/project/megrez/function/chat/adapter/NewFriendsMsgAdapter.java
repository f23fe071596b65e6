package net.ralrivel.project.megrez.function.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;

import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.UserUtils;

/**
 * 新朋友列表：好友申请和入群申请（头像、名称、理由、处理状态）；同意、拒绝在详情页
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

    public interface OnDataChangedListener {
        void onChanged(int size);
    }

    private Context mContext;
    private OnDataChangedListener mOnDataChangedListener;

    public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects,
                                OnDataChangedListener onDataChangedListener) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mOnDataChangedListener = onDataChangedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.new_friends_msg_item, null);
        }
        InviteMessage msg = getItem(position);
        UserUtils.setUserAvatar(mContext, (ImageView) convertView.findViewById(R.id.new_friends_msg_item_avatar), msg.getAvatar());
        ((TextView) convertView.findViewById(R.id.new_friends_msg_item_name)).setText(UserManager.getInstance().getShowName(msg));
        String reason = msg.getGroupId() == null ? msg.getReason() : "申请加入 " + msg.getGroupName() + " 群";
        ((TextView) convertView.findViewById(R.id.new_friends_msg_item_reason)).setText(reason);
        ((TextView) convertView.findViewById(R.id.new_friends_msg_item_status)).setText(statusText(msg.getStatus()));
        return convertView;
    }

    /**
     * 处理状态的文字
     */
    public static String statusText(InviteMesageStatus status) {
        switch (status) {
            case BEINVITEED:
            case BEAPPLYED:
                return "待处理";
            case AGREED:
                return "已同意";
            case REFUSED:
                return "已拒绝";
            case BEAGREED:
                return "对方已同意";
            case BEREFUSED:
                return "对方已拒绝";
            default:
                return "";
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged(getCount());
        }
    }
}
