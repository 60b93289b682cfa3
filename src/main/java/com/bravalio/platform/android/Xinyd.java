/*
 * Static entry point the host game calls for the whole SDK. The game's main Activity forwards its
 * lifecycle, new-intent, activity-result and permission callbacks to the xinydOn* methods, and the
 * game calls the other static methods for login, account binding, payment, sharing, tracking, ads,
 * vibration and video, most of which pass straight through to a helper class. State is shared
 * through static fields of Constant: the current Activity, the language, and listeners that are
 * stored when a screen is launched for a result and read back in xinydOnActivityResult when that
 * request code returns. Several methods dereference Constant.activity directly, so it must be set
 * before they are called.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.admob.AdMobHelper;
import com.bravalio.platform.android.chat.ChatUtils;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.forum.GameForumActivity;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.LoginManager;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.onestore.OnestoreUtils;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydAFUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vibrator.VibratorUtils;
import com.bravalio.platform.android.video.VideoUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state: every method is static, and the nested classes only group constant values
 * for callers.
 */
public class Xinyd {

	/**
	 * 平台信息
	 *
	 */
	public class Platform {
		//平台ID，包括正式ID与测试ID
		public static final int GAME168 = 1;
		/**
		 * Ids 1 to 16 come in production/test pairs, odd then even. TEST (17) stands alone, and
		 * the FENROTO pair is 18/19, so from 17 on parity no longer tells a test id from a
		 * production one.
		 */
		public static final int GAME168_TEST = 2;
		public static final int CAROLGAMES = 3;
		public static final int CARO_TEST = 4;
		public static final int KRWEBGAME = 5;
		public static final int KRWEB_TEST = 6;
		public static final int COCO2GAMES = 7;
		public static final int COCO2_TEST = 8;
		public static final int YOTTAGAMES = 9;
		public static final int YOTTA_TEST = 10;
		public static final int LOVAGAMES = 11;
		public static final int LOVA_TEST = 12;
		public static final int DELOVAGAME = 13;
		public static final int DELOVA_TEST = 14;
		public static final int YOTTA168 = 15;
		public static final int YOTTA168_TEST = 16;
		public static final int TEST = 17;
		public static final int FENROTO = 18;
		public static final int FENROTO_TEST = 19;
		//本地测试平台ID
		public static final int LOCAL_SHENGXIAO = 1000;
		/**
		 * Local test ids begin at 1000, well clear of the 1–19 range above.
		 */
		public static final int LOCAL_BAISHU = 1001;
		public static final int LOCAL_YISA = 1002;
	}

	/**
	 * Values passed as tpType to XinydLogin.tpLogin and to the bind and unbind calls. Some values
	 * differ from the constant names, e.g. FACEBOOK is "fb" and DEVICE is "anonymous".
	 */
	public class TpTypes {
		// 账号登录类型
		public static final String GOOGLE = "google"; // Google登录
		public static final String FACEBOOK = "fb"; // Facebook登录
		public static final String LINE = "line"; // LINE登录
		public static final String VK = "vk"; //Vkontakte登录
		public static final String TWITTER = "twitter"; // Twitter登录
        public static final String WECHAT = "wechat"; //WeChat登录
        public static final String WEIBO = "weibo"; //微博登录
        public static final String MOBILE = "mobile"; //手机号登录
		public static final String EMAIL = "email"; //邮箱登录
		public static final String DEVICE = "anonymous"; //设备登录
		public static final String AMAZON = "amazon"; //amazon登录
	}

	/**
	 * Locale-style codes. setLanguage accepts a code only if it is a key in
	 * XinydMessages.messages, so a value listed here still has no effect without a matching
	 * messages entry. LANG_US and LANG_EN are two different English codes.
	 */
	public class Language {
		// 支持语言
		public static final String LANG_KR = "ko_KR"; // 韩语
		public static final String LANG_ES = "es_ES"; // 西班牙语
		public static final String LANG_PT = "pt_BR"; // 葡萄牙语
		public static final String LANG_US = "en_US"; // 英语
		public static final String LANG_EN = "en_EN"; // 英语
		public static final String LANG_JP = "ja_JP"; // 日语
		public static final String LANG_IT = "it_IT"; // 意大利语
		public static final String LANG_RU = "ru_RU"; // 俄语
		public static final String LANG_ZH_CN = "zh_CN"; // 简体
		public static final String LANG_ZH_TW = "zh_TW"; // 台湾繁体
		public static final String LANG_DE = "de_DE"; // 德语
		public static final String LANG_FR = "fr_FR"; // 法语
		public static final String LANG_TR = "tr_TR"; // 土耳其语
		public static final String LANG_TH = "th_TH"; // 泰语
		public static final String LANG_AR = "ar_SA"; // 阿拉伯语
	}

