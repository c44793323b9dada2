/*
 * Tests that load every puzzle type's data, turn it with Puzzle.applyMovement and the
 * RotationSolver's allowed angles, and judge it with the play screen's solve check. load builds a
 * new Puzzle for each call, so no moves carry from one test or type to the next. angles asks the
 * solver what a stop may turn in one direction. firstTurn and scramble pick only moves from those
 * lists. solved runs a full search on the current state.
 */
package com.telbeza.rbkube.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telbeza.rbkube.StyleCache;
import com.telbeza.rbkube.puzzle.solver.OccupancyChecker;
import com.telbeza.rbkube.puzzle.solver.SearchBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The generated puzzle data, driven through Puzzle, its RotationSolver and the solve check as the
 * play screen uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleDataTest {

	/**
	 * Each call reads the model again and returns a new, solved Puzzle of that type.
	 */
	private static Puzzle load(PuzzleType type) {
		return new Puzzle(PuzzleLoader.loadModel(RuntimeEnvironment.getApplication(), type), type,
				new PieceSettings(new jmini3d.Texture("x")));
	}

	/** The play screen's solve check for the puzzle's type. */
	private static boolean solved(Puzzle puzzle) {
		// CUBOKU is judged by OccupancyChecker and every other type by SearchBase.
		SearchBase checker = puzzle.type == PuzzleType.CUBOKU ? new OccupancyChecker(puzzle) : new SearchBase(puzzle);
		// The distance check is switched on for the two long cuboids only.
		checker.setCheckDistance(puzzle.type == PuzzleType.CUBOID_3x3x5 || puzzle.type == PuzzleType.CUBOID_2x2x4);
		// getValid reads what search found, so search must run first.
		checker.search();
		return checker.getValid();
	}

	/**
	 * The solver fills the list that is passed in. The direction is 1 or -1. An empty list means
	 * no turn that way, and the tests read a lone 0 as a blocked turn.
	 */
	private static List<Float> angles(Puzzle puzzle, Stop stop, int direction) {
		ArrayList<Float> angles = new ArrayList<Float>();
		puzzle.solver.computeAllowedAngles(stop, direction, angles);
		return angles;
	}

	private static Stop stop(Puzzle puzzle, int facet, int stop) {
		return puzzle.faces.get(facet).stops.get(stop);
	}

	/** The first turn the solver allows, in either direction. */
	private static AxialMovement firstTurn(Puzzle puzzle) {
		for (Facet facet : puzzle.faces) {
			for (Stop stop : facet.stops) {
				for (int direction : new int[] { 1, -1 }) {
					for (float angle : angles(puzzle, stop, direction)) {
						// A turn of 0 or a full 360 leaves the layer where it was, so both are
						// passed over.
						if (angle != 0 && Math.abs(angle) != 360) {
							return AxialMovement.ofStop(stop, angle);
						}
					}
				}
			}
		}
		return null;
	}

	/** Scrambles with legal moves only: each move is one the solver offers at that point. */
	private static void scramble(Puzzle puzzle, int moves) {
		Scrambler scrambler = new Scrambler(puzzle);
		scrambler.animate = false;
		scrambler.scramble(moves);
		while (scrambler.hasMovesLeft()) {
			AxialMovement move = scrambler.nextMove();
			assertNotNull(puzzle.type.toString(), move);
			// The direction is taken from the angle's sign. For example, -90 asks for the list
			// offered at -1.
			List<Float> offered = angles(puzzle, move.stop, move.angle > 0 ? 1 : -1);
			// contains compares Float values with equals, so the move's angle must match an
			// offered angle exactly.
			assertTrue(puzzle.type + " " + move + " not in " + offered, offered.contains(move.angle));
			puzzle.applyMovement(move);
		}
	}

	@Test
	public void everyTypeLoadsWithStylesAndScrambles() {
		for (PuzzleType type : PuzzleType.values()) {
			Puzzle puzzle = load(type);
			// A freshly loaded puzzle must pass the solve check before any move.
			assertTrue(type.toString(), solved(puzzle));
			// Style index 1 must exist for every type and be the one named Bright.
			ColorStyle style = StyleCache.getStyle(RuntimeEnvironment.getApplication(), type, 1);
			assertTrue(type.toString(), StyleCache.countStyles(type) >= 2);
			assertEquals(type.toString(), "Bright", style.name);
			// Every colour value has a colour in the style.
			puzzle.applyColorStyle(style);
			// Scrambling after the style is applied shows that the colours and the moves work
			// together.
			scramble(puzzle, 20);
		}
	}

	@Test
	public void oneTurnUnsolvesItsInverseSolvesAndAScrambleUnsolves() {
		for (PuzzleType type : Arrays.asList(PuzzleType.RUBIK_CUBE_3, PuzzleType.CUBOID_3x3x5, PuzzleType.MIRROR_CUBE,
				PuzzleType.PYRAMINX, PuzzleType.MEGAMINX_12, PuzzleType.DINO_CUBE, PuzzleType.CUBOKU, PuzzleType.SUPERCUBIX,
				PuzzleType.BANDAGE_CUBE, PuzzleType.LATCH_CUBE, PuzzleType.MIXUP_CUBE, PuzzleType.VOID_TUTTMINX)) {
			Puzzle puzzle = load(type);
			AxialMovement turn = firstTurn(puzzle);
			// Turning one layer, then its inverse, must take the puzzle from solved to unsolved
			// and back to solved.
			puzzle.applyMovement(turn);
			assertFalse(type.toString(), solved(puzzle));
			puzzle.applyMovement(AxialMovement.inverse(turn));
			assertTrue(type.toString(), solved(puzzle));
			scramble(puzzle, 30);
			assertFalse(type.toString(), solved(puzzle));
		}
	}

	@Test
	public void cuboidLongFaceTurnsByHalfOnly() {
		Puzzle puzzle = load(PuzzleType.CUBOID_2x2x3);
		// The long faces allow only 180, while the square face allows 90, 180 and 270.
		assertEquals(Arrays.asList(180f), angles(puzzle, stop(puzzle, 0, 0), 1));
		assertEquals(Arrays.asList(-180f), angles(puzzle, stop(puzzle, 1, 1), -1));
		// The square face turns by quarters.
		assertEquals(Arrays.asList(90f, 180f, 270f), angles(puzzle, stop(puzzle, 2, 0), 1));
	}

	@Test
	public void squareOneSliceTurnsOnlyWithNoPieceAcrossIt() {
		Puzzle puzzle = load(PuzzleType.SUPERCUBIX);
		Stop top = stop(puzzle, 0, 0);
		Stop slice = stop(puzzle, 2, 0);
		assertEquals(Arrays.asList(180f), angles(puzzle, slice, 1));
		// After the top turns 60, a piece straddles the slice, so the slice reports 0. Another 30,
		// for 90 in all, clears it and 180 comes back.
		puzzle.applyMovement(AxialMovement.ofStop(top, 60));
		assertEquals(Arrays.asList(0f), angles(puzzle, slice, 1));
		puzzle.applyMovement(AxialMovement.ofStop(top, 30));
		assertEquals(Arrays.asList(180f), angles(puzzle, slice, 1));
		puzzle.applyMovement(AxialMovement.ofStop(slice, 180));
		assertFalse(solved(puzzle));
	}

	@Test
	public void bandagedTurnThroughAFusedPieceIsRefused() {
		Puzzle puzzle = load(PuzzleType.BANDAGE_CUBE);
		// The fused piece at the top front spans the middle and right x layers.
		assertEquals(Arrays.asList(0f), angles(puzzle, stop(puzzle, 0, 2), 1));
		// Both neighbouring stops on facet 0 are blocked by the same fused piece, and stop 0 turns
		// freely.
		assertEquals(Arrays.asList(0f), angles(puzzle, stop(puzzle, 0, 1), -1));
		assertEquals(Arrays.asList(90f, 180f, 270f), angles(puzzle, stop(puzzle, 0, 0), 1));
	}

	@Test
	public void latchedFaceTurnsOneWayOnly() {
		Puzzle puzzle = load(PuzzleType.LATCH_CUBE);
		Stop right = stop(puzzle, 0, 1);
		// One direction offers nothing at all, while the other offers every quarter.
		assertTrue(angles(puzzle, right, 1).isEmpty());
		assertEquals(Arrays.asList(-90f, -180f, -270f), angles(puzzle, right, -1));
	}

	@Test
	public void mixupMiddleTurnsByEighths() {
		Puzzle puzzle = load(PuzzleType.MIXUP_CUBE);
		Stop middle = stop(puzzle, 1, 0);
		// The first angle offered is 45, compared with no tolerance.
		assertEquals(45f, angles(puzzle, middle, 1).get(0), 0);
		puzzle.applyMovement(AxialMovement.ofStop(middle, 45));
		assertFalse(solved(puzzle));
		// A layer across the turned middle is blocked until it turns on.
		assertEquals(Arrays.asList(0f), angles(puzzle, stop(puzzle, 2, 0), 1));
	}
}
