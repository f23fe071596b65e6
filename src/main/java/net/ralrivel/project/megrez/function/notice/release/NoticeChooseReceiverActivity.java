/*
 * Lets the current user pick notice receivers from three lists: organizations, members of the
 * user's own organization, and study teams. The picks are kept in a list held by appContext, which
 * is shared beyond this screen. onCreate builds a two-level title bar and sends an async POST for
 * the user's receivable data. The Handler turns the reply into NoticeChooseReceiverEntity rows,
 * marks rows already in the shared list, and attaches one adapter per list. Each adapter's check
 * callback calls resetResultList, which edits the shared list and recounts the selected people
 * shown in numTxt. The confirm button returns result code 1206 with an empty Intent, so the
 * selection itself travels only through the shared list.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import net.ralrivel.project.megrez.common.adapter.DefaultNavigationPagesViewTitleAdapter;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverTeamsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverDetailMemberListAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverDetailOrgListAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeChooseReceiverDetailTeamListAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

/**
 * 选择接收人员页面
 */
@SuppressLint("HandlerLeak")
public class NoticeChooseReceiverActivity extends SubFragmentActivity implements View.OnClickListener{
	/**
	 * Shows the label "已选择N人". It is written by initTotalNum, resetResultList, onActivityResult
	 * and the handler.
	 */
	private TextView numTxt;
	private DefaultNavigationPagesViewTitleAdapter mTitleAdapter = null;

	/**
	 * Title entries: index 0 is the main organization name from resources, and index 1 is the
	 * current user's organization name.
	 */
	private List<String> mListTitle;

	private NoticeChooseReceiverDetailOrgListAdapter mOrgAdapter;
	private NoticeChooseReceiverDetailMemberListAdapter mMemberAdapter;
	private NoticeChooseReceiverDetailTeamListAdapter mTeamAdapter;
	private NavigationPagesView mNpv;
	private RecyclerView mOrgRecyclerView;
	private RecyclerView mMembersRecyclerView;
	private RecyclerView mTeamRecyclerView;
	/**
	 * Sum of getUserCount over the shared list. An organization counts all its users, a member
	 * counts 1, and a team counts its member count. For example, a 12-user organization plus a
	 * 5-member team gives 17.
	 */
	private int totalNum;

	/**
	 * Used as the orgCode of every member row built in the handler, so member picks can be matched
	 * against a later pick of the same organization.
	 */
	private String parentCode;//当前用户所属机构编码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_choose_receiver_org_detail);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
		// The right header button acts as the confirm button handled in onClick.
		mRightImageBtn.setImageResource(R.mipmap.sure);
		mRightImageBtn.setOnClickListener(this);
		mTitle.setText("选择接收人");//设置标题


		//根据当前页面下的用户获取其所属机构信息，初始化到标题栏
		parentCode = userManager.getCurrentUser().getOrgaCode();
		mNpv = (NavigationPagesView) findViewById(R.id.activity_notice_choose_receiver_detail_npv_title);
		numTxt = (TextView) findViewById(R.id.activity_notice_choose_receiver_detail_num_txt);
		String orgName = getApplicationContext().getResources().getString(R.string.main_org_name);
		String partName = userManager.getCurrentUser().getOrgaName();

		mListTitle = new ArrayList<String>();
		mListTitle.add(orgName);
		mListTitle.add(partName);
		mTitleAdapter = new DefaultNavigationPagesViewTitleAdapter(this, mListTitle);
		// Index 1 is selected so the second page, which later receives the lists, is the one
		// shown.
		mTitleAdapter.setSelectIndex(1); //默认选中第二级目录
		mNpv.setNavigationAdapter(mTitleAdapter);
		// Page 0 gets only an empty placeholder; the real lists are added at page 1 when the reply
		// arrives.
		mNpv.addContentView(new LinearLayout(NoticeChooseReceiverActivity.this), 0);
		//首级目录对应空内容

