package com.telbeza.rbkube.puzzle.io;

import com.telbeza.rbkube.puzzle.PuzzleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static com.telbeza.rbkube.puzzle.io.ConvexCell.dot;
import static com.telbeza.rbkube.puzzle.io.ConvexCell.len;
import static com.telbeza.rbkube.puzzle.io.ConvexCell.unit;
import static com.telbeza.rbkube.puzzle.io.PuzzleShape.INF;

/**
 * Build tool: writes puzzles/&lt;type&gt;/model.rbk and styles.rbk for every puzzle type under the
 * directory given as the first argument.
 */
public final class PuzzleDataGenerator {
	private static final double PHI = (1 + Math.sqrt(5)) / 2;
	private static final double[] X = { 1, 0, 0 }, Y = { 0, 1, 0 }, Z = { 0, 0, 1 };
	private static final double[][] TETRA = { { 1, 1, 1 }, { 1, -1, -1 }, { -1, 1, -1 }, { -1, -1, 1 } };
	private static final double[][] DIAGONALS = { { 1, 1, 1 }, { 1, 1, -1 }, { 1, -1, 1 }, { -1, 1, 1 } };

	public static void main(String[] args) throws IOException {
		for (PuzzleType type : PuzzleType.values()) {
			PuzzleShape shape = shape(type);
			PuzzleDataModel model = shape.build();
			File dir = new File(args[0], type.lowerCaseName());
			dir.mkdirs();
			write(new File(dir, "model.rbk"), model);
			write(new File(dir, "styles.rbk"), styles(type, shape.valueCount));
		}
	}

	private static void write(File file, Serializable object) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	static PuzzleShape shape(PuzzleType type) {
		switch (type) {
			case RUBIK_CUBE_2: return cube(2);
			case RUBIK_CUBE_3: return cube(3);
			case RUBIK_CUBE_4: return cube(4);
			case RUBIK_CUBE_5: return cube(5);
			case RUBIK_CUBE_6: return cube(6);
			case RUBIK_CUBE_7: return cube(7);
			case RUBIK_CUBE_8: return cube(8);
			case RUBIK_CUBE_9: return cube(9);
			case CUBOID_2x2x3: return cuboid(2, 2, 3);
			case CUBOID_2x2x4: return cuboid(2, 2, 4);
			case CUBOID_3x3x1: return cuboid(3, 3, 1);
			case CUBOID_3x3x2: return cuboid(3, 3, 2);
			case CUBOID_3x3x5: return cuboid(3, 3, 5);
			case CUBOID_1x2x3: return cuboid(1, 2, 3);
			case MIRROR_CUBE: return mirror(3);
			case MIRROR_CUBE_2: return mirror(2);
			case CUBOKU: return cuboku();
			case BANDAGE_CUBE: return bandaged();
			case LATCH_CUBE: return latch();
			case MIXUP_CUBE: return mixup(3);
			case MIXUP_CUBE_4x4: return mixup(4);
			case EDGES_ONLY_CUBE: return edgesOnly();
			case AXISCUBE: return axisCube();
			case TIMEMACHINE_2x2x2: return timeMachine();
			case DINO_CUBE: return dino();
			case PYRAMINX: return pyraminx(3);
			case MASTER_PYRAMINX: return pyraminx(4);
			case PYRAMINX_DUO: return pyraminxDuo();
			case PYRAMORPHIX: return pyramorphix();
			case MEGAMINX_12: return megaminx(false);
			case MEGAMINX_6: return megaminx(true);
			case PYRAMINX_CRYSTAL: return crystal();
			case SKEWB_DODECAHEDRON: return skewbDodecahedron();
			case DODECAHEDRON_2X2: return dodecahedronCube(0);
			case DODECAHEDRON_3X3: return dodecahedronCube(0.55);
			case SUPERCUBIX: return square(new double[] { 15, 75, 105, 165 }, 0.5);
			case SUPER_SQUARE_1: return square(new double[] { 15, 75, 105, 165 }, 0.45, 0.95);
			case SUPER_SQUARE_1_2_LAYER: return square(new double[] { 15, 75, 105, 165 }, 0);
			case SQUARE_2: return square(new double[] { 15, 45, 75, 105, 135, 165 }, 0.5);
			case VOID_TUTTMINX: return tuttminx();
			default: throw new IllegalArgumentException(type.toString());
		}
	}

