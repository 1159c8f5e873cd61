package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import com.beltabex.squareart.R;

import org.cyvirix.lib.service.ImageMediaItem;

/**
 * Gallery screen for one photo: a grid of the device's images, a button for the system picker
 * (result under request code 1, which the subclass handles) and one for the camera, which the
 * subclass opens in onCameraRequested.
 */
public abstract class SinglePhotoSelectorActivityNew extends Activity {
    private PhotoGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_activity);
        findViewById(R.id.btBack).setOnClickListener(v -> onBackAction());
        findViewById(R.id.photoselect_album).setOnClickListener(v -> openSystemPicker());
        findViewById(R.id.photoselect_camera).setOnClickListener(v -> onCameraRequested());
        GridView grid = findViewById(R.id.photoselect_grid);
        adapter = new PhotoGridAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) ->
                onMediaItemSelected(new ImageMediaItem(adapter.getPath(position), adapter.getItem(position))));
        adapter.load(this::onSelectorReady);
    }

    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            showErrorMessage(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    /** Back button and BACK key. */
    protected void onBackAction() {
        finish();
    }

    /** The grid has been filled with the device's images. */
    public void onSelectorReady() {
    }

    public abstract void showErrorMessage(String info);

    public abstract void showMessage(String info);

    /** An image of the grid was tapped. */
    public abstract void onMediaItemSelected(ImageMediaItem mediaItem);

    /** A picture was taken or picked. */
    public abstract void onUriSelected(Uri uri);

    public abstract void onCameraRequested();

    /** An image came back from the system picker. */
    public abstract void onTakenPicture(Uri uri);
}
