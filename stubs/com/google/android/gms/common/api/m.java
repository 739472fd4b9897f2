// Stand-in for Google Play services sign-in: an API client that never connects.
package com.google.android.gms.common.api;

public class m {

	m() {
	}

	/** Connected: never. */
	public boolean f() {
		return false;
	}

	/** Connected or connecting: never. */
	public boolean e() {
		return false;
	}

	/** Connect: there is no service to reach. */
	public void c() {
	}

	/** Disconnect. */
	public void d() {
	}
}
