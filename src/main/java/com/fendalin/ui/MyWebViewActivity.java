/*
 * Full-screen WebView page that loads the url extra, or ADConstant.BAIDU_URL when that extra is
 * missing or empty. Back first steps through the WebView's history and closes the activity only
 * when no history is left; the on-screen back control goes through the same path.
 */
package com.fendalin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendalin.R;
import com.jalbedor.lib.ui.splash.ADConstant;

/**
 * 网页：打开url，未传url时打开百度
 */
public class MyWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that initView can find the WebView.
        setContentView(R.layout.activity_my_web_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(TextUtils.isEmpty(url) ? ADConstant.BAIDU_URL : url);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while history remains, so a page opened from a link goes back to the
        // page before it.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
