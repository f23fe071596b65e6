/*
 * Collects the attachment list and sending options for a notice whose title, content and receivers
 * were chosen on earlier screens, then either hands everything to ReleaseService or stores it as a
 * local draft. onCreate reads the intent extras, and initData picks how to seed the list from the
 * comTarget extra: a reopened draft, files passed in from a database picker, or a forwarded
 * notice. Each picker result in onActivityResult feeds more entries through the overloaded
 * initData(List). The fields totalSize and totalCount are running totals shared by the seeding
 * code, the picker results, item removal and both the release and save paths, so every place that
 * adds or removes an entry must update them. Leaving by back goes through confirmExit, where
 * choosing to save calls saveLocalData, which copies files, writes the database rows and removes
 * the draft it replaces.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.db.dao.NoticeUserDao;
import net.ralrivel.project.megrez.dictionary.BooleanEnum;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeContentTypeEnum;
import net.ralrivel.project.megrez.dictionary.NoticeTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeDetailDataEntity;
import net.ralrivel.project.megrez.entity.NoticeEntity;
import net.ralrivel.project.megrez.entity.NoticeReleaseDataEntity;
import net.ralrivel.project.megrez.function.notice.ReleaseService;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeSettingAttachmentListAdapter;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.utils.record.MediaRecordUtil;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrez.widget.location.LocationService;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;
import net.ralrivel.project.megrezlib.widget.AdapterHeightLinearLayoutManager;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmAlertDialog;

/**
 * Handles its own clicks (attachment row, header back and sure buttons) and the location toggle
 * through the two listener interfaces it implements.
 */
