/*
 * Serves as the team hub. It inflates the menu layout and turns the search box into a plain tap
 * target. Each row and the search bar register this activity as their click listener. onClick
 * compares the clicked view's id with each stored layout's id to choose which Activity to start,
 * so those ids must differ in the layout.
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.common.SearchActivity;

public class ActivityTeam extends SubFragmentActivity implements View.OnClickListener {
	private RelativeLayout mLayoutGroupChat, mLayoutNewFriend, mLayoutMyDept, mLayoutStudyGroup, mLayoutFriend;
	private LinearLayout mLayoutSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_team, null);
        setContentView(view, false, false);
		this.setControlVisible(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        this.setHeaderTitle("班组");
        // 初始化
        mLayoutSearch = (LinearLayout)findViewById(R.id.layout_search);
        // The field is looked up inside the search layout, not the whole window, because it
        // belongs to that included layout.
        EditText etContent = (EditText)mLayoutSearch.findViewById(R.id.et_content);
        etContent.setHint("姓名 / 手机号");
        // The search field is disabled and not clickable so that taps fall through to mLayoutSearch's click listener
        // instead of opening the keyboard.
        etContent.setEnabled(false);
        etContent.setClickable(false);
        etContent.setLongClickable(false);
        // The click is handled on the container, since the disabled EditText inside it does not
        // take taps itself.
        mLayoutSearch.setOnClickListener(this);
        mLayoutMyDept = (RelativeLayout)findViewById(R.id.layout_my_dept);
        mLayoutMyDept.setOnClickListener(this);
        mLayoutStudyGroup = (RelativeLayout)findViewById(R.id.layout_study_group);
        mLayoutStudyGroup.setOnClickListener(this);
        mLayoutFriend = (RelativeLayout)findViewById(R.id.layout_friend);
        mLayoutFriend.setOnClickListener(this);
        mLayoutGroupChat = (RelativeLayout)findViewById(R.id.layout_group_chat);
        mLayoutGroupChat.setOnClickListener(this);
        mLayoutNewFriend = (RelativeLayout)findViewById(R.id.layout_new_friend);
        mLayoutNewFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Comparing ids rather than view references means any view sharing one of these ids would
		// match the same branch.
		if (v.getId() == mLayoutMyDept.getId()) {
			Intent it = new Intent(ActivityTeam.this, ActivityTeamDetail.class);
			startActivity(it);
		} else if (v.getId() == mLayoutStudyGroup.getId()) {
			Intent it = new Intent(ActivityTeam.this, ActivityStudyGroup.class);
			startActivity(it);
		} else if (v.getId() == mLayoutFriend.getId()) {
			Intent it = new Intent(ActivityTeam.this, MobMainActivity.class);
			// MobMainActivity receives fragmentNum set to 1 to pick what it shows for friends.
			it.putExtra("fragmentNum", 1);
			startActivity(it);
		} else if (v.getId() == mLayoutSearch.getId()) {
			// Tapping the search bar opens the separate SearchActivity instead of searching in
			// place.
			Intent it = new Intent(ActivityTeam.this, SearchActivity.class);
			startActivity(it);
		}
		
	}
}
