package net.ralrivel.project.megrezlib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 确认对话框：标题、提示信息和两个按钮
 * 
 * The buttons only call the listeners given to showDialog; the listeners close the dialog with
 * dismiss() when they are done.
 */
public class ConfirmAlertDialog {

	private Context context;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;

	private AlertDialog dialog;

	public ConfirmAlertDialog(Context context, String title, String message, String positiveText, String negativeText) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	/**
	 * @param positiveListener 确定按钮
	 * @param negativeListener 取消按钮
	 */
	public void showDialog(View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
		// Each call builds a new dialog, and dismiss() closes only the latest one.
		dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, null)
				.setNegativeButton(negativeText, null)
				.create();
		dialog.show();
		// Set after show(), when the buttons exist; these listeners replace the ones that would
		// close the dialog on every click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
	}

	public void dismiss() {
		// Works only after showDialog; before that the dialog is null.
		dialog.dismiss();
	}
}
