/*
 * Hosts the Unity player and bridges calls from Unity script to the Xinyd SDK classes and back.
 * onCreate sets up crash dumps, swaps the standard UnityPlayer view for a UnityPlayerWrapper,
 * initializes the SDK and Facebook, and installs a keyboard listener. Most public methods post
 * work to the UI thread, call an SDK method with a listener, and answer by building a JSON object
 * with an opCode that unityCallback or unityCallback2 sends to the Unity object named XYDSDK.
 * Lifecycle overrides forward each event to the SDK, and the frontend_params intent extra waits in
 * localIntentMsg until Unity pulls it with popLocalIntentMsg.
 */
package com.fenroto.mansiondelights;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.utils.ApkUtils;
import com.bravalio.utils.CrashUtils;
import com.bravalio.utils.KeyboardProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity so that the inherited mUnityPlayer field exists after super.onCreate
 * and can be replaced by the wrapper; the public methods below are the entry points Unity calls
 * into.
 */
public class MainActivity extends UnityPlayerActivity {

	private static int is_3_Platform;
	/**
	 * Refers to the same object as mUnityPlayer once onCreate has run, kept with its own type so
	 * wrapper-only keyboard methods can be called without a cast; it is null before onCreate, so
	 * the keyboard methods must not be called earlier.
	 */
	private UnityPlayerWrapper mUnityPlayerWrapper;

	/**
	 * Passed to Xinyd.init together with language, clientID and clientSecret; none of these four
	 * is changed after construction.
	 */
	private int gameID = 135;
	private String language = "zh_TW";
	/**
	 * Never given to the SDK; it is only echoed back to Unity as platformID in every successful
	 * login message.
	 */
	private int platformID = 66;
	private String clientID = "YOUR_CLIENT_ID";
	private String clientSecret ="YOUR_CLIENT_SECRET";
	private String packageName="";
	private String debugString = "";
	/**
	 * Holds the latest non-empty frontend_params extra seen by onCreate, onNewIntent or onResume;
	 * starts as an empty string rather than null, and popLocalIntentMsg hands it out once and
	 * empties it.
	 */
	private String localIntentMsg = "";
	/**
	 * Rises from 0 to 1 on the first afterAutoLogin call and never goes back, so Xinyd.afterLogin
	 * runs at most once per activity instance.
	 */
	private int afterLoginCallTimes = 0;
	private boolean isGetGamePackageInfoSuc = false;
	// visible window frame captured before the keyboard was shown
	private Rect originRect = null;
	/**
	 * Order matters here: super.onCreate creates mUnityPlayer, which must exist before it is
	 * detached and replaced, and Xinyd.init must come before xinydOnCreate, the notification
	 * switch and the package-info request, which all go through the SDK.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 30 the window is left unresized for the soft keyboard and KeyboardProvider
		// reports the height instead; below that the window resizes, so the visible frame shrinks
		// and the global-layout listener in addKeyBoardListener can measure the difference.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	    } else {
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    }
		
		// getExternalFilesDir returns null when shared storage is unavailable, so the app's
		// internal files directory is used as the base for crash dumps instead.
		File dir = this.getExternalFilesDir(null);
		if (dir == null) {
			dir = this.getFilesDir();
		}
		// If building the directory or its absolute path throws, breakpad is still initialized,
		// but with the bare relative path "Crashes".
		try {
			File crashDir = new File(dir, "Crashes");
			if (!crashDir.exists()) {
				crashDir.mkdirs();
			}
			CrashUtils.initbreakpad(crashDir.getAbsolutePath());
		} catch (Exception e) {
			CrashUtils.initbreakpad("Crashes");
		}

		// use Custom UnityPlayerWrapper class instead of standard UnityPlayer
		Log.w("UnityPlayerActivity", "Remove standard UnityPlayer");
		// The standard player view is detached from its parent so that only the wrapper is in the
		// layout; leaving it attached would keep two player views in the hierarchy.
		ViewGroup playerParentView = (ViewGroup)mUnityPlayer.getParent();
		playerParentView.removeView(mUnityPlayer);
		Log.w("UnityPlayerActivity", "Create UnityPlayerWrapper");
		mUnityPlayerWrapper = new UnityPlayerWrapper(this);
		// Reassigning the inherited field means getPlayer and any code using mUnityPlayer now see
		// the wrapper.
		mUnityPlayer = mUnityPlayerWrapper;
		Log.w("UnityPlayerActivity", "Setup UnityPlayerWrapper");
		setContentView(mUnityPlayer);
		// Focus goes to the player view so key and text input are delivered to it after the
		// content view changes.
		mUnityPlayer.requestFocus();
		
		ApkUtils.init(UnityPlayer.currentActivity.getAssets());
		
		// The package name is passed twice, as two separate arguments; the boolean and the literal
		// string are handed over unchanged.
		Xinyd.init(this, gameID, language, Xinyd.Platform.FENROTO,
				clientID ,clientSecret,true, "anonymous_only", getPackageName(), getPackageName());
		Xinyd.xinydOnCreate(savedInstanceState);
		// Server-pushed notifications start switched off; Unity can turn them on later through
		// setServerNotification.
		setServerNotification(false);
		// The outcome is ignored: both callbacks are empty, so nothing in the activity changes
		// whatever the SDK reports.
		Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
			
			@Override
			public void onSuccessed() {
			}
			
			@Override
			public void onFailed() {
			}
		});
		
		this.initFb();
		// onCreate already runs on the UI thread, and runOnUiThread runs an action at once when
		// called there, so the listener is installed before onCreate returns.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addKeyBoardListener();
			}
		});
		
		Intent intent = getIntent();

		String frontendParams = null;
		try
		{
		// getStringExtra can throw if the extras cannot be unparcelled, so a failure leaves
		// frontendParams null and the message is logged as missing.
		frontendParams = intent.getStringExtra("frontend_params");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty or missing extra counts as no message and leaves any earlier localIntentMsg as
		// it was.
		if(frontendParams!=null && frontendParams.length() > 0)
		{
			this.localIntentMsg = frontendParams;
			Log.w("xydSDK", "onNewIntent has message: " + frontendParams);
		}
		else
		{
			Log.w("xydSDK", "onNewIntent null message");
		}
	}

	/**
	 * Called instead of onCreate when the running activity receives a new intent; it reads
	 * frontend_params the same way, and then the resume that follows reads the same intent again
	 * through getIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		String frontendParams = null;
		try
		{
		frontendParams = intent.getStringExtra("frontend_params");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(frontendParams!=null && frontendParams.length() > 0)
		{
			this.localIntentMsg = frontendParams;
			Log.w("xydSDK", "onNewIntent has message: " + frontendParams);
		}
		else
		{
			Log.w("xydSDK", "onNewIntent null message");
		}
		// Without setIntent, getIntent in onResume would keep returning the launch intent, so the
		// new intent's extra would never be blanked there.
		this.setIntent(intent);
		Xinyd.xinydOnNewIntent(intent);
	}

	/**
	 * After onCreate this returns the UnityPlayerWrapper, not the player the superclass created.
	 */
	public UnityPlayer getPlayer()
	{
		return mUnityPlayer;
	}

