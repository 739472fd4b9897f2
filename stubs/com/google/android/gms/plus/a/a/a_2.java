// Stand-in for Google Play services Google+ sign-in: a signed-in person (never had here).
package com.google.android.gms.plus.a.a;

public interface a_2 {

	/** The name. */
	Name f();

	/** The gender, 0 for male. */
	int e();

	interface Name {

		/** The given name. */
		String f();

		/** The family name. */
		String e();
	}
}
