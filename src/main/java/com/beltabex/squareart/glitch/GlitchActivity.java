/*
 * Shows a bitmap in a GL preview, lets the user pick a glitch effect from a horizontal list and
 * set its strength with a seek bar, then hands the filtered image back through GlitchHolder.
 * onCreate takes the pending bitmap and wires the save button, seek bar, GLSurfaceView with its
 * GlRenderer and the effect list. showBitmap then sizes the preview, loads the texture and selects
 * the default effect. Saving either filters a copy of currentFilter at full size on a FilterRunner
 * or captures the preview. Both paths store GlitchHolder.resultBitmap, set RESULT_OK and finish.
 */
package com.beltabex.squareart.glitch;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.cyvirix.lib.screen.ScreenUtil;
import com.beltabex.squareart.Application.HomeAnalytics;
import com.beltabex.squareart.R;
import com.bumptech.glide.Glide;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

public class GlitchActivity extends FragmentActivityTemplate implements GlRenderer.BitmapCallback {
    private GLSurfaceView glSurfaceView;
    private GlRenderer renderer;
    /**
     * The filter drawn in the preview. selectFilter replaces it and the seek bar adjusts it; until
     * an effect is chosen it is a base GPUImageFilter.
     */
    private GPUImageFilter currentFilter = new GPUImageFilter();
    private SeekBar seekBar;
    /**
     * The bitmap being edited. Saving filters this one, and onBitmap falls back to it when a
     * capture yields nothing usable.
     */
    private Bitmap sourceBitmap;
    private GlitchAdapter adapter;

    /**
     * Filters a copy of the previewed filter, because applyFilter destroys what it is given while
     * the preview keeps drawing currentFilter. setFlag(true) is applied to the copy only. If
     * currentFilter is not Adjustable, fil stays null and applyFilter returns sourceBitmap
     * unfiltered.
     */
    private void saveFilteredImage() {
        try {
            FilterRunner runner = new FilterRunner();
            runner.start();
            GPUImageFilter fil = null;
            if (currentFilter instanceof Adjustable) {
                fil = ((Adjustable) currentFilter).copy();
                if (fil instanceof Adjustable) {
                    ((Adjustable) fil).setFlag(true);
                }
            }
            runner.setInputs(sourceBitmap, fil, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    // Runs on the thread that created the runner; the runner is stopped before the
                    // result is stored and the activity finishes.
                    runner.stop();
                    GlitchHolder.resultBitmap = bitmap;
                    setResult(RESULT_OK);
                    finish();
                }
            });
            runner.processAsync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With fromGallery true the bitmap is saved straight away. Otherwise the preview view is
     * fitted on screen, the texture is loaded and the effect at list index 1 is selected.
     */
    private void showBitmap(Bitmap bm, boolean fromGallery) {
        if (bm != null && !bm.isRecycled()) {
            sourceBitmap = bm;
            if (fromGallery) {
                saveFilteredImage();
            } else {
                // Fits the bitmap into the screen width and the height left after 250dp. Example:
                // on a 1080x1920 screen where 250dp is 750px, m - a = 1170 and p = 1080/1170 ≈
                // 0.92. A 2000x1000 bitmap has p2 = 2.0 ≥ p, so the view is 1080x540. A 1000x2000
                // bitmap has p2 = 0.5 < p, so it is 585x1170.
                int width = 0, height = 0;
                int m = ScreenUtil.getScreenHeight(GlitchActivity.this);
                int a = ScreenUtil.dip2px(GlitchActivity.this, 250.0f);

                float p = (ScreenUtil.getScreenWidth(GlitchActivity.this) * 1.0f) / (m - a);
                float p2 = (bm.getWidth() * 1.0f) / bm.getHeight();
                if (p <= p2) {
                    width = ScreenUtil.getScreenWidth(GlitchActivity.this);
                    height = (int) (width / p2);
                } else {
                    height = m - a;
                    width = (int) (height * p2);
                }
                if (glSurfaceView != null) {
                    ViewGroup.LayoutParams lp = glSurfaceView.getLayoutParams();
                    if (lp != null) {
                        lp.width = width;
                        lp.height = height;
                        glSurfaceView.setLayoutParams(lp);
                    }
                }
                if (renderer != null) {
                    // The renderer draws at the bitmap's own size, not at the view size computed
                    // above.
                    renderer.setSize(bm.getWidth(), bm.getHeight());
                    renderer.loadTexture(bm);
                    requestRenders(true);
                }
                if (adapter != null) {
                    // Index 1 in GlitchType order is RGBSHIFT0; selecting it also moves the seek
                    // bar and requests renders.
                    adapter.selectItem(1);
                }
            }
        }
    }

