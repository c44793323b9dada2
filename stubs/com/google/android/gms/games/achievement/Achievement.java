package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' achievement: b() is its id, l() its current steps.
 */
public interface Achievement {
	String b();

	int l();
}
