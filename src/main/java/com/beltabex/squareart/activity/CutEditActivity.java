/*
 * Lets the user crop and straighten one picture and hands the saved crop back to the calling
 * activity. onCreate reads the source Uri from the "SelectPicturePath" extra, configures the uCrop
 * image and overlay views, and points the output at a new JPEG in the cache directory. The Cancel
 * and OK buttons get click listeners only after the image has loaded. Choosing a radio button sets
 * the crop aspect ratio and restyles the old and new buttons, while moving the rule rotates the
 * image by 45 degrees for every 9 rule units away from 9. OK crops, saves and returns the output
 * Uri under "result_path"; Cancel, or a confirmed Back, returns RESULT_CANCELED.
 */
package com.beltabex.squareart.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.view.MyHorizontalScrollView;
import com.beltabex.squareart.view.RuleView;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.activity.FragmentActivityTemplate;

/**
 * desc：图片裁切编辑Activity
 */

public class CutEditActivity extends FragmentActivityTemplate implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set to this activity in onCreate, before the views are initialised.
     */
    private Context activityContext = null;

    /**
     * Source picture, read from the "SelectPicturePath" intent extra; when it is absent, no image
     * is loaded.
     */
    private Uri inputUri;

    /**
     * Cache-directory JPEG that the crop is written to; this Uri, not the one the crop callback
     * reports, is the one returned to the caller.
     */
    private Uri outputUri;

    /**
     * Container that supplies both the gesture image view and the overlay below.
     */
    private UCropView cropView;
    /**
     * Shows the picture, applies the target aspect ratio, rotation and scale, and performs the
     * final crop.
     */
    private GestureCropImageView cropImageView;
    /**
     * Draws the crop frame, grid and dimmed area; freestyle mode lets the user drag the frame
     * edges.
     */
    private OverlayView overlayView;

    /**
     * Click listeners for this and okButton are attached only in onLoadComplete, so neither button
     * responds until the image has loaded.
     */
    private ImageView cancelButton;
    private ImageView okButton;

    //旋转布局
    private RuleView ruleView;
    /**
     * Horizontal scroller whose scroll steps are passed on to ruleView once the image has loaded.
     */
    private MyHorizontalScrollView scrollView;
    /**
     * Shows a size figure after a rotate or scale change, then fades out over two seconds.
     */
    private TextView cropSizeText;

    //原图宽度
    private int imageWidth = 0;
    //原图高度
    private int imageHeight = 0;

    /**
     * Must run after setContentView because every view is looked up by id here; it also sets up
     * the initial free-ratio selection.
     */
    private void initViews() {
        cropView = (UCropView) findViewById(R.id.ucv_content);
        cancelButton = (ImageView)findViewById(R.id.iv_cancel);
        okButton = (ImageView)findViewById(R.id.iv_ok);

        ruleView = (RuleView) findViewById(R.id.rv_rotate_angle);
        scrollView = (MyHorizontalScrollView) findViewById(R.id.hor_scrollview);
        cropSizeText = (TextView) findViewById(R.id.tv_crop_wh);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        //裁切图片加载监听
        cropImageView.setTransformImageListener(transformListener);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_cut_mode);
        oriRadio = (RadioButton) findViewById(R.id.rb_cut_ori);
        freeRadio = (RadioButton) findViewById(R.id.rb_cut_free);
        goldRadio = (RadioButton) findViewById(R.id.rb_cut_gold);
        oneOneRadio = (RadioButton) findViewById(R.id.rb_cut_oneone);
        fourThreeRadio = (RadioButton) findViewById(R.id.rb_cut_fourthree);
        threeFourRadio = (RadioButton) findViewById(R.id.rb_cut_threefour);
        sixteenNineRadio = (RadioButton) findViewById(R.id.rb_cut_sixteennine);
        nineSixteenRadio = (RadioButton) findViewById(R.id.rb_cut_ninesixteen);

        // The list only serves to shrink every button's top icon in one loop, and it is cleared
        // afterwards.
        List<RadioButton> allRadios = new ArrayList<>();
        allRadios.add(oriRadio);
        allRadios.add(freeRadio);
        allRadios.add(goldRadio);
        allRadios.add(oneOneRadio);
        allRadios.add(fourThreeRadio);
        allRadios.add(threeFourRadio);
        allRadios.add(sixteenNineRadio);
        allRadios.add(nineSixteenRadio);
        for (RadioButton radioButton : allRadios) {
            // Index 1 of the compound drawables is the top one, so each of these buttons needs a
            // top icon in the layout. Dividing by 1.3 shrinks it; for example, a 65x65 icon gets
            // 50x50 bounds.
            Drawable[] drawables = radioButton.getCompoundDrawables();
            Rect r = new Rect(0,0,(int)((float) drawables[1].getMinimumWidth()/(float)1.3),(int)((float) drawables[1].getMinimumHeight()/(float)1.3));
            drawables[1].setBounds(r);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }

        allRadios.clear();

        // Registered after the icons are set up; checking a button from now on runs
        // onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Links the rule to the scroller it works with.
        ruleView.setHorizontalScrollView(scrollView);

        //设置默认裁切比例
        cropImageView.setTargetAspectRatio(0.0f);
        // Records free as the styled selection without going through onCheckedChanged, so a later
        // tap on free returns early there.
        checkedId = freeRadio.getId();
        freeRadio.setTextColor(getResources().getColor(R.color.app_color_main));
        // A selected button shows a tinted copy of its icon and the main colour; resetCheckedStyle
        // later restores the plain icon.
        Drawable topDrawable = new BitmapDrawable(getResources() , SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources() , R.drawable.free_selector)));
        topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
        freeRadio.setCompoundDrawables(null , topDrawable , null , null);
    }

    /**
     * 裁切图片加载监听
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        // Runs when the picture is ready. It fades the crop view in and enables both buttons. It
        // then registers a rule listener with the same mapping as the one from onCreate, but
        // inside a try/catch, so a failure is only printed.
        @Override
        public void onLoadComplete() {
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            Log.i("CutEditActivity", "onLoadComplete");
            cancelButton.setOnClickListener(CutEditActivity.this);
            okButton.setOnClickListener(CutEditActivity.this);

            ruleView.setRuleAngleListener(new RuleView.RuleAngleListener() {
                @Override
                public void onAngleChanged(float angle) {
                    try {
                        cropImageView.cancelAllAnimations();

                        float angleDelta = 0.0f;

                        // Rule value 9 is the level position, and each 9 rule units equal 45
                        // degrees. For example, 13.5 gives (4.5/9)*45 = 22.5 degrees, and 4.5
                        // gives ((9-4.5)/9)*-45 = -22.5; both branches reduce to (angle-9)/9*45.
                        float angleValue = angle - 9;
                        if (angleValue >= 0) {
                            angleDelta = (angleValue / 9) * 45;
                        } else {
                            angleDelta = ((9 - angle) / 9) * (-45);
                        }

                        float currentAngle = cropImageView.getCurrentAngle();
                        // postRotate is relative, so rotating by the difference from the current
                        // angle leaves the image at exactly angleDelta; going from 10 to 22.5
                        // degrees, for example, rotates by 12.5.
                        cropImageView.postRotate(angleDelta - currentAngle);

						float scaleValue = cropImageView.getCurrentScale();
						cropSizeText.setVisibility(View.VISIBLE);
						// Shows the original size divided by the current scale; for example, a
						// 3000x4000 image at scale 2 gives "1500x2000". Both figures are 0 if the
						// source bounds could not be read.
						cropSizeText.setText("" + (int)( imageWidth/scaleValue) + "x" + (int)( imageHeight/scaleValue));
						// The fade leaves the text at alpha 0 while it is still VISIBLE; the next
						// update animates it from 1 again.
						ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(cropSizeText, "alpha", 1, 0);
						dismissAnimator.setDuration(2000);
						dismissAnimator.start();

                        // After rotating, the image may no longer cover the crop frame, so it is
                        // moved and scaled back around it.
                        cropImageView.setImageToWrapCropBounds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            scrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {
                @Override
                public void onScrolled(int dx, int dy, int startX, int startY) {
                    // Passes every scroll step of the scroller on to the rule.
                    ruleView.onScrolled(dx , dy , startX , startY);
                }
            });
            // Puts the rule back at 9, the zero-degree position.
            ruleView.setDefaultScaleValue(9);
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A load failure is only logged, and the buttons then never get listeners.
            Log.i("CutEditActivity", "onLoadFailure : " + e.getMessage());
        }

        @Override
        public void onRotate(float currentAngle) {
            Log.i("CutEditActivity", "onRotate: " + currentAngle);
        }

        // Called as the user pinches; it updates the same size label as the rule listener, using
        // the same width and height division.
        @Override
        public void onScale(float currentScale) {
            Log.i("CutEditActivity", "onScale: " + currentScale);
			cropSizeText.setVisibility(View.VISIBLE);
			cropSizeText.setText("" + (int)( imageWidth/currentScale) + "x" + (int)( imageHeight/currentScale));
			ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(cropSizeText, "alpha", 1, 0);
			dismissAnimator.setDuration(2000);
			dismissAnimator.start();
        }
    };

    //裁切布局
    RadioButton oriRadio;
    /**
     * One button per crop ratio, looked up in initViews and restyled by onCheckedChanged and
     * resetCheckedStyle.
     */
    RadioButton freeRadio;
    RadioButton goldRadio;
    RadioButton oneOneRadio;
    RadioButton fourThreeRadio;
    RadioButton threeFourRadio;
    RadioButton sixteenNineRadio;
    RadioButton nineSixteenRadio;

    /**
     * Id of the button currently drawn as selected. onCheckedChanged compares against it to skip
     * repeated selections, and passes it to resetCheckedStyle before overwriting it.
     */
    int checkedId = 0;

    /**
     * 重置底部样式
     */
    private void resetCheckedStyle(int checkedId){
        // -1 is the RadioGroup value for no selection, so there is no style to restore.
        if(checkedId == -1){
            return;
        }
        Drawable topDrawable;
        // Each case redraws the button with its untinted icon and the normal text colour, shrunk
        // by 1.3 as in initViews; an id matching no case changes nothing.
        switch (checkedId){
            case R.id.rb_cut_ori:
                oriRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ori_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                oriRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_free:
                freeRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.free_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                freeRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_gold:
                goldRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ori_gold));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                goldRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_oneone:
                oneOneRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.oneone_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                oneOneRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_fourthree:
                fourThreeRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.threefour_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                fourThreeRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_threefour:
                threeFourRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.fourthree_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                threeFourRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_sixteennine:
                sixteenNineRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.sixteennine_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                sixteenNineRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
            case R.id.rb_cut_ninesixteen:
                nineSixteenRadio.setTextColor(getResources().getColor(R.color.new_text_color));
                topDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ninesixteen_selector));
                topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                nineSixteenRadio.setCompoundDrawables(null, topDrawable, null, null);
                break;
        }
    }

    /**
     * Dismisses the dialog only if it is showing; a null or hidden dialog is just logged.
     */
    private void dismissDialog(AlertDialog dialog){
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }else {
                Log.i("CutEditActivity","the dialog that dismissed is not showing");
            }
        }else {
            Log.i("CutEditActivity","the dialog that dismissed is null");
        }
    }

    /**
     * Built on the first Back press and reused after that.
     */
    private AlertDialog exitDialog;

    /**
     * 显示退出对话框
     */
    private void showExitDialog(){
        // The dialog is created once; later calls only show it again.
        if(exitDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.com_back_message));
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming leaves with RESULT_CANCELED and no data, the same as the cancel
                    // button.
                    setResult(RESULT_CANCELED , null);
                    finish();
                    overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);

                }
            }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            exitDialog = builder.create();
        }
        exitDialog.show();
    }

    /**
     * Rotates by minus the current angle to reach 0 degrees, then asks for scale 1.0, so a new
     * ratio starts from an unrotated image.
     */
    private void resetRotation() {
        float currentAngle = cropImageView.getCurrentAngle();
        cropImageView.postRotate(-currentAngle);
        cropImageView.zoomOutImage(1.0f);
    }

    /**
     * Applies the ratio for the chosen button. The ratio is set before the repeat check, and
     * choosing the same button again returns before the freestyle mode, rotation and fit are
     * touched. Otherwise the old button's style is reset, the new one is tinted, and the image is
     * straightened and refitted.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Drawable topDrawable;
        // The rule returns to its zero-degree spot on every change, matching resetRotation below.
        ruleView.setDefaultScaleValue(9);
        switch (checkedId){
            case R.id.rb_cut_ori :
                // 0 is the uCrop value for the source image's own ratio; original and free both
                // use it, and free differs only in enabling the freestyle frame below.
                cropImageView.setTargetAspectRatio(0.0f);
                if(this.checkedId != R.id.rb_cut_ori){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_ori;
                    oriRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ori_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    oriRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_free :
                cropImageView.setTargetAspectRatio(0.0f);
                if(this.checkedId != R.id.rb_cut_free){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_free;
                    freeRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources() , SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources() , R.drawable.free_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    freeRadio.setCompoundDrawables(null , topDrawable , null , null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_gold :
                // Ratios are width divided by height, so 0.618 gives a frame taller than it is
                // wide.
                cropImageView.setTargetAspectRatio( 0.618f);
                if(this.checkedId != R.id.rb_cut_gold){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_gold;
                    goldRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ori_gold)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    goldRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_oneone :
                cropImageView.setTargetAspectRatio(1.0f);
                if(this.checkedId != R.id.rb_cut_oneone){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_oneone;
                    oneOneRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.oneone_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    oneOneRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_fourthree:
                // 4/3 is about 1.333, a frame wider than it is tall; the float cast avoids integer
                // division, which would give 1.
                cropImageView.setTargetAspectRatio(4/(float)3);
                if(this.checkedId != R.id.rb_cut_fourthree){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_fourthree;
                    fourThreeRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.threefour_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    fourThreeRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_threefour :
                cropImageView.setTargetAspectRatio(3/(float)4);
                if(this.checkedId != R.id.rb_cut_threefour ){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_threefour;
                    threeFourRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fourthree_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    threeFourRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_sixteennine :
                cropImageView.setTargetAspectRatio(16/(float)9);
                if(this.checkedId != R.id.rb_cut_sixteennine ){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_sixteennine;
                    sixteenNineRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sixteennine_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    sixteenNineRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
            case R.id.rb_cut_ninesixteen :
                cropImageView.setTargetAspectRatio(9/(float)16);
                if(this.checkedId != R.id.rb_cut_ninesixteen){
                    resetCheckedStyle(this.checkedId);
                    this.checkedId = R.id.rb_cut_ninesixteen;
                    nineSixteenRadio.setTextColor(getResources().getColor(R.color.app_color_main));
                    topDrawable = new BitmapDrawable(getResources(), SquareArtApplication.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ninesixteen_selector)));
                    topDrawable.setBounds(new Rect(0,0,(int)((float) topDrawable.getMinimumWidth()/(float)1.3),(int)((float) topDrawable.getMinimumHeight()/(float)1.3)));
                    nineSixteenRadio.setCompoundDrawables(null, topDrawable, null, null);
                }else {
                    return;
                }
                break;
        }

        // Uses the parameter, not the field; only the free button lets the user drag the frame
        // freely.
        overlayView.setFreestyleCropEnabled((checkedId == R.id.rb_cut_free) ? true : false);
        resetRotation();
        // After the new ratio and the rotation reset, the image is scaled and moved to cover the
        // crop frame again.
        cropImageView.setImageToWrapCropBounds();
    }

    /**
     * Reachable only after onLoadComplete has attached this listener to the two buttons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_cancel){
            setResult(RESULT_CANCELED, null);
            finish();
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
        }else if(id == R.id.iv_ok){
            // Crops in the background to a JPEG at quality 90 into outputUri, limited to the
            // 720x1280 maximum set in onCreate.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                    Intent intent = new Intent();
                    // The caller reads the Uri from "result_path".
                    intent.putExtra("result_path", outputUri);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                }

                @Override
                public void onCropFailure(Throwable t) {
                    // On failure the activity stays open, so the user can try again or cancel.
                    t.printStackTrace();
                    Toast.makeText(CutEditActivity.this,"failed",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * initViews must run before the image set-up because it looks up cropImageView and
     * overlayView, which are used here; the set-up block runs only when inputUri is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_edit);
        activityContext = this;
        initViews();

        inputUri = getIntent().getParcelableExtra("SelectPicturePath");

        if (inputUri != null) {
            try {
                cropImageView.setMaxBitmapSize(0);
                // Pinch scaling stays on, with a multiplier of up to 10.
                cropImageView.setMaxScaleMultiplier(10.0f);
                cropImageView.setImageToWrapCropBoundsAnimDuration(500);

                overlayView.setFreestyleCropEnabled(true);
                overlayView.setDimmedColor(getResources().getColor(R.color.color_default_dimmed));
                overlayView.setCircleDimmedLayer(false);
                overlayView.setShowCropFrame(true);
                overlayView.setCropFrameColor(getResources().getColor(R.color.color_default_crop_frame));
                overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_frame_stoke_width));
                overlayView.setShowCropGrid(true);
                overlayView.setCropGridRowCount(2);
                overlayView.setCropGridColumnCount(2);
                overlayView.setCropGridColor(getResources().getColor(R.color.color_default_crop_grid));
                overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));

                cropImageView.setTargetAspectRatio(0.0f);
                cropImageView.setScaleEnabled(true);
                // Rotation gestures are off, so the image turns only through the rule.
                cropImageView.setRotateEnabled(false);

                cropImageView.setMaxResultImageSizeX(720);
                cropImageView.setMaxResultImageSizeY(1280);

                // The timestamped name gives each session its own cache file.
                outputUri = Uri.fromFile(new File(getCacheDir(), "SquareArt_" + System.currentTimeMillis() + ".jpg"));
                // Starts loading; transformListener's onLoadComplete or onLoadFailure follows.
                cropImageView.setImageUri(inputUri , outputUri);

                ruleView.setDefaultScaleValue(9);

                // Reads the source picture's pixel size for the size label. Any exception in this
                // block is only printed, which leaves both sizes at 0.
                BitmapFactory.Options options = BitmapLoader.getBitmapOptions(getApplicationContext(), inputUri);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Uses the same angle mapping as onLoadComplete, but without a try/catch; it is registered
        // even when inputUri is null.
        ruleView.setRuleAngleListener(new RuleView.RuleAngleListener() {
            @Override
            public void onAngleChanged(float angle) {
                cropImageView.cancelAllAnimations();

                float angleDelta = 0.0f;

                float angleValue = angle - 9;
                if (angleValue >= 0) {
                    angleDelta = (angleValue / 9) * 45;
                } else {
                    angleDelta = ((9 - angle) / 9) * (-45);
                }

                float currentAngle = cropImageView.getCurrentAngle();
                cropImageView.postRotate(angleDelta - currentAngle);

                float scaleValue = cropImageView.getCurrentScale();
                cropSizeText.setVisibility(View.VISIBLE);
                cropSizeText.setText("" + (int)( imageWidth/scaleValue) + "x" + (int)( imageHeight/scaleValue));
                ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(cropSizeText, "alpha", 1, 0);
                dismissAnimator.setDuration(2000);
                dismissAnimator.start();

                cropImageView.setImageToWrapCropBounds();
            }
        });

    }

    @Override
    protected void onDestroy() {

        // Dismisses a showing exit dialog before the activity's window goes away.
        dismissDialog(exitDialog);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of leaving directly; every key returns false here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running animations of the crop view while the activity is not visible.
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }

}
