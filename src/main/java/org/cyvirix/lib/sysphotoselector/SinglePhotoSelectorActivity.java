/*
 * Lays out the picker screen, fills its grid from a PhotoGridAdapter, and wires the back, album
 * and camera buttons. The grid, the system picker and the camera each end in one of the abstract
 * callbacks, so a subclass only decides what to do with the chosen Uri or the error message. The
 * adapter is released when the activity is destroyed.
 */
package org.cyvirix.lib.sysphotoselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.AbsListView;
import android.widget.GridView;

import com.miribex.libadphotoselect.photoselect.PhotoGridAdapter;

import org.cyvirix.lib.R;

import java.io.File;

/**
 * Photo picker of the camera: a grid of the device's images, the system picker (result under
 * request code 1) and the camera, which writes to .tmpb/capture.jpg on external storage (request
 * code 2). Their results reach onPhotoDataResult and onPhotoFileResult, unless a subclass takes them in
 * onActivityResult itself.
 */
public abstract class SinglePhotoSelectorActivity extends Activity {
    private PhotoGridAdapter adapter;
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_activity);
        findViewById(R.id.btBack).setOnClickListener(v -> finish());
        findViewById(R.id.photoselect_album).setOnClickListener(v -> openSystemPicker());
        findViewById(R.id.photoselect_camera).setOnClickListener(v -> openCamera());
        grid = findViewById(R.id.photoselect_grid);
        adapter = new PhotoGridAdapter(this);
        grid.setAdapter(adapter);
        // A grid tap hands the adapter's Uri for that cell straight to onPhotoSelected, and the
        // activity stays open.
        grid.setOnItemClickListener((parent, view, position, id) -> onPhotoSelected(adapter.getItem(position)));
        refreshSelector();
    }

    /** Lists the device's images again. */
    public void refreshSelector() {
        adapter.load(null);
    }

    /**
     * Must be called after onCreate, because that is where grid is set.
     */
    public void setSingleSelection(boolean single) {
        grid.setChoiceMode(single ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
    }

    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            onPhotoDataError(e.toString());
        }
    }

    private void openCamera() {
        File file = captureFile();
        // The folder is created if needed and any earlier capture is deleted, so the camera writes
        // a fresh file.
        file.getParentFile().mkdirs();
        file.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content Uri from the app's file provider, which uses the
        // same authority as the share code.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        try {
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            onPhotoFileError(e.toString());
        }
    }

    private static File captureFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped without calling any error callback.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (data != null && data.getData() != null) {
                onPhotoDataResult(data.getData());
            } else {
                onPhotoDataError(getString(R.string.take_pic_fail));
            }
        } else if (requestCode == 2) {
            onPhotoFileResult(Uri.fromFile(captureFile()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    /** An image of the grid was tapped. */
    public abstract void onPhotoSelected(Uri uri);

    /** The camera's picture. */
    public abstract void onPhotoFileResult(Uri uri);

    /**
     * Called with the exception's text when the camera cannot be started.
     */
    public abstract void onPhotoFileError(String message);

    /** The system picker's image. */
    public abstract void onPhotoDataResult(Uri uri);

    /**
     * Called with the exception's text when the system picker cannot be started, or with the
     * take_pic_fail string when the picker returns OK without a Uri.
     */
    public abstract void onPhotoDataError(String message);
}
