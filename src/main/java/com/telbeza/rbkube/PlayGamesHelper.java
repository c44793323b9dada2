/*
 * Maps each puzzle type to Google Play Games leaderboard and achievement string resources,
 * resolves those to ids through the application context, and opens the Games screens or reports
 * progress. The static block fills every map once, when the class loads. After that, the getters
 * return null for puzzles without an entry, and the show methods turn that null, or a disconnected
 * client, into a toast. unlockSolveAchievements loads the player's achievements asynchronously and
 * unlocks or increments the solve-count ones from a best-time count taken at call time. Both
 * leaderboard screens share one request code, and the achievement screen uses another.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.telbeza.rbkube.puzzle.PuzzleType;

import java.util.HashMap;
import java.util.Iterator;

public final class PlayGamesHelper {
	/**
	 * Request code passed to startActivityForResult by both showLeaderboards and showLeaderboard,
	 * so a result handler cannot tell the two screens apart by code alone.
	 */
	public static int REQUEST_LEADERBOARDS = 100;
	public static int REQUEST_ACHIEVEMENTS = 101;
	/**
	 * Each map value is a string resource id, not the Games id itself; the getters resolve it with
	 * getString on every call.
	 */
	private static HashMap<PuzzleType, Integer> facingAchievements = new HashMap<PuzzleType, Integer>();
	private static HashMap<PuzzleType, Integer> shapeAchievements = new HashMap<PuzzleType, Integer>();
	private static HashMap<PuzzleType, Integer> speedAchievements = new HashMap<PuzzleType, Integer>();
	/**
	 * Limits for the speed achievements, keyed like speedAchievements; only PYRAMINX (30000) and
	 * RUBIK_CUBE_3 (60000) have entries.
	 */
	private static HashMap<PuzzleType, Long> speedLimits = new HashMap<PuzzleType, Long>();
	private static HashMap<PuzzleType, Integer> leaderboards = new HashMap<PuzzleType, Integer>();
	/**
	 * Filled only through registerLeaderboard, and every registration below passes NO_VALUE as the
	 * secondary, so it stays empty.
	 */
	private static HashMap<PuzzleType, Integer> leaderboardsSecondary = new HashMap<PuzzleType, Integer>();
	/**
	 * Sentinel for no resource; it must stay declared above the static block so that it already
	 * holds -1 when registerLeaderboard compares against it there.
	 */
	private static int NO_VALUE = -1;

	static {
		// Runs once at class load, after the map fields above are initialized in textual order, so
		// none of the puts below meets a null map.
		int No = NO_VALUE;

		registerLeaderboard(PuzzleType.RUBIK_CUBE_2, R.string.leaderboard_cube_2x2, No);
		registerLeaderboard(PuzzleType.PYRAMINX, R.string.leaderboard_pyraminx, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_3, R.string.leaderboard_cube_3x3, No);
		registerLeaderboard(PuzzleType.SUPERCUBIX, R.string.leaderboard_square1, No);
		registerLeaderboard(PuzzleType.SUPER_SQUARE_1_2_LAYER, R.string.leaderboard_2layer_super_square1, No);
		registerLeaderboard(PuzzleType.SUPER_SQUARE_1, R.string.leaderboard_super_square1, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_4, R.string.leaderboard_cube_4x4, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_5, R.string.leaderboard_cube_5x5, No);
		// MEGAMINX_6 gets no main leaderboard, so getLeaderboardId returns null for it and
		// showLeaderboard shows the not-available toast.
		registerLeaderboard(PuzzleType.MEGAMINX_6, No, No);
		registerLeaderboard(PuzzleType.MEGAMINX_12, R.string.leaderboard_megaminx, No);
		registerLeaderboard(PuzzleType.CUBOKU, R.string.leaderboard_sudoku_cube, No);
		registerLeaderboard(PuzzleType.PYRAMINX_CRYSTAL, R.string.leaderboard_pyraminx_crystal, No);
		registerLeaderboard(PuzzleType.SKEWB_DODECAHEDRON, R.string.leaderboard_skewb_dodecahedron, No);
		registerLeaderboard(PuzzleType.DODECAHEDRON_3X3, R.string.leaderboard_dodecahedron_3x3, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_6, R.string.leaderboard_cube_6x6, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_7, R.string.leaderboard_cube_7x7, No);
		registerLeaderboard(PuzzleType.MIRROR_CUBE, R.string.leaderboard_mirror_cube, No);
		registerLeaderboard(PuzzleType.BANDAGE_CUBE, R.string.leaderboard_bandaged_cube, No);
		registerLeaderboard(PuzzleType.SQUARE_2, R.string.leaderboard_square2, No);
		registerLeaderboard(PuzzleType.MIRROR_CUBE_2, R.string.leaderboard_mirror_cube_2x2, No);
		registerLeaderboard(PuzzleType.MIXUP_CUBE, R.string.leaderboard_mixup_cube, No);
		registerLeaderboard(PuzzleType.LATCH_CUBE, R.string.leaderboard_latch_cube, No);
		registerLeaderboard(PuzzleType.DODECAHEDRON_2X2, R.string.leaderboard_dodecahedron_2x2, No);
		registerLeaderboard(PuzzleType.MIXUP_CUBE_4x4, R.string.leaderboard_mixup_cube_4x4, No);
		registerLeaderboard(PuzzleType.CUBOID_2x2x4, R.string.leaderboard_cuboid_2x2x4, No);
		registerLeaderboard(PuzzleType.DINO_CUBE, R.string.leaderboard_dino_cube, No);
		registerLeaderboard(PuzzleType.CUBOID_3x3x2, R.string.leaderboard_cuboid_3x3x2, No);
		registerLeaderboard(PuzzleType.CUBOID_3x3x5, R.string.leaderboard_cuboid_3x3x5, No);
		registerLeaderboard(PuzzleType.VOID_TUTTMINX, R.string.leaderboard_void_tuttminx, No);
		registerLeaderboard(PuzzleType.CUBOID_2x2x3, R.string.leaderboard_cuboid_2x2x3, No);
		registerLeaderboard(PuzzleType.MASTER_PYRAMINX, R.string.leaderboard_master_pyraminx, No);
		registerLeaderboard(PuzzleType.PYRAMINX_DUO, R.string.leaderboard_pyraminx_duo, No);
		registerLeaderboard(PuzzleType.PYRAMORPHIX, R.string.leaderboard_pyramorphix, No);
		registerLeaderboard(PuzzleType.EDGES_ONLY_CUBE, R.string.leaderboard_edge_cube, No);
		registerLeaderboard(PuzzleType.AXISCUBE, R.string.leaderboard_axis_cube, No);
		registerLeaderboard(PuzzleType.TIMEMACHINE_2x2x2, R.string.leaderboard_time_machine_2x2, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_8, R.string.leaderboard_cube_8x8, No);
		registerLeaderboard(PuzzleType.RUBIK_CUBE_9, R.string.leaderboard_cube_9x9, No);

		// Only the puzzles listed here have a facing achievement; getFacingAchievementId returns
		// null for the rest.
		facingAchievements.put(PuzzleType.PYRAMINX, R.string.achievement_facing_the_pyraminx);
		facingAchievements.put(PuzzleType.RUBIK_CUBE_3, R.string.achievement_facing_the_rubiks_cube);		
		facingAchievements.put(PuzzleType.MEGAMINX_12, R.string.achievement_facing_the_megaminx);
		facingAchievements.put(PuzzleType.PYRAMINX_CRYSTAL, R.string.achievement_facing_the_pyraminx_crystal);

		shapeAchievements.put(PuzzleType.SUPERCUBIX, R.string.achievement_getting_square1_in_shape);
		shapeAchievements.put(PuzzleType.SUPER_SQUARE_1, R.string.achievement_getting_super_square1_in_shape);
		shapeAchievements.put(PuzzleType.DODECAHEDRON_3X3, R.string.achievement_getting_dodecahedron_3x3_in_shape);
		shapeAchievements.put(PuzzleType.CUBOID_2x2x4, R.string.achievement_getting_cuboid_2x2x4_in_shape);
		shapeAchievements.put(PuzzleType.CUBOID_3x3x5, R.string.achievement_getting_cuboid_3x3x5_in_shape);
		
		// Each speed achievement is paired with a speedLimits entry for the same puzzle, which
		// getSpeedLimit depends on.
		speedAchievements.put(PuzzleType.PYRAMINX, R.string.achievement_speedsolve_pyraminx);
		speedLimits.put(PuzzleType.PYRAMINX, 30000L);
		speedAchievements.put(PuzzleType.RUBIK_CUBE_3, R.string.achievement_speedsolve_rubiks_cube);
		speedLimits.put(PuzzleType.RUBIK_CUBE_3, 60000L);
	}
	
	/**
	 * Skips any argument equal to NO_VALUE, so a puzzle with no leaderboard has no map key at all
	 * rather than a -1 value.
	 */
	private static void registerLeaderboard(PuzzleType puzzle, int main, int secondary) {
		if (main != NO_VALUE)
			leaderboards.put(puzzle, main);
		if (secondary != NO_VALUE)
			leaderboardsSecondary.put(puzzle, secondary);
	}
	
	/**
	 * Returns the leaderboard id string for the puzzle, or null when none was registered,
	 * including for a null puzzle, since HashMap lookups accept null keys.
	 */
	public static String getLeaderboardId(final PuzzleType puzzle) {
		final Integer id = leaderboards.get(puzzle);
		if (id != null) {
			return RBKube.getAppContext().getString(id);
		}
		return null;
	}

	public static void showLeaderboards(final Activity activity, com.google.android.gms.common.api.GoogleApiClient apiClient) {
		// When apiClient.isConnected() is false, a "not connected" toast is shown instead of opening the
		// screen.
		if (apiClient.isConnected()) {
			activity.startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getAllLeaderboardsIntent(apiClient), REQUEST_LEADERBOARDS);
		} else {
			showNotConnected(activity);
		}		
	}
	
	/**
	 * Checks for a leaderboard before checking the connection, so a puzzle without one shows the
	 * not-available toast even while disconnected.
	 */
	public static void showLeaderboard(final Activity activity, com.google.android.gms.common.api.GoogleApiClient apiClient, final PuzzleType puzzle) {
		String id = getLeaderboardId(puzzle);
		if (id != null) {
			if (apiClient.isConnected()) {
				activity.startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(apiClient, id), REQUEST_LEADERBOARDS);
			} else {
				showNotConnected(activity);
			}
		} else {
			Toast.makeText(activity, R.string.leaderboard_not_available_for_puzzle, Toast.LENGTH_SHORT).show();
		}
	}

	private static void showNotConnected(Activity activity) {
		Toast.makeText(activity, R.string.not_connected_to_games_api, Toast.LENGTH_LONG).show();
	}
	
	public static String getFacingAchievementId(final PuzzleType puzzle) {
		final Integer id = facingAchievements.get(puzzle);
		if (id != null) {
			return RBKube.getAppContext().getString(id);
		}
		return null;
	}
	
	public static String getShapeAchievementId(final PuzzleType puzzle) {
		final Integer id = shapeAchievements.get(puzzle);
		if (id != null) {
			return RBKube.getAppContext().getString(id);
		}
		return null;
	}
	
	/**
	 * Returns null for every puzzle except PYRAMINX and RUBIK_CUBE_3; check this before calling
	 * getSpeedLimit.
	 */
	public static String getSpeedAchievementId(final PuzzleType puzzle) {
		final Integer id = speedAchievements.get(puzzle);
		if (id != null) {
			return RBKube.getAppContext().getString(id);
		}
		return null;
	}
	
	public static void showAchievements(final Activity activity, com.google.android.gms.common.api.GoogleApiClient apiClient) {
		if (apiClient.isConnected()) {
			activity.startActivityForResult(com.google.android.gms.games.Games.Achievements.getAchievementsIntent(apiClient), REQUEST_ACHIEVEMENTS);
		} else {
			showNotConnected(activity);
		}
	}

	/**
	 * Does nothing when the client is disconnected: no toast is shown and no update is kept for
	 * later.
	 */
	public static void unlockSolveAchievements(final Activity activity, final com.google.android.gms.common.api.GoogleApiClient apiClient) {
		if (apiClient.isConnected()) {
			// Read before the load starts, so the callback uses the count as it was at call time,
			// not when the result arrives.
			final int count = PreferencesStore.countPuzzlesWithBestTime();
			com.google.android.gms.games.Games.Achievements.load(apiClient).setResultCallback(new com.google.android.gms.common.api.ResultCallback() {
				@Override
				public final void onResult(com.google.android.gms.common.api.Result result) {
					// The cast relies on this callback only receiving the result of
					// Achievements.load; the raw ResultCallback type does not enforce that.
					Achievements.LoadAchievementsResult r = (Achievements.LoadAchievementsResult) result;
					Iterator<Achievement> it = r.getAchievements().iterator();
					while (it.hasNext()) {
						final Achievement a = it.next();
						// Ids are compared against string resources resolved through the activity;
						// the unlock is sent once any puzzle has a best time, that is, count above
						// zero.
						if (activity.getString(R.string.achievement_solve_the_first_puzzle).equals(a.getAchievementId())) {
							if (count > 0)
								com.google.android.gms.games.Games.Achievements.unlock(apiClient, a.getAchievementId());
						}
						// The three tiered achievements share one count and are each moved toward
						// it from their own current steps; with count 5 and steps of 5, 2 and 0,
						// they receive nothing, 3 and 5.
						if (activity.getString(R.string.achievement_the_intermediate_solver).equals(a.getAchievementId()) ||
							activity.getString(R.string.achievement_the_advanced_solver).equals(a.getAchievementId()) ||
							activity.getString(R.string.achievement_the_master_solver).equals(a.getAchievementId())) {
							// Increments only by the positive difference: count 5 with a.getCurrentSteps() at 3
							// adds 2. A difference of zero or less sends nothing.
							final int diff = count - a.getCurrentSteps();
							if (diff > 0)
								com.google.android.gms.games.Games.Achievements.increment(apiClient, a.getAchievementId(), diff);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Behaves exactly like showAchievements.
	 */
	public static void openAchievements(final Activity activity, final com.google.android.gms.common.api.GoogleApiClient apiClient) {
		showAchievements(activity, apiClient);
	}

	/**
	 * Unboxes the map value, so a puzzle without a speed limit (any except PYRAMINX and
	 * RUBIK_CUBE_3) throws NullPointerException here.
	 */
	public static long getSpeedLimit(final PuzzleType puzzle) {
		return speedLimits.get(puzzle);
	}
}
