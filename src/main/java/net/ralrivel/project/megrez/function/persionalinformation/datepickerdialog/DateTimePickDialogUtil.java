package net.ralrivel.project.megrez.function.persionalinformation.datepickerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.ralrivel.project.megrez.R;

/**
 * 日期选择对话框：从控件上的日期（yyyy-MM-dd，没有则今天）开始，“设置”把选中的日期写回控件。
 */
public class DateTimePickDialogUtil {

	private Activity activity;

	public DateTimePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(inputDate.getText().toString()));
		} catch (ParseException e) {
			// 保密或空：从今天开始
		}
		final DatePicker datePicker = (DatePicker) activity.getLayoutInflater().inflate(R.layout.persional_date_picker, null);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		return new AlertDialog.Builder(activity).setView(datePicker)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(format.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
