/*
 * Drives the rate prompt through the share screen under Robolectric: each test shares a picture,
 * collects any RateDialog that came up, and taps through the prompt, star and feedback dialogs by
 * view id. Remote config is loaded from the XML defaults around each test, and its rate_rate value
 * is forced to 100 through reflection, so whether a prompt comes rests on the share counts. The
 * rated flag is read through RatePrefs and the last open time sits in art_rate_prefs, so within a
 * test each share builds on the shares before it.
 */
package com.beltabex.squareart.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beltabex.squareart.R;
import com.beltabex.squareart.activity.HomeActivity;
import com.beltabex.squareart.activity.ShareActivityTest;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * How many entries of ShadowDialog's shown list shareOnce has already looked at, so each call
     * reports only dialogs shown since the call before; JUnit makes a new instance per test, so it
     * starts at 0 in every test.
     */
    private int seen;

    @Before
    public void remoteConfig() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        serverPromptsEveryone();
    }

    /** The server answers: prompt every user the counts allow (the default rolls 25 %). */
    private static void serverPromptsEveryone() throws Exception {
        // The value map is private, so reflection reads it off the singleton and the key is put in
        // directly; the cast to Map<String, String> is unchecked, hence the suppression.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) values.get(FirebaseRemoteConfig.getInstance());
        // 100 lets the roll pass for every user, so a missing prompt in these tests comes from the
        // counts.
        map.put("rate_rate", "100");
    }

    /**
     * Loads the XML defaults again so the next test starts from them too.
     */
    @After
    public void defaults() {
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }

    /** One more finished picture on the share screen: the new rate prompt, or null. */
    private RateDialog shareOnce() {
        ShareActivityTest.share(ShareActivityTest.green());
        // idleFor moves the main looper's clock on by 500 ms and runs what falls due, so a prompt
        // posted with a short delay is up before the dialogs are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RateDialog shown = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks only the dialogs added since the last call; other dialog types are skipped, and if
        // several rate dialogs came, the last one is returned.
        for (; seen < dialogs.size(); seen++) {
            if (dialogs.get(seen) instanceof RateDialog) shown = (RateDialog) dialogs.get(seen);
        }
        return shown;
    }

    private static Dialog tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one the click opened, or the same dialog again when the click
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean rated() {
        return RatePrefs.hasRated(RuntimeEnvironment.getApplication());
    }

    private static void home() throws Exception {
        // Building the activity runs it through setup to resumed, which is where the test below
        // expects the counts to restart once a day has passed.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("backhome", true)).setup();
        // Applied again after home has started, so the roll stays at 100 whatever home's start
        // does to the remote values.
        serverPromptsEveryone();
    }

    @Test
    public void promptComesOnTheFirstShareThenEveryOtherUpToTheDailyCapUntilADayPasses() throws Exception {
        // the first start: home resumes before the sticker catalogue has loaded
        Field stickers = StickerManager.class.getDeclaredField("instance");
        // Clearing the sticker singleton makes home build a fresh one that has not loaded its
        // catalogue yet.
        stickers.setAccessible(true);
        stickers.set(null, null);
        home();
        StringBuilder pattern = new StringBuilder();
        // Seven shares give x.x.x..: prompts on shares 1, 3 and 5, none on 2, 4 and 6 because
        // every other share is skipped, and none on 7 because three prompts reach the day's cap.
        for (int i = 0; i < 7; i++) pattern.append(shareOnce() != null ? 'x' : '.');
        assertEquals("x.x.x..", pattern.toString());

        // back home the same day: the counts go on
        home();
        // The eighth share still meets the cap, since returning home on the same day did not
        // restart the counts.
        assertNull(shareOnce());
        // a day after the last count started, home starts them again
        RuntimeEnvironment.getApplication().getSharedPreferences("art_rate_prefs", 0).edit()
                .putLong("rate_last_open_app_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // With the last open time put back 25 hours, more than a day has passed, so home restarts
        // the counts and the next share prompts again.
        home();
        assertTrue(shareOnce() != null);
    }

    @Test
    public void feedbackMarksRatedOnlyWithAChoiceAndThenThePromptStops() {
        // The first share prompts; rate_gofeed replaces the prompt with the feedback dialog.
        Dialog feedback = tap(shareOnce(), R.id.rate_gofeed);
        assertTrue(feedback instanceof FeedbackDialog);
        // Submitting with no choice made closes the dialog but leaves the user unrated.
        tap(feedback, R.id.feed_submit);
        assertFalse(feedback.isShowing());
        assertFalse(rated());

        // The second share is a skipped one; the third prompts again.
        assertNull(shareOnce());
        feedback = tap(shareOnce(), R.id.rate_gofeed);
        // A tapped choice turns selected; submitting with it marks the user rated, after which
        // shares bring no prompt.
        tap(feedback, R.id.ll_feed2);
        assertTrue(feedback.findViewById(R.id.ll_feed2).isSelected());
        tap(feedback, R.id.feed_submit);
        assertTrue(rated());
        assertNull(shareOnce());
        assertNull(shareOnce());
    }

    @Test
    public void fewerThanFiveStarsThankAndFiveOpenTheStorePage() {
        Dialog stars = tap(shareOnce(), R.id.rate_gorate);
        assertTrue(stars instanceof RateStarDialog);
        // Three stars close the star dialog with a thank-you toast and do not count as rated.
        tap(stars, R.id.iv_star_3);
        assertFalse(stars.isShowing());
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(rated());

        // Share two is skipped and share three brings the prompt back; the five-star tap opens the
        // store question and marks the user rated at once, before any button is pressed.
        shareOnce();
        stars = tap(shareOnce(), R.id.rate_gorate);
        AlertDialog store = (AlertDialog) tap(stars, R.id.iv_star_5);
        assertTrue(rated());

        // no store app here, only a browser: the store's web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The positive button starts a view intent whose data must be the store's web page for the
        // app's package.
        store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.beltabex.squareart",
                String.valueOf(opened.getData()));
    }
}
