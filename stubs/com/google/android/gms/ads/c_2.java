package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request and its builder (a).
 */
public final class c_2 {
	public static final class a {
		public c_2 a() {
			return new c_2();
		}
	}
}
