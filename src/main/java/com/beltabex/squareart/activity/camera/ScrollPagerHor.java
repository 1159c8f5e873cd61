/*
 * Lays its children out in one row of equal pages, each 3.8/9 of the screen wide, and pages
 * through them with its own drag handling. onMeasure sets pageWidth, contentWidth and pageCount,
 * which the touch and snap code then read, so they are zero until the first measure pass.
 * dispatchTouchEvent moves the content while the finger drags and stretches it past either end in
 * proportion to the drag. On release it picks a page and calls scrollToPage, whose Scroller
 * animation computeScroll steps frame by frame. Edge and overscroll events go to the optional
 * ScrollListener.
 */
package com.beltabex.squareart.activity.camera;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import org.cyvirix.lib.screen.ScreenUtil;

public class ScrollPagerHor extends LinearLayout {
    ScrollListener scrollListener;
    /**
     * Set to the child count minus 1 in onMeasure, so it is the last child index; a left swipe
     * stops advancing once currentPage equals pageCount - 1, so 5 children stop at page 3.
     */
    int pageCount;
    int currentPage = 0;
    private int pageWidth;
    private int contentWidth;
    private int scrollOffset;
    private Handler handler = new Handler();
    private Scroller scroller;
    float lastX = 0;
    float lastY = 0;
    float downX = 0;
    /**
     * Raw x where the current overscroll began, or -1 while the drag stays inside the normal
     * range.
     */
    float dragStartX = -1;
    float downY = 0;
    public ScrollPagerHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollPagerHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // 初始化Scroller
        scroller = new Scroller(getContext());

        // 设置内容视图为可滚动的
        setClickable(true);
        setOrientation(HORIZONTAL);
        scrollTo(0,0);
    }




    /**
     * Animates over 800 ms to a page's position. The furthest scroll is getWidth() minus the
     * screen width. A page whose start lies beyond it, and page pageCount - 1, snap to that end
     * and fire onReachEnd, while page 0 snaps to 0 and fires onReachStart. Example: a 1080 px
     * screen gives pageWidth 456, so with 4 children and about 15 px padding the end is near 759;
     * page 1 goes to 456 and page 2 to the end.
     */
    private void scrollToPage(int page) {
        if (page == 0) {
            scrollOffset = getScrollX();
            int scrollAmount = 0;
            scroller.startScroll(getScrollX(), 0, scrollAmount - getScrollX(), 0, 800);
            if (scrollListener != null) scrollListener.onReachStart(Math.abs(scrollAmount));
        } else {
            // getScrollX cancels out, so this compares pageWidth * page with the furthest scroll
            // position.
            if (getScrollX() + (pageWidth) * page - getScrollX() > getWidth() - ScreenUtil.getScreenWidth(getContext())) {
                scrollOffset = getWidth() - ScreenUtil.getScreenWidth(getContext()) - getScrollX();
                if (scrollListener != null) scrollListener.onReachEnd(Math.abs(0));
                scroller.startScroll(getScrollX(), 0, getWidth() - ScreenUtil.getScreenWidth(getContext()) - getScrollX(), 0, 800);
            } else if(page != pageCount - 1) {
                int scrollAmount = (pageWidth) * page - getScrollX();
                scroller.startScroll(getScrollX(), 0, scrollAmount, 0, 800);
            } else {
                scrollOffset = getWidth() - ScreenUtil.getScreenWidth(getContext()) - getScrollX();
                if (scrollListener != null) scrollListener.onReachEnd(Math.abs(0));
                scroller.startScroll(getScrollX(), 0, getWidth() - ScreenUtil.getScreenWidth(getContext()) - getScrollX(), 0, 800);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {

        // Each frame advances the animation and invalidates again until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            // 执行滚动
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 重绘视图，以执行滚动动画
            invalidate();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used so the view's own scrolling does not change the measured
        // finger movement.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，停止未完成的滚动
                if(!scroller.isFinished()){
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动时，更新滚动位置
                float dx = lastX-x;
                float toX = getScrollX() + dx;
                // Dragging past the start replaces normal scrolling with a stretch: k is the drag
                // since the edge as a share of screen width, so 270 px on a 1080 px screen gives k
                // = 0.25 and scrollX = -0.25 * pageWidth.
                if (toX < 0) {
                    if (dragStartX == -1) dragStartX = x;
                    float k = Math.abs(dragStartX - x) / ((float) ScreenUtil.getScreenWidth(getContext()));
                    int targetX = (int) (-pageWidth * k);
                    scrollTo(targetX, 0);
                    if (scrollListener != null) scrollListener.onOverscrollLeft(k);
                    lastX = x;
                    lastY = y;
                } else if (toX > contentWidth - ScreenUtil.getScreenWidth(getContext())) {
                    if (dragStartX == -1) dragStartX = x;
                    float k = Math.abs(dragStartX - x) / ((float) ScreenUtil.getScreenWidth(getContext()));
                    int offset = (int) (pageWidth * k);
                    int targetX = contentWidth - ScreenUtil.getScreenWidth(getContext()) + offset;
                    scrollTo(targetX, 0);
                    if (scrollListener != null) scrollListener.onOverscrollRight(k);
                    lastX = x;
                    lastY = y;
                } else {
                    dragStartX = -1;
                    scrollBy((int) dx, 0);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 释放时，计算应该滚动到的页
                dragStartX = -1;
                // A release more than 100 px from the down point moves one page, to the next for a
                // leftward swipe and to the previous for a rightward one, clamped at both ends;
                // smaller moves snap back to the current page.
                float dxx = x - downX;
                int currentPage = this.currentPage;
                if (dxx < -100) {
                    if (currentPage != pageCount - 1) {
                        this.currentPage = ++currentPage;
                    }
                } else if (dxx > 100) {
                    if (currentPage != 0)
                        this.currentPage = --currentPage;
                }
                // 滚动到指定页
                scrollToPage(this.currentPage);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to the current page without changing it.
                dragStartX = -1;
                scrollToPage(this.currentPage);
                break;
            default:
                break;
        }
        // 更新视图
        invalidate();
        // Gestures within 100 px horizontally and 50 px vertically of the down point reach the
        // children, so taps still work; larger ones are consumed here.
        if (Math.abs((int)(downX-x))<=100&&Math.abs((int)(y-downY))<=50) {
            return super.dispatchTouchEvent(event);
        }else {
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Page size comes from screen width, not from the measure spec: a 1080 px screen gives
        // pages 456 px wide and 570 px high, and the row is all pages plus 5 dp.
        pageWidth = (int) (ScreenUtil.getScreenWidth(getContext()) / 9f * 3.8f);
        int height = (int) (pageWidth * 1.25f);
        contentWidth = pageWidth * (getChildCount()) + ScreenUtil.dip2px(getContext(), 5f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        pageCount = getChildCount() - 1;
        Log.d("ScrollPagerHor", "onMeasure: " + getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setOnScrollPagerHorListener(ScrollPagerHor.ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Overscroll callbacks get the fraction k from dispatchTouchEvent; the reach callbacks are
     * passed 0 in every call this class makes.
     */
    public interface ScrollListener {
        void onOverscrollLeft(float distanceK);

        void onOverscrollRight(float distanceK);

        void onReachStart(float distance);

        void onReachEnd(float distance);
    }
}
