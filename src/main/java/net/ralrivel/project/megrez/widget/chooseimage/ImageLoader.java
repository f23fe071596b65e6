package net.ralrivel.project.megrez.widget.chooseimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器（相册选择图片）
 * 
 * Decodes local image files down-sampled to the size of their ImageView on a pool of threads,
 * keeps them in a memory cache and sets them on the main thread. Waiting requests are taken in
 * FIFO or LIFO order; LIFO loads the most recently requested images (those in view while
 * scrolling) first.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;

	private LruCache<String, Bitmap> cache;
	private ExecutorService threadPool;
	private Type type;
	private LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * The path each view should show last. A view that was reused for another path meanwhile does
	 * not get the older image. (Views are not tagged: callers use the tag themselves.)
	 */
	private Map<ImageView, String> viewPaths = new WeakHashMap<ImageView, String>();

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		this.threadPool = Executors.newFixedThreadPool(threadCount);
		// An eighth of the heap the VM allows; sizeOf counts entries in bytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes of pixel data, so the cache limit counts bytes, not images.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 第一次调用时按参数创建，之后返回同一个实例
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		// Later calls ignore threadCount and type.
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	/**
	 * @param path 本地图片路径
	 * @param imageView 显示图片的控件
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// Recorded before the cache check, so a pending load for an earlier path is not shown on
		// this view.
		viewPaths.put(imageView, path);
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears an image left by the view's previous use while the new one loads.
		imageView.setImageDrawable(null);
		// Measured here on the calling thread; the worker uses only the numbers.
		final int[] size = getImageViewSize(imageView);
		synchronized (tasks) {
			tasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bm = decodeSampledBitmap(path, size[0], size[1]);
					// A file that cannot be decoded leaves the view empty and caches nothing.
					if (bm == null) {
						return;
					}
					cache.put(path, bm);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread, where viewPaths is also written.
							if (path.equals(viewPaths.get(imageView))) {
								imageView.setImageBitmap(bm);
							}
						}
					});
				}
			});
		}
		// Each submitted runnable takes one waiting task, so the order is decided when a thread
		// becomes free, not when the request came in.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (tasks) {
					// Every execute below follows exactly one add, so the list holds at least one
					// task here.
					task = type == Type.FIFO ? tasks.removeFirst() : tasks.removeLast();
				}
				task.run();
			}
		});
	}

	/**
	 * The view's size, or its layout size before it is laid out, or else the screen's.
	 */
	private static int[] getImageViewSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		int width = imageView.getWidth();
		// MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen size.
		if (width <= 0 && imageView.getLayoutParams() != null) {
			width = imageView.getLayoutParams().width;
		}
		if (width <= 0) {
			width = metrics.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && imageView.getLayoutParams() != null) {
			height = imageView.getLayoutParams().height;
		}
		if (height <= 0) {
			height = metrics.heightPixels;
		}
		return new int[] { width, height };
	}

	private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The largest power of two that keeps both sides at least as big as the view.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
