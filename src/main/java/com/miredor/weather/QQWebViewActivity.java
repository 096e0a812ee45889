/*
 * Shows a web page whose URL comes from the "url" intent extra in a WebView with JavaScript on and
 * zoom off. Links inside the page load in the same WebView, except links starting with "mqqwpa",
 * which are handed to another app through ACTION_VIEW. The activity finishes whenever it stops, so
 * leaving it ends the page session.
 */
package com.miredor.weather;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class QQWebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_webview);
        webView = findViewById(R.id.qq_webview);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // The page load starts here, and the settings below are applied to the WebView right
            // after this call.
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setBuiltInZoomControls(false);


            // These three named JavaScript interfaces are removed from the WebView, so pages
            // cannot reach any object registered under those names.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Returning null lets the WebView load every resource itself.
                    return null;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // WebView cannot load the mqqwpa scheme, so such links go to whichever app
                    // handles ACTION_VIEW; with none, the tap is ignored.
                    if(url.startsWith("mqqwpa")){
                        Intent intent= new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // The intent is started from this activity's context, and the flag is set
                        // before startActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("android.intent.action.VIEW");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles this scheme; stay on the current page.
                        }
                    }else{
                        // Every other URL is loaded in the same WebView, so link taps never leave
                        // the app.
                        view.loadUrl(url);
                    }
                    // Returning true tells the WebView the URL was handled here, for both
                    // branches.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop closes the page once the activity is no longer visible, so returning
        // to the app does not show the old page.
        finish();
    }
}
