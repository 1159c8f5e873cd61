/*
 * Draws a row or column of dot images, one per page of a ViewPager, and highlights the dot of the
 * selected page. The constructors read size, drawable, orientation and gravity attributes, then
 * fill in 5dp sizes and a default drawable for anything left unset. setViewPager rebuilds the dots
 * and registers the page listener. The listener and setViewPager share currentPosition, the child
 * index of the highlighted dot, or -1 when no dot is highlighted.
 */
package com.beltabex.squareart.material.filters.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltabex.squareart.R;

public class FilterCircleIndicator extends LinearLayout {

    /**
     * -1 marks a size not given in XML; applyDefaults replaces any negative value with 5dp.
     */
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;

    protected int selectedDrawable = R.drawable.white_radius;
    protected int unselectedDrawable = R.drawable.white_radius;

    private int currentPosition = -1;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Unselects the previous dot and highlights the new one by child index. getChildAt returns
        // null for indexes out of range, so when addDots created no dots (a count of 1 or less)
        // both lookups do nothing and only currentPosition changes.
        @Override
        public void onPageSelected(int pos) {
            // Relies on the pager stored by setViewPager, and ignores pagers with no adapter or an
            // empty one.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0){
                return;
            }

            if (currentPosition >= 0) {
                ImageView currentDot = (ImageView)getChildAt(currentPosition);
                if (currentDot != null)
                    currentDot.setImageResource(unselectedDrawable);
            }

            ImageView selectedDot = (ImageView)getChildAt(pos);
            if (selectedDot != null)
                selectedDot.setImageResource(selectedDrawable);

            currentPosition = pos;
        }

    };

    public FilterCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        applyDefaults(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

        selectedDrawable = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
        // With no unselected drawable given, both states use the selected image.
        unselectedDrawable = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedDrawable);

        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // Any value other than VERTICAL, including the -1 default, gives a horizontal layout.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        // A negative (missing) gravity falls back to centering the dots.
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

        typedArray.recycle();
    }

    private void applyDefaults(Context context) {
        if (indicatorWidth < 0) {
            indicatorWidth = dpToPx(5);
        }
        if (indicatorHeight < 0) {
            indicatorHeight = dpToPx(5);
        }
        if (indicatorMargin < 0) {
            indicatorMargin = dpToPx(5);
        }

        // A resource id of 0 means no drawable, so it is replaced like an unset value.
        if(selectedDrawable == 0) {
            selectedDrawable = R.drawable.white_radius;
        }
        if(unselectedDrawable == 0) {
            unselectedDrawable = selectedDrawable;
        }
    }

    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 2.75 is 13.75 + 0.5 = 14.25, which the cast
        // truncates to 14.
        return (int) (dp * scale + 0.5f);
    }

    public void setViewPager(ViewPager viewPager, int count) {
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // Reset before rebuilding so the listener does not try to unselect an index from the old
        // set of dots.
        currentPosition = -1;

        addDots(count);

        // Removing first keeps repeated calls from registering the same listener twice.
        this.viewPager.removeOnPageChangeListener(pageChangeListener);

        this.viewPager.addOnPageChangeListener(pageChangeListener);

        // Highlights the pager's current page at once instead of waiting for the next page change.
        pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
    }

    protected void addDots(int count){
        removeAllViews();

        // One page or none shows no dots, and the old dots are already removed.
        if (count <= 1) return;

        int orientation = getOrientation();

        for (int i = 0; i < count; i++) {
            addDot(orientation, unselectedDrawable);
        }
    }

    private void addDot(int orientation, int backgroundDrawableId) {
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(backgroundDrawableId);
        // addView with a width and height gives the dot LinearLayout.LayoutParams, which the cast
        // below relies on.
        addView(dot, indicatorWidth, indicatorHeight);

        LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
        // Margins go on both sides along the layout axis, so neighbouring dots are two margins
        // apart: 10dp with the 5dp default.
        if (orientation == HORIZONTAL) {
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
        } else {
            lp.topMargin = indicatorMargin;
            lp.bottomMargin = indicatorMargin;
        }
        dot.setLayoutParams(lp);
    }
}
