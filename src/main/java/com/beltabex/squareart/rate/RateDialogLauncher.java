/*
 * Decides whether to show RateDialog, checking in order: not already rated, a remote-config
 * percent roll, the daily show cap, then the share-count schedule. When the dialog is shown, it
 * logs the show and increments the day count.
 */
package com.beltabex.squareart.rate;

import android.app.Activity;
import android.content.Context;

/**
 * Shows the rating dialog when the share count and remote config allow it.
 */
public class RateDialogLauncher {
    public static void showIfNeeded(Activity activity) {
        int firstShowCount = RatePrefs.getFirstShowTimes(activity);
        showRateIfEligible(activity, firstShowCount);
    }

    private static void showRateIfEligible(Context context, int firstShow) {
        if (RatePrefs.hasRated(context)) {
            return;
        }

        if (!RatePrefs.shouldShowRate(context)) {
            return;
        }

        int dayShowCount = RatePrefs.getDayShowCount(context);
        int dayMaxCount = RatePrefs.getDayMaxTimes(context);
        if (dayShowCount >= dayMaxCount) {
            return;
        }

        int shareCount = RatePrefs.getInshareCount(context);
        int againTimes = RatePrefs.getAgainTimes(context);

        if (!shouldShow(shareCount, firstShow, againTimes)) {
            return;
        }

        RatePrefs.logRate("show");
        RateDialog dialog = new RateDialog(context, true);
        dialog.show();

        RatePrefs.incrementDayShow(context);
    }

    /**
     * Shows at the first-show count, then every againTimes + 1 shares after it; with firstShow 3
     * and againTimes 1 it shows at 3, 5, 7. The != 0 check prevents a zero divisor when againTimes
     * is -1.
     */
    private static boolean shouldShow(int shareCount, int firstShow, int againTimes) {
        if (shareCount == firstShow) {
            return true;
        }

        if (shareCount > firstShow && againTimes + 1 != 0) {
            if ((shareCount - firstShow) % (againTimes + 1) == 0) {
                return true;
            }
        }

        return false;
    }

}
