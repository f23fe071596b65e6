/*
 * Draws a vertical column of letters and turns touches on it into letter selections, marking the
 * chosen letter with a filled circle and optionally echoing it in an overlay TextView. setLetter
 * fills the letters array and the letter-to-index map, and onLayout loads sizes and colors from
 * resources. dispatchTouchEvent maps the touch's y position to a row and notifies the listener,
 * and onDraw paints the rows using itemHeight. The letters array and the map are both static, so
 * every instance shares the last list that was set.
 */
package net.ralrivel.project.megrez.function.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Comparator;
import java.util.TreeMap;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.utils.PinyinUtils;

public class SideLetterBar extends View {

	// 触摸事件
	private OnLetterChangedListener letterChangedListener;
	// 字母列表
	public static String[] letters;

	// 选中
	private int selectedIndex = -1;
	private Paint textPaint = new Paint();
	private Paint circlePaint = new Paint();
	private TextView overlay;

	private int itemHeight;
	private int viewHeight;
	private int viewWidth;

	private float circleRadius;
	private int circleColor;
	
	private float letterSize;
	private float selectedLetterSize;
	private int letterColor;
	private int selectedLetterColor;

	private static TreeMap<String, Integer> letterIndexMap;

	public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideLetterBar(Context context) {
		super(context);
	}

	/**
	 * 为SlideBar设置选中效果
	 */
	public void selectLetter(String s) {
		// The lowercased text must be a key of the map, because the Integer it returns is unboxed
		// into selectedIndex.
		if(!TextUtils.isEmpty(s)) {
			selectedIndex = letterIndexMap.get(s.toLowerCase());
			invalidate();
		}
	}

	/**
	 * The row is y divided by itemHeight; with itemHeight 40, a y of 95 gives row 2. Down and move
	 * select a row only when it is in range, differs from the current row and a listener is set.
	 * Release stores the raw row and hides the overlay. Returns true, so every touch is consumed.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		final int oldSelectedIndex = selectedIndex;
		final int newSelectedIndex = (int) (y / itemHeight);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (oldSelectedIndex != newSelectedIndex && letterChangedListener != null) {
				if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
					selectIndex(newSelectedIndex);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != newSelectedIndex && letterChangedListener != null) {
				if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
					selectIndex(newSelectedIndex);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			selectedIndex = newSelectedIndex;
			invalidate();
			if (overlay != null) {
				overlay.setVisibility(GONE);
			}
			break;
		}
		return true;
	}

	private void selectIndex(int index) {
		letterChangedListener.onLetterChanged(letters[index]);
		selectedIndex = index;
		invalidate();
		if (overlay != null) {
			overlay.setVisibility(VISIBLE);
			overlay.setText(letters[index]);
		}
	}

	/**
	 * Each row's baseline is itemHeight * i + itemHeight / 2 + 20; with itemHeight 40, row 2 sits
	 * at 120. With letterSize 30, the circle for row 2 is centred at 120 - 20 - 10 + 20 = 110. The
	 * circle is drawn before the letter so the letter sits on top. The paint is reset after each
	 * letter, which is why anti-aliasing is set again at the top of the loop.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters != null) {
			for (int i = 0; i < letters.length; i++) {
				textPaint.setAntiAlias(true);
				if (i == selectedIndex) {
					textPaint.setColor(selectedLetterColor);
					textPaint.setTextSize(selectedLetterSize);
					circlePaint.setColor(circleColor);
					circlePaint.setAntiAlias(true);
					circlePaint.setStyle(Paint.Style.FILL); 
					float cx = viewWidth / 2;
					float cy = itemHeight * (selectedIndex + 1) - itemHeight / 2 - letterSize / 3 + 20;
					canvas.drawCircle(cx, cy, circleRadius, circlePaint);
				}else {
					textPaint.setTextSize(letterSize);
					textPaint.setColor(letterColor);
				}
				float posX = viewWidth / 2 - textPaint.measureText(letters[i]) / 2;
				float posY = itemHeight * i + itemHeight / 2 + 20;
				canvas.drawText(letters[i], posX, posY, textPaint);
				textPaint.reset();
			}
		}
	}

	/**
	 * Sizes and colors are read on each layout pass, so itemHeight stays zero until the first
	 * layout.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewHeight = getHeight();
		viewWidth = getWidth();
		itemHeight = (int) getResources().getDimension(R.dimen.side_letter_bar_item_height);
		circleRadius = getResources().getDimension(R.dimen.side_letter_bar_clrcle_size);
		circleColor = getResources().getColor(R.color.letter_clrclr);
		
		letterSize = getResources().getDimension(R.dimen.side_letter_bar_letter_size);
		selectedLetterSize = getResources().getDimension(R.dimen.side_letter_bar_letter_bigsize);
		letterColor = getResources().getColor(R.color.letter_text);
		selectedLetterColor = getResources().getColor(R.color.white);
	}

	/**
	 * Maps each letter to its position, then adds the first-letter result of each entry's first
	 * character when that key is not already present. These additions are numbered from 0 in the
	 * order they are added. Every entry must have at least one character.
	 */
	public void setLetter(String[] stringList) {
		letterIndexMap = new TreeMap<>(new Comparator<String>() {

			@Override
			public int compare(String s1, String s2) {
				return compareKeys(s1, s2);
			}

			private int compareKeys(String s1, String s2) {
				return s1.compareTo(s2);
			}
		});
		letters = stringList;

		for (int i = 0; i < letters.length; i++) {
			letterIndexMap.put(letters[i], i);
		}

		// 补充各项首字符转换后的字母，按新增顺序编号
		int i = 0;
		for (int j = 0; j < stringList.length; j++) {
			String s = PinyinUtils.getFirstLetter(stringList[j].toCharArray()[0]);
			if (!letterIndexMap.containsKey(s)) {
				letterIndexMap.put(s, i++);
			}
		}

		invalidate();
	}

	public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
		this.letterChangedListener = onLetterChangedListener;
	}

	public void setOverlay(TextView overlay) {
		this.overlay = overlay;
	}

	/**
	 * 当SlideBar触摸事件发生变化时，调用的接口
	 * 
	 */
	public interface OnLetterChangedListener {
		public void onLetterChanged(String s);
	}
}
