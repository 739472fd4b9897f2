// Stand-in for Google Play services Google+ sign-in: a signed-in person (never had here).
package com.google.android.gms.plus.model.people;

public interface Person {

	Name getName();

	int getGender();

	interface Gender {

		int MALE = 0;
	}

	interface Name {

		String getGivenName();

		String getFamilyName();
	}
}
