// Stand-in for Google Play services Google+ sign-in: the API, its scope, and the person and account of a client that is never signed in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.m;
import com.google.android.gms.plus.a.a.a_2;

public final class d {

	/** The API handed to the client builder. */
	public static final Api c = new Api();

	/** The scope handed to the client builder. */
	public static final Scope d = new Scope();

	/** The signed-in person. */
	public static final People g = new People();

	/** The signed-in account. */
	public static final Account h = new Account();

	public static final class Api {
	}

	public static final class Scope {
	}

	public static final class People {

		/** The person of the client: none, it is never signed in. */
		public a_2 a(m client) {
			return null;
		}
	}

	public static final class Account {

		/** The email of the client: none, it is never signed in. */
		public String a(m client) {
			return null;
		}
	}
}
