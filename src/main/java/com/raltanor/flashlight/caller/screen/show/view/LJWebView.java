/*
 * Builds a FrameLayout holding a full-size WebView with a horizontal ProgressBar added after it,
 * so the bar draws on top of the page. A WebChromeClient feeds load progress to the bar, hiding it
 * at 100 and showing it below that. The other methods pass settings, the WebViewClient and URLs
 * through to the inner WebView.
 */
package com.raltanor.flashlight.caller.screen.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a horizontal bar on top that shows how far the page has loaded and hides when it
 * is done.
 */
public class LJWebView extends FrameLayout {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The style attribute makes the bar a horizontal line instead of a spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Any progress under 100 shows the bar again, so each new load brings it back.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * @param height the bar's height in pixels
     */
    public void setBarHeight(int height) {
        // Relies on the layout params addView gave the bar in the constructor.
        mProgressBar.getLayoutParams().height = height;
        mProgressBar.requestLayout();
    }

    public void setUseWideViewPort(boolean use) {
        mWebView.getSettings().setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        mWebView.getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        mWebView.getSettings().setCacheMode(mode);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
