/*
 * Shows a web page whose address arrives in the "url" intent extra, inside a WebView with a
 * progress bar and a title bar that takes the page title. onCreate checks the network first. If it
 * is up, initWebView configures the WebView and loads the page. If not, the WebView and progress
 * bar are hidden and an error layout is shown instead. The WebViewClient decides which links stay
 * in the view and which go to other apps, and the WebChromeClient feeds progress to updateProgress
 * and the title to titleView. The lifecycle callbacks pause, resume and destroy the WebView, so
 * they depend on initViews having assigned it.
 */
package com.miredor.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.NetworkUtils;

public class RecordNumWebViewActivity extends BaseActivity {

	private WebView webView;
	ProgressBar progressBar;
	/**
	 * Holds the result of the connectivity check in onCreate; the check runs once, so the value is
	 * not refreshed if the network changes later.
	 */
	boolean networkConnected = false;
	TextView titleView;

	/**
	 * Must run after setContentView, because it looks up views from that layout. The back arrow
	 * only finishes the activity, without the pop animation that onBackPressed adds.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(){
		webView = findViewById(R.id.webview);
		progressBar = findViewById(R.id.progressBar);
		// A range of 0–100 matches the progress values the WebChromeClient reports, which lets
		// updateProgress compare against getMax.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);
		titleView = findViewById(R.id.title_text);
		ImageView mBackButton = findViewById(R.id.back_button_layout);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Requires initViews to have set webView. The settings and both clients are installed before
	 * the final loadUrl, so the first page load already uses them.
	 */
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private void initWebView(){
		webView.setVisibility(View.VISIBLE);
		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Network images stay blocked while the page loads and are unblocked in onPageFinished, so
		// text can render before images arrive.
		webSettings.setBlockNetworkImage(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(false);
		// The later setDomStorageEnabled(true) call overrides this one, so DOM storage ends up
		// enabled.
		webSettings.setDomStorageEnabled(false);
		// setMixedContentMode exists only from Lollipop on, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);

		// Removes these named JavaScript interfaces before any page is loaded.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		// 设置Web视图
		webView.setDownloadListener(new ExternalDownloadListener());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding, and a long toast then
				// warns that the network environment is risky.
				handler.cancel();
				Toast.makeText(RecordNumWebViewActivity.this,"网络环境有风险",Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.contains("doudoubird") || url.contains("birddudu") || url.contains("aisoutv")){
						view.loadUrl(url);
						return true;
					}
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					// Only URLs with this pay-scheme prefix show a toast asking the user to
					// install the client when no app can take the intent; other schemes fail
					// silently after the stack trace.
					if(url.startsWith("weixin://wap/pay?")) {
						try {
							startActivity(intent);
						}catch(Exception e) {
							e.printStackTrace();
							Toast.makeText(RecordNumWebViewActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
						};
					}else {
						try {
							startActivity(intent);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				return false;
			}
		});

		WebChromeClient webChromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				updateProgress(newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		};

		webView.setWebChromeClient(webChromeClient);
		// The URL comes straight from the launching intent's "url" extra.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * The bar is hidden at 0 and at the maximum of 100, and shown for anything in between. For
	 * example, 45 shows the bar at 45%, and 100 hides it once loading completes.
	 */
	public void updateProgress(int progress) {
		if (progress == progressBar.getMax() || progress == 0) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(progress);
	}

	/**
	 * Downloads are not handled in the app: the URL is handed to whatever app answers ACTION_VIEW,
	 * and a failure to start one is only logged.
	 */
	private class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back always leaves the screen with the pop animation; it does not step back through the
	 * WebView's page history.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.deep_dn));
		setContentView(R.layout.activity_route_webview);
		initViews();

		// 判断网络连接
		networkConnected = NetworkUtils.isNetworkAvailable(this);
		if(networkConnected) {
			initWebView();
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// In this branch initWebView never runs, so the WebView has no URL or clients, but
			// onPause, onResume and onDestroy still call into it.
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.error_layout)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.error_text)).setText("无网络，请检查网络状态！");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		webView = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers applies to all WebViews in the process, not only this one, and resumeTimers
		// in onResume undoes it.
		webView.onPause();
		webView.pauseTimers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
	}
}
