package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.h;

/**
 * Stand-in for the Play Games entry points: the APIs a client asks for (d, b), leaderboards (i)
 * and achievements (g). Every call needs a connected client, and the stand-in client never
 * connects, so each one throws as Play services does for a disconnected client.
 */
public final class a_2 {
	public static final d.Api d = new d.Api();
	public static final d.Api b = new d.Api();
	public static final Leaderboards i = new Leaderboards();
	public static final Achievements g = new Achievements();

	/** A call whose result arrives through a callback. */
	public interface PendingResult {
		void a(h callback);
	}

	/** Leaderboards. */
	public static final class Leaderboards {
		/** The screen of all leaderboards. */
		public Intent a(d client) {
			throw com.google.android.gms.common.api.d.notConnected();
		}

		/** The screen of one leaderboard. */
		public Intent a(d client, String leaderboardId) {
			throw com.google.android.gms.common.api.d.notConnected();
		}

		/** Submits a score. */
		public void a(d client, String leaderboardId, long score) {
			throw com.google.android.gms.common.api.d.notConnected();
		}

		/** Loads the player's score. */
		public PendingResult b(d client, String leaderboardId) {
			throw com.google.android.gms.common.api.d.notConnected();
		}
	}

	/** Achievements. */
	public static final class Achievements {
		/** The achievements screen. */
		public Intent a(d client) {
			throw com.google.android.gms.common.api.d.notConnected();
		}

		/** Unlocks an achievement. */
		public void a(d client, String achievementId) {
			throw com.google.android.gms.common.api.d.notConnected();
		}

		/** Increments an incremental achievement. */
		public void a(d client, String achievementId, int steps) {
			throw com.google.android.gms.common.api.d.notConnected();
		}

		/** Loads the player's achievements. */
		public PendingResult b(d client) {
			throw com.google.android.gms.common.api.d.notConnected();
		}
	}
}
