/*
 * Inflates a row of six share targets and reports each tap as a fixed type code, 1 to 6, to one
 * listener. Each item gets its own click handler through setupItemClick, which captures that
 * item's code. When the screen is narrower than six items at their layout width, every item is
 * resized to a fixed fraction of the screen width.
 */
package com.beltabex.squareart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.R;

public class ShareOp extends LinearLayout {


    public ShareOp(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    private FrameLayout whatsappView;
    private FrameLayout instagramView;
    private FrameLayout facebookView;
    private FrameLayout twitterView;
    private FrameLayout emailView;
    private FrameLayout moreView;

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.share_op, this, true);

        instagramView = (FrameLayout) findViewById(R.id.ly_instagram);
        setupItemClick(instagramView, Instagram_Type);

        facebookView = (FrameLayout) findViewById(R.id.ly_facebook);
        setupItemClick(facebookView, Facebook_Type);

        twitterView = (FrameLayout) findViewById(R.id.ly_twitter);
        setupItemClick(twitterView, Twitter_Type);

        emailView = (FrameLayout) findViewById(R.id.ly_email);
        setupItemClick(emailView, Email_Type);

        whatsappView = (FrameLayout) findViewById(R.id.ly_whatsapp);
        setupItemClick(whatsappView, Whatsapp_Type);

        moreView = (FrameLayout) findViewById(R.id.ly_more);
        setupItemClick(moreView, More_Type);

        int scrWidth = ScreenUtil.getScreenWidth(getContext());
        // The Instagram item's layout width stands for all six items. Example: items 200 px wide
        // on a 1080 px screen give 1080 < 1200, so each becomes (int)(1080 / 4.5) = 240 px. A
        // MATCH_PARENT or WRAP_CONTENT width is negative, so the test fails and no item is
        // resized.
        if (scrWidth < instagramView.getLayoutParams().width * 6) {
            int itemWidth = (int) (scrWidth / 4.5f);
            instagramView.getLayoutParams().width = itemWidth;
            facebookView.getLayoutParams().width = itemWidth;
            twitterView.getLayoutParams().width = itemWidth;
            emailView.getLayoutParams().width = itemWidth;
            whatsappView.getLayoutParams().width = itemWidth;
            moreView.getLayoutParams().width = itemWidth;

        }

    }


    /**
     * itemtype is final so the anonymous handler can capture it. shareListener is read at click
     * time, so a listener set after construction still receives taps.
     */
    private void setupItemClick(FrameLayout v, final int itemtype) {
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareItemSelected(itemtype);
                }
            }
        });
    }

    private OnShareOpListener shareListener;
    /**
     * Codes passed to onShareItemSelected. They are package-private, so receivers outside this
     * package see only the raw numbers.
     */
    static final int Instagram_Type = 1;
    static final int Facebook_Type = 2;
    static final int Twitter_Type = 3;
    static final int Email_Type = 4;
    static final int Whatsapp_Type = 5;
    static final int More_Type = 6;


    public interface OnShareOpListener {
        void onShareItemSelected(int type);
    }

    public void setOnShareOpListener(OnShareOpListener bl) {
        this.shareListener = bl;
    }
}
