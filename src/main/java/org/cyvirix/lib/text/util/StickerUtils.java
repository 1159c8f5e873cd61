package org.cyvirix.lib.text.util;

import android.content.Context;
import android.graphics.Typeface;

import org.cyvirix.instatextview.font.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the text tools: init loads the typefaces of FontManager once; the label editors offer
 * them in that order.
 */
public class StickerUtils {

    private static final List<Typeface> typefaces = new ArrayList<Typeface>();

    public static synchronized void init(Context context) {
        if (!typefaces.isEmpty()) {
            return;
        }
        FontManager fonts = new FontManager(context);
        for (int i = 0; i < fonts.getCount(); i++) {
            typefaces.add(fonts.getRes(i).getTypeface(context));
        }
    }

    public static synchronized List<Typeface> getTypefaces() {
        return new ArrayList<Typeface>(typefaces);
    }
}
