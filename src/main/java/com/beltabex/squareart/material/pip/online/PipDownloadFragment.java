/*
 * Shows one picture-in-picture pack, picked by index from the repository's resource list, as a
 * square preview with its name, description and a single button that first downloads the pack and
 * then applies it. A click in download state 0 starts a FileDownloadTask, sometimes only after an
 * interstitial is closed. A PackDownloadListener unzips and checks the result, then posts messages
 * to the handler, which moves the button and progress bar between states 0, 1 and 2. currentItem,
 * stickerView and the views are shared by all of these, so onAttach, onCreate and onCreateView
 * must run before any click or callback.
 */
package com.beltabex.squareart.material.pip.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.squareart.Application.SquareArtApplication;
import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.HomeActivity;
import com.beltabex.squareart.activity.SinglePhotoSelector;
import com.beltabex.squareart.ad.AdConfigStore;
import com.beltabex.squareart.ad.InterstitialAdManager;
import com.beltabex.squareart.material.pip.PipPathHelper;
import com.beltabex.squareart.material.pip.PipRepository;
import com.beltabex.squareart.material.pip.PipResource;
import com.beltabex.squareart.material.sticker.StickerDownloadDialog;
import com.beltabex.squareart.material.sticker.online.FileDownloadTask;
import com.beltabex.squareart.material.sticker.online.RoundedRectProgressBar;
import com.beltabex.lib.NetworkUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.screen.ScreenUtil;
import org.cyvirix.lib.zip.ZipUtil;
import org.cyvirix.lib.resource.ResourceItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class PipDownloadFragment extends Fragment implements View.OnClickListener {
    private LinearLayout dialogParent;
    private FrameLayout mainImageLayout;
    private ImageView mainImageView;
    private TextView nameText;
    private TextView descText;
    FrameLayout downloadButton;
    TextView downloadTipText;
    private RoundedRectProgressBar progressBar;
    private Context context = null;
    /**
     * Download dialog shown inside dialogParent while a pack downloads; bindItem creates it only
     * for packs in download state 0, so it stays null for packs that were already downloaded.
     */
    private StickerDownloadDialog stickerView = null;
    private PipRepository pipManager = null;
    /**
     * Pack shown by this page; the listener callbacks compare their pack id with this item before
     * posting to the handler, so results for another pack change no views.
     */
    private PipResource currentItem = null;
    private List<PipResource> itemList = null;
    private int imageSize = 0;
    /**
     * Position in the repository's resource list; an index past the end leaves currentItem null
     * and bindItem binds nothing.
     */
    private int showIndex = 0;
    /**
     * When downloadMode and initPage are both 1, applyPack returns the pack id to the calling
     * activity instead of opening the editor.
     */
    private int downloadMode = 1;
    private int initPage = 0;
    private Bitmap defaultBitmap = null;
    /**
     * Preview decoded from the cached image file; only this bitmap is recycled in onDestroyView,
     * not defaultBitmap or an image decoded after an online load.
     */
    private Bitmap currentBitmap = null;

    public PipDownloadFragment() {
    }

    /**
     * Reads the page setup from the arguments, each defaulting when absent: show_index to 0,
     * download_into to 1 and init_page to 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            showIndex = bundle.getInt("show_index", 0);
            downloadMode = bundle.getInt("download_into", 1);
            initPage = bundle.getInt("init_page", 0);
        }
    }

    /**
     * Preloads the download interstitial only when the ad config's random check for download_inter
     * passes, so a later click can find it loaded and show it before downloading.
     */
    private void showDownloadInterstitial() {
        if (!AdConfigStore.getInstance().isRandomEnabled(getContext(), "download_inter")) {
            return;
        }
        InterstitialAdManager adManager = InterstitialAdManager.getInstance(getActivity());
        adManager.loadAd("ca-app-pub-0000000000000000/0000000000", null);
    }

    /**
     * Marks the pack as coming from the cache, then either hands its unique id back to the caller
     * through setResult or starts HomeActivity and SinglePhotoSelector carrying the same id, and
     * finishes this activity in both cases.
     */
    public void applyPack() {
        currentItem.setSourceType(ResourceItem.SourceType.CACHE);
        if (downloadMode == 1 && initPage == 1) {
            Intent intent = new Intent();
            intent.putExtra("uniqid", currentItem.getUniqueId());
            this.getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            // Both intents are started together so the selector opens on top of the home screen,
            // which is cleared to the top and told it is a return home.
            Intent intent = new Intent(this.getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backhome", true);
            Intent intent1 = new Intent(this.getActivity(), SinglePhotoSelector.class);
            intent1.putExtra("mode", 1);
            intent1.putExtra("edit_func", 18);
            intent1.putExtra("uniqid", currentItem.getUniqueId());
            getActivity().startActivities(new Intent[]{intent, intent1});
        }
        getActivity().finish();
    }

    /**
     * Only the download button is handled. State 0 starts a download, state 2 applies the pack,
     * and state 1 is ignored, so a second task can't start while one is running.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download) {
            if (currentItem.getDownloadState() == 0) {

                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(context,
                            "please open the network!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When adsEnabled is false and the interstitial is already loaded, the download
                // starts only from onAdClosed, after the user dismisses the ad; otherwise it
                // starts at once.
                if (!SquareArtApplication.adsEnabled && InterstitialAdManager.getInstance(getActivity()).isAdLoaded("ca-app-pub-0000000000000000/0000000000")) {
                    InterstitialAdManager.getInstance(getActivity())
                        .showAdWithListener("ca-app-pub-0000000000000000/0000000000", new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startDownload();
                            super.onAdClosed();
                        }
                    });
                } else {
                    startDownload();
                }
            } else if (currentItem.getDownloadState() == 2) {
                logEvent("pips_download_click", "apply");
                applyPack();
            }
        }
    }

    /**
     * Turns listener callbacks into view changes: what 1 carries the progress percent in arg1,
     * what 2 means the pack is unpacked and checked, and what 3 means the download failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download progress
                case 1:
                    int process = msg.arg1;
                    // 100 is held back as 99 so the bars reach 100 only in onDownloadReady, after
                    // the unzip and the config check; a raw 100 from the task shows as 99.
                    if (process == 100) {
                        process = 99;
                    }
                    progressBar.setProgress(process);
                    if (stickerView != null)
                        stickerView.setProgress(process);
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                // download unpacked and ready
                case 2:
                    onDownloadReady();
                    break;
                // download failed
                case 3:
                    // Returns the page to download state 0: the button is shown and clickable
                    // again with the failure text, and both progress bars go back to 0 so a retry
                    // starts from empty.
                    hideDialog();
                    downloadTipText.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(PipDownloadFragment.this);
                    currentItem.setDownloadState(0);
                    stickerView.setProgress(0);
                    progressBar.setProgress(0);

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sets state 1 and removes the button's listener so clicks do nothing until the handler sets
     * it again, shows the progress bar and the download dialog, then downloads the pack zip to the
     * pip directory as <id>.zip.
     */
    public void startDownload() {
        logEvent("pips_download_click", "free");
        // Static flag cleared again in hideDialog; it stays set for the whole download and while
        // the finished dialog is still open.
        NoScrollViewPager.noScroll = true;
        currentItem.setDownloadState(1);
        downloadButton.setOnClickListener(null);
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgressAnimation();
        dialogParent.setVisibility(View.VISIBLE);
        dialogParent.removeAllViews();
        if (stickerView != null) {
            stickerView.showAd();
            dialogParent.addView(stickerView);
            stickerView.resetProgress();
            // The touch listener consumes every touch on the dialog area, so the page behind it
            // can't be clicked while the dialog is up.
            dialogParent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        File zipDir = new File(PipPathHelper.getPipDir(context));
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        // The listener gets the pack id, the zip path and an unpack folder named <id>:<name>; for
        // id p7 and name Heart that is p7:Heart in the pip directory, next to p7.zip.
        FileDownloadTask task = new FileDownloadTask();
        task.execute(currentItem.getDataZip(),
                zipDir.getAbsolutePath() + "/" + currentItem.getUniqueId() + ".zip");
        task.setListener
                (new
                        PackDownloadListener(currentItem.getUniqueId(), zipDir.getAbsolutePath() + "/" + currentItem.getUniqueId() + ".zip", zipDir.getAbsolutePath() + "/" + currentItem.getUniqueId() + ":" + currentItem
                                .getName()));
    }

    /**
     * Counts as hidden both before onCreateView has set dialogParent and when the dialog is not
     * visible.
     */
    public boolean isDialogHidden() {
        return dialogParent == null || dialogParent.getVisibility() != View.VISIBLE;
    }

    public void hideDialog() {
        NoScrollViewPager.noScroll = false;
        if (dialogParent != null) {
            dialogParent.removeAllViews();
            dialogParent.setVisibility(View.GONE);
        }
    }

    /**
     * Receives progress, success and failure for one pack download; it keeps its own pack id so
     * each callback can compare it with the fragment's current currentItem.
     */
    public class PackDownloadListener implements FileDownloadTask.DownloadListener {
        private String zipPath;
        private String unzipPath;
        private String packId = "";

        public PackDownloadListener(String packId, String zipPath, String unzipPath) {
            this.zipPath = zipPath;
            this.unzipPath = unzipPath;
            this.packId = packId;
        }

        @Override
        public void onProgress(Integer... values) {
            // Progress for a pack other than currentItem is dropped; values[0] is the percent
            // passed on in arg1.
            if (packId.equals(currentItem.getUniqueId())) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = values[0];
                handler.sendMessage(message);
            }
        }

        @Override
        public void onSuccess(Object data) {
            // Unzip errors are printed and count as a failed download. Otherwise the result is
            // judged below from what ended up in the unpack directory.
            boolean unzipOk = true;
            try {
                unzip(zipPath, unzipPath);
            } catch (ZipException e) {
                e.printStackTrace();
                unzipOk = false;
            } catch (Exception e) {
                e.printStackTrace();
                unzipOk = false;
            }
            // The zip is deleted whether the unzip worked or not, so only the unpacked folder is
            // kept.
            deleteFile(zipPath);
            File unZipFile = new File(unzipPath);
            if (unzipOk && unZipFile.isDirectory()) {
                File[] flist = unZipFile.listFiles();
                int zdlen = flist.length;
                if (zdlen > 0) {
                    // Subdirectories in the unpacked folder are removed, leaving only top-level
                    // files for the emptiness and config checks below.
                    for (File f : flist) {
                        if (f.isDirectory()) {
                            deleteDirectory(f);
                        }
                    }
                }
                // The folder is listed again after the subdirectories are removed; a zip that held
                // only folders ends up empty here and counts as failed.
                File[] fileS = unZipFile.listFiles();
                if (fileS.length == 0) {
                    handleFailure(unZipFile);
                } else {
                    // the pack is only usable when it contains its config file
                    boolean isHaveParameterFile = false;
                    for (File files : flist) {
                        if (files.getName().equals("config.json")) {
                            isHaveParameterFile = true;
                        }
                    }
                    // Without config.json the download counts as failed and the page is reset.
                    if (packId.equals(currentItem.getUniqueId()) && isHaveParameterFile)
                    {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if (!isHaveParameterFile) {
                        handleFailure(unZipFile);
                    }
                }
            } else {
                handleFailure(unZipFile);
            }

        }

        /**
         * Only removes a partial zip; unlike handleFailure, nothing is posted to the handler here.
         */
        @Override
        public void onFailure() {
            File zip = new File(zipPath);
            if (zip.exists()) {
                zip.delete();
            }
        }

        public void unzip(String unZipfileString, String outPathString) throws ZipException, Exception {
            ZipUtil.unzip(unZipfileString, outPathString);
        }

        /**
         * Deletes the files directly inside the folder, then the folder itself; nothing happens
         * when the path is not a directory.
         */
        public void deleteDirectory(File file) {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    f.delete();
                }
                file.delete();
            }
        }

        public void deleteFile(String file) {
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
        }

        /**
         * Removes the unpacked folder, then posts what 3 only when the pack is still the one
         * shown.
         */
        public void handleFailure(File file) {
            deleteDirectory(file);
            // 如果是当前显示的
            if (packId.equals(currentItem.getUniqueId())) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The repository, the screen width used as the square preview size and the fallback icon are
     * loaded before initViews and bindItem, which both depend on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pip_download_view, container, false);

        pipManager = PipRepository.getInstance(context);
        itemList = pipManager.getAllResources();
        imageSize = ScreenUtil.getScreenWidth(context);
        defaultBitmap = BitmapLoader.loadFromResource(getResources(), R.drawable.pip_liblist_item_icon_default);

        initViews(view);
        bindItem();
        return view;
    }

    void initViews(View view) {
        mainImageLayout = (FrameLayout) view.findViewById(R.id.main_image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainImageLayout.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        mainImageLayout.setLayoutParams(params);

        mainImageView = (ImageView) view.findViewById(R.id.image);


        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mainImageView.getLayoutParams();
        imageParams.width = imageSize;
        imageParams.height = imageSize;
        mainImageView.setLayoutParams(imageParams);
        ViewGroup.LayoutParams imgBottomP = view.findViewById(R.id.image_bottom).getLayoutParams();
        imgBottomP.width = imageSize;
        // The strip under the preview is one eighth of the image side, for example 135 px on a
        // 1080 px wide screen.
        imgBottomP.height = imageSize / 8;
        nameText = (TextView) view.findViewById(R.id.name);
        descText = (TextView) view.findViewById(R.id.desc);


        downloadButton = (FrameLayout) view.findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
        downloadTipText = (TextView) view.findViewById(R.id.download_tip);
        dialogParent = (LinearLayout) view.findViewById(R.id.dialog_parent);
        dialogParent.setVisibility(View.GONE);

        progressBar = (RoundedRectProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        // When the bar signals completion it is replaced by the button, now reading Apply on the
        // same red background that bindItem uses for downloaded packs.
        progressBar.setOnProgressCompleteListener(new RoundedRectProgressBar.ProgressCompleteListener() {
            @Override
            public void onComplete() {
                downloadTipText.setText("Apply");
                downloadButton.setBackgroundColor(Color.parseColor("#da4153"));
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Sends the event with a one-entry map keyed by the event name, so pips_download_click with
     * free becomes {pips_download_click=free}.
     */
    public void logEvent(String event, String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(event, key);
        FlurryAgent.logEvent(event, params);
    }

    /**
     * Runs on the handler after a successful unpack. It puts the pack first in the saved sort
     * order, rescans downloaded packs and rebuilds the display list, switches the dialog and both
     * bars to Apply, and sets state 2 so the next click applies.
     */
    public void onDownloadReady() {
        String sortOrder = pipManager.getSortOrder();
        if (sortOrder == null || sortOrder.isEmpty()) {
            // Ids are wrapped in semicolons: with an empty order and id c the result is ;c;, and
            // with ;a;b; it becomes ;c;a;b;, so the new pack comes first.
            sortOrder = ";" + currentItem.getUniqueId() + ";";
        } else {
            sortOrder = ";" + currentItem.getUniqueId() + sortOrder;
        }
        pipManager.saveSortOrder(sortOrder);
        pipManager.scanDownloaded(context);
        pipManager.buildDisplayList(context);
        // The dialog's apply button applies the pack at once, while closing the dialog only hides
        // it and leaves the page button ready to apply.
        if (stickerView != null) {
            stickerView.setOnApplyClicked(new StickerDownloadDialog.ApplyListener() {
                @Override
                public void onApply(boolean isAward) {
                    logEvent("pips_download_click", isAward ? "heavy_progress_apply" : "light_progress_apply");
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    applyPack();
                }

                @Override
                public void onClose(boolean isAward) {
                    logEvent("pips_download_click", isAward ? "heavy_progress_close" : "light_progress_close");
                    hideDialog();
                }
            });
            stickerView.setProgress(100);
            stickerView.setTextString("Apply");
        }
        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        // The listener is set again because startDownload removed it.
        downloadButton.setOnClickListener(this);
        currentItem.setDownloadState(2);
    }

    /**
     * Picks the pack at showIndex and shows its preview from the cache file named by its unique
     * id, or downloads the image to that file first. It then fills in the texts and sets the
     * button for state 0 or 2.
     */
    void bindItem() {
        if (showIndex < itemList.size()) {
            currentItem = itemList.get(showIndex);
        }
        if (currentItem == null) {
            return;
        }
        File dir = new File(PipPathHelper.getPipImageDir(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = new File(dir.getAbsolutePath() + "/" + currentItem.getUniqueId());

        if (imageFile.exists()) {
            currentBitmap = BitmapLoader.loadFromFile(context, imageFile.getAbsolutePath());
            if (currentBitmap != null) {
                mainImageView.setImageBitmap(currentBitmap);
            } else {
                mainImageView.setImageBitmap(defaultBitmap);
            }
        } else {
            // After an online load the decoded image is shown, or the default icon if decoding
            // fails; on a load failure the image view is left as it is.
            OnlineImageLoader
                    .getInstance
                    ().download
                    (context
                            , currentItem
                                    .getImage(), imageFile.getAbsolutePath(), new OnlineImageLoader.OnImageLoadListener() {

                        @Override
                        public void onImageLoaded(String imagePath) {
                            Bitmap image = BitmapLoader.loadFromFile(context, imagePath);
                            if (image != null) {
                                mainImageView.setImageBitmap(image);
                            } else {
                                mainImageView.setImageBitmap(defaultBitmap);
                            }
                        }

                        @Override
                        public void onImageLoadFailed
                                (Exception
                                         e) {
                        }

                    });
        }
        nameText.setText(currentItem.getName());
        descText.setText(currentItem.getDesc());
        // State 0 shows Download for locked packs (isLocked above 0) and Free otherwise, on a
        // green background; other states keep the setup from initViews.
        if (currentItem.getDownloadState() == 0) {
            downloadTipText.setText(currentItem.isLocked() > 0 ? "Download" : "Free");
            downloadButton.setOnClickListener(this);
            downloadButton.setBackgroundColor(Color.parseColor("#7abe43"));
            if (!SquareArtApplication.adsEnabled) {
                showDownloadInterstitial();
            }
            // The dialog is only created for packs that can still be downloaded.
            stickerView = new StickerDownloadDialog(context);
        } else if (currentItem.getDownloadState() == 2) {
            downloadButton.setOnClickListener(this);
            downloadTipText.setText("Apply");
            downloadButton.setBackgroundColor(Color.parseColor("#da4153"));
        }
    }

    /**
     * Frees the cached preview bitmap when the view goes away; bindItem decodes a new one when the
     * view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }
}