	public class Mode {
		// 模式
		public static final String MODE_CN = "mode_cn";// 中国模式
		public static final String MODE_CN_CHANNEL = "mode_cn_channel";// 中国渠道
		public static final String MODE_ANONYMOUS_ONLY = "anonymous_only"; // 仅匿名登录
		public static final String MODE_ABROAD_ANONYMOUT_ONLY = "abroad_anonymout_only"; // 海外仅匿名登录
		public static final String MODE_ABROAD_ALWAYS_SHOW = "abroad_always_show"; // 海外普通登录模式
	}

	/**
	 * Unknown languages are ignored silently and the previous Constant.language is kept. For
	 * example, "fr_FR" is applied only if XinydMessages.messages has an entry under exactly that
	 * key.
	 */
	public static void setLanguage(String language) {
		if (XinydMessages.messages.get(language) != null) {
			Constant.language = language;
		}
	}

	/**
	 * Forward from the Activity's onCreate. All the work is skipped while Constant.activity is
	 * still null, so whatever sets it must run before this call, or the notification report and
	 * the Google and Facebook setup never happen.
	 */
	public static void xinydOnCreate(Bundle savedInstanceState) {
		XinydUtils.logE("activity oncreate");
		if (Constant.activity != null) {
			Intent intent = Constant.activity.getIntent();
			if (intent != null) {
				// The launch intent's notice_id is reported as a click even when the extra is
				// absent and noticeId is null. xinydOnNewIntent, by contrast, reports only when
				// both notice_id and push_id are non-empty.
				String noticeId = intent.getStringExtra("notice_id");
				XinydNotification.reportNotification(noticeId, "click");
			}
			GoogleLoginHelper.initGoogleSignIn(Constant.activity);
			FacebookHelper.initFacebookSDK();
		}
	}

	/**
	 * Uses the activity passed in rather than Constant.activity, so this works even if Constant
	 * has not been filled yet.
	 */
	public static void xinydOnStart(Activity activity) {
		XinydUtils.logE("activity onstart");
		GoogleLoginHelper.googleSignInOnStart(activity);
	}

	public static void xinydOnResume() {
		XinydUtils.logE("activity onresume");

		// Paired with trackOnPause in xinydOnPause, so the host should forward both callbacks for
		// the tracker to see matched resume and pause events.
		BigDataTrack.trackOnResume();
	}

	public static void xinydOnPause() {
		XinydUtils.logE("activity onpause");

		BigDataTrack.trackOnPause();
	}

	/**
	 * The stop, destroy and restart hooks only write a log line.
	 */
	public static void xinydOnStop() {
		XinydUtils.logE("activity onstop");
	}

	public static void xinydOnDestroy() {
		XinydUtils.logE("activity ondestroy");
	}

	public static void xinydOnRestart() {
		XinydUtils.logE("activity onrestart");
	}

	/**
	 * Forward from the Activity's onNewIntent. It handles notification extras and Google
	 * browser-login returns, then stores the intent as the Activity's current one.
	 */
	public static void xinydOnNewIntent(Intent intent) {
		XinydUtils.logE("activity onnewIntent");
		if (Constant.activity != null) {
			if (intent != null) {
				String noticeId = intent.getStringExtra("notice_id");
				String pushId = intent.getStringExtra("push_id");
				String frontendParams = "";
				try {
					// An exception thrown while reading the extra is printed and leaves
					// frontendParams as "". If the extra is simply absent, getStringExtra returns
					// null, so frontendParams can still be null.
					frontendParams = intent.getStringExtra("frontend_params");
				} catch (Exception e) {
					e.printStackTrace();
				}

				XinydUtils.logE("noticeId ---> " + noticeId);
				XinydUtils.logE("pushId ---> " + pushId);
				XinydUtils.logE("frontendParams ---> " + frontendParams);

				// Both ids must be non-empty. The event then goes to PubSub with the fixed
				// argument 2 and the frontend params, and a click is reported for noticeId.
				if (!TextUtils.isEmpty(noticeId) && !TextUtils.isEmpty(pushId)) {
					XinydNotification.sendNotificationToPubSub(pushId, noticeId, 2, frontendParams);
					XinydNotification.reportNotification(noticeId, "click");
				}

				// Google browser login finishes through this intent only while
				// GoogleLoginHelper.isBrowerLogin is set. Otherwise the intent is not passed to
				// Google handling.
				if (GoogleLoginHelper.isBrowerLogin) {
					GoogleLoginHelper.onNewIntent(intent);
				}
			}
		}

		// This check sits outside the null check on intent, so a null intent is stored too. Later
		// getIntent calls return this value instead of the launch intent.
		if (Constant.activity != null) {
			Constant.activity.setIntent(intent);
		}
	}

