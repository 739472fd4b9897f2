// Stand-in for Google Play services: a scope handed to the client builder.
package com.google.android.gms.common.api;

public final class Scope {
}
