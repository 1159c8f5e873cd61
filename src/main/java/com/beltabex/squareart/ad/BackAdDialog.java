/*
 * Builds a back-press dialog once in createView and shows it through show, which wraps the same
 * inflated view in a new Dialog each time. createView must run first, because show reads rootView,
 * adLayout and adContainer; if inflation throws, the error is dropped and those fields stay null.
 * The cancel and close buttons only dismiss. Confirm dismisses and calls the BackAdListener passed
 * to the latest show, and sure_l dismisses and finishes the activity.
 */
package com.beltabex.squareart.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltabex.squareart.R;

public class BackAdDialog {

    private Dialog dialog;

    private View rootView;

    private View adLayout;

    private FrameLayout adContainer;

    /**
     * Replaced on each show call and read only when confirm is tapped.
     */
    private BackAdListener listener;


    public void release() {

    }

    private void clearAdContainer(Activity context) {
        adContainer.removeAllViews();
    }


    public void createView(final Activity context) {
        try {
            rootView = View.inflate(context, R.layout.dialog_back_ad, null);
            adContainer = (FrameLayout) rootView.findViewById(R.id.ad_back_native);
            adLayout = rootView.findViewById(R.id.rl_back_ad);
            rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            rootView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            rootView.findViewById(R.id.sure_l).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Finishes the activity passed to createView, not the one later passed to
                    // show.
                    context.finish();
                }
            });
            rootView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            clearAdContainer(context);
        } catch (Throwable t) {

        }
    }

    public boolean show(Activity context, BackAdListener adListener) {
        this.listener = adListener;

        // A view can have only one parent, so emptying the previous Dialog's content parent frees
        // rootView for setContentView below.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Each show resets the view to the button layout: the ad slot, sure_l and the close icon
        // are hidden, and ly_button is visible.
        adLayout.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.sure_l).setVisibility(View.GONE);
        rootView.findViewById(R.id.dialog_close).setVisibility(View.GONE);
        rootView.findViewById(R.id.ly_button).setVisibility(View.VISIBLE);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Nothing is shown while the activity is finishing, yet the method still returns true.
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }
        return true;

    }

    public interface BackAdListener {
        public void onConfirm();
    }
}
