/*
 * Lists the study groups the current user belongs to and opens a group's member screen when one is
 * tapped. onCreate posts the user id to the find-my-team endpoint while the loading dialog is
 * shown. The handler closes the dialog, stores the parsed StudyTeamEntity in mEntity and binds its
 * team list to the ListView through TeamStudyGroupAdapter. The item click listener reads mEntity,
 * so that field must hold the same list the adapter shows. A click passes the team's id and name
 * to ActivityGroupDetail as "TeamID" and "TeamName".
 */
package net.ralrivel.project.megrez.function.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.StudyTeamEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.team.Adapter.TeamStudyGroupAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

public class ActivityStudyGroup extends SubFragmentActivity {
	
	private LoadingProgressDialog mLoadingProgressDialog;
	private ListView mLvStudyGroup;
	private TextView NoStudyGroupData;
	private StudyTeamEntity mEntity;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_study_group);
	        //隐藏 消息 选项
	        this.setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
	        setHeaderTitle("学习组");
	        /*初始化*/
	        mLvStudyGroup = (ListView) findViewById(R.id.lv_study_group);
	        NoStudyGroupData = (TextView) findViewById(R.id.no_study_group_data);
	        //获取用户ID
	        String userid = userManager.getCurrentUser().getUserId();
	        Map<String, String> params = new HashMap<>();
	        // 上传数据给服务端
	        params.put("userId", userid);
	        LoadingProgressDialog.showLoadingProgressDialog(ActivityStudyGroup.this, getString(R.string.common_loading_dialog));
	        // Passing StudyTeamEntity.class makes the helper parse a successful reply into that
	        // type; the handler matches the same tag in arg1.
	        MegrezHttpUtil.sendAsyncPostRequest(Urls.TEAM_FIND_MY_TEAM, params, handler, 589847, StudyTeamEntity.class);
	}

	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		LoadingProgressDialog.cancelLoadingDialog();
    		switch (msg.arg1) {
				case 589847:
					if(msg.arg2==0){	
						   // Kept in a field because the click listener below reads it later,
						   // after this method has returned.
						   mEntity = (StudyTeamEntity) msg.obj;
				           
						   TeamStudyGroupAdapter adapter = new TeamStudyGroupAdapter(ActivityStudyGroup.this, mEntity.getTeamList());
	                        // An empty team list hides the ListView and shows the no-data layout;
	                        // the adapter and listener are still attached.
	                        if(mEntity.getTeamList().isEmpty()){
	                            mLvStudyGroup.setVisibility(View.GONE);
	                            showNoDataLayout(null);
	                        }
						   mLvStudyGroup.setAdapter(adapter);
						   mLvStudyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

									// The position indexes the same list given to the adapter, so
									// tapping row 2 opens the third team.
									String teamId =mEntity.getTeamList().get(position).getId();
									String TeamName =mEntity.getTeamList().get(position).getName();
									Intent it=new Intent(ActivityStudyGroup.this, ActivityGroupDetail.class);
									it.putExtra("TeamID", teamId);
                                    it.putExtra("TeamName",TeamName);
									startActivity(it);
								}
							});
						}else{
							// On failure obj is the error message, which is shown as a toast.
							String m = (String) msg.obj;
							Toast.makeText(ActivityStudyGroup.this,
									m, Toast.LENGTH_SHORT).show();
						}
				break;
			}
    	};
    };
}
