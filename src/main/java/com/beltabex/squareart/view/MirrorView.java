/*
 * Shows one picture in a zoomable effect view together with up to three mirrored copies. Each copy
 * is an ImageView that draws a shared mirror bitmap through a flip or rotation matrix chosen by
 * layoutType. The listener installed on effectView passes any mirror bitmap it delivers to
 * setMirrorImageBitmap, and image changes are forwarded to the outside listener. Touches on the
 * copies become pan and pinch-zoom calls on effectView, with each axis the copy's matrix flips
 * negated. The view recycles a held bitmap when a different one replaces it. Call setLayoutType
 * before setting the mirror bitmap, since the matrices are chosen only then.
 */
package com.beltabex.squareart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.android.library.imagezoom.MaskScrollImageViewTouch;
import com.beltabex.squareart.R;

import org.cyvirix.lib.border.view.WBBorderViewProcess;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

public class MirrorView extends RelativeLayout {

    Context context;
    /**
     * 容器的布局
     */
    FrameLayout imageLayout;
    /**
     * 前景图片
     */
    ImageView foregroundView;
    /**
     * 效果图
     */
    MaskScrollImageViewTouch effectView;

    ImageView firstImageView;

    ImageView secondImageView;

    ImageView thirdImageView;

    /**
     * 相框
     */
    private WBBorderViewProcess borderView;
    /**
     * 贴纸
     */
    private StickerCanvasView stickerView;


    /**
     * Owned by this view once passed to setPictureImageBitmap; a different later picture causes
     * this one to be recycled.
     */
    Bitmap pictureBitmap;

    /**
     * The bitmap every copy draws; replaced and recycled only through setMirrorImageBitmap.
     */
    Bitmap mirrorBitmap;

    /**
     * Read by setMirrorImageBitmap to pick the matrices and by the touch handler to pick pan
     * signs; applyLayoutType does not change it.
     */
    LayoutType layoutType = LayoutType.LEFTRIGHT;

