package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' achievement: its id and current steps.
 */
public interface Achievement {
	String getAchievementId();

	int getCurrentSteps();
}
