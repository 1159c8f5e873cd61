/*
 * Shows one online filter pack, chosen by the online_pos extra, then downloads it and hands it to
 * the editor. On open, setupFilterItem fetches a preview pack through PackDownloadListener into
 * the cache directory unless a complete copy is already there. A click on the download tip runs
 * startDownload, directly or after an interstitial closes, and that fetches the data pack through
 * FreeDownloadListener. Both listeners report through messageHandler with codes 1 to 5, so view
 * updates run on the handler's thread, and the data pack's visible progress is capped by the
 * preview's progress held in maxProgress. Apply becomes available once the preview pages are shown
 * and the data download has finished, and returnToEditor then either returns the filter name as a
 * result or relaunches the home and photo-selector screens.
 */
package com.beltabex.squareart.material.filters.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.InterstitialAdManager;
import com.beltabex.squareart.activity.HomeActivity;
import com.beltabex.squareart.activity.SinglePhotoSelector;
import com.beltabex.squareart.material.filters.FilterDataManager;
import com.beltabex.squareart.material.filters.FilterPaths;
import com.beltabex.squareart.material.filters.view.FilterItem;
import com.beltabex.squareart.material.sticker.StickerDownloadDialog;
import com.beltabex.squareart.material.sticker.online.FileDownloadTask;
import com.beltabex.squareart.material.sticker.online.RoundedRectProgressBar;
import com.beltabex.lib.NetworkUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.zip.ZipUtil;

public class ViewFiltersDownloadView extends Activity implements View.OnClickListener {
    /**
     * The activity itself, used as the Context for helpers and as the click listener that case 3
     * re-attaches.
     */
    private ViewFiltersDownloadView context = null;

    private View backView;
    private int cellSize = 0;
    private TextView nameText;
    private TextView descText;
    private FrameLayout viewPagerContainer;
    private ViewPager viewPager;
    private FilterCircleIndicator dotIndicator;
    private ImagePagerAdapter pageAdapter = null;
    private FrameLayout downloadLayout;
    private TextView downloadTip;
    private LinearLayout dialogParent;
    private RoundedRectProgressBar progressBar;
    private StickerDownloadDialog progressView = null;
    private int screenWidth;
    private int screenHeight;
    private FilterDataManager filterManager;
    /**
     * Index into the remote material list; if it is out of range, currentFilter stays null and
     * setupFilterItem does nothing.
     */
    private int onlinePos = 0;
    /**
     * Together with initPage, a value of 2 (the default for both) makes returnToEditor hand back a
     * result instead of launching new screens.
     */
    private int downloadInto;
    private int initPage;
    /**
     * Set by showFilterPages once the preview pages exist; showApplyState returns early while it
     * is false.
     */
    private boolean downloadDone = false;
    private List<FilterItem> filterList;
    private FilterItem currentFilter;
    /**
     * Also holds the preview pack's latest progress, which case 1 uses as a ceiling for the data
     * pack's progress.
     */
    private int maxProgress = 0;   // 100 means the unzip is finish.
    /**
     * Raw progress of the data pack from its last case 1 message, before any capping; cases 4 and
     * 5 compare it with 100.
     */
    private int downloadProgress;

