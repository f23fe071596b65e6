/*
 * Collects notice options and attachments, uploads the files, then posts the notice. onCreate
 * reads the title, content, content type and recipient ids from the launching intent. The
 * attachment dialog starts album, database or camera pickers, and onActivityResult turns their
 * results into NoticeAttachEntity items in mAdapter while totalNum and totalSize keep the running
 * count and size. The header confirm button starts a chain: for voice content the wav is uploaded
 * first, and its reply stores mVoiceUrl before calling uploadAttach, which posts each local file
 * so that sendNotice runs once every attachment is accounted for. All replies come back through
 * handler, keyed by msg.arg1.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileModelEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachmentEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeSettingAttachmentListAdapter;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.utils.record.AudioFileUtil;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.Base64Utils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;

/**
 * 通知确认页面
 */
public class NoticeSettingAttachmentActivity2 extends SubFragmentActivity implements View.OnClickListener {

    //通知内容是否需要签收
    private ToggleButton needSignBtn;
    //定位相关 ----start
    private ToggleButton locationBtn;
    private TextView locationTxt;
    //定位相关 ----end
    //附件相关 ----start
    private RelativeLayout attachmentParent;
    /**
     * Shows the running attachment count and total size; both initData and the adapter's remove
     * callback rewrite it.
     */
    private TextView attachmentInfo;
    private RecyclerView attachmentRecyclerView;
    //弹出窗口
    private AlertDialog chooseAttachmentDialog;
    //附件相关 ----end
    //录制语音的路径
    private String mVoiceUrl;

    /**
     * Name of the photo file the camera is asked to write, set just before the capture intent
     * starts. It is static, so it belongs to the class rather than to one activity instance and
     * can still be read when the 1100 result is handled.
     */
    private static String localTempImageFileName;
    private static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    private static final File FILE_LOCAL = new File(FILE_SDCARD, "megrez/temp/");
    /**
     * Folder megrez/temp/images/screenshots under external storage where camera captures are
     * written; it is created on demand before the capture intent starts.
     */
    private static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
    //附件列表适配器
    private NoticeSettingAttachmentListAdapter mAdapter;
    /*选中的老师id数组*/
    private ArrayList<String> userIds;
    private String noticeTitleTxt;
    /*通知内容类型*/
    private String noticeContentTxt;
    /**
     * Value from NoticeContentTypeEnum; decides whether confirm uploads the voice file first and
     * whether sendNotice sends content text or voice fields.
     */
    private int noticeContentType;

    /**
     * Sum of getAttachSize over the items added, minus the items removed; the unit is whatever
     * FileSizeUtil.getFileSize and the database picker supply.
     */
    private long totalSize = 0;//存放文件总大小
    /**
     * Number of attachments shown, kept in step with adds and removals and clamped at zero;
     * sendNotice only adds the attachments JSON when it is above zero.
     */
    private int totalNum = 0;//存放知道文件的个数

