/*
 * Plays one video full screen. It reads the url and the start second from the launching intent,
 * then seeks the VideoView and starts it.
 */
package com.cysalin.ui.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.cysalin.R;

/**
 * Plays the video at extra "videoURL" from extra "seconds" (NavigationCoordinator.playVideo).
 */
public class FullscreenVideo extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_video);

        String url = getIntent().getStringExtra("videoURL");
        // Without the extra, playback starts at 0.
        int seconds = getIntent().getIntExtra("seconds", 0);

        videoView = (VideoView) findViewById(R.id.fullscreen_video_view);
        videoView.setVideoURI(Uri.parse(url));
        // VideoView seeks in milliseconds, so a start of 90 seconds becomes 90000.
        videoView.seekTo(seconds * 1000);
        videoView.start();
    }
}
