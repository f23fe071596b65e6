/*
 * Shows one level of an organization tree as checkable rows for choosing notice receivers, and
 * lets the user drill into child levels. Binding sets each row's name and checkbox from its
 * entity, and shows either an arrow (a parent org that is still available) or a "show all" button
 * (a parent org that has been checked). Clicking the arrow adds a breadcrumb title and a new page
 * of lists, posts an async request for the org's children, and fills the page with a new instance
 * of this adapter for sub-orgs and a member adapter for users. Checks made at any depth go through
 * resetResultList, which edits the app-wide checked list held by AppContext and rewrites the
 * shared count label.
 */
package net.ralrivel.project.megrez.function.notice.release.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.common.adapter.DefaultNavigationPagesViewTitleAdapter;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.NoticeReceiveTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverDataEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverOrgsEntity;
import net.ralrivel.project.megrez.entity.NoticeReceiverUsersEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.NoticeChooseReceiverOrgUsersActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

/**
 * 公告发布-选择接收人-组织列表适配器
 *
 */

public class NoticeChooseReceiverDetailOrgListAdapter extends RecyclerView.Adapter<NoticeChooseReceiverDetailOrgListAdapter.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<NoticeChooseReceiverEntity> mDatas;
    private OnItemCheckedListener mOnItemCheckedListener;
    /**
     * Label that resetResultList rewrites as "已选择N人". The same view is handed to every nested
     * adapter, so all levels update one label.
     */
    private TextView mNumTxt;
    /**
     * Summed user count of the checked list from the last recount. Its current value is passed to
     * each child adapter when that adapter is created.
     */
    private int mTotalNum;
    /**
     * Paged view whose breadcrumb titles and content pages grow by one each time the arrow is
     * clicked.
     */
    private NavigationPagesView mNavigationPageView;

    /**
     * The list is kept by reference. onClick changes flags on its entities in place, so the
     * caller's list sees every toggle.
     */
    public NoticeChooseReceiverDetailOrgListAdapter(Context context, NavigationPagesView navigationPageView,
                                                List<NoticeChooseReceiverEntity> listData, OnItemCheckedListener onItemCheckedListener, TextView numTxt, int totalNum) {
        this.mContext = context;
        this.mNavigationPageView = navigationPageView;
        this.mDatas = listData;
        this.mOnItemCheckedListener = onItemCheckedListener;
        this.mNumTxt = numTxt;
        this.mTotalNum = totalNum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row layout params from the RecyclerView
        // without attaching it.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_choose_receiver_list_item,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NoticeChooseReceiverEntity entity = mDatas.get(position);
        // The position is stored as a tag so the one shared onClick can find the entity. Tags are
        // reset on every bind because holders are reused for other positions.
        holder.itemContainer.setOnClickListener(this);
        holder.itemContainer.setTag(position);

        holder.itemName.setText(entity.getName());

        holder.itemArrowParent.setOnClickListener(this);
        holder.itemArrowParent.setTag(position);

        holder.itemShowAllParent.setOnClickListener(this);
        holder.itemShowAllParent.setTag(position);

        // The box is ticked only when the flag equals the True value. Any other value leaves it
        // unticked.
        holder.itemCheckBox.setChecked(entity.getIsChecked() == BooleanEnum.True.getValue());

        // The arrow needs all three conditions: a parent, available, and of Org type. Example: a
        // parent Org row that is unchecked (so available) shows the arrow. Once checked, it
        // becomes unavailable, the arrow goes away and the show-all button on the next line
        // appears instead.
        holder.itemArrowParent.setVisibility(((entity.getIsParent() == BooleanEnum.True.getValue()) && entity.isAvailable() && (entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue())) ? View.VISIBLE : View.GONE);

        holder.itemShowAllParent.setVisibility(((entity.getIsParent() == BooleanEnum.True.getValue()) && (!entity.isAvailable()) && (entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue())) ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {

        // Unboxes the Integer tag that onBindViewHolder set on each clickable view.
        final int position = (int)v.getTag();
        final NoticeChooseReceiverEntity entity = mDatas.get(position);

        /**
         * 点击箭头，显示该组织下级的列表
         */
        if(v.getId() == R.id.notice_choose_receiver_list_item_arrow_parent){

            // The dialog is closed only inside the reply handler.
            LoadingProgressDialog.showLoadingProgressDialog(mContext);

            // The cast assumes the navigation view uses the default title adapter. Appending the
            // org name extends the breadcrumb by one entry.
            DefaultNavigationPagesViewTitleAdapter adapter = (DefaultNavigationPagesViewTitleAdapter)mNavigationPageView.getNavigationAdapter();

            adapter.getDataList().add(entity.getName());

            adapter.notifyDataSetChanged();

            // Each drill-down page is a fresh ScrollView holding the org, member and team lists.
            // The team list gets a layout manager here but no adapter.
            ScrollView view = (ScrollView) View.inflate(mContext, R.layout.notice_choose_receiver_navigation_pages_view_content, null);

            RecyclerView  subOrgRecyclerView = (RecyclerView) view.findViewById(R.id.rv_orgs);
            AdapterHeightLinearLayoutManager orgLayoutManager = new AdapterHeightLinearLayoutManager(subOrgRecyclerView.getContext());
            subOrgRecyclerView.setLayoutManager(orgLayoutManager);

            RecyclerView subUserRecyclerView = (RecyclerView) view.findViewById(R.id.rv_members);
            AdapterHeightLinearLayoutManager subUserLayoutManager = new AdapterHeightLinearLayoutManager(subUserRecyclerView.getContext());
            subUserRecyclerView.setLayoutManager(subUserLayoutManager);

            RecyclerView teamRecyclerView = (RecyclerView) view.findViewById(R.id.rv_teams);
            AdapterHeightLinearLayoutManager teamLayoutManager = new AdapterHeightLinearLayoutManager(teamRecyclerView.getContext());
            teamRecyclerView.setLayoutManager(teamLayoutManager);

            Map<String, String> params = new HashMap<>();
            params.put("code", entity.getOrgCode());
            // Asks for the org's children by its code. The request code passed at the end comes
            // back in msg.arg1, where the handler checks it.
            MegrezHttpUtil.sendAsyncPostRequest(
                    Urls.FIND_NEXT_TEAM_ORG_USERS_URI,
                    params,
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            LoadingProgressDialog.cancelLoadingDialog();
                            // arg1 is the request code. arg2 is 0 on success, with obj holding the
                            // parsed entity; on any other value obj is the server's error text.
                            switch (msg.arg1){
                                // 与发送请求时传入的请求码一致
                                case Vars.NOTICE_CHOOSE_RECEIVER_NEXT_LEVEL_ORG_AND_USER_REQUEST:
                                    if(msg.arg2 == 0){
                                        // 回调成功，取出消息内容
                                        NoticeReceiverDataEntity dataEntity = (NoticeReceiverDataEntity) msg.obj;
                                        List<NoticeReceiverOrgsEntity>  orgList = dataEntity.getOrgaList();
                                        List<NoticeReceiverUsersEntity> userList = dataEntity.getUserList();

                                        List<NoticeChooseReceiverEntity> subOrgResultDataList = new ArrayList<>();
                                        List<NoticeChooseReceiverEntity> subUserResultDataList = new ArrayList<>();

                                        if((orgList !=null) && (!orgList.isEmpty())){
                                            Iterator<NoticeReceiverOrgsEntity> orgsEntityIterator = orgList.iterator();
                                            while (orgsEntityIterator.hasNext()) {
                                                NoticeReceiverOrgsEntity receiverOrgsEntity = orgsEntityIterator.next();
                                                NoticeChooseReceiverEntity orgEntity = new NoticeChooseReceiverEntity();
                                                orgEntity.setId(receiverOrgsEntity.getId());
                                                orgEntity.setOrgCode(receiverOrgsEntity.getCode());
                                                orgEntity.setName(receiverOrgsEntity.getName());
                                                orgEntity.setUserCount(receiverOrgsEntity.getUserCount());
                                                // The flag is True whenever userCount is above zero
                                                // and leaf is either the True or the False value.
                                                // Example: leaf False with 0 users gives False, so
                                                // that row gets neither an arrow nor show-all, and
                                                // clicking it only shows the toast.
                                                orgEntity.setIsParent((((receiverOrgsEntity.getLeaf() == BooleanEnum.False.getValue()) && (receiverOrgsEntity.getUserCount() > 0)) || ((receiverOrgsEntity.getLeaf() == BooleanEnum.True.getValue()) && (receiverOrgsEntity.getUserCount() > 0))) ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
                                                orgEntity.setReceiveType(NoticeReceiveTypeEnum.Org.getValue());
                                                subOrgResultDataList.add(orgEntity);
                                            }
                                        }

                                        if((userList !=null) && (!userList.isEmpty())){

                                            Iterator<NoticeReceiverUsersEntity> usersEntityIterator = userList.iterator();
                                            while (usersEntityIterator.hasNext()) {
                                                NoticeReceiverUsersEntity receiverUsersEntity = usersEntityIterator.next();
                                                NoticeChooseReceiverEntity userEntity = new NoticeChooseReceiverEntity();
                                                userEntity.setId(receiverUsersEntity.getUserId());
                                                userEntity.setName(receiverUsersEntity.getRealName());
                                                // A user counts as one person toward the selected
                                                // total.
                                                userEntity.setUserCount(1);
                                                userEntity.setImgUrl(receiverUsersEntity.getAvatar());
                                                // Users take the clicked org's code so that
                                                // resetResultList can drop them when that org itself
                                                // is checked or unchecked.
                                                userEntity.setOrgCode(entity.getOrgCode());
                                                userEntity.setReceiveType(NoticeReceiveTypeEnum.OrgUser.getValue());
                                                subUserResultDataList.add(userEntity);
                                            }
                                        }

                                        // An adapter is set only when there are rows. With an
                                        // empty result, that RecyclerView is left without an
                                        // adapter.
                                        if((subOrgResultDataList !=null) && (!subOrgResultDataList.isEmpty())){

                                            // The child adapter gets the same navigation view,
                                            // label and current total, so deeper levels append to
                                            // the same pages and update the same label.
                                            final NoticeChooseReceiverDetailOrgListAdapter  subOrgAdapter = new NoticeChooseReceiverDetailOrgListAdapter(mContext, mNavigationPageView, subOrgResultDataList, new OnItemCheckedListener() {
                                                @Override
                                                public void OnItemChecked(int position, boolean isChecked) {

                                                    // By the time this runs, the child adapter has
                                                    // already toggled the entity, so only the shared
                                                    // list needs to be updated.
                                                    NoticeChooseReceiverEntity result = subOrgResultDataList.get(position);

                                                    resetResultList(isChecked, result);
                                                }
                                            }, mNumTxt, mTotalNum);
                                            subOrgRecyclerView.setAdapter(subOrgAdapter);

                                        }

                                        if((subUserResultDataList !=null) && (!subUserResultDataList.isEmpty())){

                                            NoticeChooseReceiverDetailMemberListAdapter  subMemberAdapter = new NoticeChooseReceiverDetailMemberListAdapter(mContext, subUserResultDataList, new NoticeChooseReceiverDetailMemberListAdapter.OnItemCheckedListener() {
                                                @Override
                                                public void OnItemChecked(int position, boolean isChecked) {
                                                    NoticeChooseReceiverEntity result = subUserResultDataList.get(position);
                                                    resetResultList(isChecked, result);
                                                }
                                            });
                                            subUserRecyclerView.setAdapter(subMemberAdapter);

                                        }

                                    } else {
                                        // 回调失败，取出消息内容(消息内容是服务器返回的错误信息)
                                        String m = (String) msg.obj;
                                        Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, Vars.NOTICE_CHOOSE_RECEIVER_NEXT_LEVEL_ORG_AND_USER_REQUEST, NoticeReceiverDataEntity.class);

            // The page is appended as soon as the request is sent. It shows empty lists until the
            // handler fills them.
            mNavigationPageView.addContentView(view, mNavigationPageView.getPageCount());

        }

        /**
         * 点击checkbox或item任意区域
         */
        if(v.getId() == R.id.notice_choose_receiver_list_item_container){
            // Orgs with no users cannot be checked. The tip is shown and neither the flag nor the
            // list changes.
            if ( entity.getUserCount() == 0 ){
                Toast.makeText(mContext, mContext.getString(R.string.notice_choose_org_receiver_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            // Toggles checked and sets available to its opposite. The notifyItemChanged rebind
            // then swaps the arrow and show-all button for this row.
            entity.setIsChecked(entity.getIsChecked() == BooleanEnum.True.getValue() ? BooleanEnum.False.getValue() : BooleanEnum.True.getValue());
            entity.setIsAvailable(entity.getIsChecked() != BooleanEnum.True.getValue());
            NoticeChooseReceiverDetailOrgListAdapter.this.notifyItemChanged(position);
            // The listener receives the new state, which lets the owner update the shared checked
            // list.
            if(mOnItemCheckedListener != null){
                mOnItemCheckedListener.OnItemChecked(position, entity.getIsChecked() == BooleanEnum.True.getValue());
            }
        }

        /**
         * 点击置灰的“显示更多”按钮，启动查看详情Activity
         */
        if((v.getId() == R.id.notice_choose_receiver_list_item_show_all_parent) && (entity.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue())){

            // Only Org rows react here. The activity is started for a result with the request code
            // shown, and the cast requires the context to be an Activity.
            Intent intent = new Intent(mContext, NoticeChooseReceiverOrgUsersActivity.class);
            intent.putExtra("parentOrgCode", entity.getOrgCode()); // 传递当前父组织的code值
            ((Activity) mContext).startActivityForResult(intent, 1213);

        }
    }

    /**
     * Keeps the app-wide checked list and the count label in step with one toggle. Checking adds
     * the entity unless it is already listed, and checking an org first removes listed OrgUser
     * entries with the same org code. Unchecking removes the entity and, for an org, those users
     * too. The total is then rebuilt from scratch. Example: the list holds users A and B of org X
     * (1 each) and org Y with 5 users; checking X with 10 users removes A and B, adds X, and shows
     * 15.
     */
    private void resetResultList(boolean isChecked, NoticeChooseReceiverEntity result){
        List<NoticeChooseReceiverEntity> chooseReceiverEntities = AppContext.getInstance().getCheckedReceiveList();
        if(isChecked && !chooseReceiverEntities.contains(result)) {

            // First entry: it is added and the label is set straight from its user count, skipping
            // the scan and recount. Example: an org with 12 users shows "已选择12人".
            if((chooseReceiverEntities ==null) || (chooseReceiverEntities.isEmpty())){
                chooseReceiverEntities.add(result);
                mTotalNum = result.getUserCount();
                mNumTxt.setText("已选择" + mTotalNum + "人");
                return;
            }

            // Replaces an org's individually chosen members with the org itself, so those people
            // are not counted twice.
            if (result.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                Iterator<NoticeChooseReceiverEntity> iterator = chooseReceiverEntities.iterator();
                while (iterator.hasNext()) {
                    NoticeChooseReceiverEntity item = iterator.next();
                    if ((item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) && (item.getOrgCode().equals(result.getOrgCode()))) {
                        iterator.remove();
                        chooseReceiverEntities.remove(item);
                    }
                }
            }
            chooseReceiverEntities.add(result);
        }
        // This removal makes the next condition true for the same call, so unchecking an org also
        // clears its members.
        if(!isChecked && chooseReceiverEntities.contains(result)){
            chooseReceiverEntities.remove(result);
        }

        if((!isChecked) && (!chooseReceiverEntities.contains(result))){
            if (result.getReceiveType() == NoticeReceiveTypeEnum.Org.getValue()) {
                Iterator<NoticeChooseReceiverEntity> iterator = chooseReceiverEntities.iterator();
                while (iterator.hasNext()) {
                    NoticeChooseReceiverEntity item = iterator.next();
                    if ((item.getReceiveType() == NoticeReceiveTypeEnum.OrgUser.getValue()) && (item.getOrgCode().equals(result.getOrgCode()))) {
                        iterator.remove();
                        chooseReceiverEntities.remove(item);
                    }
                }
            }
        }

        // The total is recomputed over the whole list rather than adjusted by the toggled entity.
        // A user row contributes 1, and an org row contributes its user count.
        mTotalNum = 0;
        if((chooseReceiverEntities !=null) && (!chooseReceiverEntities.isEmpty())){
            Iterator<NoticeChooseReceiverEntity> receiverEntityIterator = chooseReceiverEntities.iterator();
            while (receiverEntityIterator.hasNext()){
                mTotalNum = mTotalNum + receiverEntityIterator.next().getUserCount();
            }
        }
        mNumTxt.setText("已选择" + mTotalNum + "人");

    }

    /**
     * Called once per accepted toggle with the row's position in this adapter's list and its new
     * checked state.
     */
    public interface OnItemCheckedListener{
        void OnItemChecked(int position,boolean isChecked);
    }

    /**
     * Looks up the row's views once per inflated row. The container, arrow and show-all views
     * receive the click tags set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemContainer;
        CheckBox itemCheckBox;
        TextView itemName;
        LinearLayout itemArrowParent;
        ImageView itemArrow;
        LinearLayout itemShowAllParent;

        public ViewHolder(View view) {
            super(view);
            itemContainer = (LinearLayout) view.findViewById(R.id.notice_choose_receiver_list_item_container);
            itemCheckBox = (CheckBox)view.findViewById(R.id.notice_choose_receiver_list_item_CheckBox);
            itemName = (TextView)view.findViewById(R.id.notice_choose_receiver_list_item_name);
            itemArrowParent = (LinearLayout)view.findViewById(R.id.notice_choose_receiver_list_item_arrow_parent);
            itemArrow = (ImageView)view.findViewById(R.id.notice_choose_receiver_list_item_arrow);
            itemShowAllParent  = (LinearLayout)view.findViewById(R.id.notice_choose_receiver_list_item_show_all_parent);
        }
    }
}
