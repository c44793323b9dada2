package com.google.android.gms.games.b;

/**
 * Stand-in for Play Games' leaderboard score: e() is the raw score.
 */
public interface e {
	long e();

	/** The result of loading the player's score: c() is the score, or null. */
	interface a extends com.google.android.gms.common.api.g {
		e c();
	}
}
