package com.bravalio.platform.android.video;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.video.widget.VideoControlLayout;

/**
 * The player of VideoUtils.playVideo: the clip (a path or uri in EXTRA_PATH) plays at once, under
 * VideoControlLayout's controls; back closes the screen.
 */
public class VideoPlayActivity extends Activity {
	static final String EXTRA_PATH = "path";

	private VideoView videoView;
	private VideoControlLayout controlLayout;
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			controlLayout.changeVideoInfo(videoView.getCurrentPosition());
			videoView.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		controlLayout = new VideoControlLayout(this);
		root.addView(controlLayout);
		setContentView(root);

		controlLayout.setVideoControlListener(new XinydInterface.onVideoControlListener() {
			@Override
			public void onTouchPlay() {
				playOrPause();
			}

			@Override
			public void onTouchCenterPlay() {
				playOrPause();
			}

			@Override
			public void onTouchBack() {
				finish();
			}

			@Override
			public void onSlideProgress(int progress) {
				videoView.seekTo(progress * 1000);
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				controlLayout.initVideoInfo(videoView.getDuration());
				videoView.start();
				videoView.post(progress);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				controlLayout.changeVideoInfo(videoView.getDuration());
				controlLayout.videoPlayComplete();
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
	}

	@Override
	protected void onDestroy() {
		videoView.removeCallbacks(progress);
		videoView.stopPlayback();
		super.onDestroy();
	}

	private void playOrPause() {
		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			videoView.start();
		}
	}
}
