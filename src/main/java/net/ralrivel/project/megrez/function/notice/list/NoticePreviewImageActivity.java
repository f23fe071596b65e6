package net.ralrivel.project.megrez.function.notice.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.utils.HttpDownLoadUtil;
import net.ralrivel.project.megrezlib.utils.ImageUtils;

/**
 * 通知图片附件预览：左右滑动查看通知的全部图片附件，从点击的那张开始；图片下载到资料库的图片目录后显示
 */
public class NoticePreviewImageActivity extends SubFragmentActivity {

    private ViewPager mViewPager;
    private List<NoticeAttachEntity> mImgAttachList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_notice_preview_image, null);
        setContentView(view, false, false);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

        mImgAttachList = (ArrayList<NoticeAttachEntity>) getIntent().getSerializableExtra("imgAttachList");
        if (mImgAttachList == null) {
            mImgAttachList = new ArrayList<>();
        }
        int attachIndex = getIntent().getIntExtra("attachIndex", 0);

        mViewPager = (ViewPager) findViewById(R.id.activity_notice_preview_image_viewPager);
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        mViewPager.setCurrentItem(attachIndex);
        showTitle(attachIndex);
    }

    private void showTitle(int position) {
        mTitle.setText((position + 1) + "/" + mImgAttachList.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgAttachList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(NoticePreviewImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.mipmap.default_img);
            String url = Urls.SFS_ROOT_HTTP + mImgAttachList.get(position).getUrl();
            final File localFile = new File(Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH, mImgAttachList.get(position).getAttachName());
            if (localFile.exists()) {
                imageView.setImageBitmap(ImageUtils.getSmallBitmap(localFile.getPath()));
            } else {
                new HttpDownLoadUtil(url, localFile.getParent()).downAndSavefile(localFile.getName(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.arg2 >= 0) {
                            imageView.setImageBitmap(ImageUtils.getSmallBitmap(localFile.getPath()));
                        }
                    }
                });
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
