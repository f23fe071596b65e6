package net.ralrivel.project.megrez.function.notice.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.HttpDownLoadUtil;
import net.ralrivel.project.megrezlib.utils.OpenFileUtil;

/**
 * 通知文件附件预览：显示文件名和大小，下载到资料库的文件目录后用系统应用打开
 */
public class NoticePreviewFileActivity extends SubFragmentActivity implements View.OnClickListener {

    private ImageView typeImg;
    private TextView nameTxt;
    private TextView sizeTxt;
    private Button openBtn;

    private NoticeAttachEntity mAttach;
    private File mLocalFile;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();
            if (msg.arg1 == HttpDownLoadUtil.DOWNLOAD_RESULT) {
                if (msg.arg2 < 0) {
                    Toast.makeText(NoticePreviewFileActivity.this, "文件下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showOpenState();
                OpenFileUtil.openFile(mLocalFile, NoticePreviewFileActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_preview_file, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        mTitle.setText("附件");

        String noticeId = getIntent().getStringExtra("noticeId");
        mAttach = (NoticeAttachEntity) getIntent().getSerializableExtra("attach");
        mLocalFile = new File(Configs.DATABASE_LOCAL_FILES_SAVE_PATH, mAttach.getAttachName());

        typeImg = (ImageView) findViewById(R.id.activity_notice_preview_file_type_img);
        nameTxt = (TextView) findViewById(R.id.activity_notice_preview_file_name);
        sizeTxt = (TextView) findViewById(R.id.activity_notice_preview_file_size);
        openBtn = (Button) findViewById(R.id.activity_notice_preview_file_open_btn);
        openBtn.setOnClickListener(this);

        FileTypeEnum fileTypeEnum = FileTypeEnum.parse(mAttach.getFileType());
        int imgId = fileTypeEnum != null ? fileTypeEnum.getImgId() : 0;
        typeImg.setImageResource(imgId != 0 ? imgId : R.mipmap.default_img);
        nameTxt.setText(mAttach.getAttachName());
        sizeTxt.setText(FileSizeUtil.FormetFileSize(mAttach.getAttachSize()));
        if (mLocalFile.exists()) {
            showOpenState();
        }
    }

    private void showOpenState() {
        openBtn.setText("打开");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_notice_preview_file_open_btn) {
            if (mLocalFile.exists()) {
                OpenFileUtil.openFile(mLocalFile, this);
            } else {
                LoadingProgressDialog.showLoadingProgressDialog(this, "文件下载中，请稍后...");
                new HttpDownLoadUtil(mAttach.getUrl(), mLocalFile.getParent()).downAndSavefile(mLocalFile.getName(), handler);
            }
        }
    }
}
