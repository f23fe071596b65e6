/*
 * Shows the help tips list in the settings area. onCreate sets up the screen, shows a loading
 * dialog and posts an asynchronous request for Android help tips, and the handler later receives
 * the reply. The handler closes the loading dialog, then either shows a toast with the error text
 * or fills the RecyclerView, switching to the empty-data layout when the list is null or empty.
 * mHelpRecyclerView and mNodata must be bound in onCreate before any reply arrives, since the
 * handler uses both.
 */
package net.ralrivel.project.megrez.function.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.AppTypeEnum;
import net.ralrivel.project.megrez.entity.HelpTipEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.set.adapter.HelptipListAdapter;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;

/**
 * 我的-设置-帮助
 */
public class SettingHelpActivity extends SubFragmentActivity {
    private RecyclerView mHelpRecyclerView;
    private HelptipListAdapter mHelptipListAdapter;
    private LinearLayout mNodata;

    /**
     * Created with the no-argument constructor while the activity's fields are set up, so it is
     * bound to the looper of the thread building the activity, and its callbacks run on that
     * thread where they can touch the views.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancelled before the switch so the spinner closes for every message, including
            // request codes that the switch does not handle.
            LoadingProgressDialog.cancelLoadingDialog();
            switch(msg.arg1){
                case Vars.FIND_HELP:
                    // A non-zero arg2 marks a failed request whose obj is the message string, and
                    // zero means obj holds the parsed list.
                    if (msg.arg2 != 0) {
                        String m = (String) msg.obj;
                        Toast.makeText(getApplicationContext(),m, Toast.LENGTH_SHORT).show();
                    } else{
                        List<HelpTipEntity> resultList = (List<HelpTipEntity>) msg.obj;
                        if (resultList!=null && !resultList.isEmpty()){
                            mHelpRecyclerView.setVisibility(View.VISIBLE);
                            mNodata.setVisibility(View.GONE);
                            // A new adapter is built for each successful reply, replacing any
                            // earlier one rather than updating it.
                            mHelptipListAdapter = new HelptipListAdapter(SettingHelpActivity.this, resultList);
                            mHelpRecyclerView.setAdapter(mHelptipListAdapter);
                        }else{
                            mHelpRecyclerView.setVisibility(View.GONE);
                            mNodata.setVisibility(View.VISIBLE);
                        }
                    }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_help);

        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle(R.string.setting_help);

        mHelpRecyclerView = (RecyclerView) findViewById(R.id.set_help_RecyclerView);
        AdapterHeightLinearLayoutManager layoutManager = new AdapterHeightLinearLayoutManager(mHelpRecyclerView.getContext());
        //设置布局管理器
        mHelpRecyclerView.setLayoutManager(layoutManager);
        mNodata = (LinearLayout) findViewById(R.id.set_help_nodata);

        //帮助列表查询
        Map<String, String> params = new HashMap<String, String>();
        // The app type is sent as the string form of the enum's numeric value, because the params
        // map only holds strings.
        params.put("appType", String.valueOf(AppTypeEnum.Android.getValue()));
        LoadingProgressDialog.showLoadingProgressDialog(this);//loading show
        // The reply is parsed as a list of HelpTipEntity using the TypeToken, then posted to the
        // handler with request code FIND_HELP.
        MegrezHttpUtil.sendAsyncPostRequest(Urls.HELP_FIND, params, handler, Vars.FIND_HELP,
                new TypeToken< List<HelpTipEntity> >() {
        });
    }
}