	// ---- Cube mechanisms ----

	/** A box of the given half-sizes, faces +x, -x, +y, -y, +z, -z (colour values 0 to 5). */
	private static PuzzleShape box(double hx, double hy, double hz) {
		return new PuzzleShape().face(X, hx).face(neg(X), hx).face(Y, hy).face(neg(Y), hy).face(Z, hz).face(neg(Z), hz);
	}

	/** Cuts at unit spacing across a length of n centred on the origin. */
	private static double[] unitCuts(int n) {
		double[] cuts = new double[n - 1];
		for (int i = 0; i < cuts.length; i++) {
			cuts[i] = i + 1 - n / 2.0;
		}
		return cuts;
	}

	private static PuzzleShape grid(PuzzleShape s, int nx, int ny, int nz) {
		s.discreteAngle = 90;
		return s.layers(X, 90, true, unitCuts(nx)).layers(Y, 90, true, unitCuts(ny)).layers(Z, 90, true, unitCuts(nz));
	}

	private static PuzzleShape cube(int n) {
		return grid(box(n / 2.0, n / 2.0, n / 2.0), n, n, n);
	}

	/**
	 * Non-square faces turn by 180 only because a quarter turn leaves pieces across the other
	 * layers. A single layer is 1.5 thick, so that its quarter turn is refused as well.
	 */
	private static PuzzleShape cuboid(int nx, int ny, int nz) {
		PuzzleShape s = grid(box(nx == 1 ? 0.75 : nx / 2.0, ny / 2.0, nz == 1 ? 0.75 : nz / 2.0), nx, ny, nz);
		s.locks = true;
		return s;
	}

	/** The mechanism of a cube, in a body shifted off its centre; all stickers look alike. */
	private static PuzzleShape mirror(int n) {
		double[] offset = { 0.3, -0.2, 0.1 };
		PuzzleShape s = new PuzzleShape();
		for (int i = 0; i < 3; i++) {
			double[] axis = { i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0 };
			s.face(axis, n / 2.0 + offset[i]).face(neg(axis), n / 2.0 - offset[i]);
		}
		return grid(s, n, n, n);
	}

	/** Nine values per face, 0 to 8, placed so that a turn repeats a value on some face. */
	private static PuzzleShape cuboku() {
		PuzzleShape s = cube(3);
		s.value = new PuzzleShape.Value() {
			@Override
			public int value(int face, double[] p) {
				int axis = face / 2;
				int row = (int) Math.round(p[(axis + 1) % 3]) + 1;
				int column = (int) Math.round(p[(axis + 2) % 3]) + 1;
				return (3 * row + column + face) % 9;
			}
		};
		return s;
	}

	/** Two pairs of cubies fused, across the x layers and across the z layers. */
	private static PuzzleShape bandaged() {
		PuzzleShape s = cube(3);
		s.locks = true;
		s.fuse = new PuzzleShape.Fuse() {
			@Override
			public Object key(double[] c) {
				long x = Math.round(c[0]), y = Math.round(c[1]), z = Math.round(c[2]);
				if (y == 1 && z == 1 && x >= 0) {
					return "A";
				}
				if (x == -1 && y == -1 && z <= 0) {
					return "B";
				}
				return x + "," + y + "," + z;
			}
		};
		return s;
	}

