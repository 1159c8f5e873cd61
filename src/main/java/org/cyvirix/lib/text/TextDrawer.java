package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One text label: its text, colour (an index into COLORS) and typeface (with its index in the
 * font list), drawn into a bitmap of just the text's size, one line per line of text, centred.
 */
public class TextDrawer {

    /** 8 hues in 4 shades, then black, white, grey and dark grey. */
    public static final int[] COLORS = {
            0xFFF58989, 0xFFF5BF89, 0xFFF5EC89, 0xFF89F589, 0xFF89F5EC, 0xFF89BFF5,
            0xFFB689F5, 0xFFF589D1, 0xFFF04242, 0xFFF09942, 0xFFF0E142, 0xFF42F042,
            0xFF42F0E1, 0xFF4299F0, 0xFF8B42F0, 0xFFF042B6, 0xFFD41111, 0xFFD47311,
            0xFFD4C411, 0xFF11D411, 0xFF11D4C4, 0xFF1173D4, 0xFF6211D4, 0xFFD41193,
            0xFF8E0B0B, 0xFF8E4C0B, 0xFF8E830B, 0xFF0B8E0B, 0xFF0B8E83, 0xFF0B4C8E,
            0xFF420B8E, 0xFF8E0B62, 0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFF424242,
    };
    private static final int WHITE_INDEX = 33;
    private static final float TEXT_SIZE_DP = 36;

    private final Context context;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int typefaceIndex;
    private int colorIndex = WHITE_INDEX;

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text != null ? text : "";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface != null ? typeface : Typeface.DEFAULT;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex >= 0 && colorIndex < COLORS.length ? colorIndex : WHITE_INDEX;
    }

    /** The text drawn on a transparent bitmap with a margin of a quarter line; null for blank text. */
    public Bitmap createBitmap() {
        if (text.trim().length() == 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        paint.setTypeface(typeface);
        paint.setColor(COLORS[colorIndex]);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float pad = lineHeight / 4;
        String[] lines = text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width + 2 * pad),
                (int) Math.ceil(lines.length * lineHeight + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            float x = pad + (width - paint.measureText(lines[i])) / 2;
            canvas.drawText(lines[i], x, pad - fm.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }
}
