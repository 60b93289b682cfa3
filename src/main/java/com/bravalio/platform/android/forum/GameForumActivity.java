/*
 * Shows the page named by the intent extra url in a full-screen WebView, in a layout built in
 * code. A title bar holds the title extra and a close button, a progress strip sits below, and a
 * bottom bar has back, refresh and forward controls. Chrome callbacks drive the progress bar, and
 * each finished page load re-enables the navigation controls and hides the loading view. Any
 * file-chooser request from the page stores its callback in a static field and starts an image
 * picker, and onActivityResult returns the picked URIs to the pending callback and clears it. Page
 * scripts can also reach an object named android to open the picker or close the screen with a
 * result.
 */
package com.bravalio.platform.android.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.forum.widget.GameForumBackButton;
import com.bravalio.platform.android.forum.widget.GameForumBottomLayout;
import com.bravalio.platform.android.forum.widget.GameForumLoadingView;
import com.bravalio.platform.android.forum.widget.GameForumNextButton;
import com.bravalio.platform.android.forum.widget.GameForumNextButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumPrevButton;
import com.bravalio.platform.android.forum.widget.GameForumPrevButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumProgressBar;
import com.bravalio.platform.android.forum.widget.GameForumProgressLayout;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButton;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("NewApi")
public class GameForumActivity extends Activity {
    /**
     * View ids used by the body's BELOW and ABOVE rules and by the progress layout, so the three
     * must stay distinct.
     */
    private static final int FORUM_TITLE_LAYOUT = 1;
    private static final int FORUM_BODY_LAYOUT = 3;
    private static final int FORUM_BOTTOM_LAYOUT = 2;

    private GameForumLoadingView gameForumLoadingView;

    /**
     * Pending chooser callbacks, each set just before the picker starts and cleared once answered.
     * onActivityResult answers uploadMessageAboveL first, then uploadMessage.
     */
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageAboveL;
    public static ValueCallback<String[]> uploadMessageK;
    /**
     * Request code for the image picker. onActivityResult ignores results with any other code.
     */
    public final static int FILE_CHOOSER_RESULT_CODE = 144257;

    private String mTitle = "";
    private String mUrl = "";
    private TextView mTitleText = null;
    private ImageButton mBackButton = null;
    private GameForumPrevButtonBgLayout previousButtonBackgroundLayout = null;
    private GameForumNextButtonBgLayout nextButtonBackgroundLayout = null;
    private LinearLayout refreshButtonBackgroundLayout = null;
    private ProgressBar mProgressBar = null;
    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and lets content be laid out beneath it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        // A missing or empty url ends the screen at once with a toast and RESULT_CANCELED, before
        // any view is built.
        if (TextUtils.isEmpty(mUrl)) {
            XinydToastUtil.showMessage(this, "Invalid Url");

            setResult(RESULT_CANCELED);
            finish();

            return;
        }