	/**
	 * Unity may call these from its own thread, while view and input-method work must run on the
	 * UI thread, so each wrapper call is posted there.
	 */
	public void hideKeyboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUnityPlayerWrapper.hideKeyboard();
			}
		});
	}

	public void toggleKeyboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUnityPlayerWrapper.toggleKeyboard();
			}
		});
	}

	/**
	 * Logs the requested options, then on the UI thread saves the current visible frame into
	 * originRect before asking the wrapper to show the keyboard.
	 */
	public void showKeyboard(final int keyboardType,
							 final boolean autocorrection,
							 final boolean multiline,
							 final boolean secure) {
		Log.w("keyboard", "showKeyboard:"+keyboardType +" auto:"+autocorrection+" multi:"+multiline+" secure:"+secure);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The frame is saved only while the keyboard is hidden, so it records the
				// full-height frame; a second call while the keyboard is already up keeps that
				// frame rather than overwriting it with the reduced one.
				if(!mUnityPlayerWrapper.isKeyboardVisible()) {
					Rect r = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					originRect = r;
				}
				mUnityPlayerWrapper.showKeyboard(keyboardType, autocorrection, multiline, secure);
			}
		});
	}

	public void forceFinishComposing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUnityPlayerWrapper.forceFinishComposing();
			}
		});
	}

	/**
	 * Same frame capture as the four-argument overload, followed by the wrapper's no-argument
	 * showKeyboard.
	 */
	public void showKeyboard() {
		Log.w("keyboard", "showKeyboard");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mUnityPlayerWrapper.isKeyboardVisible()) {
					Rect r = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					originRect = r;
				}
				mUnityPlayerWrapper.showKeyboard();
			}
		});
    }

	/**
	 * Unlike the other keyboard methods this reads the wrapper state directly on the calling
	 * thread instead of posting to the UI thread.
	 */
	public boolean isKeyboardVisible() {
		return mUnityPlayerWrapper.isKeyboardVisible();
    }
	
	/**
	 * In every lifecycle override below, the SDK is told about the event before the superclass
	 * handles it.
	 */
	@Override
    protected void onRestart()
    {
        Xinyd.xinydOnRestart();
        super.onRestart();
    }
	
	@Override
	protected void onStart()
	{
		Xinyd.xinydOnStart(this);
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		// Reads frontend_params again and then blanks it in the intent, so a later resume of the
		// same intent, for example after returning from another activity, finds it empty and
		// leaves localIntentMsg alone.
		Xinyd.xinydOnResume();
		super.onResume();
		
		Intent intent = getIntent();

		String frontendParams = null;
		try
		{
			frontendParams = intent.getStringExtra("frontend_params");
		} catch (Exception e) {
		}
		// Runs whether or not the read succeeded; onCreate and onNewIntent read the extra before
		// this point, so clearing it here does not lose a new message.
		intent.putExtra("frontend_params", "");
		if(frontendParams!=null && frontendParams.length() > 0)
		{
			this.localIntentMsg = frontendParams;
			Log.w("xydSDK", "onResume has message: " + frontendParams);
		}
		else
		{
			Log.w("xydSDK", "onResume null message");
		}
		Log.w("xydSDK", "onResume");
	}
	
	@Override
	protected void onPause()
	{
		Xinyd.xinydOnPause();
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		Xinyd.xinydOnStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Xinyd.xinydOnDestroy();
		super.onDestroy();
	}
	
	/**
	 * Results are handed to the SDK before super, so requests the SDK started reach it whatever
	 * the superclass does with them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Xinyd.xinydOnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Xinyd.xinydOnRequestPermissionsResult(requestCode,permissions,grantResults);
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

/**
 * Runs the SDK login on the UI thread and reports through opCode 1: success carries sessionID,
 * loginToken and platformID; failure carries isFailed 1 and errorCode 400; cancel carries only
 * isFailed 1 and also shows a toast.
 */
public void login(){
	this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			Xinyd.login(new XinydInterface.onXinydLoginListener() {
				
				@Override
				public void onSuccessed(XinydUser xinydUser) {
					
					
					String sid = xinydUser.getUserSession().getSID();
					String loginToken = xinydUser.getUserSession().getToken(); 
					Log.e("xydSDK","sessionID is "+sid );
					// If a put throws, the exception is printed and the partly filled object is
					// still sent, a pattern every reply in this class follows, so Unity must not
					// assume every field is present.
					JSONObject msg = new JSONObject();
					try {
						msg.put("opCode", 1);
						msg.put("sessionID", sid);
						msg.put("loginToken", loginToken);
						msg.put("platformID", platformID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(msg.toString());
					
					
				}
				
				@Override
				public void onFailed(String msg) {
					Log.e("xydSDK", "onFail");
					JSONObject jsonobject = new JSONObject();
					try {
						jsonobject.put("opCode", 1);
						jsonobject.put("isFailed", 1);
						jsonobject.put("errorCode", 400);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(jsonobject.toString());
					
				}
				
				@Override
				public void onCanceled() {
					Log.e("xydSDK", "onFail");
					JSONObject jsonobject = new JSONObject();
					try {
						jsonobject.put("opCode", 1);
						jsonobject.put("isFailed", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(jsonobject.toString());
					// The toast is posted to the UI thread because the thread the SDK uses for
					// this callback is not fixed here.
					MainActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show(); 
						}
					});
				}
			});
		}
	});
}

	/**
	 * The first call reaches Xinyd.afterLogin with an empty string and sets the counter to 1; any
	 * later call sees 1 and does nothing.
	 */
	public void afterAutoLogin(){
		if(this.afterLoginCallTimes<=0) {
			Xinyd.afterLogin("");
			this.afterLoginCallTimes++;
		}
	}
/**
 * Success sends the same opCode 1 message as login; failure and cancel are only logged, so Unity
 * gets no reply in those cases.
 */
