/*
 * Lets the user pick notice receivers from organisations, individual users and study teams. On
 * create it posts the current user's id, and the asynchronous reply reaches the handler. The
 * handler flattens orgs, users and teams into one list of NoticeChooseReceiverEntity rows and
 * shows them in a RecyclerView. Checking or unchecking a row updates the shared checked receiver
 * list held by appContext and a running head count shown in numTxt. The selection itself stays in
 * that shared list, so confirming, or returning from certain child screens, only sets result code
 * 1206 for the caller.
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

import com.easemob.chatuidemo.domain.User;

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
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverTeamsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverListAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

public class NoticeChooseReceiverActivity2 extends SubFragmentActivity implements
        View.OnClickListener {
	
	private RecyclerView recyclerView;

	private TextView numTxt;   //已选择人数
	
	/**
	 * Running sum of userCount over the rows checked on this screen; it starts at 0 and only the
	 * item check callback changes it, so entries already in the shared list when the screen opens
	 * are not counted.
	 */
	private int totalNum = 0;
	
	private NoticeChooseReceiverListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.activity_notice_choose_receiver, null);
		setContentView(view, false, true);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.VISIBLE, View.GONE);
		mRightImageBtn.setImageResource(R.mipmap.sure);
		mRightImageBtn.setOnClickListener(NoticeChooseReceiverActivity2.this);
		mTitle.setText("选择接收人");
		
		initView();
		
		// initView runs first so recyclerView and numTxt exist before the asynchronous reply
		// reaches the handler, which writes to both.
		this.initData();
	}
	
	private void initView(){
		
		recyclerView = (RecyclerView) findViewById(R.id.activity_notice_choose_receiver_RecyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		numTxt = (TextView) findViewById(R.id.activity_notice_choose_receiver_num_txt);
		numTxt.setText("已选择" + totalNum + "人");
	}
	
	private void initData(){
		// The handler cancels this dialog when the reply message arrives; the request is only sent
		// when a current user exists.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		User user = UserManager.getInstance().getCurrentUser();
		if(user != null){
			params.put("userId", user.getUserId());
			// The reply comes back to handler tagged with NOTICE_CHOOSE_RECEIVER_REQUEST in arg1
			// and is parsed into NoticeReceiverDataEntity.
			MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_FIND_RECEIVER_FOR_SEND_NOTICE_URI,
					params, handler, Vars.NOTICE_CHOOSE_RECEIVER_REQUEST , NoticeReceiverDataEntity.class);
		}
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
			Intent intent = new Intent();
			// The intent carries no data; the chosen receivers are read by the caller from
			// appContext's checked receiver list instead.
			setResult(1206, intent);
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the child screen for request 1217 returns 1214 and reports the org as unchecked,
		// every Org entry with the returned orgCode is pruned from the shared list; a checked
		// result leaves the list unchanged.
		if(requestCode == 1217 && resultCode == 1214){
			boolean checkedResult = data.getBooleanExtra("checkedResult", false);
			String orgCode = data.getStringExtra("orgCode");
			if(!checkedResult){
				List<NoticeChooseReceiverEntity> receiverEntities = appContext.getCheckedReceiveList();
				if(receiverEntities == null || receiverEntities.isEmpty())
					return;
				Iterator<NoticeChooseReceiverEntity> iterator = receiverEntities.iterator();
				while(iterator.hasNext()){
					NoticeChooseReceiverEntity entity = iterator.next();
					if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()
							&& entity.getOrgCode().equals(orgCode)){
						// Removing through the iterator lets the shared list be filtered in place
						// during iteration without a ConcurrentModificationException.
						iterator.remove();
					}
				}
			}
		}

		// Any of these four request and result pairs sets result 1206 without finishing, so the
		// caller receives 1206 whenever this screen later closes.
		if((requestCode == 1207 && resultCode == 1208)
				|| (requestCode == 1213 && resultCode == 1210)
				|| (requestCode == 1215 && resultCode == 1212)
				|| (requestCode == 1217 && resultCode == 1214)){
			Intent intent = new Intent();
			setResult(1206, intent);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for every message, including error replies and unknown
			// request ids.
			LoadingProgressDialog.cancelLoadingDialog();
			switch (msg.arg1) {
			case Vars.NOTICE_CHOOSE_RECEIVER_REQUEST:
				// 接口返回
				if (msg.arg2 != 0) {
					// 接口返回错误
					String m = (String) msg.obj;
					// A non-zero arg2 marks a failed call, and obj then holds the message text
					// instead of a parsed entity.
					Toast.makeText(NoticeChooseReceiverActivity2.this, m, Toast.LENGTH_SHORT).show();
				} else {
					NoticeReceiverDataEntity dataEntity = (NoticeReceiverDataEntity) msg.obj;
					List<NoticeReceiverOrgsEntity> orgList = dataEntity.getOrgaList();
					List<NoticeReceiverUsersEntity> userList = dataEntity.getUserList();
					List<NoticeReceiverTeamsEntity> teamList = dataEntity.getTeamList();
					// Rows are appended in this order: orgs, then users, then teams. Adapter
					// positions index straight into this list, which the check callback relies on.
					List<NoticeChooseReceiverEntity> resultDataList = new ArrayList<NoticeChooseReceiverEntity>();
					if (orgList != null && !orgList.isEmpty()) {
						Iterator<NoticeReceiverOrgsEntity> orgsEntityIterator = orgList
								.iterator();
						while (orgsEntityIterator.hasNext()) {
							NoticeReceiverOrgsEntity receiverOrgsEntity = orgsEntityIterator
									.next();
							NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
							entity.setId(receiverOrgsEntity.getId());
							entity.setOrgCode(receiverOrgsEntity.getCode());
							entity.setName(receiverOrgsEntity.getName());
							entity.setUserCount(receiverOrgsEntity.getUserCount());
							// isParent is True only when leaf equals the True or False value and
							// userCount is above 0. For example, leaf False with 5 users gives
							// True, the same org with 0 users gives False, and any other leaf
							// value gives False.
							entity.setIsParent((receiverOrgsEntity.getLeaf() == BooleanEnum.False.getValue()
									&& receiverOrgsEntity.getUserCount() > 0)
									|| (receiverOrgsEntity.getLeaf() == BooleanEnum.True.getValue()
									&& receiverOrgsEntity.getUserCount() > 0) ? BooleanEnum.True
									.getValue() : BooleanEnum.False.getValue());
							entity.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());
							resultDataList.add(entity);
						}
					}

					if (userList != null && !userList.isEmpty()) {
						Iterator<NoticeReceiverUsersEntity> usersEntityIterator = userList
								.iterator();
						while (usersEntityIterator.hasNext()) {
							NoticeReceiverUsersEntity receiverUsersEntity = usersEntityIterator
									.next();
							NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
							entity.setId(receiverUsersEntity.getUserId());
							entity.setName(receiverUsersEntity.getRealName());
							// A directly listed user always counts as one person toward totalNum.
							entity.setUserCount(1);
							entity.setImgUrl(receiverUsersEntity.getAvatar());
							// Users are tagged with the current user's org code, which is the key
							// the org uncheck cleanup below matches on.
							entity.setOrgCode(UserManager.getInstance().getCurrentUser().getOrgaCode());
							entity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
							resultDataList.add(entity);
						}
					}

					if (teamList != null && !teamList.isEmpty()) {
						Iterator<NoticeReceiverTeamsEntity> teamsEntityIterator = teamList
								.iterator();
						while (teamsEntityIterator.hasNext()) {
							NoticeReceiverTeamsEntity receiverTeamsEntity = teamsEntityIterator
									.next();
							NoticeChooseReceiverEntity entity = new NoticeChooseReceiverEntity();
							entity.setId(receiverTeamsEntity.getId());
							entity.setName(receiverTeamsEntity.getName());
							// A team adds its member count when checked.
							entity.setUserCount(receiverTeamsEntity.getMemberCount());
							entity.setReceiveType(NoticeReceiveTypeEnum.StudyTeam.getValue());
							resultDataList.add(entity);
						}
					}

					// When all three lists are empty, no adapter is set and the RecyclerView stays
					// blank.
					if(resultDataList != null && !resultDataList.isEmpty()){
						mAdapter = new NoticeChooseReceiverListAdapter(NoticeChooseReceiverActivity2.this, resultDataList, new NoticeChooseReceiverListAdapter.OnItemCheckedListener() {

							@Override
							public void OnItemChecked(int position, boolean isChecked) {
								NoticeChooseReceiverEntity result = resultDataList.get(position);
								int subNum = result.getUserCount();
								// For example, with totalNum at 3, checking an org whose userCount
								// is 12 gives 15, and unchecking it gives 3 again.
								totalNum = isChecked ? totalNum + subNum : totalNum - subNum;
								numTxt.setText("已选择" + totalNum + "人");
								List<NoticeChooseReceiverEntity> chooseReceiverEntities = appContext.getCheckedReceiveList();
								// The contains check keeps a row that is checked again from being
								// added to the shared list twice.
								if(isChecked && !chooseReceiverEntities.contains(result)){
									chooseReceiverEntities.add(result);
								}
								if(!isChecked && chooseReceiverEntities.contains(result)){
									chooseReceiverEntities.remove(result);
									// Unchecking an org also drops every checked OrgUser entry
									// carrying the same org code, so no individual pick from that
									// org stays behind.
									if(result.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()
											&& chooseReceiverEntities != null && !chooseReceiverEntities.isEmpty()){
										Iterator<NoticeChooseReceiverEntity> iterator = chooseReceiverEntities.iterator();
										while(iterator.hasNext()){
											NoticeChooseReceiverEntity entity = iterator.next();
											if(entity.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
													&& entity.getOrgCode().equals(result.getOrgCode())){
												iterator.remove();
											}
										}
									}
								}
							}
						});
						recyclerView.setAdapter(mAdapter);
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
