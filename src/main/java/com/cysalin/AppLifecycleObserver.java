/*
 * Receives the start and stop events of whatever Lifecycle it is registered on, through
 * annotation-bound callbacks.
 */
package com.cysalin;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

class AppLifecycleObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
    }

    /**
     * The observed Lifecycle dispatches ON_START and ON_STOP alternately, so these two callbacks
     * pair up.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
    }
}