    /**
     * Preloads the interstitial only when the remote config allows it; the listener is what chains
     * the ad to the download.
     */
    private void loadDownloadInterstitial() {
        if (!AdConfigStore.getInstance().isRandomEnabled(this, "download_inter")) {
            return;
        }
        InterstitialAdManager.getInstance(this).loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The data download starts only after the user dismisses the ad, so
                        // onClick just shows the ad in that path.
                        startDownload();
                    }
                });
    }

    public void returnToEditor() {
        if (pageAdapter != null) {
            pageAdapter.recycleAll();
            pageAdapter = null;
        }
        // With both values at 2, the filter's name goes back to the caller as the result of this
        // screen.
        if (downloadInto == 2 && initPage == 2) {
            Intent intent = new Intent();
            intent.putExtra("uniqid", currentFilter.getName());
            setResult(Activity.RESULT_OK, intent);
            // If finishing is already under way, the early return avoids calling finish a second
            // time.
            if (isFinishing()) {
                return;
            }
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);
            Intent selectIntent = new Intent(this, SinglePhotoSelector.class);
            selectIntent.putExtra("mode", 1);
            selectIntent.putExtra("edit_func", 4);
            selectIntent.putExtra("uniqid", currentFilter.getName());
            // Both screens are launched in one call, so the photo selector sits on top of home;
            // FLAG_ACTIVITY_CLEAR_TOP removes anything above an existing home screen.
            this.startActivities(new Intent[]{intent, selectIntent});
            if (isFinishing()) {
                return;
            }
        }
        finish();
    }

    /**
     * Handles the data pack download: removes the zip on failure, or unzips it and checks the file
     * count, then posts code 2 or 3 to messageHandler.
     */
    public class FreeDownloadListener implements FileDownloadTask.DownloadListener {

        private String zipPath;

        private String targetDir;

        private String fileId = "";

        public FreeDownloadListener(String id, String zipPath, String targetDir) {
            this.zipPath = zipPath;
            this.targetDir = targetDir;
            fileId = id;
        }

        @Override
        public void onFailure() {

            // clear when failure.
            File file = new File(zipPath);
            if (file.exists()) {
                file.delete();
            }

            Message msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(Object result) {
            try {
                // Unzip errors are only printed; the file-count check below decides whether the
                // download counts as good.
                unzipFile(zipPath, targetDir);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            deleteLocalFile(zipPath);

            File targetFolder = new File(targetDir);
            if (targetFolder.isDirectory()) {
                // The data pack must hold exactly dataNumber entries, with no extra files; any
                // other count deletes the folder and reports failure.
                int num = targetFolder.listFiles().length;
                // check whether it's downloaded correctly.
                if (num == currentFilter.getDataNumber()) {

                    Message msg = new Message();
                    msg.what = 2;
                    messageHandler.sendMessage(msg);
                } else {

                    filterManager.deleteRecursively(targetFolder);
                    Message msg = new Message();
                    msg.what = 3;
                    messageHandler.sendMessage(msg);
                }
            } else {
                // A plain file at the target path is not a valid result, so it is removed and
                // failure is reported.
                targetFolder.delete();
                Message msg = new Message();
                msg.what = 3;
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onProgress(Integer... values) {
            Message msg = new Message();
            msg.what = 1;
            // Only the first value is forwarded, as the percentage that case 1 displays.
            msg.arg1 = values[0];
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Handles the preview pack download. Success posts code 4, failure posts code 3, and progress
     * updates maxProgress before posting code 5.
     */
    public class PackDownloadListener implements FileDownloadTask.DownloadListener {

        private String zipPath;

        private String targetDir;

        private String fileId = "";

        public PackDownloadListener(String id, String zipPath, String targetDir) {
            this.zipPath = zipPath;
            this.targetDir = targetDir;
            fileId = id;
        }

        @Override
        public void onFailure() {

            // clear when failure.
            File file = new File(zipPath);
            if (file.exists()) {
                file.delete();
            }

            Message msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(Object result) {
            try {
                unzipFile(zipPath, targetDir);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            deleteLocalFile(zipPath);

            File targetFolder = new File(targetDir);
            if (targetFolder.isDirectory()) {
                File[] files = targetFolder.listFiles();
                // An empty folder means the unzip produced nothing, so it is treated as a failed
                // download.
                if (files.length > 0) {
                    for (File file : files) {
                        // Nested directories are removed so that only the top-level plain files
                        // are counted.
                        if (file.isDirectory()) {
                            filterManager.deleteRecursively(file);
                        }
                    }

                    // After subdirectories are removed, a complete preview holds dataNumber + 2
                    // plain files. For example, dataNumber 5 needs 7 files.
                    int num = targetFolder.listFiles().length;
                    // check whether it's downloaded correctly.
                    if (num == currentFilter.getDataNumber() + 2) {

                        Message msg = new Message();
                        msg.what = 4;
                        messageHandler.sendMessage(msg);
                    } else {

                        filterManager.deleteRecursively(targetFolder);
                        Message msg = new Message();
                        msg.what = 3;
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    filterManager.deleteRecursively(targetFolder);
                    Message msg = new Message();
                    msg.what = 3;
                    messageHandler.sendMessage(msg);
                }
            } else {
                targetFolder.delete();
                Message msg = new Message();
                msg.what = 3;
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onProgress(Integer... values) {
            // Written here, on the download's callback, and read by messageHandler to cap the data
            // pack's progress bar.
            maxProgress = values[0];
            Message msg = new Message();
            msg.what = 5;
            messageHandler.sendMessage(msg);
            Log.d("ttt", "progress=" + values[0]);
        }
    }

    public void deleteLocalFile(String mzipPath) {
        File file = new File(mzipPath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void unzipFile(String mzipPath, String mTargetPath) throws ZipException {
        ZipUtil.unzip(mzipPath, mTargetPath);
    }

    /**
     * Marks the filter as downloaded and switches both the dialog and the inline progress bar to
     * an Apply state. Case 2 calls it when the data pack finishes, and case 4 calls it when the
     * preview finishes after the data download has reached 100.
     */
    public void showApplyState() {
        if (currentFilter == null) {
            return;
        } else {
            // at least downloaded the first page, and can jump to apply
            if (!downloadDone) {
                return;
            }
            // make the new downloaded filter at the first position
            currentFilter.setPosition(2);
            // The new filter is inserted at index 0 so it lists first, with position 2 marking it
            // as downloaded. Case 2 and case 4 can both get here: it is inserted once.
            List<FilterItem> cachedFilters = filterManager.getCachedMaterials();
            if (!cachedFilters.contains(currentFilter)) {
                cachedFilters.add(0, currentFilter);
            }
            // Rebuilds the merged filter groups so the newly cached filter shows up in other
            // lists.
            filterManager.refreshMergedGroups(context);
        }

        // The dialog exists only for filters that started in position 0 or 1, which is why this
        // step is guarded.
        if (null != progressView) {
            progressView.setOnApplyClicked(new StickerDownloadDialog.ApplyListener() {

                @Override
                public void onClose(boolean isProgress) {
                    String type = "light_progress_close";
                    if (isProgress) {
                        type = "heavy_progress_close";
                    }
                    logEvent("filters_download_click", type);
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                }

                @Override
                public void onApply(boolean isProgress) {
                    String type = "light_progress_apply";
                    if (isProgress) {
                        type = "heavy_progress_apply";
                    }
                    logEvent("filters_download_click", type);
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    // Apply from the dialog leaves the screen the same way as the Apply button in
                    // onClick.
                    returnToEditor();
                }
            });
            progressView.setProgress(100);
            progressView.setTextString("Apply");

        }
        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        // The inline bar changes into the Apply button only when its completion callback fires.
        progressBar.setOnProgressCompleteListener(new RoundedRectProgressBar.ProgressCompleteListener() {

            @Override
            public void onComplete() {
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                downloadTip.setText("Apply");
            }
        });
        // Re-attaches the click that startDownload removed, so the next tap reaches the position 2
        // branch in onClick.
        downloadTip.setOnClickListener(this);
    }

    public void logEvent(String what, String local) {
        // Each event carries a single entry, keyed by the event name, whose value tells which
        // button or state caused it.
        Map<String, String> map = new HashMap<String, String>();
        map.put(what, local);
        FlurryAgent.logEvent(what, map);
    }

    /**
     * Looks up the views and sizes the pager area. It needs screenWidth, so onCreate sets that
     * first.
     */
    void bindViews() {
        backView = findViewById(R.id.review_back);
        backView.setOnClickListener(this);
        viewPagerContainer = (FrameLayout) findViewById(R.id.vp_parent);
        viewPager = (ViewPager) findViewById(R.id.images);
        // Width and height both use the screen width, so the preview area is a square.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPagerContainer.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth;
        viewPagerContainer.setLayoutParams(lp);
        dotIndicator = (FilterCircleIndicator) findViewById(R.id.image_dot);
        // Touches anywhere in the container are forwarded to the pager, so a swipe in its margins
        // still changes the page.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        nameText = (TextView) findViewById(R.id.name);
        descText = (TextView) findViewById(R.id.desc);
        downloadLayout = (FrameLayout) findViewById(R.id.download);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        progressBar = (RoundedRectProgressBar) findViewById(R.id.progress);
        dialogParent = (LinearLayout) findViewById(R.id.dialog_parent);
        // The progress bar and the dialog overlay stay hidden until startDownload shows them.
        progressBar.setVisibility(View.GONE);
        dialogParent.setVisibility(View.GONE);
    }

    /**
     * Sets up the text and button for the filter's saved position, then makes sure the preview
     * pack is present. A complete cached copy shows at once; otherwise the effect zip is
     * downloaded immediately, without waiting for a click.
     */
    void setupFilterItem() {

        if (currentFilter != null) {
            nameText.setText(currentFilter.getTitle().toUpperCase());
            descText.setText(currentFilter.getHint());

            if (currentFilter.getPosition() == 2) {
                downloadTip.setText("Apply");
                downloadTip.setOnClickListener(this);


            } else if (currentFilter.getPosition() == 0) {
                // free，初始状态
                downloadTip.setText("Free");
                downloadTip.setOnClickListener(this);
                if (!SquareArtApplication.adsEnabled) {
                    // The interstitial is preloaded only when SquareArtApplication.adsEnabled is
                    // false, the same condition onClick checks before showing it.
                    loadDownloadInterstitial();
                }
                progressView = new StickerDownloadDialog(context);
            } else if (currentFilter.getPosition() == 1) {
                // 点击后开始下载过程中
                currentFilter.setPosition(0);
                downloadTip.setText("Free");
                downloadTip.setOnClickListener(this);
                progressView = new StickerDownloadDialog(context);
            }


            // 查看是否初下载好的，根据文件夹的文件内容来判断
            String targetDir = FilterPaths.getCacheDirPath(context) + "/" + currentFilter.getName();

            File targetFile = new File(targetDir);
            if (targetFile.exists()) {
                // already download and unzip.
                if (targetFile.isDirectory()) {
                    // A complete preview has dataNumber + 2 files, the same rule
                    // PackDownloadListener applies; for example, dataNumber 4 needs 6 files.
                    int num = targetFile.listFiles().length;
                    // check whether it's downloaded correctly.
                    if (num == currentFilter.getDataNumber() + 2) {
                        // already downloaded. show it ok.
                        showFilterPages();
                    } else {
                        filterManager.deleteRecursively(targetFile);
                    }
                } else {
                    targetFile.delete();
                }
            }
            // Checked again after the deletions above, so an incomplete or invalid copy falls
            // through to a fresh download.
            if (!targetFile.exists()) {
                // haven't download, you can download it.
                String downurl = currentFilter.getEffectZip();
                File folder = new File(FilterPaths.getCacheDirPath(context));
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                FileDownloadTask task = new FileDownloadTask();
                // The zip is saved beside the target folder as <name>.zip and is deleted after
                // unzipping.
                task.execute(downurl, folder.getAbsolutePath() + "/" + currentFilter.getName() + ".zip");
                task.setListener(new PackDownloadListener(currentFilter.getName(),
                        folder.getAbsolutePath() + "/" + currentFilter.getName() + ".zip",
                        folder.getAbsolutePath() + "/" + currentFilter.getName()));
            }
        }
    }

    /**
     * Builds the pager over the unzipped preview images and marks the preview as ready. It also
     * lifts the progress cap so the data pack's bar is no longer held back.
     */
    public void showFilterPages() {
        // At 100, case 1 clamps only to 99, and case 5 no longer finds the preview behind the data
        // download.
        maxProgress = 100;
        downloadDone = true;
        String targetDir = FilterPaths.getCacheDirPath(context) + "/" + currentFilter.getName();
        pageAdapter = new ImagePagerAdapter(context, currentFilter.getDataNumber(), targetDir);
        viewPager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side alive, so swiping does not reload images.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            private static final float MIN_SCALE = 0.85f;
            private static final float MIN_ALPHA = 1.0f;

            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                // Pages more than one page-width away are hidden; the negated check also hides
                // pages whose position is not a number.
                if (position < -1 || !(position <= 1)) {
                    view.setAlpha(0);
                } else {
                    // For example, with a 1000 by 1000 page at position 0.1, the scale is 0.9 and
                    // both margins are 50. The translation is then -50 + 25 = -25, which pulls the
                    // next page toward the centre. At position 0.5 or beyond, the scale stays at
                    // the 0.85 floor.
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Because MIN_ALPHA is 1, the factor (1 - MIN_ALPHA) is 0, so visible pages
                    // always get alpha 1.
                    view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }
            }
        });
        // The indicator gets one dot per page, matching the adapter's dataNumber pages.
        dotIndicator.setViewPager(viewPager, pageAdapter.getCount());
    }

    /**
     * Starts the data pack download, either from onClick or from the interstitial's close
     * callback. It shows the progress dialog and bar, and it blocks further clicks on the tip
     * until case 2 or case 3 restores them.
     */
    public void startDownload() {
        // The dialog loads its own ad only when it reports the network as abnormal.
        if (progressView != null && !progressView.getIsNetWorkNormal()) {
            progressView.loadAd();
        }
        logEvent("filters_download_click", "free");
        dialogParent.setVisibility(View.VISIBLE);
        dialogParent.removeAllViews();
        if (progressView != null) {
            progressView.showAd();
            dialogParent.addView(progressView);
            progressView.resetProgress();
            // Returning true consumes every touch on the overlay, so the page beneath cannot be
            // used while the dialog is up.
            dialogParent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Removes the click listener so a second tap cannot start a parallel download.
        downloadTip.setOnClickListener(null);
        downloadLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgressAnimation();

        // Position 1 marks an unfinished download; setupFilterItem resets it to 0 on the next
        // open.
        currentFilter.setPosition(1);

        // The free pack is fetched from the data zip URL into the download directory. The preview
        // pack in setupFilterItem comes from the effect zip URL into the unzip directory.
        String downurl = currentFilter.getDataZip();
        File folder = new File(FilterPaths.getFilterDirPath(context));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        FileDownloadTask task = new FileDownloadTask();
        task.execute(downurl, folder.getAbsolutePath() + "/" + currentFilter.getName() + ".zip");
        task.setListener(new FreeDownloadListener(currentFilter.getName(),
                folder.getAbsolutePath() + "/" + currentFilter.getName() + ".zip",
                folder.getAbsolutePath() + "/" + currentFilter.getName()));
    }

    /**
     * Window features must be requested before setContentView, so the fullscreen setup runs first.
     * screenWidth is read before bindViews, which needs it, and setupFilterItem runs last because
     * it uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        cellSize = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 40.0f);

        filterManager = FilterDataManager.getInstance(context);

        if (getIntent() != null) {
            onlinePos = getIntent().getIntExtra("online_pos", 0);
            // Defaults of 2 for both extras select the set-result path in returnToEditor.
            downloadInto = getIntent().getIntExtra("download_into", 2);
            initPage = getIntent().getIntExtra("init_page", 2);
        }

        try {

            filterList = filterManager.getRemoteMaterials();

            // Any exception while reading the remote list leaves currentFilter null, and the
            // screen then shows no filter details.
            if (filterList != null && filterList.size() > 0 && onlinePos < filterList.size()) {
                currentFilter = filterList.get(onlinePos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        setContentView(R.layout.view_filters_download_view);

        bindViews();

        setupFilterItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != this.downloadTip) {
            downloadTip.setOnClickListener(null);
        }
    }

    /**
     * Receives all listener callbacks, so progress, failure and completion handling run on the
     * thread that created the activity. Codes: 1 is data pack progress, 2 is data pack done, 3 is
     * either download failed, 4 is preview done, and 5 is preview progress.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // refresh progressbar.
                    int progressInt = msg.arg1;

                    downloadProgress = progressInt;

                    // The displayed value is the smaller of the data pack progress and the preview
                    // progress, and never more than 99. For example, data at 80 with the preview
                    // at 40 shows 40, and data at 100 with the preview done shows 99 until
                    // showApplyState sets 100.
                    if (progressInt > maxProgress) {
                        progressInt = maxProgress;
                    }
                    if (progressInt >= 100) {
                        progressInt = 99;
                    }
                    progressBar.setProgress(progressInt);

                    if (progressView != null) {
                        progressView.setProgress(progressInt);
                    }
                    downloadLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // complete
                    showApplyState();
                    break;
                case 3:
                    // download failed, reset the state.
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    downloadTip.setText("DownLoad Failed");
                    downloadLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Puts back the listener that startDownload removed, so the tip can be tapped
                    // again.
                    downloadTip.setOnClickListener(context);
                    currentFilter.setPosition(0);
                    if (progressView != null) {
                        progressView.setProgress(0);
                    }
                    progressBar.setProgress(0);

                    break;
                case 4:
                    // show the filter pages.
                    showFilterPages();
                    downloadDone = true;
                    // If the data download already reached 100, its own case 2 may have returned
                    // early before downloadDone was set, so the apply state is shown here.
                    if (downloadProgress >= 100) {
                        showApplyState();
                    }
                    break;
                case 5:
                    // preview progress changed
                    if (downloadProgress >= 100 && maxProgress < downloadProgress) {
                        progressBar.setProgress(maxProgress);
                        if (progressView != null) {
                            progressView.setProgress(maxProgress);
                        }
                        downloadLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * While the download dialog overlay is visible, Back only hides it; otherwise the key is
     * handed to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogParent.getVisibility() == View.VISIBLE) {
                dialogParent.setVisibility(View.GONE);
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onBackPressed() {
        if (dialogParent.getVisibility() == View.VISIBLE) {
            dialogParent.setVisibility(View.GONE);
            return;
        }
        // Releases the pager's images before the activity finishes.
        if (pageAdapter != null) {
            pageAdapter.recycleAll();
            pageAdapter = null;
        }
        logEvent("filters_download_click", "back");
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.review_back:
                onBackPressed();
                break;
            case R.id.download_tip:
                // Position 0 starts a download, position 2 applies the filter, and position 1
                // (downloading) ignores the tap.
                if (currentFilter.getPosition() == 0) {
                    if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
                        Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Shows a preloaded interstitial when the ads flag is false. Its close
                        // callback then calls startDownload, so the download is not started
                        // directly in that branch.
                        if (!SquareArtApplication.adsEnabled && InterstitialAdManager.getInstance(this).isAdLoaded("ca-app-pub-0000000000000000/0000000000")) {
                            InterstitialAdManager.getInstance(this).showAd("ca-app-pub-0000000000000000/0000000000");
                        } else {
                            startDownload();
                        }
                    }
                } else if (currentFilter.getPosition() == 2) {
                    logEvent("filters_download_click", "apply");
                    returnToEditor();
                }
                break;
            default:
                break;
        }
    }
}
