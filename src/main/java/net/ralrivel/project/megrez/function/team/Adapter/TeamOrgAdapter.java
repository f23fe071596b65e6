/*
 * Lists child organizations with their member counts, reusing TeamMemberAdapter's view holder and
 * item layout with the avatar hidden. A tap on a row appends the organization's name to the
 * navigation title strip and selects it. It then adds a new page with two empty lists to the
 * NavigationPagesView and posts a request for that organization's code. When the reply arrives,
 * the page's lists get a nested TeamOrgAdapter for sub-organizations and a TeamMemberAdapter for
 * people, so every level repeats the same tap path. The context and navigation view are passed
 * down to each nested adapter.
 */
package net.ralrivel.project.megrez.function.team.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.entity.AppOrganizationEntity;
import net.ralrivel.project.megrez.entity.StudyTeamEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.NavigationPagesView;

/**
 * 下级机构列表（名称、人数）；点击一个机构，导航增加一级，新的一页列出它的下级机构和人员
 */
public class TeamOrgAdapter extends RecyclerView.Adapter<TeamMemberAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private NavigationPagesView mNavigationPagesView;
    private List<AppOrganizationEntity> mDatas;

    /**
     * The list is kept as given and read directly by getItemCount and onClick, so callers pass a
     * non-null list.
     */
    public TeamOrgAdapter(Context context, NavigationPagesView navigationPagesView, List<AppOrganizationEntity> datas) {
        mContext = context;
        mNavigationPagesView = navigationPagesView;
        mDatas = datas;
    }

    @Override
    public TeamMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamMemberAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.team_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TeamMemberAdapter.ViewHolder holder, int position) {
        AppOrganizationEntity org = mDatas.get(position);
        // The position is stored as the tag so the one shared click listener can tell which
        // organization was tapped. It is rewritten on each bind because holders are recycled.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.avatar.setVisibility(View.GONE);
        holder.name.setText(org.getName());
        // The count is followed by the character for people, so 12 is shown as 12人.
        holder.info.setText(org.getUserCount() + "人");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        AppOrganizationEntity org = mDatas.get((int) v.getTag());
        NavigationPagesView.TitleAdapter titleAdapter = mNavigationPagesView.getNavigationAdapter();
        titleAdapter.getDataList().add(org.getName());
        // Selecting the last index highlights the title just added: with two titles already
        // present, the new one sits at index 2.
        titleAdapter.setSelectIndex(titleAdapter.getDataList().size() - 1);
        titleAdapter.notifyDataSetChanged();

        ScrollView page = (ScrollView) LayoutInflater.from(mContext).inflate(R.layout.default_navigation_pages_view_content, null);
        final RecyclerView rvOrgs = (RecyclerView) page.findViewById(R.id.rv_parent);
        rvOrgs.setLayoutManager(new AdapterHeightLinearLayoutManager(mContext));
        final RecyclerView rvMembers = (RecyclerView) page.findViewById(R.id.rv_members);
        rvMembers.setLayoutManager(new AdapterHeightLinearLayoutManager(mContext));
        // Inserting at getPageCount appends the page after the existing ones, so it lines up with
        // the title just added.
        mNavigationPagesView.addContentView(page, mNavigationPagesView.getPageCount());

        Map<String, String> params = new HashMap<>();
        // The request carries the current user's id under ignoreUserId and the tapped
        // organization's code.
        params.put("ignoreUserId", UserManager.getInstance().getCurrentUser().getUserId());
        params.put("code", org.getCode());
        LoadingProgressDialog.showLoadingProgressDialog(mContext, mContext.getString(R.string.common_loading_dialog));
        MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_NEXT_TEAM_ORG_USERS_URI, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // The loading dialog is closed for every reply, and only after that are messages
                // with any other request code dropped.
                if (msg.arg1 != 589847) {
                    return;
                }
                // arg2 of 0 means obj is the parsed StudyTeamEntity. Any other value means obj is
                // error text, which is shown as a toast.
                if (msg.arg2 == 0) {
                    StudyTeamEntity entity = (StudyTeamEntity) msg.obj;
                    // Either list may be null. That list then gets no adapter and stays empty on
                    // the new page.
                    if (entity.getOrgaList() != null) {
                        rvOrgs.setAdapter(new TeamOrgAdapter(mContext, mNavigationPagesView, entity.getOrgaList()));
                    }
                    if (entity.getUserList() != null) {
                        rvMembers.setAdapter(new TeamMemberAdapter(mContext, entity.getUserList()));
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        }, 589847, StudyTeamEntity.class);
    }
}
