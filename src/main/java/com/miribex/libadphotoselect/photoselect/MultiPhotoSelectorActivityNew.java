/*
 * Lets the user build an ordered list of picks, held in the grid adapter's checked list, which the
 * adapter also reads to dim picked tiles. Grid taps, system-picker results and camera captures all
 * go through addPick, which enforces the limit and skips duplicates. Each change is followed by
 * notifyDataSetChanged and updateCount, so the tiles and the counter stay in step. Next passes a
 * copy of the picks to the subclass.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery screen for several photos: grid taps pick and unpick, the system picker and the camera
 * add to the picks, and Next hands them over in the order they were picked.
 */
public abstract class MultiPhotoSelectorActivityNew extends Activity {
    /**
     * Request codes that onActivityResult uses to tell the picker's result from the camera's.
     */
    private static final int PICK_REQUEST = 1;
    private static final int CAPTURE_REQUEST = 2;
    /** Holds the subclass's banner ad. */
    protected FrameLayout adBannerLayout;
    private PhotoGridAdapter adapter;
    private TextView countView;
    /**
     * Upper bound on picks. Lowering it through setMaxSelectCount only updates the counter; picks
     * already above the new limit are kept.
     */
    private int maxSelectCount = 9;
    /**
     * The file the camera writes to. It is kept so that the file can be picked when the capture
     * result arrives.
     */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_activity);
        countView = findViewById(R.id.photoselect_count);
        findViewById(R.id.btBack).setOnClickListener(v -> onBack());
        findViewById(R.id.photoselect_album).setOnClickListener(v -> openSystemPicker());
        findViewById(R.id.photoselect_camera).setOnClickListener(v -> openCamera());
        View next = findViewById(R.id.photoselect_next);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(v -> {
            // A copy is handed over, so later taps on this screen do not change the list the
            // subclass received.
            if (!adapter.checked.isEmpty()) onPhotosSelected(new ArrayList<>(adapter.checked));
        });
        GridView grid = findViewById(R.id.photoselect_grid);
        adapter = new PhotoGridAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Uri uri = adapter.getItem(position);
            // remove returns true when the tile was already picked, so a tap toggles it. An
            // unpicked tile goes through addPick and may be refused at the limit.
            if (!adapter.checked.remove(uri)) addPick(uri);
            adapter.notifyDataSetChanged();
            updateCount();
        });
        // Null because nothing needs to run once listing ends. The counter is shown at once with
        // zero picks.
        adapter.load(null);
        updateCount();
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        updateCount();
    }

    private void updateCount() {
        countView.setText(getString(R.string.photoselect_count, adapter.checked.size(), maxSelectCount));
    }

    private void addPick(Uri uri) {
        // At the limit a toast is shown even if the uri is already picked. Below the limit a
        // duplicate uri is skipped, so each photo appears at most once.
        if (adapter.checked.size() >= maxSelectCount) {
            Toast.makeText(this, getString(R.string.photoselect_max, maxSelectCount), Toast.LENGTH_SHORT).show();
        } else if (!adapter.checked.contains(uri)) {
            adapter.checked.add(uri);
        }
    }

    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(intent, PICK_REQUEST);
    }

    private void openCamera() {
        // A name built from the current time in the app's external pictures folder, so each
        // capture gets its own file.
        captureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content uri that FileProvider grants for this file,
        // under the authority of the package name plus ".fileprovider".
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile));
        start(intent, CAPTURE_REQUEST);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Throws when no app handles the intent; the exception text is then shown in a toast
            // instead of crashing.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CAPTURE_REQUEST && captureFile != null) {
            addPick(Uri.fromFile(captureFile));
        } else if (requestCode == PICK_REQUEST && data != null) {
            // With several images chosen, the picker returns them as ClipData; a single image may
            // come back only through getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Each item goes through addPick, so items past the limit are refused, each with
                // its own toast.
                for (int i = 0; i < clip.getItemCount(); i++) addPick(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                addPick(data.getData());
            }
        }
        // Runs even when nothing was added, which is harmless.
        adapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's worker and drops its cached thumbnails once the screen is gone.
        adapter.release();
    }

    /** Back button and BACK key. */
    public void onBack() {
        finish();
    }

    /** Next was tapped with at least one photo picked. */
    public abstract void onPhotosSelected(List<Uri> uris);
}