        mTitle = intent.getStringExtra("title");

        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainParam);
        mainLayout.setClipToPadding(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Pads the root layout for the system bars despite the full-screen flags set above.
            mainLayout.setFitsSystemWindows(true);
        }

        /**
         * 准备标题栏
         */
        LinearLayout titleLayout = new GameForumTitleLayout(this);
        titleLayout.setId(FORUM_TITLE_LAYOUT);
        mTitleText = new GameForumTitleTextView(this);
        mTitleText.setText(mTitle);

        mBackButton = new GameForumBackButton(this);

        /**
         * 准备底部栏
         */
        LinearLayout bottomLayout = new GameForumBottomLayout(this);
        bottomLayout.setId(FORUM_BOTTOM_LAYOUT);

        previousButtonBackgroundLayout = new GameForumPrevButtonBgLayout(this);
        ImageView gameForumPrevButton = new GameForumPrevButton(this);

        nextButtonBackgroundLayout = new GameForumNextButtonBgLayout(this);
        ImageView gameForumNextButton = new GameForumNextButton(this);

        refreshButtonBackgroundLayout = new GameForumRefreshButtonBgLayout(this);
        ImageView gameForumRefreshButton = new GameForumRefreshButton(this);

        /**
         * 准备进度条
         */
        LinearLayout progressLayout = new GameForumProgressLayout(this, FORUM_BOTTOM_LAYOUT);
        mProgressBar = new GameForumProgressBar(this);

        /**
         * 准备内容栏
         */
        FrameLayout bodyLayout = new FrameLayout(this);
        RelativeLayout.LayoutParams bodyParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The body fills the space between the title and bottom bars, so those bars need their ids
        // set before layout.
        bodyParam.addRule(RelativeLayout.BELOW, FORUM_TITLE_LAYOUT);
        bodyParam.addRule(RelativeLayout.ABOVE, FORUM_BOTTOM_LAYOUT);
        bodyLayout.setId(FORUM_BODY_LAYOUT);
        bodyLayout.setLayoutParams(bodyParam);
        bodyLayout.setBackgroundColor(Color.rgb(28, 28, 28));

        gameForumLoadingView = new GameForumLoadingView(this);

        mWebView = new WebView(this);
        LinearLayout.LayoutParams lpLinearLayout = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lpLinearLayout);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 and up, insecure resources inside secure pages are blocked.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webview, boolean dialog, boolean userGesture, Message resultMsg) {
                // Any new-window request is routed back into the same WebView instead of opening a
                // separate window.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webview);
                resultMsg.sendToTarget();
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    // At 100 the bar hides. Any lower value shows it again and sets the progress,
                    // so a new navigation brings it back, e.g. 35 shows the bar at 35.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE)
                            mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }

            // The three openFileChooser overloads carry no @Override. Each stores a single-Uri
            // callback in uploadMessage and opens the image picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                XinydUtils.logE("这里是android 3.0以下要调用的");

                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                XinydUtils.logE("这里是android 3.0 以上要调用的");

                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                XinydUtils.logE("这里是android 4.1 以上要调用的");

                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                XinydUtils.logE("这里是android 5.0以上要调用的");

                uploadMessageAboveL = valueCallback;
                openImageChooserActivity();

                return true;
            }
        };

        // Same progress and window handling as chromeClient, but with no file-chooser hooks.
        WebChromeClient legacyChromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webview, boolean dialog, boolean userGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webview);
                resultMsg.sendToTarget();
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE)
                            mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        };

        // The client without chooser hooks is installed only on API 18, and every other level gets
        // chromeClient.
        mWebView.setWebChromeClient(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 ? legacyChromeClient : chromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mWebView != null) {
                    // The navigation controls are re-evaluated after every load, e.g. after the
                    // first page both are disabled because there is no history yet.
                    previousButtonBackgroundLayout.setIsEnable(mWebView.canGoBack());
                    nextButtonBackgroundLayout.setIsEnable(mWebView.canGoForward());

                    // Nothing here shows the loading view again, so it stays hidden after the
                    // first finished load.
                    gameForumLoadingView.setVisibility(View.GONE);
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        View.OnClickListener prevButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }

        };

        previousButtonBackgroundLayout.setOnClickListener(prevButtonClickListener);
        gameForumPrevButton.setOnClickListener(prevButtonClickListener);

        View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        };

        nextButtonBackgroundLayout.setOnClickListener(nextButtonClickListener);
        gameForumNextButton.setOnClickListener(nextButtonClickListener);

        View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    // Clears the cache, including disk files, before reloading, so the page is
                    // fetched fresh.
                    mWebView.clearCache(true);
                    mWebView.reload();
                }
            }
        };

        refreshButtonBackgroundLayout.setOnClickListener(refreshButtonClickListener);
        gameForumRefreshButton.setOnClickListener(refreshButtonClickListener);

        // Views are added in order. Inside bodyLayout the loading view comes after the WebView, so
        // it draws on top until hidden.
        titleLayout.addView(mTitleText);
        mainLayout.addView(titleLayout);
        mainLayout.addView(mBackButton);

        bodyLayout.addView(mWebView);
        bodyLayout.addView(gameForumLoadingView);
        mainLayout.addView(bodyLayout);

        progressLayout.addView(mProgressBar);
        mainLayout.addView(progressLayout);

        previousButtonBackgroundLayout.addView(gameForumPrevButton);
        bottomLayout.addView(previousButtonBackgroundLayout);

        refreshButtonBackgroundLayout.addView(gameForumRefreshButton);
        bottomLayout.addView(refreshButtonBackgroundLayout);

        nextButtonBackgroundLayout.addView(gameForumNextButton);
        bottomLayout.addView(nextButtonBackgroundLayout);

        mainLayout.addView(bottomLayout);

        setContentView(mainLayout);

        AndroidBug5497Workaround.assistActivity(this);

        // Exposes JavaScriptinterface to page scripts as android, registered before loadUrl so the
        // first page can already use it.
        mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {

        if (mWebView != null) {
            // Blanks the page and drops its history, then detaches the WebView from bodyLayout
            // before destroying it. Nulling the field makes the null-checked callbacks above do
            // nothing afterwards.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    /**
     * Picks the package from Constant.resPackageName, then Constant.packageName, then the app's
     * own package. It looks for the name in mipmap before drawable, and returns 0 when no package
     * or resource is found.
     */
    private int getDrawableResId(String resName) {
        String resString = Constant.resPackageName;
        if (TextUtils.isEmpty(resString)) {
            resString = Constant.packageName;
        }
        if (TextUtils.isEmpty(resString)) {
            resString = getPackageName();
        }

        if (TextUtils.isEmpty(resString)) {
            return 0;
        }

        int id = getResources().getIdentifier(resName, "mipmap", resString);
        if (id <= 0) {
            id = getResources().getIdentifier(resName, "drawable", resString);
        }

        return id;
    }

    /***
     * 上传图片
     */
    private void openImageChooserActivity() {
        // Asks for any openable image, shown through a system chooser titled Image Chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILE_CHOOSER_RESULT_CODE)
            return;
        try {
            if (uploadMessage == null && uploadMessageAboveL == null && uploadMessageK == null) {
                return;
            }

            // Null for a cancelled picker or missing data, which tells a single-Uri callback that
            // nothing was chosen.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (uploadMessageAboveL != null) {
                //5.0以上
                Uri[] results = null;
                // Above API 18, several picks arrive in ClipData. A data string, when present,
                // then replaces that array, e.g. one photo gives a one-element array.
                if (resultCode == RESULT_OK && data != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            results[i] = uri;
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // Answered with null on cancel too, then cleared so the next chooser request
                // starts fresh.
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                String wq_path = data.getData().getPath();
                ValueCallback<Uri> uploadFileAboveL = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and closes the screen only when there is none
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void openFileChooser() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
        }

        @JavascriptInterface
        public void closeAndJumpTo(String params) {
            Intent intent = new Intent();
            intent.putExtra("params", params);

            // Hands the page's params string back to the caller under result code
            // RESULT_CODE_MAFIA_FORUM, then closes the screen.
            setResult(XinydRequestCode.RESULT_CODE_MAFIA_FORUM, intent);
            finish();
        }
    }
}
