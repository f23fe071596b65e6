package net.ralrivel.project.megrez.function.datumbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;

/**
 * 资料库：查看大图。extras：imgpath（全部图片路径）、position（点击的图片）
 */
public class PictureActivity extends SubFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datumbase_picture);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("imgpath");
        int position = getIntent().getIntExtra("position", 0);
        if (paths == null || position < 0 || position >= paths.size()) {
            finish();
            return;
        }
        String path = paths.get(position);
        setHeaderTitle(path.substring(path.lastIndexOf("/") + 1));
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(path));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                ((ImageView) findViewById(R.id.datumbase_picture_img)).setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.datumbase_picture_index_txt)).setText((position + 1) + "/" + paths.size());
    }
}