	/** Face layers only; each centre's latch lets its face turn one way. */
	private static PuzzleShape latch() {
		PuzzleShape s = box(1.5, 1.5, 1.5);
		s.discreteAngle = 90;
		s.locks = true;
		s.latchCentres = true;
		for (double[] axis : new double[][] { X, Y, Z }) {
			s.cut(axis, -0.5, 0.5).axis(axis, 90, true, new double[] { -INF, -0.5 }, new double[] { 0.5, INF });
		}
		return s;
	}

	/** Per axis, the face layers turning by 90, then the middle turning by 45. */
	private static PuzzleShape mixup(int n) {
		PuzzleShape s = box(n / 2.0, n / 2.0, n / 2.0);
		s.locks = true;
		for (double[] axis : new double[][] { X, Y, Z }) {
			s.cut(axis, unitCuts(n));
			if (n == 3) {
				s.axis(axis, 90, true, new double[] { -INF, -0.5 }, new double[] { 0.5, INF });
				s.axis(axis, 45, false, new double[] { -0.5, 0.5 });
			} else {
				s.axis(axis, 90, true, new double[] { -INF, -1 }, new double[] { -1, 0 }, new double[] { 0, 1 }, new double[] { 1, INF });
				s.axis(axis, 45, false, new double[] { -1, 1 });
			}
		}
		return s;
	}

	private static PuzzleShape edgesOnly() {
		PuzzleShape s = cube(3);
		s.keep = new PuzzleShape.Keep() {
			@Override
			public boolean keep(int faces) {
				return faces < 3;
			}
		};
		return s;
	}

	/** 3x3x3 cuts in a cube turned so that one of its diagonals is the z axis. */
	private static PuzzleShape axisCube() {
		double[] b1 = unit(new double[] { 1, -1, 0 });
		double[] b2 = unit(new double[] { 1, 1, -2 });
		double[] b3 = unit(new double[] { 1, 1, 1 });
		PuzzleShape s = new PuzzleShape();
		for (int i = 0; i < 3; i++) {
			double[] n = { b1[i], b2[i], b3[i] };
			s.face(n, 1.5).face(neg(n), 1.5);
		}
		s.discreteAngle = 90;
		return s.layers(X, 90, true, -0.6, 0.6).layers(Y, 90, true, -0.6, 0.6).layers(Z, 90, true, -0.6, 0.6);
	}

	/** 2x2x2 cuts in an upright octagonal prism, cut through its side edges. */
	private static PuzzleShape timeMachine() {
		PuzzleShape s = new PuzzleShape();
		for (int i = 0; i < 8; i++) {
			double a = Math.toRadians(22.5 + 45 * i);
			s.face(new double[] { Math.cos(a), Math.sin(a), 0 }, 1.25);
		}
		s.face(Z, 1).face(neg(Z), 1);
		return grid(s, 2, 2, 2);
	}

	/** Corner axes turning by 120, cut by the planes through three corners and the face centres between them. */
	private static PuzzleShape dino() {
		PuzzleShape s = box(1, 1, 1);
		for (double[] d : DIAGONALS) {
			s.caps(d, 120, true, 1 / Math.sqrt(3));
		}
		return s;
	}

	// ---- Tetrahedra ----

	/** Tetrahedron with corners TETRA, face i opposite corner i. */
	private static PuzzleShape tetrahedron() {
		PuzzleShape s = new PuzzleShape();
		for (double[] v : TETRA) {
			s.face(neg(v), 1 / Math.sqrt(3));
		}
		return s;
	}

	/** Corner axes with n layers of equal height. */
	private static PuzzleShape pyraminx(int n) {
		PuzzleShape s = tetrahedron();
		double top = Math.sqrt(3), height = 4 / Math.sqrt(3);
		double[] cuts = new double[n - 1];
		for (int i = 0; i < cuts.length; i++) {
			cuts[i] = top - height * (n - 1 - i) / n;
		}
		for (double[] v : TETRA) {
			s.layers(v, 120, true, cuts);
		}
		return s;
	}

	/** One flat cut per corner through the centre. */
	private static PuzzleShape pyraminxDuo() {
		PuzzleShape s = tetrahedron();
		for (double[] v : TETRA) {
			s.layers(v, 120, true, 0);
		}
		return s;
	}

