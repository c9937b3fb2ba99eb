/*
 * Generic protocol viewer: the caller supplies both the page title ("title") and the address
 * ("webUrl") as extras, shown in the shared web layout.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

/**
 * 协议页（用户协议、隐私协议）：显示 "webUrl"，标题为 "title"
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView rather than passing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
