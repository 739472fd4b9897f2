// Stand-in for Google Play services sign-in: the callbacks of a connection.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface p {

	/** Connected. */
	void a(Bundle connectionHint);

	/** Connection suspended. */
	void a(int cause);
}
