package com.miribex.libcollage.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A group: its first child is the header, the other children are shown only while the group is
 * expanded. A tap on the header toggles it. After expanding, the listener is asked to scroll to
 * and refresh the content once it is laid out.
 */
public class ExpandableLayout extends LinearLayout {

    public interface ExpandableLayoutListener {
        void onExpanded();

        void onCollapsed();

        void onScrollRequested();

        void onRefreshRequested();
    }

    private ExpandableLayoutListener listener;
    private boolean expanded = true;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            });
        }
    }

    public void setonExpandableLayoutListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        showContent(VISIBLE);
        if (listener != null) {
            listener.onExpanded();
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && expanded) {
                        listener.onScrollRequested();
                        listener.onRefreshRequested();
                    }
                }
            });
        }
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        showContent(GONE);
        if (listener != null) {
            listener.onCollapsed();
        }
    }

    private void showContent(int visibility) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
