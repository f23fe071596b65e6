/*
 * Shows details for one local file whose path arrives in the "filepath" extra: its name, formatted
 * size, last-modified time, and an icon picked by extension. onCreate reads the extras and then
 * calls iniaView and iniaData in that order, since iniaData writes into the views bound by
 * iniaView. Two actions follow. One sends the path to NoticeReleaseActivity as a one-item list,
 * and it is hidden for the Student role. The other opens the file through OpenFileUtil after
 * checking that it exists.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrezlib.utils.DateUtils;
import net.ralrivel.project.megrezlib.utils.FileSizeUtil;
import net.ralrivel.project.megrezlib.utils.OpenFileUtil;
import net.ralrivel.project.megrezlib.utils.StringUtil;

public class FileFormatActivity extends SubFragmentActivity implements View.OnClickListener {
    private TextView mFileName;
    private TextView mMemorySize;
    private TextView mTime;
    private ImageView mFileImg;
    /**
     * Path of the file shown by this screen instance.
     */
    private  String path;
    /**
     * Read from the "position" extra, defaulting to 0.
     */
    private  int position;
    private LinearLayout mSendNoticeLin,mOpenOther;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileformat);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE, View.GONE);
        setHeaderTitle("文件");
        path = getIntent().getStringExtra("filepath");
        position=getIntent().getIntExtra("position",0);
        iniaView();
        iniaData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.file_send_to_notice_lin:
                Intent intent = new Intent(this,
                      NoticeReleaseActivity.class);
                // The release screen takes a list of paths, so the single path is wrapped in a
                // one-element list.
                ArrayList<String> filePath=new ArrayList<>();
                filePath.add(path);
                intent.putExtra("filePaths", filePath);
                intent.putExtra("comTarget",
                        ReleasedNoticeTargetEnum.DataBase.getValue());
                // Marks the handed-over paths as files and tags the source with the DataBase
                // target value.
                intent.putExtra("isFile", true);
                startActivity(intent);
                break;
            case  R.id.by_other_app_open_lin:
                // Existence is checked here and again inside openFile; only this branch shows the
                // short "not found" toast.
                File file=new File(path);
                if(file.exists()){
                    openFile(file);
                }
                else {
                    Toast.makeText(this,"不存在",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    private void iniaView() {
        mFileName = (TextView) findViewById(R.id.file_name_kind_txt);
        mMemorySize = (TextView) findViewById(R.id.memory_size_txt);
        mTime = (TextView) findViewById(R.id.file_time_date_txt);
        mFileImg = (ImageView) findViewById(R.id.file_picture_img);
        mSendNoticeLin = (LinearLayout) findViewById(R.id.file_send_to_notice_lin);
        mSendNoticeLin.setOnClickListener(this);
        mOpenOther=(LinearLayout)findViewById(R.id.by_other_app_open_lin);
        mOpenOther.setOnClickListener(this);
        // Compares role codes with ==, so the value types of getRoleCode and getValue decide
        // whether this is a numeric or a reference check.
        if (userManager.getCurrentUser().getRoleCode()==RoleTypeEnum.Student.getValue()){
            mSendNoticeLin.setVisibility(View.GONE);
        }
    }

    private void iniaData() {

        // The icon gets fixed 200 by 400 pixel layout params, which replace whatever the layout
        // file set.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(200, 400);
        mFileImg.setLayoutParams(mParams);
        String fileName="";
        if (StringUtil.isNotEmpty(path)){
            // Keeps the text after the last slash, so "/sdcard/a/report.docx" gives "report.docx";
            // a path with no slash keeps the whole string, because lastIndexOf returns -1 and
            // substring(0) follows.
            fileName=path.substring(path.lastIndexOf("/") + 1);
        }

        mFileName.setText(fileName);
        long fileSize=0;
        try {
            // Any failure is only printed and leaves the size at 0, so the label shows the
            // formatted size of zero bytes.
            fileSize= FileSizeUtil.getFileSize(path);

        }catch (Exception e){
            e.printStackTrace();
        }
        mMemorySize.setText(FileSizeUtil.FormetFileSize(fileSize));
        // Path must not be null here: new File(null) throws NullPointerException, even though the
        // name step above tolerates an empty path.
        File item = new File(path);
        // File.lastModified returns 0 for a missing file, so the label then shows the epoch time
        // formatted in the device's time zone.
        long lastModDate = item.lastModified();
        Date filedate = new Date(lastModDate);
        String date = DateUtils.formatDate(filedate, "yyyy-MM-dd HH:mm:ss");

        mTime.setText(date);
        // The index is taken from the label text, which equals fileName, and is then applied to
        // fileName itself.
        int length = mFileName.getText().toString().lastIndexOf(".");
        // a name without extension falls through to the generic file icon
        String Format = length >= 0 ? fileName.substring(length,
                fileName.length()).toLowerCase() : "";
        if (Format.equals(".docx") || Format.equals(".doc")) {
            mFileImg.setImageResource(R.mipmap.attachment_type_doc);
        } else if (Format.equals(".ppt") || Format.equals(".pptx")) {
            mFileImg.setImageResource(R.mipmap.attachment_type_ppt);
        } else if (Format.equals(".xls") || Format.equals(".xlsx")) {
            mFileImg.setImageResource(R.mipmap.attachment_type_xls);
        } else if (Format.equals(".pdf")) {
            mFileImg.setImageResource(R.mipmap.attachment_type_pdf);
        } else if (Format.equals(".txt")) {
            mFileImg.setImageResource(R.mipmap.file_type_txt);
        } else {
            mFileImg.setImageResource(R.mipmap.file);
        }



    }
    //打开本机文件
    private void openFile(File file) {
        // Shows its own "damaged or missing" toast when the file has gone between the check in
        // onClick and this call.
        if (!file.exists()) {
            Toast.makeText(this, "打开失败，文件已损坏或不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        OpenFileUtil.openFile(file, this);
    }
}
