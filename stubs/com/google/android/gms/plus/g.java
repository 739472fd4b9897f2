// Stand-in for Google Play services Google+ sign-in: the options of the API, nothing to set.
package com.google.android.gms.plus;

public class g {

	/** Builds the options. */
	public g a() {
		return this;
	}
}
