package net.ralrivel.project.megrez.function.persionalinformation.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 剪裁头像：取图片（extra path）中间的正方形，“确定”后存成新文件，以 RESULT_OK 和 extra path 返回。
 */
public class CropImageActivity extends SubFragmentActivity {

	private Bitmap mCropped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_crop_image);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle("剪裁头像");
		Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (source == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		mCropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(mCropped);
		findViewById(R.id.crop_image_sure_bt).setOnClickListener(this);
		findViewById(R.id.crop_image_cancel_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.crop_image_cancel_bt) {
			finish();
		} else if (view.getId() == R.id.crop_image_sure_bt) {
			File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
			finish();
		}
	}
}
