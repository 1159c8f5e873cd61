/*
 * Camera settings screen that shows and stores four string preferences in the "setting" store: the
 * timestamp format index and three switches saved as "open" or "close". onCreate formats the
 * current time in five patterns, shows the saved one and lets a dialog change it. Each switch gets
 * its listener, then its stored state, and a default is written back when nothing is stored yet.
 * Every change is saved immediately.
 */
package meltavik.best.libcamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import meltavik.best.libcamera.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.cyvirix.lib.prefs.PrefsHelper;

public class TemplateCameraSettingActivity extends AppCompatActivity {
	private SwitchCompat soundSwitch;
	private SwitchCompat frontMirrorSwitch;
	private SwitchCompat timeStampSwitch;
	private TextView timestampText;
	/**
	 * The current time in five patterns, filled once in onCreate; dialog item 0 to 4 matches
	 * option 0 to 4.
	 */
	private String dateFormatOption0;
	private String dateFormatOption1;
	private String dateFormatOption2;
	private String dateFormatOption3;
	private String dateFormatOption4;
	private String currentTimeText = "";
	/**
	 * Selected format as a decimal string "0" to "4", kept in step with the stored value so the
	 * dialog opens on it.
	 */
	private String timeFormatIndex;

	/**
	 * Maps an index string to its preformatted label and caches it in currentTimeText; for example
	 * "3" gives the MM/dd/yyyy form, and a number outside 0 to 4 falls back to option 0. The index
	 * must parse as an integer.
	 */
	private String formatTimeForIndex(String index) {
		int i = Integer.valueOf(index);
		switch (i) {
		case 0: {
			currentTimeText = dateFormatOption0;
			break;
		}
		case 1: {
			currentTimeText = dateFormatOption1;
			break;
		}
		case 2: {
			currentTimeText = dateFormatOption2;
			break;
		}
		case 3: {
			currentTimeText = dateFormatOption3;
			break;
		}
		case 4: {
			currentTimeText = dateFormatOption4;
			break;
		}
		default: {
			currentTimeText = dateFormatOption0;
			break;
		}
		}
		return currentTimeText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_camera_setting);
		// Hides the action bar and goes fullscreen, leaving the layout's back view as the way out.
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View back = findViewById(R.id.camera_setting_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		timestampText = (TextView) findViewById(R.id.select_timestamp);
		long timeMilli = System.currentTimeMillis();

		// hh is the 12-hour hour, so each label gets an AM or PM suffix; for example 14:05 shows
		// as 02:05 PM.
		SimpleDateFormat format1 = new SimpleDateFormat("MM-dd-yy hh:mm");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		SimpleDateFormat format3 = new SimpleDateFormat("MM/dd/yy hh:mm");
		SimpleDateFormat format4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
		SimpleDateFormat format5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");
		GregorianCalendar calendar = new GregorianCalendar();
		String pm = "";
		if (calendar.get(Calendar.AM_PM) == Calendar.AM)
			pm = " AM";
		else
			pm = " PM";
		// All five labels use one instant, so the dialog shows the time the screen opened, not a
		// live clock.
		Date date = new Date(timeMilli);
		dateFormatOption0 = format1.format(date) + pm;
		dateFormatOption1 = format2.format(date) + pm;
		dateFormatOption2 = format3.format(date) + pm;
		dateFormatOption3 = format4.format(date) + pm;
		dateFormatOption4 = format5.format(date) + pm;

		timeFormatIndex = PrefsHelper.getString(getApplicationContext(), "setting", "time_format");
		// With no stored format the screen shows option 0 but saves nothing, so the preference
		// stays unset until a choice is made.
		if (timeFormatIndex == null) {
			timeFormatIndex = "0";
			currentTimeText = dateFormatOption0;
		} else {
			currentTimeText = formatTimeForIndex(timeFormatIndex);
		}
		timestampText.setText(currentTimeText);
		findViewById(R.id.select_timestamp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TemplateCameraSettingActivity.this);
				builder.setTitle("Date Format");
				String[] indexString = new String[] { dateFormatOption0, dateFormatOption1, dateFormatOption2, dateFormatOption3, dateFormatOption4 };
				builder.setSingleChoiceItems(indexString, Integer.valueOf(timeFormatIndex),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// whichButton is the item position 0 to 4; timeFormatIndex is
								// updated too, so reopening the dialog marks the new choice.
								PrefsHelper.putString(getApplicationContext(), "setting", "time_format", String.valueOf(whichButton));
								timestampText.setText(formatTimeForIndex(String.valueOf(whichButton)));
								timeFormatIndex = String.valueOf(whichButton);
                                dialog.dismiss();
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});

		soundSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_sound);
		// The listener is attached before the initial setChecked, so restoring a state that
		// differs from the switch's current one fires it and rewrites the same stored value.
		soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					PrefsHelper.putString(getApplicationContext(), "setting", "shutter_sound", "open");
				} else {
					PrefsHelper.putString(getApplicationContext(), "setting", "shutter_sound", "close");
				}
			}
		});
		String shutter = PrefsHelper.getString(getApplicationContext(), "setting", "shutter_sound");
		// Shutter sound defaults to off, and the default is saved at once.
		if (shutter == null) {
			soundSwitch.setChecked(false);
			PrefsHelper.putString(getApplicationContext(), "setting", "shutter_sound", "close");
		} else if ("open".equals(shutter)) {
			soundSwitch.setChecked(true);
		} else {
			soundSwitch.setChecked(false);
		}

		frontMirrorSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_frontmirror);
		frontMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					PrefsHelper.putString(getApplicationContext(), "setting", "frontmirror", "open");
				} else {
					PrefsHelper.putString(getApplicationContext(), "setting", "frontmirror", "close");
				}
			}
		});
		String frontmirror = PrefsHelper.getString(getApplicationContext(), "setting", "frontmirror");
		// Front mirroring defaults to on, unlike the other two switches.
		if (frontmirror == null) {
			frontMirrorSwitch.setChecked(true);
			PrefsHelper.putString(getApplicationContext(), "setting", "frontmirror", "open");
		} else if ("open".equals(frontmirror)) {
			frontMirrorSwitch.setChecked(true);
		} else {
			frontMirrorSwitch.setChecked(false);
		}

		timeStampSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_time);
		timeStampSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					PrefsHelper.putString(getApplicationContext(), "setting", "time_stamp", "open");
				} else {
					PrefsHelper.putString(getApplicationContext(), "setting", "time_stamp", "close");
				}
			}
		});
		String timeStamp = PrefsHelper.getString(getApplicationContext(), "setting", "time_stamp");
		// Any stored value other than "open" reads as off.
		if (timeStamp == null) {
			timeStampSwitch.setChecked(false);
			PrefsHelper.putString(getApplicationContext(), "setting", "time_stamp", "close");
		} else if ("open".equals(timeStamp)) {
			timeStampSwitch.setChecked(true);
		} else {
			timeStampSwitch.setChecked(false);
		}
	}
}
