/*
 * Hosts an in-app web view that opens the policy page and keeps navigation inside the view, except
 * for mailto links, which are passed to FunctionUtil.sendMail. onFinish simply closes the
 * activity.
 */
package com.raltanor.flashlight.caller.screen.show.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.activity.BaseActivity;
import base.util.FunctionUtil;

import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.constant.ServerConstant;
import com.raltanor.flashlight.caller.screen.show.view.LJWebView;

public class WebBrowserActivity extends BaseActivity {
    private LJWebView mLJWebView = null;
    private String mUrl = ServerConstant.POLICY_URL;

    @Override
    protected void onFinish(boolean success) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_brower);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mLJWebView = (LJWebView) findViewById(R.id.web);
        mLJWebView.setBarHeight(8);
        mLJWebView.setClickable(true);
        mLJWebView.setUseWideViewPort(true);
        mLJWebView.setSupportZoom(true);
        mLJWebView.setBuiltInZoomControls(true);
        mLJWebView.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page again rather than reuse a cached copy.
        mLJWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mLJWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true for every URL means the view never navigates on its own: other
                // links are loaded here into the same view, and for mail links the text after the
                // first "mailto:" is passed on as the address, including any query part.
                if (Uri.parse(url).getScheme().equals("mailto")) {
                    String mailto = "mailto:";
                    String emailAddr = url.substring(url.indexOf(mailto) + mailto.length());
                    FunctionUtil.sendMail(emailAddr);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mLJWebView.loadUrl(mUrl);
    }
}
