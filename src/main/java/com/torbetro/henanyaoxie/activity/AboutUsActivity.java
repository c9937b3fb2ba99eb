/*
 * Shows the fixed about-us page in a WebView inside the shared web layout; tapping the back image
 * closes the screen.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tvTitle)).setText("关于我们");
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing
        // clicked URLs to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpUrlUtil.URL_ABOUT_US);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
