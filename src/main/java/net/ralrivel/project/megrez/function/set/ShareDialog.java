/*
 * Bottom share dialog that lays out five share targets in a grid and reacts to a tap on one of
 * them. onCreate builds one map per target from the parallel icon and label arrays and binds them
 * to the grid cells with a SimpleAdapter. It then installs a click listener that handles the
 * tapped position and afterwards dismisses the dialog, so a tap on any cell closes it.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;

/**
 * 邀请好友->分享弹出下部的对话框
 */
public class ShareDialog extends Dialog {
    /**
     * Holds this same dialog so the anonymous click listener can dismiss it; both constructors set
     * it.
     */
    private ShareDialog mInstance;

    private GridView mDlgGrid = null;
    private Context mContext;
    private String mTitle;

    public ShareDialog( Context context ) {
        super(context);
        this.mContext = context;

        mInstance = this;
    }

    /**
     * theme is handed to Dialog as the style resource, and title is kept in mTitle.
     */
    public ShareDialog( Context context, int theme, String title ) {
        super(context, theme);
        this.mContext = context;
        this.mTitle = title;

        mInstance = this;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        setTitle(mContext.getString(R.string.share_function));

        UserInfoObject.GetInstance(mContext).getInviteCode();
        mDlgGrid = (GridView) findViewById(R.id.activity_share_grid);

        // icon and iconName are parallel arrays: index i of one must describe the same target as
        // index i of the other. Both need the same length because the loop reads iconName[i] for
        // each icon.
        int[] icon = {R.mipmap.invitation_weixin, R.mipmap.invitation_friendscircle,
                R.mipmap.invitation_sinaweibo, R.mipmap.invitation_qqzone, R.mipmap.invitation_qq};
        String[] iconName = {"微信好友", "朋友圈", "新浪微博", "QQ空间", "QQ好友"};

        // 生成动态数组，并且转载数据
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < icon.length; i++) {
            // Each cell gets its own map; the keys must match the from array below or the cell
            // stays blank.
            Map<String, Object> activityIconMap = new HashMap<String, Object>();
            activityIconMap.put("image", icon[i]);
            activityIconMap.put("text", iconName[i]);
            data_list.add(activityIconMap);
        }

        // The keys in from map position by position onto the two view ids, so "image" fills
        // invitation_icon with the drawable id and "text" fills invitation_icon_text with the
        // label.
        String[] from = {"image", "text"};
        SimpleAdapter adapter = new SimpleAdapter(mContext, data_list, R.layout.invitation_cell_invite,
                from, new int[]{R.id.invitation_icon, R.id.invitation_icon_text});

        mDlgGrid.setAdapter(adapter);
        mDlgGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                boolean isShare = false;
                Platform plat = null;
                Platform.ShareParams sp = null;

                // Each case number must match the order of the arrays above. Each case only shows a
                // toast naming the platform.
                switch (position) {
                    case 0:
                        // 微信好友
                        Toast.makeText(mContext, "微信好友", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // 朋友圈
                        Toast.makeText(mContext, "朋友圈", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 新浪微博
                        Toast.makeText(mContext, "新浪微博", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // QQ空间
                        Toast.makeText(mContext, "QQ空间", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        // QQ好友
                        Toast.makeText(mContext, "QQ好友", Toast.LENGTH_SHORT).show();
                        break;
                }
                if( isShare ) {
                    plat.share(sp);
                }
                // Runs after the switch for every tapped position, so the dialog closes after each
                // tap.
                mInstance.dismiss();
            }
        });
    }
}
