// Stand-in for Google Play services Google+ sign-in: the API, its scope, and the person and account of a client that is never signed in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api<PlusOptions> API = new Api<PlusOptions>();

	public static final Scope SCOPE_PLUS_LOGIN = new Scope();

	public static final People PeopleApi = new People();

	public static final Account AccountApi = new Account();

	/** The options of the API, nothing to set. */
	public static final class PlusOptions {

		public static final class Builder {

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class People {

		/** The person of the client: none, it is never signed in. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return null;
		}
	}

	public static final class Account {

		/** The email of the client: none, it is never signed in. */
		public String getAccountName(GoogleApiClient client) {
			return null;
		}
	}
}
