/*
 * Activity that shows one sticker pack, picked by its position in StickerManager, with a banner, a
 * preview grid and a single button that either downloads or applies the pack. The group's order
 * drives the button: 0 means not downloaded, 1 means downloading, and 2 means installed and ready
 * to apply. startDownload launches a FileDownloadTask whose DownloadCompletionHandler unzips the
 * archive, checks the file count and sends numbered messages to messageHandler. messageHandler
 * updates both progress views, fetches the pack icon and finally registers the pack through
 * onDownloadFinished. applyAndExit selects the pack, then either returns a result to the caller or
 * opens the photo selector above the home screen.
 */
package com.beltabex.squareart.material.sticker.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.InterstitialAdManager;
import com.beltabex.squareart.StickerAnalytics;
import com.beltabex.squareart.activity.HomeActivity;
import com.beltabex.squareart.activity.SinglePhotoSelector;
import com.beltabex.squareart.material.sticker.StickerDownloadDialog;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.StickerPaths;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;
import com.beltabex.lib.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.resource.ResourceItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OnlineDownloadView extends Activity implements View.OnClickListener {
    /**
     * Read from the "group_order" extra. onCreate finishes the activity when it is missing (-1) or
     * negative.
     */
    int groupOrder = -1;

    /**
     * Read from the "download_into" extra. A value of 1, or 2 with initPage 0, makes applyAndExit
     * return a result instead of launching new screens.
     */
    int downloadInto;
    int initPage = 0;

    StickerImageAdapter adapter = null;
    private boolean isApplyMode = false;

    private int screenWidth = 0;

    @Override
    public void onClick(View v) {
        // At order 1 neither branch matches, so taps during a download do nothing even if a
        // listener is still attached.
        switch (v.getId()) {
            case R.id.download:
                if(this.group.getOrder() == 0) {
                    // Check network

                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(context,"please open the network!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The download starts immediately when adsEnabled is set or no interstitial is
                    // loaded. Otherwise the loaded ad is shown, and startDownload runs from the
                    // onAdClosed callback registered when the ad was loaded.
                    if (SquareArtApplication.adsEnabled
                            || !InterstitialAdManager.getInstance(OnlineDownloadView.this)
                            .isAdLoaded("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")) {
                        startDownload();
                    } else {
                        InterstitialAdManager.getInstance(OnlineDownloadView.this)
                                .showAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    }
                    // Logged whenever the network check passes, whether the download starts now or
                    // after the ad.
                    StickerAnalytics.logDownload(group.getIconName(), this);
                }
                else if(this.group.getOrder() == 2) {
                    this.logEvent("stickers_download_click","apply");
                    applyAndExit();
                    StickerAnalytics.logApply(group.getIconName(), this);
                }
                break;
            case R.id.review_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the "download_inter" interstitial; the download starts once it is closed.
     */
    private void showDownloadInterstitial() {
        // Returns without loading anything when the config store's random check for
        // "download_inter" is off.
        if (!AdConfigStore.getInstance().isRandomEnabled(this, "download_inter")) return;
        InterstitialAdManager.getInstance(this).loadAd(
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startDownload();
                    }
                });
    }

    /**
     * Binds the views. Must run before setupContent, which reads the fields set here. The dialog
     * container and the progress bar both start hidden.
     */
    public void initViews() {
        banner = (ImageView)findViewById(R.id.stickers_banner);
        stickersName = (TextView)findViewById(R.id.stickers_name);
        reviewGrid = (MyGridView)findViewById(R.id.sticker_review);

        reviewBack = (FrameLayout) findViewById(R.id.review_back);
        reviewBack.setOnClickListener(this);

        downloadButton = (FrameLayout) findViewById(R.id.download);
        downloadTip = (TextView) findViewById(R.id.download_tip);
        this.dialogParent = (LinearLayout)findViewById(R.id.dialog_parent);
        this.dialogParent.setVisibility(View.GONE);
        this.progressBar = (RoundedRectProgressBar)findViewById(R.id.progress);
        this.progressBar.setVisibility(View.GONE);
        // The bar fires this only after it reaches 100 with a label set, which onDownloadFinished
        // provides. The bar is then swapped back for the button, now showing Apply.
        this.progressBar.setOnProgressCompleteListener(new RoundedRectProgressBar.ProgressCompleteListener() {
            @Override
            public void onComplete() {
                downloadTip.setText("Apply");
                downloadButton.setBackgroundColor(Color.parseColor("#da4153"));
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a Flurry event whose parameter map has one entry, keyed by the event name itself.
     */
    public void logEvent(String eventName,String eventParam){
        Map<String,String> articleParams = new HashMap<String,String>();
        articleParams.put(eventName,eventParam);
        com.flurry.android.FlurryAgent.logEvent(eventName, articleParams);
    }

    /**
     * At order 0 this shows a green "Free" button, preloads the interstitial when adsEnabled is
     * false, and creates the download dialog. At order 2 it shows a red "Apply" button. Any other
     * order leaves the button with no click listener.
     */
    public void setupContent(){
        adapter = new StickerImageAdapter(context,group);
        reviewGrid.setAdapter(adapter);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        if(this.group.getOrder() == 0){
            isApplyMode = false;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Free");
            downloadButton.setBackgroundColor(Color.parseColor("#7abe43"));

            if (!SquareArtApplication.adsEnabled) showDownloadInterstitial();

            stickerProgress = new StickerDownloadDialog(context);
        }
        else if(this.group.getOrder() == 2){
            isApplyMode = true;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Apply");
            downloadButton.setBackgroundColor(Color.parseColor("#da4153"));
        }

        int width = ScreenUtil.getScreenWidth(context);
        this.banner.getLayoutParams().width = width;
        // The banner keeps a 180:101 aspect ratio. Example: a 1080 px width gives (int)(1080 × 101
        // / 180) = 606 px height.
        this.banner.getLayoutParams().height = (int)(width * 101.0f / 180.0f);

        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(R.drawable.stickers_lib_banner_default);
        options.dontAnimate();
        builder.apply(options).load(group.getBannerUrl()).into(banner);

        String initString = group.getIconName();
        // Capitalises the first letter, so "hearts" becomes "Hearts". Needs a non-empty icon name,
        // or substring throws.
        stickersName.setText(initString.substring(0,1).toUpperCase()+initString.substring(1));

        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
    }

    //Download or Apply stickerpack
    public void startDownload() {
        // Setting order 1 and removing the listener keeps repeated taps from starting a second
        // task while one is running.
        this.logEvent("stickers_download_click","free");
        this.group.setOrder(1);
        this.downloadButton.setOnClickListener(null);
        this.downloadButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.startProgressAnimation();

        this.dialogParent.setVisibility(View.VISIBLE);
        this.dialogParent.removeAllViews();

        // stickerProgress exists only for packs that were at order 0 when setupContent ran. The
        // touch listener consumes every touch, so views beneath the overlay cannot be tapped
        // during the download.
        if(this.stickerProgress != null) {
            this.stickerProgress.showAd();
            this.dialogParent.addView(this.stickerProgress);
            this.stickerProgress.resetProgress();
            this.dialogParent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        File stickerDir = new File(StickerPaths.getStickersPath(this));
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }

        // The zip path and the folder path share the same directory and icon name. The completion
        // handler deletes the zip after extracting it into the folder.
        FileDownloadTask task = new FileDownloadTask();
        // Downloads from getZipUrl() into <stickers>/<iconName>.zip. The archive is extracted
        // into <stickers>/<iconName>.
        task.execute(group.getZipUrl(), stickerDir.getAbsolutePath() + "/" + group.getIconName() + ".zip");
        // getResId() is passed as the exact number of top-level files the extracted folder must
        // hold to count as a success.
        task.setListener(new DownloadCompletionHandler(
                        group.getResId(),
                        stickerDir.getAbsolutePath() + "/" + group.getIconName() + ".zip",
                        stickerDir.getAbsolutePath() + "/" + group.getIconName()));
    }

    public void applyAndExit() {
        // Selects the pack in StickerManager before any branch, so every exit path leaves it
        // chosen.
        this.stickerStore.selectByName(this.group.getIconName());

        // Value 1 returns RESULT_OK with no extras. Value 2 with initPage 0 also returns the group
        // name. Every other combination clears back to HomeActivity and opens SinglePhotoSelector
        // above it with mode 1, edit_func 20 and the group name. In all cases finish closes this
        // screen.
        if(this.downloadInto == 1) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
        } else if(this.downloadInto == 2 && this.initPage == 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("group_name", this.group.getIconName());
            setResult(RESULT_OK, returnIntent);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);

            Intent imageEdit = new Intent(this, SinglePhotoSelector.class);
            imageEdit.putExtra("mode", 1);
            imageEdit.putExtra("edit_func", 20);
            imageEdit.putExtra("group_name", this.group.getIconName());
            startActivities(new Intent[]{intent, imageEdit});
        }

        finish();
    }

    public void onDownloadFinished() {

        // Prepends the pack name to the semicolon-delimited sort order. An empty order becomes
        // ";hearts;", and ";a;b;" becomes ";hearts;a;b;".
        String sortOrder = this.stickerStore.getSortOrder();
        if(sortOrder == null || sortOrder.length() == 0) {
            sortOrder = ";" + this.group.getIconName() + ";";
        } else {
            sortOrder = ";" + this.group.getIconName() + sortOrder;
        }

        this.stickerStore.saveSortOrder(sortOrder);

        this.group.setOrder(2);
        this.group.setStickerSourceType(StickerGroup.SourceType.SDCARD);

        // Rebuilds the group's items from the extracted folder, making each file a cache resource
        // indexed by its position in the listing. The asset path points at the icon that
        // messageHandler stored under icons.
        File di = new File(StickerPaths.getStickersPath(this) + "/" + this.group.getIconName());

        if(di.exists() && di.isDirectory()) {
            File[] fileList = di.listFiles();
            this.group.setAssetPath(StickerPaths.getStickersPath(context) + "/icons/" + di.getName());
            this.group.getItems().clear();
            if(fileList != null) {
                for(int i = 0; i < fileList.length; ++i) {
                    this.group.addItem(this.stickerStore.createResource(di.getName(), fileList[i].getAbsolutePath(), i, ResourceItem.SourceType.CACHE));
                }
            }
        }

        // The list position is notified first, then the pack is moved to the top of the store's
        // list by name.
        this.stickerStore.notifyPosition(this.groupOrder);
        this.stickerStore.moveToTop(this.group.getIconName());

        if(this.stickerProgress != null) {
            this.stickerProgress.setOnApplyClicked(new StickerDownloadDialog.ApplyListener() {
                @Override
                public void onApply(boolean mode) {
                    logEvent("stickers_download_click",mode?"heavy_progress_apply":"light_progress_apply");
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    applyAndExit();
                }

                @Override
                public void onClose(boolean mode) {
                    logEvent("stickers_download_click",mode?"heavy_progress_close":"light_progress_close");
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                }
            });

            // Giving both views progress 100 and the "Apply" label lets the bar's completion
            // listener from initViews fire on its next draw.
            this.stickerProgress.setProgress(100);
            this.stickerProgress.setTextString("Apply");
        }
        this.progressBar.setProgress(100);
        this.progressBar.setTextString("Apply");

        this.downloadButton.setOnClickListener(this);
        // Order 2 with the listener restored sends the next tap into applyAndExit.
        this.group.setOrder(2);
    }

    /**
     * Created on the UI thread together with the activity. Message 1 carries progress in arg1,
     * message 2 means extraction succeeded, and message 3 means the download or extraction failed.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    // A complete download shows 99 until the unzip and icon fetch finish.
                    // onDownloadFinished then sets 100.
                    if (progress == 100) {
                        // hold 99 to wait unzip
                        progress = 99;
                    }
                    progressBar.setProgress(progress);
                    if(stickerProgress != null) {
                        stickerProgress.setProgress(progress);
                    }
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Completed.
                    File di = new File(StickerPaths.getStickersPath(context) + "/icons");
                    if(!di.exists()) {
                        di.mkdirs();
                    }

                    File iconFile = new File(di.getAbsolutePath() + "/" + group.getIconName());

                    if(!iconFile.exists()) {
                        OnlineImageLoader.getInstance().download(context, group.getAssetPath(), iconFile.getAbsolutePath(), new OnlineImageLoader.OnImageLoadListener() {
                            @Override
                            public void onImageLoadFailed(Exception e) {
                                // The pack is installed without its strip icon.
                                onDownloadFinished();
                            }

                            @Override
                            public void onImageLoaded(String result) {
                                onDownloadFinished();
                            }
                        });
                    } else {
                        onDownloadFinished();
                    }

                    break;
                case 3:
                    // failed
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);

                    downloadTip.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(OnlineDownloadView.this);
                    group.setOrder(0);

                    stickerProgress.setProgress(0);
                    progressBar.setProgress(0);
                    break;

                default:
                    break;
            }
        }
    };

    private ScrollView scrollView;
    private LinearLayout dialogParent;
    private RoundedRectProgressBar progressBar;
    /**
     * Set to this activity in onCreate and used wherever a Context is needed.
     */
    Context context;
    FrameLayout downloadButton;
    FrameLayout reviewBack;
    MyGridView reviewGrid;
    ImageView banner;
    TextView stickersName;
    TextView downloadTip;

    /**
     * Created only in setupContent for packs at order 0. Stays null for packs opened at order 2.
     */
    private StickerDownloadDialog stickerProgress = null;
    StickerGroup group;
    private StickerManager stickerStore = null;

    /**
     * onSuccess, onFailure and onProgress are posted to the thread that created the task, which
     * is the UI thread in startDownload. onSuccess follows every
     * attempt, failed or not, and its result is ignored; the extracted folder decides the outcome.
     */
    public class DownloadCompletionHandler implements FileDownloadTask.DownloadListener {
        private String zipPath;
        private String folderPath;

        /**
         * Compared with the number of entries left in the extracted folder after its subfolders
         * are removed.
         */
        private int expectedFileCount = -1;

        public DownloadCompletionHandler(int expectedCount, String zip, String folder) {
            this.zipPath = zip;
            this.folderPath = folder;
            this.expectedFileCount = expectedCount;
        }

        /**
         * Extracts every entry under destDirectory and creates parent folders as needed. An entry
         * whose canonical path leaves the target, such as "../x.png", throws. That IOException is
         * caught here, so extraction stops at that entry and files already written stay. onSuccess
         * then judges the result by the folder's contents.
         */
        public void unzip(String zipFilePath, String destDirectory) {
            File destDir = new File(destDirectory);
            ZipInputStream zis = null;
            try {
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // The trailing separator stops a sibling such as "hearts2" from passing the prefix
                // check for "hearts".
                String destPath = destDir.getCanonicalPath() + File.separator;
                zis = new ZipInputStream(new FileInputStream(zipFilePath));
                byte[] buffer = new byte[4 * 1024];
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    File target = new File(destDir, entry.getName());
                    if (!target.getCanonicalPath().startsWith(destPath)) {
                        throw new IOException("Zip entry outside target directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each entry gets its own file.
                        while ((len = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void deleteFile(String path) {
            File f = new File(path);
            if(f.exists()) {
                f.delete();
            }
        }

        /**
         * Deletes the direct children of a directory and then the directory itself. A plain file
         * passed in is left in place.
         */
        public void deleteRecursively(File f) {
            if(f.isDirectory()){
                File[] list = f.listFiles();
                for(File file : list) {
                    file.delete();
                }
                f.delete();
            }
        }

        @Override
        public void onSuccess(Object result) {
            try {
                unzip(this.zipPath, this.folderPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteFile(zipPath);

            File f = new File(this.folderPath);
            if(f.isDirectory()) {
                File[] fileOrDir = f.listFiles();

                if(fileOrDir.length > 0) {
                    for(File child : fileOrDir) {
                        if(child.isDirectory()) {
                            deleteRecursively(child);
                        }
                    }

                    File dir = new File(this.folderPath);

                    if (dir.listFiles().length == 0 || dir.listFiles().length != this.expectedFileCount) {
                        this.onExtractFailed(dir);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        messageHandler.sendMessage(msg);
                    }

                    return;
                }
            }

            // Reached when no folder exists or the folder is empty, for example when the zip was
            // never written and unzip only created the directory.
            this.onExtractFailed(f);
        }

        /**
         * Deletes whatever was extracted, then has messageHandler reset the screen for a retry.
         */
        public void onExtractFailed(File f) {
            deleteRecursively(f);

            Message msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onFailure() {
            // Only removes the partial archive. The UI reset comes from the onSuccess that the
            // task posts after every attempt.
            File zip = new File(zipPath);
            if (zip.exists()) {
                zip.delete();
            }
        }

        @Override
        public void onProgress(Integer... values) {
            // Forwards the percentage as arg1 of message 1, which messageHandler handles on the UI
            // thread.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = values[0];
            messageHandler.sendMessage(msg);
        }


    }

    @Override
    public void onBackPressed() {
        // While the download overlay is showing, back only hides it. Otherwise the press is logged
        // and the activity finishes.
        if(dialogParent.getVisibility() == View.VISIBLE){
            dialogParent.setVisibility(View.GONE);
            return;
        }

        this.logEvent("stickers_download_click","back");

        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.view_stickers_download_view);
        screenWidth = ScreenUtil.getScreenWidth(this);
        context = this;
        Intent intent = this.getIntent();
        if(intent == null) {
            finish();
        }
        this.groupOrder = intent.getIntExtra("group_order", -1);
        if(this.groupOrder < 0) {
            finish();
            return;
        }

        this.downloadInto = intent.getIntExtra("download_into", 0);
        this.initPage = intent.getIntExtra("init_page", 0);

        this.stickerStore = StickerManager.getInstance(context);

        group = this.stickerStore.getMaterialAt(this.groupOrder);
        if(this.group == null) {
            finish();
            return;
        }

        initViews();
        setupContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the framework's default back handling never runs from
        // this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(dialogParent.getVisibility() == View.VISIBLE){
                dialogParent.setVisibility(View.GONE);
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
