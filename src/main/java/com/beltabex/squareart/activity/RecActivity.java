/*
 * Shows one recommended app, chosen by the int extra "rec_mode", and sends the user to it on tap.
 * onCreate maps the id through createAppInfo and finishes at once when the id is unknown. When the
 * image is tapped, the app's named activity is launched if isPackageInstalled finds the package;
 * otherwise, or if launching throws, openStore takes over.
 */
package com.beltabex.squareart.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.beltabex.squareart.R;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public class RecActivity extends FragmentActivityTemplate
{
	
	/**
	 * Target for one recommendation; recId stays -1 unless createAppInfo recognises the id, and
	 * onCreate uses that to reject unknown ids.
	 */
	class RecAppInfo{
		int recId = -1;
		int iconRes;
		String packageName;
		String activityName;
	}
	/**
	 * Only ids 17 and 18 are mapped; any other value, including the -1 default for a missing
	 * extra, returns an object with recId -1 and no package.
	 */
	private RecAppInfo createAppInfo(int recId)
	{
		RecAppInfo recAppInfo = new RecAppInfo();
		if (recId==17) {
			recAppInfo.recId = 17;
			recAppInfo.iconRes = R.drawable.rec_pretty_camera;
			recAppInfo.packageName = "photo.beautycamera.selfie.prettycamera";
			recAppInfo.activityName = "com.miribex.prettycamera.activity.MainActivity";
		}else if(recId==18)
		{
			recAppInfo.recId = 18;
			recAppInfo.iconRes = R.drawable.rec_video_pic;
			recAppInfo.packageName = "com.magicvideo.beauty.videoeditor";
			recAppInfo.activityName = "com.magicvideo.beauty.videoeditor.activity.LauncherActivity";
		}
		return recAppInfo;
	}
	
	
	
	/**
	 * Set once in onCreate before any listener is attached; openStore and the image click handler
	 * both read it.
	 */
	RecAppInfo currentApp;

	
	/**
	 * Returns false for a null name or when the package manager throws NameNotFoundException; the
	 * result is a boxed Boolean that callers unbox.
	 */
	public static Boolean isPackageInstalled(Context context,String packageName)
    {
        if (packageName==null)
        {
            return false;
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName,0);
        } catch (final PackageManager.NameNotFoundException e) {
            info = null;
        }
        return (info != null);
    }
	
	
	private void openStore() {
		try {
			// The market: scheme opens the store app directly; if no app handles it, the catch
			// retries with the store's web page for the same package.
			String url = "market://details?id=" + currentApp.packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Throwable tx) {
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + currentApp.packageName));
				startActivity(intent);
			} catch (Throwable ty) {
				ty.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_app);
		
		int recId = getIntent().getIntExtra("rec_mode", -1);
		
		currentApp = createAppInfo(recId);
		if((currentApp.recId == -1)){
			finish();
			return;
		}
		
		findViewById(R.id.rec_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_rec_pic = (ImageView)findViewById(R.id.rec_img_crop);
		iv_rec_pic.setImageResource(currentApp.iconRes);
		iv_rec_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isPackageInstalled(RecActivity.this, currentApp.packageName)) {
					try {
						 Intent intent = new Intent();
			             // Launching by explicit component skips the target's launcher entry, and
			             // NEW_TASK starts it in its own task. A missing or unexported activity
			             // throws, and the catch then sends the user to the store instead.
			             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName(currentApp.packageName, currentApp.activityName));
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
					} catch (Throwable e) {
						e.printStackTrace();
						openStore();
					}
				}else
				{
					openStore();
				}
			}
		});
	}

}
