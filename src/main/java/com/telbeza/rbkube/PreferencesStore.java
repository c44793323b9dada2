/*
 * Persists app-wide settings, per-puzzle settings and a saved game through Android
 * SharedPreferences, in three files. One file is named after the package with a _preferences
 * suffix, one per puzzle type after the enum constant, and one per type with a _status suffix for
 * the saved game. Best times and saved games carry an Adler32 value XORed with a fixed key.
 * saveState and restoreState must feed the checksum the same values in the same order, and
 * saveBestTime and getBestTime do the same for one long. The checksum, matrix and vector are
 * shared statics, so these methods must not interleave.
 */
package com.telbeza.rbkube;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.telbeza.rbkube.chronometer.Chronometer;
import com.telbeza.rbkube.chronometer.MoveCounter;
import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.CameraMode;
import com.telbeza.rbkube.puzzle.Facet;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;
import com.telbeza.rbkube.puzzle.PuzzleType;

import jmini3d.Vector3;
import jmini3d.scene.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.Adler32;

public final class PreferencesStore {
	/**
	 * Scratch matrix reused for each piece in saveState and restoreState; restoreState passes it
	 * straight to transformWith.
	 */
	private static Matrix3 matrix = new Matrix3();
	/**
	 * Scratch vector returned by readVector; its contents change on the next read, so callers must
	 * use them first.
	 */
	private static Vector3 vector = new Vector3();
	private static long checksumKey = 0x8ab567c5e30dba31l;
	/**
	 * Reset at the start of every computation; a getBestTime call between the steps of another
	 * computation would spoil the running value.
	 */
	private static Adler32 checksum = new Adler32();

	/**
	 * isPuzzleAvailable is false for these types whatever is saved.
	 */
	private static HashSet<PuzzleType> excludedPuzzles = new HashSet<PuzzleType>(Arrays.asList(
			PuzzleType.RUBIK_CUBE_2,
			PuzzleType.PYRAMINX,
			PuzzleType.RUBIK_CUBE_3,
			PuzzleType.SUPERCUBIX,
			PuzzleType.RUBIK_CUBE_4,
			PuzzleType.RUBIK_CUBE_5,
			PuzzleType.MEGAMINX_6,
			PuzzleType.MEGAMINX_12,
			PuzzleType.CUBOKU));

	/**
	 * A stored time that fails the check in getBestTime reads as 0 and is not counted.
	 */
	public static int countPuzzlesWithBestTime() {
		int counter = 0;
		for (PuzzleType puzzleType : PuzzleType.values()) {
			if (getBestTime(puzzleType) != 0)
				++counter;
		}
		return counter;
	}

	public static int getStyle(PuzzleType puzzleType) {
		return getTypePreferences(puzzleType).getInt("style", 0);
	}

	/**
	 * An x equal to the sentinel -1000000 means the vector was never written, and null is
	 * returned. y and z are then read with the same default.
	 */
	private static Vector3 readVector(SharedPreferences preferences, String base) {
		float value = preferences.getFloat(base + ".x", -1000000f);
		if (value != -1000000f) {
			vector.x = value;
			vector.y = preferences.getFloat(base + ".y", -1000000f);
			vector.z = preferences.getFloat(base + ".z", -1000000f);
			return vector;
		} else {
			return null;
		}
	}

	/**
	 * Feeds the raw IEEE-754 bits, so -0.0 and 0.0 give different checksums.
	 */
	private static void writeFloat(float f) {
		updateChecksum(Float.floatToIntBits(f), 4);
	}