	/** 2x2x2 cuts in the tetrahedron, turning by 90 and changing its shape. */
	private static PuzzleShape pyramorphix() {
		return grid(tetrahedron(), 2, 2, 2);
	}

	// ---- Dodecahedra ----

	/** Dodecahedron with the cube corners (±1, ±1, ±1) among its corners. */
	private static PuzzleShape dodecahedron() {
		List<double[]> corners = signed(1, 1, 1);
		corners.addAll(signed(0, 1 / PHI, PHI));
		List<double[]> normals = signed(0, 1, PHI);
		normals.addAll(signed(0, PHI, 1));
		return hull(corners, normals);
	}

	/** One axis per pair of opposite faces of the shape. */
	private static List<double[]> faceAxes(PuzzleShape s, int corners) {
		List<double[]> axes = new ArrayList<double[]>();
		for (double[] n : s.bodyNormals) {
			if (firstOfPair(n) && (corners == 0 || s.cornerCount(n) == corners)) {
				axes.add(n);
			}
		}
		return axes;
	}

	/** Face layers whose cut goes through neighbour faces half-way to their centres. */
	private static PuzzleShape megaminx(boolean sixColours) {
		PuzzleShape s = dodecahedron();
		double[] n = s.bodyNormals.get(0);
		double r = s.faceDistance(n);
		// Distance from a face centre to its edges; each cut crosses a neighbour face half-way.
		double edge = s.faceRadius(n) * Math.cos(Math.PI / 5);
		double sinNeighbour = 2 / Math.sqrt(5);
		for (double[] axis : faceAxes(s, 0)) {
			s.caps(axis, 72, true, r - edge / 2 * sinNeighbour);
		}
		if (sixColours) {
			s.value = pairValues(s);
		}
		return s;
	}

	/** Deep face layers, cut through the five corners next to the face. */
	private static PuzzleShape crystal() {
		PuzzleShape s = dodecahedron();
		for (double[] axis : faceAxes(s, 0)) {
			s.caps(axis, 72, true, s.secondCornerDistance(axis));
		}
		return s;
	}

	/** The four cube diagonals, each cut through the centre, turning by 120. */
	private static PuzzleShape skewbDodecahedron() {
		PuzzleShape s = dodecahedron();
		for (double[] d : DIAGONALS) {
			s.layers(d, 120, true, 0);
		}
		return s;
	}

	/** 2x2x2 (cut 0) or 3x3x3 cuts in the dodecahedron, turning by 90 and changing its shape. */
	private static PuzzleShape dodecahedronCube(double cut) {
		PuzzleShape s = dodecahedron();
		s.discreteAngle = 90;
		double[] cuts = cut == 0 ? new double[] { 0 } : new double[] { -cut, cut };
		return s.layers(X, 90, true, cuts).layers(Y, 90, true, cuts).layers(Z, 90, true, cuts);
	}

	/** Truncated icosahedron, cut under each face, without face centres or core. */
	private static PuzzleShape tuttminx() {
		List<double[]> corners = signed(0, 1, 3 * PHI);
		corners.addAll(signed(1, 2 + PHI, 2 * PHI));
		corners.addAll(signed(PHI, 2, 2 * PHI + 1));
		List<double[]> normals = signed(0, 1, PHI);
		normals.addAll(signed(0, PHI, 1));
		normals.addAll(signed(1, 1, 1));
		normals.addAll(signed(0, 1 / PHI, PHI));
		normals.addAll(signed(0, PHI, 1 / PHI));
		PuzzleShape s = hull(corners, normals);
		// Each cut lies about a third of an edge (2) into the neighbouring faces.
		for (double[] axis : faceAxes(s, 5)) {
			s.caps(axis, 72, true, s.faceDistance(axis) - 0.42);
		}
		for (double[] axis : faceAxes(s, 6)) {
			s.caps(axis, 120, false, s.faceDistance(axis) - 0.45);
		}
		// Neighbouring faces' axes stand at 0.75 to 0.79 from a face's normal: a drag turns those.
		s.nflv = 0.85f;
		s.keep = new PuzzleShape.Keep() {
			@Override
			public boolean keep(int faces) {
				return faces > 1;
			}
		};
		return s;
	}

