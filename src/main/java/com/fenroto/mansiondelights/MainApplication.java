/*
 * Starts four SDK helpers in onCreate, in the order written: Adjust, XinydAFTracking, AdMob and VK
 * login. Application.onCreate runs before any activity of the process is created.
 */
package com.fenroto.mansiondelights;

import android.app.Application;

import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.admob.AdMobHelper;
import com.bravalio.platform.android.vk.VKLoginHelper;

/**
 * Starts the SDK parts that have to start with the application, before MainActivity.
 */
public class MainApplication extends Application {
	/**
	 * The app token handed to AdjustHelper at start-up.
	 */
	private String adjustAppToken = "YOUR_ADJUST_APP_TOKEN";

	@Override
	public void onCreate() {
		super.onCreate();
		AdjustHelper.initAdjust(this, adjustAppToken, true);
		XinydAFTracking.initTracking(this);
		AdMobHelper.initInApplication(this);
		VKLoginHelper.initVK(this);
	}
}
