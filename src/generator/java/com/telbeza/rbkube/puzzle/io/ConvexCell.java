/*
 * Represents a convex polyhedron as outward, counter-clockwise polygons and cuts it by
 * half-spaces. A cell starts as box(h), and each clip keeps the side where dot(n, p) <= d. It
 * keeps each face's surviving part and closes the hole with a cap polygon on the plane, ordered by
 * sortAround. moments sums signed tetrahedra from the origin to get the volume and centroid sum.
 */
package com.telbeza.rbkube.puzzle.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A convex polyhedron kept as its outward-facing convex polygons. Each polygon remembers the body
 * face it lies on (a sticker) or -1 (a face made by a cut).
 */
final class ConvexCell {
	/**
	 * Signed distances within EPS count as on the plane, so such points go into both the kept face
	 * and the cap.
	 */
	static final double EPS = 1e-9;

	/** One flat polygon, counter-clockwise seen from outside. */
	static final class Face {
		final List<double[]> points;
		final double[] normal;
		final int bodyFace;

		Face(List<double[]> points, double[] normal, int bodyFace) {
			this.points = points;
			this.normal = normal;
			this.bodyFace = bodyFace;
		}

		double[] centroid() {
			double[] c = new double[3];
			for (double[] p : points) {
				c = add(c, p);
			}
			return mul(c, 1.0 / points.size());
		}
	}

	final List<Face> faces;

	ConvexCell(List<Face> faces) {
		this.faces = faces;
	}

	/** A cube of half-size h about the origin, with no body faces. */
	static ConvexCell box(double h) {
		List<Face> faces = new ArrayList<Face>();
		for (int axis = 0; axis < 3; axis++) {
			for (int sign = -1; sign <= 1; sign += 2) {
				double[] n = new double[3];
				double[] u = new double[3];
				double[] w = new double[3];
				n[axis] = sign;
				// Swapping u and w on the negative side keeps u × w = n: for n = -x, u = z and w =
				// y, and z × y = -x. The corners then run counter-clockwise seen from outside.
				u[(axis + (sign > 0 ? 1 : 2)) % 3] = 1;
				w[(axis + (sign > 0 ? 2 : 1)) % 3] = 1;
				List<double[]> pts = new ArrayList<double[]>();
				double[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
				for (double[] c : corners) {
					pts.add(mul(add(add(n, mul(u, c[0])), mul(w, c[1])), h));
				}
				faces.add(new Face(pts, n, -1));
			}
		}
		return new ConvexCell(faces);
	}

	/**
	 * The part of this cell where dot(n, p) <= d, or null when that part is empty. The new face on
	 * the plane gets bodyFace.
	 */
	ConvexCell clip(double[] n, double d, int bodyFace) {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (Face f : faces) {
			for (double[] p : f.points) {
				double s = dot(n, p) - d;
				min = Math.min(min, s);
				max = Math.max(max, s);
			}
		}
		// No point lies clearly below the plane, so nothing is kept; at most some points touch it.
		if (min > -EPS) {
			return null;
		}
		// Every point is on or below the plane, so the same cell object is returned rather than a
		// new one.
		if (max <= EPS) {
			return this;
		}
		List<Face> out = new ArrayList<Face>();
		List<double[]> cap = new ArrayList<double[]>();
		for (Face f : faces) {
			List<double[]> q = new ArrayList<double[]>();
			int k = f.points.size();
			for (int i = 0; i < k; i++) {
				double[] a = f.points.get(i);
				double[] b = f.points.get((i + 1) % k);
				double sa = dot(n, a) - d;
				double sb = dot(n, b) - d;
				if (sa <= EPS) {
					q.add(a);
					if (sa >= -EPS) {
						cap.add(a);
					}
				}
				// Only an edge going strictly from one side to the other gets a new point, at t =
				// sa / (sa - sb). For sa = -1 and sb = 3, t = 0.25, and a + 0.25(b - a) has
				// distance zero.
				if ((sa < -EPS && sb > EPS) || (sa > EPS && sb < -EPS)) {
					double[] p = add(a, mul(sub(b, a), sa / (sa - sb)));
					q.add(p);
					cap.add(p);
				}
			}
			// A face lying wholly above the plane keeps fewer than three points and is dropped.
			if (q.size() >= 3) {
				out.add(new Face(q, f.normal, f.bodyFace));
			}
		}
		List<double[]> pts = new ArrayList<double[]>();
		// Each crossing point is found once from each of the two faces sharing the edge, so points
		// within 1e-7 of one already kept are skipped.
		for (double[] p : cap) {
			boolean seen = false;
			for (double[] o : pts) {
				seen |= len(sub(p, o)) < 1e-7;
			}
			if (!seen) {
				pts.add(p);
			}
		}
		if (pts.size() >= 3) {
			out.add(new Face(sortAround(pts, n), n, bodyFace));
		}
		return new ConvexCell(out);
	}

	/** Points of one plane, sorted counter-clockwise about the normal n. */
	private static List<double[]> sortAround(List<double[]> pts, double[] n) {
		double[] c = new double[3];
		for (double[] p : pts) {
			c = add(c, p);
		}
		final double[] center = mul(c, 1.0 / pts.size());
		// The helper axis is kept away from n, so that the cross product is not near zero.
		double[] a = Math.abs(n[0]) < 0.9 ? new double[] { 1, 0, 0 } : new double[] { 0, 1, 0 };
		final double[] u = unit(cross(a, n));
		final double[] w = cross(n, u);
		List<double[]> sorted = new ArrayList<double[]>(pts);
		// Sorting by angle about the centre in the (u, w) plane, with u × w along n, gives
		// counter-clockwise order about n for a convex polygon.
		Collections.sort(sorted, new Comparator<double[]>() {
			@Override
			public int compare(double[] p, double[] q) {
				return Double.compare(angle(p), angle(q));
			}

			private double angle(double[] p) {
				double[] r = sub(p, center);
				return Math.atan2(dot(r, w), dot(r, u));
			}
		});
		return sorted;
	}

	/** Volume and volume-weighted centroid sum {v, cx*v, cy*v, cz*v}. */
	double[] moments() {
		// Each face is fanned from its first point, and a·(b×c)/6 is the signed volume of the
		// tetrahedron from the origin. With outward winding, the signs cancel to the volume
		// wherever the origin lies. The centroid weight uses (a+b+c)/4 because the origin adds
		// zero. For box(0.5), m[0] is 1.
		double[] m = new double[4];
		for (Face f : faces) {
			double[] a = f.points.get(0);
			for (int i = 1; i + 1 < f.points.size(); i++) {
				double[] b = f.points.get(i);
				double[] c = f.points.get(i + 1);
				double v = dot(a, cross(b, c)) / 6;
				m[0] += v;
				for (int j = 0; j < 3; j++) {
					m[j + 1] += v * (a[j] + b[j] + c[j]) / 4;
				}
			}
		}
		return m;
	}

	static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	static double[] add(double[] a, double[] b) {
		return new double[] { a[0] + b[0], a[1] + b[1], a[2] + b[2] };
	}

	static double[] sub(double[] a, double[] b) {
		return new double[] { a[0] - b[0], a[1] - b[1], a[2] - b[2] };
	}

	static double[] mul(double[] a, double f) {
		return new double[] { a[0] * f, a[1] * f, a[2] * f };
	}

	static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	static double len(double[] a) {
		return Math.sqrt(dot(a, a));
	}

	/**
	 * A zero vector gives NaN components, since 1/0 is infinite.
	 */
	static double[] unit(double[] a) {
		return mul(a, 1 / len(a));
	}
}
