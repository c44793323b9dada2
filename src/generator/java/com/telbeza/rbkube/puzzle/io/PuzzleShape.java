package com.telbeza.rbkube.puzzle.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telbeza.rbkube.puzzle.io.ConvexCell.cross;
import static com.telbeza.rbkube.puzzle.io.ConvexCell.dot;
import static com.telbeza.rbkube.puzzle.io.ConvexCell.mul;
import static com.telbeza.rbkube.puzzle.io.ConvexCell.sub;
import static com.telbeza.rbkube.puzzle.io.ConvexCell.unit;

/**
 * One puzzle as a convex body cut by planes, with its turning axes. build() makes the cells, groups
 * them into pieces and writes the data model, scaled so that the body fits in the unit sphere.
 */
final class PuzzleShape {
	static final double INF = Double.POSITIVE_INFINITY;

	/** Pieces whose cells give the same key are fused into one piece. */
	interface Fuse {
		Object key(double[] cellCentroid);
	}

	/** Whether a piece is kept, from the number of body faces it shows. */
	interface Keep {
		boolean keep(int bodyFaces);
	}

	/** Colour value of a sticker, from its body face and its centroid. */
	interface Value {
		int value(int bodyFace, double[] point);
	}

	private static final class Axis {
		double[] v;
		double step;
		boolean global;
		double[][] stops;
	}

	final List<double[]> bodyNormals = new ArrayList<double[]>();
	private final List<Double> bodyDistances = new ArrayList<Double>();
	private final List<double[]> cuts = new ArrayList<double[]>();
	private final List<Axis> axes = new ArrayList<Axis>();
	Fuse fuse;
	Keep keep;
	Value value;
	/** Set where a piece can block a turn, which also makes the solver test the collision vertices. */
	boolean locks;
	/** Gives each single-sticker piece a latch along its turning axis. */
	boolean latchCentres;
	float discreteAngle;
	/** Largest |cos| between a touched face and an axis that a drag across it can turn. */
	float nflv = 0.6f;
	/** Colour values used, known after build(). */
	int valueCount;
	/** Corners of the body, where the caller knows them. */
	List<double[]> corners;

	PuzzleShape face(double[] n, double d) {
		bodyNormals.add(unit(n));
		bodyDistances.add(d);
		return this;
	}

	/** Cut planes dot(axis, p) = d for each d. */
	PuzzleShape cut(double[] axis, double... ds) {
		double[] u = unit(axis);
		for (double d : ds) {
			cuts.add(new double[] { u[0], u[1], u[2], d });
		}
		return this;
	}

	/** A turning axis with the given stops, each {min, max} along the axis; no stops for a global-only axis. */
	PuzzleShape axis(double[] v, double step, boolean global, double[]... stops) {
		Axis a = new Axis();
		a.v = unit(v);
		a.step = step;
		a.global = global;
		a.stops = stops;
		axes.add(a);
		return this;
	}

	/** Cuts at each d along the axis, and an axis whose stops are all the layers between them. */
	PuzzleShape layers(double[] v, double step, boolean global, double... ds) {
		cut(v, ds);
		double[][] stops = new double[ds.length == 0 ? 0 : ds.length + 1][];
		for (int i = 0; i < stops.length; i++) {
			stops[i] = new double[] { i == 0 ? -INF : ds[i - 1], i == ds.length ? INF : ds[i] };
		}
		return axis(v, step, global, stops);
	}

	/** Cuts at -d and d, and an axis whose stops are the two outer caps. */
	PuzzleShape caps(double[] v, double step, boolean global, double d) {
		cut(v, -d, d);
		return axis(v, step, global, new double[] { d, INF }, new double[] { -INF, -d });
	}

