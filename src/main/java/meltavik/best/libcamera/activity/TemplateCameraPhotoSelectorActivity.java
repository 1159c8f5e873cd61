/*
 * Forwards a chosen or captured photo to a follow-up activity. onCreate reads the target names
 * from the launching intent. The three success callbacks all call startNextActivity, which builds
 * an intent carrying the image Uri, starts it and finishes this screen. getEditorActivityClass and
 * getPicturePathExtraKey are overridable hooks.
 */
package meltavik.best.libcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import meltavik.best.libcamera.R;

import java.io.File;

import org.cyvirix.lib.sysphotoselector.SinglePhotoSelectorActivity;

/**
 * 继承画面选择的办法
 */
public class TemplateCameraPhotoSelectorActivity extends SinglePhotoSelectorActivity {

	/**
	 * Fully qualified class name, loaded with Class.forName when the editor route is not chosen.
	 */
	private String previewActivityName;
	/**
	 * Passed on unchanged to the preview activity under the same "ShareActivity" key.
	 */
	private String shareActivityName;
	/**
	 * Only the exact value "editor" picks the editor route; null or any other value goes to the
	 * preview.
	 */
	private String whichActivity;

	/**
	 * 启动下一个画面
	 * 
	 * @param uri
	 */
	private void startNextActivity(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = null;
		try {
			if (whichActivity != null && whichActivity.equals("editor")) {
				intent = new Intent(this, getEditorActivityClass());
			} else {
				intent = new Intent(this, Class.forName(previewActivityName));
				intent.putExtra("ShareActivity", shareActivityName);
			}
		} catch (ClassNotFoundException e) {
			// An unresolvable preview name leaves the user on this screen, because the return
			// skips both starting and finishing.
			e.printStackTrace();
			return;
		}
		intent.putExtra(getPicturePathExtraKey(), uri);
		startActivity(intent);
		// Finishing drops the selector from the back stack, so going back from the next screen
		// does not return here.
		finish();
	}

	@Override
	public void refreshSelector() {
		super.refreshSelector();
	}

	@Override
	public void onPhotoFileResult(Uri uri) {
		startNextActivity(uri);
	}

	@Override
	public void onPhotoFileError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Target class for the editor route; this class returns null.
	 */
	public Class getEditorActivityClass() {
		return null;
	}

	@Override
	public void onPhotoDataResult(Uri uri) {
		startNextActivity(uri);
	}

	@Override
	public void onPhotoDataError(String message) {

	}

	/**
	 * Extra key that startNextActivity stores the Uri under; the receiving activity must read the
	 * same key.
	 */
	public String getPicturePathExtraKey() {
		return "SelectPicturePath";
	}

	@Override
	public void onPhotoSelected(Uri uri) {
		startNextActivity(uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			Uri captureUri;
			switch (requestCode) {
			default:
				return;
			// Request code 2 is a camera capture, read from a fixed file under external storage
			// rather than from the returned intent.
			case 2:
				captureUri = Uri.fromFile(new File((Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg")));
				if (captureUri == null) {
					if (data.getExtras() == null) {
						onPhotoFileError(getResources().getString(R.string.pic_not_exist));
						break;
					}
					captureUri = org.cyvirix.lib.uri.UriUtil.getUriFromIntent(data);
				}
				onPhotoFileResult(captureUri);
				break;
			// Request code 1 is a gallery pick: the Uri comes from getData, else from the extras
			// through UriUtil; if both are missing, the error callback is called, and it is empty
			// here.
			case 1:
				Uri pickedUri = data.getData();
				if (pickedUri == null && data.getExtras() != null) {
					pickedUri = org.cyvirix.lib.uri.UriUtil.getUriFromIntent(data);
				}
				if (pickedUri == null) {
					onPhotoDataError(getResources().getString(R.string.take_pic_fail));
					break;
				}
				onPhotoDataResult(pickedUri);
				break;
			}
			return;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSingleSelection(true);
		Intent intent = getIntent();
		previewActivityName = intent.getStringExtra("PreviewActivity");
		shareActivityName = intent.getStringExtra("ShareActivity");
		whichActivity = intent.getStringExtra("whichActivity");

		View back = findViewById(R.id.btBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
