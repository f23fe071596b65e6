/*
 * Opens a file in another app, which the system picks from the MIME type of the file's extension;
 * a toast is shown when no app can handle it.
 */
package net.ralrivel.project.megrezlib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import net.ralrivel.project.megrez.R;

import java.io.File;

/**
 * 调用系统应用打开文件
 */
public class OpenFileUtil {

	/**
	 * 按文件扩展名对应的MIME类型打开文件
	 */
	public static void openFile(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets startActivity work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.open_file_no_app, Toast.LENGTH_SHORT).show();
		}
	}

	private static String getMIMEType(File file) {
		String name = file.getName();
		int dotIndex = name.lastIndexOf(".");
		if (dotIndex < 0) {
			return "*/*";
		}
		String ext = name.substring(dotIndex + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