public class NoticeSettingAttachmentActivity extends SubFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These paths are computed once, when the class loads, from the external storage root at that
     * time.
     */
    private static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    private static final File FILE_LOCAL = new File(FILE_SDCARD, "megrez/temp/");
    /**
     * Camera shots are written into megrez/temp/images/screenshots under the external storage
     * root. The photograph handler creates this folder on demand before launching the camera.
     */
    private static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

    /**
     * Running byte total of all listed attachments. It grows when entries arrive, shrinks in the
     * adapter's item click, and is sent as the notice's attach size. Example: files of 300 and 500
     * bytes give 800, and removing the first leaves 500.
     */
    private long totalSize = 0;
    /**
     * Running count of listed attachments. It is shown in attachmentInfo and checked as totalCount
     * > 0 before the adapter's list is put into the release or draft data.
     */
    private int totalCount = 0;

    private ToggleButton needSignBtn;
    private ToggleButton locationBtn;
    private TextView locationTxt, locationTip;
    private RelativeLayout attachmentParent;
    private TextView attachmentInfo;
    private RecyclerView attachmentRecyclerView;
    /**
     * Created lazily by the first initData(List) call, so it stays null until some attachments
     * exist. The picker handlers check for null before reading its data.
     */
    private NoticeSettingAttachmentListAdapter mAdapter;
    private AlertDialog chooseAttachmentDialog;

    /**
     * Static so the name chosen before the camera launch can be read back when request 1100
     * returns. It names the file inside FILE_PIC_SCREENSHOT that the camera was told to write.
     */
    private static String localTempImageFileName;
    /**
     * Compared in initData against the ReleasedNoticeTargetEnum values UnReleased, DataBase and
     * Forward to pick how the list is seeded. It is 0 when the extra is missing.
     */
    private int mComTarget;
    private String mNoticeId;
    /**
     * Id of the draft being reopened. When set, its attachments are loaded at start, and its rows
     * and files are deleted after the new draft is saved.
     */
    private String mOldNoticeId;
    /**
     * Zero means the extra was absent, in which case initData leaves the need-sign toggle as laid
     * out.
     */
    private int mNeedSign = 0;

    private String noticeTitleTxt;
    private String noticeContentTxt;
    private int contentType;
    private int voiceLength;

    // 定位
    private LocationService locationService;

    /**
     * Stays true unless a forwarded notice says otherwise. It decides whether voice length and URL
     * come from this screen's extras or from mNoticeDetailDataEntity.
     */
    private boolean mIsLocalVoiceNotice = true;
    /**
     * Set only on the Forward path, and read for the voice URL and voice length when the voice is
     * not local.
     */
    private NoticeDetailDataEntity mNoticeDetailDataEntity;
    /**
     * Taken from the application-wide checked receiver list. saveLocalData resets that shared list
     * to an empty one after storing the draft.
     */
    private ArrayList<NoticeChooseReceiverEntity> mReceivers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.activity_setting_attachment_notice, null);
        setContentView(view, false, false);

        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);
        mTitle.setText("发通知");

        // The extras must be read before initView and initData run, since initData branches on
        // mComTarget and mOldNoticeId and later steps copy the title, content and voice length
        // into the release data.
        mReceivers = appContext.getCheckedReceiveList();
        mComTarget = getIntent().getIntExtra("comTarget", 0);
        mNoticeId = getIntent().getStringExtra("noticeId");
        mOldNoticeId = getIntent().getStringExtra("oldNoticeId");
        mNeedSign = getIntent().getIntExtra("needSign", 0);
        noticeTitleTxt = getIntent().getStringExtra("noticeTitle");
        noticeContentTxt = getIntent().getStringExtra("noticeContent");
        contentType = getIntent().getIntExtra("contentType", 0);
        voiceLength = getIntent().getIntExtra("voiceLength", 0);

        // initView runs first because initData writes to the need-sign toggle, the RecyclerView
        // and attachmentInfo, and the location listener registered next updates the location text
        // views.
        initView();
        initData();
        initLocation();
    }

    /**
     * Looks up the views and hooks the location toggle and the attachment row to this activity.
     * The need-sign toggle gets no listener and is only read when releasing or saving.
     */
    private void initView() {
        needSignBtn = (ToggleButton) findViewById(R.id.activity_setting_attachment_notice_need_sign_btn);
        locationBtn = (ToggleButton) findViewById(R.id.activity_setting_attachment_notice_location_btn);
        locationBtn.setOnCheckedChangeListener(this);
        locationTxt = (TextView) findViewById(R.id.activity_setting_attachment_notice_location_txt);
        locationTip = (TextView) findViewById(R.id.activity_setting_attachment_notice_location_tip);
        attachmentParent = (RelativeLayout) findViewById(R.id.activity_setting_attachment_notice_attachment_parent);
        attachmentParent.setOnClickListener(this);
        attachmentInfo = (TextView) findViewById(R.id.activity_setting_attachment_notice_attachment_info);
        attachmentRecyclerView = (RecyclerView) findViewById(R.id.activity_setting_attachment_notice_attachment_recyclerView);

        // 设置布局管理器
        AdapterHeightLinearLayoutManager attachmentLinearLayoutManager = new AdapterHeightLinearLayoutManager(NoticeSettingAttachmentActivity.this);
        attachmentLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        attachmentRecyclerView.setLayoutManager(attachmentLinearLayoutManager);
    }

    /**
     * Seeds the attachment list from one of three sources chosen by mComTarget. Each branch adds
     * to totalSize and totalCount, then passes its entries to initData(List), which builds or
     * extends the adapter. When no branch matches or the source is empty, the list stays empty and
     * mAdapter stays null.
     */
    private void initData() {
        if (mComTarget == ReleasedNoticeTargetEnum.UnReleased.getValue()) {
            // A reopened draft: its stored attachment rows are loaded by the old id. Any database
            // error is printed and the list simply stays empty.
            if (StringUtil.isNotEmpty(mOldNoticeId)) {
                try {
                    NoticeAttachDao noticeAttachDao = new NoticeAttachDao(NoticeSettingAttachmentActivity.this);
                    List<NoticeAttachEntity> tempList = noticeAttachDao.findAttachListByNoticeId(mOldNoticeId);
                    if (tempList != null && !tempList.isEmpty()) {
                        for (NoticeAttachEntity attachmentEntity : tempList) {
                            // Each reloaded entry gets a fresh asyCode from StringUtil.getUUID,
                            // just like entries made from picker results.
                            attachmentEntity.setAsyCode(StringUtil.getUUID());
                            if (attachmentEntity.getIsLocal() == BooleanEnum.True.getValue()) {
                                // Draft rows store only the copied file's name, because
                                // saveLocalData writes fileName rather than a full path. The save
                                // folder is therefore prefixed back on to get a readable local
                                // path.
                                attachmentEntity.setLocalUrl(Configs.NOTICE_FILE_LOCAL_SAVE_PATH + attachmentEntity.getLocalUrl());
                            }
                            totalSize = totalSize + attachmentEntity.getAttachSize();

                        }
                        totalCount += tempList.size();
                        initData(tempList);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only a nonzero stored flag changes the toggle, which is checked when the flag equals
            // BooleanEnum.True.
            if (mNeedSign != 0) {
                needSignBtn.setChecked(mNeedSign == BooleanEnum.True.getValue());
            }
        }
        if (mComTarget == ReleasedNoticeTargetEnum.DataBase.getValue()) {
            List<String> dataBaseSelectedImgs = null;
            // The database picker passes either document paths under filePaths or image paths
            // under imagePaths, chosen by the isFile flag.
            boolean isFile = getIntent().getBooleanExtra("isFile", false);
            if (isFile) {
                dataBaseSelectedImgs = getIntent().getStringArrayListExtra("filePaths");
            }
            else {
                dataBaseSelectedImgs = getIntent().getStringArrayListExtra("imagePaths");
            }
            List<NoticeAttachEntity> tempList = new ArrayList<NoticeAttachEntity>();
            if (dataBaseSelectedImgs != null && !dataBaseSelectedImgs.isEmpty()) {
                for (String imgPath : dataBaseSelectedImgs) {
                    int fileType = getFileType(imgPath);
                    // Paths for which getFileType returns 0 are left out of the list and out of
                    // the size total.
                    if (fileType != 0) {
                        long attachmentSize = 0;
                        try {
                            // A size lookup that throws is printed, and the entry is still added
                            // with size 0.
                            attachmentSize = FileSizeUtil.getFileSize(imgPath);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        NoticeAttachEntity attachmentEntity = new NoticeAttachEntity();
                        attachmentEntity.setIsLocal(BooleanEnum.True.getValue());
                        attachmentEntity.setAsyCode(StringUtil.getUUID());
                        // The name is the text after the last slash: /sdcard/a/b.png gives b.png.
                        // A path with no slash keeps the whole string, because lastIndexOf returns
                        // -1 and the substring starts at 0.
                        attachmentEntity.setAttachName(imgPath.substring(imgPath.lastIndexOf("/") + 1));
                        attachmentEntity.setLocalUrl(imgPath);
                        attachmentEntity.setFileType(fileType);
                        attachmentEntity.setAttachSize(attachmentSize);
                        tempList.add(attachmentEntity);

                        totalSize = totalSize + attachmentSize;
                    }
                }
                totalCount += dataBaseSelectedImgs.size();
                initData(tempList);
            }
        }
        if (mComTarget == ReleasedNoticeTargetEnum.Forward.getValue()) {
            // Forwarding reuses an existing notice passed as a serialized extra.
            // isLocalVoiceNotice tells whether its voice part is a local file.
            mNoticeDetailDataEntity = (NoticeDetailDataEntity) getIntent().getSerializableExtra("notice");
            mIsLocalVoiceNotice = getIntent().getBooleanExtra("isLocalVoiceNotice", true);

            List<NoticeAttachEntity> tempList = mNoticeDetailDataEntity.getAttachList();
            if (tempList != null && !tempList.isEmpty()) {
                for (NoticeAttachEntity entity : tempList) {
                    // Stored URLs are made absolute with Urls.SFS_ROOT_HTTP and marked not local.
                    // Saving then keeps the URL instead of copying a file, and the pickers leave
                    // these entries out of their preselected path lists.
                    entity.setUrl(Urls.SFS_ROOT_HTTP + entity.getUrl());
                    entity.setIsLocal(BooleanEnum.False.getValue());
                    totalSize = totalSize + entity.getAttachSize();
                }
                totalCount += tempList.size();
                initData(tempList);
            }
        }

    }

    /**
     * Fetches the application's shared LocationService and registers this screen's listener with
     * the default client options. It is called from onCreate and onResume, and onStop unregisters
     * and stops the service. Fixes only begin once the location toggle calls start().
     */
    private void initLocation() {
        locationService = appContext.getLocationService();
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
    }

    /**
     * Shows the reported address once one arrives. A null location, a server-error fix or an empty
     * address leaves the waiting tip in place.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                String buildingNameAddress = location.getAddrStr();
                if (StringUtil.isNotEmpty(buildingNameAddress)) {
                    locationTxt.setText(buildingNameAddress);
                    locationTip.setVisibility(View.GONE);
                    locationTxt.setVisibility(View.VISIBLE);
                }
            }
        }

        // Point-of-interest callbacks are ignored.
        public void onReceivePoi(BDLocation poiLocation) {
        }
    };

    /**
     * Registers the location listener again each time the screen returns to the foreground,
     * pairing with the unregister in onStop.
     */
    public void onResume() {
        super.onResume();
        initLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_attachment_notice_attachment_parent:
                chooseAttachmentDialog();
                break;
            case R.id.base_back_btn:
                confirmExit();
                break;
            case R.id.base_header_right_image_btn:
                // The header sure button gathers the current settings into a
                // NoticeReleaseDataEntity and starts ReleaseService with it under the releaseData
                // extra. It then returns result 1204 with isBack false and closes, without writing
                // anything to the local database.
                NoticeReleaseDataEntity releaseDataEntity = new NoticeReleaseDataEntity();
                releaseDataEntity.setId(mNoticeId);
                releaseDataEntity.setOldNoticeId(mOldNoticeId);
                releaseDataEntity.setTitle(noticeTitleTxt);
                User userInfoEntity = userManager.getCurrentUser();
                if (userInfoEntity != null) {
                    releaseDataEntity.setAuthor(userInfoEntity.getRealName());
                }
                // The location is sent only when the toggle is on and an address has actually been
                // shown. A toggle that is on but still locating sends none.
                if (locationBtn.isChecked() && !TextUtils.isEmpty(locationTxt.getText())) {
                    releaseDataEntity.setLocation(locationTxt.getText().toString());
                }
                releaseDataEntity.setNeedSign(needSignBtn.isChecked() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
                releaseDataEntity.setAttachCount(totalCount);
                releaseDataEntity.setAttachSize(totalSize);

                releaseDataEntity.setContentType(contentType);
                releaseDataEntity.setNoticeContentTxt(noticeContentTxt);
                // For a voice notice, the remote voice URL is taken only from a forwarded notice
                // whose voice is not local. A locally recorded voice gets no URL here.
                if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
                    if (!mIsLocalVoiceNotice && mNoticeDetailDataEntity != null) {
                        releaseDataEntity.setVoiceUrl(mNoticeDetailDataEntity.getUrl());
                    }
                }
                releaseDataEntity.setIsLocalVoiceNotice(mIsLocalVoiceNotice);
                // In that same case the voice length comes from the forwarded notice; otherwise it
                // comes from the voiceLength extra, which is 0 when missing.
                if (!mIsLocalVoiceNotice && mNoticeDetailDataEntity != null) {
                    releaseDataEntity.setVoiceLength(mNoticeDetailDataEntity.getVoiceLength());
                }
                else {
                    releaseDataEntity.setVoiceLength(voiceLength);
                }

                releaseDataEntity.setReceivers(mReceivers);
                // The adapter exists whenever totalCount is above zero, since every path that
                // raises the count then calls initData(List).
                if (totalCount > 0) {
                    releaseDataEntity.setAttachList(mAdapter.getDatas());
                }
                Intent releaseIntent = new Intent(NoticeSettingAttachmentActivity.this, ReleaseService.class);
                releaseIntent.putExtra("releaseData", releaseDataEntity);
                startService(releaseIntent);
                Intent intent = new Intent();
                intent.putExtra("isBack", false);
                // Result code 1204 is returned on both release and save. The isBack extra tells
                // the caller which one happened: false here, true after saving.
                setResult(1204, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is intercepted. Super is not called for it, so the
        // Activity's own back handling does not run and the dialog decides whether the screen
        // closes. Repeats and other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            confirmExit();
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks whether to keep the notice. Confirming calls saveLocalData, which stores a draft and
     * finishes the activity itself, so only the dialog is dismissed there. Cancelling closes the
     * screen and drops everything entered.
     */
    private void confirmExit() {
        final ConfirmAlertDialog confirmDialogView = new ConfirmAlertDialog(NoticeSettingAttachmentActivity.this, "保存通知", "是否保存此通知？不保存将会丢失此通知信息！", "保存", "取消");
        confirmDialogView.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocalData();
                confirmDialogView.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialogView.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1000 && resultCode == 1001) || (requestCode == 1002 && resultCode == 1003)) {
            // 手机相册和数据库选择图片
            List<String> filesList = data.getStringArrayListExtra("imagePaths");
            List<NoticeAttachEntity> tempList = new ArrayList<NoticeAttachEntity>();
            // The current list is read so that files already listed can be skipped.
            List<NoticeAttachEntity> oldData = null;
            if (mAdapter != null) {
                oldData = mAdapter.getDatas();
            }
            if (filesList != null && !filesList.isEmpty()) {
                for (String filePath : filesList) {
                    long attachmentSize = 0;
                    try {
                        attachmentSize = FileSizeUtil.getFileSize(filePath);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    NoticeAttachEntity attachmentEntity = new NoticeAttachEntity();
                    attachmentEntity.setIsLocal(BooleanEnum.True.getValue());
                    attachmentEntity.setAsyCode(StringUtil.getUUID());
                    attachmentEntity.setAttachName(filePath.substring(filePath.lastIndexOf("/") + 1));
                    attachmentEntity.setLocalUrl(filePath);
                    attachmentEntity.setFileType(getFileType(filePath));
                    attachmentEntity.setAttachSize(attachmentSize);
                    // Duplicates are found through NoticeAttachEntity's equals via List.contains.
                    // Skipped entries add nothing to the totals.
                    if (oldData != null && !oldData.isEmpty() && oldData.contains(attachmentEntity)) {
                        continue;
                    }
                    tempList.add(attachmentEntity);

                    totalSize = totalSize + attachmentSize;
                    totalCount += 1;
                }
                // Returns here only when paths arrived. An empty image result falls through to the
                // later checks, none of which match these codes.
                initData(tempList);
                return;
            }
        }
        // 拍照
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            // The camera wrote to the file named before launch. The preview screen receives its
            // absolute path and, if the photo is accepted, answers request 1101 with result 1102.
            File photoFile = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(NoticeSettingAttachmentActivity.this, PhotographChooseAttachmentActivity.class);
            intent.putExtra("photoPath", photoFile.getAbsolutePath());
            startActivityForResult(intent, 1101);
        }
        // 查看照片，发送到通知页面
        if (requestCode == 1101 && resultCode == 1102) {
            // The accepted photo is added as a single local entry without a duplicate check.
            String photoPath = data.getStringExtra("photoPath");
            List<NoticeAttachEntity> tempList = new ArrayList<NoticeAttachEntity>();
            long attachmentSize = 0;
            try {
                attachmentSize = FileSizeUtil.getFileSize(photoPath);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            NoticeAttachEntity attachmentEntity = new NoticeAttachEntity();
            attachmentEntity.setIsLocal(BooleanEnum.True.getValue());
            attachmentEntity.setAsyCode(StringUtil.getUUID());
            attachmentEntity.setAttachName(photoPath.substring(photoPath.lastIndexOf("/") + 1));
            attachmentEntity.setLocalUrl(photoPath);
            attachmentEntity.setFileType(getFileType(photoPath));
            attachmentEntity.setAttachSize(attachmentSize);
            tempList.add(attachmentEntity);

            totalSize = totalSize + attachmentSize;
            totalCount += 1;
            initData(tempList);
        }
        // 数据库和本地选择文档
        if ((requestCode == 1002 && resultCode == 1005) || (requestCode == 1004 && resultCode == Activity.RESULT_OK)) {
            @SuppressWarnings("unchecked")
            ArrayList<String> selectFiles = (ArrayList<String>) data.getSerializableExtra("filePaths");
            List<NoticeAttachEntity> tempList = new ArrayList<NoticeAttachEntity>();
            List<NoticeAttachEntity> oldData = null;
            if (mAdapter != null) {
                oldData = mAdapter.getDatas();
            }

            for (String filePath : selectFiles) {
                // Empty paths, and paths ending in a slash (which give an empty file name), are
                // skipped.
                if (!StringUtil.isEmpty(filePath)) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    if (!StringUtil.isEmpty(fileName)) {
                        NoticeAttachEntity attachmentEntity = new NoticeAttachEntity();
                        attachmentEntity.setIsLocal(BooleanEnum.True.getValue());
                        attachmentEntity.setAsyCode(StringUtil.getUUID());
                        // The file type is looked up from the lowercased text after the last dot,
                        // so report.PDF gives pdf. When parseFromLabel returns null, the file type
                        // is left unset.
                        FileTypeEnum fileTypeEnum = FileTypeEnum.parseFromLabel(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
                        if (fileTypeEnum != null) {
                            attachmentEntity.setFileType(fileTypeEnum.getValue());
                        }
                        attachmentEntity.setLocalUrl(filePath);
                        attachmentEntity.setAttachName(fileName);
                        // A failed size lookup leaves the entity's size unchanged, and the entry
                        // is still added.
                        try {
                            attachmentEntity.setAttachSize(FileSizeUtil.getFileSize(filePath));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (oldData != null && !oldData.isEmpty() && oldData.contains(attachmentEntity)) {
                            continue;
                        }
                        tempList.add(attachmentEntity);

                        // The size is read back from the entity so the running total matches what
                        // was stored on it.
                        totalSize = totalSize + attachmentEntity.getAttachSize();
                        totalCount += 1;
                    }
                }
            }
            initData(tempList);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        locationService.unregisterListener(locationListener);
        locationService.stop();
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (btn.getId() == R.id.activity_setting_attachment_notice_location_btn) {
            locationTip.setVisibility(View.VISIBLE);
            locationTxt.setVisibility(View.GONE);
            if (isChecked) {
                locationService.start();
                locationTip.setText("正在定位中，请稍后...");
            }
            else {
                locationService.stop();
                locationTip.setText("打开开关才能获取位置信息！");
            }
        }
    }

    /**
     * Builds the adapter around the first batch and attaches it to the RecyclerView. Later batches
     * are inserted at index 0 through addAllData. The label is refreshed from the running totals
     * on either path.
     */
    private void initData(final List<NoticeAttachEntity> attachmentList) {
        if (mAdapter == null) {
            // The item click removes the entry at the given position. Its size comes off
            // totalSize, totalCount drops by one but never below 0, the label is rewritten and the
            // list is refreshed. Example: 2 files totalling 800 bytes, minus one of 300, leaves 1
            // file and 500.
            mAdapter = new NoticeSettingAttachmentListAdapter(NoticeSettingAttachmentActivity.this, attachmentList, new NoticeSettingAttachmentListAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    totalSize = totalSize - attachmentList.get(position).getAttachSize();

                    totalCount = totalCount - 1;
                    if (totalCount <= 0) {
                        totalCount = 0;
                    }
                    attachmentInfo.setText("附件" + totalCount + "个文件（" + String.format("%.2f", FileSizeUtil.FormetFileSize(totalSize, 3)) + "MB/20MB）");
                    // The entry is read for its size before removal, since the position no longer
                    // points at it afterwards.
                    attachmentList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
            attachmentRecyclerView.setAdapter(mAdapter);
        }
        else {
            mAdapter.addAllData(attachmentList, 0);
            mAdapter.notifyDataSetChanged();
        }
        // The label shows the count and the size from FileSizeUtil.FormetFileSize, formatted with
        // two decimals, against the 20MB text.
        attachmentInfo.setText("附件" + totalCount + "个文件（" + String.format("%.2f", FileSizeUtil.FormetFileSize(totalSize, 3)) + "MB/20MB）");
    }

    /**
     * Shows the four-way attachment chooser. Each option sums the sizes of the listed attachments
     * and applies its own limit, showing a toast and launching nothing when the limit is hit.
     * Otherwise it starts its picker with the request code that onActivityResult matches.
     */
    private void chooseAttachmentDialog() {
        View dialogView = LayoutInflater.from(NoticeSettingAttachmentActivity.this).inflate(R.layout.dialog_notice_choose_attachment, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(NoticeSettingAttachmentActivity.this);
        chooseAttachmentDialog = dialog.create();
        chooseAttachmentDialog.setCancelable(true);
        // 显示对话框
        chooseAttachmentDialog.show();
        // 设置宽度、高度
        chooseAttachmentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        chooseAttachmentDialog.setContentView(dialogView);

        // 照相
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photograph option: blocks when the listed images (jpg, jpeg or png) already
                // number 9 or more, or when the size limit is reached.
                long selectedSize = 0;
                int imgCount = 0;
                List<NoticeAttachEntity> tempList = null;
                if (mAdapter != null) {
                    tempList = mAdapter.getDatas();
                }
                if (tempList != null && !tempList.isEmpty()) {
                    for (NoticeAttachEntity attachmentDataEntity : tempList) {
                        selectedSize = selectedSize + attachmentDataEntity.getAttachSize();
                        if (attachmentDataEntity.getFileType() == FileTypeEnum.Jpg.getValue() || attachmentDataEntity.getFileType() == FileTypeEnum.Jpeg.getValue()
                                || attachmentDataEntity.getFileType() == FileTypeEnum.Png.getValue()) {
                            imgCount++;
                        }
                        if (attachmentDataEntity.getIsLocal() == BooleanEnum.False.getValue()) {

                        }
                    }
                }
                chooseAttachmentDialog.dismiss();
                if (selectedSize >= 1024 * 1024 * 1024) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "附件总大小不能超过20M，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else if (imgCount >= 9) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "最多只能选择9张图片！，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The camera is launched only when external storage is mounted. Otherwise the
                    // tap does nothing beyond closing the dialog.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            // The file name is the current time in milliseconds plus .png. It is
                            // kept in the static field so the 1100 result can find the file.
                            localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                            File filePath = FILE_PIC_SCREENSHOT;
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(filePath, localTempImageFileName);
                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera write the full image to that file,
                            // which is why the result branch reads the file rather than the
                            // returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, 1100);
                        }
                        catch (ActivityNotFoundException e) {
                            // When no camera app is available, the error is printed and nothing
                            // else happens.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // 相册
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album option: applies the same 9-image limit, and sends the local paths already
                // listed plus their total size with the request. Remote entries are left out of
                // the path list but still counted in the size.
                Intent intent = new Intent(NoticeSettingAttachmentActivity.this, AlbumChooseAttachmentActivity.class);
                long selectedSize = 0;
                int imgCount = 0;
                List<NoticeAttachEntity> tempList = null;
                if (mAdapter != null) {
                    tempList = mAdapter.getDatas();
                }
                ArrayList<String> choiceList = new ArrayList<String>();
                if (tempList != null && !tempList.isEmpty()) {
                    for (NoticeAttachEntity attachmentDataEntity : tempList) {
                        selectedSize = selectedSize + attachmentDataEntity.getAttachSize();
                        if (attachmentDataEntity.getFileType() == FileTypeEnum.Jpg.getValue() || attachmentDataEntity.getFileType() == FileTypeEnum.Jpeg.getValue()
                                || attachmentDataEntity.getFileType() == FileTypeEnum.Png.getValue()) {
                            imgCount++;

                        }
                        if (attachmentDataEntity.getIsLocal() != BooleanEnum.False.getValue()) {
                            choiceList.add(attachmentDataEntity.getLocalUrl());
                        }
                    }
                }
                chooseAttachmentDialog.dismiss();
                if (selectedSize >= 1024 * 1024 * 1024) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "附件总大小不能超过20M，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else if (imgCount >= 9) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "最多只能选择9张图片！，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else {
                    intent.putExtra("selectedImgs", choiceList);
                    intent.putExtra("selectedAttachTotalSize", selectedSize);
                    intent.putExtra("oldNoticeId", mOldNoticeId);
                    startActivityForResult(intent, 1000);
                }
            }
        });

        // 数据库文档
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_database).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Database option: limits by the total number of listed entries of any type,
                // blocking at 19 or more.
                Intent intent = new Intent(NoticeSettingAttachmentActivity.this, DataBaseChooseAttachmentActivity.class);
                long selectedSize = 0;
                int tempCount = 0;
                List<NoticeAttachEntity> tempList = null;
                if (mAdapter != null) {
                    tempList = mAdapter.getDatas();
                }
                ArrayList<String> choiceList = new ArrayList<String>();
                if (tempList != null && !tempList.isEmpty()) {
                    for (NoticeAttachEntity attachmentDataEntity : tempList) {
                        selectedSize = selectedSize + attachmentDataEntity.getAttachSize();
                        tempCount++;
                        if (attachmentDataEntity.getIsLocal() != BooleanEnum.False.getValue()) {
                            choiceList.add(attachmentDataEntity.getLocalUrl());
                        }
                    }
                }
                chooseAttachmentDialog.dismiss();
                if (selectedSize >= 1024 * 1024 * 1024) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "附件总大小不能超过20M，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else if (tempCount >= 19) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "最多只能选择9张图片和10个文件！，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else {
                    intent.putExtra("selectedList", choiceList);
                    intent.putExtra("selectedAttachTotalSize", selectedSize);
                    intent.putExtra("oldNoticeId", mOldNoticeId);
                    startActivityForResult(intent, 1002);
                }

            }
        });

        // 本地文件
        chooseAttachmentDialog.getWindow().findViewById(R.id.dialog_notice_choose_attachment_sdcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local file option: counts only doc, docx, ppt, pptx, xls, xlsx, txt and pdf
                // entries, and blocks at 10 of those.
                Intent intent = new Intent(NoticeSettingAttachmentActivity.this, LocalFilesChooseAttachmentActivity.class);
                long selectedSize = 0;
                int tempCount = 0;
                List<NoticeAttachEntity> tempList = null;
                if (mAdapter != null) {
                    tempList = mAdapter.getDatas();
                }
                ArrayList<String> choiceList = new ArrayList<String>();
                if (tempList != null && !tempList.isEmpty()) {
                    for (NoticeAttachEntity attachmentDataEntity : tempList) {
                        selectedSize = selectedSize + attachmentDataEntity.getAttachSize();
                        if (attachmentDataEntity.getFileType() == FileTypeEnum.Doc.getValue() || attachmentDataEntity.getFileType() == FileTypeEnum.Docx.getValue()
                                || attachmentDataEntity.getFileType() == FileTypeEnum.Ppt.getValue() || attachmentDataEntity.getFileType() == FileTypeEnum.Pptx.getValue()
                                || attachmentDataEntity.getFileType() == FileTypeEnum.Xls.getValue() || attachmentDataEntity.getFileType() == FileTypeEnum.Xlsx.getValue()
                                || attachmentDataEntity.getFileType() == FileTypeEnum.Txt.getValue() || attachmentDataEntity.getFileType() == FileTypeEnum.Pdf.getValue()) {
                            tempCount++;

                        }
                        if (attachmentDataEntity.getIsLocal() != BooleanEnum.False.getValue()) {
                            choiceList.add(attachmentDataEntity.getLocalUrl());
                        }
                    }
                }
                chooseAttachmentDialog.dismiss();
                if (selectedSize >= 1024 * 1024 * 1024) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "附件总大小不能超过20M，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else if (tempCount >= 10) {
                    Toast.makeText(NoticeSettingAttachmentActivity.this, "最多只能选择10个文件！，不能再选择了！", Toast.LENGTH_SHORT).show();
                }
                else {
                    intent.putExtra("selectedList", choiceList);
                    intent.putExtra("selectedAttachTotalSize", selectedSize);
                    intent.putExtra("oldNoticeId", mOldNoticeId);
                    startActivityForResult(intent, 1004);
                }
            }
        });
    }

    /**
     * Stores the current screen as a local draft under mNoticeId and closes the screen. It builds
     * the same kind of NoticeReleaseDataEntity as the sure button, then copies the voice and each
     * local attachment into permanent folders under fresh UUID names. It saves the attachment,
     * receiver and notice rows, deletes the draft it replaces, and returns result 1204 with isBack
     * true.
     */
    private void saveLocalData() {
        LoadingProgressDialog.showLoadingProgressDialog(NoticeSettingAttachmentActivity.this, "保存数据中，请稍后...");

        NoticeReleaseDataEntity releaseDataEntity = new NoticeReleaseDataEntity();
        releaseDataEntity.setTitle(noticeTitleTxt);
        User userInfoEntity = userManager.getCurrentUser();
        if (userInfoEntity != null) {
            releaseDataEntity.setAuthor(userInfoEntity.getRealName());
        }
        // Unlike releasing, saving stores the location text whenever the toggle is on, even if
        // that text is empty.
        if (locationBtn.isChecked()) {
            releaseDataEntity.setLocation(locationTxt.getText().toString());
        }
        releaseDataEntity.setNeedSign(needSignBtn.isChecked() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
        releaseDataEntity.setAttachCount(totalCount);
        releaseDataEntity.setAttachSize(totalSize);

        releaseDataEntity.setContentType(contentType);
        releaseDataEntity.setNoticeContentTxt(noticeContentTxt);

        releaseDataEntity.setIsLocalVoiceNotice(mIsLocalVoiceNotice);
        if (!mIsLocalVoiceNotice && mNoticeDetailDataEntity != null) {
            releaseDataEntity.setVoiceLength(mNoticeDetailDataEntity.getVoiceLength());
        }
        else {
            releaseDataEntity.setVoiceLength(voiceLength);
        }

        releaseDataEntity.setReceivers(mReceivers);
        if (totalCount > 0) {
            releaseDataEntity.setAttachList(mAdapter.getDatas());
        }
        // 保存数据
        releaseDataEntity.setId(mNoticeId);

        // A local voice recording is copied from the temp folder into VOICE_LOCAL_SAVE_PATH under
        // a UUID name. The temp file is deleted only when saveFile returns 0, and only the new
        // file name is kept as voiceLocalUrl.
        if (releaseDataEntity.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
            if (releaseDataEntity.isLocalVoiceNotice()) {
                String sourceFile = MediaRecordUtil.getVoiceFilePath(Configs.VOICE_LOCAL_TEMP_SAVE_PATH, mNoticeId);
                // The new name keeps the source's extension, dot included, after the UUID.
                String fileName = StringUtil.getUUID() + sourceFile.substring(sourceFile.lastIndexOf("."));
                String targetFile = Configs.VOICE_LOCAL_SAVE_PATH + fileName;
                if (FileSizeUtil.saveFile(sourceFile, targetFile) == 0) {
                    File f = new File(sourceFile);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                releaseDataEntity.setVoiceLocalUrl(fileName);
            }
            else {
                // Otherwise the voice is remote and the forwarded notice's URL is kept. This path
                // reads mNoticeDetailDataEntity, which only the Forward branch of initData sets.
                releaseDataEntity.setVoiceUrl(mNoticeDetailDataEntity.getUrl());
            }
        }

        List<NoticeAttachEntity> attachEntities = releaseDataEntity.getAttachList();
        if (attachEntities != null && !attachEntities.isEmpty()) {
            for (NoticeAttachEntity attachEntity : attachEntities) {
                try {
                    String fileName = null;
                    // Local files are copied into NOTICE_FILE_LOCAL_SAVE_PATH under a UUID name
                    // with the original suffix, creating the folder if needed. The row stores only
                    // that name, which initData prefixes again when the draft is reopened.
                    if (attachEntity.getIsLocal() == BooleanEnum.True.getValue()) {
                        String sourceFile = attachEntity.getLocalUrl();
                        String fileSuffix = sourceFile.substring(sourceFile.lastIndexOf("."));
                        fileName = StringUtil.getUUID() + fileSuffix;
                        File tempFile = new File(Configs.NOTICE_FILE_LOCAL_SAVE_PATH);
                        if (!tempFile.exists()) {
                            tempFile.mkdirs();
                        }
                        String targetFile = Configs.NOTICE_FILE_LOCAL_SAVE_PATH + fileName;
                        FileSizeUtil.saveFile(sourceFile, targetFile);
                    }

                    NoticeAttachDao noticeAttachDao = new NoticeAttachDao(NoticeSettingAttachmentActivity.this);
                    NoticeAttachEntity entity = new NoticeAttachEntity();
                    entity.setNoticeId(mNoticeId);
                    entity.setAttachName(attachEntity.getAttachName());
                    if (attachEntity.getIsLocal() == BooleanEnum.True.getValue()) {
                        entity.setLocalUrl(fileName);
                    }
                    else {
                        entity.setUrl(attachEntity.getUrl());
                    }
                    entity.setAttachSize(attachEntity.getAttachSize());
                    entity.setFileType(attachEntity.getFileType());
                    entity.setCreateUser(userManager.getCurrentUser().getUserId());
                    entity.setCreateTime(new Date());
                    entity.setIsLocal(attachEntity.getIsLocal());
                    // An exception for one attachment is printed and the loop moves on to the
                    // next.
                    noticeAttachDao.save(entity);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    LoadingProgressDialog.cancelLoadingDialog();
                }

            }
        }

        List<NoticeChooseReceiverEntity> usersEntities = releaseDataEntity.getReceivers();
        if (usersEntities != null && !usersEntities.isEmpty()) {
            List<NoticeChooseReceiverEntity> resultList = new ArrayList<NoticeChooseReceiverEntity>();
            // Receivers are stamped with this notice id and the current user before being saved as
            // one list.
            for (NoticeChooseReceiverEntity entity : usersEntities) {
                entity.setNoticeId(mNoticeId);
                entity.setCreateUser(userManager.getCurrentUser().getUserId());
                resultList.add(entity);
            }
            try {
                NoticeUserDao noticeUserDao = new NoticeUserDao(NoticeSettingAttachmentActivity.this);
                noticeUserDao.saveList(resultList);
            }
            catch (Exception e) {
                LoadingProgressDialog.cancelLoadingDialog();
                e.printStackTrace();
            }
        }

        try {
            NoticeDao noticeDao = new NoticeDao(NoticeSettingAttachmentActivity.this);
            // The notice row uses mNoticeId as both id and resId, with type UnReleased and release
            // state Draft, so it can be found again as an unreleased draft.
            NoticeEntity entity = new NoticeEntity();
            entity.setId(mNoticeId);
            entity.setResId(mNoticeId);
            entity.setType(NoticeTypeEnum.UnReleased.getValue());
            entity.setTitle(releaseDataEntity.getTitle());
            entity.setNeedSign(releaseDataEntity.getNeedSign());
            entity.setContentType(releaseDataEntity.getContentType());
            entity.setContent(releaseDataEntity.getNoticeContentTxt());
            entity.setVoiceLength(releaseDataEntity.getVoiceLength());
            // The url column holds the local voice file name for a locally recorded voice, and the
            // remote voice URL otherwise.
            if (releaseDataEntity.isLocalVoiceNotice()) {
                entity.setUrl(releaseDataEntity.getVoiceLocalUrl());
            }
            else {
                entity.setUrl(releaseDataEntity.getVoiceUrl());
            }
            entity.setIsLocalVoice(releaseDataEntity.isLocalVoiceNotice() ? BooleanEnum.True.getValue() : BooleanEnum.False.getValue());
            entity.setReleaseState(ReleaseStateEnum.Draft.getValue());
            if (userInfoEntity != null) {
                entity.setCreateUser(userInfoEntity.getUserId());
            }
            entity.setCreateTime(new Date());
            noticeDao.save(entity);
        }
        catch (Exception e) {
            LoadingProgressDialog.cancelLoadingDialog();
            e.printStackTrace();
        }

        // 删除原始数据
        if(StringUtil.isNotEmpty(mOldNoticeId)){
            deleteOldNoticeInfo(mOldNoticeId);
        }

        LoadingProgressDialog.cancelLoadingDialog();
        Toast.makeText(MegrezApplication.getInstance(), "保存成功！", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.putExtra("isBack", true);
        setResult(1204, intent);
        // The shared receiver list is emptied so the next notice starts with no receivers chosen.
        appContext.setCheckedReceiveList(new ArrayList<NoticeChooseReceiverEntity>());
        finish();
    }

    /**
     * Deletes a stored unreleased notice and what belongs to it. That means its voice file when
     * the content is voice, each attachment file that has a local url, then the attachment rows,
     * receiver rows and notice row. Nothing happens when findUnReleasedNotice finds no notice, and
     * any exception is printed and stops the rest of the deletion.
     */
    private void deleteOldNoticeInfo(String noticeId){

        try {
            NoticeDao noticeDao = new NoticeDao(this);
            NoticeEntity notice = noticeDao.findUnReleasedNotice(noticeId);
            if(notice != null){
                if (notice.getContentType() == NoticeContentTypeEnum.Voice.getValue()) {
                    File destFile = new File(notice.getUrl());
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
                List<NoticeAttachEntity> noticeAttachList = noticeAttachDao.findAttachListByNoticeId(noticeId);
                if(noticeAttachList != null && !noticeAttachList.isEmpty()){
                    for(NoticeAttachEntity noticeAttachEntity : noticeAttachList){
                        String fileUrl = noticeAttachEntity.getLocalUrl();
                        // Remote attachments have no local url and are skipped when deleting
                        // files.
                        if (fileUrl == null) {
                            continue;
                        }
                        File destFile = new File(fileUrl);
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                    }
                    // Attachment rows are deleted only when some were found. Receivers and the
                    // notice row are deleted in either case.
                    noticeAttachDao.deleteAttachByNoticeId(noticeId);
                }
                NoticeUserDao noticeUserDao = new NoticeUserDao(this);
                noticeUserDao.deleteReceiversByNoticeId(noticeId);
                noticeDao.delete(noticeId);
            }

        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }
}
