package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for Play Games' achievements; each call throws, as the client never connects.
 */
public final class Achievements {
	/** The achievements screen. */
	public Intent getAchievementsIntent(GoogleApiClient client) {
		throw GoogleApiClient.notConnected();
	}

	/** Unlocks an achievement. */
	public void unlock(GoogleApiClient client, String achievementId) {
		throw GoogleApiClient.notConnected();
	}

	/** Increments an incremental achievement. */
	public void increment(GoogleApiClient client, String achievementId, int steps) {
		throw GoogleApiClient.notConnected();
	}

	/** Loads the player's achievements. */
	public PendingResult load(GoogleApiClient client) {
		throw GoogleApiClient.notConnected();
	}

	/** The result of loading the achievements. */
	public interface LoadAchievementsResult extends com.google.android.gms.common.api.Result {
		Iterable<Achievement> getAchievements();
	}
}
