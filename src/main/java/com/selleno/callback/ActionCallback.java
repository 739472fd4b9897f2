package com.selleno.callback;

/**
 * Called back when an action, such as a page load, has finished.
 */
public interface ActionCallback {
	/**
	 * ProgressWebView calls this on its context whenever a page reports full progress.
	 */
	void perform();
}