public void fbLogin(){
	this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			Xinyd.facebookLogin(new XinydInterface.onXinydLoginListener(){
				@Override
				public void onSuccessed(XinydUser xinydUser)
					{
					String sid = xinydUser.getUserSession().getSID();
					String loginToken = xinydUser.getUserSession().getToken(); 
					Log.e("xydSDK","sessionID is "+sid );
					JSONObject msg = new JSONObject();
					try {
						msg.put("opCode", 1);
						msg.put("sessionID", sid);
						msg.put("loginToken", loginToken);
						msg.put("platformID", platformID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(msg.toString());
				}
				@Override
				public void onFailed(String error)
					{
					Log.e("xydSDK","onFailed");
					}
				@Override
				public void onCanceled() {
					Log.e("xydSDK","onCanceled");
				}
				});
		}
	});
}

	/**
	 * Every outcome replies with opCode 7 and the caller's msgtype as shareType; isSuccess is true
	 * only on success, and errorCode is 0 for success, 1 for failure and 2 for cancel.
	 */
	public void fbShare(final boolean is_app ,final String homepage,final String title,final String image_url,
			final String description,final String imgurl,final String tag,final String qoute,final String name,final String msgtype){
		this.runOnUiThread(new Runnable()
				{
			@Override
			public void run()
					{
				Log.d("xydSDK", "fbShare homePage:"+homepage+", img_link:"+imgurl+", tag:"+tag);
				Xinyd.facebookShare(is_app, homepage, title, image_url, description, imgurl, tag, qoute, name, msgtype, new XinydInterface.onThirdPartyShareListener() {
					@Override
					public void onSuccessed() {
						Log.d("xydSDK", "fbShare success");
						JSONObject msg = new JSONObject();
						try {
							msg.put("opCode", 7);
							msg.put("isSuccess", true);
							msg.put("errorCode", 0);
							msg.put("shareType", msgtype);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(msg.toString());
					}
					@Override
					public void onFailed() {
						Log.d("xydSDK", "fbShare failed");
						JSONObject msg = new JSONObject();
						try {
							msg.put("opCode", 7);
							msg.put("isSuccess", false);
							msg.put("errorCode", 1);
							msg.put("shareType", msgtype);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(msg.toString());
					}
					@Override
					public void onCanceled() {
						Log.d("xydSDK", "fbShare cancel");
						JSONObject msg = new JSONObject();
						try {
							msg.put("opCode", 7);
							msg.put("isSuccess", false);
							msg.put("errorCode", 2);
							msg.put("shareType", msgtype);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(msg.toString());
					}
					});
					}
				});
	}

/**
 * Same reply shape as fbLogin: only success reaches Unity, as opCode 1 with the session fields and
 * platformID.
 */
public void googleLogin(){
	MainActivity.this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			Xinyd.googleLogin(new XinydInterface.onXinydLoginListener(){
				@Override
				public void onSuccessed(XinydUser xinydUser)
					{
					String sid = xinydUser.getUserSession().getSID();
					String loginToken = xinydUser.getUserSession().getToken();
					Log.e("xydSDK","sessionID is "+sid );
					JSONObject msg = new JSONObject();
					try {
						msg.put("opCode", 1);
						msg.put("sessionID", sid);
						msg.put("loginToken", loginToken);
						msg.put("platformID", platformID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(msg.toString());
				
					}
				@Override
				public void onFailed(String error)
					{
					Log.e("xydSDK","onFail");
					}
				@Override
				public void onCanceled() {
					Log.e("xydSDK","onCanceled");
				}
				});
		}
	});
		
}

/**
 * is_on is only logged and never passed on; the SDK call takes serverID, packageID, channelID and
 * an empty string, which is not this method's parameter order, and no result is sent back to
 * Unity.
 */
public void doPurchaseWithDefaultMethod(final String channelID,final String serverID,final String packageID, final boolean is_on){
	Log.d("xydSDK","channel "+channelID+" server "+serverID+" packageID "+packageID+ " is_on"+is_on);
	MainActivity.this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			Xinyd.googleStorePay(serverID, packageID, channelID, "");
		}
	});
}/**
 * 订阅相关接口
 */
public void buySubscribe(final String channelID,final String serverID,final String packageID){
	// As in doPurchaseWithDefaultMethod, serverID goes first and channelID third in the SDK call,
	// and no purchase result is reported to Unity from here.
	Log.d("xydSDK", "buySubsribe: channel "+channelID+" server "+serverID+" packageID "+packageID);
	this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			Xinyd.buySubscription(serverID, packageID, channelID, "");
		}
	});
		
}

/**
 * Same reply shape as the other third-party logins: only success is sent, as opCode 1; failure and
 * cancel are only logged.
 */
public void lineLogin() {
	MainActivity.this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			Xinyd.lineLogin(new XinydInterface.onXinydLoginListener() {
				
				@Override
				public void onSuccessed(XinydUser xinydUser) {
					String sid = xinydUser.getUserSession().getSID();
					String loginToken = xinydUser.getUserSession().getToken(); 
					Log.e("xydSDK", "line Login sessionID is: " + sid);
					JSONObject msg = new JSONObject();
					try {
						msg.put("opCode", 1);
						msg.put("sessionID", sid);
						msg.put("loginToken", loginToken);
						msg.put("platformID", platformID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(msg.toString());
				}
				
				@Override
				public void onFailed(String error) {
					Log.e("xydSDK", "line Login onFailed!");
				}
				
				@Override
				public void onCanceled() {
					Log.e("xydSDK", "line Login onCanceled!");
				}
			});
		}
	});
}
	
public void twitterLogin(){

}

public void vkLogin(){

}
/**
 * Returns the keyboard height in pixels from the decor view and the visible frame; for example a
 * 1080×2400 decor view with a visible frame 1080 wide and 1500 high gives 2400×1080/1080−1500 =
 * 900.
 */
public int getKeyboardHeight(){
	Rect r = new Rect(); 
	View contentView = getWindow().getDecorView(); 
	contentView.getWindowVisibleDisplayFrame(r); 
	// A zero width means the view has not been laid out yet, and the formula below would divide by
	// zero, so 0 is returned.
	if(contentView.getWidth()==0)
		return 0;
	// Multiplying before dividing keeps integer precision; scaling the decor height by the
	// frame-to-decor width ratio keeps the subtraction in the visible frame's scale when the two
	// widths differ.
	return contentView.getHeight()*r.width()/contentView.getWidth()-r.height();
	}
/**
 * A value of 1 hides the status bar; any other value, not just 0, restores it.
 */
