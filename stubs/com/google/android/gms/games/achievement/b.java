package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' achievements: a is the result of loading them, c() the loaded list.
 */
public interface b {
	interface a extends com.google.android.gms.common.api.g {
		Iterable<Achievement> c();
	}
}
