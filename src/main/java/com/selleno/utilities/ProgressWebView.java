package com.selleno.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selleno.callback.ActionCallback;

/**
 * WebView that tells its screen when a page has loaded: perform() is called on the context when
 * that is an ActionCallback. Progress comes through the WebChromeClient, so a WebViewClient set by
 * the screen does not replace it.
 */
public class ProgressWebView extends WebView {

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// perform() runs every time progress reports 100, so it must cope with repeated
				// calls. A context that is no ActionCallback is left alone.
				if (newProgress == 100 && view.getContext() instanceof ActionCallback)
					((ActionCallback) view.getContext()).perform();
			}
		});
	}
}