		initData();
	}

	/** 根据当前页面所属用户id获取其所挂载的部分 	 */
	private void initData(){
		// The dialog is dismissed in handleMessage when a reply message arrives.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		User user = userManager.getCurrentUser();
		if(user != null){
			params.put("userId", userManager.getCurrentUser().getUserId());
			// The reply reaches handler with arg1 set to this tag. arg2 is 0 on success, with a
			// NoticeReceiverDataEntity in obj; on failure obj holds a message string.
			MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_FIND_RECEIVER_FOR_SEND_NOTICE_URI, params, handler, Vars.NOTICE_CHOOSE_RECEIVER_REQUEST, NoticeReceiverDataEntity.class);
		}
	}
	/** 根据选中状态更新已选接收人列表
	 * @param isChecked 选中或者取消选中
	 * @param entity   在 ArraryList<NoticeChooseReceiverEntity>中添加或者删除对象 */
	private void resetResultList(boolean isChecked,NoticeChooseReceiverEntity entity){
		// This is the shared list, edited in place. contains and remove rely on
		// NoticeChooseReceiverEntity.equals.
		List<NoticeChooseReceiverEntity> chooseReceiverEntities = appContext.getCheckedReceiveList();
		//选中时中,防止产生重复数据
		if(isChecked && !chooseReceiverEntities.contains(entity)){
			// For the first pick, the entity is added and the count is set straight from its
			// userCount, skipping the recount at the end. For example, picking a 8-user
			// organization first shows 已选择8人.
			if(chooseReceiverEntities == null || chooseReceiverEntities.isEmpty()){
				chooseReceiverEntities.add(entity);
				totalNum = entity.getUserCount();
				numTxt.setText("已选择"+totalNum+"人");
				return;
			}
			// Picking an organization drops members already picked from it (matched by orgCode),
			// so those people are not counted twice. For example, with two members of org A picked
			// (count 2), picking org A with 10 users removes them, and the count becomes 10.
			if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()){
				Iterator<NoticeChooseReceiverEntity> iterator = chooseReceiverEntities.iterator();
				while(iterator.hasNext()){
					NoticeChooseReceiverEntity item = iterator.next();
					if(item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
							&& item.getOrgCode().equals(entity.getOrgCode())){
						iterator.remove();
						chooseReceiverEntities.remove(item);
					}
				}
			}
			chooseReceiverEntities.add(entity);
		}
		//取消选中
		if(!isChecked && chooseReceiverEntities.contains(entity)){
			// Unchecking removes the entity itself from the shared list.
			chooseReceiverEntities.remove(entity);
		}
		//取消选中机构时,同时移除该机构下已选的人员
		if(!isChecked && !chooseReceiverEntities.contains(entity)){
			if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()){
				Iterator<NoticeChooseReceiverEntity> iterator = chooseReceiverEntities.iterator();
				while(iterator.hasNext()){
					NoticeChooseReceiverEntity item = iterator.next();
					if(item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
							&& item.getOrgCode().equals(entity.getOrgCode())){
						iterator.remove();
						chooseReceiverEntities.remove(item);
					}
				}
			}
		}
		// Recounts from scratch so the label matches the list after any add or removal.
		initTotalNum(chooseReceiverEntities);
	}
	/**
	 * 初始化已选人数
	 */
	private void initTotalNum(List<NoticeChooseReceiverEntity> chooseReceiverEntities){
		// Resets before summing, so a null or empty list shows 0.
		totalNum = 0;
		if(chooseReceiverEntities != null && !chooseReceiverEntities.isEmpty()){
			Iterator<NoticeChooseReceiverEntity> receiverEntityIterator = chooseReceiverEntities.iterator();
			while(receiverEntityIterator.hasNext()){
				totalNum = totalNum + receiverEntityIterator.next().getUserCount();
			}
		}
		numTxt.setText("已选择"+totalNum+"人");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the result code 1206 is returned; the chosen receivers remain in appContext's list.
		case R.id.base_header_right_image_btn:
			Intent intent = new Intent();
			setResult(1206,intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从子机构返回
		if(requestCode == 1213
				&& resultCode == 1214){
			// A result from the sub-organization screen with checkedResult false means the
			// organization named by orgCode was unchecked there. Its Org entry is dropped here.
			// When checkedResult is true, nothing changes.
			boolean checkedResult = data.getBooleanExtra("checkedResult", false);
			String orgCode = data.getStringExtra("orgCode");
			if(!checkedResult){
				List<NoticeChooseReceiverEntity> receiverEntities = appContext.getCheckedReceiveList();
				if(receiverEntities != null && !receiverEntities.isEmpty()){
					Iterator<NoticeChooseReceiverEntity> iterator = receiverEntities.iterator();
					// The count is rebuilt in the same pass, adding only the entries that are
					// kept.
					totalNum = 0;
					while(iterator.hasNext()){
						NoticeChooseReceiverEntity entity = iterator.next();
						if(entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()
								&& entity.getOrgCode().equals(orgCode)){
							iterator.remove();
							receiverEntities.remove(entity);
						}else{
							totalNum = totalNum + entity.getUserCount();
						}
					}
					numTxt.setText("已选择"+totalNum+"人");
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on
	 * that thread and can update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled before checking the message type, so a failure reply also closes the
			// dialog.
			LoadingProgressDialog.cancelLoadingDialog();
			switch (msg.arg1) {
			// NOTICE_CHOOSE_RECEIVER_REQUEST must match the tag passed to sendAsyncPostRequest in initData.
			case Vars.NOTICE_CHOOSE_RECEIVER_REQUEST:
				if(msg.arg2 == 0){
					// Shows the current count at once; it is recomputed from the shared list after
					// the lists are built.
					numTxt.setText("已选择"+totalNum+"人");
					NoticeReceiverDataEntity dataEntity = (NoticeReceiverDataEntity) msg.obj;
					final List<NoticeReceiverOrgsEntity> orgList = dataEntity.getOrgaList();
					final List<NoticeReceiverUsersEntity> userList = dataEntity.getUserList();
					final List<NoticeReceiverTeamsEntity> teamList = dataEntity.getTeamList();
					final List<NoticeChooseReceiverEntity> orgResultDataList = new ArrayList<NoticeChooseReceiverEntity>();
					final List<NoticeChooseReceiverEntity> userResultDataList = new ArrayList<NoticeChooseReceiverEntity>();
					final List<NoticeChooseReceiverEntity> teamResultDataList = new ArrayList<NoticeChooseReceiverEntity>();
					//创建
					ScrollView layout = (ScrollView) getLayoutInflater().inflate(R.layout.notice_choose_receiver_navigation_pages_view_content, null);
					mOrgRecyclerView = (RecyclerView)layout.findViewById(R.id.rv_orgs);
					AdapterHeightLinearLayoutManager layoutManager=new AdapterHeightLinearLayoutManager(mOrgRecyclerView.getContext());
					mOrgRecyclerView.setLayoutManager(layoutManager);
					mMembersRecyclerView = (RecyclerView)layout.findViewById(R.id.rv_members);
					AdapterHeightLinearLayoutManager layoutManager1=new AdapterHeightLinearLayoutManager(mMembersRecyclerView.getContext());
					mMembersRecyclerView.setLayoutManager(layoutManager1);
					mTeamRecyclerView = (RecyclerView)layout.findViewById(R.id.rv_teams);
					AdapterHeightLinearLayoutManager layoutManager2=new AdapterHeightLinearLayoutManager(mTeamRecyclerView.getContext());
					mTeamRecyclerView.setLayoutManager(layoutManager2);
					//转换
					boolean hasChoose = true;
					// Earlier picks in the shared list are used to restore check marks on the
					// freshly built rows.
					List<NoticeChooseReceiverEntity> chooseReceiverEntities = appContext.getCheckedReceiveList();
					if(chooseReceiverEntities == null || chooseReceiverEntities.isEmpty()){
						hasChoose = false;
					}
					if(orgList != null && !orgList.isEmpty()){
						Iterator<NoticeReceiverOrgsEntity> orgsEntityIterator = orgList.iterator();
						while(orgsEntityIterator.hasNext()){
							NoticeReceiverOrgsEntity receiverOrgsEntity = orgsEntityIterator.next();
							NoticeChooseReceiverEntity entity =new NoticeChooseReceiverEntity();
							entity.setId(receiverOrgsEntity.getId());
							entity.setOrgCode(receiverOrgsEntity.getCode());
							entity.setName(receiverOrgsEntity.getName());
							entity.setUserCount(receiverOrgsEntity.getUserCount());
							// isParent is True whenever userCount is above 0 and leaf equals
							// either the False or the True value; otherwise it is False. For
							// example, leaf False with 0 users gives False, and leaf True with 3
							// users gives True.
							entity.setIsParent((receiverOrgsEntity.getLeaf() == BooleanEnum.False.getValue() && receiverOrgsEntity.getUserCount() > 0)
									|| (receiverOrgsEntity.getLeaf() == BooleanEnum.True.getValue() && receiverOrgsEntity.getUserCount() > 0)
									? BooleanEnum.True.getValue()
											: BooleanEnum.False.getValue());
							entity.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());
							// An organization that is itself picked, or has any picked member, is
							// shown checked and marked unavailable via setIsAvailable(false).
							if(hasChoose){
								if(chooseReceiverEntities.contains(entity)){
									entity.setIsChecked(BooleanEnum.True.getValue());
									entity.setIsAvailable(false);
								}
								Iterator<NoticeChooseReceiverEntity> iterator = chooseReceiverEntities.iterator();
								// Set to true if any picked member carries this organization's
								// code. That is why picking a single member also locks its
								// organization row.
								boolean subHasChoose = false;
								while(iterator.hasNext()){
									NoticeChooseReceiverEntity item = iterator.next();
									if(item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()
											&& entity.getOrgCode().equals(item.getOrgCode())){
										subHasChoose = true;
									}
								}
								if(subHasChoose){
									entity.setIsChecked(BooleanEnum.True.getValue());
									entity.setIsAvailable(false);
								}
							}
							orgResultDataList.add(entity);
						}
					}

					if(userList != null && !userList.isEmpty()){
						Iterator<NoticeReceiverUsersEntity> usersEntityIterator = userList.iterator();
						while(usersEntityIterator.hasNext()){
							NoticeReceiverUsersEntity receiverUsersEntity = usersEntityIterator.next();
							NoticeChooseReceiverEntity entity =new NoticeChooseReceiverEntity();
							entity.setId(receiverUsersEntity.getUserId());
							entity.setName(receiverUsersEntity.getRealName());
							// Each member counts as exactly one person toward totalNum.
							entity.setUserCount(1);
							entity.setImgUrl(receiverUsersEntity.getAvatar());
							// Every member row gets the current user's organization code, since
							// this list holds that organization's members. This lets picking the
							// organization remove them in resetResultList.
							entity.setOrgCode(parentCode);
							entity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
							if(hasChoose && chooseReceiverEntities.contains(entity)){
								entity.setIsChecked(BooleanEnum.True.getValue());
							}else{
								entity.setIsChecked(BooleanEnum.False.getValue());
							}
							userResultDataList.add(entity);
						}
					}

					if(teamList != null && !teamList.isEmpty()){
						Iterator<NoticeReceiverTeamsEntity> teamsEntityIterator = teamList.iterator();
						while(teamsEntityIterator.hasNext()){
							NoticeReceiverTeamsEntity receiverTeamsEntity = teamsEntityIterator.next();
							NoticeChooseReceiverEntity entity =new NoticeChooseReceiverEntity();
							entity.setId(receiverTeamsEntity.getId());
							entity.setName(receiverTeamsEntity.getName());
							// A team adds its whole member count when picked.
							entity.setUserCount(receiverTeamsEntity.getMemberCount());
							entity.setReceiveType(NoticeReceiveTypeEnum.StudyTeam.getValue());
							if(hasChoose && chooseReceiverEntities.contains(entity)){
								entity.setIsChecked(BooleanEnum.True.getValue());
							}else{
								entity.setIsChecked(BooleanEnum.False.getValue());
							}
							teamResultDataList.add(entity);
						}
					}

					// An adapter is created only for a non-empty list; an empty list leaves its
					// RecyclerView without an adapter.
					if(orgResultDataList != null && !orgResultDataList.isEmpty() ){
						// Unlike the other two adapters, the organization adapter also gets mNpv,
						// numTxt and the count as it stands at this moment.
						mOrgAdapter= new NoticeChooseReceiverDetailOrgListAdapter(NoticeChooseReceiverActivity.this,mNpv,orgResultDataList,
								new NoticeChooseReceiverDetailOrgListAdapter.OnItemCheckedListener() {
							@Override
							public void OnItemChecked(int position, boolean isChecked) {
								// The position indexes the same list handed to the adapter, so the
								// exact shown object is added to or removed from the shared list.
								NoticeChooseReceiverEntity result = orgResultDataList.get(position);
								resetResultList(isChecked, result);
							}
						},numTxt,totalNum);
						mOrgRecyclerView.setAdapter(mOrgAdapter);
					}
					if(userResultDataList != null && !userResultDataList.isEmpty() ){
						mMemberAdapter = new NoticeChooseReceiverDetailMemberListAdapter(NoticeChooseReceiverActivity.this,userResultDataList
								, new NoticeChooseReceiverDetailMemberListAdapter.OnItemCheckedListener() {
									@Override
									public void OnItemChecked(int position, boolean isChecked) {
										NoticeChooseReceiverEntity result=userResultDataList.get(position);
										resetResultList(isChecked,result);
									}
								});
						mMembersRecyclerView.setAdapter(mMemberAdapter);
					}
					if(teamResultDataList != null && !teamResultDataList.isEmpty() ){
						mTeamAdapter = new NoticeChooseReceiverDetailTeamListAdapter(NoticeChooseReceiverActivity.this,teamResultDataList
								, new NoticeChooseReceiverDetailTeamListAdapter.OnItemCheckedListener() {
									@Override
									public void OnItemChecked(int position, boolean isChecked) {
										NoticeChooseReceiverEntity result=teamResultDataList.get(position);
										resetResultList(isChecked,result);
									}
								});
						mTeamRecyclerView.setAdapter(mTeamAdapter);
					}
					// The content is placed at index 1, matching the title entry selected in
					// onCreate.
					mNpv.addContentView(layout, 1);
					//加载完数据后刷新已选人数
					initTotalNum(chooseReceiverEntities);
				}else{
					// On failure, obj carries the message, which is shown as a toast, and no lists
					// are built.
					String m = (String) msg.obj;
					Toast.makeText(NoticeChooseReceiverActivity.this, m, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
