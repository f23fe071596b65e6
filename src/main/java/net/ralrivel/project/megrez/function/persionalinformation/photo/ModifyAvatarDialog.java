/*
 * A dialog with three buttons. Click routing is fixed here, while the two real actions are left to
 * subclasses. The album button calls doGoToImg, the photo button calls doGoToPhone, and any other
 * click dismisses the dialog.
 */
package net.ralrivel.project.megrez.function.persionalinformation.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.ralrivel.project.megrez.R;

/**
 * 修改头像：从相册选择或拍照，由调用者实现两种去处。
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	public ModifyAvatarDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_modify_avatar_dialog);
		findViewById(R.id.modify_avatar_img_bt).setOnClickListener(this);
		findViewById(R.id.modify_avatar_phone_bt).setOnClickListener(this);
		findViewById(R.id.modify_avatar_cancel_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The first two cases do not dismiss the dialog; closing it is up to the subclass's
		// implementation.
		switch (v.getId()) {
		case R.id.modify_avatar_img_bt:
			doGoToImg();
			break;
		case R.id.modify_avatar_phone_bt:
			doGoToPhone();
			break;
		// Covers the cancel button and any other view whose clicks reach this listener.
		default:
			dismiss();
			break;
		}
	}

	/** 从相册选择 */
	public abstract void doGoToImg();

	/** 拍照 */
	public abstract void doGoToPhone();
}
