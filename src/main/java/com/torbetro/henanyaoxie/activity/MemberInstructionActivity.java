/*
 * Shows the fixed member-notice page in the shared web layout; tapping the back image finishes the
 * screen.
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
 * 会员须知
 */
public class MemberInstructionActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tvTitle)).setText("会员须知");
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link clicks inside this WebView instead of launching an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpUrlUtil.URL_VIP_KOWN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