    /**
     * Attachments counted as done in the current upload run: those without a local file plus each
     * successful upload reply. sendNotice fires when it equals mAdapter.getItemCount().
     */
    private int uploadTotalCount = 0;//记录图片上传成功的个数


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_setting_attachment_notice, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        // The header right button becomes the confirm action, which onClick matches by
        // base_header_right_image_btn.
        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);
        mTitle.setText("发通知");
        initView();

        // Extras from the launching screen: userIds is sent as JSON in receiveUserIds, and the
        // title and content are sent as they are.
        userIds = getIntent().getStringArrayListExtra("userIds");
        noticeTitleTxt = getIntent().getStringExtra("noticeTitle");
        noticeContentTxt = getIntent().getStringExtra("noticeContent");
        noticeContentType = getIntent().getIntExtra("noticeContentType", 0);//默认给0，当不同类型的时候，代表是语音
    }

    /**
     * Binds the views and gives the attachment list a vertical AdapterHeightLinearLayoutManager;
     * the adapter itself is only attached on the first initData call.
     */
    private void initView() {
        needSignBtn = (ToggleButton) findViewById(R.id.activity_setting_attachment_notice_need_sign_btn);

        locationBtn = (ToggleButton) findViewById(R.id.activity_setting_attachment_notice_location_btn);
        locationTxt = (TextView) findViewById(R.id.activity_setting_attachment_notice_location_txt);

        attachmentParent = (RelativeLayout) findViewById(R.id.activity_setting_attachment_notice_attachment_parent);
        attachmentParent.setOnClickListener(this);
        attachmentInfo = (TextView) findViewById(R.id.activity_setting_attachment_notice_attachment_info);
        attachmentRecyclerView = (RecyclerView) findViewById(R.id.activity_setting_attachment_notice_attachment_recyclerView);
        AdapterHeightLinearLayoutManager attachmentLinearLayoutManager = new AdapterHeightLinearLayoutManager(this);
        attachmentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attachmentRecyclerView.setLayoutManager(attachmentLinearLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_setting_attachment_notice_attachment_parent:
                //调起选择附件的窗口
                chooseAttachmentDialog();
                break;
            case R.id.base_header_right_image_btn:
                // 先上传语音
                if (noticeContentType == NoticeContentTypeEnum.Voice.getValue())   //判断通知内容类型，如果是语音
                {
                    // A voice notice first uploads the recorded wav, Base64-encoded after the Wav
                    // label and '@'. The reply, NOTICE_VOICE_FILE_UPLOAD_REQUEST, sets mVoiceUrl
                    // and then continues with uploadAttach, so the voice URL exists before
                    // sendNotice reads it.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userName", UserManager.getInstance().getCurrentUser().getUsername());
                    params.put("modelName", FileModelEnum.Notice.getLabel());
                    try {
                        params.put("attachment", FileTypeEnum.Wav.getLabel() + "@" + Base64Utils.encodeBase64File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI, params, handler, Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
                } else {
                    //点击通知设置页面的对勾按钮
                    uploadAttach();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求
     */
    private void sendNotice() {

        //封装参数
        Map<String, String> params = new HashMap<String, String>();
        // Builds the save request from the intent extras, the toggle state and the running totals.
        // It runs once uploads are accounted for, and its reply, NOTICE_SAVE_NOTICE_REQUEST,
        // closes the activity.
        params.put("title", noticeTitleTxt);//通知标题
        params.put("author", UserManager.getInstance().getCurrentUser().getRealName());//用户名称
        params.put("location", "学子街2号");//定位地址
        // needSign carries the numeric value of BooleanEnum True or False as a string.
        params.put("needSign", needSignBtn.isChecked() ? "" + BooleanEnum.True
                .getValue() : "" + BooleanEnum.False.getValue());//是否需要签收
        params.put("attachCount", "" + totalNum);//附件个数
        params.put("attachSize", "" + totalSize);//附件大小
        params.put("contentType", "" + noticeContentType);//通知内容类型
        params.put("receiveUserIds", GsonUtils.toJson(userIds));//接收人
        //上传人
        params.put("createUserId", UserManager.getInstance().getCurrentUser().getUserId());
        // Text notices send content; every other type is treated as voice and sends mVoiceUrl,
        // which the voice upload reply set.
        if (noticeContentType == NoticeContentTypeEnum.Text.getValue()) {
            params.put("content", noticeContentTxt);//通知内容
        } else {
            //路径
            params.put("voiceUrl", mVoiceUrl);
            //时长
            params.put("voiceLength", "10");
        }

        // totalNum above zero means initData has run, so mAdapter exists; each item in the JSON
        // carries the url that its upload reply filled in.
        if (totalNum > 0) {
            List<NoticeAttachEntity> resultList = mAdapter.getDatas();
            if (resultList != null && !resultList.isEmpty()) {
                params.put("attachments", GsonUtils.toJson(resultList));//附件路径
            }
        }

        MegrezHttpUtil.sendAsyncPostRequest(Urls.NOTICE_SAVE_NOTICE_URI, params, handler, Vars.NOTICE_SAVE_NOTICE_REQUEST, CommonEntity.class);
    }

    /**
     * 上传包含附件的图片
     */
    private void uploadAttach() {
        // With attachments, every local file is posted at once and sendNotice runs from the handler
        // after the last success; with none, the notice is sent straight away.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            uploadTotalCount = 0;
            List<NoticeAttachEntity> attachList = mAdapter.getDatas();
            Iterator<NoticeAttachEntity> attachIterator = attachList.iterator();
            NoticeAttachEntity attach = null;
            while (attachIterator.hasNext()) {
                attach = attachIterator.next();
                // Items with no local file need no upload and count as done at once. Example: with
                // three items, one of them without a local file, the count is 1 after the loop and
                // two uploads are posted; each successful reply adds one, and the reply that
                // brings it to 3 calls sendNotice.
                if (attach.getLocalUrl() == null || attach.getLocalUrl().isEmpty()) {
                    uploadTotalCount++;
                    continue;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("userName", UserManager.getInstance().getCurrentUser().getUsername());
                params.put("modelName", FileModelEnum.Notice.getLabel());
                // asyCode, a UUID given when the item was added, comes back in the reply so that
                // handler can match the returned URL to this item.
                params.put("asyCode", attach.getAsyCode());
                try {
                    // The payload is the file type label, then '@', then the file's Base64
                    // content.
                    params.put("attachment", FileTypeEnum.parse(attach.getFileType()).getLabel() + "@" + Base64Utils.encodeBase64File(attach.getLocalUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MegrezHttpUtil.sendAsyncPostRequest(Urls.COMMON_FILE_UPLOAD_URI, params, this.handler, Vars.COMMON_FILE_UPLOAD_REQUEST, CommonAttachDataEntity.class);
            }
            // Equal only when no item had a local file; otherwise the upload reply that completes
            // the count calls sendNotice.
            if (mAdapter.getItemCount() == uploadTotalCount) {
                sendNotice();
            }
        } else {
            sendNotice();
        }
    }

    /**
     * Receives every request reply. arg1 names the request; a non-zero arg2 marks a failure with
     * obj holding the message text, and otherwise obj holds the parsed entity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean sendSuccess = false;
            switch (msg.arg1) {
                case Vars.NOTICE_SAVE_NOTICE_REQUEST:
                    String m;
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(NoticeSettingAttachmentActivity2.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NoticeSettingAttachmentActivity2.this, "通知发送成功！", Toast.LENGTH_SHORT).show();
                        sendSuccess = true;

                        //删除语音文件缓存,wav,pcm文件
                        File pcmFile = new File(AudioFileUtil.getPcmFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
                        // The temporary pcm and wav recordings are deleted only when the save
                        // succeeds.
                        if (pcmFile.exists()) {
                            pcmFile.delete();
                        }
                        File wavFile = new File(AudioFileUtil.getWavFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH));
                        if (wavFile.exists()) {
                            wavFile.delete();
                        }
                    }
                    // On failure and on success alike, result 1204 with the sendSuccess flag is
                    // returned and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("sendSuccess", sendSuccess);
                    setResult(1204, intent);
                    finish();
                    break;
                case Vars.COMMON_FILE_UPLOAD_REQUEST://上传多张图片
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(NoticeSettingAttachmentActivity2.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
                        String resultPath = commonAttachDataEntity.getAttachUrl();
                        String resultAsyCode = commonAttachDataEntity.getAsyCode();
                        List<NoticeAttachEntity> resultAttachList = mAdapter.getDatas();
                        Iterator<NoticeAttachEntity> iterator = resultAttachList.iterator();
                        NoticeAttachEntity itemEntity = null;
                        while (iterator.hasNext()) {
                            itemEntity = (NoticeAttachEntity) iterator.next();
                            // Replies are matched to items by asyCode rather than by position in
                            // the list.
                            if (itemEntity.getAsyCode().equals(resultAsyCode)) {
                                itemEntity.setUrl(resultPath);
                            }
                        }
                        uploadTotalCount++;
                        // Only successful replies count, so one failed upload leaves the count
                        // short until the confirm button is pressed again. uploadAttach resets
                        // the counter on each press.
                        if (mAdapter.getItemCount() == uploadTotalCount) {
                            sendNotice();
                        }
                    }

                    break;
                case Vars.NOTICE_VOICE_FILE_UPLOAD_REQUEST://上传语音文件
                    if (msg.arg2 != 0) {
                        m = (String) msg.obj;
                        Toast.makeText(NoticeSettingAttachmentActivity2.this, m, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonAttachDataEntity commonAttachDataEntity = (CommonAttachDataEntity) msg.obj;
                        mVoiceUrl = commonAttachDataEntity.getAttachUrl();
                        uploadAttach();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果是从相册选择的
        if ((requestCode == 1000 && resultCode == 1001)
                || (requestCode == 1002 && resultCode == 1003)) {
            // Album results (1000/1001) and database-screen results with code 1003 both carry file
            // paths in imagePaths. Each path becomes an item with a new UUID asyCode, the name
            // after the last '/' (for "/sdcard/a/b.png" that is "b.png") and its measured size,
            // which is 0 if measuring throws.
            ArrayList<String> list = data.getStringArrayListExtra("imagePaths");
            ArrayList<NoticeAttachEntity> attachmentList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    String item = list.get(i);
                    long size = 0;
                    try {
                        size=FileSizeUtil.getFileSize(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NoticeAttachEntity entity = new NoticeAttachEntity();
                    entity.setAsyCode(StringUtil.getUUID());
                    entity.setAttachName(item.substring(item.lastIndexOf("/") + 1));
                    entity.setLocalUrl(item);
                    entity.setFileType(getFileType(item));
                    entity.setAttachSize(size);
                    attachmentList.add(entity);
                    totalSize = totalSize + size;
                }
                // totalNum grows by the number of paths, and initData adds the new items and
                // refreshes the label.
                totalNum += list.size();
                initData(attachmentList);
            }
        }

        //如果是从数据库中选择的
        if ((requestCode == 1002 && resultCode == 1005)) {
            // Database picks (1002/1005) arrive as serialized NoticeAttachEntity objects. Each
            // gets a fresh asyCode and a file type derived from getUrl, and its getAttachSize is
            // added to totalSize.
            ArrayList<NoticeAttachEntity> list = (ArrayList<NoticeAttachEntity>) data.getSerializableExtra("files");
            ArrayList<NoticeAttachEntity> attachmentList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    NoticeAttachEntity entity = list.get(i);
                    entity.setAsyCode(StringUtil.getUUID());
                    entity.setFileType(getFileType(entity.getUrl()));
                    attachmentList.add(entity);
                    totalSize = totalSize + entity.getAttachSize();
                }
                totalNum += list.size();
                initData(attachmentList);
            }
        }

        // When the camera finishes (1100), the photo written to FILE_PIC_SCREENSHOT under
        // localTempImageFileName opens on the preview screen, which answers 1101/1102 when
        // confirmed.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            //相机临时文件路径
            File file = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            //跳转到附件添加界面
            Intent intent = new Intent(this, PhotographChooseAttachmentActivity.class);
            intent.putExtra("photoPath", file.getAbsolutePath());
            startActivityForResult(intent, 1101);
        }

        // A confirmed camera photo becomes a single item, built the same way as an album item.
        if (requestCode == 1101 && resultCode == 1102) {
            String photoPath = data.getStringExtra("photoPath");
            ArrayList<NoticeAttachEntity> attachmentList = new ArrayList<>();
            long size = 0;
            try {
                size = FileSizeUtil.getFileSize(photoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NoticeAttachEntity entity = new NoticeAttachEntity();
            entity.setAsyCode(StringUtil.getUUID());
            entity.setAttachName(photoPath.substring(photoPath.lastIndexOf("/") + 1));
            entity.setLocalUrl(photoPath);
            entity.setFileType(getFileType(photoPath));
            entity.setAttachSize(size);
            attachmentList.add(entity);
            totalSize = totalSize + size;
            totalNum++;
            initData(attachmentList);
        }

    }

    /*初始化数据*/
    private void initData(final ArrayList<NoticeAttachEntity> attachmentList) {
        // The first call creates the adapter with this list and a remove callback bound to it;
        // later calls hand their items to addAllData at position 0.
        if (mAdapter == null) {
            mAdapter = new NoticeSettingAttachmentListAdapter(this, attachmentList,
                    new NoticeSettingAttachmentListAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            // The remove callback subtracts the item's size and one from the count
                            // before removing the item, so the label shows the new totals.
                            // Example: with items of sizes 3 and 1, removing the second leaves
                            // totalNum 1 and totalSize 3.
                            totalSize = totalSize - attachmentList.get(position).getAttachSize();
                            totalNum -= 1;
                            if (totalNum <= 0) {
                                totalNum = 0;
                            }
                            attachmentInfo.setText("附件" + totalNum + "个文件（" + String.format("%.2f", FileSizeUtil.FormetFileSize(totalSize, 3)) + "MB/20MB）");
                            attachmentList.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
            attachmentRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addAllData(attachmentList, 0);
        }
        // The label shows the count and totalSize passed through FileSizeUtil.FormetFileSize,
        // printed with two decimals.
        attachmentInfo.setText("附件" + totalNum + "个文件（" + String.format("%.2f", FileSizeUtil.FormetFileSize(totalSize, 3)) + "MB/20MB）");
    }

    /**
     *  创建方假数据
     */
    public List<NoticeAttachmentEntity> getDatas() {
        // Returns a fixed list of five NoticeAttachmentEntity values; it reads neither mAdapter
        // nor the chosen files.
        List<NoticeAttachmentEntity> list = new ArrayList<>();

        NoticeAttachmentEntity entity3 = new NoticeAttachmentEntity(1, "Web应用设计模式.doc", "1.55MB");
        list.add(entity3);
        NoticeAttachmentEntity entity0 = new NoticeAttachmentEntity(2, "设计的法则（1）.pdf", "2.55MB");
        list.add(entity0);
        NoticeAttachmentEntity entity1 = new NoticeAttachmentEntity(1, "SS需求说明书。。。3-10.doc", "2.50MB");
        list.add(entity1);
        NoticeAttachmentEntity entity2 = new NoticeAttachmentEntity(4, "需求版本更改。。。2.3-10.24.xls", "2.30MB");
        list.add(entity2);
        NoticeAttachmentEntity entity6 = new NoticeAttachmentEntity(3, "弘信.ppt", "5.40MB");
        list.add(entity6);
        return list;
    }

    /**
     * 调用弹出窗口,让用户选择附件来源
     */
    private void chooseAttachmentDialog() {
        // Each call builds a new dialog. show() runs before setLayout and setContentView, and the
        // three option views are looked up in the dialog window after setContentView.
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_notice_choose_attachment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        chooseAttachmentDialog = builder.create();
        chooseAttachmentDialog.setCancelable(true);
        chooseAttachmentDialog.show();
        chooseAttachmentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        chooseAttachmentDialog.setContentView(root);
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only with external storage mounted: a timestamp-named .png under
                // FILE_PIC_SCREENSHOT is passed as EXTRA_OUTPUT so the camera writes the image
                // there, and request 1100 starts. If no camera app is found the exception is
                // caught, and the dialog closes either way.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                        File filePath = FILE_PIC_SCREENSHOT;
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(filePath, localTempImageFileName);
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent, 1100);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                chooseAttachmentDialog.dismiss();
            }
        });
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album picker; its result arrives with request 1000.
                Intent intent = new Intent(NoticeSettingAttachmentActivity2.this, AlbumChooseAttachmentActivity.class);
                startActivityForResult(intent, 1000);
                chooseAttachmentDialog.dismiss();
            }
        });
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_database).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Database picker, started with request 1002; its result code, 1003 or 1005,
                // decides how onActivityResult reads the data.
                Intent intent = new Intent(NoticeSettingAttachmentActivity2.this, DataBaseChooseAttachmentActivity.class);
                startActivityForResult(intent, 1002);
                chooseAttachmentDialog.dismiss();
            }
        });
    }

}
