/*
 * Lists the local images and files of a local library on two tabs, pictures first and files
 * second, and lets the user send chosen ones to a notice or delete them. Each tab change resets
 * the manage state and starts a directory scan on a worker thread. The scan posts its path list to
 * the handler, which builds the matching adapter and wires its tap and long-press callbacks. The
 * header right button or a long press toggles manage mode, which shows the send/delete bar. The
 * click handler, the adapter callbacks and the tab callback all share the mIsManage and isFile
 * flags and the two adapters.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.db.dao.DatumeBaseDao;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.entity.DatumbaseFileEtity;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 资料库
 *
 * @Title: DatumbaseFragment.java
 * @Package net.ralrivel.project.megrez.function.datumbase
 */
public class DatumbaseFragment extends BaseFragment implements
        View.OnClickListener, TabIndicatorView.OnIndicateChangeListener
{

    /**
     * Inflated once and kept, so a later onCreateView returns the same tree instead of
     * re-inflating and re-finding every view.
     */
    private View mRootView;
    //是否是管理状态，默认为false
    private Boolean mIsManage = false;
    /**
     * Hosts the two pages built in onCreateView and reports page switches through onTabChanged.
     */
    private ViewPagerIndicatorView viewPagerIndicatorView;
    //图片展示布局
    private ViewGroup mPictureLeft;
    //文件展示布局
    private ViewGroup mFileSendRight;
    //管理图片展示的gridView
    private GridView photoGridView;
    //管理文件展示的ListView
    private ListView mListView;

    //管理界面中中间有一条分割线，管理状态下可见
    private View mView;
    /**
     * Built only by the handler after an image scan finds at least one path, so it is null before
     * then or when the picture directory is empty.
     */
    private DatumeDataBaseChoosePhotoListAdapter mPhotoAdapter;
    /**
     * Built only by the handler after a file scan returns a non-empty list, so it stays null until
     * the file tab has been opened with files present.
     */
    private DatumbaseFileAdapter mAdapter;
    /**
     * Delete action inside the manage bar; a tap opens the confirmation dialog rather than
     * deleting directly.
     */
    private LinearLayout mDeleteFile;
    /**
     * Replaced by a fresh dialog on every deleteFileDialog call; the cancel and delete button
     * cases of onClick dismiss whichever instance is current.
     */
    private AlertDialog mDeleteFileDialog;
    /**
     * Manage bar holding the send and delete actions; it is shown only while mIsManage is true.
     */
    private LinearLayout mNoticeLin;
    private ProgressDialog mProgressDialog;

    private HashSet<String> mDirPaths = new HashSet<>();
    /**
     * Distinct tags placed in Message.arg1 so the single handler can tell an image-scan result
     * from a file-scan result.
     */
    private static final int IMAGE_VAR = 629144;
    private static final int FILE_VAR = 629145;

    private static int CHOOSE_TYPE_PHOTO = 1;
    private static int CHOOSE_TYPE_FILE = 2;
    /**
     * Set to 1 by onTabChanged for the picture page and to 2 for any other page.
     */
    private int chooseType = CHOOSE_TYPE_PHOTO;

    private ArrayList<String> images;
    private File mImgDir;
    /**
     * Index of the page most recently reported to onTabChanged.
     */
    private int changePosition;
    private String img;
    private DatumeBaseDao datumeBaseDao;
    private List<DatumbaseFileEtity> list;
    /**
     * True while the file page is active; onClick and the long-press callbacks use it to choose
     * between mAdapter and mPhotoAdapter.
     */
    private boolean isFile = false;


    //没有文件时显示的提示TextView
    private TextView mFilePauseNone;
    private TextView mNoPicture;
    private ArrayList<String> imgAllPath;
    private ArrayList<String> mSelectedImage;
    private ArrayList<String> mSelectedFile;
    private ArrayList<String> mFilePath;
    private ArrayList<String> times;
    private LinearLayout mSendNotice;

    /**
     * Configures the inherited header: title, a right button labelled for manage mode, and this
     * fragment as that button's click listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is set up here, before any view exists, so the manage button is ready when
        // onTabChanged first resets its text.
        initLayout(false);
        setControlVisible(0, View.GONE, 0, View.GONE, 0);
        setHeaderTitle("资料库");
        mRightBtn.setOnClickListener(this);
        mRightBtn.setText("管理");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }

        // The two page layouts are inflated without a parent because the indicator view adds them
        // to its pager itself.
        mRootView = inflater.inflate(R.layout.activity_datumbase, container, false);
        viewPagerIndicatorView = (ViewPagerIndicatorView) mRootView.findViewById(R.id.datumbase_fragment_viewPagerIndicatorView);
        mPictureLeft = (ViewGroup) inflater.inflate(R.layout.datumbase_picture, null);
        mFileSendRight = (ViewGroup) inflater.inflate(R.layout.datumbase_file, null);
        mFilePauseNone = (TextView) mFileSendRight.findViewById(R.id.file_pause_none_tv);
        mNoPicture = (TextView) mPictureLeft.findViewById(R.id.pause_no_picture_txt);
        mNoticeLin = (LinearLayout) mRootView.findViewById(R.id.file_notice_lin);
        mDeleteFile = (LinearLayout) mRootView.findViewById(R.id.delete_file_lin);
        mDeleteFile.setOnClickListener(this);
        mSendNotice = (LinearLayout) mRootView.findViewById(R.id.file_send_to_notice_lin_two);
        // Student accounts never get the send-to-notice action; only its visibility changes, and
        // the listener is still set below.
        if (UserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
            mSendNotice.setVisibility(View.GONE);
        }
        mSendNotice.setOnClickListener(this);
        mView = mRootView.findViewById(R.id.line_view);
        //获取管理图片展示的gridView
        photoGridView = (GridView) mPictureLeft.findViewById(R.id.datumbase_database_choose_photo_gridView);
        // A LinkedHashMap keeps insertion order, so "图片" becomes page 0 and "文件" page 1, which
        // matches the indices tested in onTabChanged.
        Map<String, View> titleViewMap = new LinkedHashMap<>();
        titleViewMap.put("图片", mPictureLeft);
        titleViewMap.put("文件", mFileSendRight);
        viewPagerIndicatorView.setupLayout(titleViewMap);
        viewPagerIndicatorView.setIndicateChangeListener(this);
        //获取管理文件展示的listView
        mListView = (ListView) mFileSendRight.findViewById(R.id.datumbase_file_lv);
        // Starts the first image scan. It must come after mNoticeLin, mView and photoGridView are
        // assigned, because onTabChanged and the handler touch them.
        onTabChanged(0);
        // onTabChanged has just set mIsManage to false, so this always hides the manage bar on
        // first creation.
        if (!mIsManage) {
            mNoticeLin.setVisibility(View.GONE);
        }
        return mRootView;
    }

    /***
     * 进行图片 扫描以及解析
     */
    private void initFileData() {
        // Scans the picture directory off the main thread. The loading dialog is shown here and
        // cancelled either on the no-storage path or by the handler when the result arrives.
        LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mainActivity, "暂无外部存储", Toast.LENGTH_SHORT).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<String> imgList = getImagePaths();
                    // The path list travels in obj and the IMAGE_VAR tag in arg1; a missing
                    // directory sends a null list, which the handler treats like an empty one.
                    Message message = new Message();
                    message.arg1 = IMAGE_VAR;
                    message.obj = imgList;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /***
     * 进行文件的扫描以及解析
     */
    private void initFile() {
        // Same flow as initFileData, but for the file directory, tagging the result with FILE_VAR.
        LoadingProgressDialog.showLoadingProgressDialog(mainActivity);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mainActivity, "暂无外部存储", Toast.LENGTH_SHORT).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<String> list = getFilePaths();
                    Message message = new Message();
                    message.arg1 = FILE_VAR;
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Handles the header button, the manage-bar send and delete actions, and the two buttons of
     * the delete dialog, which all route here through their view ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_send_to_notice_lin_two:
                // Sending reads the selection from the adapter of the active page. On the picture
                // page it launches the notice screen with at most 9 images. On the file page it
                // launches it with at most 10 files.
                if (!isFile) {
                    mSelectedImage = mPhotoAdapter.getSelectedImage();
                    //选中已被选中的图片
                    if (mSelectedImage != null && !mSelectedImage.isEmpty()) {
                        // For example, 10 selected images only show the limit toast; nothing is
                        // launched, and the selection is kept.
                        if (mSelectedImage.size() > 9) {
                            Toast.makeText(mainActivity, "最多只能选择9张图片", Toast.LENGTH_LONG).show();
                        }else{
                            Intent intent = new Intent(mainActivity, NoticeReleaseActivity.class);
                            intent.putExtra("comTarget", ReleasedNoticeTargetEnum.DataBase.getValue());
                            intent.putExtra("imagePaths", mSelectedImage);
                            intent.putExtra("isFile", false);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mainActivity, "没有选中", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mSelectedFile = mAdapter.getSelectFiles();
                    for (int i = 0; i < mSelectedFile.size(); i++) {
                        String s = mSelectedFile.get(i);
                    }
                    if (mSelectedFile == null || mSelectedFile.isEmpty()) {
                        Toast.makeText(mainActivity, "当前没有选中文件", Toast.LENGTH_SHORT).show();
                        if (mDeleteFileDialog != null) {
                            mDeleteFileDialog.dismiss();
                        }
                    } else {
                        // As with images, 11 selected files only show the limit toast and launch
                        // nothing.
                        if (mSelectedFile.size() > 10) {
                            Toast.makeText(mainActivity, "最多只能选择10个文件", Toast.LENGTH_LONG).show();
                        }else{
                            Intent intent = new Intent(mainActivity, NoticeReleaseActivity.class);
                            intent.putExtra("filePaths", mSelectedFile);
                            intent.putExtra("comTarget", ReleasedNoticeTargetEnum.DataBase.getValue());
                            intent.putExtra("isFile", true);
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.delete_file_lin:
                deleteFileDialog();
                break;
            // Toggles manage mode for the active page. Entering clears the previous selection and
            // sets the adapter's checkbox flag to false. Leaving sets it back to true. Either way
            // the adapter is redrawn so the rows reflect the flag.
            case R.id.base_header_right_btn:

                //点击管理按钮时管理状态状态可见，非管理不可见
                if (!mIsManage) {
                    // The header button's label doubles as the mode indicator: "取消" while
                    // managing, "管理" otherwise.
                    mRightBtn.setText("取消");
                    photoGridView.setClickable(false);
                    mNoticeLin.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    mIsManage = true;
                    if (!isFile) {
                        mPhotoAdapter.clearSelectImages();
                        mPhotoAdapter.checkbox(false);
                        mPhotoAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.clearSelectFiles();
                        mAdapter.checkbox(false);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mRightBtn.setText("管理");
                    photoGridView.setClickable(true);
                    mNoticeLin.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    mIsManage = false;
                    if (isFile) {
                        mAdapter.checkbox(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mPhotoAdapter.checkbox(true);
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.delete_file_cancel_bt:
                mDeleteFileDialog.dismiss();
                break;
            // Confirmed delete. Each selected path is removed from disk and from the adapter's
            // list, the dialog is dismissed, and the empty-state view is shown if nothing is left.
            case R.id.delete_file_bt:
                if (!isFile) {
                    //获取到所有选中的图片到一个集合，并逐一删除。
                    ArrayList<String> selectedImages = mPhotoAdapter.getSelectedImage();
                    if (selectedImages != null && !selectedImages.isEmpty()) {
                        //获取到所有的图片，并一一遍历判断同上选择的是否相同，移除本地的文件
                        List<String> data = mPhotoAdapter.getData();
                        for (int i = 0; i < selectedImages.size(); i++) {
                            String img = selectedImages.get(i);
                            File file = new File(img);
                            // An image is deleted only when it is still in the adapter's data and
                            // still on disk; otherwise a toast is shown, once per such path.
                            if (data != null && !data.isEmpty() && data.contains(img) && file.exists()) {
                                file.delete();
                                if (data.contains(img)) {
                                    data.remove(img);
                                }
                                //每次移除adapter都重新刷新
                                mPhotoAdapter.notifyDataSetChanged();
                                mNoticeLin.setVisibility(View.GONE);
                                //置为管理的隐藏
                                mIsManage = false;
                                mRightBtn.setText("管理");
                            } else {
                                Toast.makeText(mainActivity, "文件已经不存在", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // With no images left, the manage button is disabled and greyed out, and
                        // the grid is swapped for the "no picture" hint.
                        if (data == null || data.isEmpty()) {
                            mRightBtn.setClickable(false);
                            photoGridView.setVisibility(View.GONE);
                            mNoticeLin.setVisibility(View.GONE);
                            mNoPicture.setVisibility(View.VISIBLE);
                            mRightBtn.setTextColor(getResources().getColor(R.color.transparent_pray));
                        }
                    } else {
                        Toast.makeText(mainActivity, "请选择资料", Toast.LENGTH_SHORT).show();
                    }
                    mDeleteFileDialog.dismiss();
                }
                if (isFile) {
                    List<String> selectFile = mAdapter.getSelectFiles();
                    if (selectFile == null || selectFile.isEmpty()) {
                        Toast.makeText(mainActivity, "当前没有选中文件", Toast.LENGTH_SHORT).show();
                    } else {
                        // A selected file is removed from the list only if it existed on disk;
                        // paths already gone are skipped without any message.
                        Iterator<String> iterator = selectFile.iterator();
                        List<String> list = mAdapter.getList();
                        for (int i = 0; i < selectFile.size(); i++) {
                            String s = selectFile.get(i);
                            File file = new File(s);
                            if (file.exists()) {
                                file.delete();
                                if (list != null && !list.isEmpty() && list.contains(s)) {
                                    list.remove(s);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Unlike the image branch, file deletion leaves the fragment in manage
                            // mode, with the header button showing "取消".
                            mIsManage = true;
                            mRightBtn.setText("取消");
                        }
                        // With no files left, the manage button is disabled and greyed out, and
                        // the list is swapped for the "none" hint.
                        if (list == null || list.isEmpty()) {
                            mRightBtn.setClickable(false);
                            mNoticeLin.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                            mFilePauseNone.setVisibility(View.VISIBLE);
                            mRightBtn.setTextColor(getResources().getColor(R.color.transparent_pray));
                        }
                    }
                    mDeleteFileDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 进行文件删除时候的dialog
     */
    private void deleteFileDialog() {
        // Builds the delete confirmation from a custom layout whose two buttons call back into
        // onClick. Because it is not cancelable, back or outside touches do not close it; only
        // those buttons dismiss it.
        View v = LayoutInflater.from(mainActivity).inflate(R.layout.delete_file_dialog, null);
        final Button mCancel = (Button) v.findViewById(R.id.delete_file_cancel_bt);
        mCancel.setOnClickListener(this);
        Button mDelete = (Button) v.findViewById(R.id.delete_file_bt);
        mDelete.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        mDeleteFileDialog = builder.create();
        mDeleteFileDialog.setView(v, 0, 0, 0, 0);
        mDeleteFileDialog.show();
        mDeleteFileDialog.setCancelable(false);
    }

    /**
     * Every page switch leaves manage mode and rescans the page's directory, so the adapter for
     * that page is rebuilt from disk each time.
     */
    @Override
    public void onTabChanged(int page) {
        //点击不同的页面，重置页面初始状态
        mIsManage = false;
        mNoticeLin.setVisibility(View.GONE);
        mRightBtn.setText("管理");
        changePosition = page;
        if (page == 0) {
            isFile = false;
            chooseType = CHOOSE_TYPE_PHOTO;
            // mIsManage was set to false just above, so this block does not run here.
            if (mIsManage) {
                photoGridView.setClickable(true);
                mNoticeLin.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }
            initFileData();
        } else {
            // Only index 1 starts a file scan; any other non-zero index just sets chooseType.
            if (page == 1) {
                initFile();
                // initFile only starts the worker, so isFile is already true by the time the
                // handler delivers the file list.
                isFile = true;
            }
            chooseType = CHOOSE_TYPE_FILE;
        }
    }

    /**
     * 根据文件地址将集合中的图片一张一张取出来存进集合
     */
    private ArrayList<String> getImagePaths() {
        // Returns null if the picture directory does not exist, or a list with the absolute path
        // of every entry in it, including subdirectories, if it does.
        ArrayList<String> imgAllPath = null;
        //如果相应路径的文件夹存在则执行解析操作
        File file = new File(Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH);
        if (file.exists()) {
            imgAllPath = new ArrayList<String>();
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                List<File> result = Arrays.asList(files);
                for (Iterator<File> it = result.iterator(); it.hasNext(); ) {
                    File f = it.next();
                    String absolutePath = f.getAbsolutePath();
                    imgAllPath.add(absolutePath);
                }
            }
        }
        return imgAllPath;
    }


    /***
     * 根据文件地址将集合中的文件一个一个取出来存进集合
     */
    private ArrayList<String> getFilePaths() {
        // Lists the file directory like getImagePaths but keeps only entries whose reported size
        // is non-zero. An entry whose size lookup throws keeps size 0 and is dropped too.
        ArrayList<String> filePath = null;
        File file = new File(Configs.DATABASE_LOCAL_FILES_SAVE_PATH);
        if (file.exists()) {
            filePath = new ArrayList<String>();
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                List<File> result = Arrays.asList(files);
                for (Iterator<File> it = result.iterator(); it.hasNext(); ) {
                    File f = it.next();
                    String absolutePath = f.getAbsolutePath();
                    long fileSize = 0;
                    try {
                        fileSize = FileSizeUtil.getFileSize(absolutePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (fileSize != 0) {
                        filePath.add(absolutePath);
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment. Worker results are handled there, which lets this code touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The loading dialog is cancelled on every result, whether the list is empty or not.
            LoadingProgressDialog.cancelLoadingDialog();
            switch (msg.arg1) {
                case IMAGE_VAR:
                    // A null or empty list is treated the same way: the empty-state hint is shown
                    // and the manage button is disabled.
                    final ArrayList<String> imagePaths = (ArrayList<String>) msg.obj;
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        photoGridView.setVisibility(View.VISIBLE);
                        mNoPicture.setVisibility(View.GONE);
                        mRightBtn.setTextColor(getResources().getColor(R.color.white));
                        mRightBtn.setClickable(true);
                        imgAllPath = new ArrayList<String>();
                        //将集合给adapter以便在gridView显示所有的图片
                        mPhotoAdapter = new DatumeDataBaseChoosePhotoListAdapter(mainActivity,
                                imagePaths, R.layout.notice_database_choose_photo_list_item,
                                new DatumeDataBaseChoosePhotoListAdapter.OnItemCheckedListener() {
                                    @Override
                                    public void OnItemChecked(boolean check, int position) {
                                        if (!mIsManage) {
                                            Intent intent = new Intent(mainActivity, PictureActivity.class);
                                            intent.putExtra("imgpath", imagePaths);
                                            intent.putExtra("position", position);
                                            startActivity(intent);
                                        }
                                    }

                                }, new DatumeDataBaseChoosePhotoListAdapter.OnItemLongCheckedListener() {
                            @Override
                            public void OnItemLongChecked(boolean check, int position) {
                                if (!mIsManage) {
                                    mRightBtn.setText("取消");
                                    photoGridView.setClickable(false);
                                    mNoticeLin.setVisibility(View.VISIBLE);
                                    mView.setVisibility(View.VISIBLE);
                                    mIsManage = true;
                                    if (!isFile) {
                                        mPhotoAdapter.checkbox(false);
                                        mPhotoAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter.checkbox(false);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        photoGridView.setAdapter(mPhotoAdapter);
                    } else {
                        // The grid's visibility is left as it was, so the hint is shown on top of
                        // whatever the grid last displayed.
                        mRightBtn.setClickable(false);
                        mNoticeLin.setVisibility(View.GONE);
                        mNoPicture.setVisibility(View.VISIBLE);
                        mRightBtn.setTextColor(getResources().getColor(R.color.transparent_pray));
                    }
                    break;
                case FILE_VAR:
                    final ArrayList<String> fileList = (ArrayList<String>) msg.obj;
                    if (fileList != null && !fileList.isEmpty()) {
                        mListView.setVisibility(View.VISIBLE);
                        mRightBtn.setTextColor(getResources().getColor(R.color.white));
                        mRightBtn.setClickable(true);
                        // The current mIsManage value is given to the new adapter. Because
                        // onTabChanged resets it before every scan, it is always false here.
                        mAdapter = new DatumbaseFileAdapter(mainActivity, fileList, mListView, mIsManage);
                        mAdapter.setOnItemLongClickListener(new DatumbaseFileAdapter.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(int position) {
                                if (!mIsManage) {
                                    mRightBtn.setText("取消");
                                    photoGridView.setClickable(false);
                                    mNoticeLin.setVisibility(View.VISIBLE);
                                    mView.setVisibility(View.VISIBLE);
                                    mIsManage = true;
                                    if (!isFile) {
                                        mPhotoAdapter.checkbox(false);
                                        mPhotoAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter.checkbox(false);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        // A tap outside manage mode opens FileFormatActivity with the path at the
                        // tapped position from the scanned list.
                        mAdapter.setOnItemClickListener(new DatumbaseFileAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (!mIsManage) {
                                    Intent intent = new Intent(mainActivity, FileFormatActivity.class);
                                    intent.putExtra("filepath", fileList.get(position));
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    } else {
                        // An empty or missing file list disables and greys the manage button and
                        // swaps the list for the "none" hint.
                        mRightBtn.setClickable(false);
                        mRightBtn.setTextColor(getResources().getColor(R.color.transparent_pray));
                        mFilePauseNone.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
