/*
 * Read-only view of one piece's geometry and face data: face index mappings, superface groups,
 * vertex, UV, normal and face arrays, control vertices, center and latches.
 */
package com.telbeza.rbkube.puzzle.io;

public interface AbstractPieceDataModel {
	short[] getColorIndexToLogicalFaceMapping();

	short[] getPhysicalToLogicalFaceMapping();

	short[] getLogicalToPhysicalFaceMapping();

	short[] getLogicalToSuperFaceMapping();

	short[][] getSuperfaces();

	short getNumLogicalFaces();

	short getNumValues();

	short[] getShapeVertexIndices();

	float[] getCenter();

	short[] getControlVertexIndices();

	float[] getVertices();

	float[] getUvs();

	float[] getNormals();

	short[] getFaces();

	float[] getLatches();

}
