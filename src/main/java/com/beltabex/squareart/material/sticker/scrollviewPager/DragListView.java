/*
 * Drag-to-reorder list. On touch down the touched row is copied into a bitmap, and dispatchDraw
 * paints that bitmap at the finger's height. Each move event feeds updateDragPosition, which walks
 * the dragged item one row at a time towards the finger through swapDragItem, and up, cancel or
 * outside ends the drag through resetDrag. The DragItemListener decides whether a drag may start
 * and whether two positions may swap, and is told of the preparation, the first move, each swap
 * and the drop; the list itself never touches adapter data. A non-null dragBitmap is the shared
 * sign that a drag is active, and near either edge autoScroll reposts scrollRunnable so scrolling
 * continues while the finger holds still.
 */
package com.beltabex.squareart.material.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class DragListView extends ListView {
    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.dragNotified = false;
        this.autoScrolling = false;
        // setLayerType exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // autoScroll uses touchSlop to require the finger to have moved away from the down point
        // before an edge starts scrolling.
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        // Reruns the position update at the last clamped y, so edge scrolling continues when no
        // move events arrive. autoScrolling is cleared first so that the autoScroll reached
        // through updateDragPosition may post this runnable again.
        this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                DragListView.this.autoScrolling = false;
                if (DragListView.this.dragBitmap != null) {
                    // autoScroll reads this time to space consecutive runs about 15 ms apart.
                    DragListView.this.lastScrollTime = System.currentTimeMillis();
                    DragListView.this.updateDragPosition(((int) DragListView.this.lastRawY));
                    DragListView.this.invalidate();
                }
            }
        };
    }

    /**
     * A swap happens only when the target differs and the listener approves it. The row view at
     * the target becomes dragView, and dragFromPosition advances so the next step of the walk
     * starts from the new place.
     */
    private void swapDragItem(int top) {
        if ((this.dragToPosition != this.dragFromPosition) && ((this.dragListener != null) && (this.dragListener.canSwapItems(this.dragFromPosition, this.dragToPosition)))) {
            View previousView = this.dragView;
            this.dragView = this.getChildAt(this.dragToPosition - this.getFirstVisiblePosition());
            this.dragListener.onItemSwapped(this.dragFromPosition, this.dragToPosition, previousView, this.dragView);
            this.dragFromPosition = this.dragToPosition;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. density 2.75 × 6 dp =
     * 16.5, plus 0.5 gives 17.
     */
    public int dpToPx(Context context, float dp) {
        return ((int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f));
    }

    /**
     * Runs on every touch down as well as on a drop, so stale state is always cleared.
     * onDragDropped fires only when a snapshot existed, with top = lastY - touchOffset, the height
     * at which the snapshot was last drawn. Removing scrollRunnable stops any pending edge scroll.
     */
    public void resetDrag() {
        if (this.dragBitmap != null) {
            this.dragBitmap.recycle();
            this.dragBitmap = null;
            if (this.dragListener != null) {
                this.dragListener.onDragDropped(this.dragToPosition, this.dragView, (this.lastY - this.touchOffset), this.lastX, this.lastY);
            }
        }
        if (this.dragView != null) {
            this.dragView = null;
        }
        this.autoScrolling = false;
        this.removeCallbacks(this.scrollRunnable);
    }

    /**
     * Finds the row under y at the horizontal centre and steps i from dragFromPosition towards it,
     * swapping at each row. Example: dragging from 2 to a finger over 5 visits 2, 3, 4 and 5, and
     * each approved swap moves dragFromPosition on by one. autoScroll runs even when y hits no
     * row.
     */
    public void updateDragPosition(int y) {
        int position = this.pointToPosition((this.getWidth() / 2), y);
        if (position != INVALID_POSITION) {
            // walk from the current drag position towards the touched one, swapping step by step
            int step = 1;
            if (this.dragFromPosition > position) {
                step = -1;
            }
            int i = this.dragFromPosition;
            while (true) {
                // With step -1 the walk goes upward and stops once i drops below position; with
                // step 1 it stops once i passes position.
                if (step <= 0) {
                    if (i < position) {
                        break;
                    }
                } else {
                    if (i > position) {
                        break;
                    }
                }
                int childIndex = (i - this.getFirstVisiblePosition());
                // Positions without a visible child view are skipped, but i still advances.
                if (childIndex < this.getChildCount() && childIndex >= 0) {
                    int top = this.getChildAt(childIndex).getTop();
                    int topPosition = this.pointToPosition(0, top);
                    if (topPosition != INVALID_POSITION) {
                        this.dragToPosition = topPosition;
                    }
                    // A row whose top lies above the first child or below the last child's bottom
                    // is clamped to the first or last adapter position.
                    if (top < this.getChildAt(0).getTop()) {
                        this.dragToPosition = 0;
                    } else if (top > this.getChildAt((this.getChildCount() - 1)).getBottom()) {
                        this.dragToPosition = (this.getAdapter().getCount() - 1);
                    }
                    this.swapDragItem(top);
                }
                i += step;
            }
        }
        this.autoScroll(y);
    }

    // Scrolls the list while the dragged item is held near the top or bottom edge.
    public void autoScroll(int y) {
        // Above the upper band the offset is +6 dp, but only after the finger has moved at least
        // touchSlop above downY. Below the lower band it is -6 dp after moving touchSlop below. A
        // drag that starts inside an edge band therefore does not scroll at once.
        int offset = 0;
        int childIndex = this.dragToPosition - this.getFirstVisiblePosition();
        if (y < this.upperScrollBound) {
            offset = y <= (this.downY - this.touchSlop) ? this.dpToPx(this.getContext(), 6f) : 0;
        } else if ((y > this.lowerScrollBound) && (y >= (this.downY + this.touchSlop))) {
            offset = -this.dpToPx(this.getContext(), 6f);
        }
        if (offset != 0) {
            View child = this.getChildAt(childIndex);
            if (child != null) {
                // Re-anchors the dragged row at its current top plus offset; a positive offset
                // pushes it down and reveals earlier rows.
                this.setSelectionFromTop(this.dragToPosition, (child.getTop() + offset));
                if (!this.autoScrolling) {
                    this.autoScrolling = true;
                    // Example: a last run 5 ms ago gives a 10 ms wait, and a gap of 15 ms or more
                    // gives 15 ms. autoScrolling keeps at most one post pending.
                    long delay = (System.currentTimeMillis() - this.lastScrollTime);
                    if (delay <= 15) {
                        delay = (15 - delay);
                    } else {
                        delay = 15;
                    }
                    this.postDelayed(this.scrollRunnable, delay);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The snapshot is drawn after the children so it sits on top, at x 0 and at the finger
        // height minus touchOffset, which keeps the grabbed point under the finger.
        super.dispatchDraw(canvas);
        if ((this.dragBitmap != null) && (!this.dragBitmap.isRecycled())) {
            canvas.drawBitmap(this.dragBitmap, 0f, (this.lastY - this.touchOffset), null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled;
        // Every branch sets handled and leaves the labelled block, except ACTION_DOWN, which
        // continues to the drag-start code after the switch.
        done:
        {
            // Down breaks out of the switch into the drag-start code below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Without an active drag the move goes to the normal ListView scrolling.
                    if (this.dragBitmap != null) {
                        // onDragStarted fires on the first move, not on the down. A snapshot
                        // exists only if a listener allowed the drag, so dragListener is set here.
                        if (!this.dragNotified) {
                            this.dragListener.onDragStarted(this.dragToPosition, this.dragView);
                            this.dragNotified = true;
                        }
                        int y = ((int) event.getY());
                        // Clamping to 0..height keeps the position lookup and the drawn snapshot
                        // inside the list.
                        if (y < 0) {
                            y = 0;
                        } else if (y > this.getHeight()) {
                            y = this.getHeight();
                        }
                        // Saved for scrollRunnable, which repeats the update without a new event.
                        this.lastRawY = y;
                        this.updateDragPosition(y);
                        this.lastY = y;
                        this.lastX = ((int) event.getX());
                        this.invalidate();
                        handled = true;
                        break done;
                    }

                    handled = super.dispatchTouchEvent(event);
                    break done;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Unlike move, the drop coordinates are not clamped, so the top reported to
                    // onDragDropped can lie outside the list.
                    if (this.dragBitmap != null) {
                        this.lastX = ((int) event.getX());
                        this.lastY = ((int) event.getY());
                        this.resetDrag();
                        this.invalidate();
                        handled = true;
                        break done;
                    }

                    handled = super.dispatchTouchEvent(event);
                    break done;

                default:
                    handled = super.dispatchTouchEvent(event);
                    break done;
            }

            // touch down: try to start dragging the touched item
            this.resetDrag();
            this.downX = ((int) event.getX());
            this.downY = ((int) event.getY());
            int position = this.pointToPosition(this.downX, this.downY);
            if (position != INVALID_POSITION) {
                startDrag:
                {
                    this.dragFromPosition = position;
                    this.dragToPosition = this.dragFromPosition;
                    // The child index is the adapter position minus the first visible position.
                    ViewGroup itemView = ((ViewGroup) this.getChildAt(this.dragFromPosition - this.getFirstVisiblePosition()));
                    if (itemView == null) {
                        break startDrag;
                    }
                    if (this.dragListener == null) {
                        break startDrag;
                    }
                    // The listener receives the row and the down coordinates and may refuse the
                    // drag.
                    if (!this.dragListener.canStartDrag(itemView, this.downX, this.downY)) {
                        break startDrag;
                    }
                    // Example: a down at y 130 on a row whose top is 100 gives 30, so the snapshot
                    // is later drawn at lastY - 30.
                    this.touchOffset = (this.downY - itemView.getTop());
                    this.dragListener.onPrepareDrag(itemView);
                    // The drawing cache is switched on only while the row is captured.
                    itemView.setDrawingCacheEnabled(true);
                    this.dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
                    itemView.setDrawingCacheEnabled(false);
                    // A null result keeps the plain snapshot.
                    Bitmap transformed = this.dragListener.transformDragBitmap(itemView, this.dragBitmap);
                    if (transformed != null) {
                        this.dragBitmap = transformed;
                    }
                    // Reset so that the next move fires onDragStarted.
                    this.dragNotified = false;
                    this.lastX = this.downX;
                    this.lastY = this.downY;
                    this.dragView = itemView;
                    this.invalidate();
                    // The down is consumed without calling super, so ListView never sees the start
                    // of a drag gesture.
                    handled = true;
                    break done;
                }
            }

            // When no drag starts, the down gets the normal ListView handling.
            handled = super.dispatchTouchEvent(event);
        }

        return handled;
    }

    public DragItemListener getDragListener() {
        return this.dragListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroll bands are 80 dp at the top and bottom, recomputed on every resize. Example:
        // height 1000 at density 2 gives 160 and 840.
        this.upperScrollBound = this.dpToPx(this.getContext(), 80f);
        this.lowerScrollBound = (h - this.upperScrollBound);
    }

    public void setDragItemListener(DragItemListener listener) {
        this.dragListener = listener;
    }

    /**
     * Adapter position currently held by the dragged item; it advances with each approved swap.
     */
    private int dragFromPosition;
    /**
     * Candidate position found during the walk, and the position reported on start and drop.
     */
    private int dragToPosition;
    private DragItemListener dragListener;
    /**
     * Non-null exactly while a drag is active.
     */
    private Bitmap dragBitmap;
    /**
     * Row view at the dragged position, passed to the listener callbacks.
     */
    private View dragView;
    /**
     * Distance from the grabbed row's top to the down point.
     */
    private int touchOffset;
    private int lastY;
    private int lastX;
    private int downX;
    private int downY;
    /**
     * Last clamped move y, replayed by scrollRunnable.
     */
    private float lastRawY;
    private long lastScrollTime;
    private Runnable scrollRunnable;
    private int touchSlop;
    private boolean dragNotified;
    private boolean autoScrolling;
    private int upperScrollBound;
    private int lowerScrollBound;

    /**
     * Call order: canStartDrag, onPrepareDrag and transformDragBitmap on down, onDragStarted on
     * the first move, canSwapItems and onItemSwapped per step, and onDragDropped on release.
     */
    public interface DragItemListener {
        /**
         * Returning null keeps the original snapshot.
         */
        Bitmap transformDragBitmap(View view, Bitmap bitmap);

        boolean canStartDrag(View view, int x, int y);

        void onPrepareDrag(View view);

        void onDragStarted(int position, View view);

        void onDragDropped(int position, View view, int top, int x, int y);

        /**
         * Refusing leaves dragFromPosition unchanged, so the walk keeps trying from the same
         * place.
         */
        boolean canSwapItems(int from, int to);

        void onItemSwapped(int from, int to, View fromView, View toView);
    }

    /**
     * Default behaviour: the real row is kept invisible while the snapshot stands in for it.
     */
    public abstract static class SimpleDragItemListener implements DragItemListener {
        @Override
        public void onDragStarted(int position, View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onItemSwapped(int from, int to, View fromView, View toView) {
            if (fromView != null) {
                int startY = -fromView.getHeight();
                if (from <= to) {
                    startY = fromView.getHeight();
                }
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, startY, 0f);
                animation.setDuration(200);
                fromView.clearAnimation();
                fromView.startAnimation(animation);
                fromView.setVisibility(View.VISIBLE);
            }

            if (toView != null) {
                toView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDragDropped(int position, View view, int top, int x, int y) {
            view.setVisibility(View.VISIBLE);
            // Fades in from half opacity over 150 ms only when the drop top lies more than a fifth
            // of the row height from the row's real top, e.g. more than 20 px for a 100 px row.
            // onDragAnimationEnd is reached only in that case.
            if ((view != null) && ((Math.abs((top - view.getTop())) > (view.getHeight() / 5)))) {
                AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
                animation.setDuration(150);
                view.clearAnimation();
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        SimpleDragItemListener.this.onDragAnimationEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                });
            }
        }

        /**
         * Empty hook that subclasses can override; it runs when the drop fade ends.
         */
        public void onDragAnimationEnd() {
        }
    }
}
