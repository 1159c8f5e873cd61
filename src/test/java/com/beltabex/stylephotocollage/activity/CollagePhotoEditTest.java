/*
 * Opens three photos and works on them through touches on the template view: a tap opens a photo's
 * edit bar for flipping and filters, and a long press dragged across swaps two photos. Colours are
 * sampled at 1/6 of the width for the first photo and at 0.3 and 0.7 of the height for its upper
 * and lower halves.
 */
package com.beltabex.stylephotocollage.activity;

import static com.beltabex.stylephotocollage.activity.CollageScreen.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Work on one photo: its edit bar (flip, filter) and swapping two photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollagePhotoEditTest {

    @Test
    public void tappedPhotoIsFlippedAndFilteredFromItsEditBar() throws Exception {
        Uri[] p = rgb();
        // The first photo is red above and yellow below, so an up-down flip trades the colours at
        // 0.3 and 0.7.
        p[0] = photo("ry", 200, 100, Color.RED, Color.YELLOW);
        CollageActivity a = open(p);
        View tv = a.templateView;
        assertEquals(Color.RED, at(shown(a), 1 / 6f, 0.3f));
        // A tap with no hold on the first photo's centre opens its edit bar as the one child of
        // the editor host.
        touch(tv, tv.getWidth() / 6f, tv.getHeight() / 2f, 0, tv.getWidth() / 6f, tv.getHeight() / 2f);
        layout(a);
        ViewGroup editor = a.findViewById(com.miribex.libcollage.R.id.ly_photoeditor);
        assertEquals(1, editor.getChildCount());
        click(a, editor.findViewById(R.id.item_updown));
        Bitmap b = shown(a);
        assertEquals(Color.YELLOW, at(b, 1 / 6f, 0.3f));
        assertEquals(Color.RED, at(b, 1 / 6f, 0.7f));
        assertEquals(Color.GREEN, at(b, 0.5f, 0.3f));

        click(a, editor.findViewById(R.id.item_filter));
        ViewGroup strip = editor.findViewById(R.id.recyclerview);
        click(a, strip.getChildAt(1).findViewById(R.id.root)); // opens a filter group
        // Once a group is open, the first row with a tv_mid view is a filter in it; if none is
        // found, filter stays null and the click below fails.
        View filter = null;
        for (int i = 0; filter == null && i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).findViewById(R.id.tv_mid) != null) filter = strip.getChildAt(i);
        }
        click(a, filter.findViewById(R.id.filter_head));
        // The real sleep lets work running on other threads finish before the relayout and the
        // read.
        Thread.sleep(300);
        layout(a);
        // the renderer stand-in hands the picture back unchanged
        assertEquals(Color.YELLOW, at(shown(a), 1 / 6f, 0.3f));
        click(a, editor.findViewById(R.id.hide_filter));
        assertEquals(0, editor.getChildCount());
    }

    @Test
    public void longPressDragSwapsTwoPhotos() throws Exception {
        CollageActivity a = open(rgb());
        View tv = a.templateView;
        // Held 100 ms past the long-press timeout, then dragged to 5/6 of the width, the touch
        // swaps the first and third photos and shows the exchange message.
        touch(tv, tv.getWidth() / 6f, tv.getHeight() / 2f, ViewConfiguration.getLongPressTimeout() + 100,
                tv.getWidth() * 5 / 6f, tv.getHeight() / 2f);
        TextView msg = a.findViewById(com.miribex.libcollage.R.id.txtmessage);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(a.getString(com.miribex.libcollage.R.string.exchangeimage), msg.getText().toString());
        Bitmap b = shown(a);
        assertEquals(Color.BLUE, at(b, 1 / 6f, 0.5f));
        assertEquals(Color.RED, at(b, 5 / 6f, 0.5f));
    }
}
