package com.telbeza.rbkube.puzzle.solver;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.IndexLists;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;

import java.util.Arrays;

import jmini3d.Vector3;

/**
 * Base class for search classes. Has common elements.
 */
public class SearchBase {
	/**
	 * These are static, so every instance shares them as scratch and each search overwrites them.
	 */
	protected static Vector3 vertex = new Vector3();
	protected static Vector3 reference = new Vector3();
	protected static Matrix3 transform = new Matrix3();
	protected IndexLists puzzleData;
	protected Vector3[] positions;
	protected float angles[];
	protected int[] colors;
	private boolean[] matched;
	protected boolean valid = false;
	protected boolean consistent = false;
	protected short orientationCount = 0;
	protected Puzzle puzzle;
	protected boolean stopEarly = false;
	/**
	 * If checkDistance is true, the value computed between each vertex and the
	 * piece reference point must also match the one stored for its position,
	 * otherwise the result is reported as inconsistent.
	 */
	protected boolean checkDistance = false;
	protected boolean countPieces = false;

	protected SearchBase() {
	}

	public SearchBase(Puzzle puzzle) {
		this.puzzle = puzzle;
		this.puzzleData = puzzle.pieceMap;
		int count = puzzle.pieceCount;
		positions = new Vector3[count];
		angles = new float[count];
		colors = new int[count];
		for (int i = 0; i < positions.length; i++)
			positions[i] = new Vector3();
		matched = new boolean[count];
	}

	/**
	 * Assigns every indexed vertex to a position slot and checks that its
	 * value matches the one stored for that slot.
	 */
	public void search() {
		int pieceIndex;
		PuzzlePiece puzzlePiece;
		valid = true;
		consistent = true;
		orientationCount = 0;
		// A negative color marks a free slot. matched starts true so that slots never contradicted
		// are counted later.
		Arrays.fill(colors, -1);
		Arrays.fill(matched, true);
		puzzlePiece = null;
		int vertexIndex, j;
		float angle;
		for (int i = 0; i < puzzleData.firstIndices.size(); i++) {
			pieceIndex = puzzleData.firstIndices.get(i);
			vertexIndex = puzzleData.secondIndices.get(i);

			// The transform is reread only when the piece changes, so entries grouped by piece
			// read it once per piece.
			if (puzzlePiece != puzzle.getPieces().get(pieceIndex)) {
				puzzlePiece = puzzle.getPieces().get(pieceIndex);
				puzzlePiece.readTransform(transform);
			}

			final jmini3d.geometry.Geometry mesh = puzzlePiece.mesh;
			// The looked-up entry times 3 is the x of a packed x,y,z triple.
			final int index = mesh.getIndices()[vertexIndex * 3] * 3;
			final float[] normals = mesh.getNormals();
			vertex.set(normals[index], normals[index + 1], normals[index + 2]);
			transform.transformVectorInPlace(vertex);
			reference.set(puzzlePiece.center);
			angle = Vector3.dot(vertex, reference);
			for (j = 0; j < positions.length; j++) {
				if (colors[j] < 0) {
					/*
					 * The vertex is only used as a reference, we know a copy
					 * will be only put into positions.
					 */
					positions[j].set(vertex);
					angles[j] = angle;
					colors[j] = puzzleData.thirdIndices.get(i);
					break;
				} else if (Math.abs(Vector3.dot(positions[j], vertex) - 1) < 1e-3) {
					// With checkDistance, a stored value that differs by 1e-3 or more marks the
					// result inconsistent, and the scan tries later slots instead.
					if (checkDistance && !(Math.abs(angles[j] - angle) < 1e-3)) {
						consistent = false;
						continue;
					}
					break; // handle duplicates
				}
			}

			// No free slot and no matching slot was found for this vertex.
			if (j == positions.length) {
				valid = false;
				consistent = false;
			} else if (colors[j] != puzzleData.thirdIndices.get(i)) {
				valid = false;
				matched[j] = false;
			}

			// Either stopEarly or countPieces keeps the scan going past a failure. Only with both
			// false does the search return at once.
			if (!valid && !stopEarly && !countPieces)
				return;
		}
		// Counts slots with no value mismatch, unused ones included. For example, 4 slots with one
		// mismatch give 3.
		if ((countPieces & consistent)) {
			for (boolean i : matched)
				orientationCount += (i ? 1 : 0);
		}
	}

	public final void setStopEarly(boolean stopEarly) {
		this.stopEarly = stopEarly;
	}

	public final void setCountPieces(boolean countPieces) {
		this.countPieces = countPieces;
	}

	public final boolean getValid() {
		return valid;
	}

	public final void setCheckDistance(boolean checkDistance) {
		this.checkDistance = checkDistance;
	}

	public final boolean getConsistent() {
		return consistent;
	}

	public final short getOrientationCount() {
		return orientationCount;
	}

}
