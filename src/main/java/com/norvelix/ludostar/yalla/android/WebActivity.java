/*
 * Shows one web page in a WebView below a title bar with a back button. start() puts the title and
 * URL into intent extras; onCreate reads them, sets up the WebView with cache-first loading and no
 * zoom controls, keeps every link navigation inside it, binds the title and back button, then
 * loads the URL. Both the on-screen back button and the system back key step back through WebView
 * history before closing the activity.
 */
package com.norvelix.ludostar.yalla.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class WebActivity extends Activity {

    WebView webView;
    ImageView backButton;
    TextView titleView;
    private String url;
    private String title;

    /**
     * The extra keys here must match those read in readIntentExtras.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Reads the extras first because bindViews uses title and loadInitialUrl uses url.
        readIntentExtras();
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        WebSettings webSetting = webView.getSettings();
        // A cached copy is used even if stale; the network is used only when nothing is cached.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDisplayZoomControls(false);
        // The progress callback only calls super and adds no behavior.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Keep every navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From Lollipop on, the URL is taken from the request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                // Returning true tells the WebView the app handled the navigation, and the loadUrl
                // call above performs it.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Must follow the findViewById calls, since bindViews dereferences backButton and
        // titleView.
        bindViews();
        loadInitialUrl();
    }

    private void readIntentExtras() {
        // With no intent, url and title stay null and no page is loaded.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("key_url");
            title = getIntent().getStringExtra("key_title");
        }
    }

    public void bindViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history first; finish() runs only when there is nowhere
                // to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleView.setText(title);
    }

    private void loadInitialUrl() {
        // TextUtils.isEmpty is true for both null and "", so the WebView stays blank in those
        // cases.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button, so the system back key also walks history before leaving.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
