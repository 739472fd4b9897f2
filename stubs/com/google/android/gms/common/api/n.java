// Stand-in for Google Play services sign-in: builds the API client that never connects.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.plus.d;
import com.google.android.gms.plus.g;

public class n {

	public n(Context context) {
	}

	public n a(p callbacks) {
		return this;
	}

	public n a(q failureListener) {
		return this;
	}

	public n a(d.Api api, g options) {
		return this;
	}

	public n a(d.Scope scope) {
		return this;
	}

	public m b() {
		return new m();
	}
}
