package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * A CPU blur of the given radius: per axis, two running-sum box passes of half the radius, which
 * together weigh the neighbours like a stack (tent) kernel. Edges repeat the border pixel.
 */
public class FastBlurFilter {

    /**
     * Blurs bitmap. With canReuseInBitmap and a mutable bitmap the pixels are blurred in place and
     * the same bitmap returned; otherwise a blurred copy is returned. A radius below 1 returns
     * the bitmap as it is.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (bitmap == null || bitmap.isRecycled() || radius < 1) return bitmap;
        Bitmap out = canReuseInBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null) return null;
        int w = out.getWidth(), h = out.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        int r = Math.max(1, (radius + 1) / 2);
        for (int pass = 0; pass < 2; pass++) {
            boxPass(pix, tmp, w, h, r, true);
            boxPass(tmp, pix, w, h, r, false);
        }
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box pass of radius r along rows (horizontal) or columns, from src into dst. */
    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int step = horizontal ? 1 : w, div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, len) * step];
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = src[start + clamp(i + r + 1, len) * step];
                int sub = src[start + clamp(i - r, len) * step];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
