package net.ralrivel.project.megrez.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * 加载中对话框（转圈 + 提示文字）
 * 
 * Can be used as a plain dialog, or through the static methods, which keep one shared dialog:
 * showing a new one closes the previous one, and cancelLoadingDialog() closes whatever is shown
 * (nothing when none is).
 */
public class LoadingProgressDialog extends Dialog {

	/**
	 * Only the static methods set this; a dialog built with the constructor is not tracked.
	 */
	private static LoadingProgressDialog loadingDialog;

	public LoadingProgressDialog(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading_progress);
		// A transparent window background, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) findViewById(R.id.dialog_loading_progress_msg)).setText(msg);
		// The back key closes it, a touch beside it does not.
		setCanceledOnTouchOutside(false);
	}

	public static void showLoadingProgressDialog(Context context) {
		showLoadingProgressDialog(context, context.getString(R.string.loading_progress_dialog_msg));
	}

	public static void showLoadingProgressDialog(Context context, String msg) {
		// Closes the previous shared dialog first, so at most one of them is on screen.
		cancelLoadingDialog();
		loadingDialog = new LoadingProgressDialog(context, msg);
		loadingDialog.show();
	}

	public static void cancelLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Cleared even when it was already dismissed, so a later call does nothing.
			loadingDialog = null;
		}
	}
}
