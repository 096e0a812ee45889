/*
 * Displays one URL in a WebView, and swaps the WebView for an error layout when the network is
 * down at start or a main-frame load fails. onCreate reads the intent extras (URL, title, share
 * and right-button flags) and binds the views. Only when the network is available does it hand the
 * URL to loadPage, which configures settings and installs the clients before loading. The
 * WebViewClient and WebChromeClient share the loadFailed and pageLoaded flags and drive the
 * progress bar and title text. Lifecycle callbacks pause, resume and destroy the WebView in step
 * with the activity.
 */
package com.miredor.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;

/**
 * Shows one page in a WebView. Links tapped in the page open in WebViewActivity instead of
 * here. Back, from the title bar or the hardware key, steps through this WebView's history before
 * closing.
 */
public class GameWebViewActivity extends Activity implements View.OnClickListener {
    /**
     * updateProgress hides this bar at 0 and at its maximum of 100, so it shows only while a load
     * is in progress.
     */
    ProgressBar progressBar;

    LinearLayout errorLayout;
    private View titleBar;
    private TextView titleView;
    private ImageView rightButton;
    /**
     * Title taken from the intent; while it is null or empty, onReceivedTitle shows each page's
     * own title instead.
     */
    String title = "";
    /**
     * Set by either onReceivedError overload and reset at the end of onPageFinished, so a failure
     * affects only the load it happened in.
     */
    private boolean loadFailed = false;

    /**
     * True once a page finishes without a reported error; cleared whenever an error is reported.
     */
    private boolean pageLoaded;

    /**
     * Read from the KEY_SHARE extra, and false when that extra is absent.
     */
    private boolean shareEnabled = false;

    /**
     * Must run after onCreate has bound webView, progressBar, errorLayout and titleView, because
     * the settings calls and client callbacks use those fields.
     */
    private void loadPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 渲染优先级
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); // 适应屏幕,内容将自动缩放
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕宽度
        webSettings.setAppCacheEnabled(true); // 开启 Application Caches 功能
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage 功能
        webSettings.setLoadsImagesAutomatically(true); // 加载图片
        // Keeps file-system access turned off for pages in this WebView.
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP content;
            // older versions keep their default handling.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Removes these named JavaScript interfaces from the WebView, so pages cannot call them by
        // these names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A load that reported an error still reaches onPageFinished; in that case the
                // error layout is applied again instead of marking the page loaded.
                if (!loadFailed) {
                    pageLoaded = true;
                } else {
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                // Cleared here so the next load starts without the previous failure.
                loadFailed = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older overload carries no request, so it marks the load failed and swaps in
                // the error layout without any main-frame check.
                loadFailed = true;
                pageLoaded = false;

                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                // Keeps the latest zoom factor in the scale field.
                scale = newScale;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this WebView from loading the URL itself, so it stays on
                // its current page while the new activity opens.
                WebViewActivity.startWithTitle(GameWebViewActivity.this, url, "");

                return true;
            }

            // The API 23+ overload can also report failed sub-resources, so only a main-frame
            // failure swaps in the error layout.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                loadFailed = true;
                pageLoaded = false;

                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Shows a toast for each download request; nothing else is done with the URL here.
                Toast.makeText(GameWebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String ctitle) {
                super.onReceivedTitle(view, ctitle);
                // The page title is used only when no title was passed. For example, a null or
                // empty KEY_TITLE lets each loaded page set the title bar text.
                if (StringUtils.isEmptyOrNull(title)) {
                    titleView.setText(ctitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the close animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    long startTime = 0;

    /**
     * At 0 or at getMax() (100, set in onCreate) the bar becomes INVISIBLE, which keeps its layout
     * space; otherwise it is shown. For example, 45 shows the bar at 45 of 100, and 100 hides it.
     */
    public void updateProgress(int progress) {
        if (progress == progressBar.getMax() || progress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        // Matches the id of the title-bar view that gets this listener in onCreate.
        if (v.getId() == 2131297101) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                System.currentTimeMillis();
                finish();
            }
        }
    }

    /**
     * Defaults to 3 and is replaced only when the intent carries an effectTime extra.
     */
    int effectTime = 3;
    private WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run before any WebView is created, so it comes before setContentView
            // inflates the layout; it lets the whole document be drawn, not just the visible part.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(2131427358);
        startTime = System.currentTimeMillis();

        // Either extra may be absent, which leaves url or title null; a null title makes
        // onReceivedTitle use the page titles.
        String url = getIntent().getStringExtra("KEY_URL");
        String tab_title = getIntent().getStringExtra("KEY_TITLE");
        title = tab_title;

        if (getIntent().hasExtra("effectTime")) {
            effectTime = getIntent().getIntExtra("effectTime", 3);
        }

        if (getIntent().hasExtra("KEY_SHARE")) {
            shareEnabled = getIntent().getBooleanExtra("KEY_SHARE", false);
        }

        String taskId = "";
        if (getIntent().hasExtra("task_id")) {
            taskId = getIntent().getStringExtra("task_id");
        }

        rightButton = findViewById(R.id.menu_share);
        // Without the KEY_SHOW_RIGHT_BT extra, the button keeps its layout visibility and gets no
        // click listener.
        if (getIntent().hasExtra("KEY_SHOW_RIGHT_BT")) {
            boolean show = getIntent().getBooleanExtra("KEY_SHOW_RIGHT_BT", false);
            if (show) {
                rightButton.setBackgroundResource(2131165960);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }

        titleBar = findViewById(R.id.resource_title_bar);
        titleBar.findViewById(2131297101).setOnClickListener(this);

        titleView = findViewById(R.id.title);
        if (!StringUtils.isEmptyOrNull(tab_title)) {
            titleView.setText(tab_title);
        }
        progressBar = findViewById(R.id.progress_bar);
        // A maximum of 100 matches the 0–100 progress values that WebChromeClient reports, which
        // updateProgress compares against.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        webView = findViewById(R.id.webview);
        errorLayout = findViewById(R.id.error_layout);

        // The network is checked only once; when offline the page is never loaded and only the
        // error layout shows.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadPage(url);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy() and then set to null, so the activity no longer holds
        // the WebView.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stepping back also shows the title bar again; with no history the activity closes,
            // and the key is consumed in both cases.
            if (webView.canGoBack()) {
                webView.goBack();
                titleBar.setVisibility(View.VISIBLE);
            } else {
                System.currentTimeMillis();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers applies to every WebView in the process, so the matching resumeTimers in
        // onResume is needed to restart them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Last zoom factor reported by onScaleChanged; it stays 0 until the first change.
     */
    float scale;
}
