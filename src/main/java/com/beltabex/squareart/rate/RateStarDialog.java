/*
 * Shows a five-star rating dialog with an animated hand pointing at the fifth star. Stars one to
 * four log the choice, close the dialog and may show a thanks toast. The fifth star or the store
 * button opens the library RatingDialog and marks the user as rated. The hand animation is posted
 * from a Handler 500 ms after setup, restarted in onStart when not running and cancelled in
 * onStop, with handAnim showing whether one is active.
 */
package com.beltabex.squareart.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;

import org.cyvirix.lib.rate.dialog.RatingDialog;

public class RateStarDialog extends AlertDialog implements View.OnClickListener {

    /**
     * The Handler uses the creating thread's looper. handRunnable is the only message it posts, so
     * removeCallbacks on it clears every pending start.
     */
    private Handler handler = new Handler();
    private AnimatorSet handAnim;
    private final Runnable handRunnable = new Runnable() {
        @Override
        public void run() {
            animateHand(600);
        }
    };

    private Context context;
    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;
    private View rateGpView;

    private View handView;
    private View starLightView;

    protected RateStarDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * Runs once from onCreate and queues the first animation start 500 ms later.
     */
    private void initViews() {
        View v = View.inflate(context, R.layout.dialog_rate_star, null);
        star1View = (ImageView) v.findViewById(R.id.iv_star_1);
        star1View.setOnClickListener(this);
        star2View = (ImageView) v.findViewById(R.id.iv_star_2);
        star2View.setOnClickListener(this);
        star3View = (ImageView) v.findViewById(R.id.iv_star_3);
        star3View.setOnClickListener(this);
        star4View = (ImageView) v.findViewById(R.id.iv_star_4);
        star4View.setOnClickListener(this);
        star5View = (ImageView) v.findViewById(R.id.iv_star_5);
        star5View.setOnClickListener(this);
        rateGpView = v.findViewById(R.id.rate_gogp);
        rateGpView.setOnClickListener(this);

        View close = v.findViewById(R.id.rate_close);
        close.setOnClickListener(this);

        starLightView = v.findViewById(R.id.star_light);
        handView = v.findViewById(R.id.rate_hand);
        setContentView(v);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        attr.width = ScreenUtil.dip2px(context.getApplicationContext(), 292);
        dialogWindow.setAttributes(attr);
        setCanceledOnTouchOutside(false);

        handler.postDelayed(handRunnable, 500);
    }

    /**
     * Moves the hand 15dp right and 38dp down and back, shrinks the fifth star to 0.76 and back,
     * and fades the light out and in, all at once. setDuration applies 600 ms to every child and
     * each one repeats 1000 times, so a run lasts about 1001 cycles, roughly ten minutes, unless
     * onStop cancels it.
     */
    private void animateHand(long duration) {
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(handView, "translationX", 0, ScreenUtil.dip2px(context, 15), 0);
        transAnimX.setRepeatCount(1000);

        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(handView, "translationY", 0, ScreenUtil.dip2px(context, 38), 0);
        transAnimY.setRepeatCount(1000);

        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(star5View, "scaleX", 1.0f, 0.76f, 1.0f);
        scaleAnimX.setRepeatCount(1000);

        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(star5View, "scaleY", 1.0f, 0.76f, 1.0f);
        scaleAnimY.setRepeatCount(1000);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(starLightView, "alpha", 1.0f, 0.0f, 1.0f);
        alphaAnim.setRepeatCount(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(transAnimX, transAnimY, scaleAnimX, scaleAnimY, alphaAnim);
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
        handAnim = set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first show onCreate has already queued a start; removing it before posting again
        // leaves one pending start, so two animations never overlap.
        if (handAnim == null) {
            handler.removeCallbacks(handRunnable);
            handler.postDelayed(handRunnable, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling and clearing handAnim lets the next onStart queue a fresh run.
        handler.removeCallbacks(handRunnable);
        if (handAnim != null) {
            handAnim.cancel();
            handAnim = null;
        }
    }

    @Override
    public void onClick(View v) {
        String event;
        switch (v.getId()) {
            // Stars one to four share one path and differ only in the logged event; none of them
            // marks the user as rated.
            case R.id.iv_star_1:
                event = "click_1s";
                RatePrefs.logRate(event);
                showThanksToast();
                break;
            case R.id.iv_star_2:
                event = "click_2s";
                RatePrefs.logRate(event);
                showThanksToast();
                break;
            case R.id.iv_star_3:
                event = "click_3s";
                RatePrefs.logRate(event);
                showThanksToast();
                break;
            case R.id.iv_star_4:
                event = "click_4s";
                RatePrefs.logRate(event);
                showThanksToast();
                break;
            case R.id.iv_star_5:
                event = "click_5s";
                RatePrefs.logRate(event);
                promptStoreRating();
                break;
            case R.id.rate_close:
                event = "close";
                RatePrefs.logRate(event);
                // When the Activity is finishing, the dialog is left as it is.
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing())
                        dismiss();
                } else {
                    dismiss();
                }
                break;
            // The store button takes the same path as the fifth star but logs rate_5s.
            case R.id.rate_gogp:
                event = "rate_5s";
                RatePrefs.logRate(event);
                promptStoreRating();
                break;
        }
    }

    /**
     * If the Activity is finishing, it returns without dismissing or showing a toast. All four
     * lower stars use the four-star toast setting, and if anything throws the dialog is still
     * dismissed.
     */
    private void showThanksToast() {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing())
                    return;
                else {
                    dismiss();
                    if (RatePrefs.shouldShowFourStarToast(context)) {
                        Toast.makeText(context, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                dismiss();
                if (RatePrefs.shouldShowFourStarToast(context)) {
                    Toast.makeText(context, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * Expects an Activity context; if the context is not one, the cast throws and the catch takes
     * it. Either way the finally block marks the user as rated and dismisses this dialog.
     */
    private void promptStoreRating() {
        try {
            RatingDialog dlg = new RatingDialog((Activity) context);
            dlg.setMessage(context.getString(R.string.rate_msg));
            dlg.setPositiveText(context.getString(R.string.rate_ok));
            dlg.setNegativeText(context.getString(R.string.rate_dismiss));
            dlg.setTitle(context.getString(R.string.rate_title));
            dlg.show();
            // The toast depends on a separate remote percent roll and shows along with the
            // RatingDialog.
            if (RatePrefs.shouldShowFiveStarToast(context)) {
                Toast.makeText(context, "Please Rate 5 Stars in Google play also :)", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RatePrefs.markRated(context);
            dismiss();
        }
    }
}
