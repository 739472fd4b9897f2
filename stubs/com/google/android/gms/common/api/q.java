// Stand-in for Google Play services sign-in: the listener of a failed connection.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface q {

	void a(ConnectionResult result);
}
