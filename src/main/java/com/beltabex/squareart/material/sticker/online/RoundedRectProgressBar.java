/*
 * Progress bar drawn as a rounded rectangle with centred percentage text, combining a timed
 * animation with real progress. startProgressAnimation raises progress by one every 30 ms up to
 * 70. setProgress only records the real value until then; afterwards the last 30 points track it.
 * Once progress reaches 100 with a label set, onDraw shows the label and calls the completion
 * listener a single time.
 */
package com.beltabex.squareart.material.sticker.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.beltabex.squareart.R;

public class RoundedRectProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The displayed percentage, from 0 to 100, shared by the animation, setProgress and onDraw.
     */
    int progress = 0;
    /**
     * The last real value passed to setProgress. When the animation reaches 70 and this is already
     * 100, it jumps straight to 100.
     */
    private int targetProgress = 0;

    private String label = null;
    /**
     * Set once the listener has fired. It is never reset, so later redraws at 100 do not notify
     * again.
     */
    private boolean completeNotified = false;

    Handler handler = new Handler();

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startProgressAnimation() {
        handler.post(animationTick);
    }

    private int textColor = Color.WHITE;
    private int progressColor = Color.GREEN;
    private  int backgroundColor = Color.GRAY;
    private float cornerRadius;

    /**
     * Reads optional colours and the corner radius from the RoundedRectProgressBar styleable.
     * Unset attributes keep the field defaults.
     */
    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyleAttr, 0);

        int n = a.getIndexCount();

        for(int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            switch (attr){
                case R.styleable.RoundedRectProgressBar_rrp_background_color:
                    backgroundColor = a.getColor(attr, Color.GRAY);
                    break;
                case R.styleable.RoundedRectProgressBar_rrp_progress_color:
                    progressColor = a.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.RoundedRectProgressBar_rrp_corner_radius:
                    cornerRadius = a.getDimensionPixelSize(attr, 0);
                    break;
                case R.styleable.RoundedRectProgressBar_rrp_text_color:
                    textColor = a.getColor(attr, Color.WHITE);
                    break;
                default:
                    break;
            }
        }

        a.recycle();
    }

    /**
     * Reschedules only while below 70. The tick that moves 69 to 70 is the last one, and it may
     * jump to 100 if the real download has already finished.
     */
    Runnable animationTick = new Runnable() {
        @Override
        public void run() {
            progress += 1;

            if (progress < 70) {
                handler.postDelayed(animationTick, 30);
            }

            if (progress >= 70) {
                if (targetProgress >= 100)
                    progress = 100;
            }

            Log.d("ttt", "progress=" + progress);

            postInvalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(this.backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF bgRect = new RectF(0, 0, getMeasuredWidth(),  getMeasuredHeight());
        canvas.drawRoundRect(bgRect, this.cornerRadius, this.cornerRadius, paint);

        paint.setColor(this.progressColor);
        paint.setStyle(Paint.Style.FILL);
        // The fill width scales with progress. Example: a 300 px bar at 45 fills 135 px.
        RectF progressRect = new RectF(0, 0, getMeasuredWidth() * this.progress / 100.0f, getMeasuredHeight());
        canvas.drawRoundRect(progressRect, this.cornerRadius, this.cornerRadius, paint);

        paint.setColor(this.textColor);
        // The text height is 40% of the view height.
        paint.setTextSize(getMeasuredHeight() / 2.5f);

        paint.setTextAlign(Paint.Align.CENTER);

        String progressText;
        if (progress >= 100) progress = 100;
        progressText = progress + "%";
        // With a label set, reaching 100 fires completeListener from onDraw, once only.
        if (progress == 100 && label != null) {
            progressText = label;
            if (completeListener != null && !completeNotified) {
                completeNotified = true;
                completeListener.onComplete();
            }
        }

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the text's box vertically. Example: height 60, top -40 and bottom 10 give (60 −
        // 10 − 40) / 2 + 40 = 45.
        int baseline = (getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
        canvas.drawText(progressText, getMeasuredWidth() / 2.0f, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * While the animation is below 70, this only stores the value. Afterwards it shows 70 plus 30%
     * of it: 50 shows 85, 99 shows 70 + 29 = 99, and 100 or more shows 100.
     */
    public void setProgress(int trueProgress) {

        Log.d("ttt", "trueProgress=" + trueProgress);

        targetProgress = trueProgress;

        if (progress < 70) {
            return;
        }

        progress = 70 + (int)(targetProgress * 0.3);
        if (targetProgress >= 100)
            progress = 100;

        postInvalidate();
    }

    /**
     * The label replaces the percentage text only when progress is 100.
     */
    public void setTextString(String str) {
        label = str;
        Log.d("ttt", "str=" + str);
        postInvalidate();
    }

    public interface ProgressCompleteListener {
        public void onComplete();
    }

    /**
     * Public, so it can also be assigned directly instead of through the setter.
     */
    public ProgressCompleteListener completeListener = null;

    public void setOnProgressCompleteListener(ProgressCompleteListener listener) {
        completeListener = listener;
    }
}
