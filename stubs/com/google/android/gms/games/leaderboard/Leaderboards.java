package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for Play Games' leaderboards; each call throws, as the client never connects.
 */
public final class Leaderboards {
	/** The screen of all leaderboards. */
	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		throw GoogleApiClient.notConnected();
	}

	/** The screen of one leaderboard. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		throw GoogleApiClient.notConnected();
	}

	/** Submits a score. */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		throw GoogleApiClient.notConnected();
	}

	/** Loads the player's score. */
	public PendingResult loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId) {
		throw GoogleApiClient.notConnected();
	}

	/** The result of loading the player's score: getScore() is the score, or null. */
	public interface LoadPlayerScoreResult extends com.google.android.gms.common.api.Result {
		LeaderboardScore getScore();
	}
}
