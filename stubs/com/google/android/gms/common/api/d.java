package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' API client. There is no sign-in service here: the client
 * never connects, so isConnected (d) stays false and connect (b) and disconnect (c) change nothing.
 */
public final class d {
	private d() {
	}

	/** Connect: no service answers, so the client stays disconnected. */
	public void b() {
	}

	/** Disconnect. */
	public void c() {
	}

	/** Whether the client is connected: never. */
	public boolean d() {
		return false;
	}

	/** Stand-in for the client's builder. */
	public static final class a {
		public a(Context context) {
		}

		/** Adds an API. */
		public a a(Api api) {
			return this;
		}

		/** Builds the client. */
		public d a() {
			return new d();
		}
	}

	/** An API that a client may ask for. */
	public static final class Api {
	}

	/** What a call that needs a connection throws. */
	public static IllegalStateException notConnected() {
		return new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}
