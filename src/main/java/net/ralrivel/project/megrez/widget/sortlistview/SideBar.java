/*
 * Draws the 27 index letters evenly down its height and maps each touch's y to one of them. A
 * touch that moves onto a different letter calls the listener once and shows that letter in the
 * optional TextView. Lifting or cancelling clears the highlight and hides the TextView.
 */
package net.ralrivel.project.megrez.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.project.megrez.R;

/**
 * 右侧A-Z字母索引栏
 * 
 * Touching or sliding over a letter reports it to the listener and shows it large in the
 * TextView given with setTextView; the TextView is hidden again when the finger lifts.
 */
public class SideBar extends View {

	/**
	 * This order is both the top-to-bottom drawing order and the index a touch maps to.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when none is touched; it also stops the listener from
	 * firing again while the finger stays on one letter.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division leaves spare pixels unused at the bottom, e.g. a height of 550 gives 20
		// px per letter and 10 px spare.
		int singleHeight = height / LETTERS.length;
		paint.setTextSize(getResources().getDimension(R.dimen.side_bar_letter_size));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.side_bar_letter_selected : R.color.side_bar_letter));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// Text is drawn from its baseline, so letter i sits on the bottom edge of its slot.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// E.g. y = 300 on a 540 px bar gives (int)(300 / 540 * 27) = 15, the letter P; a y past
		// the bottom gives 27 or more, which the check below ignores.
		final int touchedIndex = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundDrawable(null);
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundResource(R.drawable.side_bar_background);
				// Down and move events both land here; the background is set on every event, but
				// the listener and TextView change only when a different letter is entered.
				if (oldChoose != touchedIndex && touchedIndex >= 0 && touchedIndex < LETTERS.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[touchedIndex]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(LETTERS[touchedIndex]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = touchedIndex;
					invalidate();
				}
				break;
		}
		// Consuming every event keeps the move and up events of a gesture that starts here coming
		// to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