    public MirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mirror, this, true);
        imageLayout = (FrameLayout)findViewById(R.id.imgvwlayout);
        foregroundView = (ImageView)findViewById(R.id.img_fg);

        firstImageView = (ImageView)findViewById(R.id.imageView2);
        // Each copy gets its own listener object, but all of them update the same outer fields
        // (touchMode, lastTouchPoint, lastDistance), so one gesture state is shared by the three
        // views.
        firstImageView.setOnTouchListener(new MirrorTouchListener());
        secondImageView = (ImageView)findViewById(R.id.imageView3);
        secondImageView.setOnTouchListener(new MirrorTouchListener());
        thirdImageView = (ImageView)findViewById(R.id.imageView4);
        thirdImageView.setOnTouchListener(new MirrorTouchListener());

        effectView = (MaskScrollImageViewTouch) findViewById(R.id.img_effect);
        // Reports a change of the effect image as revertible; nothing is sent while no outside
        // listener is set.
        effectView.imageChangeListener = new MaskScrollImageViewTouch.OnImageChangeListener() {

            @Override
            public void onImageChange(int arg0) {
                if (listener != null) {
                    listener.onChanged(true);
                }
            }
        };

        // Any bitmap handed over here replaces and recycles the current mirror bitmap if it
        // differs from it.
        effectView.mirrorBitmapListener = new MaskScrollImageViewTouch.OnMirrorBitmapListener() {

            @Override
            public void onMirrorBitmap(Bitmap arg0) {
                setMirrorImageBitmap(arg0);
            }
        };
        effectView.setDoubleTapToZoomEnabled(false);
        borderView = (WBBorderViewProcess) findViewById(R.id.frame_fv);

        stickerView = (StickerCanvasView)findViewById(R.id.sticker_canvas_view);
        stickerView.startRender();
        stickerView.setVisibility(VISIBLE);

    }

    /**
     * Sets effectView's horizontal and vertical mirror flags for the given type and reloads the
     * picture with them. It does nothing while no live picture is held. Only the argument is used;
     * the layoutType field keeps its value.
     */
    private void applyLayoutType(LayoutType layoutType, boolean piciturechanged) {
        if(pictureBitmap == null || pictureBitmap.isRecycled()){
            return;
        }

        // Both flags are cleared first, so a type with no setter below ends with neither flag set
        // instead of keeping the previous type's flags. Such types include the two-panel ones,
        // FOURLEFTRIGHT, FOURTOPTOP and SIXLEFTRIGHT.
        effectView.setIsHorizontalMirror(false);
        effectView.setIsVerticalMirror(false);

        if (layoutType == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            effectView.setIsHorizontalMirror(true);

        } else if (layoutType == LayoutType.FOURTOPBOTTOM) {
            effectView.setIsVerticalMirror(true);

        } else if (layoutType == LayoutType.FOURBOTTOMTOP) {
            effectView.setIsHorizontalMirror(true);
            effectView.setIsVerticalMirror(true);

        } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURTOPTOP) {

        } else if (layoutType == LayoutType.SIXLEFTRIGHT) {

        } else if (layoutType == LayoutType.SIXRIGHTLEFT) {
            effectView.setIsHorizontalMirror(true);

        }

        // Reloads the held picture after the flags are set, with the same arguments
        // setPictureImageBitmap uses.
        effectView.setPictureBitmap(pictureBitmap, true, null, 2.5f);

    }

    /**
     * Distance between the first two pointers, e.g. (0,0) and (3,4) give 5. It needs at least two
     * pointers, since getX(1) throws otherwise.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    public interface OnMirrorChangeListener {
        public void onChanged(boolean canRevert);
    }

    /**
     * Told true on every touch event on a copy and on every image change from effectView; may be
     * null.
     */
    public OnMirrorChangeListener listener;

    public Boolean enabled = false;
    public int activePointerId = -1;
    public boolean locked = false;
    /**
     * Position of the last handled single-finger event; pan deltas are measured from it, and it
     * moves after each pan.
     */
    PointF lastTouchPoint = new PointF();
    /**
     * 0 before any touch, 1 for single-finger pan, 2 just after a second finger lifted, 3 for
     * pinch zoom.
     */
    int touchMode = 0;
    /**
     * Finger spacing at the last zoom step. Each new spacing is divided by it, so it is set afresh
     * whenever a pinch starts.
     */
    float lastDistance = 1.0f;
    /**
     * Turns drags and pinches on a mirrored copy into moves and zooms of effectView, negating each
     * axis that the touched copy's matrix flips.
     */
    private class MirrorTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The change is reported before the event is examined, so a tap or a move that pans
            // nothing still counts.
            if(listener != null){
                listener.onChanged(true);
            }
            try {

                // ACTION_MASK drops the pointer-index bits, so a second or later finger going down
                // or up matches the POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastTouchPoint.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Records the starting spacing, angle and midpoint, so later moves zoom
                        // relative to this moment.
                        lastDistance = spacing(event);
                        rotation = calcRotation(event);
                        touchMode = 3;
                        calcMidPoint(midPoint, event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Single-finger pan. The LEFTRIGHT and RIGHTLEFT copy is drawn flipped
                        // horizontally, so x is negated and y keeps its sign: a move from (100,50)
                        // to (110,60) gives panBy(-10, 10).
                        if (touchMode == 1) {
                            if(layoutType == LayoutType.LEFTRIGHT){
                                effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                            }else if(layoutType == LayoutType.RIGHTLEFT){
                                effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                            }else if(layoutType == LayoutType.TOPBOTTOM){
                                // These copies are only flipped vertically, so y is the negated
                                // axis: (100,50) to (110,60) gives panBy(10, -10).
                                effectView.panBy(event.getX() -lastTouchPoint.x,lastTouchPoint.y - event.getY());
                            }else if(layoutType == LayoutType.BOTTOMTOP){
                                effectView.panBy(event.getX() -lastTouchPoint.x,lastTouchPoint.y - event.getY());
                            }else if(layoutType == LayoutType.LEFTBOTTOM || layoutType == LayoutType.RIGHTTOP){
                                // A copy rotated 180 degrees is flipped on both axes, so both
                                // deltas are negated.
                                effectView.panBy(lastTouchPoint.x - event.getX(),lastTouchPoint.y - event.getY());
                            }else if(layoutType == LayoutType.TOPRIGHT){
                                effectView.panBy(lastTouchPoint.x - event.getX(),lastTouchPoint.y - event.getY());
                            }else if(layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT
                                    || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP){
                                // In these four-panel types each copy has its own matrix, so the
                                // touched view picks the signs. The first is flipped horizontally,
                                // the second vertically and the third rotated 180 degrees.
                                if(v == firstImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                                }else if(v == secondImageView){
                                    effectView.panBy(event.getX() -lastTouchPoint.x,lastTouchPoint.y - event.getY());
                                }else if(v == thirdImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),lastTouchPoint.y - event.getY());
                                }
                            }else if(layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM){
                                // Here the first and second copies share one horizontal flip and
                                // the third is drawn unchanged, so only the third keeps the x
                                // sign.
                                if(v == firstImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                                }else if(v == secondImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                                }else if(v == thirdImageView){
                                    effectView.panBy(event.getX() -lastTouchPoint.x,event.getY() - lastTouchPoint.y);
                                }
                            }else if(layoutType == LayoutType.SIXLEFTRIGHT || layoutType == LayoutType.SIXRIGHTLEFT){
                                // The first and third copies are flipped horizontally and the
                                // second is unchanged, so only the second keeps the x sign.
                                if(v == firstImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                                }else if(v == secondImageView){
                                    effectView.panBy(event.getX() -lastTouchPoint.x,event.getY() - lastTouchPoint.y);
                                }else if(v == thirdImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                                }else if(v == thirdImageView){
                                    effectView.panBy(lastTouchPoint.x - event.getX(),event.getY() - lastTouchPoint.y);
                                }
                            }
                            // Re-anchors so the next move pans only by its own step, not by the
                            // whole drag so far.
                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        // After a finger lifts, the remaining finger may be a different one. The
                        // first move therefore only re-anchors without panning, which avoids a
                        // jump.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastTouchPoint.set(event.getX(), event.getY());
                        }

                        if (touchMode == 3) {
                            if (event.getPointerCount() > 1) {
                                float dist = spacing(event);
                                // Zoom is incremental: spacing 100 then 120 gives zoomBy(1.2).
                                // lastDistance becomes 120, so the next step is relative to that.
                                float scale = dist / lastDistance;
                                effectView.zoomBy(scale);
                                lastDistance = dist;

                            } else {
                                // With one pointer left, the pinch falls back to panning on the
                                // following move.
                                touchMode = 1;
                            }
                            return true;
                        }

                        // any other move continues as a second pointer going down
                        if (event.getPointerCount() > 1) {
                            lastDistance = spacing(event);
                            rotation = calcRotation(event);
                            touchMode = 3;
                            calcMidPoint(midPoint, event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                       break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Marks the pan anchor as stale; the next move re-anchors instead of
                        // panning.
                        touchMode = 2;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
            } catch (Exception e) {
                // Exceptions, such as reading a pointer index that no longer exists, are printed
                // and the event is still consumed.
                System.out.println("error:" + e.getMessage());
            }
            // Returning true claims the gesture, so the view keeps receiving its move and up
            // events.
            return true;
        }

    }

    float rotation;

    PointF midPoint = new PointF();

    /**
     * Midpoint of the first two pointers: (0,0) and (4,2) give (2,1).
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, taken from atan2 in the range -180
     * to 180; a delta of (0,1) gives 90.
     */
    private float calcRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Values from FOURLEFTRIGHT through SIXRIGHTLEFT fill all three copies; the rest fill only
     * firstImageView. RIGHTTOP is handled together with LEFTBOTTOM.
     */
    public enum LayoutType{
        //左右
        LEFTRIGHT,
        //右左
        RIGHTLEFT,
        //上下
        TOPBOTTOM,
        //下上
        BOTTOMTOP,
        //左下
        LEFTBOTTOM,
        //上右
        TOPRIGHT,
        //4宫格左右
        FOURLEFTRIGHT,
        //4宫格右左
        FOURRIGHTLEFT,
        //4宫格上下
        FOURTOPBOTTOM,
        //4宫格下上
        FOURBOTTOMTOP,
        //4宫格上上
        FOURTOPTOP,
        //4宫格下下
        FOURBOTTOMBOTTOM,
        //6宫格左右
        SIXLEFTRIGHT,
        //6宫格右左
        SIXRIGHTLEFT,
        //右上
        RIGHTTOP
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Changes only which matrices and pan signs later calls use. Copies already shown keep their
     * matrices until setMirrorImageBitmap runs again.
     */
    public void setLayoutType(LayoutType layouttype) {
        this.layoutType = layouttype;
    }

    private void setPictureWithMirrStyleChange(Bitmap bitmap) {
        effectView.setPictureBitmap(bitmap, true, null, 2.5f);
    }

    /**
     * Installs a mirror bitmap into the copies, recycling the previous one when a different bitmap
     * replaces it. Passing the same bitmap again re-applies the matrices for the current
     * layoutType, and null clears all three copies.
     */
    public void setMirrorImageBitmap(Bitmap bitmap) {
        if (mirrorBitmap != bitmap) {
            if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
                // The views are cleared before recycling so none of them draws a recycled bitmap.
                firstImageView.setImageBitmap(null);
                secondImageView.setImageBitmap(null);
                thirdImageView.setImageBitmap(null);
                mirrorBitmap.recycle();

            }

        }
        mirrorBitmap = null;
        if (bitmap != null) {
            mirrorBitmap = bitmap;
            // Every flip and rotation below pivots on the bitmap centre, so the transformed image
            // stays in the same box; a 200x100 bitmap pivots on (100,50).
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if(layoutType == LayoutType.LEFTRIGHT){
                Matrix matrix = new Matrix();

                // Scaling y by -1 and then rotating 180 degrees about the same centre gives a
                // horizontal flip: (x, y) goes to (x, h - y), then to (w - x, y).
                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转

                matrix.postRotate(180,w / 2f, h / 2f);
                // ImageView applies an image matrix only under ScaleType.MATRIX; with another type
                // it computes its own.
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.RIGHTLEFT){
                Matrix matrix = new Matrix();

                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转

                matrix.postRotate(180,w / 2f, h / 2f);

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.TOPBOTTOM){
                Matrix matrix = new Matrix();
                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.BOTTOMTOP){
                Matrix matrix = new Matrix();

                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.LEFTBOTTOM || layoutType == LayoutType.RIGHTTOP){
                // A 180-degree rotation alone maps (x, y) to (w - x, h - y), flipping both axes.
                Matrix matrix = new Matrix();

                matrix.postRotate(180,w / 2f, h / 2f);

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.TOPRIGHT){
                Matrix matrix = new Matrix();

                matrix.postRotate(180,w / 2f, h / 2f);

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT
                    || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP){
                // The first copy is flipped horizontally, the second vertically and the third
                // rotated 180 degrees, matching the signs MirrorTouchListener uses for each view.
                Matrix matrix = new Matrix();
                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转
                matrix.postRotate(180,w / 2f, h / 2f);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);

                Matrix matrix2 = new Matrix();
                matrix2.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                secondImageView.setImageMatrix(matrix2);
                secondImageView.setImageBitmap(mirrorBitmap);

                Matrix matrix3 = new Matrix();
                matrix3.postRotate(180,w / 2f, h / 2f);
                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                thirdImageView.setImageMatrix(matrix3);
                thirdImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM){
                Matrix matrix = new Matrix();

                // The same horizontal flip, built from mirrorBitmap's size, which equals w and h
                // here; one matrix object is shared by the first and second copies.
                matrix.postScale(1, -1, mirrorBitmap.getWidth() / 2f, mirrorBitmap.getHeight() / 2f);// 镜像垂直翻转

                matrix.postRotate(180,mirrorBitmap.getWidth() / 2f, mirrorBitmap.getHeight() / 2f);

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);

                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                secondImageView.setImageMatrix(matrix);
                secondImageView.setImageBitmap(mirrorBitmap);

                // A new Matrix is the identity, so the third copy shows the bitmap unchanged.
                Matrix matrix3 = new Matrix();
                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                thirdImageView.setImageMatrix(matrix3);
                thirdImageView.setImageBitmap(mirrorBitmap);
            }else if(layoutType == LayoutType.SIXLEFTRIGHT){
                // The first and third copies are flipped horizontally and the second is unchanged;
                // SIXRIGHTLEFT below builds the same three matrices.
                Matrix matrix =new Matrix();
                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转

                matrix.postRotate(180,w / 2f, h / 2f);

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);

                Matrix matrix2 =new Matrix();
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                secondImageView.setImageMatrix(matrix2);
                secondImageView.setImageBitmap(mirrorBitmap);

                Matrix matrix3 =new Matrix();
                matrix3.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转
                matrix3.postRotate(180,w / 2f, h / 2f);

                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                thirdImageView.setImageMatrix(matrix3);
                thirdImageView.setImageBitmap(mirrorBitmap);

            }else if(layoutType == LayoutType.SIXRIGHTLEFT){
                Matrix matrix =new Matrix();
                matrix.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转

                matrix.postRotate(180,w / 2f, h / 2f);

                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(mirrorBitmap);

                Matrix matrix2 =new Matrix();
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                secondImageView.setImageMatrix(matrix2);
                secondImageView.setImageBitmap(mirrorBitmap);

                Matrix matrix3 =new Matrix();
                matrix3.postScale(1, -1, w / 2f, h / 2f);// 镜像垂直翻转
                matrix3.postRotate(180,w / 2f, h / 2f);

                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
                thirdImageView.setImageMatrix(matrix3);
                thirdImageView.setImageBitmap(mirrorBitmap);
            }
        }else {
            // With null, all copies are emptied; a different previous bitmap was already recycled
            // above.
            firstImageView.setImageBitmap(null);
            secondImageView.setImageBitmap(null);
            thirdImageView.setImageBitmap(null);
        }
    }

    /**
     * A different live previous picture is removed from effectView and recycled first. Then the
     * new one, possibly null, is stored and handed to effectView. Passing the current picture
     * again skips recycling and only reloads it.
     */
    public void setPictureImageBitmap(Bitmap bitmap) {

        if (bitmap != pictureBitmap) {
            if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
                effectView.setImageBitmap(null);
                pictureBitmap.recycle();
                pictureBitmap = null;
            }
        }
        pictureBitmap = bitmap;
        effectView.setPictureBitmap(bitmap, true, null, 2.5f);
    }


    /**
     * Takes no bitmap: reapplies the held picture with the mirror flags for the given type.
     */
    public void setPictureImageBitmap(LayoutType layouttype) {
        applyLayoutType(layouttype,false);
    }

    public int getFrameWidth() {
        return 0;
    }
}
