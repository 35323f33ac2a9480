/*
 * Runs a one-second countdown on a view whose children are tagged with digit strings. A background
 * Timer posts each tick to the UI thread through MainActivity.instance, and each tick hides the
 * child whose tag equals the new remaining count. setCountdownAndStart makes tags 0 to secs-1
 * visible again and then starts the Timer. Reaching zero calls the listener's onTimeUp and then
 * stop, which cancels the Timer and hides the whole view. If no activity is available when a tick
 * fires, the Timer is cancelled instead.
 */
package com.cysalin.ui.games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cysalin.MainActivity;
import com.cysalin.R;

import java.util.Timer;
import java.util.TimerTask;

import app.tracking.Refreshable;

public class GameTimer extends LinearLayout {
    /**
     * Decremented only inside tick, which always runs on the UI thread.
     */
    private int secondsLeft;
    public Refreshable listener;
    private Timer timer;

    public GameTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void tick() {
        this.secondsLeft--;
        // Hide the countdown view tagged with the new remaining count
        View digitView = findViewWithTag(String.valueOf(this.secondsLeft));
        if (digitView != null) {
            digitView.setVisibility(View.INVISIBLE);
        }
        // Example: starting at 3, the ticks hide tags 2, 1 and 0 in turn, and the third tick also
        // ends the countdown.
        if (this.secondsLeft == 0) {
            onCountdownFinished();
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_game_timer, this);
    }

    private void cancelTimer() {
        Timer timer = this.timer;
        if (timer == null) {
            return;
        }
        timer.cancel();
        this.timer.purge();
        // Clearing the field makes a repeat cancel, for example stop after the countdown finished,
        // return early.
        this.timer = null;
    }

    private void postTickToUi() {
        MainActivity mainActivity = MainActivity.instance;
        if (mainActivity == null) {
            cancelTimer();
        } else {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            });
        }
    }

    public void stop() {
        cancelTimer();
        setVisibility(View.INVISIBLE);
    }

    public void onCountdownFinished() {
        this.listener.onTimeUp();
        stop();
    }

    public void setCountdownAndStart(int secs) {
        this.secondsLeft = secs;
        // Shows again what an earlier countdown hid.
        setVisibility(View.VISIBLE);
        for (int i = 0; i < secs; i++) {
            View digitView = findViewWithTag(String.valueOf(i));
            if (digitView != null) {
                digitView.setVisibility(View.VISIBLE);
            }
        }
        setBackgroundColor(getResources().getColor(R.color.Blue));
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                postTickToUi();
            }
        }, 1000L, 1000L);
    }
}
