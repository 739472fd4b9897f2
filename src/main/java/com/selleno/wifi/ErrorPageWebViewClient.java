/*
 * Replaces any page that fails to load in the activity's web view with a bundled error page from
 * the app assets, through the older error callback.
 */
package com.selleno.wifi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ErrorPageWebViewClient extends WebViewClient{
	 final WebViewActivity activity;
	 
	 ErrorPageWebViewClient(final WebViewActivity activity){
		 super();
		 this.activity=activity;
	 }
	 @Override
	    public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
		 	this.activity.  webView.loadUrl("file:///android_asset/myerrorpage.html");
	    }
}
