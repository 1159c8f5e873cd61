/*
 * Builds the settings screen: onCreate inflates the layout, wires the rows through
 * initClickListeners, then syncs a hidden debug panel with the static
 * SquareArtApplication.debugMode flag. The rows lead to a feedback mail, a text share, a file
 * chooser over the app's picture folder, a rating dialog, the legal screen and a privacy page in
 * the browser. The picture folder path and the app version are read once, while the listeners are
 * being set up, and written into their TextViews. Debug mode is shared app-wide through that
 * static flag and saved as "1" or "0" under key "is_debug" of the "debug_mode" preferences.
 */
package com.beltabex.squareart.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;

import java.io.File;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.rate.dialog.RatingDialog;
import org.cyvirix.lib.textshare.SocialTextShare;
import org.cyvirix.lib.prefs.PrefsHelper;

public class HomeSettingActivity extends FragmentActivityTemplate {
	
	/**
	 * Panel that is visible only while debug mode is on; tapping it switches debug mode off again.
	 */
	private RelativeLayout debugLayout;
	private ToggleButton debugToggle;
	
	/**
	 * Tap counter and previous tap time for the title gesture set up in onCreate; both live only
	 * as long as this activity instance.
	 */
	private int clickCount = 0;
	private long lastClickTime = 0;
	/**
	 * 初始化点击控件的监听器
	 */
	private void initClickListeners()
	{
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.rl_feedback).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedbackEmail();
			}
		});
		
		findViewById(R.id.rl_share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared text carries the app's store listing link; the null second argument
				// is passed straight through to SocialTextShare.
				SocialTextShare.shareText(HomeSettingActivity.this, null, "Square Art", "Square Art:" + "Best photo editor to provide the square /collage /snap and camera for instagram.get it from Google play："+" https://play.google.com/store/apps/details?id=com.beltabex.squareart");

			}
		});
		
		 // Runs before the click handler is attached, so the label shows the path computed when
		 // the screen opens; getImageDirectory also creates the folder as a side effect.
		 showImageLocation();
		 
		 findViewById(R.id.rl_image_loc).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recomputed on each tap because external storage may have been unmounted
					// since the label was drawn; null means it is not mounted, and a missing
					// folder also ends the tap.
					String imageDir = getImageDirectory();
					if(imageDir == null)
					{
						return;
					}
					File dir = new File(imageDir);
						if (!dir.exists()) {
							return;
						}
				      Intent intent =new Intent(Intent.ACTION_GET_CONTENT);   
				      intent.addCategory(Intent.CATEGORY_DEFAULT);  
				      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);  
				      // The folder is exposed as a content Uri through FileProvider; the authority
				      // must equal a provider declared as this package name plus ".fileprovider",
				      // and the folder must fall under that provider's configured paths, or
				      // getUriForFile throws IllegalArgumentException. The read-grant flag lets
				      // the chosen app open that Uri.
				      intent.setDataAndType(FileProvider.getUriForFile(HomeSettingActivity.this, getPackageName() + ".fileprovider", dir), "file/*");
				      try {  
				          // The chooser lets the user pick a handler each time; if nothing can
				          // handle the intent, the exception is only logged.
				          startActivity(Intent.createChooser(intent,"choose"));  
				      } catch (ActivityNotFoundException ex) {  
				    	  ex.printStackTrace();
				      }  
				}
			});
		 
		 
		 showAppVersion();
		 
		 findViewById(R.id.rl_email).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the feedback row, this row also swallows any other exception thrown
					// while building or starting the mail intent.
					try {
						
						sendFeedbackEmail();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		 findViewById(R.id.rl_rate).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The dialog is configured entirely from string resources before show(); what
					 // its buttons do is decided inside RatingDialog.
					 RatingDialog dialog = new RatingDialog(HomeSettingActivity.this);
					 dialog.setMessage(getString(R.string.rate_msg));
					 dialog.setPositiveText(getString(R.string.rate_ok));
					 dialog.setNegativeText(getString(R.string.rate_dismiss));
					 dialog.setTitle(getString(R.string.rate_title));
					 dialog.show();
				}
			});
		 
		 findViewById(R.id.rl_about).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(HomeSettingActivity.this, LegalActivity.class);
					startActivity(intent);
				}
			});
		 
		   findViewById(R.id.rl_provacy).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				    try
			        {
			            // Any failure here, such as no browser being installed, is swallowed, so
			            // the tap then does nothing.
			            Uri uri = Uri.parse("http://203.0.113.10/Policy/Android/Square Art/PrivacyPolicy.html");
			            Intent it = new Intent(Intent.ACTION_VIEW,uri);
			            startActivity(it);
			        }
			        catch (Throwable t)
			        {
			        }
			}
		});
		 
		 
	}
	
	/**
	 * ACTION_SENDTO with a mailto: URI offers only mail apps; without one nothing opens. The body
	 * carries app version, OS release and model; a null version prints as "App Version:null".
	 */
	private void sendFeedbackEmail() 
	{
		  Intent data=new Intent(Intent.ACTION_SENDTO); 
		  data.setData(Uri.parse("mailto:support@feedback.example")); 
		  data.putExtra(Intent.EXTRA_SUBJECT, "for InstaSquareArt"); 
		  data.putExtra(Intent.EXTRA_TEXT, "App Name: SquareArt android"+"\n"+"App Version:"+getAppVersionName()+"\n"+"System Version:"+getSystemVersion()+"\n"+"Phone:"+getPhoneModel()+"\n\n" +"Your Question:"+"\n");
		  try {
			  startActivity(data);
		  } catch (ActivityNotFoundException e) {
			  e.printStackTrace();
		  }
	}
	
	private void showAppVersion() {
		// Shows versionName from the package manager; any exception, including a missing package,
		// falls back to the text "1.0".
		TextView appVersion = (TextView)findViewById(R.id.tv_app_version);
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			appVersion.setText(packInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			appVersion.setText("1.0");
		}
	}
	
	/**
	 * Same lookup as showAppVersion, but it returns null instead of a fallback when the package is
	 * not found.
	 */
	private String getAppVersionName() {
		PackageManager pm = this.getPackageManager();
	    PackageInfo pi;
	    String version = null;
	    try 
	    {
	      pi = pm.getPackageInfo(this.getPackageName(), android.content.pm.PackageManager.GET_CONFIGURATIONS);
	      version = pi.versionName;
	      return version;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void showImageLocation(){
		TextView tvImageLocation = (TextView)findViewById(R.id.tv_image_loc);
		String dir = getImageDirectory();
		tvImageLocation.setText(dir == null ? "no sdCard" : dir);
	}
	
	private String getImageDirectory() {
		// A path comes back only when the external storage state is MEDIA_MOUNTED; otherwise the
		// result is null, which callers show as "no sdCard" or treat as a no-op.
		boolean isSdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sdcard是否存在
		if (isSdCardExist) {
			// Resolves to the shared Pictures folder plus "/SquareArt"; for example, a Pictures
			// folder at /storage/emulated/0/Pictures gives /storage/emulated/0/Pictures/SquareArt.
			// The result of mkdirs is not checked, so the path is returned even if creation
			// failed.
			String sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+"/SquareArt";
			File tempFile = new File(sdCardDir);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			return sdCardDir;
		}
		return null;
	}
	
	 /**
     * 获取系统版本
     *
     * @return String 系统版本
     * Build.VERSION.RELEASE可以获得系统版本，例如"4.0.4"，"4.1"等
     */
    public String getSystemVersion() {
        // Returns an empty string if reading the field throws, while getPhoneModel returns null in
        // that case; both values go verbatim into the feedback mail body.
        try {
        	
            return Build.VERSION.RELEASE;
        } catch (Throwable t) {
           return "";
        }
    }
    
    /**
     * 获取手机型号
     *
     * @return String 获取手机型号
     * Build.MODEL可以获得手机型号，例如"samsung SCH-I959"，"GT-I9300"等
     */
    public String getPhoneModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
        }
        return null;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initClickListeners, which looks up each row by id.
		setContentView(R.layout.activity_home_setting);
		initClickListeners();
		debugLayout = (RelativeLayout)findViewById(R.id.rl_debug);
		debugToggle = (ToggleButton)findViewById(R.id.debug_button);
		// The panel and toggle follow the static flag only; the stored preference is not read
		// here.
		if (SquareArtApplication.debugMode) {
			debugToggle.setChecked(true);
			debugLayout.setVisibility(View.VISIBLE);
		}else
		{
			debugToggle.setChecked(false);
			debugLayout.setVisibility(View.GONE);
		}
		debugLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching off writes both the static flag and the preference, so the change
				// holds in this process and for later reads of "is_debug".
				SquareArtApplication.debugMode = false;
				PrefsHelper.putString(HomeSettingActivity.this, "debug_mode", "is_debug", "0");
				debugToggle.setChecked(false);
				debugLayout.setVisibility(View.GONE);
			}
		});
		// Ten quick taps on the title switch debug mode on
		findViewById(R.id.settingtitle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once debug mode is on, further title taps are ignored and the counter stops
				// changing.
				if (SquareArtApplication.debugMode) {
					return;
				}
				// On the first tap the reference time is set to now, so the interval test below
				// sees roughly zero and counts that tap.
				if (clickCount == 0) {
					lastClickTime = System.currentTimeMillis();
				}
				// A tap counts only if it comes within 300 ms of the previous tap; a slower tap
				// adds nothing and does not clear clickCount, it only restarts the timing. For
				// example, taps at 0, 200, 450 and 900 ms give counts 1, 2, 3 and 3.
				if ((System.currentTimeMillis()-lastClickTime) < 300) {
					clickCount++;
				}
				lastClickTime = System.currentTimeMillis();
				Log.d("ttt", "clickCount="+clickCount);
				// Because clickCount is never lowered, once it has reached ten any later title tap
				// in the same activity instance switches debug mode back on, even after the panel
				// turned it off.
				if(clickCount >= 10)
				{
					SquareArtApplication.debugMode = true;
					PrefsHelper.putString(HomeSettingActivity.this, "debug_mode", "is_debug", "1");
					debugToggle.setChecked(true);
					debugLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	

}
