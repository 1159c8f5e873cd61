/*
 * TextView that shrinks its text size until the text fits inside the padded view bounds. It copies
 * the view's paint once the attributes are read. Measuring, width changes and text changes all
 * call fitTextToBox, which binary-searches a pixel text size between 2 and maxTextSize.
 */
package com.beltabex.stylephotocollage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.beltabex.squareart.R;

public class FontFitTextView extends TextView {
    protected float maxTextSize;
    protected Paint textPaint;

    public FontFitTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        readAttributes(context, attributes);
    }

    public FontFitTextView(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        readAttributes(context, attributes);
    }

    private void readAttributes(Context context, AttributeSet attributes) {
        if (attributes != null) {
            TypedArray arr = context.obtainStyledAttributes(attributes, R.styleable.FontFitTextView);
            // Index 1 of the FontFitTextView styleable gives the upper size limit; 254 is used
            // when it is unset or when there are no attributes.
            maxTextSize = arr.getDimension(1, 254);
            arr.recycle();
        } else {
            maxTextSize = 254;
        }
        textPaint = new Paint();
        textPaint.set(this.getPaint());
    }

    protected void fitTextToBox(String text, int textViewWidth, int textViewHeight) {
        // Before layout the width is 0, so a text change at that point leaves the size unchanged.
        if (textViewWidth <= 0) return;

        int targetWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = textViewHeight - this.getPaddingTop() - this.getPaddingBottom();
        float high = maxTextSize, low = 2;
        textPaint.set(this.getPaint());
        Rect r = new Rect();

        // binary search for the largest text size that fits
        while ((high - low) > 1) {
            float size = (high + low) / 2;
            textPaint.setTextSize(size);
            textPaint.getTextBounds(text, 0, text.length(), r);

            if (r.width() >= targetWidth || r.height() >= targetHeight) {
                high = size;
            } else {
                low = size;
            }
        }

        // Units are pixels, matching the pixel bounds measured above.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = this.getMeasuredHeight();
        fitTextToBox(getText().toString(), width, height);
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change refits the text, so a height-only change keeps the current size.
        if (w != oldw) {
            fitTextToBox(getText().toString(), w, h);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        fitTextToBox(text.toString(), getWidth(), getHeight());
    }

}
