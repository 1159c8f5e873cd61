/*
 * Shows a bar of share targets inflated from the share_op layout and turns taps on its two frames
 * into numeric action codes for one listener. Taps made before a listener is set are dropped.
 */
package com.beltabex.stylephotocollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltabex.squareart.R;

public class ShareOp extends LinearLayout {

	private FrameLayout instagramLayout, moreLayout;
	private ShareOpListener listener;

	/**
	 * Receives the code of the tapped frame: 2 for the instagram frame and 3 for the more frame.
	 */
	public interface ShareOpListener {
		public void onShareAction(int type);
	}

	public ShareOp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.share_op, this, true);

		instagramLayout = (FrameLayout) this.findViewById(R.id.ly_instagram);
		instagramLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShareAction(2);
				}
			}
		});

		moreLayout = (FrameLayout) this.findViewById(R.id.ly_more);
		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShareAction(3);
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; passing null silences both frames.
	 */
	public void setOnShareOpListener(ShareOpListener listener) {
		this.listener = listener;
	}
}
