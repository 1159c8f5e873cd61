/*
 * Builds a colour picker from an HSV triple plus a separate alpha. The inner PickerView draws a
 * saturation/brightness square, a hue bar and, when alpha is shown, an alpha bar, and its touches
 * write straight into the shared hsv array and alpha field. Each change rewrites the hex field
 * through updateHex. onOKClick first reads back any typed hex value, then passes getColor to the
 * listener. setColor and setAlphaSliderVisible keep the field and the drawing in step.
 */
package org.cyvirix.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * The content of a colour dialog: a saturation/brightness square, a hue bar, an optional alpha
 * bar and an optional hex field. The picked colour goes to the listener on onOKClick().
 */
public class ColorPickerDialogView extends LinearLayout {
    private final PickerView picker;
    private final EditText hexField;
    private OnColorChangedListener listener;
    /**
     * hsv[0] is the hue in degrees within [0,360), while hsv[1] is saturation and hsv[2] is value,
     * both in [0,1]; getColor combines them with alpha.
     */
    private final float[] hsv = new float[3];
    /**
     * Alpha is kept apart from hsv, in the range 0..255, and stays 255 while the alpha bar is
     * hidden.
     */
    private int alpha = 255;
    private boolean alphaVisible = true;

    public ColorPickerDialogView(Context context, int color) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        picker = new PickerView(context);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, dp(260)));
        hexField = new EditText(context);
        hexField.setSingleLine(true);
        // Nine characters fit "#" plus eight hex digits, the longest form updateHex writes.
        hexField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        addView(hexField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs last because setColor writes hexField and invalidates picker, so both must
        // already exist.
        setColor(color);
    }

    private int dp(int v) {
        return ScreenUtil.dip2px(getContext(), v);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaVisible = visible;
        if (!visible) {
            // With no alpha bar the user cannot change alpha, so it is forced opaque and the hex
            // field then shows six digits.
            alpha = 255;
        }
        updateHex();
        // onDraw re-lays out the rects, so showing or removing the alpha bar takes effect here
        // even though the view size is unchanged.
        picker.invalidate();
    }

    public void setHexValueEnabled(boolean enabled) {
        hexField.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setColor(int color) {
        // For example, 0x80FF0000 given while the alpha bar is hidden becomes opaque red.
        alpha = alphaVisible ? Color.alpha(color) : 255;
        Color.colorToHSV(color, hsv);
        updateHex();
        picker.invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Takes a valid hex value typed in the field, then reports the colour.
     */
    public void onOKClick() {
        if (hexField.getVisibility() == VISIBLE) {
            try {
                String text = hexField.getText().toString().trim();
                // Color.parseColor takes #RRGGBB or #AARRGGBB, and a missing "#" is added, so
                // "ff0000" works. setColor then rewrites the field in its own format, and with
                // alpha hidden it drops any typed alpha.
                setColor(Color.parseColor(text.startsWith("#") ? text : "#" + text));
            } catch (IllegalArgumentException e) {
                // an unreadable value keeps the picked colour
            }
        }
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private void updateHex() {
        // Opaque red gives "#FFFF0000" with alpha shown and "#FF0000" without; the mask removes
        // alpha before formatting.
        hexField.setText(alphaVisible ? String.format("#%08X", getColor())
                : String.format("#%06X", getColor() & 0xFFFFFF));
    }

    private class PickerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF svRect = new RectF();
        private final RectF hueRect = new RectF();
        private final RectF alphaRect = new RectF();
        /**
         * Which area the current gesture drives, chosen on ACTION_DOWN: 0 for none, 1 for the
         * square, 2 for the hue bar, 3 for the alpha bar. Later moves keep that choice even when
         * the finger leaves the area.
         */
        private int tracking;

        PickerView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The hue bar takes a column on the right, and the alpha bar a row at the bottom when
            // shown, each separated by a gap; the square takes the rest. With w=300, bar=24 and
            // gap=10, the square is 266 wide and the hue bar spans 276..300.
            float bar = dp(24);
            float gap = dp(10);
            float bottom = alphaVisible ? h - bar - gap : h;
            svRect.set(0, 0, w - bar - gap, bottom);
            hueRect.set(w - bar, 0, w, bottom);
            alphaRect.set(0, h - bar, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The layout is recomputed on each draw because alphaVisible can change without a size
            // change, and then onSizeChanged is not called.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            Shader sat = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
            Shader val = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            paint.setStyle(Paint.Style.FILL);
            // Multiplying a top-to-bottom white-to-black gradient by a left-to-right
            // white-to-pure-hue gradient makes saturation grow rightwards and brightness fall
            // downwards.
            paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(svRect, paint);
            int[] hues = new int[7];
            for (int i = 0; i < 7; i++) {
                // Hues run 360, 300, ... 0 from top to bottom, so red sits at both ends and the
                // hue falls as y grows, matching the touch mapping.
                hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(hueRect, paint);
            if (alphaVisible) {
                int c = Color.HSVToColor(hsv);
                // The gradient goes from the current colour fully transparent on the left to fully
                // opaque on the right.
                paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                        c & 0xFFFFFF, c | 0xFF000000, Shader.TileMode.CLAMP));
                canvas.drawRect(alphaRect, paint);
            }
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            paint.setColor(Color.WHITE);
            // The square's marker x follows saturation, and its y is the inverted value, so value
            // 1 sits at the top.
            canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), dp(6), paint);
            float hy = hueRect.top + (1 - hsv[0] / 360f) * hueRect.height();
            canvas.drawRect(hueRect.left, hy - dp(2), hueRect.right, hy + dp(2), paint);
            if (alphaVisible) {
                float ax = alphaRect.left + alpha / 255f * alphaRect.width();
                canvas.drawRect(ax - dp(2), alphaRect.top, ax + dp(2), alphaRect.bottom, paint);
            }
        }

        private float unit(float v, float from, float size) {
            // Returns the fraction of the way from `from` over `size`, clamped to 0..1. With
            // from=100 and size=200, v=150 gives 0.25 and v=50 gives 0.
            return Math.max(0f, Math.min(1f, (v - from) / size));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                tracking = svRect.contains(x, y) ? 1 : hueRect.contains(x, y) ? 2
                        : alphaVisible && alphaRect.contains(x, y) ? 3 : 0;
                // While a control is being dragged, the parent is asked not to intercept, so a
                // scrolling container does not take the gesture.
                getParent().requestDisallowInterceptTouchEvent(tracking != 0);
            }
            if (tracking == 1) {
                hsv[1] = unit(x, svRect.left, svRect.width());
                hsv[2] = 1f - unit(y, svRect.top, svRect.height());
            } else if (tracking == 2) {
                // The top of the bar maps to 360, which is capped at 359.99 to stay within the
                // [0,360) hue range; the middle gives 180.
                hsv[0] = Math.min(359.99f, (1f - unit(y, hueRect.top, hueRect.height())) * 360f);
            } else if (tracking == 3) {
                // A touch halfway along the bar gives 127.5, truncated to 127.
                alpha = (int) (unit(x, alphaRect.left, alphaRect.width()) * 255);
            } else {
                // Touches that started outside every control are not consumed.
                return false;
            }
            updateHex();
            invalidate();
            return true;
        }
    }
}
