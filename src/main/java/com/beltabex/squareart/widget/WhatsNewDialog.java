/*
 * A one-time promotional dialog. `showIfNeeded` waits 500 ms, then shows it only if the activity
 * is still alive, the stored flag is empty and `isEligible` passes. After showing it writes the
 * flag, so later calls skip. When the dialog is ineligible no flag is written, and the check is
 * rolled again on the next call. The content is built in `onCreate`; the dialog cannot be
 * cancelled by back or outside taps, so only its close and action buttons dismiss it.
 */
package com.beltabex.squareart.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.cyvirix.lib.prefs.PrefsHelper;
import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;
import com.bumptech.glide.Glide;

import java.util.Random;

public class WhatsNewDialog extends AlertDialog {
    private Context context;

    /**
     * Protected; instances come from `showIfNeeded`, which also records that the dialog was shown.
     */
    protected WhatsNewDialog(Context context, WhatsNewListener listener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.listener = listener;
    }

    private WhatsNewListener listener;

    private void setupContent() {
        View view = View.inflate(context,
                R.layout.layout_whatsnew_dialog,
                null);
        view.findViewById(R.id.what_new_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.waht_new_r_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onWhatsNewAction();
                }
                // Logged after the listener runs and regardless of whether a listener was given.
                com.beltabex.squareart.Application.HomeAnalytics.logEvent("wahtsnew", "wahtsnew", "gonew");
            }
        });
        ImageView ivWhatsNewIcon = (ImageView) view.findViewById(R.id.what_new_bg);
        Glide.with(context)
                .load(R.drawable.glitch_new_icon)
                .into(ivWhatsNewIcon);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width with the background dimmed to 80 percent.
        lp.width = ScreenUtil.getScreenWidth(context);
        lp.dimAmount = 0.8f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    public static void showIfNeeded(final Activity hostActivity, final WhatsNewListener listener) {
        // Uses the calling thread's Looper, so call this from a thread that has one, normally the
        // UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    // TextUtils.isEmpty is true for null or an empty string, so the dialog appears
                    // while no flag has been saved.
                    if (TextUtils.isEmpty(PrefsHelper.getString(hostActivity, "whatsnew", "whatsnew"))) {
                        if (isEligible(hostActivity)) {
                            new WhatsNewDialog(hostActivity, listener).show();
                            PrefsHelper.putString(hostActivity, "whatsnew", "whatsnew", "whatsnew");
                            com.beltabex.squareart.Application.HomeAnalytics.logEvent("wahtsnew", "wahtsnew", "show");
                        }
                    }

                }

            }
        }, 500);

    }


    // The app version must reach the remote minimum and a random roll must fall within the remote percentage.
    private static boolean isEligible(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long versionCode;
            try {
                // getLongVersionCode needs API 28; on older systems the call throws and the int
                // versionCode is used instead.
                versionCode = packageInfo.getLongVersionCode();
            } catch (Throwable t) {
                t.printStackTrace();
                versionCode = packageInfo.versionCode;
            }
            long minCode =  com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("whats_new_version_code");
            boolean isMeetVersion = versionCode >= minCode;
            long percent = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("whats_new_percent");

            // The roll is 1 to 100, so a percent of 30 passes for 30 of the 100 values, 0 never
            // passes and 100 or more always passes.
            boolean isMeetPercent = new Random().nextInt(100) + 1 <= percent;
            return isMeetVersion && isMeetPercent;
        } catch (Throwable t) {
            // Any failure, such as Remote Config being unavailable, makes the dialog ineligible.
            t.printStackTrace();
        }

        return false;
    }


    public interface WhatsNewListener {
        void onWhatsNewAction();
    }

}
