// Stand-in for the social sign-in helper: a Google+ session that is never signed in.
package com.social.auth;

import android.content.Intent;

public class PlusSessionHelper {

	public PlusSessionHelper(String appId) {
	}

	/** The result of a sign-in screen: there is none to handle. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
