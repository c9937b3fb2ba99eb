/*
 * Loads whatever address the caller put in the "url" extra into the shared web layout, titled as a
 * detail page; the back image finishes it.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

/**
 * 网页详情（资讯、公告、轮播图），打开 "url" 传入的地址
 */
public class ActionUrlActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tvTitle)).setText("详情");
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this view rather than opening an
        // external browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
