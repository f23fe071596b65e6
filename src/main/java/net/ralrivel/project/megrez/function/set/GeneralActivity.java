/*
 * Settings screen with two entries: clearing cached images and files, and a confirmation for
 * clearing records. Tapping an entry builds a non-cancelable AlertDialog from a custom layout, and
 * its buttons route back to this activity's onClick. That means each dialog field must be set
 * before its buttons can be pressed. Confirming the cache clear deletes the two Configs paths
 * recursively through delete, or opens a second dialog with only a cancel button when neither path
 * exists.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;

/**
 * 通用
 * 
 */
public class GeneralActivity extends SubFragmentActivity implements
		View.OnClickListener
{
	private RelativeLayout		mClearCacheRel;
	private RelativeLayout		mClearOnlineRel;
	private AlertDialog			mClearCacheDialog;
	private AlertDialog			mClearOnlineDialog;

	private LoadingProgressDialog	mloadingProgressDialog;

	private Toast				toast;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_general);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle(R.string.setting_general);
		this.iniaView();

	}

	private void iniaView()
	{
		mClearCacheRel = (RelativeLayout) findViewById(R.id.general_clear_cache_rel);
		mClearCacheRel.setOnClickListener(this);

		mClearOnlineRel = (RelativeLayout) findViewById(R.id.general_online_record_rel);
		mClearOnlineRel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.general_clear_cache_rel:
				this.clearCacheDialog();
				break;

			case R.id.general_online_record_rel:
				this.clearOnlineDialog();
				break;
			// Confirm button of clearCacheDialog. The toast shows if either path exists, and it
			// appears before the deletion runs.
			case R.id.setting_immedially_find_back_bt:
				// 删除事件
				String imagePath = Configs.DATABASE_LOCAL_IMAGES_SAVE_PATH;
				String filePath = Configs.DATABASE_LOCAL_FILES_SAVE_PATH;
				File fileCacheImage = new File(imagePath);
				File fileCacheFile = new File(filePath);
				mClearCacheDialog.dismiss();
				if (fileCacheImage.exists() || fileCacheFile.exists())
				{
					toast = Toast.makeText(getApplicationContext(), "缓存已清理",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					delete(fileCacheImage);
					delete(fileCacheFile);
				}
				else
				{
					// clearDialog reuses the cache dialog layout and reassigns mClearCacheDialog,
					// so the cancel case dismisses that new dialog.
					this.clearDialog();
				}
			break;

			case R.id.setting_clear_cache_cancle_bt:
				mClearCacheDialog.dismiss();
				break;
			// Confirm only closes the dialog; nothing is removed here.
			case R.id.setting_clear_online_sure_bt:
				mClearOnlineDialog.dismiss();
				break;

			case R.id.setting_clear_online_cancle_bt:
				mClearOnlineDialog.dismiss();
				break;
		}
	}

	/**
	 * 清除记录
	 */
	private void clearOnlineDialog()
	{
		View dlgContent = LayoutInflater.from(this).inflate(
				R.layout.setting_clear_online_dialog, null);

		Button mCancel = (Button) dlgContent
				.findViewById(R.id.setting_clear_online_cancle_bt);
		mCancel.setOnClickListener(this);

		Button mSure = (Button) dlgContent
				.findViewById(R.id.setting_clear_online_sure_bt);
		mSure.setOnClickListener(this);

		AlertDialog.Builder bulder = new AlertDialog.Builder(this);
		mClearOnlineDialog = bulder.create();

		mClearOnlineDialog.setView(dlgContent, 0, 0, 0, 0);
		mClearOnlineDialog.show();
		// Because the dialog is not cancelable, Back and taps outside it do nothing; only its two
		// buttons close it.
		mClearOnlineDialog.setCancelable(false);
	}

	/**
	 * 清楚缓存
	 */
	private void clearCacheDialog()
	{
		View dlgContent = LayoutInflater.from(this).inflate(
				R.layout.setting_clear_cache_dialog, null);

		Button mCancel = (Button) dlgContent
				.findViewById(R.id.setting_clear_cache_cancle_bt);
		mCancel.setOnClickListener(this);

		Button mFindBack = (Button) dlgContent
				.findViewById(R.id.setting_immedially_find_back_bt);
		mFindBack.setOnClickListener(this);

		AlertDialog.Builder bulder = new AlertDialog.Builder(this);
		mClearCacheDialog = bulder.create();

		mClearCacheDialog.setView(dlgContent, 0, 0, 0, 0);
		mClearCacheDialog.show();
		mClearCacheDialog.setCancelable(false);
	}
	/**
	 * 缓存信息为空
	 */
	private void clearDialog()
	{
		View dlgContent = LayoutInflater.from(this).inflate(
				R.layout.setting_clear_cache_dialog, null);
		// Only the cancel button is given a listener, so the dialog closes through it alone.
		dlgContent.findViewById(R.id.setting_clear_cache_cancle_bt)
				.setOnClickListener(this);

		AlertDialog.Builder bulder = new AlertDialog.Builder(this);
		mClearCacheDialog = bulder.create();

		mClearCacheDialog.setView(dlgContent, 0, 0, 0, 0);
		mClearCacheDialog.show();
		mClearCacheDialog.setCancelable(false);
	}
	/**
	 * Deletes a file, or a directory tree depth first. A file is first renamed to its absolute
	 * path with the current millisecond count appended, and the renamed file is deleted; if the
	 * rename fails, the original is deleted instead. A directory has its children deleted before
	 * itself, because File.delete removes only empty directories. A path that does not exist is
	 * neither a file nor a directory and is skipped. Results of delete are ignored.
	 */
	public static void delete(File file)
	{
		if (file.isFile())
		{
			File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
			File target = file.renameTo(to) ? to : file;
			target.delete();
			return;

		}
		if (file.isDirectory())
		{
			File[] childFiles = file.listFiles();
			// listFiles returns null on an I/O error, so that case is treated like an empty
			// directory and only the directory itself is deleted.
			if (childFiles == null || childFiles.length == 0)
			{
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++)
			{
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
}
