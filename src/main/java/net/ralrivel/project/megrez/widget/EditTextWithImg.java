/*
 * An edit text that, while not in input mode and holding only blank text, paints a hint string and
 * a half-scaled search icon over itself. A touch down turns on input mode, makes the view
 * focusable and tells the listener; setInput turns it off again and tells the listener when the
 * text is blank. The icon is decoded on attach and recycled on detach, and onLayout reads its
 * size, so layout needs the bitmap already decoded.
 */
package net.ralrivel.project.megrez.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;

public class EditTextWithImg extends AppCompatEditText {
    /**
     * Top-left corner of the scaled icon, computed in onLayout.
     */
    private float iconX;
    private float iconY;
    private String hint;
    private float textSize;
    private boolean inputMode;
    /**
     * Mirrors inputMode and gates setInput, so leaving input mode happens once per touch.
     */
    private boolean inputEnabled;
    private InputListener inputListener;
    private Paint paint;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int textColor;
    private Context context;


    public EditTextWithImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.readAttributes(attrs);
        this.initPaint();
    }

    public EditTextWithImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.readAttributes(attrs);
        this.initPaint();
    }

    /**
     * Scales dp by display density and truncates, e.g. 1 dp at density 2 gives 2 px.
     */
    private int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, this.getResources().getDisplayMetrics());
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.textColor);
        this.paint.setAntiAlias(true);
    }

    /**
     * Must run before initPaint, which copies textSize and textColor into the paint. Default size
     * is 11 dp plus 0.5, e.g. 33.5 px at density 3; default color 0 is fully transparent, and hint
     * stays null if the attribute is absent.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.etimg);
        this.textSize = array.getDimension(R.styleable.etimg_etimgSize, 11.0F * this.getResources().getDisplayMetrics().density + 0.5F);
        this.textColor = array.getColor(R.styleable.etimg_etimgTextColor, 0);
        this.hint = array.getString(R.styleable.etimg_etimgText);
        array.recycle();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes only when no bitmap is held, so attaching twice without a detach reuses it.
        if(this.bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = AndroidUtils.dip2px(context,10f);
            options.outHeight = AndroidUtils.dip2px(context,10f);
            this.bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tenant_search, options);
        }

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled on detach and the field is cleared, so a reattach decodes it
        // again.
        if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hint baseline sits at half height plus half the text size, e.g. height 100 and size 30
        // give 65, with the text starting at the horizontal centre.
        if(!this.inputMode && TextUtils.isEmpty(this.getText().toString().trim())) {
            canvas.drawText(this.hint, (float)(this.width / 2), (float)(this.height / 2) + this.textSize / 2.0F, this.paint);
            if(this.bitmap != null) {
                Matrix matrix = new Matrix();
                // Scaling is applied before the move, so the half-size icon lands exactly at
                // iconX, iconY.
                matrix.postScale(0.5F, 0.5F);
                matrix.postTranslate(this.iconX, this.iconY);
                canvas.drawBitmap(this.bitmap, matrix, null);
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.height = this.getHeight();
        this.width = this.getWidth();
        // Integer halves, e.g. width 300 and bitmap 40 give 130 minus 1 dp, so the 20 px icon ends
        // near the centre where the hint starts. Vertically a quarter of the height centres the
        // half-size icon: height 100 gives 40, spanning 40 to 60.
        this.iconX = (float)(this.width / 2 - this.bitmap.getWidth() / 2) - (float)this.dpToPx(1);
        this.iconY = (float)(this.height / 2 - this.bitmap.getHeight() / 4) + (float)this.dpToPx(1);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            // No break: after the switch the down event still reaches super.
            case MotionEvent.ACTION_DOWN:
                this.setInputMode(true);
                if(this.inputListener != null) {
                    this.inputListener.onInputStarted();
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Only leaves input mode when text is blank and input is currently enabled.
     */
    public void setInput() {
        if(TextUtils.isEmpty(this.getText().toString().trim()) && this.inputEnabled) {
            this.setInputMode(false);
            if(this.inputListener != null) {
                this.inputListener.onInputCleared();
            }
        }

    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }


    /**
     * Sets both flags and focusability together, then invalidates so the hint appears or vanishes
     * immediately.
     */
    public void setInputMode(Boolean inputMode) {
        this.inputMode = inputMode;
        this.inputEnabled = inputMode;
        this.setFocusable(inputMode);
        this.setFocusableInTouchMode(inputMode);
        this.invalidate();
    }


    public interface InputListener {
        void onInputStarted();

        void onInputCleared();
    }
}
