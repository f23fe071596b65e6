/*
 * Shows the details of a notice the current user has published. Each time the screen resumes, it
 * posts the notice id and the user id to the detail endpoint. The handler then fills the header,
 * the text or voice body, the sign or read counts and the attachment list from the returned
 * entity. The header button forwards the loaded entity, the attachment row expands or collapses
 * the list, and the sign row opens the signed or read breakdown. The resId read in onCreate is
 * shared by the request, the previews and the breakdown screen, and mEntity stays null until the
 * first successful reply.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.list.adapter.NoticeReleasedDetailAttachmentListAdapter;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.notice.voice.VoicePlayListener;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;

/**
 * Detail screen for a released notice; it is its own click listener for the header button, the
 * attachment row and the sign row.
 */
public class NoticeReleasedDetailActivity extends SubFragmentActivity implements View.OnClickListener {

    //布局
    private TextView titleTxt;//标题
    private TextView releaseRealName;//发布人名字
    private TextView releaseDate;//发布日期
    private TextView location;//地点
    private RelativeLayout attachmentParent;//附件父布局
    private TextView attachmentNumSize;//附件数量和大小
    private ImageView arrow;//箭头
    private RecyclerView attachmentRecyclerView;//附件recyclerView
    private NoticeReleasedDetailAttachmentListAdapter mAdapter;//附件适配器
    /**
     * Starts false and is flipped only in onClick, which swaps the arrow image in the same step so
     * the icon and the list visibility stay paired.
     */
    private boolean isExpand = false;//是否展开附件

    private TextView content;//内容
    private RelativeLayout voiceParent;//语音父布局
    private ImageView voiceImg;//语音图片
    private TextView voiceTime;//语音时间

    /**
     * Copied from the entity on each successful reply and passed on unchanged to
     * NoticeSignReadActivity; it holds 0 until a reply arrives.
     */
    private int needSign;//是否需要签阅
    private LinearLayout signLinearLayout;//查看签阅未读父布局
    private TextView signReadTxt;//已签阅或已读
    private TextView unsignReadTxt;//未签阅或未读

