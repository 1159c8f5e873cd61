/*
 * Routes lifecycle events for AppOpenManager, forwarding only ON_START to onStart.
 */
package com.beltabex.squareart.levelpart;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass returns at once because no ON_ANY handler is mapped.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, approveCall blocks repeat calls of onStart for the same
            // event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                manager.onStart();
            }
        }
    }
}
