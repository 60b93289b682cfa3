/*
 * Builds a full-screen dark panel with a centered, animated image. Every game id, listed or not,
 * reaches initDefaultLayout, so all games get the same look. The image and its animation are
 * looked up by name in Constant.resPackageName, and the animation starts as soon as the view is
 * constructed.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

public class GameForumLoadingView extends LinearLayout {
	/**
	 * Both fields hold the same constructor argument; context is used for resources and child
	 * views.
	 */
	private Context context;
	private Activity mActivity;
	public GameForumLoadingView(Context context) {
		super(context);
		this.context = context;
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				initDefaultLayout();
				break;
			}//endregion
			case 93:
			case 97:
			case 127:
			case 132:
			// The default label catches every id, so 135 and any unlisted id also run
			// initDefaultLayout.
			default:{//region Mafia Grand Museum
				initDefaultLayout();
				break;
			}//endregion
		}
	}

	private void initDefaultLayout(){
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.rgb(28,28,28));

		// The inner box wraps the image, with 10 px padding on each side and a minimum size of 80
		// by 40 raw pixels.
		LinearLayout linearLayout = new LinearLayout(context);
		ImageView loadingImage = new ImageView(context);

		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(10, 10, 10, 10);
		linearLayout.setBackgroundColor(Color.rgb(28,28,28));
		linearLayout.setMinimumHeight(40);
		linearLayout.setMinimumWidth(80);
		linearLayout.setOrientation(VERTICAL);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		loadingImage.setLayoutParams(params);
		// getIdentifier returns 0 when no drawable named web_loading exists in
		// Constant.resPackageName, and getDrawable(0) then throws Resources.NotFoundException, so
		// construction fails.
		loadingImage.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("web_loading","drawable",Constant.resPackageName)));
		linearLayout.addView(loadingImage);

		// The animation is looked up the same way, so a missing loading_animation also throws
		// during construction; starting it here means it runs from creation.
		Animation animation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("loading_animation","anim",Constant.resPackageName));
		loadingImage.startAnimation(animation);

		this.addView(linearLayout);
	}
}
