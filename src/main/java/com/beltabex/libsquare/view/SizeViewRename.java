/*
 * Builds a square editing canvas from an inflated layout: a background image view filled with a
 * color or drawable, a touch-driven picture view that shows the user's bitmap, a pointer view for
 * color picking, and a sticker canvas. Picture updates start at originalBitmap, pass through
 * FilterApplier into filteredBitmap, and may then get a shadow or an edge-fade pass before
 * pictureView shows them. The shadowed, mosaicApplied and filtered flags record which extra pass
 * is on screen, so later calls know which bitmap to start from. renderToBitmap and captureBitmap
 * redraw the picture off screen by reusing pictureView's image matrix.
 */
package com.beltabex.libsquare.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltabex.libsquare.R;
import com.beltabex.lib.util.ColorFilterUtil;
import com.beltabex.squareart.view.FilterApplier;
import imagezoom.ImageViewTouch;
import imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.widget.colorstraw.ColorStraw;
import org.cyvirix.lib.widget.listener.OnViewColorChangedListener;
import org.cyvirix.lib.widget.pointer.TouchPointView;

/**
 * Acts as ColorStraw's picking listener, so picking can lock picture gestures, and as its color
 * listener, so a picked color becomes the background.
 */
public class SizeViewRename extends RelativeLayout implements ColorStraw.OnStrawingListener, OnViewColorChangedListener {

	/**
	 * 整体背景，根据用户选择的颜色或者图片产生
	 */
	private ImageView backgroundView;
	/**
	 * 用户可以操作的缩放旋转的移动的图片
	 */
	private ImageViewTouch pictureView;
	/**
	 * 添加滴管
	 */
	private TouchPointView pointerView;
	/**
	 * 用户选择的原始图片
	 */
	private Bitmap originalBitmap;
	/**
	 * Null until setSizeChanged is called; while null, onSizeChanged reports to no one.
	 */
	private SizeViewRename.SizeChangedListener sizeChangedListener;

