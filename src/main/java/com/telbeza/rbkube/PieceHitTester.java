package com.telbeza.rbkube;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;

import jmini3d.k;

/**
 * Ray picking against piece meshes, done in each piece's local frame.
 */
public final class PieceHitTester {
	private static Matrix3 transform = new Matrix3();
	private static k rayOrigin = new k();
	private static k rayDirection = new k();
	private static k pieceCenter = new k();
	private static k hitPoint = new k();
	private static k edgeA = new k();
	private static k edgeB = new k();
	private static k normal = new k();
	private static k offset = new k();

	/**
	 * Near root of |o + t·d|² = 1.5² for a sphere at the origin, with 1000000 returned on a miss.
	 * Example: o (0,0,5), d (0,0,-1) gives N 5, A 1, B 25, ds 2.25, t 3.5.
	 */
	static float sphereHitDistance(k origin, k direction) {
		final float N = -k.c(origin, direction);
		final float A = k.c(direction, direction);
		final float B = k.c(origin, origin);
		final float ds = N * N - A * (B - 1.5f * 1.5f);

		return (ds >= 0 ? (float) ((N - Math.sqrt(ds)) / A) : 1000000f);
	}

	/**
	 * Writes the nearest hit's piece index to pieceIndex and its triangle to faceIndex. u and v are
	 * stored unnormalised, scaled by det. distance stays 1000000 when nothing is hit.
	 */
	static void findNearestPiece(final k o_rayOrigin, final k o_rayDirection, final Puzzle puzzle, final BestScore bestScore) {
		bestScore.distance = 1000000f;
		float u = 0.0f;
		float v = 0.0f;

		for (int element = 0, pi = 0; pi < puzzle.getPieceCount(); ++pi) {
			final PuzzlePiece piece = puzzle.getPiece(pi);

			piece.readTransform(transform);
			// The transposed transform brings the ray and center into mesh space; for a pure
			// rotation the transpose is the inverse.
			transform.transposeTransformPoint(o_rayOrigin, rayOrigin);
			transform.transposeTransformPoint(o_rayDirection, rayDirection);
			transform.transposeTransformPoint(piece.z, pieceCenter);

			for (int triangle = 0; triangle < piece.getTriangleCount(); ++triangle) {
				final k s = hitPoint, e1 = edgeA, e2 = edgeB;
				final short[] indices = piece.u
						.d();
				element = triangle * 3;
				final short f = indices[element++], g = indices[element++], h = indices[element];
				final float[] vertices = piece.u
						.a();

				element = f * 3;
				s.a(vertices[element], vertices[element + 1], vertices[element + 2]);
				element = g * 3;
				e1.a(vertices[element], vertices[element + 1], vertices[element + 2]);
				element = h * 3;
				e2.a(vertices[element], vertices[element + 1], vertices[element + 2]);

				// Edges from the first vertex, which is then offset by the piece center
				final k P = edgeA, Q = edgeB, T = hitPoint;
				P.c(T);
				Q.c(T);
				T.b(pieceCenter);

				normal.a = P.b * Q.c - P.c * Q.b;
				normal.b = -(P.a * Q.c - P.c * Q.a);
				normal.c = P.a * Q.b - P.b * Q.a;
				final float det = k.c(rayDirection, normal);
				float dist = 1000000f;
				// From here det is negative, so the u ≥ 0, v ≥ 0 and u + v ≤ 1 tests below are
				// multiplied through by det, with a small tolerance.
				if (det > -0.000001f) // == 0 counts for degenerate triangles, we discard this two cases
					continue;

				offset.a(rayOrigin.a - T.a, rayOrigin.b - T.b, rayOrigin.c - T.c);
				u = offset.a * (rayDirection.c * Q.b - rayDirection.b * Q.c)
						- offset.b * (rayDirection.c * Q.a - rayDirection.a * Q.c)
						+ offset.c * (rayDirection.b * Q.a - rayDirection.a * Q.b);
				if (!(u > det * 0.000001f)) {
					v = offset.a * (rayDirection.b * P.c - rayDirection.c * P.b)
							- offset.b * (rayDirection.a * P.c - rayDirection.c * P.a)
							+ offset.c * (rayDirection.a * P.b - rayDirection.b * P.a);
					if (!(v > det * 0.000001f)) {
						if (!(u + v < det * 1.0000009999999975)) {
							dist = -k.c(offset, normal) / det;
						}
					}
				}

				// Misses keep dist at 1000000 and never win. On a tie the earlier triangle is
				// kept.
				if (dist < bestScore.distance) {
					bestScore.distance = dist;
					bestScore.pieceIndex = pi;
					bestScore.faceIndex = triangle;
					bestScore.lastTouchX = u;
					bestScore.lastTouchY = v;
				}
			}
		}

		// World hit point = origin + distance · direction, built in rayDirection as scratch space.
		if (bestScore.hasHit()) {
			rayDirection.a(o_rayDirection);
			rayDirection.a(bestScore.distance);
			rayDirection.b(o_rayOrigin);

			bestScore.point.a(rayDirection);
		}
	}
}