	/**
	 * Every result first goes to the third-party, picture and video handlers whatever its request
	 * code; each of them sees all codes. After that, three request codes are routed to listeners
	 * that Constant stored when those screens were started.
	 */
	public static void xinydOnActivityResult(int requestCode, int resultCode, Intent data) {
		XinydUtils.logE("activity onactivityresult: requestCode: " + requestCode + ", resultCode: " + resultCode);
		XinydThirdPartyUtils.onActivityResult(requestCode, resultCode, data);
		LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
		VideoUtils.onActivityResult(requestCode, resultCode, data);

		// Forum results: RESULT_CANCELED (also what Android reports when the screen finishes
		// without setting a result) calls onClosed. RESULT_CODE_MAFIA_FORUM calls onJumpTo with
		// the "params" extra. Any other result code is ignored.
		if (requestCode == XinydRequestCode.REQUEST_CODE_MAFIA_FORUM) {
			if (resultCode == Activity.RESULT_CANCELED) {
				if (Constant.onCloseMafiaForumActivityListener != null) {
					Constant.onCloseMafiaForumActivityListener.onClosed();
				}
			} else if (resultCode == XinydRequestCode.RESULT_CODE_MAFIA_FORUM) {
				String params = "";
				// A missing or empty "params" extra becomes "", so onJumpTo never receives null.
				params = TextUtils.isEmpty(data.getStringExtra("params")) ? "" : data.getStringExtra("params");
				if (Constant.onCloseMafiaForumActivityListener != null) {
					Constant.onCloseMafiaForumActivityListener.onJumpTo(params);
				}
			}
		}

		// Unlike the forum branch, every result code leads to a callback: cancel calls onError,
		// 1014 calls onJumpTo with the "id" extra, and any other code, including RESULT_OK, calls
		// onFinished.
		if (requestCode == XinydRequestCode.REQUEST_CODE_HELPER) {
			if (resultCode == Activity.RESULT_CANCELED) {
				if (Constant.onCloseHelperActivityListener != null) {
					Constant.onCloseHelperActivityListener.onError();
				}
			} else if (resultCode == 1014) {
				String helperTargetId = "";
				helperTargetId = TextUtils.isEmpty(data.getStringExtra("id")) ? "" : data.getStringExtra("id");
				if (Constant.onCloseHelperActivityListener != null) {
					Constant.onCloseHelperActivityListener.onJumpTo(helperTargetId);
				}
			} else {
				if (Constant.onCloseHelperActivityListener != null) {
					Constant.onCloseHelperActivityListener.onFinished();
				}
			}

		}

		// The result code is not checked, so any return from the share chooser, including a
		// cancel, is reported to the listener as success.
		if (requestCode == XinydRequestCode.REQUEST_CODE_INSTAGRAM_SHARE) {
			if (Constant.mOnInstagramShareListener != null) {
				Constant.mOnInstagramShareListener.onSuccess();
			}
		}
	}

	/**
	 * Permission results go only to XinydPermission, which handles those requested through
	 * reqeustPermissions.
	 */
	public static void xinydOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		XinydPermission.xinydOnRequestPermissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * SDK初始化
	 * 
	 * @param activity 当前主Activity
	 * @param gameId
	 *            游戏Id
	 * @param language
	 *            语言
	 * @param platformId
	 *            平台Id
	 * @param clientID
	 *            客户端Id
	 * @param clientSecret
	 *            客户端密钥
	 * @param isDebugMode
	 *            调试模式开关
	 * @param displayMode
	 *            登录显示模式
	 * @param packageName
	 *            包名
	 * @param resPackageName
	 *            资源包名
	 */
	public static void init(Activity activity, int gameId, String language, int platformId, String clientID,
			String clientSecret, boolean isDebugMode, String displayMode, String packageName, String resPackageName) {
		// All ten arguments go unchanged and in the same order to XinydConfig.initSDK; this method
		// keeps nothing itself.
		XinydConfig.initSDK(activity, gameId, language, platformId, clientID, clientSecret, isDebugMode, displayMode,
				packageName, resPackageName);
	}