	// ---- Square-1 family ----

	/**
	 * A cube with wedge layers: radial cuts through the z axis at the given angles (the first is
	 * the slice), cuts at ±z for each layer height (0 for two layers). The middle layer's cells
	 * are fused into two halves. The layers above the middle make one axis and those below another,
	 * turning by 30, so that one can turn while the slice is blocked; the slice turns by 180.
	 */
	private static PuzzleShape square(double[] angles, final double... heights) {
		PuzzleShape s = box(1.5, 1.5, 1.5);
		final double[] slice = radial(angles[0]);
		for (double a : angles) {
			s.cut(radial(a), 0);
		}
		final double middle = heights[0];
		double[][] top = new double[heights.length][];
		double[][] bottom = new double[heights.length][];
		for (int i = 0; i < heights.length; i++) {
			double h = heights[i];
			s.cut(Z, h == 0 ? new double[] { 0 } : new double[] { -h, h });
			top[i] = new double[] { h, i + 1 < heights.length ? heights[i + 1] : INF };
			bottom[i] = new double[] { i + 1 < heights.length ? -heights[i + 1] : -INF, -h };
		}
		s.fuse = new PuzzleShape.Fuse() {
			@Override
			public Object key(double[] c) {
				if (Math.abs(c[2]) < middle) {
					return dot(c, slice) > 0 ? "right" : "left";
				}
				return c[0] + "," + c[1] + "," + c[2];
			}
		};
		s.locks = true;
		return s.axis(Z, 30, false, top).axis(Z, 30, false, bottom)
				.axis(slice, 180, false, new double[] { 0, INF }, new double[] { -INF, 0 })
				.axis(Z, 90, true).axis(X, 180, true);
	}

	/** Normal of the vertical plane through the z axis at the given angle. */
	private static double[] radial(double degrees) {
		double a = Math.toRadians(degrees);
		return new double[] { -Math.sin(a), Math.cos(a), 0 };
	}

	// ---- Helpers ----

	private static double[] neg(double[] v) {
		return new double[] { -v[0], -v[1], -v[2] };
	}

	/** Whether n is the first of its opposite pair: its first nonzero coordinate is positive. */
	private static boolean firstOfPair(double[] n) {
		for (double c : n) {
			if (Math.abs(c) > 1e-9) {
				return c > 0;
			}
		}
		return false;
	}

	/** The cyclic permutations of (a, b, c) with every sign. */
	private static List<double[]> signed(double a, double b, double c) {
		List<double[]> out = new ArrayList<double[]>();
		double[] v = { a, b, c };
		for (int shift = 0; shift < 3; shift++) {
			for (int signs = 0; signs < 8; signs++) {
				double[] p = new double[3];
				for (int i = 0; i < 3; i++) {
					p[i] = v[(i + shift) % 3] * ((signs >> i & 1) == 0 ? 1 : -1);
				}
				boolean seen = false;
				for (double[] o : out) {
					seen |= len(ConvexCell.sub(o, p)) < 1e-9;
				}
				if (!seen) {
					out.add(p);
				}
			}
		}
		return out;
	}

	/** The convex hull of the corners, its faces found among the candidate normals. */
	private static PuzzleShape hull(List<double[]> corners, List<double[]> normals) {
		PuzzleShape s = new PuzzleShape();
		s.corners = corners;
		for (double[] n : normals) {
			double[] u = unit(n);
			double max = -INF;
			for (double[] p : corners) {
				max = Math.max(max, dot(u, p));
			}
			if (s.cornerCount(u) >= 3) {
				s.face(u, max);
			}
		}
		return s;
	}

