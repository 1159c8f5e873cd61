package com.beltabex.squareart.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.camera.CameraPhotoSelectorActivity;
import com.beltabex.squareart.activity.camera.CreamSettingActivity;
import com.beltabex.squareart.activity.camera.PreviewActivity;

import java.io.File;

/**
 * Camera entry of the home screen. The shutter button takes the picture through the device's
 * camera app into .tmpb/capture.jpg on external storage (the file HomeActivity deletes when it is
 * destroyed) and opens PreviewActivity with it; the gallery button opens the camera's photo
 * picker, which goes on to PreviewActivity too; the settings button opens the camera settings.
 */
public class CameraActivity extends Activity {
    private static final int CAPTURE_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        findViewById(R.id.camera_close).setOnClickListener(v -> finish());
        findViewById(R.id.camera_setting).setOnClickListener(v ->
                startActivity(new Intent(this, CreamSettingActivity.class)));
        findViewById(R.id.camera_gallery).setOnClickListener(v -> {
            Intent intent = new Intent(this, CameraPhotoSelectorActivity.class);
            intent.putExtra("PreviewActivity", PreviewActivity.class.getName());
            intent.putExtra("ShareActivity", ShareActivity.class.getName());
            intent.putExtra("whichActivity", "preview");
            startActivity(intent);
        });
        findViewById(R.id.camera_capture).setOnClickListener(v -> capture());
    }

    private File captureFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
    }

    private void capture() {
        File file = captureFile();
        file.getParentFile().mkdirs();
        // An earlier capture is removed so that a failed capture does not preview an old picture.
        file.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        try {
            startActivityForResult(intent, CAPTURE_REQUEST);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("SelectPicturePath", Uri.fromFile(captureFile()));
            startActivity(intent);
        }
    }
}
