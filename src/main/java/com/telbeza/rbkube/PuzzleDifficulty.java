/*
 * Lists six difficulty levels, from EASY to NINJA. Each has a toString that returns a localized
 * label read through the application context held by RBKube.
 */
package com.telbeza.rbkube;

/**
 * Enumeration of puzzle difficulty.
 */
public enum PuzzleDifficulty {

    EASY, TRICKY, MEDIUM, GRUELLING, HARD, NINJA;

    @Override
    public final String toString() {
        String s;

        // Needs RBKube.onCreate to have run first, since getAppContext() returns null until then.
        // NINJA maps to difficulty_master, and the default branch returns an empty string that no
        // current constant reaches.
        switch (this) {
            case EASY:
                s = RBKube.getAppContext().getString(R.string.difficulty_easy);
                break;
            case TRICKY:
                s = RBKube.getAppContext().getString(R.string.difficulty_tricky);
                break;
            case MEDIUM:
                s = RBKube.getAppContext().getString(R.string.difficulty_medium);
                break;
            case GRUELLING:
                s = RBKube.getAppContext().getString(R.string.difficulty_gruelling);
                break;
            case HARD:
                s = RBKube.getAppContext().getString(R.string.difficulty_hard);
                break;
            case NINJA:
                s = RBKube.getAppContext().getString(R.string.difficulty_master);
                break;
            default:
                s = "";
        }

        return s;
    }
}