    /**
     * getMaxTextureSize is passed as the size limit. The loaded bitmap goes through showBitmap
     * with fromGallery true, which saves it at once.
     */
    private void loadImage(Uri uri) {
        try {
            AsyncBitmapLoader.load(GlitchActivity.this, uri, getMaxTextureSize(), new OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(final Bitmap bm) {
                    showBitmap(bm, true);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a new filter instance of the chosen type on the preview, then moves the seek bar to the
     * type's intensity. currentFilter is replaced only while a renderer exists. RGBSHIFT0 and
     * RGBSHIFT use the same filter class and differ only in starting intensity, 1.0 against 0.45.
     */
    private void selectFilter(GlitchType glitchType) {
        if (glitchType != null) {
            HomeAnalytics.logEvent("glitch","use",glitchType.label);
            switch (glitchType) {
                case TILE:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new TileGlitchFilter());
                    }
                    break;
                case RGBSHIFT0:
                case RGBSHIFT:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new RgbShiftGlitchFilter());
                    }
                    break;
                case MELTING:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new MeltingGlitchFilter());
                    }
                    break;
                case GLITCHER:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new GlitchFilter());
                    }
                    break;
                case SLICER:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new SlicerGlitchFilter());
                    }
                    break;
                case PRESENT:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new PresentGlitchFilter());
                    }
                    break;
                case CROSSHATCH:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new CrossHatchGlitchFilter());
                    }
                    break;
                case EDGE:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new EdgeGlitchFilter());
                    }
                    break;
                case RGBSCAN:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new RgbScanGlitchFilter());
                    }
                    break;
                case HALFTONECMYK:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new HalftoneCmykGlitchFilter());
                    }
                    break;
                case NONE:
                    if (renderer != null) {
                        renderer.setFilter(currentFilter = new NoneGlitchFilter());
                    }
                    break;
            }
            if (seekBar == null) {
                seekBar = (SeekBar) findViewById(R.id.glitch_progress);
            }
            if (seekBar != null) {
                // Assumes the bar's max is 100, because the listener divides by getMax().
                // setProgress reaches setAmount only when the value changes, so the new filter
                // is given the bar's value here as well.
                seekBar.setProgress((int) (glitchType.intensity * 100));
                if (currentFilter instanceof Adjustable) {
                    ((Adjustable) currentFilter).setAmount((seekBar.getProgress() * 1.0f) / seekBar.getMax());
                }
            }


        }
        requestRenders(true);
    }

    /**
     * Posts ten render requests when repeat is true, otherwise one; nothing happens before
     * glSurfaceView is set.
     */
    private void requestRenders(boolean repeat) {
        if (glSurfaceView != null) {
            int count = repeat ? 10 : 1;
            for (int i = 0; i < count; i++) {
                glSurfaceView.requestRender();
            }
        }
    }

    /**
     * Turns capture on in the renderer between two render requests. The activity is registered as
     * the renderer's capture listener in onCreate.
     */
    private void refreshPreview() {
        if (glSurfaceView == null || renderer == null) {
            return;
        }
        glSurfaceView.requestRender();
        renderer.requestCapture(true);
        glSurfaceView.requestRender();
    }

    // texture edge limit derived from the app's heap size
    private int getMaxTextureSize() {
        // A memory class of 48 or less gives 800. Above that the edge is sqrt(0.05 × limit / 4 ×
        // 1,000,000): 64 gives sqrt(800000) ≈ 894, 128 gives 1264, and 256 would give about 1788,
        // which is capped at 1400. Any exception also falls back to 800.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int limit = am.getMemoryClass();
            if (limit <= 48) {
                return 800;
            } else {
                double pix = Math.sqrt(0.05f * limit / 4.0f * 1000000.0f);
                if (pix > 1400) {
                    pix = 1400;
                }
                return (int) pix;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 800;
        }
    }

    /**
     * Switches to the UI thread before storing the result and finishing. A null or recycled image
     * falls back to the unfiltered sourceBitmap.
     */
    @Override
    public void onBitmap(final Bitmap img) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = img;
                if (result == null || result.isRecycled()) {
                    result = sourceBitmap;
                }
                GlitchHolder.resultBitmap = result;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glitch);
        // Takes a copy of the pending bitmap and clears the slot; without a usable bitmap the
        // activity finishes at once.
        Bitmap bitmap = GlitchHolder.takeBitmap(true);
        if (bitmap != null && !bitmap.isRecycled()) {
            View saveButton = findViewById(R.id.glitch_save_btn);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save has three outcomes. When the renderer reports a size mismatch, the
                    // preview is captured. A missing or recycled source is reloaded from
                    // GlitchHolder.sourceUri and saved once loaded. Otherwise the full-size filter
                    // pass runs.
                    if (renderer != null && renderer.isSizeMismatch()) {
                        refreshPreview();
                        return;
                    } else if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                        if (GlitchHolder.sourceUri != null) {
                            loadImage(GlitchHolder.sourceUri);
                        }
                        return;
                    }
                    saveFilteredImage();
                }
            });

            seekBar = (SeekBar) findViewById(R.id.glitch_progress);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress maps to 0..1 as progress / max, so 45 of 100 gives 0.45. Only
                    // Adjustable filters take the value, followed by a single render request.
                    float val = (seekBar.getProgress() * 1.0f) / seekBar.getMax();
                    if (currentFilter instanceof Adjustable) {
                        ((Adjustable) currentFilter).setAmount(val);
                        requestRenders(false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            glSurfaceView = (GLSurfaceView) findViewById(R.id.glitch_main);
            // The GLES 2 context version must be set before setRenderer, and setRenderMode needs
            // the render thread that setRenderer starts, so these calls keep this order. In
            // WHEN_DIRTY mode a frame is drawn only after requestRender.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(renderer = new GlRenderer(false));
            renderer.setCaptureListener(this);
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);


            RecyclerView rv = (RecyclerView) findViewById(R.id.glitch_list);
            rv.setLayoutManager(new LinearLayoutManager(GlitchActivity.this, LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(adapter = new GlitchAdapter());

            // Runs last because showBitmap skips the surface, renderer and adapter while they are
            // still null.
            showBitmap(bitmap, false);
        } else {
            finish();
        }
    }

    /**
     * Lists every GlitchType in declaration order. A tap or selectItem highlights the item and
     * applies its filter through selectFilter.
     */
    class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchViewHolder> {
        GlitchType types[] = GlitchType.values();
        private int padding;
        private int selectedIndex;

        /**
         * The range check also rejects RecyclerView.NO_POSITION (-1) from getAdapterPosition. The
         * old and the new row are both rebound, so only one shows as selected.
         */
        private void selectIndex(int index) {
            if (index >= 0 && index < types.length) {
                int last = selectedIndex;
                selectedIndex = index;
                notifyItemChanged(last);
                notifyItemChanged(selectedIndex);
                selectFilter(types[index]);
            }
        }

        public void selectItem(int index) {
            selectIndex(index);
        }

        @Override
        public GlitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.glitch_item, parent, false);
            GlitchViewHolder holder = new GlitchViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(GlitchViewHolder holder, int position) {
            GlitchType item = types[position];
            holder.nameLabel.setText(item.label);

            if (padding <= 0) {
                padding = ScreenUtil.dip2px(holder.itemView.getContext(), 4.0f);
            }

            Glide.with(holder.itemView.getContext()).load(Integer.valueOf(item.iconRes)).into(holder.icon);
            // Position 0, NONE, never shows as selected, even when it is chosen.
            holder.itemView.setSelected(position == selectedIndex && position != 0);
        }

        @Override
        public int getItemCount() {
            return types.length;
        }

        class GlitchViewHolder extends RecyclerView.ViewHolder {
            TextView nameLabel;
            ImageView icon;

            GlitchViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.glitch_item_icon);
                nameLabel = (TextView) itemView.findViewById(R.id.glitch_item_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = getAdapterPosition();
                        selectIndex(index);
                    }
                });
            }
        }
    }

    /**
     * Constant order sets the list positions, so moving a constant changes which effect index 1,
     * the default in showBitmap, picks. label is shown and logged, and iconRes is the list icon.
     * intensity in 0..1 becomes the seek bar position times 100, so TILE's 0.5 gives 50.
     */
    enum GlitchType {
        NONE("None", R.drawable.icon_glitch_none, 0.2f),
        RGBSHIFT0("E0", R.drawable.icon_glitch_rgbshift, 1.0f),
        RGBSHIFT("E1", R.drawable.icon_glitch_rgbshift, 0.45f),
        CROSSHATCH("E2", R.drawable.icon_glitch_cross, 0.45f),
        SLICER("E3", R.drawable.icon_glitch_slicer, 0.2f),
        GLITCHER("G1", R.drawable.icon_glitch_glitcher, 0.2f),
        TILE("G2", R.drawable.icon_glitch_tile, 0.5f),
        RGBSCAN("E4", R.drawable.icon_glitch_rgbscan, 0.4f),
        EDGE("E5", R.drawable.icon_glitch_edge, 0.2f),
        HALFTONECMYK("E6", R.drawable.icon_glitch_half, 0.0f),
        PRESENT("E7", R.drawable.icon_glitch_present, 0.0f),
        MELTING("E8", R.drawable.icon_glitch_melting, 0.47f);

        String label;
        int iconRes;
        float intensity;

        GlitchType(String label, int iconRes, float value) {
            this.label = label;
            this.iconRes = iconRes;
            this.intensity = value;
        }
    }
}
