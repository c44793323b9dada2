/*
 * Finds which puzzle piece a pick ray hits. sphereHitDistance intersects a ray with a sphere of
 * radius 1.5 at the origin. findNearestPiece moves the ray into each piece's frame with the
 * transposed piece transform and tests every triangle of that piece's mesh. It keeps the closest
 * front-facing hit in BestScore and turns its distance back into a world point. All scratch
 * vectors are static, so calls must not overlap.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzlePiece;

import jmini3d.Vector3;

public final class PieceHitTester {
	private static Matrix3 transform = new Matrix3();
	private static Vector3 rayOrigin = new Vector3();
	private static Vector3 rayDirection = new Vector3();
	private static Vector3 pieceCenter = new Vector3();
	private static Vector3 hitPoint = new Vector3();
	private static Vector3 edgeA = new Vector3();
	private static Vector3 edgeB = new Vector3();
	private static Vector3 normal = new Vector3();
	private static Vector3 offset = new Vector3();

	/**
	 * Solves |o + t·d|² = 1.5² and returns the nearer root. For example, origin (0,0,5) and
	 * direction (0,0,-1) give N=5, A=1, B=25, ds=2.25 and t=3.5. A miss returns 1000000.
	 */
	static float sphereHitDistance(Vector3 origin, Vector3 direction) {
		final float N = -Vector3.dot(origin, direction);
		final float A = Vector3.dot(direction, direction);
		final float B = Vector3.dot(origin, origin);
		final float ds = N * N - A * (B - 1.5f * 1.5f);

		return (ds >= 0 ? (float) ((N - Math.sqrt(ds)) / A) : 1000000f);
	}

	/**
	 * Writes the nearest hit's piece index to pieceIndex and its triangle to faceIndex. u and v are
	 * stored unnormalised, scaled by det. distance stays 1000000 when nothing is hit.
	 */
	static void findNearestPiece(final Vector3 o_rayOrigin, final Vector3 o_rayDirection, final Puzzle puzzle, final BestScore bestScore) {
		bestScore.distance = 1000000f;
		float u = 0.0f;
		float v = 0.0f;

		for (int element = 0, pi = 0; pi < puzzle.getPieceCount(); ++pi) {
			final PuzzlePiece piece = puzzle.getPiece(pi);

			piece.readTransform(transform);
			transform.transposeTransformPoint(o_rayOrigin, rayOrigin);
			transform.transposeTransformPoint(o_rayDirection, rayDirection);
			// The piece center is taken into the same frame and later added to each triangle's
			// first vertex.
			transform.transposeTransformPoint(piece.center, pieceCenter);

			for (int triangle = 0; triangle < piece.getTriangleCount(); ++triangle) {
				final Vector3 s = hitPoint, e1 = edgeA, e2 = edgeB;
				final short[] indices = piece.mesh
						.getIndices();
				element = triangle * 3;
				final short f = indices[element++], g = indices[element++], h = indices[element];
				final float[] vertices = piece.mesh
						.getVertices();

				element = f * 3;
				s.set(vertices[element], vertices[element + 1], vertices[element + 2]);
				element = g * 3;
				e1.set(vertices[element], vertices[element + 1], vertices[element + 2]);
				element = h * 3;
				e2.set(vertices[element], vertices[element + 1], vertices[element + 2]);

				// Edges from the first vertex, which is then offset by the piece center
				final Vector3 P = edgeA, Q = edgeB, T = hitPoint;
				P.subtract(T);
				Q.subtract(T);
				T.add(pieceCenter);

				normal.x = P.y * Q.z - P.z * Q.y;
				normal.y = -(P.x * Q.z - P.z * Q.x);
				normal.z = P.x * Q.y - P.y * Q.x;
				// det is the ray direction dotted with the unnormalised normal P×Q. Only triangles
				// whose normal clearly opposes the ray pass the test below, so back faces and
				// near-parallel rays are skipped.
				final float det = Vector3.dot(rayDirection, normal);
				float dist = 1000000f;
				if (det > -0.000001f) // == 0 counts for degenerate triangles, we discard this two cases
					continue;

				offset.set(rayOrigin.x - T.x, rayOrigin.y - T.y, rayOrigin.z - T.z);
				// u and v are barycentric numerators from Cramer's rule. Because det is negative
				// here, u ≤ det·1e-6, v ≤ det·1e-6 and u+v ≥ det·(1+~1e-6) mean u/det ≥ ~0, v/det
				// ≥ ~0 and (u+v)/det ≤ ~1.
				u = offset.x * (rayDirection.z * Q.y - rayDirection.y * Q.z)
						- offset.y * (rayDirection.z * Q.x - rayDirection.x * Q.z)
						+ offset.z * (rayDirection.y * Q.x - rayDirection.x * Q.y);
				if (!(u > det * 0.000001f)) {
					v = offset.x * (rayDirection.y * P.z - rayDirection.z * P.y)
							- offset.y * (rayDirection.x * P.z - rayDirection.z * P.x)
							+ offset.z * (rayDirection.x * P.y - rayDirection.y * P.x);
					if (!(v > det * 0.000001f)) {
						if (!(u + v < det * 1.0000009999999975)) {
							// Ray parameter of the plane hit, in lengths of the ray direction. A
							// rejected triangle keeps 1000000 and so never replaces the best.
							dist = -Vector3.dot(offset, normal) / det;
						}
					}
				}

				// The strict < keeps the earlier triangle when two hits are equally near.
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
			rayDirection.set(o_rayDirection);
			rayDirection.scale(bestScore.distance);
			rayDirection.add(o_rayOrigin);

			bestScore.point.set(rayDirection);
		}
	}
}