    //数据
    private NoticeDetailDataEntity mEntity;//详情实体
    /**
     * Taken from the "resId" intent extra once in onCreate and reused by every request and
     * outgoing intent.
     */
    private String resId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_released_detail, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        mRightBtn.setText("转发");
        mRightBtn.setOnClickListener(this);
        mTitle.setText("已发布通知详情");
        resId = getIntent().getStringExtra("resId");
        // Clears the system notification keyed by this notice id, so opening the detail screen
        // also dismisses its notification.
        NotifationManager.getInstance().cleanNotification(resId);//清除该通知的系统通知
        // Must run after setContentView, because findViewById only finds views once the layout is
        // attached.
        initView();
    }

    /**
     * Binds every view and the two row click listeners once; the views get their values later, in
     * the handler.
     */
    private void initView() {
        titleTxt = (TextView) this.findViewById(R.id.activity_notice_released_detail_title);
        releaseRealName = (TextView) this.findViewById(R.id.activity_notice_released_detail_release_real_name);
        releaseDate = (TextView) this.findViewById(R.id.activity_notice_released_detail_release_date);
        location = (TextView) this.findViewById(R.id.activity_notice_released_detail_location);

        attachmentParent = (RelativeLayout) this.findViewById(R.id.activity_notice_released_detail_attachment_parent);
        attachmentParent.setOnClickListener(this);
        attachmentNumSize = (TextView) this.findViewById(R.id.activity_notice_released_detail_attachment_num_size);
        arrow = (ImageView) this.findViewById(R.id.activity_notice_released_detail_arrow);
        attachmentRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_released_detail_attachment_recyclerView);
        AdapterHeightLinearLayoutManager attachmentLinearLayoutManager = new AdapterHeightLinearLayoutManager(this);
        attachmentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attachmentRecyclerView.setLayoutManager(attachmentLinearLayoutManager);

        content = (TextView) this.findViewById(R.id.activity_notice_released_detail_content);
        voiceParent = (RelativeLayout) this.findViewById(R.id.activity_notice_released_detail_voice_parent);
        voiceImg = (ImageView) this.findViewById(R.id.activity_notice_released_detail_voice_img);
        voiceTime = (TextView) this.findViewById(R.id.activity_notice_released_detail_voice_time);

        signLinearLayout = (LinearLayout) this.findViewById(R.id.activity_notice_released_detail_sign_parent);
        signLinearLayout.setOnClickListener(this);
        signReadTxt = (TextView) this.findViewById(R.id.activity_notice_released_detail_un_sign_read_txt);
        unsignReadTxt = (TextView) this.findViewById(R.id.activity_notice_released_detail_sign_read_txt);
    }


    /**
     * Refetches on every resume rather than once in onCreate, so counts and content refresh after
     * the user returns from the breakdown, preview or forward screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog shown here is dismissed at the top of handleMessage for every
        // message, whether it succeeds or fails.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId);
        params.put("userId", userManager.getCurrentUser().getUserId());
        // The constant passed here is the request code that the handler matches in msg.arg1, so both
        // places must change together or the reply is silently dropped by the default branch.
        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_DETAIL_URI, params, handler, Vars.NOTICE_DETAIL_REQUEST, NoticeDetailDataEntity.class);
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so replies are
     * handled on the UI thread. arg1 carries the request code and arg2 is 0 on success, when obj
     * is the entity; otherwise obj is an error message string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                case Vars.NOTICE_DETAIL_REQUEST:
                    // Any non-zero arg2 takes the error branch below and only shows a toast,
                    // leaving the views with whatever they last held.
                    if (msg.arg2 == 0) {
                        mEntity=(NoticeDetailDataEntity)msg.obj;

                        titleTxt.setText(mEntity.getTitle());
                        releaseRealName.setText(mEntity.getAuthor());
                        releaseDate.setText(DateUtils.getYMDHMForDayOfWeek(mEntity.getCreateTime()));
                        String locationTxt=mEntity.getLocation();
                        // An empty or missing location is written as "" and its view is hidden, so
                        // no blank row remains.
                        location.setText(StringUtil.isNotEmpty(locationTxt)?locationTxt:"");
                        location.setVisibility(StringUtil.isNotEmpty(locationTxt)?View.VISIBLE:View.GONE);
                        // The template receives the attachment count and a formatted size; the int
                        // byte size is boxed and widened to long for FileSizeUtil.
                        attachmentNumSize.setText(String.format(getResources().getString(R.string.notice_released_detail_attachment_num_size), mEntity.getAttachCount(), FileSizeUtil.FormetFileSize(new Integer(mEntity.getAttachSize()).longValue())));

                        //内容
                        if (mEntity.getContentType() == NoticeContentTypeEnum.Text.getValue()) {//文本类型
                            content.setVisibility(View.VISIBLE);
                            voiceParent.setVisibility(View.GONE);
                            content.setText(mEntity.getContent());
                        } else {
                            content.setVisibility(View.GONE);
                            voiceParent.setVisibility(View.VISIBLE);
                            //设置音频地址
                            voiceParent.setOnClickListener(new VoicePlayListener(NoticeReleasedDetailActivity.this, Configs.VOICE_DOWNLOAD_SAVE_PATH, Urls.SFS_ROOT_HTTP + mEntity.getUrl(), mEntity.getVoiceLength(), voiceImg));
                            // The length is shown followed by a double quote; for example, 12
                            // displays as 12".
                            voiceTime.setText(String.valueOf(mEntity.getVoiceLength()) + "\"");
                        }
                        //签阅未读
                        needSign=mEntity.getNeedSign();
                        if(needSign== BooleanEnum.True.getValue()){
                            signReadTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_sign),mEntity.getSignNum()));
                            unsignReadTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_unsign),mEntity.getSendNum()-mEntity.getSignNum()));
                        }else{
                            signReadTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_read),mEntity.getReadNum()));
                            unsignReadTxt.setText(String.format(getResources().getString(R.string.notice_sign_read_unread),mEntity.getSendNum()-mEntity.getReadNum()));
                        }


                        // With a count of 0 the whole attachment block is hidden. Otherwise a
                        // fresh adapter over the entity's list is built on every reply, replacing
                        // the previous one.
                        if (mEntity.getAttachCount() == 0) {//没有附件
                            attachmentParent.setVisibility(View.GONE);
                        } else {
                            final List<NoticeAttachEntity> attachList = mEntity.getAttachList();
                            attachmentParent.setVisibility(View.VISIBLE);
                            attachmentParent.setOnClickListener(NoticeReleasedDetailActivity.this);
                            mAdapter = new NoticeReleasedDetailAttachmentListAdapter(NoticeReleasedDetailActivity.this, attachList, new NoticeReleasedDetailAttachmentListAdapter.OnItemClickListener() {
                                @Override
                                public void OnItemClick(int position) {
                                    //查看附件
                                    Intent intent;
                                    NoticeAttachEntity attachEntity=attachList.get(position);
                                    int fileType=attachEntity.getFileType();
                                    // Jpg, Jpeg and Png attachments open the image previewer;
                                    // every other file type opens the file previewer instead.
                                    if (fileType==FileTypeEnum.Jpg.getValue()||fileType==FileTypeEnum.Jpeg.getValue()||fileType==FileTypeEnum.Png.getValue() ){//图片类型，跳转图片预览
                                        // The previewer gets only the image attachments, so the
                                        // clicked index is recomputed within that filtered list.
                                        // For example, for [pdf, jpg, png] and a click at position
                                        // 2, imgAttachList is [jpg, png] and attachIndex is 1.
                                        ArrayList<NoticeAttachEntity> imgAttachList = new ArrayList<>();
                                        for (NoticeAttachEntity item:attachList) {
                                            int itemFileType=item.getFileType();
                                            if(itemFileType==FileTypeEnum.Jpg.getValue()||itemFileType==FileTypeEnum.Jpeg.getValue()||itemFileType==FileTypeEnum.Png.getValue()){
                                                imgAttachList.add(item);
                                            }
                                        }
                                        intent = new Intent(NoticeReleasedDetailActivity.this, NoticePreviewImageActivity.class);
                                        intent.putExtra("noticeId", resId);
                                        // Image entities are passed with their URLs as returned,
                                        // while the file branch below makes the URL absolute
                                        // first.
                                        intent.putExtra("imgAttachList",imgAttachList);
                                        intent.putExtra("attachIndex", imgAttachList.indexOf(attachEntity));
                                        intent.putExtra("comTarget",1);
                                    }else{
                                        intent = new Intent(NoticeReleasedDetailActivity.this, NoticePreviewFileActivity.class);
                                        // Writes the prefixed URL back into the entity held in
                                        // attachList before putting it in the intent.
                                        attachEntity.setUrl(Urls.SFS_ROOT_HTTP + attachEntity.getUrl());
                                        intent.putExtra("noticeId", resId);
                                        intent.putExtra("attach", attachEntity);
                                    }
                                    // One startActivity call serves both branches, since each
                                    // branch only builds its own intent.
                                    startActivity(intent);

                            }
                            });
                            attachmentRecyclerView.setAdapter(mAdapter);
                        }
                    } else {
                        String m=(String)msg.obj;
                        Toast.makeText(NoticeReleasedDetailActivity.this, m, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Hands the click to the base activity first, then matches the ids handled by this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_btn://转发

                Intent intent = new Intent(NoticeReleasedDetailActivity.this, NoticeReleaseActivity.class);
                // Forwards the entity from the last successful detail reply, and
                // ReleasedNoticeTargetEnum.Forward tells the release screen to treat it as a
                // forward.
                intent.putExtra("notice", mEntity);
                intent.putExtra("comTarget", ReleasedNoticeTargetEnum.Forward.getValue());
                startActivity(intent);
                break;
            case R.id.activity_notice_released_detail_attachment_parent://展开 收起附件
                // Each click flips the list visibility and the arrow image together, down when
                // collapsed and up when expanded.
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
            case R.id.activity_notice_released_detail_sign_parent://查看签阅未读
                Intent intent1 = new Intent(this, NoticeSignReadActivity.class);
                // Passes the needSign flag loaded in the handler along with the same resId used
                // for the detail request.
                intent1.putExtra("needSign",needSign);
                intent1.putExtra("resId",resId);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

}
