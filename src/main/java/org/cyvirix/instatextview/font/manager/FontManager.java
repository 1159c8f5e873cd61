/*
 * Offers a fixed table of system font families paired with styles, which callers read by index
 * from 0 to getCount() minus 1 and turn into a Typeface.
 */
package org.cyvirix.instatextview.font.manager;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts the text tools offer: the system's font families, some in more than one style.
 */
public class FontManager {

    /** One font: a system family in one style. */
    public static class FontRes {
        private final String family;
        private final int style;

        /**
         * Package-private, so only code in this package can create entries.
         */
        FontRes(String family, int style) {
            this.family = family;
            this.style = style;
        }

        public Typeface getTypeface(Context context) {
            // Looks the family up by name on every call; the Typeface is not kept.
            return Typeface.create(family, style);
        }
    }

    /**
     * Array order is the index that getRes uses, so inserting an entry shifts every later index.
     */
    private static final FontRes[] FONTS = {
            new FontRes("sans-serif", Typeface.NORMAL),
            new FontRes("sans-serif", Typeface.BOLD),
            new FontRes("sans-serif", Typeface.ITALIC),
            new FontRes("sans-serif-light", Typeface.NORMAL),
            new FontRes("sans-serif-thin", Typeface.NORMAL),
            new FontRes("sans-serif-medium", Typeface.NORMAL),
            new FontRes("sans-serif-black", Typeface.NORMAL),
            new FontRes("sans-serif-condensed", Typeface.NORMAL),
            new FontRes("sans-serif-condensed", Typeface.BOLD),
            new FontRes("sans-serif-smallcaps", Typeface.NORMAL),
            new FontRes("serif", Typeface.NORMAL),
            new FontRes("serif", Typeface.BOLD),
            new FontRes("serif", Typeface.ITALIC),
            new FontRes("monospace", Typeface.NORMAL),
            new FontRes("casual", Typeface.NORMAL),
            new FontRes("cursive", Typeface.NORMAL),
            new FontRes("serif", Typeface.BOLD_ITALIC),
    };

    public FontManager(Context context) {
    }

    public int getCount() {
        return FONTS.length;
    }

    /**
     * An index outside 0 to getCount() minus 1 throws ArrayIndexOutOfBoundsException.
     */
    public FontRes getRes(int index) {
        return FONTS[index];
    }
}