	public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
		XinydConfig.getGamePackageInfomation(listener);
	}

	public static void login(final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.login(listener);
	}

	public static void chooseAccount(XinydInterface.onXinydLoginListener listener) {
		// A new LoginManager is built on each call from Constant.activity, so this needs the
		// Activity to be set.
		LoginManager loginManager = new LoginManager(Constant.activity);
		loginManager.showChooseAccountView(listener);
	}

	public static void afterLogin(String userId) {
		XinydConfig.afterLogin(userId);
	}

	public static void selectServer(int serverId, String serverName) {
		XinydConfig.selectServer(serverId, serverName);
	}

	public static void pay(boolean isSubscription, String payType, String productId, String productPrice,
			String productLocalPrice, String productName, String currencyName, String roleCode,
			boolean roleCodeChanged, int serverId, String callBack, String frontendParams, String payload) {
		// Full form of payment. googleStorePay and buySubscription both end up here, differing
		// only in the isSubscription flag.
		XinydUtils.pay(isSubscription, payType, productId, productPrice, productLocalPrice, productName, currencyName,
				roleCode, roleCodeChanged, serverId, callBack, frontendParams, payload);
	}

	public static void googleStorePay(String productId, String productPrice, String frontendParams, String payload) {
		// One-off Google purchase: payType is fixed to "google", isSubscription is false, serverId
		// is 0, and local price, name, currency, role code and callback are empty. Only productId,
		// productPrice, frontendParams and payload come from the caller.
		String payType = Xinyd.TpTypes.GOOGLE;
		String productLocalPrice = "";
		String productName = "";
		// This empty currency code is passed in the currencyName position of pay.
		String productLocalPriceCurrencyCode = "";
		String roleCode = "";
		boolean roleCodeChanged = false;
		int serverId = 0;
		String callBack = "";
		pay(false, payType, productId, productPrice, productLocalPrice, productName, productLocalPriceCurrencyCode,
				roleCode, roleCodeChanged, serverId, callBack, frontendParams, payload);
	}

	public static void buySubscription(String productId, String productPrice, String frontendParams, String payload) {
		// Same fixed values as googleStorePay, except that pay receives isSubscription true.
		String payType = Xinyd.TpTypes.GOOGLE;
		String productLocalPrice = "";
		String productName = "";
		String productLocalPriceCurrencyCode = "";
		String roleCode = "";
		boolean roleCodeChanged = false;
		int serverId = 0;
		String callBack = "";
		pay(true, payType, productId, productPrice, productLocalPrice, productName, productLocalPriceCurrencyCode,
				roleCode, roleCodeChanged, serverId, callBack, frontendParams, payload);
	}

	public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
		XinydThirdPartyUtils.getCurrentUserBindInfo(listener);
	}

	/**
	 * 执行第三方账号绑定
	 * 
	 * @param tpType
	 *            第三方登录类型,使用与登录传递的tpType一样
	 *            （Google:TpTypes.GOOGLE、Facebook:TpTypes.FACEBOOK等）
	 * @param listener
	 *            绑定回调监听
	 */
	public static void tpBind(String tpType, final XinydInterface.onTpBindListener listener) {
		XinydThirdPartyUtils.bind(tpType, listener);
	}

	/**
	 * 第三方账号解绑
	 * 
	 * @param tpType
	 *            第三方登录类型,使用与登录传递的tpType一样
	 *            （Google:TpTypes.GOOGLE、Facebook:TpTypes.FACEBOOK等）
	 * @param listener
	 *            解绑回调监听
	 */
	public static void tpUnBind(String tpType, final XinydInterface.onTpUnBindListener listener) {
		XinydThirdPartyUtils.unbind(tpType, listener);
	}

	/**
	 * 获取第三方玩家数据
	 * 
	 * @param tpType
	 *            第三方登录类型,使用与登录传递的tpType一样
	 *            （Google:TpTypes.GOOGLE、Facebook:TpTypes.FACEBOOK等）
	 * @param tpId
	 *            第三方玩家Id
	 * @param listener
	 *            返回数据监听
	 */
	public static void getTpUserGameInfo(String tpType, String tpId, final XinydInterface.onGetTpUserGameInfoListener listener) {
		XinydThirdPartyUtils.getTpUserGameInfo(tpType, tpId, listener);
	}

	/**
	 * EMAIL绑定
	 * 
	 * @param type
	 *            绑定类型
	 * @param name
	 *            姓名
	 * @param email
	 *            邮箱地址
	 * @param qqEmail
	 *            QQ邮箱
	 * @param teleCode
	 *            手机号码区号
	 * @param teleNumber
	 *            电话号码
	 * @param listener
	 */
	public static void bindEmail(String type, String name, String email, String qqEmail, String teleCode,
			String teleNumber, final XinydInterface.onTpBindListener listener) {
		XinydThirdPartyUtils.bindEmail(type, name, email, qqEmail, teleCode, teleNumber, listener);
	}

	/**
	 * 修改直邮订阅
	 * 
	 * @param type
	 *            订阅类型
	 * @param status
	 *            订阅状态
	 * @param listener
	 */
	public static void updateEmailSubscription(String type, String status,
			final XinydInterface.onUpdateTpDataListener listener) {
		XinydThirdPartyUtils.updateEmailSubscription(type, status,listener);
	}

	/**
	 * Google登录
	 * 
	 * @param listener
	 *            登录回调监听
	 */
	public static void googleLogin(final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.tpLogin(Xinyd.TpTypes.GOOGLE, listener);
	}

	/**
	 * Facebook登录
	 * 
	 * @param listener
	 *            登录回调监听
	 */
	public static void facebookLogin(final XinydInterface.onXinydLoginListener listener) {
		// Facebook login runs only on API level 14 (ICE_CREAM_SANDWICH) or newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			XinydLogin.tpLogin(Xinyd.TpTypes.FACEBOOK, listener);
		} else {
			// On older devices no login is tried; the listener gets the localized "sdk_int_low"
			// message through onFailed.
			listener.onFailed(XinydUtils.getMessage("sdk_int_low"));
		}
	}

	/**
	 * Line登录
	 *
	 * @param listener
	 *            登录回调监听
	 */
	public static void lineLogin(final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.tpLogin(Xinyd.TpTypes.LINE, listener);
	}

	/**
	 * Vkontakte登录
	 *
	 * @param listener
	 *            登录回调监听
	 */
	public static void VKLogin(final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.tpLogin(Xinyd.TpTypes.VK, listener);
	}

	/**
	 * Twitter登录
	 * 
	 * @param listener
	 */
	public static void twitterLogin(final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.tpLogin(Xinyd.TpTypes.TWITTER, listener);
	}

	/**
	 * 数据库登录
	 * 
	 * @param listener
	 */
	public static void lastUserLogin(final XinydInterface.onLoginByDatabaseListener listener) {
		XinydLogin.loginByDatabase(listener);
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param email
	 *            邮箱（未传给注册接口）
	 * @param listener
	 */
	public static void registerAccount(String userName, String password, String email,
			final XinydInterface.onXinydLoginListener listener) {
		XinydLogin.registerAccount(userName, password, listener);
	}

	/**
	 * 账号登录
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param listener
	 */
	public static void accountLogin(String userName, String password,
			final XinydInterface.onXinydLoginListener listener) {
		// userName and password go through the email login path, so account login and email login
		// are the same server call.
		XinydLogin.emailLogin(userName, password, listener);
	}

	/**
	 * 实名绑定
	 * 
	 * @param name
	 * @param idCard
	 * @param listener
	 */
	public static void bindRealName(String name, String idCard, final XinydInterface.onBindRealNameListener listener) {
		XinydLogin.realNameBind(name, idCard, listener);
	}

	/**
	 * facebook分享
	 *
	 * @param isAppLink
	 *            是否使用app link
	 * @param pathUrl
	 *            分享页面所在路径
	 * @param title
	 *            分享标题
	 * @param titleUrl
	 *            分享跳转url
	 * @param description
	 *            分享描述
	 * @param imageUrl
	 *            分享图片URL
	 * @param hashTag
	 *            分享hashtag
	 * @param quote
	 *            分享引言
	 * @param playerId
	 *            玩家id
	 * @param type
	 *            分享类型
	 * @param listener
	 *            分享结果回调
	 */
	public static void facebookShare(boolean isAppLink, String pathUrl, String title, String titleUrl,
			final String description, final String imageUrl, final String hashTag, String quote, String playerId,
			String type, final XinydInterface.onThirdPartyShareListener listener) {
		FacebookHelper.share(isAppLink, pathUrl, title, titleUrl, description, imageUrl, hashTag, quote,
				playerId, type, listener);
	}

	/**
	 * twitter分享
	 * 
	 * @param title
	 *            分享标题
	 * @param redirectUrl
	 *            分享跳转url
	 * @param text
	 *            分享文字
	 * @param imageUrl
	 *            分享图片URL
	 * @param hashtags
	 *            分享hashtag
	 * @param listener
	 *            分享结果回调
	 */
	public static void twitterShare(String title, String redirectUrl, String text, String imageUrl,
			String hashtags, final XinydInterface.onTwitterShareListener listener) {
		TwitterHelper.share(title, redirectUrl, text, imageUrl, hashtags, listener);
	}

	/**
	 * instagram分享
	 * 
	 * @param imagePath
	 * @param listener
	 */
	public static void instagramShare(String imagePath, final XinydInterface.onInstagramShareListener listener) {
		// The listener is stored in Constant before the chooser opens so xinydOnActivityResult can
		// reach it when REQUEST_CODE_INSTAGRAM_SHARE returns. A second share call replaces the
		// first listener.
		Constant.mOnInstagramShareListener = listener;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		final File media = new File(imagePath);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			share.putExtra(Intent.EXTRA_STREAM, XinydFileUtils.getImageContentUriFromInternal(media));
		} else {
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
		}

		// Constant.activity must be set, because it is dereferenced here with no null check.
		Constant.activity.startActivityForResult(Intent.createChooser(share, "Share to"), XinydRequestCode.REQUEST_CODE_INSTAGRAM_SHARE);
	}

	/**
	 * VK分享
	 *
	 * @param message
	 *            分享文字
	 * @param title
	 *            链接标题
	 * @param linkUrl
	 *            分享url
	 * @param pngImagePath
	 *            本地图片路径
	 * @param listener
	 *            回调
	 */
	public static void vkShare(final String message, final String title, final String linkUrl, final String pngImagePath,
							   final XinydInterface.onVKShareListener listener) {

		VKLoginHelper.vkShare(message, title, linkUrl, pngImagePath, listener);

	}

	/**
	 * LINE分享
	 *
	 * @param token
	 *            accesstoken
	 * @param defaultImageUrl
	 *            图片URL
	 * @param title
	 *            标题
	 * @param description
	 *            描述
	 * @param listener
	 *            回调
	 */
	public static void lineShare(final String token, final String defaultImageUrl, final String title, final String description, final XinydInterface.onLineShareListener listener) {

		LineLoginHelper.share(token, defaultImageUrl, title, description, listener);

	}

	/**
	 * 上传玩家信息到后台
	 * 
	 * @param roleMessage
	 *            玩家信息（json数据格式）
	 */
	public static void reportMessageToBackupPlatform(String roleMessage) {
		XinydNetwork.reportMessageToBackupPlatform(roleMessage);
	}

	/**
	 * ping指定域名，并上传到后台
	 * 
	 * @param roleMessage
	 *            玩家信息（json数据格式）
	 * @param domainList
	 *            域名数组，可以传多个域名
	 * @param isExit
	 *            在客户端接受ping结果后是否退出游戏
	 * @param listener
	 *            返回结果监听
	 */
	public static void pingAddressAndReportMessage(String roleMessage, String[] domainList, boolean isExit,
			final XinydInterface.onReportPingResultListener listener) {
		PingUtils.reportMessageToBackupPlatformWithPingAddress(roleMessage, domainList, isExit, listener);
	}

	/**
	 * 上传游戏log文件
	 *
	 * @param roleMessage
	 *            角色信息json
	 * @param filePath
	 *            文件绝对路径
	 * @param listener
	 */
	public static void uploadGameLogFile(String roleMessage, String filePath, XinydInterface.onUploadGameLogFileListener listener) {
		PingUtils.uploadGameLogFile(roleMessage, filePath, listener);
	}

	/**
	 * 检测权限是否开启
	 * 
	 * @param perType
	 *            String[] 权限列表
	 * @param listener
	 *            返回结果监听
	 */
	public static void checkPermissions(String[] perType, XinydInterface.onCheckPermissionListener listener) {
		XinydPermission.checkPermission(perType, listener);
	}

	/**
	 * 请求权限
	 * 
	 * @param perType
	 *            String[] 权限列表
	 * @param listener
	 *            返回结果监听
	 */
	public static void reqeustPermissions(String[] perType, XinydInterface.onRequestPermissionListener listener) {
		XinydPermission.requestPermission(perType, listener);
	}

	/**
	 * 拍摄图片并返回裁剪过的图片
	 * 
	 * @param params
	 *            裁剪参数
	 * @param listener
	 *            返回图片路径
	 */
	public static void takePhotoToClip(int[] params, final XinydInterface.onGetHeadIconListener listener) {
		LocalPictureHelper.takePhotoToClip(params, listener);
	}

	/**
	 * 从相册获取图片并裁剪
	 * 
	 * @param params
	 *            裁剪参数
	 * @param listener
	 *            返回图片路径
	 */
	public static void pickupGalleryToClip(int[] params, final XinydInterface.onGetHeadIconListener listener) {
		LocalPictureHelper.pickupGalleryToClip(params, listener);
	}

	/**
	 * 从相册选取聊天图片（非VIP）
	 * 
	 * @param listener
	 */
	public static void getImageFromAlbum(final XinydInterface.onSelectChatImageListener listener) {
		getImageFromAlbum("0", listener);
	}

	/**
	 * 从相册选取聊天图片
	 * 
	 * @param isvip
	 *            传入"1"时标记为VIP
	 * @param listener
	 */
	public static void getImageFromAlbum(String isvip, final XinydInterface.onSelectChatImageListener listener) {
		// Only the exact string "1" sets VIP; any other value, including "0" from the one-argument
		// overload, clears it. isvip must not be null.
		if (isvip.equals("1")) {
			Constant.isVIP = true;
		} else {
			Constant.isVIP = false;
		}
		// The VIP flag is written to Constant before LocalPictureHelper.getImageFromAlbum runs.
		LocalPictureHelper.getImageFromAlbum(listener);
	}

	/**
	 * 打开黑帮论坛
	 * 
	 * @param mafiaForumParams
	 *            页面标题
	 * @param url
	 *            论坛url
	 * @param listener
	 *            关闭Activity
	 */
	public static void openMafiaForumActivity(String mafiaForumParams, String url, final XinydInterface.onCloseMafiaForumActivityListener listener) {
		// A null listener leaves any previously stored listener in place instead of clearing it.
		if (listener != null) {
			Constant.onCloseMafiaForumActivityListener = listener;
		}

		if (Constant.activity != null) {
			// An empty url, or a null Constant.activity, returns without starting the forum and
			// without any callback, even though the listener has already been stored.
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// The title and url reach GameForumActivity as the "title" and "url" intent extras.
			Intent intent = new Intent(Constant.activity, GameForumActivity.class);
			intent.putExtra("title", mafiaForumParams);
			intent.putExtra("url", url);

			Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_MAFIA_FORUM);
		}
	}

	/**
	 * 打开Helper Activity (默认)
	 * 
	 * @param listener
	 *            关闭Activity
	 */
	public static void openHelperActivity(final XinydInterface.onCloseHelperActivityListener listener) {
		openHelperActivity("", listener);
	}

	/**
	 * 打开Helper Activity (Title)
	 * 
	 * @param targetTitle
	 *            - 直接跳转的文档标题
	 * @param listener
	 *            关闭Activity
	 */
	public static void openHelperActivity(String targetTitle, final XinydInterface.onCloseHelperActivityListener listener) {
		XinydUtils.logE("targetTitle: " + targetTitle);

		// The target goes to GameHelperDocumentActivity through Constant, not through intent
		// extras. The unused target is reset (id to -1 here, title to "" in the id overload) so a
		// value from an earlier call does not carry over.
		Constant.helperTargetTiele = targetTitle;
		Constant.helperTargetId = -1;
		// Unlike openMafiaForumActivity, the listener is always replaced, even with null.
		Constant.onCloseHelperActivityListener = listener;
		Intent intent = new Intent(Constant.activity, GameHelperDocumentActivity.class);
		Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_HELPER);
	}

	/**
	 * 打开Helper Activity (ID)
	 * 
	 * @param targetId
	 *            - 直接跳转的文档ID
	 * @param listener
	 *            关闭Activity
	 */
	public static void openHelperActivity(int targetId, final XinydInterface.onCloseHelperActivityListener listener) {
		XinydUtils.logE("targetId: " + targetId);

		// Mirror of the title overload: the title is cleared and the id is set before the same
		// helper Activity starts with REQUEST_CODE_HELPER.
		Constant.helperTargetTiele = "";
		Constant.helperTargetId = targetId;
		Constant.onCloseHelperActivityListener = listener;
		Intent intent = new Intent(Constant.activity, GameHelperDocumentActivity.class);
		Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_HELPER);
	}

	public static void fbTracking(final String eventName, final double valueToSum, final Bundle parameters) {
		XinydUtils.logE("fbTracking ---> " + eventName);

		// Events named in Constant.fbEventsNoTrackList are dropped before any logger is created.
		if (Constant.fbEventsNoTrackList.contains(eventName)) {
			return;
		}

		XinydUtils.logE("fbTracking1 ---> " + eventName);

		try {
			// The try block covers only posting to the UI thread; for example, a null
			// Constant.activity throws here and is printed. Exceptions inside the posted code are
			// not caught by this block.
			Constant.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The logger is created on the UI thread, then logEvent runs on a new thread
					// started for each event.
					final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
					new Thread(new Runnable() {
						@Override
						public void run() {
							fbAppEventsLogger.logEvent(eventName, valueToSum, parameters);
						}
					}).start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void firebaseLogEvent(String eventName, Bundle params) {
		Analytic.logEvent(eventName, params);
	}

	public static void firebaseLevelUpEvent(int charId) {
		Analytic.logLeveLEvent(charId);
	}

	public static void adjustLogEvent(String eventName, JSONObject jsonObject) {
		AdjustHelper.eventTrack(eventName, jsonObject);
	}

	public static void tracking(String eventName, String params) {
		// Facebook and Firebase share this Bundle, and AppsFlyer gets the map. Both are filled
		// with the same key/value pairs.
		Bundle bundle = new Bundle();
		HashMap<String, Object> eventMap = new HashMap<>();
		// With null or empty params the event is still sent to all trackers, just with no
		// parameters. Malformed JSON has the same result, because the constructor throws before
		// anything is added.
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject json = new JSONObject(params);

				// params holds three parallel arrays. For example,
				// {"key_name":["level"],"key_type":["number"],"key_value":[12]} puts level=12 into
				// both collections as an int.
				JSONArray keys = json.optJSONArray("key_name");
				JSONArray types = json.optJSONArray("key_type");
				JSONArray values = json.optJSONArray("key_value");

				// If any of the three arrays is missing, no parameters are collected.
				if (keys != null && types != null && values != null) {
					//添加事件统计
					for (int i = 0; i < keys.length(); i++) {
						// The loop runs keys.length() times. A missing entry in types reads as ""
						// and matches no case, so that key is skipped. A missing entry in values
						// reads as "", 0 or false, depending on the type.
						String key = keys.optString(i);
						String type = types.optString(i);

						// Type names must be exactly "string", "number" or "boolean"; any other
						// type skips that key.
						switch (type) {
							case "string":
								String stringValue = values.optString(i);
								eventMap.put(key, stringValue);
								bundle.putString(key, stringValue);
								break;
							// Numbers are stored as int, so a key_value of 3.7 is sent as 3.
							case "number":
								int intValue = values.optInt(i);
								eventMap.put(key, intValue);
								bundle.putInt(key, intValue);
								break;
							case "boolean":
								boolean booleanValue = values.optBoolean(i);
								eventMap.put(key, booleanValue);
								bundle.putBoolean(key, booleanValue);
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The trackers get the same event; Facebook and Firebase share the Bundle, and
		// AppsFlyer gets the map (XinydAFTracking.tracking also sends the event to Adjust).
		fbTracking(eventName, 0, bundle);
		XinydAFTracking.tracking(eventName, eventMap);
		firebaseLogEvent(eventName, bundle);
	}

	public static void setChatConstant(String chatEntry) {
		ChatUtils.setConstant(chatEntry);
	}

	public static void loadGoogleRewardedAd(String unitId, final XinydInterface.onLoadRewardedVideoAdListener listener) {
		AdMobHelper.loadGoogleRewardedAd(unitId, listener);
	}

	public static void showGoogleRewardedAd(final String unitId, final XinydInterface.onShowRewardedVideoAdListener listener) {
		AdMobHelper.showGoogleRewardedAd(unitId, listener);
	}

	public static void logShowAdEvent(String slotId) {
		// Ad impressions and clicks go to the same PubSub call, told apart only by the
		// "impression" or "click" label sent with the slotId.
		AdMobHelper.sendAdEventToPubSub("impression", slotId);
	}

	public static void logClickAdEvent(String slotId) {
		AdMobHelper.sendAdEventToPubSub("click", slotId);
	}

	public static void startLoopVibrator(String vibratePattern) {
		VibratorUtils.startLoopVibrator(vibratePattern);
	}

	public static void cancelLoopVibrator() {
		VibratorUtils.cancelLoopVibrator();
	}

	public static void startSingleVibrator(long vibraterTime) {
		VibratorUtils.startSingleVibrator(vibraterTime);
	}

	public static void openORCloseVibrator(int type) {
		VibratorUtils.openORCloseVibrator(type);
	}

	public static void uploadVideo(final XinydInterface.onUploadVideoListener onUploadVideoListener) {
		VideoUtils.uploadVideo(onUploadVideoListener);
	}

	public static void playVideo(final String path) {
		VideoUtils.playVideo(path);
	}

	/**
	 * All purchase fields go to OnestoreUtils as strings, including amount and the numeric-looking
	 * ids.
	 */
	public static void doOnestorePurchase(String gameId, String amount, String serverId, String roleId, String purchaseId) {
		OnestoreUtils.doOnestorePurchase(gameId, amount, serverId, roleId, purchaseId);
	}

	public static void shareTextToOtherApp(String text) {
		XinydUtils.shareTextToOtherApp(text);
	}

	public static void getInviterInfo(final XinydInterface.onGetInviterInfoListener listener) {
		XinydAFUtils.getInviterInfo(listener);
	}

	/**
	 * 查询礼包
	 * 
	 * @param productType
	 *            商品类型
	 * @param listener
	 */
	public static void queryRefillGiftbags(String productType, final XinydInterface.onQueryRefillGiftbagsListener listener) {
		XinydUtils.queryRefillGiftbags(productType, listener);
	}

	/**
	 * 生成一个礼包的订单
	 *
	 * @param giftBagId
	 *            礼包id
	 */
	public static void createRefillOrder(String giftBagId, String productlocalPrice, String currency, final XinydInterface.onMonitorRefillOrderListener listener) {
		// Builds an order for one gift bag; the local price and currency are forwarded unchanged,
		// and the listener receives the result.
		XinydUtils.createRefillOrder(giftBagId, productlocalPrice,currency, listener);
	}
}
