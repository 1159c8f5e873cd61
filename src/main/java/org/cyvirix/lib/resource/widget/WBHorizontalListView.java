/*
 * Places every adapter view side by side in one row and scrolls the row by drag and fling, using
 * scrollX as the row offset. A data change only sets dataChanged. The next onMeasure then rebuilds
 * all children from the adapter, measures them to get contentWidth, and onLayout places them left
 * to right, centred vertically. Touch handling takes over once a move passes the touch slop,
 * scrolls by finger distance, and on release flings with an OverScroller whose positions
 * computeScroll applies. Every scroll position goes through clamp, which keeps it between 0 and
 * contentWidth minus the view width.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its adapter's views out in one row and scrolls sideways. A tap on an item
 * reports it to the OnItemClickListener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starts true so that the first measure builds the children.
     */
    private boolean dataChanged = true;
    /**
     * The total width of all children plus the horizontal padding. onMeasure sets it, and it
     * serves as the scroll limit.
     */
    private int contentWidth;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFling;
    private float downX;
    private float lastX;
    /**
     * True once the current gesture has moved past touchSlop or began while a fling was running;
     * endTouch resets it.
     */
    private boolean dragging;

    /**
     * Registered on the adapter in setAdapter. An invalidation is handled the same way as a
     * change.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left end of the row.
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * No item is ever selected: this returns null, and setSelection below does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls so that the row starts x pixels left of the view's edge, kept inside the row.
     */
    public void scrollToX(int x) {
        // Stops any running fling so that it cannot move the row again after this jump.
        scroller.forceFinished(true);
        scrollTo(clamp(x), 0);
    }

    private int clamp(int x) {
        // With contentWidth 500 and width 300, the row scrolls from 0 to 200. A row narrower than
        // the view gives max 0 and cannot scroll.
        int max = Math.max(0, contentWidth - getWidth());
        return Math.max(0, Math.min(x, max));
    }

    private void fillChildren() {
        // Every child is rebuilt with a null convertView, so each change asks the adapter for new
        // views at all positions.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Views without layout params wrap their width and fill the height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            final int position = i;
            // Each child carries its own click listener, so a tap that reaches a child reports its
            // position through performItemClick.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            // addViewInLayout adds the child without requesting another layout, since this runs
            // during measure.
            addViewInLayout(child, -1, lp, true);
        }
    }

    /**
     * Turns a child's layout height into a measure spec. A fixed size is exact and MATCH_PARENT
     * takes the parent height exactly. WRAP_CONTENT gets at most the parent height, and an
     * unspecified parent leaves the child unbounded.
     */
    private int childSpec(int size, int parentSize, int parentMode) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (parentMode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(parentSize,
                size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rebuilt here rather than in the observer, so several changes before one
        // measure cost a single rebuild.
        if (dataChanged) {
            fillChildren();
            dataChanged = false;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxHeight = 0;
        contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Widths are unbounded unless fixed, since the row may be wider than the view.
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Math.max keeps the height from going negative when the padding exceeds the given
            // size.
            child.measure(ws, childSpec(lp.height, Math.max(0, height), heightMode));
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Only an unspecified width takes the content width. Otherwise the view uses the width it
        // was given and scrolls the rest.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth : MeasureSpec.getSize(widthMeasureSpec);
        // The height is exact when given. Otherwise it is the tallest child plus the padding,
        // capped under AT_MOST. For example, children of 50 and 80 with padding 5 top and bottom
        // give 90, or 60 under AT_MOST 60.
        int h = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = b - t - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Children shorter than the inner height are centred, and taller ones start at the top
            // padding. For example, an inner height of 100 and a child of 60 give the top padding
            // plus 20.
            int top = getPaddingTop() + Math.max(0, (inner - ch) / 2);
            child.layout(x, top, x + cw, top + ch);
            x += cw;
        }
        // Clamps again after a resize or content change, so the offset never points past the new
        // end of the row.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A down while a fling is still running stops the fling and intercepts at once, so
                // the touch grabs the row instead of tapping a child.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the gesture becomes a drag, and lastX is reset so that scrolling
                // starts from here rather than from downX.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children, so their click
        // listeners do not fire.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created on the first event and freed in endTouch, so each gesture gets
        // its own.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                scroller.forceFinished(true);
                // Returning true on down makes this view receive the moves that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Asks the parents not to take over the gesture once it is a horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises scrollX; for example, lastX 200 and x 170 move
                    // the row offset 30 px to the right.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The velocity is in pixels per second. It is negated because a leftward swipe
                    // must increase scrollX, and only speeds above the system minimum start a
                    // fling.
                    velocityTracker.computeCurrentVelocity(1000);
                    int vx = (int) velocityTracker.getXVelocity();
                    if (Math.abs(vx) > minFling) {
                        scroller.fling(getScrollX(), 0, -vx, 0, 0,
                                Math.max(0, contentWidth - getWidth()), 0, 0);
                        postInvalidateOnAnimation();
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // On each animation frame the row moves to the scroller's clamped position and asks
            // for another frame until the fling ends.
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the fling so that no frames keep scrolling a detached view.
        scroller.forceFinished(true);
    }
}