public void changeTopBar(final int ishidden){
	this.runOnUiThread(new Runnable(){
		@Override
		public void run(){
		if(ishidden==1){
			WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			// FLAG_FULLSCREEN is set through the attributes object and written back, while
			// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations; the else
			// branch clears both.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		else{
			WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			}
		});
}
	/**
	 *  监听键盘隐藏消息
	 */
	public void addKeyBoardListener(){
		// Picks one of two ways to follow the keyboard, matching the soft-input mode chosen in
		// onCreate; both send a visibility string to UnitySendMessage and an opCode 6 reply, but
		// to different Unity objects and with different fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			new KeyboardProvider(this).init().setKeyboardHeightListener(new KeyboardProvider.KeyboardHeightListener() {
				@Override
				public void onKeyboardHeightChanged(int keyboardHeight) {
					View contentView = getWindow().getDecorView();
					// Negative reported heights are clamped to 0, so the visible-flag test below
					// only passes for a positive height.
					int keboardHeight = Math.max(keyboardHeight, 0);
					int height = contentView.getHeight() - keboardHeight;
					Log.e("xydSDK android 11","keyboardHeight:"+keboardHeight+" isKeyboardShown:"+ (keboardHeight>0));
					UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardVisiabilityChanged", keboardHeight>0?"true":"false");

					// Built by string concatenation; every inserted value is a number or a
					// boolean, so the text is valid JSON without escaping, and unlike the older
					// branch it includes keyboardHeight.
					String message = "{\"opCode\":6, \"keyboardHeight\":"+keboardHeight+", \"height\":"+ height+", \"isKeyboardShown\":"+(keboardHeight>0)+"}";
					unityCallback(message);
				}
			});
		} else {
			// A global-layout listener fires on every layout pass of the decor view, not only on
			// keyboard changes, so Unity may receive repeated opCode 6 messages with the same
			// values.
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout(){
							Rect r = new Rect(); 
							View contentView = getWindow().getDecorView(); 
							contentView.getWindowVisibleDisplayFrame(r); 
							if(contentView.getWidth()==0)
								return;
							// Same width-scaled estimate as getKeyboardHeight, used when no frame
							// was saved by showKeyboard.
							int keyboardHeight = contentView.getHeight()*r.width()/contentView.getWidth()-r.height();
							// height is taken from the width-scaled estimate; the originRect step
							// below replaces only keyboardHeight, not height.
							int height = contentView.getHeight() - keyboardHeight;
							if(originRect != null){
								Rect originR = originRect;
								// With a saved frame the height is the drop in visible height:
								// originRect 2400 high and a current frame 1500 high give 900, and
								// once the frame is back to 2400 it gives 0; originRect is only
								// written in showKeyboard, so it stays the reference from then on.
								keyboardHeight = originR.height() - r.height();
								Log.e("xydSDK","originRect:"+originR.toString()+" localRect:"+r.toString());
							}
							Log.e("xydSDK","keyboardHeight:"+keyboardHeight+" isKeyboardShown:"+ (keyboardHeight>0));
							UnityPlayer.UnitySendMessage("XYDSDK", "KeyboardVisiabilityChanged", keyboardHeight>0?"true":"false");
							JSONObject jsonobject = new JSONObject();
							try {
								jsonobject.put("opCode", 6);
								jsonobject.put("height", height);
								jsonobject.put("isKeyboardShown", keyboardHeight > 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
		
							unityCallback(jsonobject.toString());
						}
		
			});
		}
	}
	
	/**
	 * The positive button has no listener, so tapping it just dismisses the dialog; nothing is
	 * reported back to Unity.
	 */
	public void showDialog(final String title,final String message){
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				  builder.setTitle(title).setMessage(message)

						   .setPositiveButton("确认", null);
						    builder.show();
			}

		});
	}
	public void showToast(final String str) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Success sends opCode 2 with status 1 and the SDK result parsed as an object under bindData;
	 * failure sends status 0 with code, message and the tp string parsed under info; cancel sends
	 * nothing.
	 */
	public void tpBind (final String tpType){
		this.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Xinyd.tpBind(tpType,new XinydInterface.onTpBindListener() {
					@Override
					public void onCanceled() {
					}
					@Override
					public void onSuccessed(String result) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 2);
							object.put("bindTp", tpType);
							object.put("status", 1);
							// If the result is not a JSON object the constructor throws, bindData
							// is left out, and the object with the fields already put is still
							// sent.
							object.put("bindData", new JSONObject(result));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("xydSDK","bind tp "+tpType+" success: "+object.toString());
						unityCallback(object.toString());
					}

					@Override
					public void onFailed(int code, String msg, String tp) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 2);
							object.put("bindTp", tpType);
							object.put("status", 0);
							object.put("errorCode", code);
							object.put("errorMsg", msg);
							object.put("info", new JSONObject(tp));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("xydSDK","bind tp "+tpType+" onFailed: "+object.toString());
						unityCallback(object.toString());
					}
				});
			}
		});
	}
	/**
	 * Replies with opCode 3 and the unbound type: status 1 on success, status 0 plus errorCode and
	 * errorMsg on failure.
	 */
	public void tpUnbind(final String tpType){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.tpUnBind(tpType, new XinydInterface.onTpUnBindListener(){
					
					@Override
					public void onSuccessed() {
						Log.e("xydSDK","unbind tp "+tpType+" success" );
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 3);
							object.put("unbindTp", tpType);
							object.put("status", 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(object.toString());
					}
					
					@Override
					public void onFailed(int code, String msg) {
						Log.e("xydSDK","unbind tp "+tpType+" fail" );
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 3);
							object.put("unbindTp", tpType);
							object.put("status", 0);
							object.put("errorCode", code);
							object.put("errorMsg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(object.toString());
					}
				});
			}
		});
	}
	/**
	 * Success parses the SDK string as a JSON array under bindTpArray; if that parse fails the key
	 * is missing from the reply.
	 */
	public void getBindTpType(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener(){
					
					@Override
					public void onSuccessed(String msg) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 4);
							object.put("bindTpArray", new JSONArray(msg));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(object.toString());
						Log.e("xydSDK","getBindTpType "+object.toString());
					}
					
					@Override
					public void onFailed(int code, String msg) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 4);
							// On failure an empty array is still sent, along with isTimeOut 1 and
							// the error, so Unity gets bindTpArray in this case too.
							object.put("bindTpArray", new JSONArray());
							object.put("isTimeOut", 1);
							object.put("errorCode", code);
							object.put("errorMsg", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						unityCallback(object.toString());
						Log.e("XydSDK", "getCurrentUserBindedTpTypes error "+code+" "+msg );
					}
				});
			}
		});
	}
public String getDeviceID(){
	return Constant.deviceID;
}
/**
 * Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; a locale with no
 * country yields a trailing underscore such as "en_".
 */
public String getLang(){
	Locale locale = Locale.getDefault();
	return locale.getLanguage()+"_"+locale.getCountry();
}
/**
 * finish only requests the activity to close; killProcess then ends the process at once, so
 * onDestroy and its SDK forward may never run, and System.exit is reached only if the process is
 * still alive.
 */
