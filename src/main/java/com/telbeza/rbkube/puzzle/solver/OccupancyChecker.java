package com.telbeza.rbkube.puzzle.solver;

import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;

import java.util.Arrays;

import jmini3d.Vector3;

/**
 * Allows knowing if the puzzle is "invalid", that is, two indexed vertices
 * with the same value end up on the same position.
 */
public final class OccupancyChecker extends SearchBase {
	/**
	 * First dimension is the position slot, second dimension is the value
	 * already seen at that position.
	 */
	private boolean[][] occupied;
	private boolean initialized = true;

	/**
	 * Sizes its own six slots instead of taking them from the piece count.
	 */
	public OccupancyChecker(Puzzle puzzle) {
		this.puzzle = puzzle;
		puzzleData = puzzle.pieceMap;
		positions = new Vector3[6];
		for (int i = 0; i < positions.length; i++)
			positions[i] = new Vector3();
		// Six position slots by nine values, so every value from thirdIndices must be below 9.
		occupied = new boolean[6][9];
		for (int i = 0; i < occupied.length; i++)
			for (int j = 0; j < occupied[i].length; j++)
				occupied[i][j] = false;
	}

	/**
	 * Performs a search for occupancy.
	 */
	@Override
	public final void search() {
		int pieceIndex;
		PuzzlePiece puzzlePiece = null;
		int vertexIndex;
		final Vector3 v = vertex;
		valid = true;
		// An all-zero position marks a free slot, so zeroing here empties every slot before the
		// scan.
		for (int i = 0; i < occupied.length; i++) {
			Arrays.fill(occupied[i], false);
			positions[i].set(0, 0, 0);
		}

		for (int i = 0; i < puzzleData.firstIndices.size(); i++) {
			pieceIndex = puzzleData.firstIndices.get(i);
			vertexIndex = puzzleData.secondIndices.get(i);

			if (puzzlePiece != puzzle.getPieces().get(pieceIndex)) {
				puzzlePiece = puzzle.getPieces().get(pieceIndex);
				puzzlePiece.readTransform(transform);
			}

			final jmini3d.geometry.Geometry mesh = puzzlePiece.mesh;
			// The looked-up entry times 3 is the x of a packed x,y,z triple. Entry 5 reads floats
			// 15, 16 and 17.
			final int index = mesh.getIndices()[vertexIndex * 3] * 3;
			final float[] normals = mesh.getNormals();
			v.set(normals[index], normals[index + 1], normals[index + 2]);
			transform.transformVectorInPlace(v);

			// Use the first empty slot or the one already holding this position
			int j;
			for (j = 0; j < positions.length; j++) {
				if (positions[j].x == 0 && positions[j].y == 0 && positions[j].z == 0) {
					positions[j].set(v);
					break;
				} else if (Math.abs(Vector3.dot(positions[j], v) - 1) < 1e-3)
					break;
			}
			int color = puzzleData.thirdIndices.get(i);
			// A position beyond the six slots, or a second vertex with the same value at one
			// position, makes the puzzle invalid, and the scan stops there.
			if (j == positions.length || occupied[j][color]) {
				valid = false;
				return;
			}
			occupied[j][color] = true;
		}
	}
}
