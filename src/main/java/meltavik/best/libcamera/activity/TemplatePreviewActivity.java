/*
 * Decodes the handed-over picture on a background thread, picks a frame list by whether the
 * picture is close to square, and loads a reduced thumbnail for every frame on that same thread.
 * Only then does the UI thread fill the frame bar. The BorderLayout holds the shared state: frame
 * taps set or clear its frame, and Save renders whatever it currently shows. Edit forwards only
 * the Uri, so a chosen frame does not reach the editor.
 */
package meltavik.best.libcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.libadphotoselect.photoselect.PhotoGridAdapter;

import meltavik.best.libcamera.Border.BorderLayout;
import meltavik.best.libcamera.Border.frame.BorderFrame;
import meltavik.best.libcamera.Border.frame.BorderFrameList;
import meltavik.best.libcamera.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture handed over under "SelectPicturePath" (by the camera and by its photo
 * picker), lets one of the BorderFrameList frames be put on it, and goes on either to
 * onBitmapReady with the framed picture (Save) or to getEditorActivityClass() with the picture's
 * Uri under getPicturePathExtraKey() (Edit).
 */
public abstract class TemplatePreviewActivity extends Activity {
    private static final int PICTURE_SIDE = 1600;
    private Uri pictureUri;
    private BorderLayout borderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview_activity);
        // Null when the extra is absent; the worker then yields no picture and showPicture ends
        // the activity.
        pictureUri = getIntent().getParcelableExtra("SelectPicturePath");
        borderLayout = findViewById(R.id.preview_border);
        findViewById(R.id.preview_back).setOnClickListener(v -> finish());
        findViewById(R.id.preview_edit).setOnClickListener(v -> {
            Intent intent = new Intent(this, getEditorActivityClass());
            intent.putExtra(getPicturePathExtraKey(), pictureUri);
            startActivity(intent);
        });
        findViewById(R.id.preview_save).setOnClickListener(v -> {
            Bitmap framed = borderLayout.render();
            // render returns null while no picture is set, e.g. when Save is tapped before the
            // worker finishes; nothing happens then.
            if (framed != null) onBitmapReady(framed);
        });
        new Thread(() -> {
            Bitmap picture = pictureUri == null ? null : PhotoGridAdapter.decode(this, pictureUri, PICTURE_SIDE);
            // Square test: width and height differ by less than a tenth of the width. For example,
            // 1000x950 gives 50 < 100 and SQUARE, while 1000x800 gives 200 and RECTANGLE. No
            // picture also gives RECTANGLE.
            final BorderFrameList frames = new BorderFrameList(picture != null
                    && Math.abs(picture.getWidth() - picture.getHeight()) < picture.getWidth() / 10
                    ? BorderFrameList.LayoutType.SQUARE : BorderFrameList.LayoutType.RECTANGLE);
            final List<Bitmap> thumbs = new ArrayList<>();
            // Sample size 4 decodes each thumbnail at a quarter of each side. A failed asset puts
            // null at that index, so the indices stay aligned with the frames.
            for (int i = 0; i < frames.getCount(); i++) thumbs.add(loadAsset(frames.getFrame(i), 4));
            // The views are touched only on the UI thread.
            runOnUiThread(() -> showPicture(picture, frames, thumbs));
        }).start();
    }

    private void showPicture(Bitmap picture, final BorderFrameList frames, List<Bitmap> thumbs) {
        // The worker may finish after the activity is already finishing; nothing is shown then.
        if (isFinishing()) return;
        if (picture == null) {
            Toast.makeText(this, R.string.pic_not_exist, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        borderLayout.setPicture(picture);
        LinearLayout bar = findViewById(R.id.preview_frames);
        int size = Math.round(64 * getResources().getDisplayMetrics().density);
        // Starting at -1 puts one extra item first, so bar position k+1 holds frame k.
        for (int i = -1; i < frames.getCount(); i++) {
            ImageView item = new ImageView(this);
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.setBackgroundColor(0xff333333);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // A gap of an eighth of the item size before each item, e.g. 8 px for 64 px.
            params.leftMargin = size / 8;
            bar.addView(item, params);
            // The first item takes the frame off.
            if (i < 0) {
                item.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                item.setOnClickListener(v -> borderLayout.setFrame(null, null));
            } else {
                final BorderFrame frame = frames.getFrame(i);
                item.setImageBitmap(thumbs.get(i));
                // The full-size frame image is decoded on the UI thread at every tap.
                item.setOnClickListener(v -> borderLayout.setFrame(frame, loadAsset(frame, 1)));
            }
        }
    }

    /**
     * Any failure opening or decoding the asset gives null. With a null bitmap, BorderLayout still
     * splits the picture into the frame's cells but draws no frame over them.
     */
    private Bitmap loadAsset(BorderFrame frame, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getAssets().open(frame.getAssetPath())) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /** Save was tapped: bitmap is the framed picture. */
    protected abstract void onBitmapReady(Bitmap bitmap);

    public abstract Class getEditorActivityClass();

    /** The extra under which the editor gets the picture's Uri. */
    public String getPicturePathExtraKey() {
        // The same key onCreate reads, so by default the editor gets the Uri under the name the
        // preview was given it.
        return "SelectPicturePath";
    }
}
