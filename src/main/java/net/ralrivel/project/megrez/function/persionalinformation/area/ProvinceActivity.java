package net.ralrivel.project.megrez.function.persionalinformation.area;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AppAreaEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.persionalinformation.PersionalInformationActivity;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 地区选择：省、市、区三级，每级按上一级的 id 向服务器查询（parentId 0 为省）。
 * 选中区县后以结果码 1001 返回 provinceName、cityName、countyName。
 */
public class ProvinceActivity extends SubFragmentActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView mCurrent;
	/** 已选的省、市（下标 0、1） */
	private String[] mChosen = new String[2];
	private int mLevel;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingProgressDialog.cancelLoadingDialog();
			if (msg.arg2 != 0) {
				Toast.makeText(ProvinceActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			ProvinceAdapter adapter = new ProvinceAdapter(ProvinceActivity.this, (List<AppAreaEntity>) msg.obj, mListView);
			adapter.setOnItemClickListener(ProvinceActivity.this);
			mListView.setAdapter(adapter);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_province);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle("选择地区");
		mListView = (ListView) findViewById(R.id.province_list_lv);
		mCurrent = (TextView) findViewById(R.id.province_current_txt);
		Intent in = getIntent();
		if (in.getStringExtra("provinceName") != null) {
			mCurrent.setText(in.getStringExtra("provinceName") + "-" + in.getStringExtra("cityName") + "-" + in.getStringExtra("countyName"));
		}
		load("0");
	}

	private void load(String parentId) {
		LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.common_loading_dialog));
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentId", parentId);
		MegrezHttpUtil.sendAsyncPostRequest(Urls.FIND_BY_PARENTID_URL, params, handler, 0, new TypeToken<List<AppAreaEntity>>(){});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppAreaEntity area = ((ProvinceAdapter) mListView.getAdapter()).getList().get(position);
		if (mLevel < 2) {
			mChosen[mLevel++] = area.getName();
			mCurrent.setText(mLevel == 1 ? mChosen[0] : mChosen[0] + "-" + mChosen[1]);
			load(area.getAreaId());
			return;
		}
		Intent data = new Intent();
		data.putExtra("provinceName", mChosen[0]);
		data.putExtra("cityName", mChosen[1]);
		data.putExtra("countyName", area.getName());
		setResult(PersionalInformationActivity.CONSULT_DOC_CAMERA, data);
		finish();
	}
}
