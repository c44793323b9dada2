/*
 * Each test builds its own objects under Robolectric: an UndoHistory fed moves on a lone facet,
 * PreferencesStore reading and writing the application's SharedPreferences, and a Scrambler
 * drawing moves for a freshly loaded 3×3 cube. Tampering is done by writing to a preferences file
 * directly, and whether the cube is solved is read from SearchBase.getValid.
 */
package com.telbeza.rbkube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.Facet;
import com.telbeza.rbkube.puzzle.PieceSettings;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleLoader;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.Scrambler;
import com.telbeza.rbkube.puzzle.solver.SearchBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the play screen rests on: the undo history's bounds, the best time's checksum, and how a
 * scramble counts its moves.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Test
    public void undoHistoryKeepsTheLatestFiftyMovesAndDropsRedoOnANewMove() {
        // A single facet with one stop is enough for AxialMovement.ofStop; UndoHistory gets null
        // for both constructor arguments, so only its moves list and position are inspected.
        Facet facet = new Facet(new jmini3d.Vector3(), new jmini3d.Vector3(0, 0, 1));
        facet.addStop(-1, 1, "S0");
        UndoHistory history = new UndoHistory(null, null);
        // Fifty-five moves with angles 1 to 55 overflow the cap by five, so angles 1 to 5 are
        // dropped, the oldest kept move has angle 6, and the position sits at the end of the list.
        for (int i = 1; i <= 55; i++) {
            history.recordMove(AxialMovement.ofStop(facet.stops.get(0), i));
        }
        assertEquals(50, history.moves.size());
        assertEquals(50, history.position);
        assertEquals(6f, history.moves.get(0).angle, 0);
        // A move of the whole puzzle is not recorded.
        history.recordMove(AxialMovement.ofFace(facet, 90));
        assertEquals(50, history.moves.size());

        // Moving the position back two leaves the last two moves as redo; the next recorded move
        // drops them (50 to 48) and is appended, giving 49 moves with the new one, angle -1, at
        // index 48.
        history.position -= 2;
        history.recordMove(AxialMovement.ofStop(facet.stops.get(0), -1));
        assertEquals(49, history.moves.size());
        assertEquals(-1f, history.moves.get(48).angle, 0);
    }

    @Test
    public void aBestTimeThatFailsItsChecksumReadsAsNone() {
        PreferencesStore.saveBestTime(PuzzleType.PYRAMINX, 42000, false);
        assertEquals(42000, PreferencesStore.getBestTime(PuzzleType.PYRAMINX));
        assertEquals(1, PreferencesStore.countPuzzlesWithBestTime());
        // Overwrites the stored bestTime.0 value with 41000 directly and leaves the rest of the
        // file as the store wrote it, after which the store reports no best time and counts no
        // puzzle.
        RuntimeEnvironment.getApplication().getSharedPreferences("PYRAMINX", 0).edit().putLong("bestTime.0", 41000).apply();
        assertEquals(0, PreferencesStore.getBestTime(PuzzleType.PYRAMINX));
        assertEquals(0, PreferencesStore.countPuzzlesWithBestTime());
    }

    /**
     * Loads the 3×3 model through the application context; the texture name only feeds
     * PieceSettings.
     */
    private static Puzzle cube() {
        PuzzleType type = PuzzleType.RUBIK_CUBE_3;
        return new Puzzle(PuzzleLoader.loadModel(RuntimeEnvironment.getApplication(), type), type,
                new PieceSettings(new jmini3d.Texture("texture.png")));
    }

    @Test
    public void aMergingScrambleCountsRunsOnOneLayerAsOneMove() {
        Puzzle puzzle = cube();
        Scrambler scrambler = new Scrambler(puzzle);
        scrambler.scramble(20);
        List<AxialMovement> moves = new ArrayList<AxialMovement>();
        while (scrambler.hasMovesLeft()) {
            AxialMovement move = scrambler.nextMove();
            puzzle.applyMovement(move);
            moves.add(move);
        }
        // Consecutive moves on the same stop are summed, and the run counts once unless the sum is
        // a multiple of 360: 90 then 90 on one stop gives 180 and counts 1, while 90 then 270
        // gives 360 and counts 0. Twenty counted moves means scramble(20) yields twenty effective
        // turns.
        int counted = 0;
        for (int i = 0; i < moves.size(); i++) {
            float angle = moves.get(i).angle;
            while (i + 1 < moves.size() && moves.get(i + 1).stop == moves.get(i).stop) {
                angle += moves.get(++i).angle;
            }
            counted += angle % 360 != 0 ? 1 : 0;
        }
        assertEquals(20, counted);
        SearchBase checker = new SearchBase(puzzle);
        checker.search();
        assertFalse(checker.getValid());
    }

    @Test
    public void aScrambleThatIsNotAnimatedFoldsMovesOnOneLayer() {
        Puzzle puzzle = cube();
        Scrambler scrambler = new Scrambler(puzzle);
        // With animation off, consecutive moves never share a stop and none has a zero angle, yet
        // exactly 30 come out, so runs on one layer must already be merged into single moves.
        scrambler.animate = false;
        scrambler.startScramble(30, true);
        AxialMovement previous = null;
        int moves = 0;
        while (scrambler.hasMovesLeft()) {
            AxialMovement move = scrambler.nextMove();
            if (previous != null) {
                assertNotEquals(previous.stop, move.stop);
            }
            assertNotEquals(0, move.angle, 1e-5);
            previous = move;
            moves++;
        }
        assertEquals(30, moves);
    }
}
