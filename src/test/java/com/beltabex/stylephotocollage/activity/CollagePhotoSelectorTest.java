/*
 * Drives the photo picker from a start with no extras, through an album result of ten photos, to
 * the collage editor, checking that only the first nine are kept and handed on in the order
 * picked.
 */
package com.beltabex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.beltabex.squareart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollagePhotoSelectorTest {

    @Test
    public void picksAtMostNinePhotosAndOpensTheCollageWithThemInOrder() throws Exception {
        // the home screen starts the picker with no extras
        Activity picker = Robolectric.buildActivity(CollagePhotoSelector.class,
                new Intent(RuntimeEnvironment.getApplication(), CollagePhotoSelector.class)).setup().get();
        ShadowActivity sp = shadowOf(picker);
        // The album button asks for a result through ACTION_GET_CONTENT.
        picker.findViewById(R.id.photoselect_album).performClick();
        ShadowActivity.IntentForResult album = sp.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        List<String> picked = new ArrayList<>();
        ClipData clip = null;
        // Ten photos with widths 60 to 69 and reds 0 to 180 in steps of 20, so each uri differs;
        // the clip is made from the first and takes the other nine as added items.
        for (int i = 0; i < 10; i++) {
            Uri u = CollageScreen.photo("p" + i, 60 + i, 60, Color.rgb(20 * i, 0, 0), Color.rgb(20 * i, 0, 0));
            picked.add(u.toString());
            if (clip == null) clip = ClipData.newRawUri("", u);
            else clip.addItem(new ClipData.Item(u));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        sp.receiveResult(album.intent, Activity.RESULT_OK, result);
        // Only nine of the ten are taken: the counter reads 9/9 and the toast names the limit of
        // 9.
        assertEquals("9/9", ((TextView) picker.findViewById(R.id.photoselect_count)).getText().toString());
        assertEquals(picker.getString(R.string.photoselect_max, 9), ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.photoselect_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next starts the collage editor with the uris in pick order under "uris", the tenth left
        // out.
        Intent next = sp.getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picked.subList(0, 9), next.getStringArrayListExtra("uris"));

        // the editor reads them under that name: nine photos in a nine-slot template
        CollageActivity collage = CollageScreen.waitForPhotos(Robolectric.buildActivity(CollageActivity.class, next).setup().get());
        // All nine photos load, and the template chosen has nine slots.
        assertEquals(9, collage.bitmaps.size());
        assertEquals(9, collage.templateRes.getPhotoCount());
    }
}
