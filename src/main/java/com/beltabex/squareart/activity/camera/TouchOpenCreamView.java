/*
 * Turns touches on a container into gesture callbacks through a GestureDetector. Horizontal drags
 * pan the view and report scroll distances, flings longer than 50 px report a direction, and a
 * single tap reports UP. The second child is placed one child-width to the right of the origin, so
 * panning can bring it into view. Both measuring and layout read getChildAt(1), so the view needs
 * at least two children.
 */
package com.beltabex.squareart.activity.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchOpenCreamView extends RelativeLayout implements GestureDetector.OnGestureListener {

    private Context context;
    private GestureDetector gestureDetector;
    public FlingListener listener;

    public TouchOpenCreamView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public TouchOpenCreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the second child is measured again against the parent spec; its measured width sets
        // where onLayout places it.
        View child = getChildAt(1);
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View view = getChildAt(1);
        // Moves the second child to span from its width to twice its width, so a 1080 px wide
        // child sits at 1080 to 2160.
        view.layout(view.getMeasuredWidth(),0,view.getMeasuredWidth()*2,view.getMeasuredHeight());
    }

    private void init(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Last detected gesture, read by notifyFling.
     */
    private Direction direction;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);

    }

    private void notifyFling() {
        if (listener != null) {
            listener.onFlung(direction);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture; without it the detector would receive no further
        // events for it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap is reported as Direction.UP, distinct from T, which marks an upward fling.
        direction = Direction.UP;
        notifyFling();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Panning happens only while a listener is set; the vertical distance is reported, but the
        // view scrolls horizontally only.
        if (listener != null) {
            listener.onScrolled(distanceX,distanceY);
            scrollBy((int) distanceX,0);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {


    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Checks run left, right, up, then down, and the first over 50 px wins, so a fling 80 px
        // left and 120 px up counts as L; velocity is not used.
        if (e1.getX() - e2.getX() > 50) { // left
            Log.i("MYTAG", "向左滑...");
            direction = Direction.L;
            notifyFling();
            return true;
        } else if (e2.getX() - e1.getX() > 50) { // right
            Log.i("MYTAG", "向右滑...");
            direction = Direction.R;
            notifyFling();
            return true;
        } else if (e1.getY() - e2.getY() > 50) { // top
            Log.i("MYTAG", "向上滑...");
            direction = Direction.T;
            notifyFling();
            return true;
        } else if (e2.getY() - e1.getY() > 50) { // down
            Log.i("MYTAG", "向下滑...");
            direction = Direction.B;
            notifyFling();
            return true;
        } else {
            return false;
        }
    }

    public void setOnFlingOpenCreamListener(FlingListener gListener) {
        this.listener = gListener;
    }

    /**
     * L, R, T and B are fling directions; UP marks a single tap.
     */
    public enum Direction {
        L, R, T, B, UP;
    }

    /**
     * 自定义Listener
     */
    public interface FlingListener {
        void onScrolled(float distanceX,float distanceY);
        void onFlung(Direction gDirection);
    }
}
