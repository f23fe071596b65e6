/*
 * Scans external storage for office, text and PDF files and lets the user pick some as
 * attachments, returning them with RESULT_OK. onCreate first checks that storage is mounted. It
 * then walks the storage on a background thread that fills mFilePaths. When the walk is done, an
 * empty message to mHandler builds the list on the main thread. Until then mAdapter is null, and
 * it stays null when storage is missing, which onClick checks for.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.adapter.NoticeDataBaseChooseFileListAdapter;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 从手机存储选择文档附件（doc、docx、ppt、pptx、xls、xlsx、txt、pdf，最多10个，附件总大小不超过20M）
 * 返回RESULT_OK（filePaths）
 */
public class LocalFilesChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener {

    private RecyclerView fileRecyclerView;
    private TextView noData;
    private NoticeDataBaseChooseFileListAdapter mAdapter;

    /**
     * Paths attached before this screen opened; they are excluded from the scan and counted
     * against the quota.
     */
    private ArrayList<String> mSelectedList;//已选择的附件
    private long selectedAttachTotalSize;//已选择的附件总大小
    /**
     * Filled only by the scan thread and read by the handler after that thread sends its message.
     */
    private ArrayList<String> mFilePaths = new ArrayList<>();

    /**
     * 扫描完文件后显示列表
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
            // The quota is ten minus the chosen paths that are documents; for example, 4 chosen
            // documents leave 6 more.
            int fileCount = 0;
            for (String path : mSelectedList) {
                if (isDocument(path)) {
                    fileCount++;
                }
            }
            mAdapter = new NoticeDataBaseChooseFileListAdapter(LocalFilesChooseAttachmentActivity.this, mFilePaths,
                    10 - fileCount, selectedAttachTotalSize, null);
            fileRecyclerView.setAdapter(mAdapter);
            // An empty scan shows the no-data text instead of the list.
            fileRecyclerView.setVisibility(mFilePaths.isEmpty() ? View.GONE : View.VISIBLE);
            noData.setVisibility(mFilePaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_local_files_choose_attachment, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        mRightImageBtn.setImageResource(R.mipmap.sure);
        mRightImageBtn.setOnClickListener(this);
        mTitle.setText("本地文件");

        mSelectedList = (ArrayList<String>) getIntent().getSerializableExtra("selectedList");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0);

        fileRecyclerView = (RecyclerView) findViewById(R.id.activity_notice_local_files_choose_attachment_recyclerView);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noData = (TextView) findViewById(R.id.activity_notice_local_files_choose_attachment_no_data);

        // Without mounted storage nothing is scanned, no adapter is set and the loading dialog is
        // never shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // Walking the whole storage tree can take long, so it runs off the main thread while the
        // loading dialog is shown.
        new Thread() {
            @Override
            public void run() {
                scan(Environment.getExternalStorageDirectory());
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 递归扫描目录中未被选择过的文档
     */
    private void scan(File dir) {
        // listFiles returns null for unreadable folders, which ends that branch. Folders whose
        // names start with a dot are skipped along with their contents, and a file is kept only if
        // it is a document that has not been chosen yet.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    scan(f);
                }
            } else {
                String path = f.getAbsolutePath();
                if (isDocument(path) && !mSelectedList.contains(path)) {
                    mFilePaths.add(path);
                }
            }
        }
    }

    private boolean isDocument(String path) {
        // The extension is the lower-cased text after the last dot; a path with no dot uses the
        // whole path as the label.
        FileTypeEnum fileTypeEnum = FileTypeEnum.parseFromLabel(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
        return fileTypeEnum == FileTypeEnum.Doc || fileTypeEnum == FileTypeEnum.Docx
                || fileTypeEnum == FileTypeEnum.Ppt || fileTypeEnum == FileTypeEnum.Pptx
                || fileTypeEnum == FileTypeEnum.Xls || fileTypeEnum == FileTypeEnum.Xlsx
                || fileTypeEnum == FileTypeEnum.Txt || fileTypeEnum == FileTypeEnum.Pdf;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.base_header_right_image_btn) {
            // mAdapter is null until the scan finishes, or for good when storage is missing, and
            // either case counts as no selection.
            ArrayList<String> files = mAdapter != null ? mAdapter.getSelectedFile() : null;
            if (files == null || files.isEmpty()) {
                Toast.makeText(this, "请选择文件！", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra("filePaths", files);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