	/**
	 * Result of the last filter pass, owned by this view: it is recycled when a new result
	 * replaces it and on clear, unless it is the same object as originalBitmap.
	 */
	public Bitmap filteredBitmap;
	/**
	 * 整体背景,跟用户选择的颜色和图片有关,默认为白色背景
	 */
	public Drawable backgroundDrawable;
	/**
	 * 整体背景,跟用户选择的颜色和图片有关,默认为白色背景
	 */
	public int backgroundColor =-1;
	/**
	 * Shadow blur radius in pixels; zero or less means no shadow is built.
	 */
	private int shadowRadius = 0;
	/**
	 * True while pictureView shows the shadow version; each pass that replaces the image clears
	 * it, so setShadow and the filter callback know when to rebuild.
	 */
	private boolean shadowed = false;
	/**
	 * True while the edge-faded version is shown; the filter callback redraws the fade from each
	 * new result while this is set.
	 */
	private boolean mosaicApplied = false;
	/**
	 * Set when the first filter result arrives; setMosaicIntensity reads filteredBitmap only after
	 * that.
	 */
	private boolean filtered = false;
	/**
	 * All three are passed to FilterApplier together on every refilter, so the chain is always
	 * rerun in full.
	 */
	private ResourceItem sourceFilter,effectFilter,mosaicFilter;
	/**
	 * Hue shift turned into a color filter by ColorFilterUtil.adjustHue when
	 * updateBackgroundColorFilter runs.
	 */
	private float hueValue = 0;
	protected Context context;
	/**
	 * Fade-in played on backgroundView each time setSquareBackground swaps the drawable; duration
	 * and fill-after are set in initView.
	 */
	AlphaAnimation fadeAnimation=new AlphaAnimation(0f,1f);
	/**
	 * Width in pixels of the faded border that fadeEdges masks on each side.
	 */
	private int mosaicIntensity	= 0;
	StickerCanvasView stickerCanvasView;
	/**
	 * Current color-picking state, compared in setStrawable to skip repeated requests.
	 */
	private Boolean strawable = false;
	private ColorStraw colorStraw=null;
	/**
	 * The four values passed are new width, new height, old width, and either old height or the
	 * adjusted top margin, whatever the parameter names say.
	 */
	public interface SizeChangedListener {
		void onBoundsChanged(int left, int top, int right, int bottom);
	}
	/**
	 * Both constructors keep the context for ColorStraw and FilterApplier and then inflate the
	 * child views.
	 */
	public SizeViewRename(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public SizeViewRename(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	/**
	 * Copies the bitmap over a white base, then masks each border with a DST_IN gradient so alpha
	 * climbs from 0 at the edge to full mosaicIntensity pixels inward. Example: a 400x300 bitmap
	 * with intensity 20 fades columns 0 to 20 and 380 to 400 and rows 0 to 20 and 280 to 300.
	 */
	private Bitmap fadeEdges(Bitmap bitmap) {
		// Null or recycled input comes back as the same object, with no copy made.
		if(bitmap==null)return bitmap;
		if(bitmap.isRecycled())return bitmap;
		Bitmap resultBitmap = null;
		try{
			// If creation throws, including running out of memory, the method retries at half size
			// and then quarter size. The last attempt is not guarded.
			resultBitmap	= Bitmap.createBitmap (bitmap.getWidth(), bitmap.getHeight(),Config.ARGB_8888);
		}catch(Throwable e){
			try{
				resultBitmap = Bitmap.createBitmap(bitmap.getWidth()/2,bitmap.getHeight()/2,Config.ARGB_8888);
			}catch(Throwable ex){
				resultBitmap = Bitmap.createBitmap(bitmap.getWidth()/4,bitmap.getHeight()/4,Config.ARGB_8888);
			}
		}
		Canvas canvas	= new Canvas(resultBitmap);
		Paint paint	= new Paint();
		// The white fill gives transparent source pixels a white base before the masks cut alpha.
		paint.setColor(Color.WHITE);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRect(rect, paint);

		canvas.drawBitmap(bitmap, null, rect, paint);
		int fadingEdgeLength = mosaicIntensity;
		final Paint paint1	= new Paint();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// DST_IN multiplies each destination pixel by the shader's alpha; the gradients' RGB is
		// ignored, so only the 0x00 to 0xff alpha matters.
		paint1.setShader(new LinearGradient(0, 0, fadingEdgeLength, 0, 0x00ffffff, 0xffffffff,Shader.TileMode.CLAMP));
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0,0,fadingEdgeLength,height, paint1);

		// The right strip runs the same ramp reversed, so alpha reaches 0 at x = width.
		paint1.setShader(new LinearGradient(width-fadingEdgeLength, 0, width, 0,0xffffffff,0x00ffffff,Shader.TileMode.CLAMP));
		canvas.drawRect(width-fadingEdgeLength,0, width, height, paint1);

		// Top and bottom strips span the full width, so corner pixels are multiplied by two ramps;
		// a corner pixel halfway into both strips keeps about a quarter of its alpha.
		paint1.setShader(new LinearGradient(0, 0, 0, fadingEdgeLength,0x00ffffff, 0xffffffff,Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, fadingEdgeLength, paint1);

		paint1.setShader(new LinearGradient(0,height-fadingEdgeLength,0,height,0xffffffff,0x00ffffff,Shader.TileMode.CLAMP));
		canvas.drawRect(0, height-fadingEdgeLength, width, height, paint1);
		return resultBitmap;
	}
	/**
	 * 根据shadowRadius为图片创建阴影部分
	 */
	public static Bitmap createShadowBitmap(Bitmap bitmap, int shadowColor, int shadowRadius) {
		if(bitmap==null)return bitmap;
		if(bitmap.isRecycled())return bitmap;
		// A non-positive radius returns the input itself, so the caller may get back the bitmap it
		// passed in.
		if(shadowRadius<=0)return bitmap;
		Bitmap resultBitmap	= null;
		int width	= bitmap.getWidth();
		int height	= bitmap.getHeight();
		Rect destRect = null, srcRect	= null;
		Canvas canvas	= null;
		Paint paint	= null;

		if (height > width){
			// Portrait example: 300x400 with radius 10 gives offsets 20 and tempWidth = 400 /
			// (420/320) + 0.5 = 305, so the inner rect is (10,10,295,390).
			int offsetX = shadowRadius << 1, offsetY = shadowRadius << 1;
			int tempWidth	= (int) (height / ((float) (height + offsetY) / (float) (width + offsetX)) + 0.5f);
			resultBitmap	= Bitmap.createBitmap(tempWidth, height,Config.ARGB_8888);
			canvas	= new Canvas(resultBitmap);
			paint	= new Paint();
			paint.setColor(shadowColor);
			paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
			 srcRect	= new Rect(shadowRadius,shadowRadius,  tempWidth - shadowRadius, height- shadowRadius);
			destRect	= new Rect(srcRect);
		} else {
			int offsetX = shadowRadius << 1, offsetY = shadowRadius << 1;
			// Landscape example: 400x300 with radius 10 gives tempHeight = 400 * (320/420) + 0.5 =
			// 305, so the inner rect is (10,10,390,295).
			int tempHeight	= (int) (width * ((float) (height + offsetY) / (float) (width + offsetX)) + 0.5f);
			resultBitmap	= Bitmap.createBitmap(width, tempHeight,Config.ARGB_8888);
			canvas	= new Canvas(resultBitmap);
			paint	= new Paint();
			paint.setColor(shadowColor);
			paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
			srcRect= new Rect(shadowRadius,shadowRadius, width-shadowRadius,tempHeight - shadowRadius);
			destRect = new Rect(srcRect);
		}
		canvas.drawRect(destRect, paint);
		// The shadow layer is cleared before the image is drawn, so the blur comes only from the
		// filled rectangle behind it.
		paint.setShadowLayer(0.0f, 0, 0, 0);
		canvas.drawBitmap(bitmap, null, srcRect, paint);
		return resultBitmap;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setViewBackground(ImageView view, Drawable d) {
		view.setBackground(d);
	}
	/**
	 * Runs the stored filters on originalBitmap through FilterApplier; the callback swaps in the
	 * result and reapplies whichever of shadow or edge fade is active.
	 */
	private void applyFilters(final OnFilterFinishedListener filterFinishedListener){
		// With no usable source the listener still gets postFinished, so callers waiting on it are
		// released.
		if(originalBitmap==null||originalBitmap.isRecycled()){
			if(filterFinishedListener!=null){
				filterFinishedListener.postFinished();
			}
			return;
		}
		FilterApplier.apply(context, originalBitmap, sourceFilter, effectFilter, mosaicFilter, new OnPostFilteredListener(){
			@Override
			public void postFiltered(Bitmap bitmap){
				filtered	= true;
				// pictureView is emptied before the old result is recycled, so it no longer holds
				// that bitmap when it is freed.
				pictureView.setImageBitmapWithStatKeep(null);
				if(filteredBitmap!=null&&!filteredBitmap.isRecycled()&&filteredBitmap!=originalBitmap){
					filteredBitmap.recycle();
				}
				filteredBitmap	= bitmap;
				pictureView.setImageBitmapWithStatKeep(filteredBitmap);
				// The shadow is rebuilt only when a radius is set and the shadow is not already
				// shown; a radius below 1 just clears the flag.
				if (shadowRadius > 0 && !shadowed) {
					if(filteredBitmap!=null&&!filteredBitmap.isRecycled()){
						Bitmap bp	= createShadowBitmap(filteredBitmap, Color.BLACK, shadowRadius);
						pictureView.setImageBitmapWithStatKeep(bp);
					}else if(originalBitmap!=null&&!originalBitmap.isRecycled()){
						pictureView.setImageBitmapWithStatKeep(filteredBitmap);
					}
					shadowed = true;
				}else if (shadowRadius < 1) {
					shadowed = false;
				}
				// If the edge fade was active it is redrawn from the new result;
				// setMosaicIntensity replaces any shadow image set just above and clears shadowed,
				// so the fade wins when both apply.
				if(mosaicApplied){
					setMosaicIntensity(mosaicIntensity);
				}
				// The listener runs only after the new image is on screen.
				if(filterFinishedListener!=null){
					filterFinishedListener.postFinished();
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateBackgroundColor(int color) {
		// Drives backgroundView's backgroundColor property through its setBackgroundColor setter
		// for 800 ms.
		ValueAnimator valueAnimator = ObjectAnimator.ofInt(
				backgroundView, "backgroundColor",
				backgroundColor, color);
		valueAnimator.setDuration(800);
		// ArgbEvaluator interpolates each channel separately. Plain int interpolation would pass
		// through unrelated colors. The start value is the backgroundColor field, which this
		// method then updates to the new color.
		valueAnimator.setEvaluator(new ArgbEvaluator());
		backgroundColor = color;
		valueAnimator.start();
	}

	/**
	 * Inflates the layout into this view and binds the children by id; pictureView starts in
	 * fit-to-screen mode and the background defaults to white.
	 */
	private void initView() {
		LayoutInflater inflater	= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.square_view_size, this, true);
		backgroundView	= (ImageView) findViewById(R.id.img_bg);
		pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
		pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		pointerView = (TouchPointView) findViewById(R.id.img_pointer);
		backgroundDrawable = new ColorDrawable(Color.WHITE);
		fadeAnimation.setDuration(800);
		fadeAnimation.setFillAfter(true);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		// The sticker layer starts rendering and is shown as soon as it is bound.
		stickerCanvasView = (StickerCanvasView)findViewById(R.id.img_facial);
		stickerCanvasView.startRender();
		stickerCanvasView.onShow();
	}
	/**
	 * Uses the older setBackgroundDrawable below JELLY_BEAN; either path sets the drawable on
	 * backgroundView, and null removes it.
	 */
	private void setBackgroudTop(Drawable drawable)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			backgroundView.setBackgroundDrawable(drawable);
		} else {
			setViewBackground(backgroundView,drawable);
		}
	}
	@Override
	public void Stawing(Boolean inStraw) {
		pictureView.setLockTouch(inStraw);
	}
	/**
	 * Renders a width x width square: white base, then the background drawable stretched to fill
	 * it, then the current picture variant placed by pictureView's matrix scaled from the view's
	 * width to the output width. Example: a 720-pixel view rendered at 1080 scales by 1.5, so an
	 * image translated by 100 lands at 150.
	 */
	public Bitmap renderToBitmap(final int width) {
		Paint bitmapPaint	= new Paint();
		bitmapPaint.setAntiAlias(true);
		Bitmap bitmap	= Bitmap.createBitmap(width,width, Config.ARGB_8888);
		Canvas canvas	= new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		bitmapPaint.setColorFilter(ColorFilterUtil.adjustHue(hueValue));
		Rect ll = null;
		if(backgroundDrawable!=null)
		{
			// The drawable's bounds are saved and restored at the end because the same drawable
			// may be the live background on screen.
			ll = backgroundDrawable.copyBounds();
			backgroundDrawable.setBounds(0, 0, width, width);
			backgroundDrawable.draw(canvas);
		}
		bitmapPaint.reset();
		bitmapPaint.setAntiAlias(true);
		Bitmap tBitmap=null;
		// Chooses the variant to draw: the shadow when shadowed, replaced by the edge fade when
		// mosaicApplied; exceptions from fadeEdges are swallowed and fall through to the plain
		// bitmap.
		if(shadowed)
		{
			tBitmap = createShadowBitmap(filteredBitmap!=null&&!filteredBitmap.isRecycled()?filteredBitmap:originalBitmap, Color.BLACK,shadowRadius);
		}
		try {
			if(mosaicApplied){
				tBitmap	= fadeEdges(filteredBitmap!=null&&!filteredBitmap.isRecycled()?filteredBitmap:originalBitmap);
			}
		}catch (Exception e){

		}
		// Falls back to filteredBitmap, then originalBitmap; if neither is usable only the
		// background is drawn.
		if(tBitmap==null||tBitmap.isRecycled()){
			if(filteredBitmap!=null&&!filteredBitmap.isRecycled()){
				tBitmap = filteredBitmap;
			}else if(originalBitmap!=null&&!originalBitmap.isRecycled()){
				tBitmap = originalBitmap;
			}
		}
		if(tBitmap!=null&&!tBitmap.isRecycled()){
			Matrix scaleM	= new Matrix();
			scaleM.set(pictureView.getImageViewMatrix());
			// postScale also scales the matrix's translation, so position and size both map from
			// screen pixels to output pixels.
			float scale	= (float)width / (float)pictureView.getWidth();
			scaleM.postScale(scale,scale);
			canvas.drawBitmap(tBitmap,scaleM,bitmapPaint);
			scale = 1.0f / scale;
			scaleM.postScale(scale, scale);
		}
		if(backgroundDrawable!=null)
			backgroundDrawable.setBounds(ll);
		return bitmap;
	}
	public void reset(){
		clear();
	}

	public void zoomPicture(float scale) {
		pictureView.setScaleValue(scale);
	}
	/**
	 * Sets the fade width and shows fadeEdges of filteredBitmap whenever it is usable, without
	 * checking the filtered flag that setMosaicIntensity checks, and uses setImageBitmap instead
	 * of the StatKeep setter.
	 */
	public void applyMosaic(int intensity,boolean refilter){
		this.mosaicIntensity	= intensity;
		Bitmap resultBitmap	= fadeEdges(filteredBitmap!=null&&!filteredBitmap.isRecycled()?filteredBitmap:originalBitmap);
		pictureView.setImageBitmap(null);
		pictureView.setImageBitmap(resultBitmap);
		mosaicApplied	= true;
		shadowed = false;

	}

	/**
	 * Only bitmap-backed drawables are recycled, others are ignored; the drawable must be detached
	 * from any view first, as onColorChanged does.
	 */
	public void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
	}

	/**
	 * A null filter is ignored; otherwise the chain reruns with shadowed cleared, so the callback
	 * rebuilds the shadow when shadowRadius is positive.
	 */
	public void applyFilter(ResourceItem sourceFilter,
			final OnFilterFinishedListener filterFinishedListener) {
		if (sourceFilter != null) {
			this.sourceFilter	= sourceFilter;
			shadowed= false;
			applyFilters(filterFinishedListener);
		}
	}

	/**
	 * Clears all filter choices and recycles both bitmaps after emptying pictureView; background
	 * and flags are left as they are.
	 */
	public void clear(){
		effectFilter = mosaicFilter =sourceFilter	= null;
		pictureView.setImageBitmap(null);
		if(originalBitmap!=null&&!originalBitmap.isRecycled()){
			originalBitmap.recycle();
			originalBitmap	= null;
		}
		if(filteredBitmap!=null&&!filteredBitmap.isRecycled()){
			filteredBitmap.recycle();
			filteredBitmap	= null;
		}
	}
	/**
	 * Stores into mosaicFilter; clearing mosaicApplied keeps the callback from redrawing the edge
	 * fade, while clearing shadowed lets it rebuild the shadow when a radius is set.
	 */
	public void applyEffectFilter(ResourceItem mosaicFilter,
			final OnFilterFinishedListener filterFinishedListener) {
		if (mosaicFilter != null) {
			this.mosaicFilter		= mosaicFilter;
			shadowed= false;
			mosaicApplied			=	false;
			applyFilters(filterFinishedListener);
		}
	}



	/**
	 * Applies the hue filter to the background drawable when there is one, otherwise to the
	 * ImageView's own image.
	 */
	public void updateBackgroundColorFilter() {
		if(backgroundView!=null&&backgroundView.getBackground()!=null){
			backgroundView.getBackground().setColorFilter(ColorFilterUtil.adjustHue(hueValue));
		}else{
			backgroundView.setColorFilter(ColorFilterUtil.adjustHue(hueValue));
		}
		backgroundView.invalidate();
	}
	/**
	 * Reuses an existing backgroundDrawable, so it turns white only when none was set; bounds are
	 * sized to this view before it is shown with the fade.
	 */
	public void setWhiteBackground(){
		if (backgroundDrawable == null){
			backgroundDrawable = new ColorDrawable(Color.WHITE);
		}
		backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		setSquareBackground(backgroundDrawable);
	}

	public void refreshPicture(){
		Bitmap bitmap	= this.pictureView.getImageBitmap();
		this.pictureView.setImageBitmap(bitmap);
	}

	/**
	 * Snapshot at this view's own size with no background and no shadow or fade, only
	 * filteredBitmap or else originalBitmap; the draw filter turns on anti-aliasing and bitmap
	 * filtering for every draw. setStrawable samples colors from it.
	 */
	public Bitmap captureBitmap(){
		Bitmap bitmap	= Bitmap.createBitmap(getWidth(),getHeight(), Config.ARGB_8888);
		Canvas canvas	= new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		Matrix matrix	= new Matrix();
		matrix.set(pictureView.getImageViewMatrix());
		if(filteredBitmap!=null&&!filteredBitmap.isRecycled()){
			canvas.drawBitmap(filteredBitmap, matrix, null);
		}else if(originalBitmap!=null&&!originalBitmap.isRecycled()){
			canvas.drawBitmap(originalBitmap, matrix, null);
		}
		return bitmap;
	}
	/**
	 * Only FILL_TO_SCREEN switches to fit; every other type switches to fill.
	 */
	public void toggleDisplayType(){
		if(pictureView!=null){
			if (pictureView.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN) {
				pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			} else {
				pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
			}
			pictureView.refreshDisplay();
		}
	}
	public ImageViewTouchBase.DisplayType getDisplayType(){
		if(pictureView!=null){
			return pictureView.getDisplayType();
		}else{
			return ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
		}

	}
	
	public SizeViewRename.SizeChangedListener getSizeChanged()
	{
		return sizeChangedListener;
	}

	public float getSizeScale()
	{
		return pictureView.getScale();
	}
	public StickerCanvasView getStickerCanvasView()
	{
		return stickerCanvasView;
	}

	/**
	 * Background color picks go through setSquareBackground and fade in; otherwise a bitmap
	 * background is detached and recycled before the color drawable replaces it without animation.
	 * backgroundColor is updated either way.
	 */
	@Override
	public void onColorChanged(int color, boolean isTextColor) {
		backgroundColor = color;
		if(isTextColor){

			setSquareBackground(new ColorDrawable(color));
		}else{
			if (backgroundDrawable instanceof BitmapDrawable) {
				setBackgroudTop(null);
				recycleDrawable(backgroundDrawable);
			}
			backgroundDrawable = new ColorDrawable(color);
			setBackgroudTop(backgroundDrawable);
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int height = ScreenUtil.getScreenHeight(getContext())-ScreenUtil.dip2px(getContext(),150)-h;
		if (height > ScreenUtil.dip2px(getContext(),90)) {
			int x = ScreenUtil.dip2px(getContext(),90)-height/2;
			if(x>0)
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)(this.getLayoutParams());
				layoutParams.topMargin = layoutParams.topMargin-x;
				oldh = layoutParams.topMargin;
			}
		}

		if(sizeChangedListener!=null){
			sizeChangedListener.onBoundsChanged(w, h, oldw, oldh);
		}
	}
	/**
	 * Only the animated path on HONEYCOMB and later also updates the backgroundColor field.
	 */
	public void setBackgroundTopColor(int c) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			backgroundView.setBackgroundColor(c);
		} else {
			animateBackgroundColor(c);
		}
	}
	/**
	 * Only stores the value; updateBackgroundColorFilter applies it.
	 */
	public void setHueValue(float hueValue) {
		this.hueValue	= hueValue;
	}
	/**
	 * Redraws the edge fade from filteredBitmap only after a filter result has arrived, otherwise
	 * from originalBitmap, using the StatKeep setter; the filter callback uses this to reapply the
	 * fade.
	 */
	public void setMosaicIntensity(int mosaicIntensity){
		this.mosaicIntensity	= mosaicIntensity;
		Bitmap resultBitmap	= fadeEdges(filtered&&filteredBitmap!=null&&!filteredBitmap.isRecycled()?filteredBitmap:originalBitmap);
		pictureView.setImageBitmapWithStatKeep(null);
		pictureView.setImageBitmapWithStatKeep(resultBitmap);
		mosaicApplied	= true;
		shadowed = false;
	}
	public void setPicScale(float scale)
	{
		pictureView.setScaleValue(scale);
	}
	/**
	 * Takes ownership of the bitmap: reset recycles the previous bitmaps and clears every filter
	 * choice first. Null or recycled input changes nothing.
	 */
	public void setPictureImageBitmap(Bitmap bitmap) {
		if(bitmap!=null&&!bitmap.isRecycled()){
			reset();
			originalBitmap	= bitmap;
			pictureView.setImageBitmap(originalBitmap);

		// Replaces any drawable background on backgroundView with the stored color.
		backgroundView.setBackgroundColor(backgroundColor);
		}
	}
	/**
	 * Like setPictureImageBitmap, but keeps mosaicFilter; when one is set the chain reruns on the
	 * new bitmap with no listener.
	 */
	public void setPictureImageBitmapWithEffect(Bitmap bitmap) {
		if(bitmap!=null&&!bitmap.isRecycled()){
			sourceFilter=effectFilter=null;
			pictureView.setImageBitmap(null);
			if(originalBitmap!=null&&!originalBitmap.isRecycled()){
				originalBitmap.recycle();
				originalBitmap	= null;
			}
			if(filteredBitmap!=null&&!filteredBitmap.isRecycled()){
				filteredBitmap.recycle();
				filteredBitmap	= null;
			}
			originalBitmap = bitmap;
			pictureView.setImageBitmap(originalBitmap);
			if(mosaicFilter!=null){
				shadowed= false;
				mosaicApplied = false;
				applyFilters(null);
			}
		}
	}
	public void setRotateDegree(float rotateDegree)
	{
		if(pictureView!=null)pictureView.setRotateDegree(rotateDegree);
	}
	public void setScale(float scale)
	{
		if(pictureView!=null)pictureView.setScaleValue(scale);
	}

	/**
	 * A positive radius with no shadow shown builds it from filteredBitmap or else originalBitmap
	 * and replaces any edge fade. Otherwise the flag is cleared and the chain reruns, and its
	 * callback re-adds the shadow if the radius is positive. Changing 10 to 15 while shadowed
	 * takes this refilter path.
	 */
	public void setShadow(int shadowRadius) {
		this.shadowRadius = shadowRadius;
		if (shadowRadius > 0&&!shadowed){
			Bitmap bp	= null;
			if(filteredBitmap!=null&&!filteredBitmap.isRecycled()){
				bp	= createShadowBitmap(filteredBitmap, Color.BLACK,shadowRadius);
				pictureView.setImageBitmapWithStatKeep(null);
				pictureView.setImageBitmapWithStatKeep(bp);
			}else if(originalBitmap!=null&&!originalBitmap.isRecycled()){
				bp	= createShadowBitmap(originalBitmap, Color.BLACK,shadowRadius);
				pictureView.setImageBitmapWithStatKeep(null);
				pictureView.setImageBitmapWithStatKeep(bp);
			}
			mosaicApplied = false;
			shadowed = true;
		} else {
			shadowed = false;
			applyFilters(null);
		}
	}

	/**
	 * Sets the flag only; it decides whether renderToBitmap draws the shadow and whether setShadow
	 * rebuilds one.
	 */
	public void setShadowed(boolean shadowed) {
		this.shadowed = shadowed;
	}

	public void setSizeChanged(SizeViewRename.SizeChangedListener changedListener)
	{
		this.sizeChangedListener = changedListener;
	}

	public void setSizeReversal(float sx)
	{
		pictureView.setReversal(sx);
	}
	public void setSizeRotation(float rotation)
	{
		pictureView.rotateTo(rotation);
		
	}
	public void setSizeRotationEnable(boolean enable)
	{
		pictureView.setRotateEnabled(enable);
		
	}
	public void setSizeScaleEnable(boolean enable)
	{
		pictureView.setScaleEnabled(enable);
	}

	/**
	 * The drawable also becomes backgroundDrawable, so renderToBitmap draws it too, and
	 * backgroundView fades in over 800 ms.
	 */
	public void setSquareBackground(Drawable drawable) {
		backgroundDrawable = drawable;
		setBackgroudTop(backgroundDrawable);
		backgroundView.startAnimation(fadeAnimation);
	}
	//滴管相关
	public void setStrawable(Boolean canStraw)
	{

		// Returns early when the requested state matches the stored one.
		if (strawable == canStraw) return;
		strawable = canStraw;
		// The straw is created on the first change and registers this view, which implements both
		// listener interfaces.
		if (null == colorStraw)
		{
			colorStraw = new ColorStraw(context, pointerView);
			colorStraw.setListener(this, this);
		}
		// Enabling samples a captureBitmap snapshot; if no bitmap comes back, the straw stays
		// disabled even though strawable is now true.
		if (canStraw)
			{
				Bitmap bitmap = captureBitmap();
				if (null != bitmap)
				colorStraw.setStrawBitmap(bitmap);
				else canStraw = false;
			}
		colorStraw.setStrawable(canStraw);
	}
}
