/*
 * Tracks the activity currently in the foreground through activity callbacks. When the whole
 * process reaches ON_START, it passes that activity to the shared app-open loader and asks it to
 * show an ad. The constructor registers both listeners, creates the static loader and fetches the
 * first ad, so it must run before any onStart.
 */
package com.beltabex.squareart.levelpart;

import appopen.AppOpenAdLoader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.beltabex.squareart.Application.SquareArtApplication;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application application;
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The loader is stored in a static field on the application class, where onStart reads it.
        SquareArtApplication.appOpenAdLoader = new AppOpenAdLoader("base_appopenad", application);
        SquareArtApplication.appOpenAdLoader.fetchAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        SquareArtApplication.appOpenAdLoader.setActivity(currentActivity);
        SquareArtApplication.appOpenAdLoader.showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed overwrite the reference, so it follows the newest visible
        // activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that is not current, until the
        // next start or resume sets it again.
        currentActivity = null;
    }
}
