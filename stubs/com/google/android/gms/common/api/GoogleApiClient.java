package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' API client. There is no sign-in service here: the client
 * never connects, so isConnected stays false and connect and disconnect change nothing.
 */
public final class GoogleApiClient {
	private GoogleApiClient() {
	}

	/** Connect: no service answers, so the client stays disconnected. */
	public void connect() {
	}

	/** Disconnect. */
	public void disconnect() {
	}

	/** Whether the client is connected: never. */
	public boolean isConnected() {
		return false;
	}

	/** Stand-in for the client's builder. */
	public static final class Builder {
		public Builder(Context context) {
		}

		/** Adds an API. */
		public Builder addApi(Api api) {
			return this;
		}

		/** Adds a scope that the sign-in asks for. */
		public Builder addScope(Scope scope) {
			return this;
		}

		/** Builds the client. */
		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	/** What a call that needs a connection throws. */
	public static IllegalStateException notConnected() {
		return new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}
