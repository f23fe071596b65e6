package net.ralrivel.project.megrez.function.choosepeople;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;

/**
 * 选择群成员（extra groupName 为标题）：从好友中勾选，确定后返回 RESULT_OK，extra result 为 ChoosePeopleResultEntity
 */
public class ChoosePeopleActivity extends SubFragmentActivity {

    private ListView mListView;
    private List<String> mUsernames = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(mListView);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        setHeaderTitle(getIntent().getStringExtra("groupName"));
        mRightBtn.setText("确定");
        List<String> names = new ArrayList<String>();
        for (User user : ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getContactList().values()) {
            if (!"item_new_friends".equals(user.getUsername())) {
                mUsernames.add(user.getUsername());
                names.add(userManager.getShowName(user));
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.base_header_right_btn) {
            ArrayList<String> friends = new ArrayList<String>();
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            for (int i = 0; i < mUsernames.size(); i++) {
                if (checked.get(i)) {
                    friends.add(mUsernames.get(i));
                }
            }
            ChoosePeopleResultEntity result = new ChoosePeopleResultEntity();
            result.setFriends(friends);
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
        }
    }
}
