/*
 * Shows a four-option feedback dialog where each option toggles its selected state and two buttons
 * close it. Submit joins the selected options into one string, logs it through RatePrefs and marks
 * the user as rated. With nothing selected, submit logs null, shows a toast and closes without
 * marking. Later logs and closes without marking, so the rate prompt can still come back.
 */
package com.beltabex.squareart.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;

public class FeedbackDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    View option1View;
    View option2View;
    View option3View;
    View option4View;
    View laterButton;
    View submitButton;

    protected FeedbackDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * Called from onCreate, so the views exist only once the dialog is first shown. The window is
     * fixed at 292dp wide, centred, and is not closed by a touch outside it.
     */
    private void initViews() {
        View v = View.inflate(context, R.layout.dialog_feedback_choose, null);
        option1View = v.findViewById(R.id.ll_feed1);
        option1View.setOnClickListener(this);

        option2View = v.findViewById(R.id.ll_feed2);
        option2View.setOnClickListener(this);

        option3View = v.findViewById(R.id.ll_feed3);
        option3View.setOnClickListener(this);

        option4View = v.findViewById(R.id.ll_feed4);
        option4View.setOnClickListener(this);

        laterButton = v.findViewById(R.id.feed_later);
        laterButton.setOnClickListener(this);

        submitButton = v.findViewById(R.id.feed_submit);
        submitButton.setOnClickListener(this);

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

    /**
     * Option clicks only flip the selected state and leave the dialog open; submit later reads
     * that state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feed1:
                option1View.setSelected(!option1View.isSelected());
                break;
            case R.id.ll_feed2:
                option2View.setSelected(!option2View.isSelected());
                break;
            case R.id.ll_feed3:
                option3View.setSelected(!option3View.isSelected());
                break;
            case R.id.ll_feed4:
                option4View.setSelected(!option4View.isSelected());
                break;
            case R.id.feed_later:
                // Logs later without calling markRated, so RateDialogLauncher may show the prompt
                // again.
                RatePrefs.logFeedback("later");
                dismiss();
                return;
            case R.id.feed_submit:
                // Options are appended in order, each with a leading underscore, so selecting
                // options 1 and 3 gives _feed1_feed3.
                StringBuffer sb = new StringBuffer();
                if (option1View.isSelected()) {
                    sb.append("_");
                    sb.append("feed1");
                }
                if (option2View.isSelected()) {
                    sb.append("_");
                    sb.append("feed2");
                }
                if (option3View.isSelected()) {
                    sb.append("_");
                    sb.append("feed3");
                }
                if (option4View.isSelected()) {
                    sb.append("_");
                    sb.append("feed4");
                }

                // The string is empty only when no option is selected.
                if (TextUtils.isEmpty(sb.toString())) {
                    RatePrefs.logFeedback("null");
                    Toast toast = Toast.makeText(getContext(), "If you have some suggestions ,please send the email for us .", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dismiss();
                    return;
                }

                RatePrefs.logFeedback(sb.toString());
                // Once this is marked, RateDialogLauncher skips every later prompt.
                RatePrefs.markRated(context);
                dismiss();
                return;
        }
    }
}