public void quitGame(){
	Log.e("xydSDK","quit game");
	this.finish();
	android.os.Process.killProcess(android.os.Process.myPid());
	System.exit(0);
}
/**
 * Every SDK reply in this class goes through one of these two methods, which need a Unity object
 * named XYDSDK with a BeCallFunc or BeCallFunc2 method; only getPingRes2 and upLoadGameLogFile2
 * use the second.
 */
public void unityCallback(String value) {
	UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", value);
}
public void unityCallback2(String value) {
	UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc2", value);
}

/**
 * Returns the stored message and resets it to empty, so a second call before any new intent
 * returns an empty string.
 */
public String popLocalIntentMsg() {
	String cpy = this.localIntentMsg;
	this.localIntentMsg = "";
	return cpy;
}

public void reportMessage(String json){
	Xinyd.reportMessageToBackupPlatform(json);
	}
/**
 * Joins ip and port into one ip:port string and pings only that entry; the listener ignores the
 * results, so nothing is sent back to Unity.
 */
public void reportMessageWithPingAddress(String json,String ip,String port){
	String[] ip_list = {ip+":"+port};
	Xinyd.pingAddressAndReportMessage(json, ip_list, false, new XinydInterface.onReportPingResultListener() {
		
		@Override
		public void onComplete(JSONArray results) {
		}
	});
}
/**
 * Also called from onCreate with false, so notifications stay off until Unity turns them on.
 */
public void setServerNotification(boolean isNeed){
	Log.d("xydSDK notify", "value " + isNeed);
	XinydNotification.shouldPushNotification(isNeed);
}
/**
 * Runs on the UI thread and replies with opCode 9: status 0 with reason noSDCard or failed, or
 * status 1 with the path of the clipped image.
 */
public void pickupGallery(){
	MainActivity.this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			Xinyd.pickupGalleryToClip(new int[]{126, 512}, new XinydInterface.onGetHeadIconListener()
			{
				
				@Override
				public void onNoSDCard()
				{
					Log.d("xydSDK", "pickupGallery onNoSDCard");
					JSONObject object = new JSONObject();
					try {
						object.put("opCode", 9);
						object.put("status", 0);
						object.put("reason", "noSDCard");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(object.toString());
				}
				
				@Override
				public void onFailed()
				{
					Log.d("xydSDK", "pickupGallery failed");
					JSONObject object = new JSONObject();
					try {
						object.put("opCode", 9);
						object.put("status", 0);
						object.put("reason", "failed");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(object.toString());
				}
				
				@Override
				public void onComplete(String iconCachePath)
				{
					Log.d("xydSDK", "pickupGallery success " + iconCachePath);
					JSONObject object = new JSONObject();
					try {
						object.put("opCode", 9);
						object.put("status", 1);
						object.put("path", iconCachePath);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					unityCallback(object.toString());
				}
			});
		}
	});
}
	
	/**
	 * Called on the caller's thread, unlike pickupGallery; replies with opCode 27, carrying width,
	 * height and path with status 1 on success and only status 0 on failure.
	 */
	public void getImageFromAlbum(){
		Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
			@Override
			public void onSuccess(int imgWidth, int imgHeight, String imgPath) {
				Log.d("xydSDK", "getImageFromAlbum success, width: " + imgWidth + ", height: " + imgHeight + ", imagePath: " + imgPath);
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 27);
					object.put("status", 1);
					object.put("width", imgWidth);
					object.put("height", imgHeight);
					object.put("path", imgPath);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				unityCallback(object.toString());
			}

			@Override
			public void onFailed() {
				Log.d("xydSDK", "getImageFromAlbum failed");
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 27);
					object.put("status", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				unityCallback(object.toString());
			}
		});
	}
public void clearAllNotify(){
	XinydNotification.clearAllNotify();
}
/**
 * Replies with opCode 10: status 1 with the result parsed under info, or status 0 with code,
 * message and parsed info; cancel sends nothing, and an unparsable string drops info only.
 */
