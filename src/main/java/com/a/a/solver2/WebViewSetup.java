package com.a.a.solver2;

import android.webkit.WebView;

/**
 * This interface is used to attach optional settings to a WebView.
 */
public interface WebViewSetup {
    /**
     * Implementations apply their optional settings directly to the given WebView.
     */
    public void configure(WebView webView);
}
