/*
 * Shows a single video full screen and closes when it ends. onCreate removes the title, action bar
 * and status bar, then sets a prepared listener that starts playback and hides the loading bar,
 * and a completion listener that sets playbackCompleted and finishes. The activity also finishes
 * at once when it has no extras or is recreated from saved state, so a configuration change closes
 * the player instead of resuming it.
 */
package fi.pelmeza;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.util.Date;

/**
 * Full-screen player for the URL in the intent extra "fi.pelmeza.UpsiVideoView.URL". It closes when
 * playback completes.
 */
public class UpsiVideoView extends BaseProgressActivity {

    private VideoView videoView;
    private ProgressBar loadingBar;

    private final String urlKey = "VideoURL";
    private final String fallbackUrlKey = "VideoURL";
    private String videoUrl;

    private boolean playbackCompleted = false;
    private Date playStartTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_upsi_video_view);

        videoView = findViewById(R.id.video_view);
        loadingBar = findViewById(R.id.loading);

        hideActionBar();

        //handle instance state
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                videoUrl = null;
                finish(); // exit immediately
            } else {
                // If the key is missing, the path is null and is still passed to setVideoPath.
                videoUrl = extras.getString("fi.pelmeza.UpsiVideoView.URL");
                if (BuildConfig.DEBUG)
                    Log.d(getClass().getName(), "Loading url " + videoUrl);
                videoView.setVideoPath(videoUrl);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        playStartTime = new Date();
                        // The loading bar stays visible until the media is prepared and playback
                        // has begun.
                        loadingBar.setVisibility(View.GONE);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        playbackCompleted = true;
                        finish();
                    }
                });
                attachMediaController();
            }
        } else {
            // Exit immediately
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void attachMediaController() {
        // false hides the fast-forward and rewind buttons.
        MediaController mediaController = new MediaController(this, false);
        videoView.setMediaController(mediaController);
    }

    private void hideActionBar() {
        this.getSupportActionBar().hide();
    }


}
