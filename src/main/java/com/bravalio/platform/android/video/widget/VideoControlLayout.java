/*
 * Builds a full-screen overlay of video controls (back, play, centre play, elapsed and total time,
 * seek bar) and forwards taps and seeks to an onVideoControlListener. The controls exist only for
 * three listed game ids; for any other id the layout stays empty and no listener is attached. The
 * player pushes state in through initVideoInfo, changeVideoInfo and videoPlayComplete, which
 * rewrite the time labels and seek bar. Times are shown and seeked in whole seconds.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoControlLayout extends RelativeLayout{
	private Activity mActivity;
	private VideoBackButton backButton;
	private VideoPlayButton playButton;
	private VideoCenterPlayButton centerPlayButton;
	private VideoPlayTime videoPlayTime;
	private VideoTotalTime videoTotalTime;
	private VideoSeekBar videoSeekBar;
	private RelativeLayout seekBarLayout;
	private XinydInterface.onVideoControlListener mListener;
	
	public VideoControlLayout(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException. initView runs
		// before initViewListener so that the listener setup can tell which controls were built.
		mActivity = (Activity) context;
		initView();
		initViewListener();
	}
	
	public void setVideoControlListener(XinydInterface.onVideoControlListener listener){
		mListener = listener;
	}
	
	private void initView(){
		// Controls are built only for these game ids; for any other, every field stays null
		// and the layout is empty.
		if(Constant.gameID == 93 ||Constant.gameID == 97 || Constant.gameID == 135){
			// The layout fills its FrameLayout parent and has a transparent background, so only
			// the child controls draw.
			setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			setBackgroundColor(Color.TRANSPARENT);
			
			//返回按钮布局
			backButton = new VideoBackButton(mActivity);
			addView(backButton);
			
			//播放与暂停按钮布局
			playButton = new VideoPlayButton(mActivity);
			addView(playButton);
			
			//中间播放暂停按钮
			centerPlayButton = new VideoCenterPlayButton(mActivity);
			addView(centerPlayButton);
			
			//播放时间布局
			videoPlayTime = new VideoPlayTime(mActivity);
			addView(videoPlayTime);
			
			//视频总时间
			videoTotalTime = new VideoTotalTime(mActivity);
			addView(videoTotalTime);
			
			//视频进度条布局
			seekBarLayout = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams SeekBarLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 56));
			// The seek bar row stretches between the sibling views whose ids are 2 and 3, is
			// aligned to the bottom and is raised by a 180-unit bottom margin.
			SeekBarLayoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
			SeekBarLayoutParams.addRule(RelativeLayout.LEFT_OF, 3);
			SeekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			SeekBarLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, XinydUtils.getPXHeight(mActivity, 40), XinydUtils.getPXHeight(mActivity, 180));
			seekBarLayout.setLayoutParams(SeekBarLayoutParams);
			videoSeekBar = new VideoSeekBar(mActivity);
			seekBarLayout.addView(videoSeekBar);
			addView(seekBarLayout);
		}
		
	}
	
	private void initViewListener(){
		// Each listener is attached only if its control exists, so for other game ids nothing is
		// wired.
		if(backButton != null){
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.onTouchBack();
					}
				}
			});
		}
		
		if(playButton != null){
			playButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping either play button toggles both buttons, which keeps them in step;
					// the two taps differ only in the callback they fire.
					playButton.changeButtonBackground();
					centerPlayButton.showOrHiddenButton();
					if(mListener != null){
						mListener.onTouchPlay();
					}
				}
			});
		}
		
		if(centerPlayButton != null){
			centerPlayButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playButton.changeButtonBackground();
					centerPlayButton.showOrHiddenButton();
					if(mListener != null){
						mListener.onTouchCenterPlay();
					}
				}
			});
		}
		
		if(videoSeekBar != null){
			videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress is reported once, when the drag ends, in seconds, because
					// initVideoInfo sets the bar's max in seconds.
					if(mListener != null){
						mListener.onSlideProgress(seekBar.getProgress());
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
		}
		
		if(seekBarLayout != null){
		seekBarLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
           	 	
                Rect rect = new Rect();
                videoSeekBar.getHitRect(rect);

                // Forward touches near the seek bar to it, clamped to its horizontal bounds
                if (event.getY() >= (rect.top - 500) && event.getY() <= (rect.bottom + 500)) {
                    float y = rect.top + rect.height() / 2;
                    // x is made relative to the bar and clamped to its width. With rect left 40
                    // and width 600, a touch at 20 gives 0 and a touch at 700 gives 600.
                    float x = event.getX() - rect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    // A new event is built with y fixed at the rect's vertical middle and the
                    // original times, action and meta state.
                    MotionEvent eventNew = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    return videoSeekBar.onTouchEvent(eventNew);
                }
                return false;
            }
        });
		}
	}

	/**
	 * Toggles both play buttons once, as a tap does, but without calling the listener. It needs
	 * the controls to exist.
	 */
	public void videoPlayComplete(){
		playButton.changeButtonBackground();
		centerPlayButton.showOrHiddenButton();
	}
	
	public void initVideoInfo(int totalDuration){
		// Milliseconds are rounded to the nearest second: 12499 gives 12 and 12500 gives 13.
		int video_time = totalDuration / 1000;
		if (totalDuration - video_time * 1000 >= 500) {
			video_time += 1;
		}
		// Values below 10 get a leading zero, so 7 shows "00:07" and 45 shows "00:45". The seek
		// bar max becomes the rounded second count.
		if(video_time > 9){
			videoTotalTime.setText("00:" + video_time);
		}else{
			videoTotalTime.setText("00:0" + video_time);
		}
		videoSeekBar.setMax(video_time);
	}
	
	public void changeVideoInfo(int timePassed){
		// Elapsed time uses the same rounding, so progress is in the same whole-second units as
		// the max set by initVideoInfo.
		int video_time = timePassed / 1000;
		if (timePassed - video_time * 1000 >= 500) {
			video_time += 1;
		}
		if(video_time > 9){
			videoPlayTime.setText("00:" + video_time);
		}else{
			videoPlayTime.setText("00:0" + video_time);
		}
		videoSeekBar.setProgress(video_time);
	}
}