	PuzzleDataModel build() {
		ConvexCell body = ConvexCell.box(1000);
		for (int i = 0; i < bodyNormals.size(); i++) {
			body = body.clip(bodyNormals.get(i), bodyDistances.get(i), i);
		}
		double radius = 0;
		for (ConvexCell.Face f : body.faces) {
			for (double[] p : f.points) {
				radius = Math.max(radius, ConvexCell.len(p));
			}
		}
		List<ConvexCell> cells = new ArrayList<ConvexCell>();
		cells.add(body);
		for (double[] c : cuts) {
			double[] n = { c[0], c[1], c[2] };
			List<ConvexCell> next = new ArrayList<ConvexCell>();
			for (ConvexCell cell : cells) {
				for (ConvexCell part : new ConvexCell[] { cell.clip(n, c[3], -1), cell.clip(mul(n, -1), -c[3], -1) }) {
					if (part != null && part.moments()[0] > 1e-9) {
						next.add(part);
					}
				}
			}
			cells = next;
		}
		Map<Object, List<ConvexCell>> groups = new LinkedHashMap<Object, List<ConvexCell>>();
		for (int i = 0; i < cells.size(); i++) {
			ConvexCell cell = cells.get(i);
			double[] m = cell.moments();
			Object key = fuse == null ? i : fuse.key(new double[] { m[1] / m[0], m[2] / m[0], m[3] / m[0] });
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<ConvexCell>());
			}
			groups.get(key).add(cell);
		}

		double scale = 1 / radius;
		List<PieceDataModel> pieces = new ArrayList<PieceDataModel>();
		List<short[]> values = new ArrayList<short[]>();
		for (List<ConvexCell> group : groups.values()) {
			double[] m = new double[4];
			boolean[] shown = new boolean[bodyNormals.size()];
			int shownCount = 0;
			for (ConvexCell cell : group) {
				double[] cm = cell.moments();
				for (int j = 0; j < 4; j++) {
					m[j] += cm[j];
				}
				for (ConvexCell.Face f : cell.faces) {
					if (f.bodyFace >= 0 && !shown[f.bodyFace]) {
						shown[f.bodyFace] = true;
						shownCount++;
					}
				}
			}
			double[] centre = { m[1] / m[0], m[2] / m[0], m[3] / m[0] };
			if (shownCount == 0 || (keep != null && !keep.keep(shownCount))) {
				continue;
			}
			List<Short> colourValues = new ArrayList<Short>();
			pieces.add(piece(group, centre, scale, colourValues));
			short[] v = new short[colourValues.size()];
			for (int i = 0; i < v.length; i++) {
				v[i] = colourValues.get(i);
				valueCount = Math.max(valueCount, v[i] + 1);
			}
			values.add(v);
		}

		PuzzleDataModel model = new PuzzleDataModel();
		int n = pieces.size();
		model.pieceModels = pieces.toArray(new PieceDataModel[n]);
		model.instancePiece = new short[n];
		model.instanceColorValues = values.toArray(new short[n][]);
		model.instanceTranslations = new float[n][];
		model.instanceRotations = new float[n][];
		for (int i = 0; i < n; i++) {
			model.instancePiece[i] = (short) i;
			model.instanceRotations[i] = new float[] { 0, 0, 0 };
		}
		model.nfaces = (short) bodyNormals.size();
		model.discreteAngle = discreteAngle;
		model.nflv = nflv;

		int dofs = axes.size();
		model.dofO = new float[dofs][];
		model.dofV = new float[dofs][];
		model.dofK = new float[dofs][][];
		model.dofLatestPieceObstructing = new int[dofs];
		model.dofNeverLocks = new boolean[dofs];
		model.dofIsGlobal = new boolean[dofs];
		model.dofMinimumAngle = new float[dofs];
		model.dofLinkedToPiece = new short[dofs];
		boolean neverLocks = !locks && centresClearOfBounds(model, scale);
		for (int d = 0; d < dofs; d++) {
			Axis a = axes.get(d);
			model.dofO[d] = new float[] { 0, 0, 0 };
			model.dofV[d] = floats(a.v, 1);
			model.dofK[d] = new float[a.stops.length][];
			for (int s = 0; s < a.stops.length; s++) {
				model.dofK[d][s] = new float[] { bound(a.stops[s][0], scale), bound(a.stops[s][1], scale) };
			}
			model.dofLatestPieceObstructing[d] = n;
			model.dofNeverLocks[d] = neverLocks;
			model.dofIsGlobal[d] = a.global;
			model.dofMinimumAngle[d] = (float) a.step;
			model.dofLinkedToPiece[d] = -1;
		}
		return model;
	}

	/** A stop bound scaled; the open ends become 1.5, past the unit sphere every piece stays in. */
	private static float bound(double b, double scale) {
		return Double.isInfinite(b) ? (b > 0 ? 1.5f : -1.5f) : (float) (b * scale);
	}

	/** Whether every piece centre is clear of every stop bound, so that the centres alone place the pieces. */
	private boolean centresClearOfBounds(PuzzleDataModel model, double scale) {
		for (Axis a : axes) {
			for (PieceDataModel p : model.pieceModels) {
				double c = a.v[0] * p.center[0] + a.v[1] * p.center[1] + a.v[2] * p.center[2];
				for (double[] stop : a.stops) {
					for (double b : stop) {
						if (!Double.isInfinite(b) && Math.abs(c - b * scale) < 0.06) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/** The mesh of one piece: one block per polygon, fanned into flat-shaded triangles. */
	private PieceDataModel piece(List<ConvexCell> group, double[] centre, double scale, List<Short> colourValues) {
		List<double[]> vertices = new ArrayList<double[]>();
		List<double[]> normals = new ArrayList<double[]>();
		List<double[]> uvs = new ArrayList<double[]>();
		List<Short> blockOfTriangle = new ArrayList<Short>();
		List<Short> firstTriangle = new ArrayList<Short>();
		List<Short> cellOfBlock = new ArrayList<Short>();
		List<Short> colouredBlocks = new ArrayList<Short>();
		short[][] superfaces = new short[group.size()][];
		List<double[]> latches = new ArrayList<double[]>();
		for (int c = 0; c < group.size(); c++) {
			List<ConvexCell.Face> faces = group.get(c).faces;
			superfaces[c] = new short[faces.size()];
			for (int f = 0; f < faces.size(); f++) {
				ConvexCell.Face face = faces.get(f);
				short block = (short) firstTriangle.size();
				superfaces[c][f] = block;
				firstTriangle.add((short) blockOfTriangle.size());
				cellOfBlock.add((short) c);
				if (face.bodyFace >= 0) {
					colouredBlocks.add(block);
					colourValues.add((short) (value == null ? face.bodyFace : value.value(face.bodyFace, face.centroid())));
					latches.add(face.normal);
				}
				double[] u = unit(cross(Math.abs(face.normal[0]) < 0.9 ? new double[] { 1, 0, 0 } : new double[] { 0, 1, 0 }, face.normal));
				double[] w = cross(face.normal, u);
				double[] lo = { INF, INF };
				double[] hi = { -INF, -INF };
				for (double[] p : face.points) {
					lo = new double[] { Math.min(lo[0], dot(p, u)), Math.min(lo[1], dot(p, w)) };
					hi = new double[] { Math.max(hi[0], dot(p, u)), Math.max(hi[1], dot(p, w)) };
				}
				List<double[]> pts = face.points;
				for (int i = 1; i + 1 < pts.size(); i++) {
					for (double[] p : new double[][] { pts.get(0), pts.get(i), pts.get(i + 1) }) {
						vertices.add(mul(sub(p, centre), scale));
						normals.add(face.normal);
						uvs.add(new double[] { (dot(p, u) - lo[0]) / (hi[0] - lo[0]), (dot(p, w) - lo[1]) / (hi[1] - lo[1]) });
					}
					blockOfTriangle.add(block);
				}
			}
		}
		firstTriangle.add((short) blockOfTriangle.size());

		PieceDataModel p = new PieceDataModel();
		p.center = floats(centre, scale);
		p.vertices_ = new float[vertices.size() * 3];
		p.normals_ = new float[vertices.size() * 3];
		p.uvs_ = new float[vertices.size() * 2];
		p.faces_ = new short[vertices.size()];
		Map<String, Short> unique = new HashMap<String, Short>();
		List<Short> shape = new ArrayList<Short>();
		for (int i = 0; i < vertices.size(); i++) {
			float[] v = floats(vertices.get(i), 1);
			System.arraycopy(v, 0, p.vertices_, i * 3, 3);
			System.arraycopy(floats(normals.get(i), 1), 0, p.normals_, i * 3, 3);
			p.uvs_[i * 2] = (float) uvs.get(i)[0];
			p.uvs_[i * 2 + 1] = (float) uvs.get(i)[1];
			p.faces_[i] = (short) i;
			String key = Math.round(v[0] * 1e5) + "," + Math.round(v[1] * 1e5) + "," + Math.round(v[2] * 1e5);
			if (!unique.containsKey(key)) {
				unique.put(key, (short) i);
				shape.add((short) i);
			}
		}
		p.shapeVertexIndices = shorts(shape);
		p.physicalToLogicalFaceMapping = shorts(blockOfTriangle);
		p.logicalToPhysicalFaceMapping = shorts(firstTriangle);
		p.logicalToSuperFaceMapping = shorts(cellOfBlock);
		p.superfaces = superfaces;
		p.numLogicalFaces = (short) cellOfBlock.size();
		p.colorIndexToLogicalFaceMapping = shorts(colouredBlocks);
		p.numValues = (short) colouredBlocks.size();
		if (latchCentres && latches.size() == 1) {
			double[] l = latches.get(0);
			p.latches_ = new float[] { (float) Math.abs(l[0]), (float) Math.abs(l[1]), (float) Math.abs(l[2]) };
		}
		return p;
	}

	private static float[] floats(double[] v, double scale) {
		return new float[] { (float) (v[0] * scale), (float) (v[1] * scale), (float) (v[2] * scale) };
	}

	private static short[] shorts(List<Short> list) {
		short[] a = new short[list.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = list.get(i);
		}
		return a;
	}

	/** Distance of the face with normal n from the centre, over the corners set by the caller. */
	double faceDistance(double[] n) {
		double max = -INF;
		for (double[] p : corners) {
			max = Math.max(max, dot(n, p));
		}
		return max;
	}

	/** Number of corners on the face with normal n. */
	int cornerCount(double[] n) {
		int count = 0;
		for (double[] p : corners) {
			count += dot(n, p) > faceDistance(n) - 1e-6 ? 1 : 0;
		}
		return count;
	}

	/** Distance from the centre of the face with normal n to its corners. */
	double faceRadius(double[] n) {
		double r = faceDistance(n);
		for (double[] p : corners) {
			if (dot(n, p) > r - 1e-6) {
				return ConvexCell.len(sub(p, mul(n, r)));
			}
		}
		return 0;
	}

	/** Distance along n of the next corners below the face with normal n. */
	double secondCornerDistance(double[] n) {
		double r = faceDistance(n);
		double second = -INF;
		for (double[] p : corners) {
			if (dot(n, p) < r - 1e-6) {
				second = Math.max(second, dot(n, p));
			}
		}
		return second;
	}
}
