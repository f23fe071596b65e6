/*
 * Lets the user pick JPEG and PNG images from external storage as notice attachments, and returns
 * the chosen paths to the calling screen. onCreate reads from the intent the paths already chosen,
 * their total size and an earlier notice id. initImages then shows a loading dialog and starts
 * loadThread, which queries the media store, lists each image folder once and collects into mImgs
 * every image not already chosen or stored for the earlier notice. When it finishes it messages
 * mHandler, which works out how many of nine slots remain, builds the grid adapter and closes the
 * dialog; the header confirm button then sends the adapter's selection back.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeAlbumChooseAttachmentListAdapter;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 选择图片
 *
 */
public class AlbumChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener{
    private ProgressDialog mProgressDialog;
    private GridView attachmentGridView;
    /**
     * Paths shown in the grid; filled by the filename filter on the loading thread and handed to
     * the adapter only after the thread signals mHandler.
     */
    private List<String> mImgs;
    private  NoticeAlbumChooseAttachmentListAdapter mAdapter;
    /**
     * Folders already listed during the scan, so each folder's images are added to mImgs once even
     * when many media-store rows share that folder; set to null once the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * During the scan this adds up the files accepted per folder, but mHandler then overwrites it
     * with the number of slots still free, which is the denominator shown in the title.
     */
    private int totalNum=0;

    private ArrayList<String> mSelectedImgs; //已选择的文件
    private int selectedNum=0;
    private long selectedAttachTotalSize;//已选择的附件总大小
    private String mOldNoticeId;//暂存的ID
    /**
     * 扫描完图片之后，关闭进度
     */
    private Handler mHandler = new Handler() {
        // Runs after loadThread's finally block sends message 0, whether or not the scan threw.
        public void handleMessage(android.os.Message msg) {
            if(loadThread != null)
                loadThread.interrupt();
            // Only image attachments count against the limit of nine; for example, previously
            // chosen a.jpg, b.png and c.pdf give imgCount 2 and selectableCount 7, so the title
            // reads 已选择(0/7).
            int imgCount = 0;
            if(mSelectedImgs != null && !mSelectedImgs.isEmpty()) {
                Iterator<String> it = mSelectedImgs.iterator();
                while (it.hasNext()) {
                    String path = it.next();
                    if (path.endsWith(FileTypeEnum.Jpg.getExt()) || path.endsWith(FileTypeEnum.Jpeg.getExt()) || path.endsWith(FileTypeEnum.Png.getExt())) {
                        imgCount++;
                    }
                }
            }
            int selectableCount = 9 - imgCount;
            mAdapter = new NoticeAlbumChooseAttachmentListAdapter(AlbumChooseAttachmentActivity.this, mImgs, selectableCount, selectedAttachTotalSize,
                    R.layout.notice_album_choose_attachment_list_item,new NoticeAlbumChooseAttachmentListAdapter.OnItemCheckedListener(){

                @Override
                public void OnItemChecked(boolean checked) {
                    // Recomputes the count from the adapter's own selection on each check change
                    // rather than incrementing, so unchecking lowers it too.
                    selectedNum =  mAdapter.getSelectedImage().size();
                    mTitle.setText("已选择(" + selectedNum + "/" + totalNum + ")");
                }
            });
            attachmentGridView.setAdapter(mAdapter);
            totalNum = selectableCount;
            mTitle.setText("已选择(" + selectedNum + "/" + totalNum + ")");
            LoadingProgressDialog.cancelLoadingDialog(); //关闭进度条
        };
    };

    /**
     * Body of the background scan; it is started from initImages, and a Thread can be started only
     * once.
     */
    Thread loadThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Cursor mCursor = null;
            try {
                // Runs off the main thread; it writes mImgs and totalNum, which the UI reads only
                // after the handler message.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver= AlbumChooseAttachmentActivity.this.getContentResolver();
                //只查询JPEG和PNG的图片
                mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_ADDED + " DESC");

