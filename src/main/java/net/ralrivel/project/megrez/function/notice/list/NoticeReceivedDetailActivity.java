/*
 * Shows one received notice. onResume posts the notice id and current user id to the detail
 * endpoint, and the shared handler fills the title, author, date, location, text or voice body,
 * sign button and attachment list from the returned entity. The same handler takes the sign reply,
 * told apart by msg.arg1. onCreate must bind the views through initView before any reply arrives.
 * Clicks toggle the attachment list, send the sign request, or forward the cached entity to the
 * release screen; only non-student users get the forward button.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReceivedDetailAttachmentListAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayListener;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;

public class NoticeReceivedDetailActivity extends SubFragmentActivity implements
                                                                      View.OnClickListener {
    private TextView titleTxt;
    private TextView receiveRealName;
    private TextView receiveDate;
    private TextView location;
    private RelativeLayout attachmentParent;
    private TextView attachmentNumSize;
    private ImageView arrow;
    private RecyclerView attachmentRecyclerView;
    private NoticeReceivedDetailAttachmentListAdapter mAdapter;
    private TextView content;
    private RelativeLayout voiceParent;
    private ImageView voiceImg;
    private TextView voiceTime;
    private TextView sign;
    private LinearLayout signLinearLayout;
    /**
     * Whether the attachment list is open; it starts collapsed and flips on each tap of the
     * attachment header, which also swaps the arrow icon.
     */
    private boolean isExpand = false;
    /**
     * Notice id read from the launching intent; it is sent with both the detail and sign requests
     * and passed on to the preview screens.
     */
    private String resId;
    /**
     * Last loaded notice; it stays null until the first successful detail reply, and the forward
     * action sends whatever it holds at that moment.
     */
    private NoticeDetailDataEntity mEntity;
    
       /**
        * Receives both async replies. arg1 names the request, and a nonzero arg2 means failure, in
        * which case obj holds a message string instead of an entity.
        */
       private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog closes before the error check, so it goes away on success and on
            // failure alike.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
            case Vars.NOTICE_DETAIL_REQUEST:
                // On failure only the message is shown and the views keep their previous contents.
                if (msg.arg2 != 0) {
                    String m = (String) msg.obj;
                    Toast.makeText(NoticeReceivedDetailActivity.this, m, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cached so the forward button can hand the whole notice to the release screen.
                mEntity = (NoticeDetailDataEntity) msg.obj;
                
                titleTxt.setText(mEntity.getTitle());
                receiveRealName.setText(mEntity.getAuthor());
                receiveDate.setText(DateUtils.getYMDHMForDayOfWeek(mEntity.getCreateTime()));
                String locationTxt = mEntity.getLocation();
                // An empty location hides the row instead of leaving a blank line.
                location.setText(StringUtil.isNotEmpty(locationTxt) ? locationTxt : "");
                location.setVisibility(StringUtil.isNotEmpty(locationTxt) ? View.VISIBLE : View.GONE);
                // The format string gets the attachment count and the byte total as formatted by
                // FileSizeUtil; the size is boxed to Integer and widened to long for that call.
                attachmentNumSize.setText(String
                        .format(getResources()
                                        .getString(R.string.notice_released_detail_attachment_num_size),
                                mEntity.getAttachCount(),
                                FileSizeUtil.FormetFileSize(new Integer(mEntity.getAttachSize())
                                        .longValue())));

                // Any content type other than text is shown as voice. The text view hides, the
                // voice row plays the file at the server root plus the notice url, and the label
                // shows the length followed by a double-quote sign.
                if (mEntity.getContentType() == NoticeContentTypeEnum.Text.getValue()) {
                    content.setVisibility(View.VISIBLE);
                    voiceParent.setVisibility(View.GONE);
                    content.setText(mEntity.getContent());
                } else {
                    content.setVisibility(View.GONE);
                    voiceParent.setVisibility(View.VISIBLE);
                    voiceParent.setOnClickListener(new VoicePlayListener(NoticeReceivedDetailActivity.this, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP + mEntity.getUrl(), mEntity.getVoiceLength(), voiceImg));
                    voiceTime.setText(String.valueOf(mEntity.getVoiceLength()) + "\"");
                }

                // The sign row appears only when the notice requires signing. A signed notice gets
                // a plain gray label, and an unsigned one gets a filled button that sends the sign
                // request.
                if (mEntity.getNeedSign() == BooleanEnum.True.getValue()) {
                    signLinearLayout.setVisibility(View.VISIBLE);
                    if (mEntity.getSignFlag() == BooleanEnum.True.getValue()) {
                        sign.setText(getString(R.string.notice_received_detail_signed));
                        sign.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        sign.setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        sign.setText(getString(R.string.notice_received_detail_sign));
                        sign.setBackgroundColor(Color.parseColor("#6CBB50"));
                        sign.setTextColor(getResources().getColor(R.color.white));

                        // The click listener is attached only in the unsigned case, so a notice
                        // that is already signed cannot be signed again from here.
                        sign.setOnClickListener(NoticeReceivedDetailActivity.this);
                    }
                } else {
                    signLinearLayout.setVisibility(View.GONE);
                }

                // With zero attachments the whole block hides. Otherwise the header toggles the
                // list, and a new adapter is built on each detail reply because onResume reloads
                // every time the screen returns.
                if (mEntity.getAttachCount() == 0) {
                    attachmentParent.setVisibility(View.GONE);
                } else {
                    final List<NoticeAttachEntity> attachList = mEntity.getAttachList();
                    attachmentParent.setVisibility(View.VISIBLE);
                    attachmentParent.setOnClickListener(NoticeReceivedDetailActivity.this);
                    mAdapter = new NoticeReceivedDetailAttachmentListAdapter(NoticeReceivedDetailActivity.this,
                            attachList, 
                            new NoticeReceivedDetailAttachmentListAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            // position indexes the full attachment list, which mixes images and
                            // other files.
                            NoticeAttachEntity attachEntity = attachList.get(position);

                            Intent intent;
                            int fileType = attachEntity.getFileType();
                            // An image opens the image previewer with every jpg, jpeg or png
                            // attachment plus the tapped image's index within that sublist. For
                            // example, attachments [doc, a.jpg, b.png] with b.png tapped at
                            // position 2 give imgAttachList [a.jpg, b.png] and attachIndex 1.
                            if (fileType == FileTypeEnum.Jpg.getValue()
                                    || fileType == FileTypeEnum.Jpeg.getValue()
                                    || fileType == FileTypeEnum.Png.getValue()) {
                                ArrayList<NoticeAttachEntity> imgAttachList = new ArrayList<>();
                                for (NoticeAttachEntity item : attachList) {
                                    fileType = item.getFileType();
                                    if (fileType == FileTypeEnum.Jpg.getValue()
                                            || fileType == FileTypeEnum.Jpeg.getValue()
                                            || fileType == FileTypeEnum.Png.getValue()) {
                                        imgAttachList.add(item);
                                    }
                                }
                                
                                intent = new Intent(NoticeReceivedDetailActivity.this,
                                        NoticePreviewImageActivity.class);
                                intent.putExtra("noticeId", resId);
                                intent.putExtra("imgAttachList", imgAttachList);
                                
                                if (imgAttachList != null && !imgAttachList.isEmpty()) {
                                    intent.putExtra("attachIndex",
                                            imgAttachList.indexOf(attachEntity));
                                }
                                intent.putExtra("comTarget", 2);

                            } else {
                                // Other file types open the file previewer. setUrl prefixes the
                                // server root onto the entity inside attachList itself before it
                                // is passed along.
                                intent = new Intent(NoticeReceivedDetailActivity.this,
                                        NoticePreviewFileActivity.class);
                                attachEntity.setUrl(Urls.SFS_ROOT_HTTP
                                        + attachEntity.getUrl());
                                intent.putExtra("noticeId", resId);
                                intent.putExtra("attach", attachEntity);
                            }
                            startActivity(intent);
                        }
                    });

                    attachmentRecyclerView.setAdapter(mAdapter);
                }
                break;
            // Sign reply. Only arg2 decides success; the body is not read.
            case Vars.NOTICE_SIGN_REQUEST:

                if (msg.arg2 != 0) {
                    String m = (String) msg.obj;
                    Toast.makeText(NoticeReceivedDetailActivity.this, m, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same signed style that the detail reply applies to an already signed notice.
                sign.setText(getString(R.string.notice_received_detail_signed));
                sign.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                sign.setTextColor(getResources().getColor(R.color.gray));
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_received_detail, null);
        setContentView(view, false, false);
        // The last argument depends on the role, in step with the forward button set up just
        // below.
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                isStudent() ? View.GONE : View.VISIBLE);
        if (!isStudent()) {
            this.mRightBtn.setText("转发");
            this.mRightBtn.setOnClickListener(this);
        }
        
        mTitle.setText("收到的通知详情");

        // resId keys the notification to clear and both server requests, so the launcher must
        // supply it.
        resId = getIntent().getStringExtra("resId");
        //取消掉这个resId对应的通知
        NotifationManager notifationManager = NotifationManager.getInstance();
        notifationManager.cleanNotification(resId);
        //将未读通知数量减少
        if(getIntent().getBooleanExtra("isNotification", false)) {
            int count = notifationManager.getNoticeUnReadNum() - 1;
            notifationManager.setNoticeUnReadNum(count >= 0 ? count : 0);
        }
        // Views are bound here, before onResume sends the first request whose reply writes to
        // them.
        initView();
    }

    /**
     * Looks up each view once. The handler uses these fields without null checks, so this must run
     * before any reply is handled.
     */
    private void initView() {
        titleTxt = (TextView) findViewById(R.id.activity_notice_received_detail_title);
        receiveRealName = (TextView) findViewById(R.id.activity_notice_received_detail_release_real_name);
        receiveDate = (TextView) findViewById(R.id.activity_notice_received_detail_release_date);

        location = (TextView) findViewById(R.id.activity_notice_received_detail_location);

        attachmentParent = (RelativeLayout) findViewById(R.id.activity_notice_received_detail_attachment_parent);
        attachmentNumSize = (TextView) findViewById(R.id.activity_notice_received_detail_attachment_num_size);
        arrow = (ImageView) findViewById(R.id.activity_notice_received_detail_arrow);

        attachmentRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_received_detail_attachment_recyclerView);
        // The list is vertical; it stays hidden until the header is tapped, because isExpand
        // starts false.
        AdapterHeightLinearLayoutManager attachmentLinearLayoutManager = new AdapterHeightLinearLayoutManager(this);
        attachmentLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        attachmentRecyclerView.setLayoutManager(attachmentLinearLayoutManager);

        content = (TextView) findViewById(R.id.activity_notice_received_detail_content);

        voiceParent = (RelativeLayout) findViewById(R.id.activity_notice_received_detail_voice_parent);
        voiceImg = (ImageView) findViewById(R.id.activity_notice_received_detail_voice_img);
        voiceTime = (TextView) findViewById(R.id.activity_notice_received_detail_voice_time);
        signLinearLayout = (LinearLayout) findViewById(R.id.activity_notice_received_detail_sign_LinearLayout);
        sign = (TextView) findViewById(R.id.activity_notice_received_detail_sign);
    }

    /**
     * Runs on first start and on every return to the screen, so signing state and attachments are
     * refetched each time. The loading dialog stays up until the handler gets the
     * NOTICE_DETAIL_REQUEST reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadingProgressDialog.showLoadingProgressDialog(NoticeReceivedDetailActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("resId", resId);
        params.put("userId", userManager.getCurrentUser().getUserId());
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DETAIL_URI,
                params,
                handler,
                Vars.NOTICE_DETAIL_REQUEST,
                NoticeDetailDataEntity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Tapping the attachment header flips the list's visibility and the arrow direction
        // together, keeping isExpand in step with what is shown.
        case R.id.activity_notice_received_detail_attachment_parent:
            if (isExpand) {
                attachmentRecyclerView.setVisibility(View.GONE);
                arrow.setImageResource(R.mipmap.arrow_down);
                isExpand = false;
            } else {
                attachmentRecyclerView.setVisibility(View.VISIBLE);
                arrow.setImageResource(R.mipmap.arrow_up);
                isExpand = true;
            }
            break;
        // The sign request carries the same resId and user id as the detail request, and its reply
        // is parsed as CommonEntity and handled under NOTICE_SIGN_REQUEST.
        case R.id.activity_notice_received_detail_sign:
            LoadingProgressDialog.showLoadingProgressDialog(NoticeReceivedDetailActivity.this,
                    "执行操作中,请稍后...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("resId", resId);
            params.put("userId", userManager.getCurrentUser().getUserId());
            MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SIGN_URI,
                    params,
                    handler,
                    Vars.NOTICE_SIGN_REQUEST,
                    CommonEntity.class);
            break;
        // Forwarding opens the release screen with the loaded notice and the Forward target; the
        // listener is attached only for non-students in onCreate.
        case R.id.base_header_right_btn:
            Intent intent = new Intent(this,NoticeReleaseActivity.class);
            intent.putExtra("notice", mEntity);
            intent.putExtra("comTarget", ReleasedNoticeTargetEnum.Forward.getValue());
            startActivity(intent);
            break;
        }
    }
    
    /**
     * Compares the current user's role code with the student value; it requires a logged-in user,
     * since getCurrentUser is dereferenced directly.
     */
    private boolean isStudent() {
        return userManager.getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue();
    }
}
