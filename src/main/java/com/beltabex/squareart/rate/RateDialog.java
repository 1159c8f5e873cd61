/*
 * Offers the user a choice between a rating path and a feedback path. When liked is true, the rate
 * button opens RateStarDialog and the feedback button opens FeedbackDialog. When it is false, each
 * button only logs an event and closes. Every click records a distinct event and dismisses this
 * dialog, through logRate on the rate path and logFeedback on the feedback path.
 */
package com.beltabex.squareart.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;

public class RateDialog extends AlertDialog implements View.OnClickListener {

    private Context context;

    private View goRateView;
    private View goFeedbackView;

    /**
     * Set in the constructor; it decides whether a button opens a follow-up dialog.
     */
    boolean liked = true;

    public RateDialog(Context context , boolean like) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.liked = like;
    }

    private void initViews() {
        View v = View.inflate(context, R.layout.dialog_rate_new, null);
        goFeedbackView = v.findViewById(R.id.rate_gofeed);
        goFeedbackView.setOnClickListener(this);
        goRateView = v.findViewById(R.id.rate_gorate);
        goRateView.setOnClickListener(this);
        setContentView(v);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        attr.width = ScreenUtil.dip2px(context.getApplicationContext(), 292);
        dialogWindow.setAttributes(attr);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate_gofeed:
                // The event variable declared in this case is also in scope for the rate case,
                // because all cases of a switch share one block.
                String event;
                if (liked) {
                    // The follow-up dialog is shown before this one is dismissed, and both use the
                    // same context.
                    FeedbackDialog dialog = new FeedbackDialog(context);
                    dialog.show();
                    event = "feed_show";
                } else {
                    event = "home_nolike";
                }
                RatePrefs.logFeedback(event);
                dismiss();
                break;
            case R.id.rate_gorate:
                if(liked) {
                    event = "like_show";
                    RateStarDialog rd2 = new RateStarDialog(context);
                    rd2.show();
                } else {
                    event = "home_like";
                }
                RatePrefs.logRate(event);
                dismiss();
                break;
        }
    }
}
