/*
 * Lets the user pick a tenant from a list sorted by pinyin initial and returns it to the caller as
 * the activity result. onCreate binds the views, wires the letter bar, hover title and search box
 * into the list, installs the search watcher, then starts the request. handler receives the reply,
 * fills tenants, computes each initial, fills the side bar, sorts and creates the adapter. Typing
 * narrows the list into filteredTenants, and a tap resolves its position against filteredTenants
 * if that holds anything, else against tenants.
 */
package net.ralrivel.project.megrez.function.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.session.UserSession;
import net.ralrivel.project.megrez.entity.TenantEntity;
import net.ralrivel.project.megrez.function.common.HttpRequester;
import net.ralrivel.project.megrez.global.ApiConstants;
import net.ralrivel.project.megrez.global.ApiUrls;
import net.ralrivel.project.megrez.global.GlobalManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.PinyinUtils;
import net.ralrivel.project.megrez.widget.EditTextWithImg;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.network.request.NetworkTask;

/**
 * “院校选择”界面
 */
public class TenantSelectActivity extends SubFragmentActivity {
	//    listview
	@BindView(R.id.listview)
	SortListView listview;
	//    右侧的字母栏
	@BindView(R.id.side_letter_bar)
	SideLetterBar sideLetterBar;
	//    显示 浮动的首字母 的 文本
	@BindView(R.id.tv_hoverTitle)
	TextView tvHoverTitle;
	//    触摸字母栏时显示的字母提示
	@BindView(R.id.tv_letter_overlay)
	TextView tvLetterOverlay;
	//    顶部的 搜索框
	@BindView(R.id.ll_serach)
	RelativeLayout llSerach;
	//    顶部的搜索框里面的 搜索文本框
	@BindView(R.id.et_search)
	EditTextWithImg etSearch;
	
	
	/**
	 * Stays null until a non-empty list arrives in handler; the search watcher returns early
	 * before that, so it never reaches a null adapter.
	 */
	private TenantAdapter adapter;
	//    筛选后的 院校列表
	private List<TenantEntity> filteredTenants = new ArrayList<TenantEntity>();
	//    原始的 院校列表
	private List<TenantEntity> tenants;
	
	/**
	 *  加载 院校列表
	 */
	private void loadTenants() {
		// The dialog is closed at the top of handleMessage, so both an error reply and a success
		// reply dismiss it.
		LoadingDialog.show(this);
		HashMap<String, String> parameters = new HashMap<>();
		// The 101 passed here is the value that handler's switch matches as msg.arg1 for the
		// tenant list reply, and the TypeToken carries the List<TenantEntity> type that handler
		// later casts msg.obj to.
		NetworkTask.request(1, ((UserSession)GlobalManager.getInstance().getSession()).getBaseUrl(), 101,
				HttpRequester.buildRequest(ApiUrls.TENANT_LIST, ApiConstants.TENANT_QUERY, parameters, null), handler, new TypeToken<List<TenantEntity>>() {});
	}
	
