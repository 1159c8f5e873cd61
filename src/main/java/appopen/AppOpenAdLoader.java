package appopen;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cyvirix.lib.util.LogUtil;

/**
 * Keeps one full-screen app-open ad for the unit named at construction, and shows it when the app
 * comes to the foreground over the activity set last. A closed or failed ad is fetched anew on the
 * next show request.
 */
public class AppOpenAdLoader {
    private final String adUnitId;
    private final Application application;
    private InterstitialAd ad;
    private Activity activity;
    private boolean showing = false;

    public AppOpenAdLoader(String adUnitId, Application application) {
        this.adUnitId = adUnitId;
        this.application = application;
    }

    /**
     * Starts a load unless an ad is already loading or loaded.
     */
    public void fetchAd() {
        if (ad != null && (ad.isLoading() || ad.isLoaded())) {
            return;
        }
        ad = new InterstitialAd(application);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.log("appopen", adUnitId + " onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdClosed() {
                showing = false;
                fetchAd();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the loaded ad while an activity is in front; with no ad loaded it fetches one for the
     * next time.
     */
    public void showAdIfAvailable() {
        if (showing || activity == null) {
            return;
        }
        if (ad == null || !ad.isLoaded()) {
            fetchAd();
            return;
        }
        showing = true;
        ad.show();
    }
}
