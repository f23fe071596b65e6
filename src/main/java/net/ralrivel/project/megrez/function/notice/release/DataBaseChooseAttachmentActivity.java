/*
 * Lets the user pick attachments from two local folders, images on one tab and documents on the
 * other. Confirm returns only the selection of the tab that is showing. onCreate reads the paths
 * already chosen and their total size, and counts how many of them are images and how many are
 * documents. It then lists each folder without the chosen paths and gives each adapter its
 * remaining quota and the size so far. Confirm returns images with result code 1003 or files with
 * 1005.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeAlbumChooseAttachmentListAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeDataBaseChooseFileListAdapter;
import net.ralrivel.project.megrez.global.Configs;

/**
 * 从资料库选择附件：资料库图片目录的图片（最多9张）或资料库文件目录的文档（最多10个），附件总大小不超过20M
 * 选择图片返回1003（imagePaths），选择文件返回1005（filePaths）
 */
public class DataBaseChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener {

    private TextView imageTab;
    private TextView fileTab;
    private GridView imageGridView;
    private RecyclerView fileRecyclerView;
    private TextView noData;

    private NoticeAlbumChooseAttachmentListAdapter mImageAdapter;
    private NoticeDataBaseChooseFileListAdapter mFileAdapter;
    private ArrayList<String> mImagePaths;
    private ArrayList<String> mFilePaths;

    /**
     * Paths attached before this screen opened. They are left out of both lists and counted
     * against the quotas.
     */
    private ArrayList<String> mSelectedList;//已选择的附件
    private long selectedAttachTotalSize;//已选择的附件总大小
    /**
     * Which tab is showing; it decides whose selection confirm returns.
     */
    private boolean isFileTab = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_database_choose_attachment, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);
        mTitle.setText("资料库");

        mSelectedList = (ArrayList<String>) getIntent().getSerializableExtra("selectedList");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0);

        imageTab = (TextView) findViewById(R.id.activity_notice_database_choose_attachment_image_tab);
        imageTab.setOnClickListener(this);
        fileTab = (TextView) findViewById(R.id.activity_notice_database_choose_attachment_file_tab);
        fileTab.setOnClickListener(this);
        imageGridView = (GridView) findViewById(R.id.activity_notice_database_choose_attachment_gridView);
        fileRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_database_choose_attachment_recyclerView);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noData = (TextView) findViewById(R.id.activity_notice_database_choose_attachment_no_data);

        // Splits the chosen paths by type. For example, 3 images and 2 documents leave quotas of 9
        // - 3 = 6 and 10 - 2 = 8. Paths whose type is unknown count toward neither.
        int imgCount = 0;
        int fileCount = 0;
        for (String path : mSelectedList) {
            if (isImage(path)) {
                imgCount++;
            } else if (parseFileType(path) != null) {
                fileCount++;
            }
        }

        mImagePaths = new ArrayList<>();
        mFilePaths = new ArrayList<>();
        // The image folder keeps only jpg, jpeg and png. The file folder keeps any known type
        // except those three.
        for (String path : listFiles(Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH)) {
            if (isImage(path)) {
                mImagePaths.add(path);
            }
        }
        for (String path : listFiles(Configs.DATABASE_LOCAL_FILES_SAVE_PATH)) {
            if (parseFileType(path) != null && !isImage(path)) {
                mFilePaths.add(path);
            }
        }

        // Both adapters get their remaining quota and the total size already selected; neither
        // gets an item listener.
        mImageAdapter = new NoticeAlbumChooseAttachmentListAdapter(this, mImagePaths, 9 - imgCount, selectedAttachTotalSize,
                R.layout.notice_album_choose_attachment_list_item, null);
        imageGridView.setAdapter(mImageAdapter);
        mFileAdapter = new NoticeDataBaseChooseFileListAdapter(this, mFilePaths, 10 - fileCount, selectedAttachTotalSize, null);
        fileRecyclerView.setAdapter(mFileAdapter);

        showTab(false);
    }

    /**
     * 目录下未被选择过的文件
     */
    private ArrayList<String> listFiles(String dirPath) {
        // A folder that is missing or unreadable makes listFiles return null, which yields an
        // empty list. Subfolders are skipped, and absolute paths are compared against the chosen
        // list.
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                String path = f.getAbsolutePath();
                if (f.isFile() && !mSelectedList.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    private FileTypeEnum parseFileType(String path) {
        // The label is the text after the last dot, lower-cased. For a path with no dot,
        // lastIndexOf gives -1 and the whole path becomes the label.
        return FileTypeEnum.parseFromLabel(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
    }

    private boolean isImage(String path) {
        FileTypeEnum fileTypeEnum = parseFileType(path);
        return fileTypeEnum == FileTypeEnum.Jpg || fileTypeEnum == FileTypeEnum.Jpeg || fileTypeEnum == FileTypeEnum.Png;
    }

    /**
     * Sets the tab styles and shows that tab's list, or the no-data text when its folder yielded
     * nothing.
     */
    private void showTab(boolean fileTabSelected) {
        isFileTab = fileTabSelected;
        imageTab.setSelected(!fileTabSelected);
        fileTab.setSelected(fileTabSelected);
        imageTab.setTextColor(getResources().getColor(fileTabSelected ? R.color.gray : R.color.black));
        fileTab.setTextColor(getResources().getColor(fileTabSelected ? R.color.black : R.color.gray));
        boolean empty = fileTabSelected ? mFilePaths.isEmpty() : mImagePaths.isEmpty();
        imageGridView.setVisibility(!fileTabSelected && !empty ? View.VISIBLE : View.GONE);
        fileRecyclerView.setVisibility(fileTabSelected && !empty ? View.VISIBLE : View.GONE);
        noData.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_notice_database_choose_attachment_image_tab) {
            showTab(false);
        } else if (v.getId() == R.id.activity_notice_database_choose_attachment_file_tab) {
            showTab(true);
        } else if (v.getId() == R.id.base_header_right_image_btn) {
            Intent data = new Intent();
            if (isFileTab) {
                // Only the showing tab's selection is returned; anything ticked on the other tab
                // is ignored.
                ArrayList<String> files = mFileAdapter.getSelectedFile();
                if (files.isEmpty()) {
                    Toast.makeText(this, "请选择文件！", Toast.LENGTH_SHORT).show();
                    return;
                }
                data.putExtra("filePaths", files);
                setResult(1005, data);
            } else {
                ArrayList<String> images = mImageAdapter.getSelectedImage();
                if (images.isEmpty()) {
                    Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                data.putStringArrayListExtra("imagePaths", images);
                setResult(1003, data);
            }
            finish();
        }
    }
}