	public static void setNumPuzzles(int numPuzzles) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("numPuzzles", numPuzzles);
		editor.apply();
	}

	private static void writeLong(long l) {
		updateChecksum(l, 8);
	}

	/**
	 * Feeds size bytes, low byte first: writeInt(0x01020304) adds 04, 03, 02, 01. Bits above size
	 * bytes are ignored.
	 */
	private static void updateChecksum(long value, int size) {
		for (int k = 0; k < size; ++k) {
			checksum.update((int) value & 0xff);
			value >>= 8;
		}
	}

	private static void writeVector(SharedPreferences.Editor editor, String base, Vector3 v) {
		editor.putFloat(base + ".x", v.x);
		editor.putFloat(base + ".y", v.y);
		editor.putFloat(base + ".z", v.z);
	}

	public static void setStyle(PuzzleType puzzleType, int style) {
		SharedPreferences.Editor editor = getTypePreferences(puzzleType).edit();
		editor.putInt("style", style);
		editor.apply();
	}

	/**
	 * The time, its masked checksum and the signed-in flag go into one editor, so apply writes
	 * them as one batch.
	 */
	public static void saveBestTime(PuzzleType puzzleType, long bestTime, boolean signedIn) {
		SharedPreferences.Editor editor = getTypePreferences(puzzleType).edit();
		editor.putLong("bestTime.0", bestTime);
		checksum.reset();
		writeLong(bestTime);
		editor.putLong("bestTime.1", checksumKey ^ checksum.getValue());
		editor.putBoolean("bestTime.2", signedIn);
		editor.apply();
	}

	public static void setCameraMode(PuzzleType puzzleType, CameraMode cameraMode) {
		SharedPreferences.Editor editor = getTypePreferences(puzzleType).edit();
		// Only CAMERA_SKYAXISUP is stored as SKY; every other mode becomes FREE, which matches
		// getCameraMode.
		editor.putString("camera", cameraMode == CameraMode.CAMERA_SKYAXISUP ? "SKY" : "FREE");
		editor.apply();
	}

	public static void setStarred(PuzzleType puzzleType, boolean starred) {
		SharedPreferences.Editor editor = getTypePreferences(puzzleType).edit();
		editor.putBoolean("starred", starred);
		editor.apply();
	}

	public static void setVersion(String version, int versionCode) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("version", version);
		editor.putInt("versionCode", versionCode);
		editor.apply();
	}

	/**
	 * Stored by enum name; getLockedPuzzles turns the names back with valueOf.
	 */
	public static void setLockedPuzzles(Set<PuzzleType> lockedPuzzles) {
		SharedPreferences.Editor editor = getPreferences().edit();
		Set<String> set = new HashSet<String>();
		for (PuzzleType type : lockedPuzzles)
			set.add(type.name());
		editor.putStringSet("lockedPuzzlesLastPlayed", set);
		editor.apply();
	}

	public static void setSignIn(boolean signIn) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("signIn", signIn);
		editor.apply();
	}

	/**
	 * Pieces are matched to keys by their order in getPieces, so that order must match the one at
	 * save time. Each piece's position and rotation are applied while reading. The camera, timer,
	 * move counter and undo history are restored only when the stored chk matches, and the return
	 * value reports whether that happened.
	 */
	public static boolean restoreState(Puzzle puzzle, UndoHistory history, Camera camera, Chronometer chronometer, MoveCounter moveCounter) {
		SharedPreferences preferences = getStatusPreferences(puzzle.type);
		boolean correct = true;
		checksum.reset();
		final ArrayList<PuzzlePiece> pieces = puzzle.getPieces();
		int index = 0;
		for (PuzzlePiece piece : pieces) {
			String base = "piece" + index++;
			// Keys are piece<index>.o.x/y/z for the position and piece<index>.m.0 to .8 for the
			// matrix.
			Vector3 offset = readVector(preferences, base + ".o");
			Matrix3 rotationMatrix;

			String base2 = base + ".m";
			float value = preferences.getFloat(base2 + ".0", -1000000f);
			if (value != -1000000f) {
				matrix.values[0] = value;
				matrix.values[1] = preferences.getFloat(base2 + ".1", -1000000f);
				matrix.values[2] = preferences.getFloat(base2 + ".2", -1000000f);
				matrix.values[3] = preferences.getFloat(base2 + ".3", -1000000f);
				matrix.values[4] = preferences.getFloat(base2 + ".4", -1000000f);
				matrix.values[5] = preferences.getFloat(base2 + ".5", -1000000f);
				matrix.values[6] = preferences.getFloat(base2 + ".6", -1000000f);
				matrix.values[7] = preferences.getFloat(base2 + ".7", -1000000f);
				matrix.values[8] = preferences.getFloat(base2 + ".8", -1000000f);
				rotationMatrix = matrix;
			} else {
				rotationMatrix = null;
			}

			if (offset != null)
				piece.setPosition(offset);

			// These two values per piece, followed by time and move count, form the checksum input
			// and must stay in step with saveState.
			writeFloat(matrix.values[0]);
			writeFloat(piece.getPosition().x);

			if (rotationMatrix != null)
				piece.transformWith(rotationMatrix);

			piece.updateRotation();
		}

		// -15000 is the default when no time was saved; a missing count reads 0.
		long elapsedTime = preferences.getLong("time", -15000l);
		int value = preferences.getInt("movementCount", 0);
		writeLong(elapsedTime);
		writeInt(value);
		// A missing chk reads 0 and is compared like any other value.
		correct = correct && preferences.getLong("chk", 0) == (0x8ab567c5e30dba31l ^ checksum.getValue());

		if (correct) {
			// The position is used before the next readVector call overwrites the shared scratch
			// vector.
			final Vector3 position = readVector(preferences, "camera.o");
			if (position != null)
				camera.setPosition(position.x, position.y, position.z);
			final Vector3 skyAxis = readVector(preferences, "camera.sky");
			if (skyAxis != null)
				camera.setSkyAxis(skyAxis.x, skyAxis.y, skyAxis.z);
			puzzle.updateFaces();
			int undoSize = preferences.getInt("undo.size", 0);
			int undoPointer = preferences.getInt("undo.pointer", 0);

			chronometer.elapsedTime = elapsedTime;
			chronometer.setActive(preferences.getBoolean("timeEnabled", false));
			chronometer.setPaused(preferences.getBoolean("puzzleSolved", false));
			moveCounter.setValue(value);
			moveCounter.setVisible(preferences.getBoolean("timeEnabled", false));

			// dof indexes puzzle.faces and section indexes that face's stops. A section of -1
			// means a whole-face move.
			history.clear();
			history.position = undoPointer;
			for (int k = 0; k < undoSize; ++k) {
				AxialMovement movement;
				int n = preferences.getInt("undo.op" + k + ".dof", -1);
				int m = preferences.getInt("undo.op" + k + ".section", -1);
				float angle = preferences.getFloat("undo.op" + k + ".angle", 0);

				// A face index past the end of puzzle.faces drops all moves loaded so far rather
				// than keeping a partial list.
				if (n >= puzzle.faces.size()) {
					Log.e("RBKube", "Error reading movement stack");
					history.clear();
					break;
				}

				final Facet face = puzzle.faces.get(n);

				movement = m >= 0 ? AxialMovement.ofStop(face.stops.get(m), angle) : AxialMovement.ofFace(face, angle);

				history.moves.add(movement);
			}

			history.updateButtons();
		} else {
			Log.w("RBKube", "could not recover puzzle state");
		}

		return correct;
	}

	public static int getVersionCode() {
		return getPreferences().getInt("versionCode", 0);
	}

	public static CameraMode getCameraMode(PuzzleType puzzleType) {
		return "SKY".equals(getTypePreferences(puzzleType).getString("camera", "FREE")) ? CameraMode.CAMERA_SKYAXISUP : CameraMode.CAMERA_FREE;
	}

	private static void writeInt(int i) {
		updateChecksum(i, 4);
	}

	/**
	 * Writes the whole saved game in one batch. clear() first removes keys from an earlier save,
	 * such as pieces or undo entries beyond the current counts.
	 */
	public static void saveState(Puzzle puzzle, UndoHistory history, Camera camera, Chronometer chronometer, MoveCounter moveCounter) {
		final SharedPreferences.Editor editor = getStatusPreferences(puzzle.type).edit();
		editor.clear();

		writeVector(editor, "camera.o", camera.position);
		writeVector(editor, "camera.sky", camera.skyAxis);

		checksum.reset();
		final ArrayList<PuzzlePiece> pieces = puzzle.getPieces();
		int index = 0;
		for (PuzzlePiece piece : pieces) {
			String base = "piece" + index++;
			// Pieces are keyed by their place in getPieces, which restoreState relies on.
			writeVector(editor, base + ".o", piece.getPosition());
			piece.readTransform(matrix);

			String base2 = base + ".m";
			editor.putFloat(base2 + ".0", matrix.values[0]);
			editor.putFloat(base2 + ".1", matrix.values[1]);
			editor.putFloat(base2 + ".2", matrix.values[2]);
			editor.putFloat(base2 + ".3", matrix.values[3]);
			editor.putFloat(base2 + ".4", matrix.values[4]);
			editor.putFloat(base2 + ".5", matrix.values[5]);
			editor.putFloat(base2 + ".6", matrix.values[6]);
			editor.putFloat(base2 + ".7", matrix.values[7]);
			editor.putFloat(base2 + ".8", matrix.values[8]);

			writeFloat(matrix.values[0]);
			writeFloat(piece.getPosition().x);
		}

		editor.putInt("undo.size", history.moves.size());
		editor.putInt("undo.pointer", history.position);

		index = 0;
		for (AxialMovement movement : history.moves) {
			// dof stores the face's pieceIndex, which restoreState uses as an index into
			// puzzle.faces.
			editor.putInt("undo.op" + index + ".dof", movement.face.pieceIndex);
			editor.putInt("undo.op" + index + ".section", movement.stop != null ? movement.stop.index : -1);
			editor.putFloat("undo.op" + index + ".angle", movement.angle);
			++index;
		}

		long elapsedTime = chronometer.elapsedTime;
		int movementCount = moveCounter.value;
		editor.putLong("time", elapsedTime);
		editor.putInt("movementCount", movementCount);
		editor.putBoolean("puzzleSolved", chronometer.paused);
		editor.putBoolean("timeEnabled", chronometer.active);

		// Wall-clock time in milliseconds, read back by getLastTimePlayed.
		editor.putLong("lastTimePlayed", Calendar.getInstance().getTimeInMillis());

		// Time goes in as 8 bytes and the count as 4, after all pieces, in the order restoreState
		// reads them.
		writeLong(elapsedTime);
		writeInt(movementCount);
		editor.putLong("chk", 0x8ab567c5e30dba31l ^ checksum.getValue());

		editor.apply();
	}

	public static boolean isSignedIn() {
		// Defaults to true when never set.
		return getPreferences().getBoolean("signIn", true);
	}

	public static boolean isStarred(PuzzleType puzzleType) {
		return getTypePreferences(puzzleType).getBoolean("starred", false);
	}

	/**
	 * Returns 0 when no time is stored, when bestTime.1 is missing, or when the checksum does not
	 * match. For example, a stored time whose masked check was altered gives 0 and a warning.
	 */
	public static long getBestTime(PuzzleType puzzleType) {
		long time = 0;
		final SharedPreferences preferences = getTypePreferences(puzzleType);

		long best = preferences.getLong("bestTime.0", 0);
		if (best != 0) {
			long check = preferences.getLong("bestTime.1", 0);
			if (check == 0) {
				Log.w("RBKube", "could not recover best time");
			} else {
				check ^= checksumKey;
				checksum.reset();
				writeLong(best);
				if (checksum.getValue() != check)
					Log.w("RBKube", "could not recover best time");
				else
					time = best;
			}
		} else {
			time = best;
		}

		return time;
	}

	public static boolean isSoundOn() {
		return getPreferences().getBoolean("sound", true);
	}

	public static int getScreenRotation() {
		int rotation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// The setting is a string: 1 maps to sensor portrait, 2 to sensor landscape, and any other
		// number to unspecified. Non-numeric text makes parseInt throw NumberFormatException.
		switch (Integer.parseInt(getPreferences().getString("screenRotation", "0"))) {
		case 1:
			rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			break;
		case 2:
			rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			break;
		}
		return rotation;
	}

	public static boolean hasSavedState(PuzzleType puzzleType) {
		// Every saveState writes camera.o.x, so its presence marks a saved game.
		return getStatusPreferences(puzzleType).contains("camera.o.x");
	}

	public static int getFullScreen() {
		// Stored as a string with 3 as the default; non-numeric text throws NumberFormatException.
		return Integer.parseInt(getPreferences().getString("fullScreen", "3"));
	}

	public static long getLastTimePlayed(PuzzleType puzzleType) {
		return getStatusPreferences(puzzleType).getLong("lastTimePlayed", 0);
	}

	public static int getNumPuzzles() {
		// Version "2.4" always reports 23 puzzles
		if ("2.4".equals(getPreferences().getString("version", "")))
			return 23;
		return getPreferences().getInt("numPuzzles", 0);
	}

	public static boolean isPuzzleAvailable(PuzzleType puzzleType) {
		// A type is available only if it is not excluded and has no saved game.
		return !excludedPuzzles.contains(puzzleType) && !hasSavedState(puzzleType);
	}

	public static long getMoveSpeed(PuzzleType puzzleType) {
		// A string setting parsed to int, defaulting to 80, then widened to long.
		return Integer.parseInt(getPuzzlePreferences(puzzleType).getString("moveSpeed", "80"));
	}

	public static Set<PuzzleType> getLockedPuzzles() {
		final Set<PuzzleType> set = new HashSet<PuzzleType>();
		for (String val : getPreferences().getStringSet("lockedPuzzlesLastPlayed", new HashSet<String>())) {
			// valueOf throws IllegalArgumentException for a name that is no longer an enum
			// constant.
			set.add(PuzzleType.valueOf(val));
		}
		return set;
	}

	private static SharedPreferences getPreferences() {
		final Context context = RBKube.getAppContext();
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static boolean isFlipped(PuzzleType puzzleType) {
		return getPuzzlePreferences(puzzleType).getBoolean("flip", true);
	}

	public static String getBackground(PuzzleType puzzleType) {
		return getPuzzlePreferences(puzzleType).getString("background", "");
	}

	public static int getBackgroundColor(PuzzleType puzzleType) {
		return getPuzzlePreferences(puzzleType).getInt("backgroundColor",
				ContextCompat.getColor(RBKube.getAppContext(), R.color.background));
	}

	private static SharedPreferences getTypePreferences(PuzzleType puzzleType) {
		final Context context = RBKube.getAppContext();
		return context.getSharedPreferences(puzzleType.name(), Context.MODE_PRIVATE);
	}

	private static SharedPreferences getStatusPreferences(PuzzleType puzzleType) {
		final Context context = RBKube.getAppContext();
		return context.getSharedPreferences(puzzleType.name() + "_status", Context.MODE_PRIVATE);
	}

	private static SharedPreferences getPuzzlePreferences(PuzzleType puzzleType) {
		final SharedPreferences preferences = getTypePreferences(puzzleType);
		// The per-type file is used only when its own localPreferencesEnabled flag is set;
		// otherwise the app-wide file supplies flip, background and move speed.
		return preferences.getBoolean("localPreferencesEnabled", false) ? preferences : getPreferences();
	}
}
