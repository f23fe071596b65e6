/*
 * Resolves the shared checked receiver list into the individual users it covers and lets the user
 * confirm them. initData collects the org codes and team ids from appContext's list and posts them
 * as JSON arrays. The handler shows every returned user pre-checked, followed by the individually
 * picked OrgUser entries, and keeps a running count. Confirming gathers the rows still checked,
 * clears the shared list and returns them as "receiverUsers" with result code 1208. With no row
 * checked, it shows a toast and stays open.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverStudyGroupListAdapter;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.GsonUtils;

/**
 * 已选择接收人列表
 */
public class NoticeChooseReceiverDetailActivity extends SubFragmentActivity
        implements View.OnClickListener {
	
	private RecyclerView mRecyclerView;

	private TextView numTxt;   //已选择人数

	/**
	 * Set to the full row count when the reply arrives, then moved up or down by one on each check
	 * toggle.
	 */
	private int totalNum = 0;

	private NoticeChooseReceiverStudyGroupListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		View view = getLayoutInflater().inflate(
				R.layout.activity_notice_choose_receiver_detail, null);
		setContentView(view);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.VISIBLE, View.GONE);
		mRightImageBtn.setImageResource(R.mipmap.sure);
		mRightImageBtn.setOnClickListener(NoticeChooseReceiverDetailActivity.this);
		mTitle.setText("已选择接收人");
		
		initView();
		initData();
	}
	
	private void initView(){
		
		mRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_detail_RecyclerView);
		LinearLayoutManager receivedLayoutManager = new LinearLayoutManager(this);
		receivedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(receivedLayoutManager);
		
		numTxt = (TextView) findViewById(R.id.activity_notice_choose_receiver_detail_num_txt);
	}
	
	private void initData(){
		List<String> teamIds = new ArrayList<String>();
		List<String> orgaCodes = new ArrayList<String>();
		List<NoticeChooseReceiverEntity> chooseReceiverEntities = AppContext.getInstance().getCheckedReceiveList();
		Iterator<NoticeChooseReceiverEntity> receiverEntityIterator = chooseReceiverEntities.iterator();
		while(receiverEntityIterator.hasNext()){
			NoticeChooseReceiverEntity entity = receiverEntityIterator.next();
			// Only Org and StudyTeam entries are sent to the server; OrgUser entries are added
			// locally in the handler after the reply.
			if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()){
				orgaCodes.add(entity.getOrgCode());
			}
			if(entity.getReceiveType() == NoticeReceiveTypeEnum.StudyTeam.getValue()){
				teamIds.add(entity.getId());
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		// Both lists are serialised to JSON strings because the request parameters map String to
		// String.
		params.put("teamIds", GsonUtils.toJson(teamIds));
		params.put("orgaCodes", GsonUtils.toJson(orgaCodes));
		MegrezHttpUtil.sendAsyncPostRequest(Urls.TEAM_FIND_ALL_CHILDREN_URI,
				params, handler, Vars.TEAM_FIND_ALL_CHILDREN_REQUEST , NoticeReceiverUsersDataEntity.class);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_header_right_image_btn://确定
			ArrayList<NoticeReceiverUsersEntity> receiverUsers = new ArrayList<NoticeReceiverUsersEntity>();
			// mAdapter is only set when the server reply arrives, so before then there are no
			// rows to confirm.
			List<NoticeReceiverUsersEntity> resultData = mAdapter != null ? mAdapter.getDatas() : null;
			if(resultData != null && !resultData.isEmpty()){
				for(NoticeReceiverUsersEntity entity : resultData){
					// Any isChecked value other than False counts as checked, so rows keep the
					// True value set in the handler until the adapter changes it.
					if(entity.getIsChecked() != BooleanEnum.False.getValue()){
						receiverUsers.add(entity);
					}
				}
			}
			if(receiverUsers != null && !receiverUsers.isEmpty()){
				// The shared list is replaced with an empty one before returning, so the chooser
				// screens start over; the confirmed users travel only in the intent extra.
				appContext.setCheckedReceiveList(new ArrayList<NoticeChooseReceiverEntity>());
				Intent intent = new Intent();
				intent.putExtra("receiverUsers", receiverUsers);
				// 1208 is the result code that the chooser's onActivityResult pairs with request
				// 1207.
				setResult(1208, intent);
				finish();
			}else{
				Toast.makeText(this, "请选择接收人！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case Vars.TEAM_FIND_ALL_CHILDREN_REQUEST:
				// 接口返回
				if (msg.arg2 != 0) {
					// 接口返回错误
					String m = (String) msg.obj;
					Toast.makeText(NoticeChooseReceiverDetailActivity.this, m, Toast.LENGTH_SHORT).show();
				} else {
					NoticeReceiverUsersDataEntity resultData = (NoticeReceiverUsersDataEntity) msg.obj;
					List<NoticeReceiverUsersEntity> usersEntities = resultData.getUserList();
					// A null or empty reply list is replaced by a new ArrayList so the OrgUser
					// entries below can still be appended to it.
					if(usersEntities == null || usersEntities.isEmpty()){
						usersEntities = new ArrayList<NoticeReceiverUsersEntity>();
					}
					if(usersEntities != null && !usersEntities.isEmpty()){
						Iterator<NoticeReceiverUsersEntity> receiverUsersEntityIterator = usersEntities.iterator();
						while(receiverUsersEntityIterator.hasNext()){
							NoticeReceiverUsersEntity usersEntity = receiverUsersEntityIterator.next();
							// Every user resolved by the server starts checked.
							usersEntity.setIsChecked(BooleanEnum.True.getValue());
						}
					}
					List<NoticeChooseReceiverEntity> chooseReceiverEntities = AppContext.getInstance().getCheckedReceiveList();
					Iterator<NoticeChooseReceiverEntity> receiverEntityIterator = chooseReceiverEntities.iterator();
					while(receiverEntityIterator.hasNext()){
						NoticeChooseReceiverEntity chooseReceiverEntity = receiverEntityIterator.next();
						// Individually picked users are turned into user rows, also checked, and
						// appended after the server rows.
						if(chooseReceiverEntity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()){
							NoticeReceiverUsersEntity entity = new NoticeReceiverUsersEntity();
							entity.setUserId(chooseReceiverEntity.getId());
							entity.setAvatar(chooseReceiverEntity.getImgUrl());
							entity.setRealName(chooseReceiverEntity.getName());
							entity.setIsChecked(BooleanEnum.True.getValue());
							usersEntities.add(entity);
						}
					}
					mAdapter = new NoticeChooseReceiverStudyGroupListAdapter(NoticeChooseReceiverDetailActivity.this, usersEntities, new NoticeChooseReceiverStudyGroupListAdapter.OnItemCheckedListener() {
						@Override
						public void OnItemChecked(int position, boolean isChecked) {
							// Each row is one person, so a toggle moves the count by exactly one.
							totalNum = isChecked ? totalNum + 1 : totalNum - 1;
							numTxt.setText("已选择" + totalNum + "人");
						}
					});
					mRecyclerView.setAdapter(mAdapter);
					// The count is reset to the row count because every row starts checked; for
					// example, 8 server users plus 2 picked users show "已选择10人".
					totalNum = usersEntities.size();
					numTxt.setText("已选择" + totalNum + "人");
				}
				break;

			default:
				break;
			}
		}
	};
}