                //记录下所有图片的路径
                NoticeAttachDao attachDao = new NoticeAttachDao(AlbumChooseAttachmentActivity.this);
                // Rows come newest first by DATE_ADDED, so the folder holding the most recently
                // added image is listed first in mImgs.
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // A path already chosen, or whose file name NoticeAttachDao already holds for
                    // the earlier notice, does not open its folder; this check applies only when
                    // some paths were passed in.
                    if(mSelectedImgs != null && !mSelectedImgs.isEmpty() && (mSelectedImgs.contains(path) || (StringUtil.isNotEmpty(mOldNoticeId) && attachDao.isExist(mOldNoticeId,path.substring(path.lastIndexOf("/") + 1))))) {
                        continue;
                    }

                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    // The media store may still list files whose folder no longer exists.
                    if (parentFile == null || !parentFile.exists())
                    {
                        continue;
                    }

                    String parentFilePath = parentFile.getAbsolutePath();
                    // String prefix test: a folder such as /sdcard/app is skipped when a save path
                    // like /sdcard/app/notice starts with it, so the folders holding the app's
                    // saved notice and database images, and their ancestors, are not offered.
                    if(Configs.NOTICE_FILE_LOCAL_SAVE_PATH.startsWith(parentFilePath) || Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH.startsWith(parentFilePath)) {
                        continue;
                    }

                    String dirPath = parentFile.getAbsolutePath();

                    // 利用一个HashSet防止多次扫描同一个文件夹
                    if (mDirPaths.contains(dirPath))
                    {
                        continue;
                    } else
                    {
                        mDirPaths.add(dirPath);
                    }

                    // 获取该目录下的所有图片
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Suffix checks are case sensitive, so a name such as photo.JPG is not
                            // listed even though the media store query matched its MIME type.
                            if (!filename.endsWith(".jpg") && !filename.endsWith(".png") && !filename.endsWith(".jpeg")){
                                return false;
                            }
                            String path = dir.getAbsolutePath()+"/"+filename;
                            try {
                                // Accepts every image when nothing was passed in; otherwise it
                                // rejects chosen paths and, if an earlier notice id is set, file
                                // names already stored for it. The accepted path is appended to
                                // mImgs as a side effect, so the returned array's length equals
                                // the number added.
                                if (mSelectedImgs==null || mSelectedImgs.isEmpty() || (mSelectedImgs != null && !mSelectedImgs.isEmpty() && !mSelectedImgs.contains(path) && (!StringUtil.isNotEmpty(mOldNoticeId) || !attachDao.isExist(mOldNoticeId,path.substring(path.lastIndexOf("/") + 1))))) {
                                    mImgs.add(dir.getAbsolutePath() + "/" + filename);
                                    return true ;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }).length;

                    totalNum += picSize;
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                // Runs even after an exception, so the handler still receives its message and
                // dismisses the loading dialog.
                mDirPaths = null;
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mHandler.sendEmptyMessage(0);
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(
                R.layout.activity_notice_album_choose_attachment, null);
        setContentView(contentView);
        setControlVisible(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE);

        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);
        mTitle.setText("已选择");

        mImgs = new ArrayList<String>();
        // May be null when the caller passes no list; each use in this class checks for null
        // before reading it.
        mSelectedImgs = (ArrayList<String>) getIntent().getSerializableExtra("selectedImgs");//将原选择文件列表传过来
        // Passed to the adapter together with the number of free slots.
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0);//将已选择的文件总大小传过来
        mOldNoticeId =  getIntent().getStringExtra("oldNoticeId");
        initView();
        initImages();
    }

    /**
     * 初始化展示图片的GridView
     */
    private void initView() {
        attachmentGridView = (GridView) this.findViewById(R.id.activity_notice_album_choose_attachment_gridView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.base_header_right_image_btn:
                ArrayList<String> attachments = null;
                if(mAdapter != null) {
                    attachments = mAdapter.getSelectedImage();
                }
                // mAdapter stays null until the scan finishes, so confirming before then, or with
                // nothing checked, only shows a toast.
                if(attachments == null || attachments.isEmpty()) {
                    Toast.makeText(this,"请选择图片！",Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("imagePaths", attachments);
                    // The caller reads the paths under the key imagePaths with result code 1001.
                    setResult(1001, data);
                    finish();
                }
                break;
                default:
                    break;
        }

    }
    /**
     * 到SDcard中的扫描图片
     */
    private void initImages() {
        // 判断SDCard是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted storage no scan runs, no adapter is built and the title stays 已选择.
            Toast.makeText(this,"暂无外部存储",Toast.LENGTH_SHORT).show();
            return;
        }
        //显示进度条
        LoadingProgressDialog.showLoadingProgressDialog(this);

        loadThread.start();
    }
}