	/** Opposite faces share a colour value. */
	private static PuzzleShape.Value pairValues(final PuzzleShape s) {
		final int[] values = new int[s.bodyNormals.size()];
		int next = 0;
		for (int i = 0; i < values.length; i++) {
			values[i] = -1;
			for (int j = 0; j < i; j++) {
				if (dot(s.bodyNormals.get(i), s.bodyNormals.get(j)) < -0.999) {
					values[i] = values[j];
				}
			}
			if (values[i] < 0) {
				values[i] = next++;
			}
		}
		return new PuzzleShape.Value() {
			@Override
			public int value(int face, double[] p) {
				return values[face];
			}
		};
	}

	// ---- Styles ----

	private static final int[] CUBE = { 0xFFC41E3A, 0xFFFF5800, 0xFF009E60, 0xFF0051BA, 0xFFFFFFFF, 0xFFFFD500 };
	private static final int[] CUBE_BRIGHT = { 0xFFFF2020, 0xFFFF9A20, 0xFF40E040, 0xFF3090FF, 0xFFF4F4F4, 0xFFFFFF40 };
	private static final int[] TETRA_COLOURS = { 0xFFD02020, 0xFF20A040, 0xFF2050D0, 0xFFFFD500 };
	private static final int[] MEGA = { 0xFFFFFFFF, 0xFF1E3C96, 0xFFD21E1E, 0xFF116E28, 0xFF8C28A0, 0xFFFFD500, 0xFF9A9A9A,
			0xFF5AB4FF, 0xFFFF8C1E, 0xFF8CE628, 0xFFFF8CC8, 0xFFF5E6B4 };

	/** Two styles: the usual colours on black, and brighter ones on white. */
	static PuzzleColorStylesDataModel styles(PuzzleType type, int values) {
		int[] dark;
		int[] bright;
		if (type == PuzzleType.MIRROR_CUBE || type == PuzzleType.MIRROR_CUBE_2) {
			dark = fill(values, 0xFFC0C0C8);
			bright = fill(values, 0xFFD4AF37);
		} else if (values == 6) {
			dark = CUBE;
			bright = CUBE_BRIGHT;
		} else if (values == 4) {
			dark = TETRA_COLOURS;
			bright = brighter(TETRA_COLOURS);
		} else if (values == 12) {
			dark = MEGA;
			bright = brighter(MEGA);
		} else {
			dark = hues(values, 0.85f);
			bright = hues(values, 0.55f);
		}
		PuzzleColorStylesDataModel s = new PuzzleColorStylesDataModel();
		s.names = new String[] { "Classic", "Bright" };
		s.colors = new int[][] { dark, bright };
		s.innerColors = new int[] { 0xFF303030, 0xFFB0B0B0 };
		s.innerColors2 = new int[] { 0xFF101010, 0xFFF0F0F0 };
		s.textureIds = new String[] { null, null };
		return s;
	}

	private static int[] fill(int n, int colour) {
		int[] c = new int[n];
		java.util.Arrays.fill(c, colour);
		return c;
	}

	private static int[] brighter(int[] colours) {
		int[] c = new int[colours.length];
		for (int i = 0; i < c.length; i++) {
			int r = colours[i] >> 16 & 0xFF, g = colours[i] >> 8 & 0xFF, b = colours[i] & 0xFF;
			c[i] = 0xFF000000 | (r + (255 - r) / 3) << 16 | (g + (255 - g) / 3) << 8 | (b + (255 - b) / 3);
		}
		return c;
	}

	/** n colours spread around the hue circle. */
	private static int[] hues(int n, float saturation) {
		int[] c = new int[n];
		for (int i = 0; i < n; i++) {
			c[i] = 0xFF000000 | java.awt.Color.HSBtoRGB((float) i / n, i % 2 == 0 ? saturation : saturation * 0.7f, i % 3 == 2 ? 0.7f : 0.95f);
		}
		return c;
	}
}