public void getTpUserGameInfo(String tpname){
	Xinyd.getTpUserGameInfo(tpname, "", new XinydInterface.onGetTpUserGameInfoListener() {
		@Override
		public void onSuccessed(String tp) {
			Log.d("xydSDK", "getTpUserGameInfo onSuccess " + tp);
			JSONObject object = new JSONObject();
			try {
				object.put("opCode", 10);
				object.put("status", 1);
				object.put("info", new JSONObject(tp));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(object.toString());
		}
		
		@Override
		public void onFailed(int code, String msg, String result) {
			Log.d("xydSDK", "getTpUserGameInfo onFailed " + result + "--" + code + "--" + msg);
			JSONObject object = new JSONObject();
			try {
				object.put("opCode", 10);
				object.put("status", 0);
				object.put("errorCode", code);
				object.put("errorMsg", msg);
				object.put("info", new JSONObject(result));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(object.toString());
		}
		
		@Override
		public void onCanceled() {
			Log.d("xydSDK", "getTpUserGameInfo onCanceled");
		}
	});
}

/**
 * Same reply shape as pickupGallery but with opCode 11, and it is called on the caller's thread
 * rather than posted to the UI thread.
 */
public void takePhoto(){
	Xinyd.takePhotoToClip(new int[]{126, 512}, new XinydInterface.onGetHeadIconListener()
	{
		
		@Override
		public void onNoSDCard()
		{
			Log.d("xydSDK", "takePhoto onNoSDCard");
			JSONObject object = new JSONObject();
			try {
				object.put("opCode", 11);
				object.put("status", 0);
				object.put("reason", "noSDCard");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(object.toString());
		}
		
		@Override
		public void onFailed()
		{
			Log.d("xydSDK", "takePhoto onFailed");
			JSONObject object = new JSONObject();
			try {
				object.put("opCode", 11);
				object.put("status", 0);
				object.put("reason", "failed");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(object.toString());
		}
		
		@Override
		public void onComplete(String iconCachePath)
		{
			Log.d("xydSDK", "takePhoto onComplete " + iconCachePath);
			JSONObject object = new JSONObject();
			try {
				object.put("opCode", 11);
				object.put("status", 1);
				object.put("path", iconCachePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(object.toString());
		}
	});
}
/**
 * Replies with opCode 16: status 2 with the id passed to onJumpTo, status 1 when finished, status
 * 0 on error.
 */
public void openHelperActivity(String args){
	Xinyd.openHelperActivity(args, new XinydInterface.onCloseHelperActivityListener() {
		
		@Override
		public void onJumpTo(String userId) {
			Log.d("xydSDK", "openHelperActivity onFinished");
			JSONObject msg = new JSONObject();
			try {
				msg.put("opCode", 16);
				msg.put("status",2);
				msg.put("id", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(msg.toString());
		}
		
		@Override
		public void onFinished() {
			Log.d("xydSDK", "openHelperActivity onFinished");
			JSONObject msg = new JSONObject();
			try {
				msg.put("opCode", 16);
				msg.put("status",1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(msg.toString());
		}
		
		@Override 
		public void onError() {
			Log.d("xydSDK", "openHelperActivity onError");
			JSONObject msg = new JSONObject();
			try {
				msg.put("opCode", 16);
				msg.put("status",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unityCallback(msg.toString());
		}
	});
	Log.d("xydSDK", "openHelperActivity");
}

private void initFb() {
	FacebookHelper.initFacebookSDK();
}

private void initTwitter(){
}
	
	public String readSdcardFile(String path)
	{
		String ret = XinydFileUtils.readSdcardFile(path);
		Log.d("xydSDK", "readSdcardFile: " + ret);
		return ret;
	}
	
	public boolean writeSdcardFile(String path, String fileStr)
	{
		// The parameters are swapped on the way: this method takes path first, while
		// XinydFileUtils.writeSdcardFile is given the content first.
		boolean ret = XinydFileUtils.writeSdcardFile(fileStr, path);
		Log.d("xydSDK", "writeSdcardFile: " + ret);
		return ret;
	}
	
	public boolean deleteSdcardFile(String path)
	{
		boolean ret = XinydFileUtils.deleteSdcardFile(path);
		Log.d("xydSDK", "deleteSdcardFile: " + ret);
		return ret;
	}


	
	/**
	 * Turns the key_names JSON into a Bundle and always calls Xinyd.fbTracking, even with an empty
	 * Bundle when key_names is empty, not valid JSON or missing one of its three arrays.
	 */
	public void fbTracking(final String event_name, final double amount, final String key_names)
	{
		Log.d("xydSDK", "fbTracking: " + event_name + ", params: " + key_names);
			
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(key_names)) {
			try {
				JSONObject nativeBundle = new JSONObject(key_names);
				JSONArray key_name = nativeBundle.optJSONArray("key_name");
				JSONArray key_type = nativeBundle.optJSONArray("key_type");
				JSONArray key_value = nativeBundle.optJSONArray("key_value");
				// All three arrays are required; if any is missing the event is still sent, just
				// without parameters.
				if (key_name == null || key_type == null || key_value == null) {
					
				} else {
					
					// The three arrays are read as parallel lists indexed by key_name; for
					// {"key_name":["lvl","vip"],"key_type":["number","boolean"],"key_value":[5,true]}
					// this puts the int 5 under lvl and true under vip.
					for (int i = 0; i < key_name.length(); i++) {
						String key = key_name.optString(i);
						String type = key_type.optString(i);
						
						if (type.equals("number")) {
							// optInt truncates, so 2.7 becomes 2; a shorter key_type array gives
							// "" for the extra names and those entries are skipped, and any other
							// type string is skipped too.
							int value = key_value.optInt(i);
							params.putInt(key, value);
							Log.d("xydSDK", "fbTracking2: " + key + ", value: " + value);
						}
						else if (type.equals("string")) {
							String value = key_value.optString(i);
							params.putString(key, value);
							Log.d("xydSDK", "fbTracking2: " + key + ", value: " + value);

						}
						else if (type.equals("boolean")) {
							boolean value = key_value.optBoolean(i);
							params.putBoolean(key, value);
							Log.d("xydSDK", "fbTracking2: " + key + ", value: " + value);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
				
		Xinyd.fbTracking(event_name, amount, params);
	}

	/**
	 * Same parsing rules as fbTracking, but the values go into a map for XinydAFTracking, which is
	 * called even when the map is empty.
	 */
	public void afTracking(final String event_name, final String key_names) {

		Log.d("xydSDK", "afTracking: " + event_name + ", params: " + key_names);

		HashMap<String, Object> eventMap = new HashMap<>();

		if (!TextUtils.isEmpty(key_names)) {
			try {
				JSONObject nativeBundle = new JSONObject(key_names);
				JSONArray key_name = nativeBundle.optJSONArray("key_name");
				JSONArray key_type = nativeBundle.optJSONArray("key_type");
				JSONArray key_value = nativeBundle.optJSONArray("key_value");
				if (key_name == null || key_type == null || key_value == null) {

				} else {

					for (int i = 0; i < key_name.length(); i++) {
						String key = key_name.optString(i);
						String type = key_type.optString(i);

						if (type.equals("number")) {
							int value = key_value.optInt(i);
							// Values are boxed as Integer, String or Boolean; a repeated key name
							// keeps only the last value.
							eventMap.put(key, value);
 							Log.d("xydSDK", "afTracking2: " + key + ", value: " + value);
						} else if (type.equals("string")) {
							String value = key_value.optString(i);
							eventMap.put(key, value);
							Log.d("xydSDK", "afTracking2: " + key + ", value: " + value);

						} else if (type.equals("boolean")) {
							boolean value = key_value.optBoolean(i);
							eventMap.put(key, value);
							Log.d("xydSDK", "afTracking2: " + key + ", value: " + value);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		XinydAFTracking.tracking(event_name, eventMap);
	}
	
	public void setLanguage(final String lang) {
		Xinyd.setLanguage(lang);
	}
	
	// 获取ping结果，以供上报使用
    public void getPingRes(final String params, final boolean isInGame){

        // Expects {"urls":[...]} and collects the non-empty entries in order.
        List<String> needPingUrls = new ArrayList<String>();

        try {
            JSONObject nativeBundle = new JSONObject(params);
            JSONArray urls = nativeBundle.optJSONArray("urls");
            if (urls != null) {
                for (int i = 0; i < urls.length(); i++) {
                    String param = urls.optString(i);
                    // Empty URL strings are skipped but still logged. If params is not valid JSON,
                    // the ping is still started with an empty URL array.
                    if(!param.isEmpty()) {
                        needPingUrls.add(param);
                    }
                    Log.d("xydSDK", "getPingRes param" + i + ": " + param);
                }
            }
            Log.d("xydSDK", "getPingRes inGame:" + isInGame);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The SDK result array is passed through unchanged under params in an opCode 20 reply with
        // status 1.
        Xinyd.pingAddressAndReportMessage("", needPingUrls.toArray(new String[0]), isInGame, new XinydInterface.onReportPingResultListener() {
            @Override
            public void onComplete(JSONArray results) {
                JSONObject object = new JSONObject();
                try {
                    object.put("opCode", 20);
                    object.put("status", 1);
                    object.put("params", results);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                unityCallback(object.toString());
                Log.d("xydSDK", "getPingRes onComplete: " + object.toString());
            }
        });

    }
    /**
     * Same parsing and ping as getPingRes; the only difference is that the reply goes through
     * unityCallback2, so Unity receives it in BeCallFunc2.
     */
    public void getPingRes2(final String params, final boolean isInGame){
		
		List<String> needPingUrls = new ArrayList<String>();
		
		try {
			JSONObject nativeBundle = new JSONObject(params);
			JSONArray urls = nativeBundle.optJSONArray("urls");
			if (urls != null) {
				for (int i = 0; i < urls.length(); i++) {
					String param = urls.optString(i);
					if(!param.isEmpty()) {
						needPingUrls.add(param);
					}
					Log.d("xydSDK", "getPingRes2 param" + i + ": " + param);
				}
			}
			Log.d("xydSDK", "getPingRes2 inGame:" + isInGame);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Xinyd.pingAddressAndReportMessage("", needPingUrls.toArray(new String[0]), isInGame, new XinydInterface.onReportPingResultListener() {
			@Override
			public void onComplete(JSONArray results) {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 20);
					object.put("status", 1);
					object.put("params", results);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				unityCallback2(object.toString());
				Log.d("xydSDK", "getPingRes2 onComplete: " + object.toString());
			}
		});
		
	}

	public void shutdownPingAction()
	{
		Log.d("xydSDK", "shutdownPingAction");
		PingUtils.shutdownPingAction();
	}

	/**
	 * Replies with opCode 21 echoing playerID and logPath; both outcomes carry status 1, and only
	 * the failure reply adds res with the SDK message, so res is what marks a failure.
	 */
	public void upLoadGameLogFile(final String playerId, final String path)
	{
		Xinyd.uploadGameLogFile(playerId, path, new XinydInterface.onUploadGameLogFileListener()
		{
			@Override
			public void onSuccess() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 21);
					object.put("status", 1);
					object.put("playerID", playerId);
					object.put("logPath", path);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "upLoadGameLogFile onSuccess: " + object.toString());
				unityCallback(object.toString());
			}

			@Override
			public void onFailed(String msg) {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 21);
					object.put("status", 1);
					object.put("res", msg);
					object.put("playerID", playerId);
					object.put("logPath", path);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "upLoadGameLogFile onFailed: " + object.toString());
				unityCallback(object.toString());
				
			}
		});
	}
	
	/**
	 * Same as upLoadGameLogFile except that both replies go through unityCallback2.
	 */
	public void upLoadGameLogFile2(final String playerId, final String path)
	{
		Xinyd.uploadGameLogFile(playerId, path, new XinydInterface.onUploadGameLogFileListener()
		{
			@Override
			public void onSuccess() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 21);
					object.put("status", 1);
					object.put("playerID", playerId);
					object.put("logPath", path);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "upLoadGameLogFile2 onSuccess: " + object.toString());
				unityCallback2(object.toString());
			}
			
			@Override
			public void onFailed(String msg) {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 21);
					object.put("status", 1);
					object.put("res", msg);
					object.put("playerID", playerId);
					object.put("logPath", path);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "upLoadGameLogFile2 onFailed: " + object.toString());
				unityCallback2(object.toString());
				
			}
		});
	}


	public void insShare(final String desc, final String uri){
	}

	public void vkShare(final String desc, final String img_path, final String link, final String type, final String caption){
	}

	public void twitterShare(final String desc, final String img_path, final String link, final String tag){
	}

	public void openForum(final String params, final String ganem_id)
	{
	}

	public int androidOSVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}


	public  boolean isPad(){
		return XinydUtils.isTablet(this);
	}

	public void tempFunc(String param1){
	
	}
	/**
	 * The integer id is turned into its decimal string before BigDataTrack is initialized, e.g. 7
	 * becomes "7".
	 */
	public void trackStart(final int gameid) {

		BigDataTrack.initBigDataTrack(String.valueOf(gameid));
	}
	public void logEvent(final String eventname){
		BigDataTrack.logEvnets(eventname);
	}
	/*
	 * 打开浏览器到指定网站
	 */
	public void openBrowser(String url){
		XinydUtils.openBrowser(url);
	}
	
	/**
	 * Replies with opCode 30, status 5 when the ad loaded or 8 when it did not, with the SDK's
	 * error code and the ad unit ID it reports.
	 */
	public void loadGoogleRewardedVideoAd(String adMobId){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.loadGoogleRewardedAd(adMobId, new XinydInterface.onLoadRewardedVideoAdListener() {
					@Override
					public void onRewardedVideoAdLoadedStatus(boolean success, int errorCode, String videoAdUnitID) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 30);
							object.put("status", success ? 5 : 8);
							object.put("errorCode", errorCode);
							object.put("adMobId", videoAdUnitID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "loadGoogleRewardedVideoAd onRewardedVideoAdLoadedStatus: " + object.toString());
						unityCallback(object.toString());
					}
				});
			}
		});
	}
	
	/**
	 * Each show callback sends opCode 30 with the adMobId passed in here and its own status: 4
	 * opened, 3 not loaded, 7 failed to show, 9 closed, 10 rewarded, alongside 5 and 8 from
	 * loading.
	 */
	public void showGoogleRewardVideoAd(final String adMobId){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("xydSDK", "show google reward video ad");
				Xinyd.showGoogleRewardedAd(adMobId, new XinydInterface.onShowRewardedVideoAdListener() {
					@Override
					public void onRewardedVideoAdOpened() {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 30);
							object.put("status", 4);
							object.put("errorCode", 0);
							object.put("adMobId", adMobId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "showRewardedVideoAd onRewardedVideoAdOpened: " + object.toString());
						unityCallback(object.toString());

					}

					@Override
					public void onRewardedVideoAdUnLoaded() {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 30);
							object.put("status", 3);
							object.put("errorCode", 0);
							object.put("adMobId", adMobId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "showRewardedVideoAd onRewardedVideoAdUnLoaded: " + object.toString());
						unityCallback(object.toString());
					}

					@Override
					public void onRewardedVideoAdFailedToShow(int errorCode) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 30);
							object.put("status", 7);
							object.put("errorCode", 0);
							object.put("adMobId", adMobId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "showRewardedVideoAd onRewardedVideoAdFailedToShow: " + object.toString());
						unityCallback(object.toString());
					}

					@Override
					public void onRewardedVideoAdClosed() {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 30);
							object.put("status", 9);
							object.put("errorCode", 0);
							object.put("adMobId", adMobId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "showRewardedVideoAd onRewardedVideoAdClosed: " + object.toString());
						unityCallback(object.toString());
					}

					@Override
					public void onRewarded() {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 30);
							object.put("status", 10);
							object.put("errorCode", 0);
							object.put("adMobId", adMobId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "showRewardedVideoAd onRewarded: " + object.toString());
						unityCallback(object.toString());
					}

				});
			}
		});
	}
	
	public void firebaseLogLevel(int level){
		Xinyd.firebaseLevelUpEvent(level);
	}
	
	/**
	 * Same key_name, key_type and key_value parsing as fbTracking, building a Bundle that is
	 * passed to Xinyd.firebaseLogEvent, empty if parsing yields nothing.
	 */
	public void firebaseLogEvent(String name, String param){
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject nativeBundle = new JSONObject(param);
				JSONArray key_name = nativeBundle.optJSONArray("key_name");
				JSONArray key_type = nativeBundle.optJSONArray("key_type");
				JSONArray key_value = nativeBundle.optJSONArray("key_value");
				if (key_name == null || key_type == null || key_value == null) {
					
				} else {
					
					for (int i = 0; i < key_name.length(); i++) {
						String key = key_name.optString(i);
						String type = key_type.optString(i);
						
						if (type.equals("number")) {
							int value = key_value.optInt(i);
							params.putInt(key, value);
							Log.d("xydSDK", "afTracking2: " + key + ", value: " + value);
						} else if (type.equals("string")) {
							String value = key_value.optString(i);
							params.putString(key, value);
							Log.d("xydSDK", "afTracking2: " + key + ", value: " + value);
							
						} else if (type.equals("boolean")) {
							boolean value = key_value.optBoolean(i);
							params.putBoolean(key, value);
							Log.d("xydSDK", "afTracking2: " + key + ", value: " + value);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Xinyd.firebaseLogEvent(name, params);
	}
	
	/**
	 * Posted to the UI thread like logClickAdEvent; nothing is reported back to Unity.
	 */
	public void logShowAdEvent(final String adType){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.logShowAdEvent(adType);
			}
		});
	}
	
	public void logClickAdEvent(final String adType){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.logClickAdEvent(adType);
			}
		});
	}
	
	public boolean isNotificationEnabled(){
		return NotificationUtils.isNotificationEnabled();
	}
	
	public void jumpToAppSettings(){
		NotificationUtils.jumpToAppSettings();
	}
	
	public void shareTextToOtherApp(final String shareText){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.shareTextToOtherApp(shareText);
			}
		});
	}
	
	/**
	 * Replies with opCode 102 and status 1; the result is stored as a plain string rather than
	 * parsed, so Unity must decode it itself.
	 */
	public void getInviterInfo(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.getInviterInfo(new XinydInterface.onGetInviterInfoListener() {
					@Override
					public void onSuccessed(String result) {
						JSONObject object = new JSONObject();
						try {
							object.put("opCode", 102);
							object.put("status", 1);
							object.put("params", result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("xydSDK", "forum onJumpTo: " + object.toString());
						unityCallback(object.toString());
					}
				});
			}
		});
	}
	
	// =======================PERMISSION=======================
	/**
	 * 权限检查
	 */
	public void checkPermission(final int requestCode, String params){

		// Expects {"permissions":[...]} and keeps the non-empty names; invalid JSON leaves the
		// list empty, and the check still runs with an empty array.
		List<String> permissions = new ArrayList<String>();
		
		try {
			JSONObject nativeBundle = new JSONObject(params);
			JSONArray permissionNames = nativeBundle.optJSONArray("permissions");
			if (permissionNames != null) {
				for (int i = 0; i < permissionNames.length(); i++) {
					String param = permissionNames.optString(i);
					if(!param.isEmpty()) {
						permissions.add(param);
					}
					Log.d("xydSDK", "checkPermission requestCode:" + requestCode+", permission"+i+ ": " + param);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// requestCode is never passed to the SDK; it is only echoed back so Unity can match the
		// reply, which is opCode 22 with status 1 and checkRes 0 for granted, 1 for not requested,
		// 2 for refused once and 3 for no tips.
		Xinyd.checkPermissions(permissions.toArray(new String[0]), new XinydInterface.onCheckPermissionListener() {
			
			@Override
			public void onRefusedOnce() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 22);
					object.put("status", 1);
					object.put("requestCode", requestCode);
					object.put("checkRes", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "checkPermission onRefusedOnce: " + object.toString());
				unityCallback(object.toString());
			}
			
			@Override
			public void onNotRequest() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 22);
					object.put("status", 1);
					object.put("requestCode", requestCode);
					object.put("checkRes", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "checkPermission onNotRequest: " + object.toString());
				unityCallback(object.toString());
			}
			
			@Override
			public void onNoTips() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 22);
					object.put("status", 1);
					object.put("requestCode", requestCode);
					object.put("checkRes", 3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "checkPermission onNoTips: " + object.toString());
				unityCallback(object.toString());
			}
			
			@Override
			public void onHasPermission() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 22);
					object.put("status", 1);
					object.put("requestCode", requestCode);
					object.put("checkRes", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "checkPermission onHasPermission: " + object.toString());
				unityCallback(object.toString());
			}
		});
		
	}
	
	/**
	 * 申请权限
	 * @param requestCode 自定义的请求码（若是多个权限申请，请填写权限对应的requestCode，方便回调识别）
	 */
	public void requestPermission(final int requestCode, String params){
		
        // Parses permission names the same way as checkPermission, dropping empty entries and
        // still requesting with an empty array if the JSON is invalid.
        List<String> permissions = new ArrayList<String>();
		
		try {
			JSONObject nativeBundle = new JSONObject(params);
			JSONArray permissionNames = nativeBundle.optJSONArray("permissions");
			if (permissionNames != null) {
				for (int i = 0; i < permissionNames.length(); i++) {
					String param = permissionNames.optString(i);
					if(!param.isEmpty()) {
						permissions.add(param);
					}
					Log.d("xydSDK", "requestPermission requestCode:" + requestCode+", permission"+i+ ": " + param);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// As in checkPermission, requestCode only travels in the reply, which is opCode 23 with
		// status 1.
		Xinyd.reqeustPermissions(permissions.toArray(new String[0]), new XinydInterface.onRequestPermissionListener() {
			
			@Override
			public void onSuccessed() {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 23);
					object.put("status", 1);
					object.put("requestCode", requestCode);
					object.put("requestRes", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "requestPermission onSuccess: " + object.toString());
				unityCallback(object.toString());
			}
			
			@Override
			public void onFailed(int hasGrantedCountAtLast) {
				JSONObject object = new JSONObject();
				try {
					object.put("opCode", 23);
					object.put("status", 1);
					object.put("requestCode", requestCode);
					object.put("requestRes", hasGrantedCountAtLast);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("xydSDK", "requestPermission onFailed: " + object.toString());
				unityCallback(object.toString());
			}
		});
		
	}
}