	/**
	 *  初始化输入框，添加文本变化监听器
	 */
	public void setupSearch() {
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			/**
			 *  当 输入框 的 内容发生变化 时，调用 该方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				if (tenants == null || tenants.isEmpty()) {
					return;
				}
				// The trimmed text is matched as a plain substring of each name. An empty string
				// is contained in every name, so clearing the box matches all tenants and restores
				// the full list: with names A, B and C, the empty query yields all three.
				String textString = s.toString().trim();
				
				List<TenantEntity> matched = new ArrayList<TenantEntity>();
				
//				匹配院校名称
                for (int i = 0; i < tenants.size(); ++ i) {
					TenantEntity tenant = tenants.get(i);
				    if (tenant.getName().contains(textString)) {
				    	matched.add(tenant);
				    }
				}
                //	如果筛选后的院校列表为空，则 不刷新
                if (matched.size() == 0) {
					// A search with no matches returns here, so the list keeps showing the
					// previous results and filteredTenants keeps them too.
					return;
				}
                // filteredTenants is only ever replaced here, and only by a non-empty list, so
                // once any search has matched, item clicks index into it rather than into tenants.
                filteredTenants = matched;
                // 将adapter中的数据为筛选后的数据
                adapter.setItems(filteredTenants);
//                刷新 适配器
                adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenant_select);
		ButterKnife.bind(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setTitleBarVisibility(8, 0, 8, 0, 8, 8);
		setTitleText("选择院校");
		sideLetterBar.setOverlay(tvLetterOverlay);
		listview.setTv_hoverTitle(tvHoverTitle);
		listview.setEditText(etSearch);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TenantEntity tenant = null;
//          如果筛选后的院校列表不为空，则点击的院校为筛选后的
				if (!filteredTenants.isEmpty()) {
					tenant = filteredTenants.get(position);
				}else{
//	        	否则为 全部院校列表
					tenant = tenants.get(position);
				}

				Intent intent = new Intent();
				// This putExtra overload compiles only if TenantEntity is Serializable or
				// Parcelable; the result carries the tenant under the key tenant together with
				// RESULT_OK.
				intent.putExtra("tenant", tenant);
				TenantSelectActivity.this.setResult(RESULT_OK, intent);
				TenantSelectActivity.this.finish();
			}
		});
//        初始化输入框，添加文本变化监听器
		setupSearch();
		// Started last, after the watcher is attached; until the reply arrives, tenants is null
		// and the watcher ignores input.
		loadTenants();
	}
	
	/**
	 * Created with no Looper argument while the activity is being constructed, so messages are
	 * handled on that thread's looper, where the views may be updated.
	 */
	Handler handler = new Handler() {
		
		
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismiss();
			super.handleMessage(msg);
			switch (msg.arg1) {
				case 101:  //院校列表
					// A non-zero arg2 is treated as a failure, with obj holding the message text;
					// zero means obj holds the parsed list.
					if (msg.arg2 != 0) {
						String errorMsgString = (String) msg.obj;
						Toast.makeText(MegrezApplication.getInstance(), errorMsgString, Toast.LENGTH_SHORT).show();
					}else{
						tenants = (List<TenantEntity>) msg.obj;
						// On a null or empty list nothing is built: no letters are set, the side
						// bar is not made visible, and no adapter is created.
						if(tenants == null || tenants.isEmpty()){
							return;
						}
						// TreeSet keeps each initial once and in natural string order, so names
						// whose initials are B, A and B give the side bar [A, B].
						Set<String> set = new TreeSet<String>();
						if(tenants != null) {
							for (int i = 0; i < tenants.size(); i++) {
//	        		得到院校名称的第一个字符,转化为拼音
								tenants.get(i).setPinyin(PinyinUtils.getFirstLetter(tenants.get(i).getName().toCharArray()[0]));
								set.add(PinyinUtils.getFirstLetter(tenants.get(i).getName()
										.toCharArray()[0]));
							}
							sideLetterBar.setLetter(set.toArray(new String[] {}));
							sideLetterBar.setVisibility(View.VISIBLE);
							listview.setSide_letterbar(sideLetterBar);
							// Sorting has to finish before the adapter receives the list, because
							// a click indexes tenants by the position shown.
							Collections.sort(tenants, new Comparator<TenantEntity>() {
								public int compareTenants(TenantEntity lhs, TenantEntity rhs) {
//							        	获得第一个参数 的首字母拼音
									String lhsq = lhs.getPinyin();
//							        	获得第二个参数 的首字母拼音
									String rhsq = rhs.getPinyin();
//                如果首字母 相同
									if (lhsq.equals(rhsq)) {
//	                	比较院校名称的拼音
										return PinyinUtils.toPinyin(lhs.getName()).compareTo(
												PinyinUtils.toPinyin(rhs.getName()));
//                否则
									} else {
										// Entries whose initial is "#" go after every other
										// initial. Other different initials compare as strings, so
										// A comes before B, and equal initials fall back to
										// comparing the pinyin of the whole names.
										if ("#".equals(lhsq)) {
											return 1;
										}
										if ("#".equals(rhsq)) {
											return -1;
										}
										
										return lhsq.compareTo(rhsq);
									}
								}

								@Override
								public int compare(TenantEntity lhs,
										TenantEntity rhs) {
									return compareTenants(lhs,rhs);
								}
							});
							adapter = new TenantAdapter(TenantSelectActivity.this);
							adapter.setItems(tenants);
							listview.setAdapter(adapter);
						}
					}
					break;
				default:
					break;
			}
		}
		
	};
	
}
