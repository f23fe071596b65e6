package net.ralrivel.project.megrezlib.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载器
 * 
 * Images are kept in a memory cache by URL. A cache miss fetches the URL on a background thread
 * and hands the result to the callback on the main thread.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	/**
	 * Bitmaps, not drawables, are cached, so every caller gets its own drawable and one image can
	 * sit in several views at once.
	 */
	private LruCache<String, Bitmap> imageCache;

	/**
	 * At most three downloads run at once; further requests wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler(Looper.getMainLooper());

	private AsyncImageLoader() {
		// One eighth of the heap, counted in bytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		imageCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes to match the byte-based limit: a 100x100 ARGB_8888 bitmap counts as
				// 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * @param imageUrl 图片地址
	 * @param imageCallback 下载完成后在主线程回调；下载失败时回调的图片为null
	 * @param target 原样交回回调的对象（通常是要显示图片的ImageView）
	 * @return 缓存中已有的图片，没有时返回null
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback, final Object target) {
		Bitmap cached = imageCache.get(imageUrl);
		if (cached != null) {
			// A new drawable wraps the shared bitmap on each hit.
			return new BitmapDrawable(Resources.getSystem(), cached);
		}
		// Requests for the same URL made before the first one finishes each start their own
		// download.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap != null) {
					imageCache.put(imageUrl, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so the callback can update views; target is
						// handed back unchanged.
						imageCallback.imageLoaded(bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap), imageUrl, target);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and the callback then
				// receives null.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, Object target);
	}
}
