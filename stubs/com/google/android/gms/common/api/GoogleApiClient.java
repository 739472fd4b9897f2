// Stand-in for Google Play services sign-in: an API client that never connects, and its builder and callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	GoogleApiClient() {
	}

	/** Connecting: never. */
	public boolean isConnecting() {
		return false;
	}

	/** Connected: never. */
	public boolean isConnected() {
		return false;
	}

	/** Connect: there is no service to reach. */
	public void connect() {
	}

	public void disconnect() {
	}

	/** The callbacks of a connection. */
	public interface ConnectionCallbacks {

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/** The listener of a failed connection. */
	public interface OnConnectionFailedListener {

		void onConnectionFailed(ConnectionResult result);
	}

	/** Builds the client that never connects. */
	public static class Builder {

		public Builder(Context context) {
		}

		/**
		 * Callbacks and listeners are dropped, so unlike Play services neither onConnected nor
		 * onConnectionFailed ever runs.
		 */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener failureListener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
