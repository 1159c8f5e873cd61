package com.beltabex.squareart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beltabex.squareart.R;

/**
 * A ruler of the values 0 to 18 inside a MyHorizontalScrollView. The value under the middle of the
 * scroll view, where the marker stands, is the ruler's value: scrolling by one unit's width moves
 * it by 1. Margins of half the scroll view's width let both ends reach the middle.
 */
public class RuleView extends View {
    private static final int MAX_VALUE = 18;
    // Small ticks per unit
    private static final int STEPS = 5;

    private final float unitWidth;
    private final Paint tickPaint;
    private final Paint markPaint;
    private MyHorizontalScrollView scrollView;
    private RuleAngleListener angleListener;
    private int sideMargin;
    private int pendingValue = -1;

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        unitWidth = 40 * density;
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(getResources().getColor(R.color.new_text_color));
        tickPaint.setStrokeWidth(density);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(getResources().getColor(R.color.app_color_main));
        markPaint.setStrokeWidth(2 * density);
    }

    public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setRuleAngleListener(RuleAngleListener listener) {
        this.angleListener = listener;
    }

    /**
     * Takes the scroll view's scroll change (new and old offsets) and reports the value now under
     * the marker.
     */
    public void onScrolled(int l, int t, int oldl, int oldt) {
        invalidate();
        if (angleListener != null) {
            angleListener.onAngleChanged(Math.max(0, Math.min(MAX_VALUE, l / unitWidth)));
        }
    }

    /**
     * Scrolls so that value stands under the marker; before the first layout this waits for it.
     */
    public void setDefaultScaleValue(int value) {
        if (scrollView == null || getWidth() == 0) {
            pendingValue = value;
            return;
        }
        scrollView.scrollTo(Math.round(value * unitWidth), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view hands its own width as the size of an unspecified spec.
        int visibleWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (visibleWidth == 0) {
            visibleWidth = getResources().getDisplayMetrics().widthPixels;
        }
        sideMargin = visibleWidth / 2;
        setMeasuredDimension(visibleWidth + Math.round(MAX_VALUE * unitWidth),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingValue >= 0 && scrollView != null) {
            int value = pendingValue;
            pendingValue = -1;
            setDefaultScaleValue(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        for (int i = 0; i <= MAX_VALUE * STEPS; i++) {
            float x = sideMargin + i * unitWidth / STEPS;
            float tickHeight = i % STEPS == 0 ? height * 0.5f : height * 0.25f;
            canvas.drawLine(x, (height - tickHeight) / 2, x, (height + tickHeight) / 2, tickPaint);
        }
        float markX = (scrollView != null ? scrollView.getScrollX() : 0) + sideMargin;
        canvas.drawLine(markX, height * 0.15f, markX, height * 0.85f, markPaint);
    }

    public interface RuleAngleListener {
        void onAngleChanged(float angle);
    }
}
