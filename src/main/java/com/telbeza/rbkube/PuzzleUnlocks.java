/*
 * Decides which puzzles start locked. A random process seeded from the device id runs once at
 * class load and builds the locked set. isPuzzleAvailable reports a puzzle as available when it is
 * not in that set, or after unlockAll. fixedPuzzles are removed from the first pool and never
 * added later, so they are always available. Each round shuffles the current set, keeps a given
 * number, and then adds further puzzle types before the next round.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.util.Log;

import com.telbeza.rbkube.puzzle.PuzzleType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class PuzzleUnlocks {
	/**
	 * Holds the locked puzzles; isPuzzleAvailable treats membership as locked.
	 */
	private static HashSet<PuzzleType> randomPuzzles = new HashSet<PuzzleType>();
	private static HashSet<PuzzleType> fixedPuzzles = new HashSet<PuzzleType> (Arrays.asList(
			PuzzleType.RUBIK_CUBE_2,
			PuzzleType.PYRAMINX,
			PuzzleType.RUBIK_CUBE_3,
			PuzzleType.SUPERCUBIX,
			PuzzleType.RUBIK_CUBE_4,
			PuzzleType.RUBIK_CUBE_5,
			PuzzleType.MEGAMINX_6,
			PuzzleType.MEGAMINX_12,					
			PuzzleType.CUBOKU,
			PuzzleType.MIRROR_CUBE,
			PuzzleType.BANDAGE_CUBE
			));
	/**
	 * Changed only by unlockAll, in memory; it is false again whenever the class is loaded anew.
	 */
	private static boolean allUnlocked = false;
	public static int UNLOCK_REQUEST_CODE = 1001;
	
	static {
		// Stays 0 when there is no device id or it is not valid hex.
		long seed = 0;
		// Requires RBKube.getAppContext() to return a context when this class first loads, since
		// the block calls getContentResolver on it.
		final String deviceId = Settings.Secure.getString(RBKube.getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		if (deviceId != null) {
			String d = deviceId;
			// Keeps at most 16 hex digits, which is 64 bits, so longValue drops no digits, though
			// values above Long.MAX_VALUE become negative; a 20-character id is cut to its first
			// 16.
			if (d.length() > 16) {
				d = deviceId.substring(0, 16);
			}
			try {
				BigInteger bigInt = new BigInteger(d, 16);
				seed = bigInt.longValue();
			} catch (NumberFormatException e) {
				Log.e("RBKube", Log.getStackTraceString(e));
			}
		}
		
		PuzzleType []allRandomPuzzles = new PuzzleType[] {
			PuzzleType.RUBIK_CUBE_2,
			PuzzleType.PYRAMINX,
			PuzzleType.RUBIK_CUBE_3,
			PuzzleType.SUPERCUBIX,
			PuzzleType.SUPER_SQUARE_1_2_LAYER,
			PuzzleType.SUPER_SQUARE_1,
			PuzzleType.RUBIK_CUBE_4,
			PuzzleType.RUBIK_CUBE_5,
			PuzzleType.MEGAMINX_6,
			PuzzleType.MEGAMINX_12,					
			PuzzleType.CUBOKU,
			PuzzleType.PYRAMINX_CRYSTAL,
			PuzzleType.RUBIK_CUBE_6,
			PuzzleType.RUBIK_CUBE_7,
			PuzzleType.SKEWB_DODECAHEDRON,
			PuzzleType.DODECAHEDRON_3X3,		
			PuzzleType.MIRROR_CUBE,
			PuzzleType.BANDAGE_CUBE,
			PuzzleType.SQUARE_2,		
			PuzzleType.MIRROR_CUBE_2,
		};
		// Pool for the first round: the 20 listed puzzles minus the 11 fixed ones, which are all
		// among them, leaving 9.
		HashSet<PuzzleType> ranfom = new HashSet<PuzzleType> (Arrays.asList(allRandomPuzzles));
		ranfom.removeAll(fixedPuzzles);

		Random r = new Random();
		r.setSeed(seed);
		// 07 is an octal literal, equal to 7.
		final int puzzl1 = 07;
		final int puzzl2 = 07;
		final int puzzl3 = 07;
		final int puzzl4 = 8;
		final int puzzl5 = 10;
		final int puzzl6 = 10;
		final int puzzl7 = 12;
		final int puzzl8 = 13;
		// Sizes through the rounds: 9 keep 7; plus 2 is 9, keep 7; plus 1 is 8, keep 7; plus 2 is
		// 9, keep 8; plus 4 is 12, keep 10; plus 2 is 12, keep 10; plus 3 is 13, keep 12; plus 2
		// is 14, keep 13; plus 3 is 16, keep the final 14. Each count stays within the set size,
		// as pickRandomPuzzles requires.
		randomPuzzles = pickRandomPuzzles(r, ranfom, puzzl1);
		randomPuzzles.add(PuzzleType.MIXUP_CUBE);
		randomPuzzles.add(PuzzleType.LATCH_CUBE);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl2);
		randomPuzzles.add(PuzzleType.DODECAHEDRON_2X2);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl3);
		randomPuzzles.add(PuzzleType.MIXUP_CUBE_4x4);
		randomPuzzles.add(PuzzleType.CUBOID_2x2x4);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl4);
		randomPuzzles.add(PuzzleType.CUBOID_3x3x1);
		randomPuzzles.add(PuzzleType.CUBOID_3x3x2);
		randomPuzzles.add(PuzzleType.CUBOID_3x3x5);
		randomPuzzles.add(PuzzleType.DINO_CUBE);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl5);
		randomPuzzles.add(PuzzleType.VOID_TUTTMINX);
		randomPuzzles.add(PuzzleType.CUBOID_2x2x3);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl6);
		randomPuzzles.add(PuzzleType.MASTER_PYRAMINX);
		randomPuzzles.add(PuzzleType.PYRAMINX_DUO);
		randomPuzzles.add(PuzzleType.PYRAMORPHIX);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl7);
		randomPuzzles.add(PuzzleType.EDGES_ONLY_CUBE);
		randomPuzzles.add(PuzzleType.AXISCUBE);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, puzzl8);
		randomPuzzles.add(PuzzleType.RUBIK_CUBE_8);
		randomPuzzles.add(PuzzleType.RUBIK_CUBE_9);
		randomPuzzles.add(PuzzleType.TIMEMACHINE_2x2x2);
		randomPuzzles = pickRandomPuzzles(r, randomPuzzles, 14);
	}
	
	/**
	 * Shuffles a copy of s with r and returns its first n entries as a new set; n must not exceed
	 * s.size(), or list.get throws IndexOutOfBoundsException.
	 */
	private static HashSet<PuzzleType> pickRandomPuzzles(Random r, Collection<PuzzleType> s, int n) {
		HashSet<PuzzleType> result = new HashSet<PuzzleType>();
		ArrayList<PuzzleType> list = new ArrayList<PuzzleType>(s);
		Collections.shuffle(list, r);
		for (int i = 0 ; i < n ; ++i) {
			result.add(list.get(i));
		}
		return result;
	}
	
	public static Set<PuzzleType> getRandomPuzzles() {
		return randomPuzzles;
	}
	
	public static void showLockedDialog(Activity activity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage(R.string.locked_text);
		dialog.setPositiveButton(R.string.Ok, null);
		dialog.show();
	}

	/**
	 * Returns false only for puzzles in the locked set, and only while allUnlocked is false.
	 */
	public static boolean isPuzzleAvailable(PuzzleType t) {
		if (allUnlocked)
			return true;
		return !PuzzleUnlocks.getRandomPuzzles().contains(t);
	}

	public static boolean isAllUnlocked() {
		return allUnlocked;
	}

	public static void unlockAll() {
		allUnlocked = true;
	}
	
	public static String UNLOCK_KEY = "unlock";
}
