/*
 * Builds a black full-screen FrameLayout in code that holds one VideoView, and plays the URI from
 * extra "url" with a media controller.
 */
package cn.lorvaria.sincityassist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at extra "url" over the whole screen.
 */
public class FullScreenVideo extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is dropped before setContentView, because Android only accepts
		// requestWindowFeature before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		String url = getIntent().getStringExtra("url");
		// With no url nothing is set or started, and the screen stays black.
		if (url != null) {
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback before the activity is torn down, so the player is not left running.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
