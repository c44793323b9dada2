/*
 * Serializable holder of one piece's data, filled in by code in this package, since the fields are
 * package-private and there are no setters. Each getter is final and returns the stored field
 * directly, so arrays come back as the same objects rather than copies, and changes made through
 * them change the model.
 */
package com.telbeza.rbkube.puzzle.io;

import java.io.Serializable;

/**
 * All those parameters that a puzzle piece has or may have. Mostly geometrical
 * data.
 */
public class PieceDataModel implements AbstractPieceDataModel, Serializable {
	private static final long serialVersionUID = 5029924181259809742L;

	String description;

	short[] colorIndexToLogicalFaceMapping;
	short[] physicalToLogicalFaceMapping;
	short[] logicalToPhysicalFaceMapping;
	short[] logicalToSuperFaceMapping;
	short[][] superfaces;
	/**
	 * -1 marks a count that has not been set, and the getters return it unchanged, so callers see
	 * -1 when no value was loaded.
	 */
	short numLogicalFaces = -1;
	short numValues = -1;
	short[] shapeVertexIndices;
	/**
	 * Defaults to the origin, so getCenter returns null only if package code replaces the field.
	 */
	float[] center = { 0, 0, 0 };

	short[] controlVertexIndices;
	float[] vertices_;
	float[] uvs_;
	float[] normals_;
	short[] faces_;

	float[] latches_;

	@Override
	public final short[] getColorIndexToLogicalFaceMapping() {
		return colorIndexToLogicalFaceMapping;
	}

	@Override
	public final short[] getPhysicalToLogicalFaceMapping() {
		return physicalToLogicalFaceMapping;
	}

	@Override
	public final short[] getLogicalToPhysicalFaceMapping() {
		return logicalToPhysicalFaceMapping;
	}

	@Override
	public final short[] getLogicalToSuperFaceMapping() {
		return logicalToSuperFaceMapping;
	}

	@Override
	public final short[][] getSuperfaces() {
		return superfaces;
	}

	@Override
	public final short getNumLogicalFaces() {
		return numLogicalFaces;
	}

	@Override
	public final short getNumValues() {
		return numValues;
	}

	@Override
	public final short[] getShapeVertexIndices() {
		return shapeVertexIndices;
	}

	@Override
	public final float[] getCenter() {
		return center;
	}

	@Override
	public final short[] getControlVertexIndices() {
		return controlVertexIndices;
	}

	@Override
	public final float[] getVertices() {
		return vertices_;
	}

	@Override
	public final float[] getUvs() {
		return uvs_;
	}

	@Override
	public final float[] getNormals() {
		return normals_;
	}

	@Override
	public final short[] getFaces() {
		return faces_;
	}

	@Override
	public final float[] getLatches() {
		return latches_;
	}
}
