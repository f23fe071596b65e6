/*
 * Sets up the friends screen header through the SubFragmentActivity helpers and shows the fifth
 * header control, which the other team screens hide. It starts an empty ContactEntity list;
 * nothing is fetched or bound here.
 */
package net.ralrivel.project.megrez.function.team;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ContactEntity;

/*
	 * 学起好友
	 */
public class ActivityMyFriend extends SubFragmentActivity {
    private List<ContactEntity> mListMyFriend;
    private RecyclerView mRvMyFriend;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏 消息 选项
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        // 设置标题栏Titl e
        setHeaderTitle("学起好友");

        mListMyFriend = new ArrayList<>();

    }

}
