/*
 * Start harness (test scope): stands in for the phone's toast. A phone for which the app was written
 * (before Android 11) gives a text toast its standard view, a LinearLayout holding the message, which the
 * app may decorate (getView()); Robolectric's toast has no view. Shown toasts are recorded as before.
 */
package net.ralrivel.project.stubs.device;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowPhoneToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// The TextView lacks the android.R.id.message id that a phone's toast view gives it.
		LinearLayout view = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setText(text);
		view.addView(message);
		toast.setView(view);
		return toast;
	}
}
