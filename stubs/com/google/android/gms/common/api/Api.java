// Stand-in for Google Play services: an API handed to the client builder, with options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
