/*
 * Lets the user reselect a photo, go back to the effect list, save a processed image and share it.
 * It also supplies the native and reward ad managers. When topToShare is called, the bitmap is
 * saved as a JPEG under Pictures in a "SquareArt" folder. The save callback stores the resulting
 * uri in savedUri, and openShareAndFinish reads it, so ShareActivity only opens after a save
 * succeeds.
 */
package com.beltabex.squareart.aibox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveCallback;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.libnativemanager.NativeAdManager;
import rewardad.RewardAdManager;
import tracking.EventTracker;

import com.beltabex.squareart.activity.ShareActivity;
import com.beltabex.squareart.ad.view_admob_native_view;
import com.effect.ai.activity.MainProcessBeforeAdActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * SquareArt specific MainProcessBeforeAdActivity
 */
public class AIBoxProcessAdActivity extends MainProcessBeforeAdActivity {
    private Uri savedUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this).logEvent("aieffect_go_show", null);
    }

    @Override
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial effectBeanMaterial) {
        Intent intent = new Intent(this, AIPhotoSelector.class);
        // If an AIPhotoSelector is already in the back stack, the activities above it are cleared
        // so that it is brought forward instead of stacking a second copy; finish() below also
        // closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", 4);
        intent.putExtra("ai_material", effectBeanMaterial);
        intent.putExtra("AIBoxFirstOpenGallery", false);
        // With reselect true, the selector logs its show and back events; the tips flag is false,
        // so no tips overlay appears.
        intent.putExtra("reselect", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void jumpAIListActivity() {
        startActivity(new Intent(this, AIBoxEffectListActivity.class));
    }

    @Override
    protected NativeAdManager getNativeManger() {
        return new view_admob_native_view(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    protected RewardAdManager getReWardAdManager() {
        return RewardAdManager.getInstance("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    public void topToShare(Bitmap bitmap) {
        super.topToShare(bitmap);
        // The save runs after the base topToShare and reports back through the callback, so
        // sharing waits for the file to exist.
        BitmapSaver.save(getApplicationContext(), bitmap, SaveDir.PICTURES, "SquareArt",
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaveFailed(Exception e) {
                        Toast.makeText(AIBoxProcessAdActivity.this, "save error, please " +
                                "try again", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onSaveSucceeded(String path, Uri uri) {
                        // The uri goes into a static field on ShareActivity and into this
                        // instance, which openShareAndFinish checks.
                        ShareActivity.savedImageUri = uri;
                        savedUri = uri;
                        Toast.makeText(AIBoxProcessAdActivity.this, "save successfully", Toast.LENGTH_SHORT).show();
                        openShareAndFinish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void openShareAndFinish() {
        // Returns without navigating unless a save has succeeded and set savedUri.
        if (savedUri == null) {
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uri", savedUri.toString());
        intent.putExtra("isFromAIBox", true);
        // proceedingMaterial is inherited from the base activity and sent along so the share
        // screen knows which effect was used.
        intent.putExtra("ai_material", proceedingMaterial);
        intent.putExtra("from", 4);
        startActivity(intent);
        finish();
        // Two SaveClick events are logged, one with "all" and one with "aibox".
        EventTracker.logEvent(this, "SaveClick", "all");
        EventTracker.logEvent(this, "SaveClick", "aibox");
    }
}
