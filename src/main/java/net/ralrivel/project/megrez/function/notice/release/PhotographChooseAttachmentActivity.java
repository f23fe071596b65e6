/*
 * Previews a camera photo before it becomes a notice attachment. The path arrives in the photoPath
 * extra and is shown as a reduced bitmap; the confirm button returns the same path with result
 * code 1102, and cancel closes without setting a result.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrezlib.utils.ImageUtils;

/**
 * 拍照选择附件预览页面
 */
public class PhotographChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener {

    /*取消按钮*/
    private ImageButton cancelBtn;
    /*确定按钮*/
    private ImageButton sureBtn;

    private ImageView mPhotoImageView;

    private String mPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_notice_photograph_choose_attachment, null);
        setContentView(true, view);
        cancelBtn = (ImageButton) view.findViewById(R.id.activity_notice_photograph_choose_attachment_cancel);
        cancelBtn.setOnClickListener(this);
        sureBtn = (ImageButton) view.findViewById(R.id.activity_notice_photograph_choose_attachment_sure);
        sureBtn.setOnClickListener(this);

        mPhotoImageView = (ImageView) view.findViewById(R.id.activity_notice_photograph_choose_attachment_img);

        // A failure to load the image is caught and leaves the preview empty, but confirm still
        // returns the path.
        mPhotoPath = getIntent().getStringExtra("photoPath");
        try {
            Bitmap bitmap = ImageUtils.getSmallBitmap(mPhotoPath);
            if(mPhotoImageView!=null){
                mPhotoImageView.setImageBitmap(bitmap);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_notice_photograph_choose_attachment_cancel:
                // No result is set, so the caller's 1101/1102 check does not add the photo.
                finish();
                break;
            case R.id.activity_notice_photograph_choose_attachment_sure:
                // The caller adds an attachment only for result 1102 with a photoPath extra.
                Intent intent = new Intent();
                intent.putExtra("photoPath",mPhotoPath);
                setResult(1102, intent);
                finish();
                break;
            default:
                break;
        }
    }

}
